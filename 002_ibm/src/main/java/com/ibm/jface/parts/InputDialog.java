package com.ibm.jface.parts;

import com.ibm.jface.JFaceResources;
import com.ibm.jface.util.GridUtil;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.events.ModifyEvent;
import com.ibm.swt.events.ModifyListener;
import com.ibm.swt.layout.GridLayout;
import com.ibm.swt.widgets.Button;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;
import com.ibm.swt.widgets.Shell;
import com.ibm.swt.widgets.Text;

/**
 *		Asks a user for a name.
 *
 *		This dialog tries to validate a name as its coming, and
 *		prevents its user from entering bad characters.
 */
public class InputDialog extends com.ibm.jface.parts.MessageDialog {

	/**
	 * Starts empty. After a button press it holds the text when OK was pressed and null otherwise.
	 */
	protected String fValue =""; //$NON-NLS-1$
	protected IInputValidator fValidator;
	protected Text fText;
	protected Label fErrorMessage;
/**
 * Creates a name dialog with the default labels.
 *
 * @param title - The title of the dialog.
 * @param message - The message to be asked the user.
 */
public InputDialog(String title, String message) {
	this(
		title, message,
		new String[][]{{DialogWindow.OK_ID, JFaceResources.getString("ok")}, {DialogWindow.CANCEL_ID, JFaceResources.getString("cancel")}}
	);
}

/**
 * Creates a name dialog with the given button labels.
 *
 * @param title - The title of the dialog.
 * @param message - The message to be asked the user.
 * @param buttonIdsAndLabels - The button ids and labels.
 */
public InputDialog(String title, String message, String[][] buttonIdsAndLabels) {
	super(0, buttonIdsAndLabels);
	setTitle(title);
	setMessage(message);
}
/**
 * Call back method when a button is pressed.  
 * Subclasses should override this method if they
 * want to handle click events differently.
 * 
 * @param buttonId the id of the button hit.
 *
 */
protected void buttonPressed(String buttonId) {
	/*
	 * want the dialog to act differently in the 'cancel' case,
	 * so do the 'cancel' logic
	 */
	if(DialogWindow.OK_ID.equals(buttonId)) {
		//ok logic
		fValue = fText.getText();	
	} else {
		//cancel logic
		fValue = null;
	}
	
	//do remainder of the normal treatment
	super.buttonPressed(buttonId);
}
/**
 * Create the inner portion of this dialog.  The inner component
 * contains the 'value dialog'.
 * 
 * Override this method if you wish to modify the way this
 * dialog steers its input from the user.
 * 
 * @param parent
 * @return A widget that fills the center portion of the dialog.
 * 		Right below the message.
 */
public Control createInner(Composite parent) {
	Composite c = new Composite(parent, 0);
	GridLayout layout = new GridLayout();
	layout.marginHeight = DialogWindow.MARGIN;
	layout.marginWidth = DialogWindow.MARGIN;
	c.setLayout(layout);
	fText = new Text(c, 2052);
	fText.setLayoutData(GridUtil.createHorizontalFill());
	fErrorMessage = new Label(c, 0);
	fErrorMessage.setLayoutData(GridUtil.createHorizontalFill());
	// Every edit re-validates, updating the error label and whether the OK button is enabled.
	fText.addModifyListener(new ModifyListener() {
		public final void modifyText(ModifyEvent e) {
			validateInput();
		}
	});
	/*
	 * would like to give it focus and select text:
	 * since we wait for other input on the UI thread,
	 * we must run this code in an async.  However, we
	 * would like to be sure to put this guy at the end
	 * of the queue.
	 */
	fText.getDisplay().asyncExec(new Runnable() {
		// Runs after pending events, once the dialog's widgets exist, so focus and the initial
		// value can be applied.
		public final void run() {
			fText.setFocus();
			/*
			 * setting the text after setting focus so that
			 * all text is selected after the setValue method
			 * is called.
			 */
			if(fValue != null) {
				fText.setText(fValue);
				fText.selectAll();
			}
		}
	});
	return c;
}
/**
 *		Gets the value set by the user.
 * @return java.lang.String
 */
public String getValue() {
	return fValue;
}
/**
 * Opens a modal name dialog; the value inputed by the user
 * is available from getValue() afterwards.
 *
 * @return int - The return code.
 */
public int openAndWait(IVisualPart part, String value, Object[] args) {
	return openAndWait(Window.getShell(part), value, args);
}
/**
 * Opens a modal name dialog; the value inputed by the user
 * is available from getValue() afterwards.
 *
 * @return int - The return code.
 */
public int openAndWait(IVisualPart part, String value, Object[] args, IInputValidator validator) {
	return openAndWait(Window.getShell(part), value, args, validator);
}
/**
 *		Pops up a name dialog box, does the trick, and returns the
 *		value the user entered.
 *
 * @param String - Name of the dialog.  No representation need
 *		be null.
 * @param String - Message to use in the dialog.
 * @return String - null, if canceled, or the string value.
 */
public static String openAndWait(IVisualPart part, String title, String message, String value) {
	return openAndWait(Window.getShell(part), title, message, value);
}
/**
 * Opens a modal name dialog; the value inputed by the user
 * is available from getValue() afterwards.
 *
 * @return int - The return code.
 */
public int openAndWait(Shell shell, String value, Object[] args) {
	return openAndWait(shell, value, args, null);
}
/**
 * Opens a modal name dialog; the value inputed by the user
 * is available from getValue() afterwards.
 *
 * @return int - The return code.
 */
public int openAndWait(Shell shell, String value, Object[] args, IInputValidator validator) {
	// Set before opening; a null validator accepts any input.
	setValue(value);
	setArguments(args);
	setValidator(validator);
	return openAndWait(shell);
}
/**
 *		
 * @return String - null, if canceled, or the string value.
 * @param String - Name of the dialog.  No representation need
 *		be null.
 * @param String - Message to use in the dialog.
 */
public static String openAndWait(Shell shell, String title, String message, String value) {
	InputDialog d = new InputDialog(title, message);
	// Any code other than CANCEL returns getValue, which stays null unless OK was pressed.
	if(d.openAndWait(shell, value, null) != DialogWindow.CANCEL) {
		return d.getValue();
	}
	return null;
}
public void setValidator(IInputValidator aValidator) {
	fValidator = aValidator;
}
public void setValue(String value) {
	if(value == null) {
		// Null becomes empty, so the text field always receives a string.
		value = "";	//$NON-NLS-1$
	}
	fValue = value;
	// Before the dialog opens there is no text field yet. The value is then applied by
	// createInner's deferred runnable.
	if(Utilities.okToUse(fText)) {
		fText.setText(fValue);
	}
}
/**
 * Applies the validator (if any) and makes sure
 * the message is appropriately escaped.
 */
protected void validateInput() {
	if(Utilities.okToUse(fErrorMessage) ) {
		String errorMessage = null;
		if(fValidator != null) {
			errorMessage = fValidator.isValid(fText.getText());
		}
		// Both null and empty mean valid: the label is cleared and OK is enabled.
		if(errorMessage == null) {
			errorMessage = "";	//$NON-NLS-1$
		}
		fErrorMessage.setText(Utilities.escapeMetaCharacters(errorMessage));
		// With no OK button in a custom button set, only the label changes.
		Button ok = findButton(DialogWindow.OK_ID);
		if(ok != null) {
			ok.setEnabled(errorMessage == null || errorMessage.length() == 0);
		}
		// Repaints the message right away instead of waiting for later paint events.
		fErrorMessage.getParent().update();
	}
}
}
