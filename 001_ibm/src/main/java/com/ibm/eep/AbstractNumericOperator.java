package com.ibm.eep;

/**
 * AbstractNumericOperator is a base class for creating numeric mathematical
 * operators. Its operands (or subclass's operands) are Java numbers (wrapper
 * classes) or elements that return a numeric value. Any subclass MUST provide
 * a calculateValue method that performs the appropriate function using the
 * operands. If the operands are elements, their value is retrieved and
 * processed.
 * <p>
 * 
 * <b>NOTE:</b> AbstractNumericOperator implements Comparable so its
 * sub-classes can be used in other operators. However, calling compareTo will
 * result in a ClassCastException.
 * <p>
 * 
 * <b>NOTE:</b> AbstractNumericOperator tests its operands in setOperands to
 * determine if they are integers (Java Integer) or some other kind of number.
 * If all are integers, getReturnType returns "native_integer" instead of
 * "native_number". Otherwise it returns "native_number".
 */
public abstract class AbstractNumericOperator extends AbstractOperator
		implements Comparable {

	/**
	 * Only setOperands sets this, so the return type stays "native_number" until operands are
	 * given.
	 */
	protected boolean isInteger = false;

	/**
	 * Sets the operands to be used by this operator. No type checking is done
	 * here; see isLegal().
	 * 
	 * <p>
	 * Also determines if the value returned by this element's getReturnType() is
	 * "native_integer" (every operand is an Integer or an element returning
	 * "native_integer") or "native_number".
	 * </p>
	 * 
	 * @param operands
	 *            the values, variables, or wrappers.
	 * 
	 * @see com.ibm.eep.Operator#setOperands(Object[])
	 */
	public void setOperands(Object[] operands) {

		// Forces the next getValue to recalculate with the new operands.
		updated = true;
		this.operands = operands;

		if (operands == null) {
			return;
		}

		for (int i = 0; i < operands.length; i++) {

			// The scan stops at the first null, non-integer element or non-Integer value, and the
			// result becomes "native_number". For example, {2, 3} as Integers gives
			// "native_integer", while {2, 1.5} or a Long operand gives "native_number". An empty
			// array gives "native_integer".
			if (operands[i] == null) {
				isInteger = false;
				return;
			}

			// An element's return type is read once, here; a later change in that type is not
			// reflected in isInteger.
			if (operands[i] instanceof Element) {
				if (!"native_integer".equals(((Element) operands[i])
						.getReturnType())) {
					isInteger = false;
					return;
				}
			}

			else if (!(operands[i] instanceof Integer)) {
				isInteger = false;
				return;
			}
		}

		isInteger = true;
		return;
	}

	/**
	 * Determines whether or not this element is "legal," i.e., ready for use.
	 * 
	 * <p>
	 * To be legal a numeric operator must:
	 * <ul>
	 * <li>have operands.
	 * <li>ensure each operand is either (A) an element that is itself valid and
	 * whose return types is "native_number" or "native_integer" or
	 * (B) a Number.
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

		for (int i = 0; i < operands.length; i++) {

			if (operands[i] == null) {
				return false;
			}

			if (operands[i] instanceof Element) {
				if (!((Element) operands[i]).isLegal()) {
					return false;
				}

				String returnType = ((Element) operands[i]).getReturnType();

				if (!"native_number".equals(returnType)
						&& !"native_integer".equals(returnType)) {
					return false;
				}

			}

			else if (!(operands[i] instanceof Number)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Always throws a ClassCastException because numeric operators are not
	 * comparable.
	 * 
	 * @param obj
	 *            ignored
	 * 
	 * @throws ClassCastException
	 *             always
	 * 
	 * @see java.lang.Comparable#compareTo(Object)
	 */
	public int compareTo(Object obj) {
		throw new ClassCastException("numeric operators cannot be compared");
	}

	/**
	 * Reveals the type of a value contained by this element.
	 * 
	 * @return "native_number" or "native_integer".
	 * 
	 * @see com.ibm.eep.Element#getReturnType()
	 */
	public String getReturnType() {
		if (isInteger) {
			return "native_integer";
		}

		return "native_number";
	}
}
