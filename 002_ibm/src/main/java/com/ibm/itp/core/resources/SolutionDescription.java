package com.ibm.itp.core.resources;

import com.ibm.itp.common.Assert;
import com.ibm.itp.core.api.events.ISolutionBuildSpec;
import com.ibm.itp.core.api.resources.IRootResourceToken;
import com.ibm.itp.core.api.resources.ISolutionDescription;
import com.ibm.itp.core.events.SolutionBuildSpec;

import java.util.Hashtable;

/**
 * I correspond to a Solution in the workbench and
 * represent a configuration.
 *
 * <p>(Getters are included here for design-time unit testing.)
 */

public class SolutionDescription extends RootResource
        implements ISolutionDescription 
{

    protected Hashtable projects;
    protected ISolutionBuildSpec buildSpec;

public SolutionDescription(IRootResourceToken token, boolean doPopulate) {
    super(token, doPopulate);
    // A null token is replaced by a fresh solution token with no index, object or version. This
    // way getServerIndex and setName do not meet a null token.
    if (token == null) {
        this.token = RootResourceToken.newSolution(null, null, null);
    }
    this.projects = new Hashtable(2);
    this.buildSpec = new SolutionBuildSpec();    
}

/**
 The Project must have been registered in the running configuration/workbench.
 */

public void addProject(IRootResourceToken token) {
    // Keyed by token name, so a second token with the same name replaces the first. A token with a
    // null name throws NullPointerException.
    this.projects.put(token.getName(), token);
    this.dirty = true;
}

/**
 *@return the build spec for this Solution
 */
public ISolutionBuildSpec getBuildSpec() {
    return buildSpec;
}

/**
  *answers the project corresponding to name.
  *
  *return null if not found
 */
public IRootResourceToken getProject(String aName) {

    return (IRootResourceToken)(this.projects.get(aName));
}

/**
 *
 *Answer all projects in this configuration.
 *
 * answer empty list if no projects are in this Solution.
 */

public Hashtable getProjects() {
    // The live table. Edits through it do not mark the description dirty.
    return this.projects;
}

/**
 Reflect the deletion of a Project from the running configuration
 */

public void removeProject(String projName) {

    // Dirty is set even when no project had that name.
    this.projects.remove(projName);
    this.dirty = true;
}

public void setBuildSpec(ISolutionBuildSpec buildSpec) {
    Assert.isLegal(buildSpec != null);
    this.buildSpec = buildSpec;  
    this.dirty = true;
}

void setProjects(Hashtable projects) {
    Assert.isLegal(projects != null);
    this.projects = projects;
    this.dirty = true;
}
}
