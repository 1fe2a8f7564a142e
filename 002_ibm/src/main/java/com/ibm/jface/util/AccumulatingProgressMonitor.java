package com.ibm.jface.util;

import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.common.ProgressMonitorWrapper;
import com.ibm.swt.widgets.Display;

/**
 * A progress monitor for operations running in a worker thread: it hands
 * the calls on to the wrapped (user interface) monitor in the display's
 * thread, in their order, and adds up the work reported while a report is
 * still waiting there. Cancellation is read and set directly.
 */
public class AccumulatingProgressMonitor extends ProgressMonitorWrapper {
	private Display fDisplay;
	/**
	 * The work report waiting in the display's thread, or <code>null</code>.
	 */
	private Collector fCollector;

	/**
	 * Reports the work added up since it was posted.
	 */
	private class Collector implements Runnable {
		double fWorked;
		Collector(double work) {
			fWorked= work;
		}
		public void run() {
			double work;
			synchronized (AccumulatingProgressMonitor.this) {
				work= fWorked;
				if (fCollector == this)
					fCollector= null;
			}
			fProgressMonitor.internalWorked(work);
		}
	}

/**
 * Creates a monitor that hands its calls on to the given monitor in the
 * thread of the given display.
 */
public AccumulatingProgressMonitor(IProgressMonitor monitor, Display display) {
	super(monitor);
	fDisplay= display;
}
private void post(Runnable runnable) {
	if (!fDisplay.isDisposed())
		fDisplay.asyncExec(runnable);
}
public synchronized void beginTask(final String name, final int totalWork) {
	fCollector= null;
	post(new Runnable() {
		public void run() {
			fProgressMonitor.beginTask(name, totalWork);
		}
	});
}
public synchronized void done() {
	fCollector= null;
	post(new Runnable() {
		public void run() {
			fProgressMonitor.done();
		}
	});
}
public synchronized void internalWorked(double work) {
	if (fCollector != null) {
		fCollector.fWorked += work;
	} else {
		fCollector= new Collector(work);
		post(fCollector);
	}
}
public synchronized void setTaskName(final String name) {
	fCollector= null;
	post(new Runnable() {
		public void run() {
			fProgressMonitor.setTaskName(name);
		}
	});
}
public synchronized void subTask(final String name) {
	fCollector= null;
	post(new Runnable() {
		public void run() {
			fProgressMonitor.subTask(name);
		}
	});
}
public void worked(int work) {
	internalWorked(work);
}
}
