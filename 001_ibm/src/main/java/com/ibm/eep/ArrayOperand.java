package com.ibm.eep;

/**
 * An ArrayOperand is an operand of type array, the value of which is an array of Elements.
 * <p>
 * As with all operands, an ArrayOperand may be wrapped around another operand
 * so that its value is dynamically computed. However, in the case of array operands
 * the wrapped operand itself may be an instance of Operand, or an array of
 * Elements.
 * <p>
 * 
 * The class can contain a typed null, where no value is allowed in the array.
 */
public class ArrayOperand extends AbstractOperand {
	
	// Define operator strings
	/** the XML name of the array operand */
	public static final String ARRAY_OPERAND = "array"; //$NON-NLS-1$

	/**
	 * Declared type of the entries, read by the array operators' isLegal checks; null until set.
	 */
	private String entryType;
	
	/**
	 * Mixed array of Elements and plain values. When non-null, getValue re-reads each Element on
	 * update.
	 */
	protected Object[] wrappedArray = null;
	
	public ArrayOperand() {
		entryType = null;		
	}

	public void setEntryType( String type ) {
		entryType = type;
	}
	
	public String getEntryType() {
		return entryType;
	}
	
	/**
	 * Nested Elements are unwrapped recursively, and any non-array is put in a one-element array.
	 * For example, 5 becomes [5].
	 */
	protected void setValue(Object newValue) throws IncompatibleTypeException {
		if (newValue instanceof Element) {
			setValue(((Element) newValue).getValue());
		} else if (newValue instanceof Object[]) {
			value = newValue;
		} else {
			// wrap a single value in a one-element array
			value = new Object[1];
			((Object[]) value)[0] = newValue;
		}
	}

	/**
	 * Recomputes only when updated is set. The flag is then cleared, so later calls return the
	 * cached value.
	 */
	public Object getValue() throws IncompatibleTypeException {
		if (updated) {
			if (wrapped != null) {
				if (wrappedArray != null) {
					// Builds a fresh array in which Elements are replaced by their current values
					// and other slots are copied as they are.
					Object[] newValue = new Object[wrappedArray.length];
					for (int i=0; i<wrappedArray.length; i++) {
						if (wrappedArray[i] instanceof Element) {
							newValue[i] = ((Element) wrappedArray[i]).getValue();
						} else {
							newValue[i] = wrappedArray[i];
						}
					}
					value = newValue;
				} else {
					setValue(wrapped.getValue());
				}
			}
		}
		updated = false;
		return value;
	}

	public void setContents( Object[] contents ) throws IncompatibleTypeException {
		// Null contents give a typed null value.
		if( contents == null ) {
			setVarValue( null );
			return;
		}
		// A lone Element is wrapped directly. An Element among several keeps the whole array for
		// per-update resolution. Otherwise the contents become a fixed value.
		if (contents.length == 1 && contents[0] instanceof Element) {
			setAsWrapper((Element) contents[0]);
		} else {
			for (int i=0; i<contents.length; i++) {
				if (contents[i] instanceof Element) {
					wrappedArray = contents;
					setAsWrapper(this);
					return;
				}
			}
			setVarValue (contents);
		}
	}

	public String getName() {
		return ARRAY_OPERAND;
	}

	/**
	 * Returns a string representation of the value of this element.
	 * 
	 * @return a string representation of the value of this element
	 * @exception IncompatibleTypeException if the current value is not compatible with a string
	 */
	public String getStringValue() throws IncompatibleTypeException {
		Object[] array = (Object[]) getValue();
		
		if( array == null )
			return null;
			
		// Entries are separated by single spaces, so [1, "a"] gives "1 a".
		StringBuffer arrayString = new StringBuffer( "" );
		for (int i=0; i<array.length; i++) {
			if (i != 0) {
				arrayString.append(' ');
			}
			if (array[i] instanceof Element) {
				arrayString.append(((Element) array[i]).getStringValue());
			} else {
				arrayString.append(String.valueOf(array[i]));
			}
		}

		return arrayString.toString();
	}
	
}
