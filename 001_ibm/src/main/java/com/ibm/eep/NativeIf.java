/*
 * Selects one of several values by condition: operands alternate condition, value, condition,
 * value, and end with a lone else value. calculateValue returns the value that follows the first
 * true condition. isLegal checks that layout and the condition types. getReturnType reports and
 * caches the type of the first branch value whose type is not native_object.
 */
package com.ibm.eep;

/**
 * Class NativeIf encapsulates the native operator 
 * <code> "if" Expression "then" Expression "else" Expression </code>
 *
 */


public class NativeIf extends AbstractOperator
    implements Comparable {
    /**
     * This cache is filled by the first getReturnType call and never cleared, so later changes to
     * the operands do not alter the reported type.
     */
    protected String returnType = null;
	
    protected void calculateValue() throws IncompatibleTypeException {
        int i;
        // Conditions sit at even indices below the last one; for five operands the loop tests
        // indices 0 and 2 and leaves i at 4, the else value. The values of unselected branches are
        // never read.
        for (i = 0; i < operands.length - 2; i += 2) {
            
            if (EepUtil.getBooleanValue(operands[i])) {
                value = EepUtil.getValue(operands[i + 1]);
                return;
            }
        }
        // i is at the val of the else branch here
        value = EepUtil.getValue(operands[i]);
    }

    public boolean isLegal() {
        if (operands == null) { 
            return false;
        }

        // A valid layout has k condition and value pairs plus an else value, so its length is odd
        // and at least 3.
        if (operands.length < 3 || operands.length % 2 == 0) {
            return false;
        }
        
        for (int i = 0; i < operands.length; i ++) {
            // Every even index except the last must hold a condition: either a Boolean literal or
            // an Element whose return type is native_boolean.
            if (i % 2 == 0 && i < operands.length - 1) {
                if (operands[i] instanceof Element) {
                    if (!"native_boolean".
                        equals(((Element) operands[i]).
                               getReturnType())) {
                        return false;
                    }
                }
                else {
                    if (!(operands[i] instanceof Boolean)) {
                        return false;
                    }
                }
            }
            
            if (operands[i] instanceof Element) {
                if (!((Element)operands[i]).isLegal()) {
                    return false;
                }
            }
        }
        return true;

    }
    
    public String getReturnType() {
        if (returnType != null) {
            return returnType;
        }

        int i;
        // Branch values sit at odd indices; for five operands the loop tries 1 and 3 and exits
        // with i at 5, so i - 1 names the else value.
        for (i = 1; i < operands.length - 1; i += 2) {
            returnType = EepUtil.getTypeOf(operands[i]);
            if (!"native_object".equals(returnType)) {
                return returnType;
            }
        }

        returnType = EepUtil.getTypeOf(operands[i - 1]) ;
        return returnType;
    }

    public String getName() { return "native_if";}

    /**
     * This always throws, so an if operator cannot be ordered even though it implements
     * Comparable.
     */
    public int compareTo(Object comparee) {
        throw new ClassCastException("\"" + "if" + "\"" +
                                     " operators cannot be compared");
    }


}
