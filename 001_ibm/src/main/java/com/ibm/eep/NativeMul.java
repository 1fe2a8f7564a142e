/*
 * Multiplies numeric operands in double arithmetic; the instance path stores an Integer or a
 * Double depending on the inherited isInteger flag, while the static helpers always return a
 * Double.
 */
package com.ibm.eep;

/**
 * Class NativeMul encapsulates the native operator <code>mul</code>.
 *
 */

public class NativeMul extends AbstractNumericOperator {
    protected void calculateValue() throws IncompatibleTypeException {
        double mulResult = 0;

        // The product starts at 1 only when operands exist, so an empty operand list yields 0
        // rather than 1.
        if (operands.length > 0) {
            mulResult = 1;
            for (int i = 0; i < operands.length; i++) {
                mulResult *= EepUtil.getDoubleValue(operands[i]);
            }
        }

        // Truncation happens once, on the final product, so 2.5 * 3 = 7.5 gives 7.
        if (isInteger) {
            value = new Integer((int) mulResult);
        }
        else {
            value = new Double(mulResult);
        }

    }

    public static Number mul(Object o1, Object o2) {
        // Element arguments are replaced by their current values before multiplying.
        if(o1 instanceof Element)
          o1 = ((Element)o1).getValue();
        if(o2 instanceof Element)
          o2 = ((Element)o2).getValue();
        return new Double(EepUtil.getDoubleValue(o1) * EepUtil.getDoubleValue(o2));
    }

    /**
     * This form starts from the first entry instead of 1, which gives the same product; entries
     * are not unwrapped from Element, and an empty array returns 0.0.
     */
    public static Number mul(Object[] args) {
        double mulResult = 0.0;
        if (args.length > 0) {
            mulResult = EepUtil.getDoubleValue(args[0]);
            for (int i = 1; i < args.length; i++) {
                mulResult *= EepUtil.getDoubleValue(args[i]);
            }
        }
        return new Double(mulResult);
    }

    public String getName() { return "native_mul"; }
}
