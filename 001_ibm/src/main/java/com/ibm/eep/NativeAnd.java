/*
 * Computes logical AND over the operands in the instance path, and offers static two-argument and
 * array helpers that combine boolean values directly, without the instance path's tolerance for
 * operands that fail conversion.
 */
package com.ibm.eep;

/**
 * Class NativeAnd encapsulates the native operator <code>and</code>.
 *
 */

public class NativeAnd extends AbstractBooleanOperator {

    /**
     * Operands that are null or not boolean count as true; if no operand is
     * false but such an operand exists, a NullPointerException is thrown.
     */
    protected void calculateValue() throws IncompatibleTypeException {
        boolean existsNull = false;
        boolean andResult = true;

        // The loop stops at the first false operand, so later operands are never read: [x, false],
        // where x fails conversion, gives false with no exception, while [x, true] ends with
        // andResult true and existsNull set, which throws.
        for (int i = 0; i < operands.length && andResult; i++) {

            boolean current = true;
            try {
                current = EepUtil.getBooleanValue(operands[i]);
            } catch (IncompatibleTypeException e) {
                existsNull = true;
                current = true;
            } catch (NullPointerException e) {
                existsNull = true;
                current = true;
            }

            andResult &= current;

        }

        if (andResult && existsNull) {
            throw new NullPointerException();
        }

        value = new Boolean(andResult);
    }

    public static Boolean and(Object o1, Object o2) {
        if(o1 instanceof Element)
          o1 = ((Element)o1).getValue();
        if(o2 instanceof Element)
          o2 = ((Element)o2).getValue();
        // Java's && skips converting o2 when o1 is false.
        return new Boolean(EepUtil.getBooleanValue(o1) &&
                           EepUtil.getBooleanValue(o2));
    }

    public static Boolean and(Object[] args) {
        boolean andResult = true;

        // Stops at the first false entry; entries are not unwrapped from Element, and an empty
        // array yields true.
        for (int i = 0; i < args.length && andResult; i++) {
            andResult &= EepUtil.getBooleanValue(args[i]);
        }
        return new Boolean(andResult);
    }

    public String getName() { return "native_and"; }
}
