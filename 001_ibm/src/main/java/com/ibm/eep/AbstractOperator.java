package com.ibm.eep;

/**
 * AbstractOperator is a base class for creating operators. Its operands may be
 * values or other elements.
 * <p>
 * 
 * Specific types of operators must be implemented by extending this abstract
 * class with a calculateValue method that performs the appropriate function
 * using the operands. If the operands are elements, their value is retrieved
 * and processed.
 * <p>
 * 
 * <b>NOTE:</b> there is no type checking of operands during the call to the
 * {@link #setOperands(Object[])} method. Such a check is performed in
 * isLegal().
 */
public abstract class AbstractOperator extends AbstractElement implements
		Operator {

	/**
	 * Operands may be Elements or plain values and are not type-checked until isLegal is called.
	 */
	protected Object[] operands;

	/** {@inheritDoc} */
	public Object getValue() throws IncompatibleTypeException {

		// Recalculation is lazy. The field is read directly, so changes in operands are seen only
		// after isUpdated or setAsUpdated has passed them up.
		if (updated) {
			calculateValue();
			updated = false;
		}

		return value;
	}

	/**
	 * Calculates the value of this operator. This method must put its
	 * result in the variable named 'value', which is inherited from
	 * AbstractElement. The method obtains values from the operands and
	 * processes them in the desired manner.
	 * 
	 * @exception IncompatibleTypeException
	 *                if this element cannot return a value
	 */
	abstract protected void calculateValue() throws IncompatibleTypeException;

	/**
	 * Sets the operands to be used by this operator. If an operand's type is
	 * modified after this method is called, the operator may exhibit unexpected
	 * behavior.
	 * 
	 * @param operands
	 *            the operands.
	 * 
	 * @see com.ibm.eep.Operator#setOperands(Object[])
	 */
	public void setOperands(Object[] operands) {
		updated = true;
		this.operands = operands;
		return;
	}

	/**
	 * Determines whether or not this element is "legal," i.e., ready for use.
	 * 
	 * <p>
	 * By default an operator must:
	 * <ul>
	 * <li>have operands.
	 * <li>ensure each operand is either (A) an element that itself reports that
	 * it is "legal" or (B) any value other than null.
	 * </ul>
	 * </p>
	 * 
	 * @return true if this element is legal and complete (i.e., ready to used
	 *         by the EEP service).
	 */
	public boolean isLegal() {

		if (operands == null) {
			return false;
		}

		// Only a null array is illegal by default; an empty operand array passes.
		for (int i = 0; i < operands.length; i++) {

			if (operands[i] == null) {
				return false;
			}

			if (operands[i] instanceof Element) {
				if (!((Element) operands[i]).isLegal()) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Determines if this element, or one of its operands, has been "updated"
	 * since the last getValue retrieval.
	 * 
	 * @return true if this element or one or more of its operands is updated.
	 */
	public boolean isUpdated() {

		if (operands == null) {
			return updated;
		}

		// There is no early exit, so every operand's isUpdated runs and can latch its own flag, as
		// wrapper operands do.
		for (int i = 0; i < operands.length; i++) {

			if (operands[i] instanceof Element) {
				if (((Element) operands[i]).isUpdated()) {
					updated = true;
				}
			}
		}

		return updated;
	}

	/**
	 * Sets this element and all the operands (and recursively, their
	 * respective operands) to be "updated."
	 */
	public void setAsUpdated() {

		updated = true;

		if (operands == null) {
			return;
		}

		// Marks the whole operand tree, so everything recalculates on the next getValue.
		for (int i = 0; i < operands.length; i++) {

			if (operands[i] instanceof Element) {
				((Element) operands[i]).setAsUpdated();
			}
		}

		return;
	}
}
