package com.ibm.itp.core.api.events;

import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.core.api.plugins.IConfigurationElement;
import com.ibm.itp.core.api.plugins.IExecutableExtension;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IProject;
import com.ibm.itp.core.events.InternalBuilder;

/**
 * Base class for builders that are created as executable extensions. The accessors below are
 * final, so subclasses cannot change how command, project and built state are taken from
 * InternalBuilder.
 */
public abstract class BaseBuilder
	extends InternalBuilder
	implements IExecutableExtension {
protected BaseBuilder() {
	super();
}
/**
 * Subclasses of {@link BaseBuilder} must implement this method to participate in builds
 * of projects. The <code>delta</code> describes the changes to build, the
 * <code>kind</code> parameter indicates the kind of build, and the
 * <code>monitor</code> parameter lets the builder report progress.
 */
protected abstract void build(IResourceDelta delta, int kind, IProgressMonitor monitor) throws CoreException;
/**
 * Forgets the state of the last build.
 */
public final void forgetLastBuiltState() {
	// Final so a subclass cannot skip the inherited reset.
	super.forgetLastBuiltState();
}
/**
 * Returns this builder's command.
 */
public final ICommand getCommand() {
	return super.getCommand();
}
/**
 * Returns this builder's project.
 */
public final IProject getProject() {
	return super.getProject();
}
/**
 * Subclasses of {@link BaseBuilder} may override this method to accept the
 * initialization data attached to the builder in the extension markup.
 * The default implementation does nothing.
 */
public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException {
}
/**
 * Hook for subclasses to run after initialization. The default implementation
 * does nothing.
 */
protected void startupOnInitialize() {
}
}
