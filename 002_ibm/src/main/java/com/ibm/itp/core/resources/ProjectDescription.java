/*
 * Keeps a project's resource mappings, keyed by mapping name, and its build spec on top of the
 * token and sync state of RootResource. Every mutator sets the inherited dirty flag. Readers get
 * copies: getMappings returns cloned mappings, and clearLocalInfo clones the description and
 * rebuilds its mapping table with local locations cleared.
 */
package com.ibm.itp.core.resources;

import com.ibm.itp.common.Assert;
import com.ibm.itp.core.api.events.IProjectBuildSpec;
import com.ibm.itp.core.api.resources.IProjectDescription;
import com.ibm.itp.core.api.resources.IResourceMapping;
import com.ibm.itp.core.api.resources.IRootResourceToken;
import com.ibm.itp.core.events.ProjectBuildSpec;

import java.util.Enumeration;
import java.util.Hashtable;

public class ProjectDescription extends RootResource implements IProjectDescription {
	protected Hashtable mappings;
	protected IProjectBuildSpec buildSpec;
public ProjectDescription(IRootResourceToken token, boolean inSync) {
	super(token, inSync);
	// A null token is replaced by a new project token, so the description always has one after
	// construction.
	if (token == null)
		this.token = RootResourceToken.newProject(null, null, null);
	mappings = new Hashtable(2);
	buildSpec = new ProjectBuildSpec();
}
/**
 * A mapping whose name is already present replaces the stored one.
 */
public void addMapping(IResourceMapping mapping) {
	mappings.put(mapping.getName(), mapping);
	dirty = true;
}
/**
 * Returns a copy of this <code>ProjectDescription</code> whose mappings
 * have their local locations cleared.
 */
public ProjectDescription clearLocalInfo() {
	ProjectDescription result = (ProjectDescription)this.clone();
	// The clone gets its own table, and each mapping is cloned before setLocalLocation, so this
	// description's mappings are left unchanged.
	result.mappings = new Hashtable(mappings.size() + 1);
	Enumeration mappingNames = mappings.keys();
	while (mappingNames.hasMoreElements()) {
		String mappingName = (String)mappingNames.nextElement();
		ResourceMapping mapping = (ResourceMapping)((ResourceMapping)getMapping(mappingName)).clone();
		mapping.setLocalLocation(null);
		result.addMapping(mapping);
	}
	return result;
}
public IProjectBuildSpec getBuildSpec() {
	return buildSpec;
}
public IResourceMapping getMapping(String linkName) {
	return (IResourceMapping) mappings.get(linkName);
}
/**
 * Edits to the returned table or its mappings do not reach this description; use addMapping or
 * removeMapping.
 */
public Hashtable getMappings() {
	Hashtable result = new Hashtable(mappings.size() + 1);
	Enumeration keys = mappings.keys();
	while (keys.hasMoreElements()) {
		String key = (String) keys.nextElement();
		ResourceMapping mapping = (ResourceMapping)mappings.get(key);
		result.put(key, mapping.clone());
	}
	return result;
}
public void removeMapping(String mappingName) {
	mappings.remove(mappingName);
	dirty = true;
}
public void setBuildSpec(IProjectBuildSpec newBuildSpec) {
	Assert.isLegal(newBuildSpec != null);
	buildSpec = newBuildSpec;
	dirty = true;
}
/**
 * The table is stored as given, without copying.
 */
void setMappings(Hashtable newMappings) {
	Assert.isLegal(newMappings != null);
	this.mappings = newMappings;
	dirty = true;
}
}
