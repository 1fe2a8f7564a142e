package com.ibm.itp.common;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A unit of work that takes an optional progress monitor.  Clients will use subclasses in which to put their
 * work.
 *
 * @see IProgressMonitor
 */
public abstract class Operation implements IOperation {
/**
 * Finder used when no operation context has been mapped to the current thread.
 */
static private IOperationContextFinder fgContextFinder;
/**
 * Operation contexts mapped by thread.
 */
static private Hashtable fgActiveOperationContexts = new Hashtable(7);
/**
 * Table of the listeners.
 */
static private Vector fgListeners;
/**
 * Internal flag that can be set when debugging operations.
 */
protected final static boolean DEBUG = false;
/**
 * An operation context that runs an operation without a progress monitor.  If a progress monitor is supplied to execute, then it has no effect.
 */
static public class NullOperationContext implements IOperationContext {
	/**
	 * This is the shared instance. Operation.internalRun and run(boolean, boolean) fall back to it
	 * when no context is supplied or found.
	 */
	static private NullOperationContext fgInstance = new NullOperationContext();
	static class ThreadContext extends Thread {
		IOperation fOperation;
		Throwable fThrowable;
		
		public ThreadContext(IOperation op) {
			this(op, "NullOperationContext-Thread");
		}
		
		protected ThreadContext(IOperation op, String name) {
			super(name);
			fOperation = op;
		}
		
		/**
		 * The worker records whatever it catches in fThrowable, so that execute can rethrow it on
		 * the caller's thread after the join.
		 */
		public void run() {
			try {
				fOperation.internalStart(NullProgressMonitor.getInstance());
			} catch (OperationCanceledException e) {
				// Cancellation and failure end the worker quietly. Only the caller sees them, when
				// execute rethrows them.
				fThrowable = e;
			} catch (OperationFailedException e) {
				fThrowable = e;
			} catch (RuntimeException e) {
				fThrowable = e;
				// Runtime exceptions and errors are recorded and also rethrown, so the worker
				// thread dies with them. The caller receives them wrapped in a
				// ForkedOperationError.
				throw e;
			} catch (Error e) {
				fThrowable = e;
				throw e;
			}
		}
		
