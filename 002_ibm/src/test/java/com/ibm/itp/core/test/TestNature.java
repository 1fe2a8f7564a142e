package com.ibm.itp.core.test;

import com.ibm.itp.core.api.resources.IProject;
import com.ibm.itp.core.api.resources.IProjectNature;

/** The nature the test plug-in contributes; counts its configure calls. */
public class TestNature implements IProjectNature {
	static int configured;
	private IProject project;

	public void configure() {
		configured++;
	}

	public void deconfigure() {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
