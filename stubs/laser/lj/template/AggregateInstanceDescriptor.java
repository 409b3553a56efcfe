/*
 * Stand-in for the process language's AST library (no registry serves it): the template of a
 * declaration, which names the object type of what is declared, such as an exception's type.
 */
package laser.lj.template;

public class AggregateInstanceDescriptor {
	private final String objectType_;

	public AggregateInstanceDescriptor(String objectType) {
		objectType_ = objectType;
	}

	public String getObjectType() {
		return objectType_;
	}

	public String toString() {
		return objectType_;
	}
}
