package com.ibm.itp.core.api.events;

import java.util.Hashtable;

/**
 * Pairs an ordered list of project names with per-project build specs. getProjectSpecs keys those
 * specs by project name.
 */
public interface ISolutionBuildSpec {
/**
 * Returns the names of the projects in the order in which their builders
 * are invoked.
 */
public String[] getBuildOrder();
/**
 * Returns the build spec of the project with the given name.
 */
public IProjectBuildSpec getProjectSpec(String projectName);
/**
 * Returns this solution's project specs.
 *
 * @return projectSpecs The hashtable keyed by the string project name,
 * whose element is the IProjectBuildSpec specifying a given project
 */
public Hashtable getProjectSpecs();
/**
 * Sets this solution's build order.
 */
public void setBuildOrder(String[] buildOrder);
/**
 * Sets this solution's project spec.
 */
public void setProjectSpec(String projectName, IProjectBuildSpec projectSpec);
}
