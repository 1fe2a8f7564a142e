package com.ibm.eep;

/**
 * A BooleanOperand is an operand of type boolean, the value of which is of type
 * Boolean.
 * <p>
 * As with all operands, a BooleanOperand may be wrapped around another operand
 * so that its value is dynamically computed. In the case of boolean operands
 * the wrapped operand itself may be an instance of Operand, or a native
 * boolean (Boolean).
 * <p>
 * 
 * The class can contain a null too.
 * <p>
 * 
 * Booleans can be cast as follows:
 * <ul>
 * <li><code>Boolean</code> - as is</li>
 * <li><code>String</code> - parsed using {@link Boolean#Boolean(String)}</li>
 * <li><code>Number</code> - of value 0 => false, otherwise true
 * </ul>
 */
public class BooleanOperand extends AbstractOperand {
	protected void setValue(Object newValue) throws IncompatibleTypeException {
		// Exceptions raised while converting, and any unhandled type including null, are all
		// reported as IncompatibleTypeException.
		try {
			if (newValue instanceof Element) {
				setValue(((Element) newValue).getValue());
				return;
			}
			if (newValue instanceof Boolean) {
				value = newValue;
				return;
			}
			if (newValue instanceof String) {
				// Parsing never fails: only "true" in any case gives true, and every other string
				// gives false.
				value = new Boolean((String) newValue);
				return;
			}
			if (newValue instanceof Number) {
				// Both 0 and -0.0 give false. NaN gives true because NaN == 0 is false.
				if (((Number) newValue).doubleValue() == 0)
					value = Boolean.FALSE;
				else
					value = Boolean.TRUE;
				return;
			}
		} catch (Exception e) {
		}

		throw new IncompatibleTypeException("new value is not a Boolean");
	}

	public String getName() {
		return "native_boolean";
	}
}
