package com.ibm.eep;

import java.io.Serializable;

/**
 * Represents a NULL element.
 * 
 */

public class NullElement implements Element, Serializable
{
    /* inherited doc comment */
    public Object getValue() throws IncompatibleTypeException {
		return null;
    }
	
	/* inherited doc comment */
    public String getName() {
		return "native_null";
    }

	/* inherited doc comment */
	public boolean isLegal() {
		return true;
	}

	/* inherited doc comment */
	public boolean isUpdated() {
		return false;
	}

	/* inherited doc comment */
	public void setAsUpdated() {
	}

	/* inherited doc comment */
	public String getStringValue() throws IncompatibleTypeException {
		return null;
	}

    
   /**
    * Provides the type of object returned as a result at the "calculateValue()" stage.
    * 
    * @return Type of object returned as a result.
    */
    public String getReturnType() {
		return "native_object";
    }
    

}
