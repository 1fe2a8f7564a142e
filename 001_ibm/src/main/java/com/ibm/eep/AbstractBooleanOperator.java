package com.ibm.eep;

/**
 * Base class for operators that combine boolean operands into a "native_boolean" result. Only a
 * null operand array is illegal; an empty one passes.
 */
public abstract class AbstractBooleanOperator extends AbstractOperator {

	/**
	 * Determines whether or not this element is "legal," i.e., ready for use.
	 * 
	 * <p>
	 * To be legal a boolean operator must:
	 * <ul>
	 * <li>have operands.
	 * <li>ensure each operand is either (A) an element that is itself valid and
	 * whose return type is "native_boolean" or (B) a Boolean value.
	 * </ul>
	 * </p>
	 * 
	 * @return true if this element is legal and complete.
	 * 
	 * @see com.ibm.eep.AbstractOperator#isLegal()
	 */
	public boolean isLegal() {

		if (operands == null) {
			return false;
		}

		for (int i = 0; i < operands.length; i++) {

			if (operands[i] == null) {
				return false;
			}

			// Legality is checked before the return type is read, so an incomplete element is
			// rejected whatever type it reports.
			if (operands[i] instanceof Element) {
				if (!((Element) operands[i]).isLegal()) {
					return false;
				}

				if (!"native_boolean".equals(((Element) operands[i])
						.getReturnType())) {
					return false;
				}
			}

			else if (!(operands[i] instanceof Boolean)) {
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
