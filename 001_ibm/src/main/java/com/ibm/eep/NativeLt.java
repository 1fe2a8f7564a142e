/*
 * Decides whether the first operand value is strictly less than the second by testing
 * EepUtil.compareTwo for a negative result, offered both as an operator instance and as a static
 * helper.
 */
package com.ibm.eep;

/**
 * Class NativeLt encapsulates the native operator <code>lt</code>.
 *
 */

public class NativeLt extends AbstractComparisonOperator {

    protected void calculateValue() throws IncompatibleTypeException {
        // A zero result, like any positive one, yields false; only the first two operands are
        // read.
        value = new Boolean(EepUtil.compareTwo(
                                EepUtil.getValue(operands[0]),
                                EepUtil.getValue(operands[1])) < 0) ;
    }
	
    public static Boolean lt(Object o1, Object o2) throws IncompatibleTypeException {
        // Element arguments are replaced by their current values before the comparison.
        if(o1 instanceof Element)
          o1 = ((Element)o1).getValue();
        if(o2 instanceof Element)
          o2 = ((Element)o2).getValue();
        return new Boolean(EepUtil.compareTwo(o1,o2) < 0);
    }

    public String getName() { return "native_lt"; }
}
