/*
 * Divides the first operand by each later operand in turn, from left to right. The instance path
 * honours the inherited isInteger flag and truncates after every step, while the static helpers
 * always divide in doubles and return a Double.
 */
package com.ibm.eep;

/**
 * Class NativeDiv encapsulates the numeric operator <code>div</code>.
 * 
 */

public class NativeDiv extends AbstractNumericOperator {

    protected void calculateValue() throws IncompatibleTypeException {
        double divResult = 0.0;

        // With no operands the result stays 0.
        if (operands.length > 0) {
            divResult = EepUtil.getDoubleValue(operands[0]);
            for (int i = 1; i < operands.length; i++) {
                // Truncating after each division differs from truncating once at the end: 7 / 2 /
                // 2 gives 3 and then 1 here, against 1.75 in double mode.
                if (isInteger) {
                    divResult = (int) (divResult / EepUtil.getDoubleValue(operands[i]));
                }
                else {
                    divResult /= EepUtil.getDoubleValue(operands[i]);
                }
            }
        }

        // Division by zero raises no exception in double arithmetic; the int cast turns an
        // infinite quotient into Integer.MAX_VALUE or MIN_VALUE, and NaN into 0.
        if (isInteger) {
            value = new Integer((int) divResult);
        }
        else {
            value = new Double(divResult);
        }
    }

    public static Number div(Object o1, Object o2) {
        if(o1 instanceof Element)
          o1 = ((Element)o1).getValue();
        if(o2 instanceof Element)
          o2 = ((Element)o2).getValue();
        return new Double(EepUtil.getDoubleValue(o1) / EepUtil.getDoubleValue(o2));
    }

    /**
     * Array entries are not unwrapped from Element; an empty array returns 0.0, and a single entry
     * is returned as is.
     */
    public static Number div(Object[] args) {
        double divResult = 0.0;

        if (args.length > 0) {
            divResult = EepUtil.getDoubleValue(args[0]);
            for (int i = 1; i < args.length; i++) {
                divResult /= EepUtil.getDoubleValue(args[i]);
            }
        }

        return new Double(divResult);
    }

    public String getName() { return "native_div"; }
}
