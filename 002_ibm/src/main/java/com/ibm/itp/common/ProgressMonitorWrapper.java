package com.ibm.itp.common;

/**
 * A progress monitor that hands every call on to another progress monitor. Subclasses override
 * the calls they treat differently.
 */
public abstract class ProgressMonitorWrapper implements IProgressMonitor {
	/**
	 * The monitor that calls are handed on to.
	 */
	protected IProgressMonitor fProgressMonitor;

protected ProgressMonitorWrapper(IProgressMonitor monitor) {
	Assert.isNotNull(monitor);
	fProgressMonitor = monitor;
}
public void beginTask(String name, int totalWork) {
	fProgressMonitor.beginTask(name, totalWork);
}
public void done() {
	fProgressMonitor.done();
}
/**
 * Returns the monitor that this one hands its calls on to.
 */
public IProgressMonitor getWrappedProgressMonitor() {
	return fProgressMonitor;
}
public void internalWorked(double work) {
	fProgressMonitor.internalWorked(work);
}
public boolean isCanceled() {
	return fProgressMonitor.isCanceled();
}
public void setCanceled(boolean value) {
	fProgressMonitor.setCanceled(value);
}
public void setTaskName(String name) {
	fProgressMonitor.setTaskName(name);
}
public void subTask(String name) {
	fProgressMonitor.subTask(name);
}
public void worked(int work) {
	fProgressMonitor.worked(work);
}
}
