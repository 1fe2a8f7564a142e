package com.ibm.eep;

/**
 * Specifies the logical "Xor" operator.
 * <P>"Xor" returns 'true' if and only if an odd number of its operands is true.
 * 
 */

public class NativeXor extends AbstractBooleanOperator
{

	/* inherited doc comment */	
    protected void calculateValue() throws IncompatibleTypeException {
		boolean result = false;

		for (int i = 0; i < operands.length; i++) {
			result ^= EepUtil.getBooleanValue(operands[i]);
		}

		value = new Boolean(result);
    }
    

	/**
	 * Accepts two objects and returns their logical "Xor".
	 * 
	 * @param  obj1 one of the 2 objects to be applied with an "Xor" operator.
	 * @param  obj2 one of the 2 objects to be applied with an "Xor" operator.
	 * @return the logical "Xor" of the 2 objects.
	 * @throws IncompatibleTypeException if one of the inputs cannot be interpreted as a Boolean.
	 */
	public static Boolean or(Object obj1, Object obj2) {
		Object val1, val2;

		if (obj1 instanceof Element) {
			val1 = ((Element)obj1).getValue();
		}
		else {
			val1 = obj1;
		}

		if (obj2 instanceof Element) {
			val2 = ((Element)obj2).getValue();
		}
		else {
			val2 = obj2;
		}

		return (new Boolean(EepUtil.getBooleanValue(val1) ^ EepUtil.getBooleanValue(val2)));
	}

	/**
	 * Accepts n objects and returns their logical "Xor".
	 * 
	 * @param  objs The n source objects.
	 * @return the logical "Xor" of the n source objects.
	 * @throws IncompatibleTypeException if one of the inputs in the array cannot be interpreted as a Boolean.
	 */
	public static Boolean or(Object[] objs) {
		boolean result = false;

		for (int i = 0; i < objs.length; i++) {
			result ^= EepUtil.getBooleanValue(objs[i]);
		}

		return (new Boolean(result));
	}

	/* inherited doc comment */
	public String getName() {
		return "native_xor";
	}

}
