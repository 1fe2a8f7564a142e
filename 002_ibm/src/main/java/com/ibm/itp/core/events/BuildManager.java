package com.ibm.itp.core.events;

import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.common.OperationCanceledException;
import com.ibm.itp.core.api.events.ICommand;
import com.ibm.itp.core.api.events.IResourceDelta;
import com.ibm.itp.core.api.plugins.IConfigurationElement;
import com.ibm.itp.core.api.plugins.IExtension;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IContainer;
import com.ibm.itp.core.api.resources.IProject;
import com.ibm.itp.core.api.resources.IResource;
import com.ibm.itp.core.api.resources.IResourceConstants;
import com.ibm.itp.core.api.resources.ISolution;
import com.ibm.itp.core.api.resources.IStatusConstants;
import com.ibm.itp.core.resources.MultiStatus;
import com.ibm.itp.core.resources.Project;
import com.ibm.itp.core.resources.ProjectInfo;
import com.ibm.itp.core.resources.Solution;
import com.ibm.itp.core.resources.Status;
import com.ibm.itp.core.resources.Workbench;
import com.ibm.itp.core.utils.Policy;
import com.ibm.itp.core.watson.ElementTree;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs the builders named in build specs. A build command names a builder, an
 * extension of the core plugin's "builders" point whose first configuration element
 * gives the class (attribute "run", a subclass of BaseBuilder). One builder instance
 * is kept per project and builder name (ProjectInfo builders); it remembers the tree
 * it last built, and its next build gets the delta from that tree. A builder with no
 * last built state gets a full build (kind 6) with a null delta. An auto build (kind 9)
 * skips a builder when nothing in its project changed.
 * <p>
 * Last built trees read back from disk wait in the project's session property
 * Project.buildMapName (builder name to tree) until their builder is created.
 */
public class BuildManager {
	protected Workbench workbench;

	public BuildManager(Workbench workbench) {
		this.workbench = workbench;
	}

	/**
	 * Builds every open solution.
	 */
	public void build(int kind, IProgressMonitor monitor) throws CoreException {
		monitor = Policy.monitorFor(monitor);
		try {
			Vector solutions = new Vector(5);
			for (Enumeration e = workbench.solutions(); e.hasMoreElements();) {
				ISolution solution = (ISolution) e.nextElement();
				if (solution.isOpen())
					solutions.addElement(solution);
			}
			monitor.beginTask("Building", solutions.size() * 100); //$NON-NLS-1$
			MultiStatus status = new MultiStatus("Problems occurred while building"); //$NON-NLS-1$
			for (int i = 0; i < solutions.size(); i++)
				basicBuild((Solution) solutions.elementAt(i), kind, Policy.subMonitorFor(monitor, 100), status);
			if (!status.isOK())
				throw new CoreException(status);
		} finally {
			monitor.done();
		}
	}

	/**
	 * Builds one project.
	 */
	public void build(IProject project, int kind, IProgressMonitor monitor) throws CoreException {
		monitor = Policy.monitorFor(monitor);
		try {
			monitor.beginTask("Building " + project.getFullPath(), 100); //$NON-NLS-1$
			MultiStatus status = new MultiStatus("Problems occurred while building"); //$NON-NLS-1$
			basicBuild((Project) project, kind, Policy.subMonitorFor(monitor, 100), status);
			if (!status.isOK())
				throw new CoreException(status);
		} finally {
			monitor.done();
		}
	}

	/**
	 * Builds the projects of a solution: first those named in its build order, then the others.
	 */
	public void build(ISolution solution, int kind, IProgressMonitor monitor) throws CoreException {
		monitor = Policy.monitorFor(monitor);
		try {
			monitor.beginTask("Building " + solution.getFullPath(), 100); //$NON-NLS-1$
			MultiStatus status = new MultiStatus("Problems occurred while building"); //$NON-NLS-1$
			basicBuild((Solution) solution, kind, Policy.subMonitorFor(monitor, 100), status);
			if (!status.isOK())
				throw new CoreException(status);
		} finally {
			monitor.done();
		}
	}

	protected void basicBuild(Solution solution, int kind, IProgressMonitor monitor, MultiStatus status) throws CoreException {
		try {
			Vector projects = new Vector(10);
			Hashtable names = new Hashtable(10);
			String[] order = solution.getDescription() == null ? new String[0] : solution.getDescription().getBuildSpec().getBuildOrder();
			for (int i = 0; i < order.length; i++) {
				IProject project = solution.getProject(order[i]);
				if (project.exists() && names.put(order[i], project) == null)
					projects.addElement(project);
			}
			for (Enumeration e = solution.members(); e.hasMoreElements();) {
				IResource member = (IResource) e.nextElement();
				if (member.getType() == IResourceConstants.R_PROJECT && names.put(member.getName(), member) == null)
					projects.addElement(member);
			}
			monitor.beginTask("", Math.max(1, projects.size())); //$NON-NLS-1$
			for (int i = 0; i < projects.size(); i++)
				basicBuild((Project) projects.elementAt(i), kind, Policy.subMonitorFor(monitor, 1), status);
		} finally {
			monitor.done();
		}
	}

