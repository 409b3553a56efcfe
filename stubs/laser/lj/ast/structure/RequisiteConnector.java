/*
 * Stand-in for the process language's AST library (no registry serves it): the connector to a
 * step's prerequisite or postrequisite.
 */
package laser.lj.ast.structure;

public class RequisiteConnector extends Connector {
	public RequisiteConnector(Step target) {
		super(target);
	}
}
