/*
 * Tests two operand values for equality through EepUtil.equalsTwo, both as an operator instance
 * and as a static helper that unwraps Element arguments first.
 */
package com.ibm.eep;

/**
 * Class NativeEq encapsulates the native operator <code>eq</code>.
 *
 */

public class NativeEq extends AbstractComparisonOperator {

    /**
     * Only the first two operands are read.
     */
    protected void calculateValue() throws IncompatibleTypeException {
        value = new Boolean(EepUtil
        	.equalsTwo(
        		EepUtil.getValue(operands[0]),
        		EepUtil.getValue(operands[1])
        	));  
    }

    public static Boolean eq(Object o1, Object o2) {
        if(o1 instanceof Element)
          o1 = ((Element)o1).getValue();
        if(o2 instanceof Element)
          o2 = ((Element)o2).getValue();
        return new Boolean(EepUtil.equalsTwo(o1,o2));
    }

    public String getName() { return "native_eq"; }
}
