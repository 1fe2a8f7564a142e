package com.ibm.eep;

/**
 * Represents a Java numeric object.
 * <P>Used to specify operation as an operator on numeric <code> Number </code> objects.
 * 
 */

public class NumericOperand extends AbstractOperand
		implements Comparable
{
	/* inherited doc comment */
	protected void setValue(Object obj) throws IncompatibleTypeException {
		try {
			if (obj instanceof Element) {
				setValue(((Element)obj).getValue());
			}
			else if (obj instanceof Number) {
				value = obj;
			}
			else if (obj instanceof String)
			{
				value = new Double((String)obj);
			}
			else if (obj instanceof Boolean) {
				if (((Boolean)obj).booleanValue())
					value = new Double(1);
				else
					value = new Double(0);
			}
			else
				throw new IncompatibleTypeException("new value is not a number");

		} catch (Exception e) {
			throw new IncompatibleTypeException("new value is not a number");
		}
	}
	
	/* inherited doc comment */
	public String getName() {
		return "native_number";
	}
	
	/* inherited doc comment */
	public int compareTo(Object otherObj) 
	{
		double otherValue = EepUtil.getDoubleValue(otherObj);
		double myValue = ((Number)getValue()).doubleValue();

		return (myValue == otherValue) ? 0 : 
				  (myValue > otherValue) ? 1 : -1;
	}

}
