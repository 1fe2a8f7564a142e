package com.ibm.itp.core.events;

import com.ibm.itp.common.Assert;
import com.ibm.itp.core.api.events.ICommand;
import com.ibm.itp.core.api.events.IProjectBuildSpec;
import com.ibm.itp.core.resources.ModelObject;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The build spec of a project: its build targets keyed by target name. Each target
 * holds build commands and a trigger mask that selects the build kinds it runs for.
 * The commands set through the IProjectBuildSpec API form the target named "default",
 * which runs for every kind of build.
 */
public class ProjectBuildSpec extends ModelObject implements IProjectBuildSpec, Cloneable {
	public static final String DEFAULT_TARGET = "default"; //$NON-NLS-1$

	protected Hashtable targets = new Hashtable(5);

	public ProjectBuildSpec() {
		super();
	}

	/**
	 * The clone has its own targets and commands, so changing it leaves this spec untouched.
	 */
	public Object clone() {
		ProjectBuildSpec result = (ProjectBuildSpec) super.clone();
		if (result == null)
			return null;
		result.targets = new Hashtable(targets.size() * 2 + 1);
		for (Enumeration e = targets.elements(); e.hasMoreElements();) {
			BuildTarget target = (BuildTarget) ((BuildTarget) e.nextElement()).clone();
			ICommand[] commands = target.getCommands();
			for (int i = 0; i < commands.length; i++)
				commands[i] = (ICommand) ((BuildCommand) commands[i]).clone();
			target.setCommands(commands);
			result.targets.put(target.getName(), target);
		}
		return result;
	}

	public ICommand[] getCommands() {
		BuildTarget target = (BuildTarget) targets.get(DEFAULT_TARGET);
		return target == null ? new ICommand[0] : target.getCommands();
	}

	public Hashtable getTargets() {
		return targets;
	}

	public ICommand newCommand() {
		return new BuildCommand();
	}

	public void setCommands(ICommand[] commands) {
		Assert.isLegal(commands != null);
		targets.put(DEFAULT_TARGET, new BuildTarget(DEFAULT_TARGET, commands.clone()));
	}

	public void setTargets(Hashtable value) {
		Assert.isLegal(value != null);
		targets = value;
	}
}
