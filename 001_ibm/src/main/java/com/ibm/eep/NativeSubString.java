/*
 * Computes a substring of operand 0's string value, starting at the numeric operand 1 and, if
 * there is a third operand, ending at operand 2. Both indices are clamped into range instead of
 * letting String.substring throw. isLegal accepts only two or three non-null operands, and each
 * nested Element must itself be legal. calculateValue stores the result in the inherited value
 * field. compareTo always throws.
 */
package com.ibm.eep;

/**
 * Specifies of a Java substring.
 * 
 */

public class NativeSubString extends AbstractOperator 
		implements Comparable
{
    /* inherited doc comment */
	public boolean isLegal() {
		int i;

		if (operands == null) {
			return false;
		}
		
		if ( (operands.length != 3) && 
			(operands.length != 2) ) {
			return false;
		}

		if (operands[0] == null) {
			return false;
		}

		if (operands[0] instanceof Element) {
			if (!((Element)operands[0]).isLegal())
				return false;
		}

		for (i = 1; i < operands.length; i++) {
			if (operands[i] == null) {
				return false;
			}

			if (operands[i] instanceof Element) {
				if (!((Element)operands[i]).isLegal()) {
					return false;
				}

				String retType = ((Element)operands[i]).getReturnType();

				// An index operand that is an Element must declare native_number or native_integer
				// as its return type; a plain operand must be a Number.
				if ((!("native_number".equals(retType)) &&
					(!("native_integer".equals(retType))))) {
						return false;
				}
			}
			else if (!(operands[i] instanceof Number)) {
				return false;
			}
		}

		return true;
	}


	/* inherited doc comment */
    protected void calculateValue() throws IncompatibleTypeException {
		// An empty source string ends here with an empty result, so the index operands are never
		// read.
		String result = new String(EepUtil.getStringValue(operands[0]));

		if (result.length() == 0) {
			value = result;
			return;
		}

		// The cast truncates toward zero, and start is then clamped to [0, length]. For "hello"
		// with start 7, start becomes 5 and substring(5) gives "".
		int start = (int) EepUtil.getDoubleValue(operands[1]);
		if (start < 0)
		    start = 0;
		if (start > result.length())
		    start = result.length();

		if (operands.length == 2) {
			value = result.substring(start);
		}
		else if (operands.length == 3) {
			int end = (int) EepUtil.getDoubleValue(operands[2]);

			// end is clamped to [start, length]. For "hello" with start 3 and end 1, end becomes 3
			// and the result is "".
			if (end < start)
				end = start;
			if (end > result.length())
			    end = result.length();

			value = result.substring(start, end);
		}
    }

	/**
	 * Not implemented, because strings can't be compared.
	 * 
	 * @param  obj
	 * @return 
	 * @throws ClassCastException because strings can't be compared.
	 */
	public int compareTo(Object obj) {
		throw new ClassCastException("string operators cannot be compared");
	}
	
	/* inherited doc comment */
	public String getName() {
		return "native_substring";
	}

	/* inherited doc comment */
	public String getReturnType() {
		return "native_string";
	}

}
