/*
 * Sums any number of numeric operands in double arithmetic; the instance path stores the total as
 * an Integer or a Double depending on the inherited isInteger flag, while the static helpers
 * always return a Double.
 */
package com.ibm.eep;

/**
 * Class NativeAdd encapsulates the native operator <code>add</code>.
 *
 */


public class NativeAdd extends AbstractNumericOperator {
    protected void calculateValue() throws IncompatibleTypeException {
        double addResult = 0;

        for (int i = 0; i < operands.length; i++) {
            addResult += EepUtil.getDoubleValue(operands[i]);
        }

        // The cast truncates the whole double total toward zero, so 2.5 + 1 yields 3; with no
        // operands the total stays 0.
        if (isInteger) {
            value = new Integer((int) addResult);
        }
        else {
            value = new Double(addResult);
        }
    }

    public static Number add(Object o1, Object o2) {
        // Element arguments are replaced by their current value before conversion.
        if(o1 instanceof Element)
          o1 = ((Element)o1).getValue();
        if(o2 instanceof Element)
          o2 = ((Element)o2).getValue();
        return new Double(EepUtil.getDoubleValue(o1) +
                          EepUtil.getDoubleValue(o2));
    }

    /**
     * Unlike the two-argument form, array entries are not unwrapped from Element here; an empty
     * array yields 0.0.
     */
    public static Number add(Object[] args) {
        double addResult = 0;

        for (int i = 0; i < args.length; i++) {
            addResult += EepUtil.getDoubleValue(args[i]);
        }
        return new Double(addResult);
    }

    public String getName() { return "native_add"; }
}
