/*
 * Subtracts every later operand from the first, from left to right, in double arithmetic; the
 * instance path stores an Integer or a Double depending on the inherited isInteger flag, and the
 * static helpers always return a Double.
 */
package com.ibm.eep;

/**
* Class NativeSub encapsulates the native operator <code>sub</code>.
*
*/

public class NativeSub extends AbstractNumericOperator {
    protected void calculateValue() throws IncompatibleTypeException {
        double subResult = 0.0;

        // A single operand is returned unchanged and no operands give 0; there is no unary
        // negation.
        if (operands.length > 0) {
            subResult = EepUtil.getDoubleValue(operands[0]);
            for (int i = 1; i < operands.length; i++) {
                subResult -= EepUtil.getDoubleValue(operands[i]);
            }
        }

        // Truncation happens once, at the end, unlike the per-step truncation in NativeDiv: 5.5 -
        // 2 = 3.5 gives 3.
        if (isInteger) {
            value = new Integer((int) subResult);
        }
        else {
            value = new Double(subResult);
        }

    }

    public static Number sub(Object o1, Object o2) {
        // Element arguments are replaced by their current values before subtracting.
        if(o1 instanceof Element)
          o1 = ((Element)o1).getValue();
        if(o2 instanceof Element)
          o2 = ((Element)o2).getValue();
        return new Double(EepUtil.getDoubleValue(o1) -
                          EepUtil.getDoubleValue(o2));
    }

    /**
     * Array entries are not unwrapped from Element; otherwise the results match the instance path
     * in double mode.
     */
    public static Number sub(Object[] args) {
        double subResult = 0;

        if (args.length > 0) {
            subResult = EepUtil.getDoubleValue(args[0]);
            for (int i = 1; i < args.length; i++) {
                subResult -= EepUtil.getDoubleValue(args[i]);
            }
        }
        return new Double(subResult);
    }


    public String getName() { return "native_sub"; }
}
