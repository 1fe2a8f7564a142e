package com.ibm.eep;

/**
 * ArrayAppend is an operator that performs concatenation of arrays. It may have
 * an arbitrary number of array element operands.
 */
public class ArrayAppend extends AbstractArrayOperator {

	public static final String ARRAY_APPEND = "arrayAppend";

	/**
	 * Performs the concatenation of the operands into the returned array as
	 * defined in the class description.
	 * 
	 * @see com.ibm.eep.AbstractOperator#calculateValue()
	 */
	protected void calculateValue() throws IncompatibleTypeException {

		// The first pass sizes the result as the sum of the operand lengths, so {a,b} and {c} give
		// 3 slots. The second pass copies the operands in order.
		int arrayLength = 0;

		for (int i = 0; i < operands.length; i++) {
			arrayLength += getArrayValue(operands[i]).length;
		}

		Object[] newValue = new Object[arrayLength];
		arrayLength = 0;

		for (int i = 0; i < operands.length; i++) {
			System.arraycopy(getArrayValue(operands[i]), 0, // source
					newValue, arrayLength, // destination
					getArrayValue(operands[i]).length); // length

			arrayLength += getArrayValue(operands[i]).length;
		}

		this.value = newValue;
	}

	/**
	 * Returns the name of this operator, which is ARRAY_APPEND.
	 * 
	 * @see com.ibm.eep.Element#getName()
	 */
	public String getName() {
		return ARRAY_APPEND;
	}
}
