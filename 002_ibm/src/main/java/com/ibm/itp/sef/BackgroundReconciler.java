package com.ibm.itp.sef;

/**
 * A base implementation of a background IReconciler.
 * <p>
 * Clients of reconcilers implementing this class make changes to a given list
 * of objects and request that the reconciler incorporate those changes during a
 * reconciliation operation. A flavor of this class can either begin processing
 * (i.e. reconciling) the operations right away or it can delay processing until
 * a trigger occurs.
 */
public abstract class BackgroundReconciler implements IReconciler {
	/**
	 * Runs the owning reconciler's performBackgroundWork on its own thread. As a daemon thread it
	 * never keeps the JVM alive by itself.
	 */
	protected static class BackgroundThread extends Thread {

		private final BackgroundReconciler reconciler;

		public BackgroundThread(BackgroundReconciler reconciler, String name) {

			super(name);
			this.reconciler = reconciler;
			setPriority(Thread.MIN_PRIORITY);
			setDaemon(true);
		}

		public void run() {
			reconciler.performBackgroundWork();
		}

	}

	protected Thread bThread;
	protected int status = STOPPED;
	protected boolean runAsBackgroundThread;

	final static int RUNNING = 1;
	final static int SUSPENDED = 2;
	final static int STOPPED = 3;

	public BackgroundReconciler(boolean background) {
		runAsBackgroundThread = background;
	}
	/**
	 * The thread is created lazily and cached. stop() clears bThread so a later start() gets a
	 * fresh one, since a Java Thread can be started only once.
	 */
	protected Thread getBackgroundThread() {
		if (bThread == null)
			bThread = new BackgroundThread(this, getClass().getName());
		return bThread;
	}
	/*
	 * @see com.ibm.itp.sef.IReconciler#isRunning()
	 */
	public boolean isRunning() {
		if (status == RUNNING)
			return true;

		return false;
	}
	/**
	 * Only valid while RUNNING in background mode. An interrupt ends the sleep early and is
	 * swallowed, so callers cannot tell a full delay from a cut-short one.
	 */
	protected void pause(long delay) {
		if (status != RUNNING || !runAsBackgroundThread)
			throw new IllegalStateException();

		try {
			Thread.sleep(delay);
		}
		catch (java.lang.InterruptedException e) {
			/* nop */
		}
	}
	/**
	 * Initiate background work by a subclass implementer. The implementer is
	 * responsible for accomplishing the work.
	 */
	protected abstract void performBackgroundWork();
	protected void resume() {
		if (status != SUSPENDED || !runAsBackgroundThread)
			throw new IllegalStateException();
		bThread.resume();
		status = RUNNING;
	}
	/*
	 * @see com.ibm.itp.sef.IReconciler#start()
	 */
	public void start() {
		// Only a STOPPED reconciler can start. Status becomes RUNNING even when no thread is used,
		// so isRunning reports true in foreground mode too.
		if (status != STOPPED)
			throw new IllegalStateException();
		status = RUNNING;
		if (runAsBackgroundThread)
			getBackgroundThread().start();
	}
	/*
	 * @see com.ibm.itp.sef.IReconciler#stop()
	 */
	synchronized public void stop() {
		if (status == RUNNING || status == SUSPENDED) {
			if (runAsBackgroundThread) {
				synchronized (bThread) {
					bThread.interrupt();
					bThread = null;
				}
			}
			status = STOPPED;
		}
		else
			throw new IllegalStateException();
	}
	protected void suspend() {
		if (status != RUNNING || !runAsBackgroundThread)
			throw new IllegalStateException();

		bThread.suspend();
		status = SUSPENDED;
	}
}
