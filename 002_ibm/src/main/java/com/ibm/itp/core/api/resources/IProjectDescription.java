package com.ibm.itp.core.api.resources;

import com.ibm.itp.core.api.events.IProjectBuildSpec;

import java.util.Hashtable;

/**
 * This is a description for the project - used by the transient
 * flipside project to work as if it were the server project - 
 * used to feed into the mapping filter and the build spec for
 * the project
 */
public interface IProjectDescription extends IRootResource {
/**
 * This return the build spec for the project - used
 * to run the build for the fakeProject
 */
public IProjectBuildSpec getBuildSpec();
/**
 * Returns the hashtable of mappings that exist for the project
 */
public Hashtable getMappings();
}
