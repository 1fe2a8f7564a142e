/*
 * Computes the arithmetic mean of numeric operands in double arithmetic and always stores a
 * Double, without consulting isInteger, so operands 1 and 2 give 1.5.
 */
package com.ibm.eep;

/**
 * Class NativeAverage encapsulates the native operator <code>average</code>.
 *
 */

public class NativeAverage extends AbstractNumericOperator {
    protected void calculateValue() throws IncompatibleTypeException {
        int operandsLength = operands.length;
        // With no operands the method returns early and leaves value as it was, which also avoids
        // dividing 0 by 0.
        if (operandsLength == 0) {
            return;
        }

        double avgResult = 0;

        for (int i = 0; i < operandsLength ; i++) {
            avgResult += EepUtil.getDoubleValue(operands[i]);
        }

        value = new Double(avgResult  / operandsLength);
    }

    public String getName() { return "native_average"; }
}
