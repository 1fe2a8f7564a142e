package com.ibm.eep;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * ArrayContains is an operator that returns TRUE if the first operand
 * contains the given value. ArrayContains requires the first operand to be an
 * array and the second operand to match the array's entry type. The first
 * entry of the array is searched as a HashMap, recursively through nested
 * HashMap values. The return type is always "native_boolean".
 */
public class ArrayContains extends AbstractArrayOperator {

	public static final String ARRAY_CONTAINS = "arrayContains";

	private static final int TWO_OPERANDS = 2;
	
	/**
	 * @see com.ibm.eep.Element#getName()
	 */
	public String getName() {
		return ARRAY_CONTAINS;
	}

	/**
	 * Specifies the return type for getValue, which for this operator is "native_boolean".
	 * (Note that if the array in question is an array of boolean's, or has 
	 * Objects that are various parameterized booleans, this is still the case.)
	 * 
	 * @see com.ibm.eep.AbstractArrayOperator#getReturnType()
	 */
	public String getReturnType() {
		// This overrides the "array" type of the base class, so this operator can be used as an
		// operand of boolean operators.
		return "native_boolean";
	}
	
	/**
	 * Stores the true state in value if the first operand contains the second operand
	 * 
	 * @see com.ibm.eep.AbstractOperator#calculateValue()
	 */
	protected void calculateValue() {

		if (operands[0] == null || operands[1] == null) {
			value = new Boolean(false);
			return;
		}

		Object[] arrayOperand = getArrayValue(operands[0]);

		Object valueOperand = null;
		
		//getting value and formating it in to Objects from the operator.
		if (operands[1] instanceof Element) {
			valueOperand = ((Element) operands[1]).getValue();
		} else { //is of primitive type
			// Map values are matched with equals, so a plain number is widened to Double (Integer
			// for a whole number searched in an integer-typed array).
			if (operands[1] instanceof Number) {
				valueOperand = getSearchedNumber(operands[0], operands[1]);
			}
			
			if (operands[1] instanceof String) {
				valueOperand = EepUtil.getStringValue(operands[1]);
			}
			
			if (operands[1] instanceof Boolean) {
				valueOperand = new Boolean(EepUtil.getBooleanValue(operands[1]));
			} 
		}
		
		// Only the first entry of the array is searched, and it must be a HashMap; any other entry
		// gives false.
		value = new Boolean(arrayOperand.length > 0 && isContains(arrayOperand[0],valueOperand));
	}
	
	/**
	 * Checks this map's values and then descends into values that are themselves HashMaps. A
	 * non-map value gives false.
	 */
	private boolean isContains(Object array, Object value) {
		
		boolean contains = false;
		
		if (array == null || value == null) { //base case
			return contains;
		}

		if (!(array instanceof HashMap)) {
			return false;
		}

		Collection arrayCol = ((HashMap)array).values();
		
		if (arrayCol.contains(value)) { //easy case early quit
			return true;
		}
		
		// The loop body is empty; the update clause runs the recursive search, and the condition
		// stops at the first match.
		for (Iterator it = arrayCol.iterator(); 
			it.hasNext()&& !contains;
			contains = isContains(it.next(),value)){
			
		}
		return contains;
	}

	/**
	 * Determines whether or not this element is "legal," i.e., ready for use.
	 * 
	 * <p>
	 * To be legal this operator must:
	 * <ul>
	 * <li>have operands (there must be exactly two, both non-null).
	 * <li>have as first operand a legal array element or an Object[] value.
	 * <li>have a second operand matching the entry type of the first operand.
	 * </ul>
	 * </p>
	 * 
	 * @return true if this element is legal and complete (i.e., ready to used
	 *         by the EEP service).
	 * 
	 * @see com.ibm.eep.AbstractArrayOperator#isLegal()
	 */
	public boolean isLegal() {

		String arrayEntryType = null;
		String valueType = null;

		if (operands == null || operands.length != TWO_OPERANDS) {
			return false;
		}

		if (operands[0] == null || operands[1] == null) {
			return false;
		}

		if (operands[0] instanceof Element) {

			if (!((Element) operands[0]).isLegal()) {
				return false;
			}

			String returnType = ((Element) operands[0]).getReturnType();
			
			if (!returnType.equals("array")) {
				return false;
			}
			
			// An element array operand must be an ArrayOperand, because it supplies the entry type
			// that the second operand is checked against.
			arrayEntryType = ((ArrayOperand)operands[0]).getEntryType();
		} else if (!(operands[0] instanceof Object[])) {//is a plain Object[] array
			return false;
		}
		
		if (operands[1] instanceof Element) {

			if (!((Element) operands[1]).isLegal()) {
				return false;
			}

			valueType = ((Element) operands[1]).getReturnType();
			
			if (arrayEntryType != null && !arrayEntryType.equals(valueType)) {
				return false;
			}
			
		} else { //is of primitive type
			// When the entry type is known, a plain Number needs "native_number" or "native_integer"
			// entries, a String needs "native_string", and a Boolean needs "native_boolean". Other
			// plain types are not checked here.
			if ((operands[1] instanceof Number) && arrayEntryType != null &&
				(!arrayEntryType.equals("native_number"))
				&&(!arrayEntryType.equals("native_integer"))) {
				return false;
			}
			
			if ((operands[1] instanceof String) && arrayEntryType != null &&
				(!arrayEntryType.equals("native_string"))) {
				return false;
			}
			
			if ((operands[1] instanceof Boolean) && arrayEntryType != null &&
				(!arrayEntryType.equals("native_boolean"))) {
				return false;
			}
		}

		return true;
	}
}
