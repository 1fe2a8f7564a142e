package com.ibm.itp.core.events;

import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.core.api.events.ICommand;
import com.ibm.itp.core.api.events.IResourceDelta;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IProject;
import com.ibm.itp.core.watson.ElementTree;

/**
 * The part of a builder that the build manager drives: the command and project
 * it runs for, and the tree it last built, from which the next delta is computed.
 */
public abstract class InternalBuilder {
	private ICommand command;
	private IProject project;
	private ElementTree lastBuiltTree;

	protected InternalBuilder() {
		super();
	}

	/**
	 * Runs the builder. A null delta means there is no last built state, that is,
	 * a full build.
	 */
	protected abstract void build(IResourceDelta delta, int kind, IProgressMonitor monitor) throws CoreException;

	/**
	 * Forgets the state of the last build, so the next build is a full build.
	 */
	public void forgetLastBuiltState() {
		lastBuiltTree = null;
	}

	public ICommand getCommand() {
		return command;
	}

	ElementTree getLastBuiltTree() {
		return lastBuiltTree;
	}

	public IProject getProject() {
		return project;
	}

	void setCommand(ICommand value) {
		command = value;
	}

	void setLastBuiltTree(ElementTree value) {
		lastBuiltTree = value;
	}

	void setProject(IProject value) {
		project = value;
	}

	/**
	 * Called once after the builder has been created and given its command and project.
	 */
	protected void startupOnInitialize() {
	}
}
