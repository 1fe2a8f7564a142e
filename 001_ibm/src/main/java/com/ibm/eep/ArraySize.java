package com.ibm.eep;

import java.util.HashMap;

/**
 * A class that represents the unary numeric operator arraySize.
 * <p>
 * ArraySize.ARRAY_SIZE is the name of the operator.
 */
public class ArraySize extends AbstractArrayOperator {
	/** the name of the operator */
	public static final String ARRAY_SIZE = "arraySize"; //$NON-NLS-1$

	private static final int ONE_OPERAND = 1;

	private static final int ZERO_ENTRIES = 0;

	/**
	 * Construct a new ArraySize object
	 */
	public ArraySize() {
	}

	public String getName() {
		return ARRAY_SIZE;
	}

	public String getReturnType() {
		return "native_number";
	}

	/**
	 * Sets the element value to the size of the array
	 */
	protected void calculateValue()
	throws IncompatibleTypeException {
		if (operands[0] == null) {
			value = new Integer(ZERO_ENTRIES);
			return;
		} else {
			// Counts only the top-level keys of the map in slot 0; a nested map counts as one
			// entry. An empty array gives 0, and a non-map slot gives null.
			Object[] arrayOperand = AbstractArrayOperator.getArrayValue(operands[0]);
			if (arrayOperand.length == 0) {
				value = new Integer(ZERO_ENTRIES);
				return;
			}
			if (arrayOperand[0] instanceof HashMap) {
				value = new Integer(((HashMap) arrayOperand[0]).size());
			} else {
				value = null;
			}
		}
	}

	public boolean isLegal() {
		if (operands == null
				|| operands.length != ONE_OPERAND
				|| operands[0] == null) {
			return false;
		}
		if (operands[0] instanceof Element) {
			if (!((Element) operands[0]).isLegal()) {
				return false;
			} else {
				String returnType = ((Element) operands[0]).getReturnType();
				if (! returnType.equals("array")) {
					return false;
				}
			}
		} else if (! (operands[0] instanceof Object[])) {
			return false;
		}
		return true;
	}
}
