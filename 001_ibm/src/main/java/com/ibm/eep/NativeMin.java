package com.ibm.eep;

/**
 * Class NativeMin encapsulates the native operator <code>minimum</code>.
 *
 * This numeric operator of the native library returns the minimum of operands.
 *
 *
 */

public class NativeMin extends AbstractNumericOperator {

    protected void calculateValue() throws IncompatibleTypeException {
        int operandsLength = operands.length;
        // With no operands the value is left unchanged.
        if (operandsLength == 0) {
            return;
        }

        double minResult = EepUtil.getDoubleValue(operands[0]);

        for (int i = 1; i < operandsLength; i++) {
            // Math.min returns NaN if any operand is NaN.
            minResult = Math.min(minResult, EepUtil.getDoubleValue(operands[i]));
        }

        // The cast truncates toward zero, so a minimum of -2.5 becomes -2.
        if (isInteger) {
            value = new Integer((int) minResult);
        }
        else {
            value = new Double(minResult);
        }
    }

    public String getName() { return "native_minimum"; }
}
