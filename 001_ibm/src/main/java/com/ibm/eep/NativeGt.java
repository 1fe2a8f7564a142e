/*
 * Decides whether the first operand value is strictly greater than the second by testing
 * EepUtil.compareTwo for a positive result, in both an instance form and a static form.
 */
package com.ibm.eep;

/**
 * Class NativeGt encapsulates the native operator <code>gt</code>.
 *
 */

public class NativeGt extends AbstractComparisonOperator {

    protected void calculateValue() throws IncompatibleTypeException {
        // A zero result, like any negative one, yields false.
        value = new Boolean(EepUtil.compareTwo(EepUtil.getValue(operands[0]),
                                         EepUtil.getValue(operands[1])) > 0) ;
    }

    public static Boolean gt(Object o1, Object o2) throws IncompatibleTypeException {
        // Element arguments are replaced by their current values before the comparison.
        if(o1 instanceof Element)
          o1 = ((Element)o1).getValue();
        if(o2 instanceof Element)
          o2 = ((Element)o2).getValue();
        return new Boolean(EepUtil.compareTwo(o1,o2) > 0);
    }

    public String getName() { return "native_gt"; }
}
