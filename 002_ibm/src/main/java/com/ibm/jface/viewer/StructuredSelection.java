package com.ibm.jface.viewer;

import com.ibm.itp.common.Assert;
import com.ibm.jface.util.EmptyEnumerator;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A concrete selection for a list of objects.
 */
public class StructuredSelection implements IStructuredSelection {
	/**
	 * Null means the selection is empty: both nullable constructors leave it unset when given
	 * null, and the no-argument constructor never sets it.
	 */
	private Vector fElements;

	static class NullSelection implements IStructuredSelection {
		public Enumeration getElements() {
			return EmptyEnumerator.getInstance();
		}
		
		public String toString() {
			return "<empty selection>";//$NON-NLS-1$
		}
		
		public boolean equals(Object other) {
			if (other instanceof IStructuredSelection) {
				return StructuredSelection.equals(this, (IStructuredSelection)other);
			}
			return super.equals(other);
		}
		
		public boolean isEmpty() {
			return true;
		}
	};
	
	/**
	 * A single shared empty selection. Its equals runs the same element comparison, so it equals
	 * any selection with no elements.
	 */
	public static final NullSelection NULL = new NullSelection();

/**
 * Creates an empty selection.
 */
public StructuredSelection() {
}
/**
 * Creates a selection from the given array of elements.
 *
 * @param elements array of elements. If <code>null</code>,
 * 	the selection is empty.
 */
public StructuredSelection(Object[] elements) {
	if (elements != null) {
		fElements= new Vector(elements.length);
		for (int i = 0; i < elements.length; i++)
			fElements.addElement(elements[i]);
	}
}

/**
 * Creates a selection with a single element.
 *
 * @param element the element. If <code>null</code>,
 * 	the selection is empty.
 */
public StructuredSelection(Object element) {
	if (element != null) {
		fElements= new Vector();
		fElements.addElement(element);
	}
}

/**
 * Creates a selection from the given vector of elements.
 *
 * @param elements vector of elements. Must be non-null.
 */
public StructuredSelection(Vector elements) {
	Assert.isNotNull(elements);
	// The given vector itself is kept, so later changes the caller makes to it show up in this
	// selection.
	fElements= elements;
}

/**
 * Static helper method to determine if the elements
 * in two structured selections are equal.
 *
 * @param s1 first selection to compare
 * @param s2 second selection to compare
 *
 * @return the result of comparing the two selections
 */
public static boolean equals(IStructuredSelection s1, IStructuredSelection s2) {
	if (s1 == s2) {
		return true;
	}
		
	Enumeration e1 = s1.getElements();
	
	Vector v1 = new Vector();
	while (e1.hasMoreElements()) {
		v1.addElement(e1.nextElement());
	}
		
	int size2 = 0;	
	// Every element of s2 must be contained in s1 (by equals), and the counts must match. Order is
	// ignored and duplicates are not matched one to one, so [a, a, b] equals [a, b, b]. The cost
	// grows with the product of the two sizes.
	for (Enumeration e2 = s2.getElements(); e2.hasMoreElements(); size2++) {
		Object e = e2.nextElement();
		if (!v1.contains(e)) {
			return false;
		}
	}
	
	if (size2 == v1.size()) {
		return true;
	}
	
	return false;
}

/**
 * @see Object#equals
 */
public boolean equals(Object other) {
	if (other instanceof IStructuredSelection) {
		return equals(this, (IStructuredSelection)other);
	}
	return super.equals(other);
}
/**
 * @see ISelection#getElements
 */
public Enumeration getElements() {
	if (fElements != null)
		return fElements.elements();
	else
		return EmptyEnumerator.getInstance();
}
/**
 * @see ISelection#isEmpty
 */
public boolean isEmpty() {
	if (fElements != null)
		return fElements.isEmpty();
	// null list of elements
	return true;
}
/**
 * @see Object#toString
 */
public String toString() {
	if (fElements == null || fElements.size() <= 0)
		return "<empty selection>"; //$NON-NLS-1$
	return fElements.toString();
}
}
