package com.ibm.jface.util;

import com.ibm.itp.common.Assert;
import com.ibm.itp.common.IOperation;
import com.ibm.itp.common.IOperationContext;
import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.common.Operation;
import com.ibm.itp.common.OperationCanceledException;
import com.ibm.itp.common.OperationFailedException;
import com.ibm.itp.common.ProgressMonitorWrapper;
import com.ibm.swt.widgets.Display;

/**
 * ModalContext runs an operation either in the calling thread or in a
 * separate worker thread while the calling thread keeps dispatching events.
 * <p>
 * The input of this Context is a IOperationContext and a IOperation.
 * An optional IListener is informed when the operation has finished.
 * <p>
 * When an OperationFailedException or OperationCanceledException is thrown
 * in the worker thread it is rethrown in the calling thread; other throwables
 * are wrapped into an Operation.ForkedOperationError.
 * <p>
 * #executeNested may be called by the running operation to run a nested
 * operation within the current modal context.
 */
public class ModalContext extends Thread {
	/**
	 * Called once the operation has finished, whether it completed normally or threw.
	 */
	public interface IListener {
		public void operationFinished(IOperation operation);
	};

	protected IOperationContext fOperationContext;
	protected IOperation        fOperation;
	protected Throwable         fThrowable;
	protected IProgressMonitor  fProgressMonitor;
	protected Display           fDisplay;
	/**
	 * Written by the worker thread and polled by the display thread in internalBlock, so every
	 * write must be visible across threads.
	 */
	protected volatile boolean  fContinueEventDispatching;
	/**
	 * Static, so it counts nesting across all contexts, not per instance.
	 */
	protected static int        fgModalLevel= 0;
	/**
	 * When false, fork is ignored and every operation runs in the calling thread.
	 */
	protected static boolean    fgRunInSeparateThread= true;
	protected IListener         fListener;
/**
 * Create a new ModalContext. The context, the operation and the IListener
 * might be null. The progress monitor and the display must be set.
 * @param context IOperationContext or null
 * @param operation IOperation can be null
 * @param pm          IProgressMonitor must be set
 * @param display     must be set
 * @param listener    IListener can be null
 */
private ModalContext(IOperationContext context, IOperation operation, IProgressMonitor pm, 
		Display display, IListener listener) {
	super("ModalContext");
	Assert.isTrue(pm != null && display!= null);
	fOperationContext= context;
	fOperation= operation; 
	// The worker reports progress through this chain, not through pm directly; nested monitors
	// must wrap this chain to pass canProgressMonitorBeUsed.
	fProgressMonitor= new AccumulatingProgressMonitor(new ScalingProgressMonitor(pm), display);
	fDisplay= display;
	fThrowable= null;
	fListener= listener;
}
/**
 * Checks up the ProgressMonitorWrapper chain of the wrapper parameter if the
 * wrapped progress monitor is in the chain. If it this is the case or, if
 * wrapper and wrapped refer to the same object it return true.
 * <p>
 * This functions allows us to find out fast if someone has wrapped our
 * progress monitor and passed down his progress monitor instead of ours.
 */
public static boolean canProgressMonitorBeUsed(IProgressMonitor wrapper, IProgressMonitor wrapped) {
	// If A wraps B and B wraps C, then (A, C) is true and (C, A) is false; the chain is only
	// walked downward from wrapper.
	if (wrapper == wrapped)
		return true;
	while (wrapper instanceof ProgressMonitorWrapper) {
		wrapper= ((ProgressMonitorWrapper) wrapper).getWrappedProgressMonitor();
		if (wrapper == wrapped)
			return true;
	}
	return false;
}
/**
 * see above but takes the ModalContext wrapped into a thread as input.
 */
private static boolean canProgressMonitorBeUsed(IProgressMonitor pm, ModalContext mc) {
	return canProgressMonitorBeUsed(pm, mc.fProgressMonitor);
}
/**
 * Exectutes an operation with a given context.
 * <p>
 * This method blocks the calling thread.
 * <p>
 * @param context IOperationContext context within which 
 *  the operation is to run. Can be null.
 * @param operation IOperation the operation to run
 * @param fork if true the operation is run in a separate thread and the calling thread 
 *  is blocked as long as the operation is active. If false the operation is run in the
 *  calling thread.
 * @param pm            the progress indicator for the operation.
 * @param display       a display to run the operation in. Must not be null.
 * @exception OperationFailedException if operation failed
 */
public static void execute(IOperationContext context, IOperation operation, boolean fork, IProgressMonitor pm, Display display) throws OperationFailedException {
	execute(context, operation, fork, pm, display, null);
}
/**
 * Exectutes an operation with a given context.
 * <p>
 * This method blocks the calling thread.
 * <p>
 * @param context IOperationContext context within which 
 *  the operation is to run. Can be null.
 * @param operation IOperation the operation to run
 * @param fork if true the operation is run in a separate thread and the calling thread 
 *  is blocked as long as the operation is active. If false the operation is run in the
 *  calling thread.
 * @param pm            the progress indicator for the operation.
 * @param display       a display to run the operation in. Must not be null.
 * @param listener IListener to be notified when the operation has finished.
 *                           Can be null.
 * @exception OperationFailedException if operation failed
 */
public static void execute(IOperationContext context, IOperation operation, boolean fork, IProgressMonitor pm, Display display, IListener listener) throws OperationFailedException {
	internalExecute(context, operation, fork, pm, display, listener);
}
public static void executeNested(IOperation operation, IProgressMonitor pm, IListener listener) throws OperationFailedException {
	ModalContext mc= getCurrentModalContext();
	// Only the worker thread of a forked context is a ModalContext, so this must be called from
	// inside a running forked operation.
	Assert.isTrue(mc != null, "No modal context if active for this thread. Can't nest operation's execution");
	// A caller-supplied monitor must be the context's own monitor or wrap it, so that its progress
	// still reaches the context.
	if (pm != null) 
		Assert.isTrue(canProgressMonitorBeUsed(pm, mc), "Progress monitor isn't a indirect wrapper of the modal context's progress monitor.");
	else
		pm= mc.fProgressMonitor; 
	// Runs synchronously in the worker thread; no new thread is started.
	operation.internalStart(pm);
	informListener(listener, operation);	
}
private static ModalContext getCurrentModalContext() {
	Thread thread= Thread.currentThread();
	if (thread instanceof ModalContext)
		return (ModalContext) thread;
	return null;
}	
/**
 * Increments with every enter, decrements with every leave of execute.
 * Can be used to check the current nesting level.
 */
public static int getModalLevel() {
	return fgModalLevel;
}
private static void informListener(IListener listener, IOperation op) {
	if (listener != null)
		listener.operationFinished(op);
}	
private void internalBlock() {
	// On the display thread the loop must keep dispatching events, because run() blocks in
	// syncExec until this thread serves it.
	if (fDisplay == Display.getCurrent()) {
		while (fContinueEventDispatching)
			Utilities.dispatchEventAndSleep(fDisplay);
	} else {
		try {
			// Off the display thread, simply wait for the worker to end; an interrupt ends the
			// wait early and is ignored.
			join();
		} catch (InterruptedException e) {
		}
	}
}
private static void internalExecute(IOperationContext context, IOperation operation, boolean fork, IProgressMonitor pm, Display display, IListener listener) throws OperationFailedException {
	Assert.isTrue(operation != null && pm != null);
	fgModalLevel++;
	try {
	if (pm != null)
		pm.setCanceled(false);

	// A fork requested from inside a worker thread does not start a second worker.
	if (fork && fgRunInSeparateThread) {
		// Check if there is already an active context
		boolean modalContextHasExisted= true;
		ModalContext mc= getCurrentModalContext();
		if (mc == null) {
			modalContextHasExisted= false;
			mc= new ModalContext(context, operation, pm, display, listener);
		}
		
		// Already inside a modal context: run the operation in this thread.
		if (modalContextHasExisted) {
			// The inline operation must report through this context's monitor chain.
			Assert.isTrue(canProgressMonitorBeUsed(pm, mc));
			operation.internalStart(pm);
			informListener(listener, operation);
		} else {
			mc.fContinueEventDispatching= true;
			// The thread is started before blocking, and the flag is set before the start so that
			// internalBlock cannot see it still false.
			mc.start();
			mc.internalBlock();		
			Throwable throwable= mc.fThrowable;
			if (throwable != null) {
				// If it's one of the typically well known exceptions rethrow it.
				if (throwable instanceof OperationFailedException)
					throw (OperationFailedException) throwable;
				if (throwable instanceof OperationCanceledException)
					throw (OperationCanceledException) throwable;
				// wrap the throwable by the runtime throwable
				// and rethrow it
				throw new Operation.ForkedOperationError(throwable);
			}
		}
	} else {
		operation.internalStart(pm);
		informListener(listener, operation);
	}
	} finally {
		fgModalLevel--;
	}
}
/**
 * Override JFC method. This method should not be called by clients.
 * Runs the client provided code in the worker's thread.
 */
public void run() {
	// hook up this thread with the context.
	Operation.map(Thread.currentThread(), fOperationContext);
	// The context is mapped before the operation starts, so the operation runs with it.
	try {
		fOperation.internalStart(fProgressMonitor);
	} catch (OperationCanceledException oce) {
		fThrowable= oce;
	} catch (OperationFailedException ofe) {
		fThrowable= ofe;
	} catch (RuntimeException re) {
		fThrowable= re;
		// RuntimeException and Error are recorded for the calling thread and also rethrown, ending
		// this thread abnormally; the finally block still runs.
		throw re;
	} catch (Error e) {
		fThrowable= e;
		throw e;
	} finally {
		informListener(fListener, fOperation);
		// sync back with display from the spawned off thread.
		fDisplay.syncExec(new Runnable() {
			public final void run() {
			}
		});
		// The empty syncExec has already been served, so the listener has finished and the display
		// thread is not blocked on this thread.
		fContinueEventDispatching= false;
		// Posting an entry wakes a display that is asleep in dispatchEventAndSleep, so the loop
		// re-reads the cleared flag.
		fDisplay.asyncExec(null);
	}
}
}
