package com.ibm.jface.parts;

import com.ibm.itp.common.IProgressMonitor;
import com.ibm.jface.JFaceResources;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.graphics.Font;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.graphics.Rectangle;
import com.ibm.swt.widgets.Button;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Event;
import com.ibm.swt.widgets.Layout;
import com.ibm.swt.widgets.Listener;

/**
 * The status line of an application window: a message line, the fields
 * added by the status line manager, a progress indicator and a cancel
 * button. As a progress monitor it shows the running task in the message
 * line and its progress in the indicator; the cancel button cancels it.
 */
public class StatusLine extends Composite implements IProgressMonitor {
	/**
	 * Width of the progress indicator.
	 */
	static final int PROGRESS_WIDTH= 100;
	/**
	 * Gap between the parts of the status line.
	 */
	static final int GAP= 3;

	private MessageLine fMessageLine;
	private ProgressIndicator fProgressIndicator;
	private Button fCancelButton;
	private String fMessage;
	private String fTaskName;
	private String fSubTaskName;
	private boolean fTaskRunning;
	private volatile boolean fIsCanceled;

	/**
	 * Lays out the message line over the width the other children leave; the
	 * fields, the progress indicator and the cancel button follow at their
	 * preferred widths.
	 */
	class StatusLineLayout extends Layout {
		protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
			Point result= new Point(0, 0);
			Control[] children= composite.getChildren();
			for (int i= 0; i < children.length; i++) {
				Point e= childSize(children[i], flushCache);
				result.x += e.x + GAP;
				result.y= Math.max(result.y, e.y);
			}
			if (wHint != -1)
				result.x= wHint;
			if (hHint != -1)
				result.y= hHint;
			return result;
		}
		protected void layout(Composite composite, boolean flushCache) {
			Rectangle r= composite.getClientArea();
			Control[] children= composite.getChildren();
			// the fields come in child order after the message line, and the progress part last
			int rest= r.width;
			for (int i= 0; i < children.length; i++) {
				if (children[i] != fMessageLine)
					rest -= childSize(children[i], flushCache).x + GAP;
			}
			int x= r.x;
			x= place(fMessageLine, x, r, Math.max(0, rest));
			for (int i= 0; i < children.length; i++) {
				Control c= children[i];
				if (c != fMessageLine && c != fProgressIndicator && c != fCancelButton)
					x= place(c, x, r, childSize(c, flushCache).x);
			}
			x= place(fProgressIndicator, x, r, PROGRESS_WIDTH);
			place(fCancelButton, x, r, childSize(fCancelButton, flushCache).x);
		}
		private Point childSize(Control c, boolean flushCache) {
			Point e= c.computeSize(-1, -1, flushCache);
			if (c == fProgressIndicator)
				e.x= PROGRESS_WIDTH;
			return e;
		}
		private int place(Control c, int x, Rectangle r, int width) {
			c.setBounds(x, r.y, width, r.height);
			return x + width + GAP;
		}
	}

/**
 * Creates a status line in the given parent.
 */
public StatusLine(Composite parent) {
	super(parent, 0);
	setLayout(new StatusLineLayout());
	fMessageLine= new MessageLine(this);
	fProgressIndicator= new ProgressIndicator(this);
	fCancelButton= new Button(this, 8);
	fCancelButton.setText(JFaceResources.getString("cancel")); //$NON-NLS-1$
	fCancelButton.setEnabled(false);
	fCancelButton.addListener(13, new Listener() {
		public void handleEvent(Event e) {
			setCanceled(true);
		}
	});
}
/**
 * Starts a task: its name shows in the message line, the indicator runs
 * (animated when the amount of work is unknown).
 */
public void beginTask(String name, int totalWork) {
	fTaskRunning= true;
	fTaskName= name;
	fSubTaskName= null;
	updateMessageLine();
	if (!Utilities.okToUse(fProgressIndicator))
		return;
	if (totalWork == UNKNOWN)
		fProgressIndicator.beginAnimatedTask();
	else
		fProgressIndicator.beginTask(totalWork);
}
/**
 * Ends the task; the message line shows the status message again.
 */
public void done() {
	fTaskRunning= false;
	fTaskName= null;
	fSubTaskName= null;
	updateMessageLine();
	if (Utilities.okToUse(fProgressIndicator)) {
		fProgressIndicator.sendRemainingWork();
		fProgressIndicator.done();
	}
}
/**
 * Returns the message line of this status line.
 */
public MessageLine getMessageLine() {
	return fMessageLine;
}
public void internalWorked(double work) {
	if (Utilities.okToUse(fProgressIndicator))
		fProgressIndicator.worked(work);
}
public boolean isCanceled() {
	return fIsCanceled;
}
/**
 * Enables or disables the cancel button.
 */
public void setCancelEnabled(boolean enabled) {
	if (Utilities.okToUse(fCancelButton))
		fCancelButton.setEnabled(enabled);
}
public void setCanceled(boolean canceled) {
	fIsCanceled= canceled;
}
/**
 * Sets the status message; while a task runs the task shows instead.
 */
public void setMessage(String message) {
	fMessage= message;
	updateMessageLine();
}
/**
 * Sets the font of the status line's texts.
 */
public void setFont(Font font) {
	super.setFont(font);
	fMessageLine.setFont(font);
	fCancelButton.setFont(font);
}
public void setTaskName(String name) {
	fTaskName= name;
	updateMessageLine();
}
public void subTask(String name) {
	fSubTaskName= name;
	updateMessageLine();
}
private void updateMessageLine() {
	if (!Utilities.okToUse(fMessageLine))
		return;
	String text= fMessage;
	if (fTaskRunning) {
		text= fTaskName != null ? fTaskName : ""; //$NON-NLS-1$
		if (fSubTaskName != null && fSubTaskName.length() > 0)
			text= text.length() > 0 ? text + ": " + fSubTaskName : fSubTaskName; //$NON-NLS-1$
	}
	fMessageLine.setMessage(text);
}
public void worked(int work) {
	internalWorked(work);
}
}
