/*
 * Joins the string values of all operands, in order and with no separator, into one String; with
 * no operands the result is the empty string.
 */
package com.ibm.eep;

/**
 * Class NativeConcat encapsulates the native operator <code>concat</code>.
 *
 */

public class NativeConcat extends AbstractOperator
    implements Comparable {

    public NativeConcat() {
    }

    protected void calculateValue() throws IncompatibleTypeException {
        StringBuffer result = new StringBuffer("");
        
        for (int i = 0; i < operands.length; i++) {
            result.append(EepUtil.getStringValue(operands[i]));
        }
	
        value = result.toString();
    }
	
    /**
     * Because the class implements Comparable but always throws here, an instance passes
     * instanceof Comparable checks yet cannot be ordered.
     */
    public int compareTo(Object o) {
        throw new ClassCastException("string operators cannot be compared");
    }

    public String getName() { return "native_concat";}

    public String getReturnType() { 
		return "native_string"; 
	}
}
