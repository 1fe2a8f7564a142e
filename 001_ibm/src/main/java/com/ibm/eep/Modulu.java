/*
 * Computes the integer remainder of exactly two operands, reading each operand's value and
 * truncating it to int before applying Java's % operator.
 */
package com.ibm.eep;

/**
 * Class Modulu encapsulates the native operator MOD
 * 	
 */

public class Modulu extends AbstractNumericOperator {

    public static final String MOD = "mod";
    
    /**
     * Adds a check for exactly two operands on top of the inherited checks.
     */
    public boolean isLegal() {
        if (!super.isLegal()) {
            return false;
        }
        
        if (operands.length != 2) {
            return false;
        }
        
        return true;
    }
    
    protected void calculateValue() throws IncompatibleTypeException {
        int result = 0;
        // intValue truncates toward zero first, so 7.9 mod 2.5 becomes 7 % 2 = 1; the sign follows
        // the left operand (-7 % 3 = -1), and a right value that truncates to 0 makes % throw
        // ArithmeticException.
        result = ((Number) EepUtil.getValue(operands[0]))
            .intValue() %
            ((Number) EepUtil.getValue(operands[1]))
            .intValue();
        value = new Integer(result);
    }

    public String getName() { return MOD; }
}
