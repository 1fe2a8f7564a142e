package com.ibm.eep;

/**
 * Class NativeMax encapsulates the native operator <code>maximum</code>.
 *
 * This numeric operator of the native library returns the maximum of operands.
 */

public class NativeMax extends AbstractNumericOperator {

    protected void calculateValue() throws IncompatibleTypeException {
        int operandsLength = operands.length;
        // With no operands the value is left unchanged.
        if (operandsLength == 0) {
            return;
        }

        double maxResult = EepUtil.getDoubleValue(operands[0]);

        for (int i = 1; i < operandsLength; i++) {
            // Math.max returns NaN if any operand is NaN.
            maxResult = Math.max(maxResult,EepUtil.getDoubleValue(operands[i]));
        }

        // The cast truncates toward zero, so a maximum of 4.8 becomes 4.
        if (isInteger) {
            value = new Integer((int) maxResult);
        }
        else {
            value = new Double(maxResult);
        }
    }

    public String getName() { return "native_maximum"; }
}
