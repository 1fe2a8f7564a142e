/*
 * Base element holding a value and an updated flag. The flag starts true and getValue clears it,
 * so isUpdated reports a change since the last read.
 */
package com.ibm.eep;

import java.io.Serializable;

public abstract class AbstractElement implements Element, Serializable {

	protected Object value = null;
	protected boolean updated = true;

	public Object getValue() throws IncompatibleTypeException {
		// Reading marks the value as seen until setAsUpdated runs.
		updated = false;
		return value;
	}

	public String getStringValue() throws IncompatibleTypeException {

		Object currentValue = getValue();

		if (currentValue != null) {
			return currentValue.toString();
		}

		return null;
	}

	public String getName() {
		return this.getClass().toString();
	}

	public boolean isUpdated() {
		return updated;
	}

	public void setAsUpdated() {
		updated = true;
	}

	abstract public boolean isLegal();

	abstract public String getReturnType();

}
