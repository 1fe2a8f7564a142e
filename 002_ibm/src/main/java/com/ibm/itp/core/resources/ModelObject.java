package com.ibm.itp.core.resources;

/**
 * The base of the workbench's descriptive objects (descriptions, mappings, build specs, tokens):
 * a named object that can be copied.
 */
public abstract class ModelObject implements Cloneable {
	protected String name;

public ModelObject() {
	super();
}
public ModelObject(String name) {
	this.name = name;
}
/**
 * Returns a shallow copy: fields are copied, the objects they refer to are shared.
 */
public Object clone() {
	try {
		return super.clone();
	} catch (CloneNotSupportedException e) {
		return null; // cannot happen: this class is Cloneable
	}
}
public String getName() {
	return name;
}
public void setName(String value) {
	name = value;
}
}
