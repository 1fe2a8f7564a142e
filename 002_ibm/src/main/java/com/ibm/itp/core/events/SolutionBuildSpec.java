package com.ibm.itp.core.events;

import com.ibm.itp.common.Assert;
import com.ibm.itp.core.api.events.IProjectBuildSpec;
import com.ibm.itp.core.api.events.ISolutionBuildSpec;
import com.ibm.itp.core.resources.ModelObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The build spec of a solution: the order in which its projects are built and
 * build specs for single projects, keyed by project name, that a solution build
 * uses in place of the project's own. The order is stored as one string, the
 * project names separated by '/', a character no resource name may contain.
 */
public class SolutionBuildSpec extends ModelObject implements ISolutionBuildSpec, Cloneable {
	protected String[] buildOrder = new String[0];
	protected Hashtable projectSpecs = new Hashtable(5);

	public SolutionBuildSpec() {
		super();
	}

	/**
	 * The clone has its own order and project specs.
	 */
	public Object clone() {
		SolutionBuildSpec result = (SolutionBuildSpec) super.clone();
		if (result == null)
			return null;
		result.buildOrder = buildOrder.clone();
		result.projectSpecs = new Hashtable(projectSpecs.size() * 2 + 1);
		for (Enumeration e = projectSpecs.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			ProjectBuildSpec spec = (ProjectBuildSpec) projectSpecs.get(name);
			result.projectSpecs.put(name, spec.clone());
		}
		return result;
	}

	public String[] getBuildOrder() {
		return buildOrder.clone();
	}

	/**
	 * Returns the build order as stored: "a/b/c" for the order a, b, c.
	 */
	public String getOrderString() {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < buildOrder.length; i++) {
			if (i > 0)
				result.append('/');
			result.append(buildOrder[i]);
		}
		return result.toString();
	}

	public IProjectBuildSpec getProjectSpec(String projectName) {
		return (IProjectBuildSpec) projectSpecs.get(projectName);
	}

	public Hashtable getProjectSpecs() {
		return projectSpecs;
	}

	public void setBuildOrder(String[] value) {
		Assert.isLegal(value != null);
		buildOrder = value.clone();
	}

	/**
	 * Sets the build order from its stored form (see getOrderString).
	 */
	public void setBuildOrder(String value) {
		StringTokenizer tokens = new StringTokenizer(value, "/"); //$NON-NLS-1$
		String[] order = new String[tokens.countTokens()];
		for (int i = 0; i < order.length; i++)
			order[i] = tokens.nextToken();
		buildOrder = order;
	}

	/**
	 * A null spec removes the project's spec. The spec takes the project's name,
	 * which is what keys it when the solution description is read back.
	 */
	public void setProjectSpec(String projectName, IProjectBuildSpec projectSpec) {
		if (projectSpec == null) {
			projectSpecs.remove(projectName);
			return;
		}
		((ProjectBuildSpec) projectSpec).setName(projectName);
		projectSpecs.put(projectName, projectSpec);
	}

	public void setProjectSpecs(Hashtable value) {
		Assert.isLegal(value != null);
		projectSpecs = value;
	}
}
