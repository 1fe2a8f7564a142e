package com.ibm.itp.core.api.events;

/**
 * Describes the build spec of a project.
 */

public interface IProjectBuildSpec {
/**
 * Returns this project's build command array.
 */
ICommand[] getCommands();
/**
 * Creates a new build command object.
 */
ICommand newCommand();
/**
 * Sets this project's build command array
 */
void setCommands(ICommand[] commands);
}
