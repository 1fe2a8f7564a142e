package com.ibm.itp.core.api.resources;

import com.ibm.itp.core.api.events.ISolutionBuildSpec;

import java.util.Hashtable;

/**
 * This is a description for the solution - used
 * to create the solution in remote Workbench
 */
public interface ISolutionDescription extends IRootResource {
/**
 * Returns the build spec for the solution - we don't 
 * currently use the build spec
 */
public ISolutionBuildSpec getBuildSpec();
/**
 * Returns the hashtable of projects in this solution
 */
public Hashtable getProjects();
}