	/**
	 * Runs the commands of every target of the project's build spec whose trigger mask
	 * matches the kind. Failures of single builders are added to the status and the
	 * other builders still run; a cancel stops the build.
	 */
	protected void basicBuild(Project project, int kind, IProgressMonitor monitor, MultiStatus status) throws CoreException {
		try {
			if (!project.exists() || !project.isOpen())
				return;
			ProjectBuildSpec spec = getBuildSpec(project);
			Vector commands = new Vector(5);
			if (spec != null) {
				Hashtable targets = spec.getTargets();
				for (Enumeration e = sortedNames(targets); e.hasMoreElements();) {
					BuildTarget target = (BuildTarget) targets.get(e.nextElement());
					if (!target.runOnTrigger(kind))
						continue;
					ICommand[] targetCommands = target.getCommands();
					for (int i = 0; i < targetCommands.length; i++)
						commands.addElement(targetCommands[i]);
				}
			}
			monitor.beginTask("", Math.max(1, commands.size())); //$NON-NLS-1$
			for (int i = 0; i < commands.size(); i++) {
				if (monitor.isCanceled())
					throw new OperationCanceledException();
				ICommand command = (ICommand) commands.elementAt(i);
				IProgressMonitor sub = Policy.subMonitorFor(monitor, 1);
				try {
					InternalBuilder builder = getBuilder(project, command);
					builder.setCommand(command);
					ElementTree lastBuiltTree = builder.getLastBuiltTree();
					IResourceDelta delta = null;
					int buildKind = kind;
					if (kind == IResourceConstants.B_FULL_BUILD || lastBuiltTree == null) {
						buildKind = IResourceConstants.B_FULL_BUILD;
					} else {
						delta = ResourceDelta.computeDelta(workbench, lastBuiltTree, workbench.getElementTree(), project.getFullPath(), false);
						if (kind == IResourceConstants.B_AUTO_BUILD && delta.getKind() == 0)
							continue;
					}
					builder.build(delta, buildKind, sub);
					// what the builder changed itself belongs to the state it has built
					builder.setLastBuiltTree(freezeTree());
				} catch (CoreException e) {
					status.addStatus(e.getStatus());
				} catch (OperationCanceledException e) {
					throw e;
				} catch (RuntimeException e) {
					String message = "Builder " + command.getBuilderName() + " failed on " + project.getFullPath(); //$NON-NLS-1$ //$NON-NLS-2$
					status.addStatus(new Status(IStatusConstants.BUILD_FAILED, project.getFullPath(), message, e));
				} finally {
					sub.done();
				}
			}
		} finally {
			monitor.done();
		}
	}

	/**
	 * Called before a project or solution closes: its builder instances are dropped,
	 * their last built trees having been saved with the project.
	 */
	public void closing(IResource target) {
		forgetBuilders(target);
	}

	/**
	 * Returns the table of last built trees (builder name to tree) to be saved with the
	 * project: those of its builder instances and those read back and not yet taken
	 * by an instance.
	 */
	public Hashtable createBuilderMap(Project project) {
		Hashtable result = new Hashtable(10);
		try {
			Hashtable restored = (Hashtable) project.getSessionProperty(Project.buildMapName);
			if (restored != null) {
				for (Enumeration e = restored.keys(); e.hasMoreElements();) {
					Object name = e.nextElement();
					result.put(name, restored.get(name));
				}
			}
		} catch (CoreException e) {
			// no session properties: only the instances count
		}
		ProjectInfo info = (ProjectInfo) workbench.getResourceInfo(project.getFullPath(), false, false);
		Hashtable builders = info == null ? null : info.getBuilders();
		if (builders != null) {
			for (Enumeration e = builders.keys(); e.hasMoreElements();) {
				String name = (String) e.nextElement();
				ElementTree tree = ((InternalBuilder) builders.get(name)).getLastBuiltTree();
				if (tree == null)
					result.remove(name);
				else
					result.put(name, tree);
			}
		}
		return result;
	}

	public void deleting(IResource target) {
		forgetBuilders(target);
	}

