/*
 * Stand-in for the process language's AST library (no registry serves it): how many times a
 * sub-step runs, from a lower to an upper bound.
 */
package laser.lj.ast.structure;

public class Cardinality {
	private final int lowerBound_;
	private final int upperBound_;

	public Cardinality(int lowerBound, int upperBound) {
		lowerBound_ = lowerBound;
		upperBound_ = upperBound;
	}

	public int getLowerBound() {
		return lowerBound_;
	}

	public int getUpperBound() {
		return upperBound_;
	}
}
