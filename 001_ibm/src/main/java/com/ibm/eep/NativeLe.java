/*
 * Decides whether the first operand value is less than or equal to the second from the sign of
 * EepUtil.compareTwo, offered both as an operator instance and as a static helper.
 */
package com.ibm.eep;

/**
 * Class NativeLe encapsulates the native operator <code>le</code>.
 *
 */

public class NativeLe extends AbstractComparisonOperator {

    protected void calculateValue() throws IncompatibleTypeException {
        // Any compareTwo result of zero or below yields true; only a positive result yields false.
        value = new Boolean(EepUtil.compareTwo(
                                EepUtil.getValue(operands[0]), 
                                EepUtil.getValue(operands[1])) <= 0) ;
    }

    public static Boolean le(Object o1, Object o2) throws IncompatibleTypeException {
        // Element arguments are replaced by their current values before the comparison.
        if(o1 instanceof Element)
          o1 = ((Element)o1).getValue();
        if(o2 instanceof Element)
          o2 = ((Element)o2).getValue();
        return new Boolean(EepUtil.compareTwo(o1,o2) <= 0);
    }

    public String getName() { return "native_le"; }

}
