package com.ibm.jface.parts;

import com.ibm.itp.common.Assert;
import com.ibm.itp.common.IOperation;
import com.ibm.itp.common.IOperationContext;
import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.common.OperationFailedException;
import com.ibm.jface.JFaceResources;
import com.ibm.jface.util.GridUtil;
import com.ibm.jface.util.ModalContext;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.graphics.Font;
import com.ibm.swt.graphics.Image;
import com.ibm.swt.layout.GridData;
import com.ibm.swt.layout.GridLayout;
import com.ibm.swt.widgets.Button;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Display;
import com.ibm.swt.widgets.Event;
import com.ibm.swt.widgets.Label;
import com.ibm.swt.widgets.Listener;
import com.ibm.swt.widgets.Shell;

/**
 * A dialog window that if given a task and progress monitor will
 * show progress while the task is being run.
 */
public class ProgressMonitorDialog extends DialogWindow implements IOperationContext {
	private static boolean PREFIX_TASK= false;

	protected Shell fParent;
	protected Label fTaskLabel;
	protected Label fSubTaskLabel;
	protected Button fCancel;	
	protected boolean fEnableCancelButton;
	protected ProgressIndicator fProgressIndicator;
	protected long fActiveRunningOperations;
	protected boolean fOperationCancelableState;

