package com.ibm.eep;

/**
 * Represents a string.
 * <P>Used to wrap an Element that holds a string object.
 * 
 */
 
public class StringOperand extends AbstractOperand
	implements Comparable
{
	/* inherited doc comment */
	protected void setValue(Object obj) throws IncompatibleTypeException {
        if (obj instanceof Element) {
            setValue(((Element) obj).getValue());
        } else if (obj instanceof String) {
			value = obj;
		} else {
			value = obj.toString();
		}
	}

    /* inherited doc comment */
    public String getName() {
		return "native_string";
	}
	
	/* inherited doc comment */
	public int compareTo(Object otherObj) {
		String otherString=EepUtil.getStringValue(otherObj);
		return getStringValue().compareTo(otherString);
	}

}
