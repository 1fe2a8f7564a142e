package com.ibm.itp.core.utils;

import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.common.SubProgressMonitor;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages and progress accounting of the core.
 * <p>
 * Messages come from the bundle com.ibm.itp.core.utils.messages; {0}, {1}... in a message are
 * replaced by the arguments given to bind. An operation's progress is counted in
 * <code>totalWork</code> ticks, <code>opWork</code> of them for the operation itself and
 * <code>buildWork</code> for the build that ends it: totalWork == opWork + buildWork.
 */
public class Policy {
	private static final String BUNDLE_NAME = "com.ibm.itp.core.utils.messages"; //$NON-NLS-1$
	private static ResourceBundle bundle;

	public static int totalWork = 10000;
	public static int opWork;
	public static int buildWork;

	static {
		setupAutoBuildProgress(true);
	}

/**
 * Returns the message for the given key with {i} replaced by args[i]. A placeholder without an
 * argument is left out. An unknown key gives "!key!".
 */
public static String bind(String key, String[] args) {
	String message;
	try {
		message = getBundle().getString(key);
	} catch (MissingResourceException e) {
		return "!" + key + "!"; //$NON-NLS-1$ //$NON-NLS-2$
	}
	StringBuffer result = new StringBuffer(message.length() + 20);
	int length = message.length();
	for (int i = 0; i < length; i++) {
		char c = message.charAt(i);
		int close = c == '{' ? message.indexOf('}', i) : -1;
		if (close > i + 1) {
			try {
				int index = Integer.parseInt(message.substring(i + 1, close));
				if (args != null && index >= 0 && index < args.length && args[index] != null)
					result.append(args[index]);
				i = close;
				continue;
			} catch (NumberFormatException e) {
				// not a placeholder; copy the brace
			}
		}
		result.append(c);
	}
	return result.toString().trim();
}
private static synchronized ResourceBundle getBundle() {
	if (bundle == null)
		bundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault(), Policy.class.getClassLoader());
	return bundle;
}
/**
 * Returns the given monitor, or a monitor that shows nothing when it is null.
 */
public static IProgressMonitor monitorFor(IProgressMonitor monitor) {
	return monitor == null ? new NullMonitor() : monitor;
}
/**
 * Reloads the messages for the current default locale.
 */
public static synchronized void relocalize() {
	ResourceBundle.clearCache(Policy.class.getClassLoader());
	bundle = null;
}
/**
 * Splits an operation's ticks between the operation and its build: a quarter goes to the build
 * when the workbench builds automatically, a twentieth (change notification) when it does not.
 */
public static void setupAutoBuildProgress(boolean autoBuild) {
	buildWork = autoBuild ? totalWork / 4 : totalWork / 20;
	opWork = totalWork - buildWork;
}
/**
 * Returns a monitor that uses the given number of ticks of the given monitor.
 */
public static IProgressMonitor subMonitorFor(IProgressMonitor monitor, int ticks) {
	return new SubProgressMonitor(monitorFor(monitor), ticks);
}
/**
 * Returns a monitor that uses the given number of ticks of the given monitor, with the given
 * SubProgressMonitor style.
 */
public static IProgressMonitor subMonitorFor(IProgressMonitor monitor, int ticks, int style) {
	return new SubProgressMonitor(monitorFor(monitor), ticks, style);
}

/**
 * A monitor that shows nothing; it only remembers whether it was canceled.
 */
private static class NullMonitor implements IProgressMonitor {
	private boolean canceled;
	public void beginTask(String name, int totalWork) {
	}
	public void done() {
	}
	public void internalWorked(double work) {
	}
	public boolean isCanceled() {
		return canceled;
	}
	public void setCanceled(boolean value) {
		canceled = value;
	}
	public void setTaskName(String name) {
	}
	public void subTask(String name) {
	}
	public void worked(int work) {
	}
}
}
