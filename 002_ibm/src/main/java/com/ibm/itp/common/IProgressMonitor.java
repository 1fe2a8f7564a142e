package com.ibm.itp.common;

/**
 * <code>IProgressMonitor</code> is the general protocol for objects that monitor the progress of an operation and service cancellation requests from
 * the user.
 * <p>
 * Clients should use the Operation class to have progress monitors implemented for the UI target platform on which they'll run.
 */
public interface IProgressMonitor {
/**
 * Pass this as totalWork to beginTask when the amount of work cannot be known in advance. The
 * worked calls report increments, not totals: with totalWork 100, three calls to worked(10) mean
 * 30 units are done. The NullProgressMonitor used by Operation ignores every one of these calls
 * and never reports itself canceled.
 */
public final static int UNKNOWN = -1;
/**
 * Notifies that the main task is beginning.  This must only be called once on a given progress monitor instance.
 *
 * @param  name  name (or description) of the main task
 * @param  totalWork  the total number of work units into which the main task is been subdivided; 
 * UNKNOWN if totalWork cannot be easily determined.
 */
public void beginTask(String name, int totalWork);
/**
 * Notifies that the work is done; that is, either the main task is completed or the user canceled it.
 * This method may be called more than once (implementations should be prepared to handle this case).
 */
public void done();
/**
 * Needed for internal Operation use; 
 * do not use for clients (except implementers of this interface.)
 */
public void internalWorked(double work);
/**
 * Reports whether cancellation of this progress monitor was requested by a call to the setCanceled method.
 * This method should be used by the running thread from time to time to check whether this progress monitor has been asked to be canceled.
 */
public boolean isCanceled();
/**
 * Sets the cancel state of this progress monitor.
 *
 * @param  value  <code>true</code> if the main task is canceled, <code>false</code> otherwise
 */
public void setCanceled(boolean value);
/**
 * Post a task name.
 */
public void setTaskName(String name);
/**
 * Notifies that a subtask of the main task is beginning.
 * Subtasks are optional; the main task may not have subtasks.
 * This method should be called after beginTask and before any calls to the methods worked and done.
 *
 * @param  name  name (or description) of the subtask
 */
public void subTask(String name);
/**
 * Notifies that a given number of work units of the main task has been completed.
 * Note that this amount represents an installment, as opposed to a cumulative amount of work done to date.
 *
 * @param  work  the number of work units just completed
 */
public void worked(int work);
}
