package com.ibm.jface.util;

import com.ibm.itp.common.Assert;
import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.common.ProgressMonitorWrapper;

import java.util.Vector;

/**
 * class <code>ScalingProgressMonitor</code> accepts arbitrary scoping and 
 * forwards a scaled version to the underlying progress monitor.
 * <p>
 * This class is accepts a <code>beginTask</code> call with arbitrary
 * amount of work, scales the worked calls appropriately and send the correct 
 * amount of worked to the underlying progress monitor.
 *
 * The problem is:
 * pm.beginTask(someString, -1);
 * pm.beginTask(otherString, 10);
 * pm.worked(10);
 * pm.done();
 * //how much did we do?
 *
 * This class solves this by accepting an arbitrary amount of work. All 
 * calls to worked are then adjusted according to the currently given total 
 * work and positioned appropriately in the underlying progress monitor.
 *
 * If there is more worked() than totalWork allows, it will
 * ignore those worked() calls.
 */

public class ScalingProgressMonitor extends ProgressMonitorWrapper {

	// keeps track of all tasks
	private Vector fTasks= new Vector();
	// active task
	private TaskData fActiveTask;
	private static final double EPSILON= 0.0000001d;
	
/**
 * Creates a new scaling progress monitor for the given progress monitor.
 */
public ScalingProgressMonitor(IProgressMonitor monitor) {
	super(monitor);
}
/**
 * Starts a new task.
 */
public void beginTask(String name, int totalWork) {
	// Only the outermost beginTask reaches the underlying monitor; nested tasks only change its
	// task name.
	if (fActiveTask == null) {
		fProgressMonitor.beginTask(name, totalWork);
	} else {
		int unknown= -1;
		if ((fActiveTask.totalWork == unknown && totalWork != unknown) ||
			fActiveTask.totalWork != unknown && totalWork == unknown)
			Assert.isTrue(true, "Can't switch form ticks to animated or vice versa");
		fProgressMonitor.setTaskName(name);
	}
	// Every beginTask pushes a task, and each must be matched by one done call.
	fActiveTask= new TaskData(name, totalWork, computeScaling(totalWork));
	fTasks.addElement(fActiveTask);
}
/*
 * computes the scaling factor of a beginTask call and adjusts the current
 * scaling.
 */
private double computeScaling(int totalAmountOfNewWork) {
	// The outermost task maps its units one to one.
	if (fActiveTask == null)
		return 1d;
	double remaining= (fActiveTask.totalWork - fActiveTask.worked);
	double newTotal= remaining + totalAmountOfNewWork;
	// With the active task at totalWork 100 and worked 40, a new task of 10 gives remaining 60,
	// newTotal 70 and scale 60/70 ≈ 0.857. The parent's factor is also replaced.
	double scale= fActiveTask.scalingFactor * remaining / newTotal;
	fActiveTask.scalingFactor= scale;
	return scale;
}
/**
 * The task is complete.
 */
public void done() {
	int size= fTasks.size();
	Assert.isTrue(size > 0, "Received more done calls than beginTask calls");
	// let's make sure we worked for the entire amount
	double remaining= (fActiveTask.totalWork - fActiveTask.worked);
	// Reports any work the task did not consume, so the parent's progress is complete after done.
	if (remaining > 0)
		super.internalWorked(remaining * fActiveTask.scalingFactor);
	
	// update our task stack
	fTasks.removeElementAt(size - 1);
	// The parent becomes active again and gets its task name back; only the last done reaches the
	// underlying monitor.
	if (size > 1) {
		fActiveTask= (TaskData) fTasks.elementAt(size - 2);
		fProgressMonitor.setTaskName(fActiveTask.name);
	} else {
		fActiveTask= null;
		fProgressMonitor.done();
	}
}
/**
 * Records the given amount of work for the active task and forwards
 * the scaled amount to the underlying progress monitor.
 */
public void internalWorked(double work) {
	// Once a task is used up, further calls are dropped.
	if (fActiveTask.usedUp)
		return;
	// Work beyond the total is clamped: with totalWork 10 and worked 8, a call with 5 counts as 2.
	work= Math.min(work, fActiveTask.totalWork - fActiveTask.worked);

	// call to super doesn't need to have high precision
	double scaledWork= work;
	if (fActiveTask.scalingFactor != 1d)
		scaledWork= scaledWork * fActiveTask.scalingFactor;

	// Zero or negative amounts are not forwarded.
	if (scaledWork > 0)
		super.internalWorked(scaledWork);

	// Progress is tracked in the task's own units; the factor is applied only to the forwarded
	// amount.
	fActiveTask.worked= fActiveTask.worked + work;
	fActiveTask.scaledWorked= fActiveTask.scaledWorked + scaledWork;
	// if no work is remaining then we will ignore further worked calls
	// to avoid false voting calls that would cause the underlying (master)
	// progress monitor to prematurely close this part of the task.
	if (fActiveTask.worked >= fActiveTask.totalWork)
		fActiveTask.usedUp= true;
}
/**
 * One unit of work has been performed.
 */
public void worked(int work) {
	internalWorked(work);
}
/*
 * The data associated with a beginTask call.
 */
private static class TaskData {
	String name;
	double totalWork;			// total work according to beginTask
	double worked;				// how much work we received so far (always calculated 1:1 towards given totalWork
	double scaledWorked;		// how much work we pass to the real progress monitor (where 100 is 100)
	double scalingFactor;		// the current scaling factor
	boolean usedUp;				// no more voting calls
	
public TaskData(String taskName, int work, double scaling) {
	this.name= taskName;
	this.totalWork= work;
	this.scalingFactor= scaling;
}
}
}
