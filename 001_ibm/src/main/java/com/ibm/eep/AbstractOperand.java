package com.ibm.eep;

/**
 * AbstractOperand is a base class for creating element operands. An operand
 * either acts as a variable that holds a single value, or wraps another
 * element whose value becomes the operand's value. An operand cannot be both
 * a variable and a wrapper.
 */
public abstract class AbstractOperand extends AbstractElement implements
		Operand {

	/**
	 * At most one of variableName and wrapped is set; each setter throws if the other one is
	 * already present.
	 */
	protected String variableName = null;
	protected Element wrapped = null;

	/**
	 * Associates this operand with the name of a variable. If this operand was
	 * previously established as a wrapper using the
	 * {@link #setAsWrapper(Element)} method, calling this method throws an
	 * exception. This method forces updated to be set to true.
	 * 
	 * @param varName
	 *            the variable name to associate with this operand
	 * @exception IncompatibleTypeException
	 *                if this operand is already a wrapper
	 */
	public void setAsVariable(String varName) throws IncompatibleTypeException {
		
		// The check comes before any assignment, so a rejected call leaves the operand unchanged.
		if (this.wrapped != null) {
			throw new IncompatibleTypeException(
					"operands cannot be both wrappers and variables");
		}
		
		this.variableName = varName;
		updated = true;
		return;
	}

	/**
	 * Associates this operand with an element whose value is retrieved on
	 * demand for this operand's value. If a variable name has already been
	 * assigned to this operand, an IncompatibleTypeException is thrown.
	 * <p>
	 * This method forces updated to be set to true.
	 * </p>
	 * 
	 * @param wrapper
	 *            the element whose value is wrapped.
	 * @exception IncompatibleTypeException
	 *                if this object is a variable operand
	 */
	public void setAsWrapper(Element wrapper)
			throws IncompatibleTypeException {

		if (this.variableName != null) {
			throw new IncompatibleTypeException(
					"operands cannot be both wrappers and variables");
		}
		
		this.wrapped = wrapper;
		updated = true;
		return;
	}

	/**
	 * @return the variable name associated with this operand.
	 */
	public String getVariableName() {
		return variableName;
	}

	/**
	 * Sets the value of this element. This method does nothing if newObject is
	 * equal (via EepUtil.equalsTwo) to the current value. Otherwise it forces
	 * updated to be set to true.
	 * 
	 * @param newObject
	 *            the new value of this object
	 * @exception IncompatibleTypeException
	 *                if this operand is a wrapper, or is not a variable and
	 *                already holds a value
	 */
	public void setVarValue(Object newObject)
			throws IncompatibleTypeException {

		// An operand that is neither a variable nor a wrapper takes one non-null value and after
		// that acts as a constant. Wrappers never accept values.
		if ((variableName == null && value != null) || wrapped != null) {
			throw new IncompatibleTypeException(
					"values of non-variables cannot be changed");
		}

		// An equal value, including null to null, returns without raising updated, so dependent
		// operators do not recalculate.
		if (EepUtil.equalsTwo(value, newObject)) {
			return;
		}

		// Null is handled here because setValue is only ever given non-null values.
		if (newObject == null) {
			updated = true;
			value = null;
			return;
		}

		// The flag is raised after setValue, so if the conversion throws, the updated state is
		// left as it was.
		setValue(newObject);
		updated = true;

		return;
	}

	/**
	 * Stores a new non-null value for this operand. Sub-classes convert the
	 * given object to the operand's value type.
	 * 
	 * @param newObject
	 *            the new value for this object.
	 * @exception IncompatibleTypeException
	 *                if this value cannot be made a legal operand of the current
	 *                type.
	 */
	abstract protected void setValue(Object newObject)
			throws IncompatibleTypeException;

	/**
	 * If the operand is a wrapper and has been updated, the value is first
	 * refreshed from the wrapped element.
	 * 
	 * @return Returns the value of this operand.
	 * 
	 * @exception IncompatibleTypeException
	 *                if this element cannot return a value.
	 */
	public Object getValue() throws IncompatibleTypeException {

		// The field is tested directly rather than through isUpdated. A change in the wrapped
		// element is therefore picked up only after isUpdated or setAsUpdated has raised this
		// flag; otherwise the cached value is returned.
		if (updated && wrapped != null) {
			setValue(wrapped.getValue());
		}

		updated = false;
		return value;
	}

	/**
	 * Sets the contents of this operand. The array passed in must have exactly
	 * one entry; an element entry makes this operand a wrapper of it, any other
	 * entry becomes the variable value. A null array clears the value.
	 * 
	 * @param contents
	 *            the array containing the element or value for this operand
	 * 
	 * @exception IncompatibleTypeException
	 *                if the value cannot be set (see setVarValue and
	 *                setAsWrapper), or if the array length is not one.
	 * 
	 * @see com.ibm.eep.Operand#setContents(Object[])
	 */
	public void setContents(Object[] contents) throws IncompatibleTypeException {

		// A null array clears the value through setVarValue, which throws for wrappers and for
		// constants that already hold a value.
		if (contents == null) {
			setVarValue(null);
			return;
		}

		if (contents.length != 1) {
			throw new IncompatibleTypeException(
					"contents array must have only one value");
		}

		// An Element entry makes this operand a wrapper; any other entry is stored as a value.
		if (contents[0] instanceof Element) {
			setAsWrapper((Element) contents[0]);
		} else {
			setVarValue(contents[0]);
		}

		return;
	}

	/** {@inheritDoc} */
	public boolean isLegal() {

		// A variable with no value yet counts as legal; a wrapper is legal only if what it wraps
		// is legal.
		if (variableName == null && value == null && wrapped == null) {
			return false;
		}

		if (wrapped != null && !wrapped.isLegal()) {
			return false;
		}

		return true;
	}

	/**
	 * Determines if the current return value of this element has been updated
	 * since the last call to getValue. For a wrapper, an update of the wrapped
	 * element also marks this operand as updated.
	 * 
	 * @return true if the value for this element has been updated since the last
	 *         call
	 * @see com.ibm.eep.AbstractElement#isUpdated()
	 */
	public boolean isUpdated() {

		// The wrapped element's flag is copied into this operand's flag and stays set until the
		// next getValue.
		if (wrapped != null && wrapped.isUpdated()) {
			updated = true;
		}

		return updated;
	}

	/**
	 * Sets the updated state of this element to true, and also that of the
	 * wrapped element if there is one.
	 * 
	 * @see com.ibm.eep.AbstractElement#setAsUpdated()
	 */
	public void setAsUpdated() {
		updated = true;

		if (wrapped != null) {
			wrapped.setAsUpdated();
		}
		
		return;
	}

	/**
	 * For an operand, the return type is the name returned by getName().
	 * 
	 * @return the name of this element.
	 * 
	 * @see com.ibm.eep.Element#getReturnType()
	 */
	public String getReturnType() {
		// The return type therefore depends on what each subclass's getName returns.
		return getName();
	}
}
