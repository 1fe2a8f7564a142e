package com.ibm.eep;

/**
 * Base class for exactly two comparable operands with a "native_boolean" result.
 */
public abstract class AbstractComparisonOperator extends AbstractOperator {

	/**
	 * Determines whether or not this element is "legal," i.e., ready for use.
	 * 
	 * <p>
	 * To be legal a comparison operator must:
	 * <ul>
	 * <li>have operands (there must be exactly two).
	 * <li>ensure each operand is comparable and, if it is an element, is
	 * itself legal.
	 * </ul>
	 * </p>
	 * 
	 * @return true if this element is legal and complete (i.e., ready to used
	 *         by the EEP service).
	 * 
	 * @see com.ibm.eep.AbstractOperator#isLegal()
	 */
	public boolean isLegal() {

		if (operands == null) {
			return false;
		}

		if (operands.length != 2) {
			return false;
		}

		// instanceof is false for null, so a null operand fails here. Element operands must
		// implement Comparable themselves, as AbstractNumericOperator does.
		if (!(operands[0] instanceof Comparable)) {
			return false;
		}

		if (!(operands[1] instanceof Comparable)) {
			return false;
		}

		if (operands[0] instanceof Element) {
			if (!((Element) operands[0]).isLegal()) {
				return false;
			}
		}

		if (operands[1] instanceof Element) {
			if (!((Element) operands[1]).isLegal()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns the type of the value for this element, which is always
	 * "native_boolean" for this abstract base class.
	 * 
	 * @return the return type.
	 * 
	 * @see com.ibm.eep.Element#getReturnType()
	 */
	public String getReturnType() {
		return "native_boolean";
	}
}
