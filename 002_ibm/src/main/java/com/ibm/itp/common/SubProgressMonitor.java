package com.ibm.itp.common;

/**
 * A progress monitor that uses a given number of ticks of a parent monitor. Whatever total the
 * sub-task begins with is scaled onto those ticks, and done() reports the ticks not yet used, so
 * the parent always advances by exactly the given number.
 * <p>
 * The sub-task's name is shown as a sub-task of the parent, unless SUPPRESS_SUBTASK_LABEL is set;
 * with PREPEND_MAIN_LABEL_TO_SUBTASK, the sub-task's own sub-tasks are shown after its name.
 */
public class SubProgressMonitor extends ProgressMonitorWrapper {
	/**
	 * Style: the names given to this monitor are not shown.
	 */
	public static final int SUPPRESS_SUBTASK_LABEL = 2;
	/**
	 * Style: sub-task names are shown after the name of this monitor's task.
	 */
	public static final int PREPEND_MAIN_LABEL_TO_SUBTASK = 4;

	private int parentTicks;
	private int style;
	private double scale;
	private double sentToParent;
	private int nestedBeginTasks;
	private boolean usedUp;
	private String mainTaskLabel;

public SubProgressMonitor(IProgressMonitor monitor, int ticks) {
	this(monitor, ticks, 0);
}
public SubProgressMonitor(IProgressMonitor monitor, int ticks, int style) {
	super(monitor);
	this.parentTicks = ticks;
	this.style = style;
}
/**
 * Only the first (outermost) call sets the scale; nested calls only count.
 */
public void beginTask(String name, int totalWork) {
	nestedBeginTasks++;
	if (nestedBeginTasks > 1)
		return;
	scale = totalWork <= 0 ? 0 : (double) parentTicks / totalWork;
	mainTaskLabel = name;
	if ((style & SUPPRESS_SUBTASK_LABEL) == 0 && name != null && name.length() > 0)
		fProgressMonitor.subTask(name);
}
/**
 * The outermost done reports the ticks not yet handed to the parent.
 */
public void done() {
	if (nestedBeginTasks > 0 && --nestedBeginTasks > 0)
		return;
	double remaining = parentTicks - sentToParent;
	if (remaining > 0)
		fProgressMonitor.internalWorked(remaining);
	sentToParent = parentTicks;
	usedUp = true;
}
public void internalWorked(double work) {
	if (usedUp || work <= 0)
		return;
	double amount = Math.min(work * scale, parentTicks - sentToParent);
	if (amount <= 0)
		return;
	sentToParent += amount;
	fProgressMonitor.internalWorked(amount);
}
public void subTask(String name) {
	if ((style & SUPPRESS_SUBTASK_LABEL) != 0)
		return;
	String label = name;
	if ((style & PREPEND_MAIN_LABEL_TO_SUBTASK) != 0 && mainTaskLabel != null && mainTaskLabel.length() > 0)
		label = mainTaskLabel + " " + name;
	fProgressMonitor.subTask(label);
}
/**
 * The parent's task name stays; a sub-task may only name sub-tasks.
 */
public void setTaskName(String name) {
	subTask(name);
}
public void worked(int work) {
	internalWorked(work);
}
}
