package com.ibm.itp.core.api.resources;

import java.util.Enumeration;

/**
 * The shared read-only view of a project or solution description. Unlike the counterpart methods
 * on IProject, these getters declare no CoreException.
 */
public interface IRootResource {
/**
 * Return the comment that was applied to the solution 
 */
public String getComment();
/**
 * Return the name of solution or project
 */
public String getName();
/**
 * @return the name of the owner
 **/
public String getOwner();
/**
 * Return the unique token for this project - includes serverindex, projectname, version
 */
public IRootResourceToken getToken();
/**
 * Returns the value of the named variable
 */
public String getVariable(String name);
/**
 * Returns the objects that should be counted as variables
 */
public Enumeration getVariables();
}
