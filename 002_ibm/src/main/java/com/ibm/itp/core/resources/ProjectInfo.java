package com.ibm.itp.core.resources;

import java.util.Hashtable;

/**
 * Holds project-specific information, such as the project's builders.
 */
public class ProjectInfo extends ModelInfo {
	/**
	 * Null until setBuilders is called, so callers must handle null.
	 */
	protected Hashtable builders = null;

public Hashtable getBuilders() {
	return builders;
}
public void setBuilders(Hashtable builders) {
	this.builders = builders;
}
}
