package com.ibm.eep;

/**
 * Class IntegerOperand encapsulates the numeric operand that holds an Integer value.
 */

public class IntegerOperand extends NumericOperand {
    
    protected void setValue(Object newValue)
        throws IncompatibleTypeException {
        super.setValue(newValue);
        // A null value is kept as null and not converted.
        if (value == null) {
            return;
        }

        // Other numbers are truncated toward zero through intValue, so 3.9 is stored as 3.
        if (!(value instanceof Integer)) {
            value = new Integer(((Number) value).intValue());
        }
    }
    
    public String getName() { return "native_integer"; }
}
