/*
 * Computes logical OR over the operands in the instance path, and provides static two-argument and
 * array helpers that combine boolean values directly, without the instance path's tolerance for
 * operands that fail conversion.
 */
package com.ibm.eep;

/**
* Class NativeOr encapsulates the native operator <code>or</code>.
*
*/

public class NativeOr extends AbstractBooleanOperator {

    /**
    * Operands that are null or not boolean count as false; if no operand is
    * true but such an operand exists, a NullPointerException is thrown.
    */
    protected void calculateValue() throws IncompatibleTypeException {
        boolean existsNull = false;
        boolean orResult = false;

        // The loop stops at the first true operand: [x, true], where x fails conversion, gives
        // true with no exception, while [false, x] ends with orResult false and existsNull set,
        // which throws.
        for (int i = 0; i < operands.length && !orResult; i++) {

            boolean current = false;
            try {
                current = EepUtil.getBooleanValue(operands[i]);
            } catch (IncompatibleTypeException e) {
                existsNull = true;
                current = false;
            } catch (NullPointerException e) {
                existsNull = true;
                current = false;
            }

            orResult |= current;

        }

        if (!orResult && existsNull) {
            throw new NullPointerException();
        }

        value = new Boolean(orResult);
    }

    public static Boolean or(Object o1, Object o2) {
        if(o1 instanceof Element)
          o1 = ((Element)o1).getValue();
        if(o2 instanceof Element)
          o2 = ((Element)o2).getValue();
        // Java's || skips converting o2 when o1 is true.
        return new Boolean(EepUtil.getBooleanValue(o1) ||
                           EepUtil.getBooleanValue(o2));
    }

    public static Boolean or(Object[] args) {
        boolean orResult = false;

        // Stops at the first true entry; entries are not unwrapped from Element, and an empty
        // array yields false.
        for (int i = 0; i < args.length && !orResult; i++) {
            orResult |= EepUtil.getBooleanValue(args[i]);
        }
        return new Boolean(orResult);
    }

    public String getName() {
        return "native_or";
    }
}