	/**
	 * Drops the builder instances of the given project, or of every project of the given solution.
	 */
	protected void forgetBuilders(IResource target) {
		if (target.getType() == IResourceConstants.R_PROJECT) {
			ProjectInfo info = (ProjectInfo) workbench.getResourceInfo(target.getFullPath(), false, false);
			if (info != null)
				info.setBuilders(null);
			return;
		}
		if (target.getType() != IResourceConstants.R_SOLUTION)
			return;
		try {
			for (Enumeration e = ((IContainer) target).members(); e.hasMoreElements();)
				forgetBuilders((IResource) e.nextElement());
		} catch (CoreException e) {
			// a solution that is gone has no builders left
		}
	}

	/**
	 * Makes the current tree immutable, stacks a new working tree on it, and returns it.
	 */
	protected ElementTree freezeTree() {
		ElementTree tree = workbench.getElementTree();
		if (!tree.isImmutable()) {
			tree.immutable();
			workbench.newWorkingTree();
		}
		return tree;
	}

	/**
	 * Returns the builder instance for the command's builder on the project, creating it
	 * on first use.
	 */
	protected InternalBuilder getBuilder(Project project, ICommand command) throws CoreException {
		ProjectInfo info = (ProjectInfo) workbench.getResourceInfo(project.getFullPath(), false, false);
		Hashtable builders = info.getBuilders();
		if (builders == null) {
			builders = new Hashtable(5);
			info.setBuilders(builders);
		}
		String name = command.getBuilderName();
		InternalBuilder builder = (InternalBuilder) builders.get(name);
		if (builder != null)
			return builder;
		builder = instantiateBuilder(project, name);
		builder.setProject(project);
		builder.setCommand(command);
		Hashtable restored = (Hashtable) project.getSessionProperty(Project.buildMapName);
		if (restored != null)
			builder.setLastBuiltTree((ElementTree) restored.remove(name));
		builder.startupOnInitialize();
		builders.put(name, builder);
		return builder;
	}

	/**
	 * The spec a solution holds for the project takes the place of the project's own.
	 */
	protected ProjectBuildSpec getBuildSpec(Project project) {
		Solution solution = (Solution) project.getSolution();
		if (solution.getDescription() != null) {
			ProjectBuildSpec spec = (ProjectBuildSpec) solution.getDescription().getBuildSpec().getProjectSpec(project.getName());
			if (spec != null)
				return spec;
		}
		return project.getDescription() == null ? null : (ProjectBuildSpec) project.getDescription().getBuildSpec();
	}

	protected InternalBuilder instantiateBuilder(Project project, String builderName) throws CoreException {
		IExtension extension = workbench.getPluginRegistry().getExtension("com.ibm.itp.core", "builders", builderName); //$NON-NLS-1$ //$NON-NLS-2$
		if (extension == null) {
			String message = "Builder " + builderName + " is not installed"; //$NON-NLS-1$ //$NON-NLS-2$
			throw new CoreException(IStatusConstants.BUILD_FAILED, project.getFullPath(), message, null);
		}
		IConfigurationElement[] configs = extension.getConfigurationElements();
		if (configs.length < 1) {
			String message = "Builder " + builderName + " names no class"; //$NON-NLS-1$ //$NON-NLS-2$
			throw new CoreException(IStatusConstants.BUILD_FAILED, project.getFullPath(), message, null);
		}
		try {
			return (InternalBuilder) configs[0].createExecutableExtension("run"); //$NON-NLS-1$
		} catch (ClassCastException e) {
			String message = "Builder " + builderName + " is not a BaseBuilder"; //$NON-NLS-1$ //$NON-NLS-2$
			throw new CoreException(IStatusConstants.BUILD_FAILED, project.getFullPath(), message, e);
		}
	}

	public void opening(IResource target) {
	}

	/**
	 * Hands the last built trees read back from disk (builder name to tree) to the
	 * project; each builder takes its tree when it is created.
	 */
	public void setBuilderMap(Project project, Hashtable builderTrees) throws CoreException {
		project.setSessionProperty(Project.buildMapName, builderTrees);
	}

	public void shutdown() {
	}

	/**
	 * Returns the keys of the table in ascending order, so targets run in a fixed order.
	 */
	protected Enumeration sortedNames(Hashtable table) {
		String[] names = new String[table.size()];
		int i = 0;
		for (Enumeration e = table.keys(); e.hasMoreElements();)
			names[i++] = (String) e.nextElement();
		java.util.Arrays.sort(names);
		Vector result = new Vector(names.length);
		for (i = 0; i < names.length; i++)
			result.addElement(names[i]);
		return result.elements();
	}

	public void startup() {
	}
}
