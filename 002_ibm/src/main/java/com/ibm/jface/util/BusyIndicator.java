package com.ibm.jface.util;

/**
 * Shows a busy state (for example a busy cursor) while a runnable runs.
 * The shared instance is set by <code>JFace.startup</code>; without one the
 * runnable simply runs.
 */
public abstract class BusyIndicator {
	private static BusyIndicator fgInstance;

/**
 * Returns the shared busy indicator, or <code>null</code>.
 */
public static BusyIndicator getInstance() {
	return fgInstance;
}
/**
 * Sets the shared busy indicator; <code>null</code> removes it.
 */
public static void setInstance(BusyIndicator instance) {
	fgInstance= instance;
}
/**
 * Runs the runnable, showing the busy state of the shared indicator meanwhile.
 */
public static void showWhile(Runnable runnable) {
	BusyIndicator instance= fgInstance;
	if (instance == null)
		runnable.run();
	else
		instance.basicShowWhile(runnable);
}
/**
 * Runs the runnable while showing the busy state.
 */
protected abstract void basicShowWhile(Runnable runnable);
}