		void sync() {
			boolean interrupted = false;
			while (true) {
				try {
					join();
					break;
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
			if (interrupted) Thread.currentThread().interrupt();
		}
	}
	NullOperationContext() {
	}
	static public NullOperationContext getInstance() {
		return fgInstance;
	}
	public void execute(IOperation op, IProgressMonitor pm, boolean fork, boolean allowCancel) throws OperationFailedException {
		// The fork case runs on a new thread, but the caller blocks until that thread ends, so the
		// call is still synchronous. In both branches the pm and allowCancel arguments are
		// ignored.
		if (fork) {
			// Run on a separate thread, wait for it and rethrow what it threw
			ThreadContext t = new ThreadContext(op);
			t.start();
			t.sync();
			Throwable throwable = t.fThrowable;
			if (throwable != null) {
				if (throwable instanceof OperationFailedException) {
					throw (OperationFailedException)throwable;
				} else if (throwable instanceof OperationCanceledException) {
					throw (OperationCanceledException)throwable;
				} else {
					// The wrapper is an Error, so callers that catch only Exception will not catch
					// unchecked failures from a forked run.
					throw new ForkedOperationError(throwable);
				}
			}
		} else {
			op.internalStart(NullProgressMonitor.getInstance());
		}
	}
}
/**
 * This error is thrown if the running operation throws an unchecked exception.
 */
static public class ForkedOperationError extends Error {
	private Throwable fThrowable;
	public ForkedOperationError(Throwable t) {
		fThrowable = t;
	}
	/**
	 * The text is rebuilt on every call and embeds the cause's full stack trace.
	 */
	public String getMessage() {
		StringWriter strOut = new StringWriter();
		PrintWriter out = new PrintWriter(strOut);
		out.println("Unhandled exception has occurred in forked operation thread.");
		fThrowable.printStackTrace(out);
		out.flush();
		return strOut.toString();
	}
}
/**
 * A progress monitor implementation that ignores all task information and is never canceled.
 */
static private class NullProgressMonitor implements IProgressMonitor {
	static private IProgressMonitor fgInstance = new NullProgressMonitor();
	NullProgressMonitor() {
	}
	public void beginTask(String name, int totalWork) {
	}
	public void setTaskName(String name) {
	}
	public void done() {
	}
	public boolean isCanceled() {
		return false;
	}
	public void setCanceled(boolean value) {
	}
	public void subTask(String name) {
	}
	public void worked(int work) {
	}
	public void internalWorked(double work) {
	}
	static public IProgressMonitor getInstance() {
		return fgInstance;
	}
}
/**
 * Adds an operation listener that is notified of all operations.  A listener is only added once.
 *
 * param l listener to be added
 */
static public synchronized void addListener(IOperationListener l) {
	// The Vector is created lazily. removeListener sets it back to null once the last listener is
	// removed, so null means there are no listeners.
	if (fgListeners == null) fgListeners = new Vector();
	// Vector.contains compares with equals, so equal listeners are registered only once.
	if (!fgListeners.contains(l)) fgListeners.addElement(l);
}
/**
 * Checks to see if the specified progress monitor is canceled and throws an OperationCanceledException if it is.
 * The typical use of this method is:
 * <pre>
 *     Operation.checkCanceled(pm);
 * </pre>
 */
static public void checkCanceled(IProgressMonitor pm) throws OperationCanceledException {
	// pm must not be null.
	if (pm.isCanceled()) throw new OperationCanceledException();
}
/**
 * Executes the implementation of an operation with the supplied progress monitor.
 */
abstract protected void execute(IProgressMonitor pm) throws OperationFailedException;
/**
 * Returns the operation context mapped to the current thread, or the one found by the context finder if none is mapped.
 */
static public IOperationContext findContext() {
	// A context mapped to this thread takes precedence over the finder.
	IOperationContext result = (IOperationContext)fgActiveOperationContexts.get(Thread.currentThread());
	if (result == null && fgContextFinder != null) result = fgContextFinder.find();
	return result;
}
/**
 * Notifies the listeners that this operation has ended.
 */
private void fireOperationEnd(int result) {
	Vector listeners = fgListeners;
	if (listeners == null) return;
	Object[] copy = listeners.toArray();
	for (int i = 0; i < copy.length; i++) {
		((IOperationListener)copy[i]).operationEnded(this, result);
	}
}
/**
 * Notifies the listeners that this operation has started.
 */
private void fireOperationStart() {
	Vector listeners = fgListeners;
	if (listeners == null) return;
	Object[] copy = listeners.toArray();
	for (int i = 0; i < copy.length; i++) {
		((IOperationListener)copy[i]).operationStarted(this);
	}
}
/**
 * Delegates running of this operation to an operation context.
 *
 * @param  progressContext  context with which to execute the operation (if null, the NullOperationContext is used)
 * @param  fork  a flag indicating whether the operation should be forked into its own thread.
 */
protected int internalRun(IOperationContext progressContext, IProgressMonitor pm, boolean fork, boolean allowCancel) throws OperationFailedException {
	if (progressContext == null) progressContext = NullOperationContext.getInstance();
	int result = UNDEFINED;
	// Start is fired before execute. The finally block always fires end, passing UNDEFINED if
	// execute threw something other than OperationCanceledException.
	fireOperationStart();
	try {
		// Cancellation is enabled only when the caller allows it and isCancelable returns true.
		progressContext.execute(this, pm, fork, allowCancel && isCancelable());
		result = OK;
	} catch (OperationCanceledException e) {
		// Cancellation is turned into a return code and is never propagated to the caller.
		result = CANCELED;
	} catch (OperationFailedException e) {
		throw e;
	} finally {
		fireOperationEnd(result);
	}
	return result;
}
/**
 * Call execute with the specified progress monitor internally; if the monitor is null, a null implementation
 * is provided such that implementers will not have to consider whether a monitor is present.
 *
 * @see IProgressMonitor
 */
public void internalStart(IProgressMonitor pm) throws OperationFailedException {
	// This fallback means execute implementations never receive a null monitor.
	if (pm == null) pm = NullProgressMonitor.getInstance();
	execute(pm);
}
/**
 * By default, all operations are cancelable.  If false is returned from this method, then the operation is run
 * without cancelation enabled.
 */
public boolean isCancelable() {
	return true;
}
/**
 * Maps a thread/context association.  A map is maintained between threads and the contexts in which they're running.
 *
 */
static public void map(Thread t, IOperationContext context) {
	// Hashtable rejects null, so a null thread or context throws NullPointerException. A second
	// call for the same thread replaces the earlier context.
	fgActiveOperationContexts.put(t, context);
}
/**
 * Removes an operation listener.
 *
 * param l listener to be removed
 */
static public synchronized void removeListener(IOperationListener l) {
	if (fgListeners == null) return;
	fgListeners.removeElement(l);
	if (fgListeners.size() == 0) fgListeners = null;
}
/**
 * Runs this operation using an explicitly-provided operation context.
 *
 * @see IProgressMonitor
 */
public final int run(IOperationContext progressContext, boolean fork, boolean allowCancel) throws OperationFailedException {
	// The monitor is always null here, and internalStart later substitutes NullProgressMonitor for
	// it.
	return internalRun(progressContext, null, fork, allowCancel);
}
/**
 * Runs the operation with the given progress monitor using the operation context of the current thread.
 * Neither the monitor nor the context may be null.
 *
 * @param 	fork	a flag indicating whether the operation should be forked into its own thread.
 *
 */
public int run(IProgressMonitor pm, boolean fork, boolean allowCancel) throws OperationFailedException {
	Assert.isNotNull(pm, "Progress monitor must not be null.");
	IOperationContext oc = findContext();
	// Unlike run(boolean, boolean), this form has no NullOperationContext fallback. When no
	// context is found it throws AssertionFailedException.
	Assert.isNotNull(oc, "Can't find context for given progress monitor.");
	return internalRun(oc, pm, fork, allowCancel);
}
/**
 * Runs the operation in the operation context of the current thread, or in the NullOperationContext if none is found.
 *
 * @param 	fork	a flag indicating whether the operation should be forked into its own thread.
 *
 */
public int run(boolean fork, boolean allowCancel) throws OperationFailedException {
	IOperationContext oc = findContext();
	if (oc == null) oc = NullOperationContext.getInstance();
	return internalRun(oc, null, fork, allowCancel);
}
/**
 * Sets the finder used to look up an operation context when none is mapped to the current thread.
 *
 * @param  finder  operation context finder
 */
static public void setContextFinder(IOperationContextFinder finder) {
	fgContextFinder = finder;
}
}
