package com.ibm.eep;

/**
 * Base class for operators whose value is an Object[] and whose return type is "array".
 */
public abstract class AbstractArrayOperator extends AbstractOperator {

	/**
	 * Determines whether or not this element is "legal," i.e., ready for use.
	 * 
	 * <p>
	 * To be legal an array operator must:
	 * <ul>
	 * <li>have operands.
	 * <li>ensure each operand is either (A) a legal element whose return type
	 * is "array" or (B) an Object[] value.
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

			// An element operand is judged only by its declared return type; its value is not
			// fetched here.
			if (operands[i] instanceof Element) {
				if (!((Element) operands[i]).isLegal()) {
					return false;
				}

				String returnType = ((Element) operands[i]).getReturnType();

				if (!"array".equals(returnType)) {
					return false;
				}
			}

			else if (!(operands[i] instanceof Object[])) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Utility method to retrieve an incoming operand's value. If the
	 * operand is an element, its value is retrieved through getValue().
	 * 
	 * @param operand
	 *            an element or an Object[] value
	 * @return the array value, or null if the operand is null
	 * @throws IncompatibleTypeException
	 *             if the value retrieved is not an array
	 */
	protected static Object[] getArrayValue(Object operand)
			throws IncompatibleTypeException {

		if (operand == null) {
			return null;
		}

		// Any exception while reading the value is swallowed and reported below as
		// IncompatibleTypeException. This includes a ClassCastException from an element whose
		// value is not an Object[]. An element whose value is null returns null.
		try {
			if (operand instanceof Element) {
				return (Object[]) ((Element) operand).getValue();
			}

			if (operand instanceof Object[]) {
				return (Object[]) operand;
			}
		}

		catch (Exception e) {
		}

		// Reached for operands that are neither an Element nor an Object[], and after a failed
		// read.
		throw new IncompatibleTypeException(operand.getClass().toString()
				+ " is not an array");
	}

	/**
	 * Returns a searched number as a map value matched with equals: an Integer for a whole number
	 * searched in an integer-typed array, else a Double.
	 */
	protected static Object getSearchedNumber(Object array, Object number) {
		double value = EepUtil.getDoubleValue(number);
		if (array instanceof ArrayOperand
				&& "native_integer".equals(((ArrayOperand) array).getEntryType())
				&& value == (int) value) {
			return new Integer((int) value);
		}
		return new Double(value);
	}

	/**
	 * Returns the type of the value for this element, which is always
	 * "array" for this abstract base class.
	 * 
	 * @return the return type.
	 * 
	 * @see com.ibm.eep.Element#getReturnType()
	 */
	public String getReturnType() {
		return "array";
	}

	/**
	 * Returns the current value of this element, which for an array element is a
	 * string representation of the contained elements.
	 * 
	 * <p>
	 * If an element of the array is itself an element, the result of that
	 * element's getStringValue() method is used. Otherwise, toString() of the
	 * array element is called.
	 * 
	 * Multiple elements are separated by " " (a space). For example, if the
	 * array contains "10", "This is a string", and 3.14159, the string value
	 * will be
	 * 
	 * <pre>
	 * &quot;10 This is a string 3.14159&quot;
	 * </pre>
	 * 
	 * which looks like the command line for an app with three parameters.
	 * </p>
	 * 
	 * @return a string representation of this element's current value.
	 * 
	 * @see com.ibm.eep.Element#getStringValue()
	 */
	public String getStringValue() {

		// A null array gives a null string, and an empty array gives "".
		Object[] array = (Object[]) getValue();

		if (array == null) {
			return null;
		}

		StringBuffer arrayString = new StringBuffer("");

		for (int i = 0; i < array.length; i++) {
			if (i != 0) {
				arrayString.append(' ');
			}

			if (array[i] instanceof Element) {
				arrayString.append(((Element) array[i]).getStringValue());
			}

			else {
				// Entries are joined by single spaces, so {"a b", "c"} and {"a", "b c"} both give
				// "a b c".
				arrayString.append(String.valueOf(array[i]));
			}
		}

		return arrayString.toString();
	}
}