	private String fTask;
	static private String DEFAULT_TASKNAME= JFaceResources.getString("ProgressMonitorDialog.message"); //$NON-NLS-1$
	private class ProgressMonitor implements IProgressMonitor {
		ProgressMonitor() {
			super();
		}
		private String fSubTask= ""; //$NON-NLS-1$
		private boolean fIsCanceled;
		public void beginTask(String name, int totalWork) {

			// Returns without effect when okToUse() is false.
			if (!okToUse())
				return;

			if (name == null)
				fTask= ""; //$NON-NLS-1$
			else
				fTask= name;

			// With PREFIX_TASK the task name goes in the sub task label and prefixes every sub
			// task. Otherwise it goes in the top label.
			if (PREFIX_TASK) {
				fSubTaskLabel.setText(Utilities.escapeMetaCharacters(fTask));
			} else {
				String taskName= fTask;
				// An empty or null name falls back to the default message.
				if (taskName.length() <= 0)
					taskName= DEFAULT_TASKNAME;
				fTaskLabel.setText(Utilities.escapeMetaCharacters(taskName));
			}
						
			// -1 means the amount of work is unknown
			if (totalWork == -1)
				fProgressIndicator.beginAnimatedTask();
			else
				fProgressIndicator.beginTask(totalWork);
		}	
		public void done() {
			if (okToUse()) {
				// Pushes any fractional remainder to the bar before the task is closed.
				fProgressIndicator.sendRemainingWork();
				fProgressIndicator.done();
			}
		}
		public void setTaskName(String name) {
			if (name == null)
				fTask= ""; //$NON-NLS-1$
			else
				fTask= name;
			if (!PREFIX_TASK) {
				String taskName= fTask;
				if (taskName.length() <= 0)
					taskName= DEFAULT_TASKNAME;
				fTaskLabel.setText(Utilities.escapeMetaCharacters(taskName));
			}
		}
		public boolean isCanceled() {
			return fIsCanceled;
		}
		public void setCanceled(boolean canceled) {
			fIsCanceled= canceled;
		}
		public void subTask(String name) {

			if (!okToUse())
				return;
				
			if (name == null)
				fSubTask= ""; //$NON-NLS-1$
			else
				fSubTask= name;

			String text= fSubTask;
			if (PREFIX_TASK && fTask.length() > 0)
				text= fTask + " " + fSubTask; //$NON-NLS-1$
			fSubTaskLabel.setText(Utilities.escapeMetaCharacters(text));
		}
		public void worked(int work) {			
			internalWorked(work);
		}
		public void internalWorked(double work) {

			if (!okToUse())				
				return;

			fProgressIndicator.worked(work);
		}
	};
	private ProgressMonitor fProgressMonitor= new ProgressMonitor();
/**
 * Creates a progress monitor dialog. 
 */
public ProgressMonitorDialog() {
	super(0);
	setTitle(JFaceResources.getString("ProgressMonitorDialog.title")); //$NON-NLS-1$
	setSize (450, -1);
}
/**
 * Creates a progress monitor dialog under the given shell. 
 */
public ProgressMonitorDialog(Shell parent) {
	this();
	Assert.isNotNull(parent);
	fParent= parent;
}
/**
 * A hook method that gets called just before the dialog opens.
 * <p>
 * The default implementation ensures that the cancel button
 * is correctly enabled/disabled.
 * </p>
 */
protected void aboutToShow() {
	// Applies the cancel flag stored by aboutToStart.
	setOperationCancelButtonEnabled(fEnableCancelButton);
}
/**
 *	A hook method that gets called just before a modal context to execute the
 * 	operation starts. This giver the receiver an opportunity to save some state
 * information to be restored in a later stopped method call.
 */
private Object aboutToStart(boolean enableCancelButton) {
	// Stored before opening so that aboutToShow can apply it.
	fEnableCancelButton= enableCancelButton;
	open(fParent, true, false);
	return null;
}
private void asyncSetOperationCancelButtonEnabled(final boolean enabled) {
	if (fShell != null) {
		// Queued to the display thread. Nothing happens when no shell exists.
		fShell.getDisplay().asyncExec(new Runnable() {
			public final void run() {
				setOperationCancelButtonEnabled(enabled);
			}
		});
	}
}
/**
 * A hook method that is called to create the contents of the dialog. Subclasses
 * may override to create a specific content or to change the original content
 * created.
 */
protected Control createContents(Composite parent) {
	Composite composite = new Composite(parent, 0);
	Display display= composite.getDisplay();
	Font font= getFont(display);
	GridLayout layout = new GridLayout();
	layout.numColumns = 2;
	layout.marginHeight = 16;
	layout.marginWidth = 16;
	layout.verticalSpacing = 10;
	layout.horizontalSpacing = 20;
	composite.setLayout(layout);
	
	Label iconLabel = new Label(composite, 524288);
	GridData gridData= new GridData();
	iconLabel.setLayoutData(gridData);
	
	Image image= MessageDialog.fgInformImage.getImage(display);
	if (image != null) {
		iconLabel.setImage(image);
	} else {
		iconLabel.setFont(font);
		iconLabel.setText("Image not found");
	}
	
	fTaskLabel = new Label(composite, 524352);
	fTaskLabel.setFont(font);
	fTaskLabel.setLayoutData(GridUtil.createHorizontalFill());
	fTaskLabel.setText(DEFAULT_TASKNAME);

	fProgressIndicator = new ProgressIndicator(composite);
	
	gridData = new GridData();
	gridData.heightHint = 15;
	gridData.horizontalAlignment = 4;
	gridData.grabExcessHorizontalSpace = true;
	gridData.horizontalSpan = 2;
	fProgressIndicator.setLayoutData (gridData);
	
	
	fSubTaskLabel = new Label(composite, 524352);
	fSubTaskLabel.setFont(font);

	gridData = GridUtil.createHorizontalFill();
	gridData.heightHint = 35;
	gridData.horizontalSpan = 2;
	fSubTaskLabel.setLayoutData(gridData);
	
	fCancel = new Button(composite, 8);
	fCancel.setFont(font);
	fCancel.setText(JFaceResources.getString("cancel")); //$NON-NLS-1$

	gridData = new GridData();
	gridData.horizontalAlignment = 2;
	gridData.horizontalSpan = 2;
	fCancel.setLayoutData (gridData);
	fCancel.addListener (13, new Listener () {
		public final void handleEvent(Event e){
			// Only sets the flag. The running operation must poll isCanceled to stop.
			fProgressMonitor.setCanceled (true);
		}
	});
	return composite;
}
/**
 * @see IOperationContext
 */
public void execute(IOperation op, IProgressMonitor pm, boolean fork, boolean cancelable) throws OperationFailedException {

	// Only the outermost execute opens and later closes the dialog. Nested calls reuse it and only
	// switch the cancel button for their duration.
	fActiveRunningOperations++;
	
	try {
		// Open the progress monitor dialog if it's not open
		if (fActiveRunningOperations == 1) {
			Object state= aboutToStart(cancelable);
			if (pm == null)
				pm= fProgressMonitor;
			else 
				Assert.isTrue(ModalContext.canProgressMonitorBeUsed(pm, fProgressMonitor), "Given progress monitor isn't an indirect wrapper of dialog's progress monitor.");
			try {
				ModalContext.execute(this, op, fork, pm, fSubTaskLabel.getDisplay());
			} finally {
				// The dialog is closed even when the operation throws.
				stopped(state);
			}
		} else {
			// The outer operation's cancel state is saved and restored after the nested operation
			// runs.
			boolean save= fOperationCancelableState;
			asyncSetOperationCancelButtonEnabled(cancelable);
			try {
				ModalContext.executeNested(op, pm, null);
			} finally {
				asyncSetOperationCancelButtonEnabled(save);
			}
		}
	
	} finally {
		// The count is decremented in finally, so a failed operation does not leave later calls
		// treated as nested.
		fActiveRunningOperations--;
	}
}
/**
 * Enables or disables the operation cancel button.
 */
private void setOperationCancelButtonEnabled(boolean enabled) {
	fOperationCancelableState= enabled;
	fCancel.setEnabled(enabled);	
}
/**
 * A hook method that gets called when a modal context has executed an operation.
 * This gives the receiver an opportunity to restore the state before the modal
 * context was entered.
 */
private void stopped(Object savedState) {	
	close();	
}
}
