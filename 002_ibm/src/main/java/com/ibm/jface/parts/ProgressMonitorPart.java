package com.ibm.jface.parts;

import com.ibm.itp.common.IProgressMonitor;
import com.ibm.jface.util.GridUtil;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.layout.GridData;
import com.ibm.swt.layout.GridLayout;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Event;
import com.ibm.swt.widgets.Label;
import com.ibm.swt.widgets.Layout;
import com.ibm.swt.widgets.Listener;

/**
 * A composite that shows the progress of a running task: a label with the
 * task and sub task names above a progress indicator. A control (usually a
 * cancel button) can be attached to cancel the task.
 */
public class ProgressMonitorPart extends Composite implements IProgressMonitor {
	private Label fLabel;
	private ProgressIndicator fProgressIndicator;
	private String fTaskName;
	private String fSubTaskName;
	private volatile boolean fIsCanceled;
	private Listener fCancelListener= new Listener() {
		public void handleEvent(Event e) {
			setCanceled(true);
		}
	};

/**
 * Creates a progress monitor part in the given parent.
 *
 * @param layout the layout of the part; with a grid layout the label and
 * 	the indicator fill the width
 * @param indicatorHeight the height of the progress indicator, or -1 for
 * 	its default height
 */
public ProgressMonitorPart(Composite parent, Layout layout, int indicatorHeight) {
	super(parent, 0);
	if (layout == null)
		layout= new GridLayout();
	setLayout(layout);
	fLabel= new Label(this, 0);
	fProgressIndicator= new ProgressIndicator(this);
	if (layout instanceof GridLayout) {
		fLabel.setLayoutData(GridUtil.createHorizontalFill());
		GridData gd= GridUtil.createHorizontalFill();
		if (indicatorHeight != -1)
			gd.heightHint= indicatorHeight;
		fProgressIndicator.setLayoutData(gd);
	}
}
/**
 * Makes the given control cancel the task when it is selected.
 */
public void attachToCancelComponent(Control cancelComponent) {
	cancelComponent.addListener(13, fCancelListener);
}
public void beginTask(String name, int totalWork) {
	fTaskName= name;
	fSubTaskName= null;
	updateLabel();
	if (!Utilities.okToUse(fProgressIndicator))
		return;
	if (totalWork == UNKNOWN)
		fProgressIndicator.beginAnimatedTask();
	else
		fProgressIndicator.beginTask(totalWork);
}
public void done() {
	fTaskName= null;
	fSubTaskName= null;
	updateLabel();
	if (Utilities.okToUse(fProgressIndicator)) {
		fProgressIndicator.sendRemainingWork();
		fProgressIndicator.done();
	}
}
public void internalWorked(double work) {
	if (Utilities.okToUse(fProgressIndicator))
		fProgressIndicator.worked(work);
}
public boolean isCanceled() {
	return fIsCanceled;
}
/**
 * Detaches a control attached with <code>attachToCancelComponent</code>.
 */
public void removeFromCancelComponent(Control cancelComponent) {
	if (Utilities.okToUse(cancelComponent))
		cancelComponent.removeListener(13, fCancelListener);
}
public void setCanceled(boolean canceled) {
	fIsCanceled= canceled;
}
public void setTaskName(String name) {
	fTaskName= name;
	updateLabel();
}
public void subTask(String name) {
	fSubTaskName= name;
	updateLabel();
}
private void updateLabel() {
	if (!Utilities.okToUse(fLabel))
		return;
	String text= fTaskName != null ? fTaskName : ""; //$NON-NLS-1$
	if (fSubTaskName != null && fSubTaskName.length() > 0)
		text= text.length() > 0 ? text + ": " + fSubTaskName : fSubTaskName; //$NON-NLS-1$
	fLabel.setText(Utilities.escapeMetaCharacters(text));
}
public void worked(int work) {
	internalWorked(work);
}
}
