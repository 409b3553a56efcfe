/*
 * Stand-in for the process language's AST library (no registry serves it): the connector to a
 * sub-step, with the sub-step's cardinality, or null for none.
 */
package laser.lj.ast.structure;

public class SubstepConnector extends Connector {
	private final Cardinality cardinality_;

	public SubstepConnector(Step target, Cardinality cardinality) {
		super(target);
		cardinality_ = cardinality;
	}

	public Cardinality getCardinality() {
		return cardinality_;
	}
}
