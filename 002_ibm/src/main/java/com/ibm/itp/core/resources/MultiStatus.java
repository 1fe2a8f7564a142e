package com.ibm.itp.core.resources;

import com.ibm.itp.common.Assert;
import com.ibm.itp.core.api.resources.IStatus;
import com.ibm.itp.core.utils.Policy;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A concrete multi-status implementation,  used to express complex
 * problems involving multiple status objects.
 */
public class MultiStatus extends Status {
	/**
	 * Collection of IStatus objects.
	 */
	protected Vector collection = new Vector(1);

	/**
	 * Creates a new multi-status object.
	 *
	 * @see IStatus
	 */
	public MultiStatus(String message) {
		// The code is fixed at 10001; setCode refuses to change it.
		super(10001, message);
		collection = new Vector(1);
	}
	/**
	 * Adds the given status to this multi-status.
	 *
	 * @param status the new child status
	 */
	public void addStatus(IStatus status) {
		// The status is stored as given, in insertion order, which equals and toString depend on.
		collection.addElement(status);
	}
	/**
	 * @see Object
	 */
	public boolean equals(Object obj) {
		// super.equals must reject anything that is not an IStatus, or the cast below fails.
		if (!super.equals(obj))
			return false;
		IStatus other = (IStatus)obj;
		Enumeration thoseChildren = other.getChildren().elements();
		Enumeration theseChildren = getChildren().elements();
		// Children are compared pairwise in order, and the counts must match. For example, [a, b]
		// does not equal [a, b, c].
		while (theseChildren.hasMoreElements() && thoseChildren.hasMoreElements()) {
			IStatus thisChild = (IStatus)theseChildren.nextElement();
			if (!thisChild.equals(thoseChildren.nextElement()))
				return false;
		}
		//either the collection of children has the same number of elements
		if (!theseChildren.hasMoreElements() && !thoseChildren.hasMoreElements())
			return true;
		//or it doesn't
		return false;
	}
	/**
	 * @see IStatus
	 */
	public Vector getChildren() {
		return collection;
	}
	/**
	 * Returns <code>true</code> since this is a multi-status.
	 *
	 * @return <code>true</code>
	 * @see IStatus
	 */
	public boolean isMultiStatus() {
		return true;
	}
	/**
	 * Returns whether this multi-status is ok to continue.
	 * <p>
	 * Multi-statuses are considered ok to continue if and only if
	 * all of their children are considered ok to continue.
	 * </p>
	 *
	 * @return <code>true</code> if this (multi-)status is ok to continue, and
	 * <code>false</code> if continuation is not recommended
	 * @see IStatus
	 */
	public boolean isOK() {
		// Only the children are checked, so a multi-status with no children is OK.
		Enumeration elements = collection.elements();
		while (elements.hasMoreElements()) {
			IStatus child = (IStatus)elements.nextElement();
			if (!child.isOK())
				return false;
		}
		return true;
	}
	/**
	 * Returns whether the status matches the given mask.
	 *
	 * @param mask a bit-wise or of severity masks
	 * @return <code>true</code> if the status in this status matches and
	 *    <code>false</code> if there is not at least one match
	 * @see IStatus
	 */
	public boolean matches(int mask) {
		// With no children this returns false.
		Enumeration elements = collection.elements();
		while (elements.hasMoreElements()) {
			IStatus child = (IStatus)elements.nextElement();
			if (child.matches(mask))
				return true;
		}
		return false;
	}
	/**
	 * Sets children for this multi-status.
	 *
	 * @param value the child statuses
	 */
	public void setChildren(Vector value) {
		// Stores the vector itself without copying it. toString tolerates null, but the other
		// methods iterate it directly.
		collection = value;
	}
	/**
	 * Setting the status code is not supported; this always fails an assertion.
	 *
	 * @see IStatus
	 */
	public void setCode(int code) {
		Assert.isTrue(false, Policy.bind("cannotSetCode", null));
	}
	/**
	 * @see Object
	 */
	public String toString() {
		// Child strings are joined with no separator.
		StringBuffer buf = new StringBuffer();
		if (collection == null || (collection.size() == 0)) {
			buf.append("MultiStatus(no children)");
		} else {
			Enumeration elements = collection.elements();
			while (elements.hasMoreElements())
				buf.append(elements.nextElement().toString());
		}
		return buf.toString();
	}
}
