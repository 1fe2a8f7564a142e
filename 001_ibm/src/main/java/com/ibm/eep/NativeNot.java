/*
 * Negates a single boolean operand, either as a one-operand operator or through static helpers.
 */
package com.ibm.eep;

/**
 * Class NativeNot encapsulates the native operator <code>not</code>.
 *
 */

public class NativeNot extends AbstractBooleanOperator {
    public boolean isLegal() {
        if (operands == null) { 
            return false;
        }
        // The operand count is checked here before the inherited checks run, so a null or
        // wrong-length operand array is rejected without calling them.
        if (operands.length != 1) {
            return false;
        }
        return super.isLegal();
    }

    protected void calculateValue() throws IncompatibleTypeException {
        value = new Boolean(!EepUtil.getBooleanValue(operands[0]));
    }

    public static Boolean not(Object o) {
        if(o instanceof Element)
          o = ((Element)o).getValue();
        return new Boolean(!EepUtil.getBooleanValue(o));
    }

    /**
     * Only the first entry is read, without Element unwrapping; an empty array makes args[0] throw
     * ArrayIndexOutOfBoundsException.
     */
    public static Boolean not(Object[] args) {
        return new Boolean(!EepUtil.getBooleanValue(args[0]));
    }

    public String getName() { return "native_not"; }
}
