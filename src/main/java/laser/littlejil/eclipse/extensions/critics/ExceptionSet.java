/*
 * Ordered collection of exception declarations in which two declarations count as equal when their
 * templates have equal object types. add ignores such duplicates, and contains does a linear scan,
 * so add costs time proportional to the set's size.
 */
package laser.littlejil.eclipse.extensions.critics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import laser.lj.ast.structure.InterfaceDeclaration;

public class ExceptionSet implements Iterable<InterfaceDeclaration> {

	private List<InterfaceDeclaration> exceptions_ = new ArrayList<InterfaceDeclaration>();

	public boolean isEmpty() {
		return exceptions_.isEmpty();
	}

	public void add(InterfaceDeclaration ex) {
		if (!contains(ex))
			exceptions_.add(ex);
	}

	public void addAll(Iterable<InterfaceDeclaration> es) {
		for (InterfaceDeclaration e : es) {
			add(e);
		}
	}

	public boolean contains(InterfaceDeclaration ex) {
		for (InterfaceDeclaration e : exceptions_) {
			// Compares object types, not declaration identity, so two distinct declarations of the
			// same exception type match.
			if (ex.getTemplate().getObjectType().equals(e.getTemplate().getObjectType()))
				return true;
		}
		return false;
	}

	public List<InterfaceDeclaration> getExceptions() {
		// Returns the internal list itself, so additions made through it bypass the duplicate
		// check.
		return exceptions_;
	}
	
	public Iterator<InterfaceDeclaration> iterator() {
		return this.exceptions_.iterator();
	}
}
