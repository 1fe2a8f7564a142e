/*
 * Models one build command as a named model object plus a table of named arguments. Equality
 * compares the builder name and every argument entry, and a clone copies the argument table so
 * each copy's table can be changed on its own.
 */
package com.ibm.itp.core.events;

import com.ibm.itp.common.Assert;
import com.ibm.itp.core.api.events.ICommand;
import com.ibm.itp.core.resources.ModelObject;

import java.util.Enumeration;
import java.util.Hashtable;

public class BuildCommand extends ModelObject implements ICommand {
	public BuildCommand() {
		super("");
	}

	/**
	 * Maps argument names to values; equals casts each key to String, so keys must be strings.
	 */
	protected Hashtable arguments= new Hashtable(1);

	public Object clone() {
		BuildCommand result= null;
		result= (BuildCommand)super.clone();
		if (result == null) {
			return null;
		}
			// Adding or removing entries on the copy leaves this command's table unchanged, though
			// the key and value objects stay shared.
			result.setArguments((Hashtable)arguments.clone());
			return result;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object object) {    
		if (this == object) {            
			return true;        
		}        
		if (!(object instanceof BuildCommand)) {            
			return false;        
		}                        
		BuildCommand command= (BuildCommand)object;
		if (!getBuilderName().equals(command.getBuilderName())) {
			return false;
		}
		// With equal sizes, finding each of this command's keys in the other table shows both hold
		// the same key set.
		int myCount= getArguments().size();
		int otherCount= command.getArguments().size();
		if (myCount != otherCount) {
			return false;
		}
		Enumeration args1= getArguments().keys();
	    while (args1.hasMoreElements()) {          
			String name= (String)args1.nextElement();
			Object arg1= getArguments().get(name);
			Object arg2= command.getArguments().get(name);
			// A Hashtable holds no null values, so null means the key is absent in the other
			// command.
			if (arg2 == null) {
				return false;
			}
			if (!arg1.equals(arg2)) {               
				return false;            
			}        
		}
		return true;
	}

	public Hashtable getArguments() {
		return arguments;
	}

	public String getBuilderName() {
		return getName();
	}

	public int hashCode() {
		// Hashes only the name, which equal commands share, so the hash agrees with equals.
		return getName().hashCode();
	}

	public void setArguments(Hashtable value) {
		Assert.isLegal(value != null);
		arguments= value;
	}

	public void setBuilderName(String value) {
		setName(value == null ? "" : value); //$NON-NLS-1$
	}
}
