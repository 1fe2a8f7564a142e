package com.ibm.itp.sef;

/**
 * What is a viewer reconciler? Something that makes sure the model and view of
 * the text widget match up.
 */
public interface IReconciler {
	public boolean isRunning();
	/**
	 * BackgroundReconciler allows start only when stopped, and stop only when running or
	 * suspended.
	 */
	public void start();

	public void stop();
}
