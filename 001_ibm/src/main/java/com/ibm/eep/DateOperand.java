package com.ibm.eep;

import java.util.Date;

/**
 * A DateOperand is an operand of type date, the value of which is of type
 * Date.  Date instances are stored as Doubles.
 * <p>
 * As with all operands, a DateOperand may be wrapped around another operand
 * so that its value is dynamically computed. In the case of date operands
 * the wrapped operand itself may be an instance of Operand, or a native
 * date (Date).
 * <p>
 * The class can contain a null too.
 * <p>
 * 
 * Dates can be cast as follows:
 * <ul>
 * <li><code>Date</code> - converted to its time in milliseconds</li>
 * <li><code>Number</code> - as is</li>
 * <li><code>String</code> - parsed using <code>ExpressionParser.parseDate(String)</code></li>
 * </ul>
 */
public class DateOperand extends AbstractOperand implements Comparable {
	/**
	 * A Date is stored as its millisecond time in a Double, while a Number is kept as is. Parse
	 * failures and unhandled types, including null, become IncompatibleTypeException.
	 */
	protected void setValue(Object newValue) throws IncompatibleTypeException {
		try {
			if (newValue instanceof Element) {
				setValue(((Element)newValue).getValue());
				return;
			}
			if (newValue instanceof Date) {
				value = new Double(((Date)newValue).getTime());
				return;
			}
			if (newValue instanceof Number) {
				value = newValue;
				return;
			}
			if (newValue instanceof String) {
				value = new Double(ExpressionParser.parseDate((String)newValue).getTime());
				return;
			} 
		}
		catch (Exception e) {}
		
		throw new IncompatibleTypeException("new value is not a date");
	}

	public String getName() {
		return "native_date";
	}


	/**
	 * Orders by millisecond time and returns only -1, 0 or 1.
	 */
	public int compareTo(Object object) {
		long otherValue = ((Date)object).getTime();
		long thisValue = ( ( Number ) getValue() ).longValue();
		return thisValue == otherValue ? 0 : (thisValue >  otherValue ? 1 : -1 );
	}


	/**
	 * Reported as a number because the stored value is a millisecond count.
	 */
	public String getReturnType() {
		return "native_number";
	}

}
