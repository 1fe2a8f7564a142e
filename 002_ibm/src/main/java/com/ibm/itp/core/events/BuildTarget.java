/*
 * Groups an ordered array of build commands under a name, with a trigger bit mask that decides
 * which triggers run the target. The array is never null, because a null argument becomes an empty
 * array, which isBlank reports as blank. Two targets are equal when their names, their masks and
 * their commands, compared pairwise in order, all match.
 */
package com.ibm.itp.core.events;

import com.ibm.itp.core.api.events.ICommand;
import com.ibm.itp.core.resources.ModelObject;
import com.ibm.itp.core.utils.ArrayEnumeration;

import java.util.Enumeration;

public class BuildTarget extends ModelObject {
	public BuildTarget() {
		this(null, null);
	}

	public BuildTarget(String name) {
		this(name, null);
	}

	public BuildTarget(String name, ICommand[] commands) {
		super(name);
		setCommands(commands);
	}

	// all trigger bits set by default
	protected int triggerMask= -1;

	protected ICommand[] commands;

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof BuildTarget)) {
			return false;
		}
		BuildTarget target= (BuildTarget) object;
		if (getName() == null ? target.getName() == null : getName().equals(target.getName())) {
			if (getTriggerMask() == target.getTriggerMask()) {
				Enumeration commands1= new ArrayEnumeration(getCommands());
				Enumeration commands2= new ArrayEnumeration(target.getCommands());
				// Walks both arrays in step, casting each element to BuildCommand, so the commands
				// must be of that type.
				while (commands1.hasMoreElements() && commands2.hasMoreElements()) {
					BuildCommand command1= (BuildCommand) commands1.nextElement();
					BuildCommand command2= (BuildCommand) commands2.nextElement();
					if (!command1.equals(command2)) {
						return false;
					}
				}
				// Equal only if both arrays ran out together; three commands against two leaves
				// one unread, giving false.
				return !(commands1.hasMoreElements() || commands2.hasMoreElements());
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public ICommand[] getCommands() {
		// Callers get a copy of the array, so replacing entries never changes this target; the
		// command objects are shared.
		return commands.clone();
	}

	public int getTriggerMask() {
		return triggerMask;
	}

	public int hashCode() {
		// Equal targets share both name and mask, so this sum agrees with equals.
		return (getName() == null ? 0 : getName().hashCode()) + triggerMask;
	}

	public boolean isBlank() {
		if (commands.length == 0) {
			return true;
		} else {
			return false;
		}
	}

	boolean runOnTrigger(int trigger) {
		// Any overlapping bit runs the target: mask 5 with trigger 4 gives 4, true, while trigger
		// 2 gives 0, false.
		if ((trigger & triggerMask) != 0) {
			return true;
		} else {
			return false;
		}
	}

	public void setCommands(ICommand[] value) {
		commands= value == null ? new ICommand[0] : value;
	}

	public void setTriggerMask(int value) {
		triggerMask= value;
	}
}
