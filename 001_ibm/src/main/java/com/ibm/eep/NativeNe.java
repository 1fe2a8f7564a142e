/*
 * Tests two operand values for inequality by negating EepUtil.equalsTwo, both as an operator
 * instance and as a static helper that unwraps Element arguments first.
 */
package com.ibm.eep;

/**
 * Class NativeNe encapsulates the native operator <code>ne</code>.
 *
 */

public class NativeNe extends AbstractComparisonOperator {

    protected void calculateValue() throws IncompatibleTypeException {
        // This always gives the opposite of NativeEq for the same two values; any further operands
        // are not read.
        value = new Boolean(!EepUtil.equalsTwo(
                                EepUtil.getValue(operands[0]), 
                                EepUtil.getValue(operands[1]))) ;
    }

    public static Boolean ne(Object o1, Object o2) {
        if(o1 instanceof Element)
          o1 = ((Element)o1).getValue();
        if(o2 instanceof Element)
          o2 = ((Element)o2).getValue();
        return new Boolean(!EepUtil.equalsTwo(o1,o2));
    }

    public String getName() { return "native_ne"; }
}
