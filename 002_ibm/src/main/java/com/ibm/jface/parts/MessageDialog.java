package com.ibm.jface.parts;

import com.ibm.jface.JFaceResources;
import com.ibm.jface.util.GridUtil;
import com.ibm.jface.util.ImageRegistry;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.graphics.Font;
import com.ibm.swt.graphics.GC;
import com.ibm.swt.graphics.Image;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.layout.GridData;
import com.ibm.swt.layout.GridLayout;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;
import com.ibm.swt.widgets.Shell;

import java.text.MessageFormat;

public class MessageDialog extends DialogWindow {
	protected int fType;
	protected Object[] fArguments;
	protected String fMessage;
	protected String[][] fButtonIdsAndLabels;

	protected String fDefaultButtonId;
	protected Label fMessageLabel;
	/**
	 * Error style type.
	 */
	public static final String ERROR = "com.ibm.jface.parts.MessageDialog.error"; 
	/**
	 * Information style type.
	 */
	public static final String INFORMATION = "com.ibm.jface.parts.MessageDialog.information"; 
	/**
	 * Question type
	 */
	public static final String QUESTION = "com.ibm.jface.parts.MessageDialog.question"; 
	/**
	 * Warning type
	 */
	public static final String WARNING = "com.ibm.jface.parts.MessageDialog.warning"; 

/**
 * This icon should be used with the MessageDialog style dialogs.
 */
public final static IImage fgErrorImage;
/**
 * This icon should be used with the MessageDialog style dialogs.
 */
public final static IImage fgInformImage;
/**
 * This is the question icon used for the confirmation dialogs.  
 */
public final static IImage fgQuestionImage;
static {
	// The four images are shared by all dialogs and assigned once here, including fgWarningImage,
	// which is declared further down.
	fgErrorImage = new ImageDescriptor(MessageDialog.class, "images/error.gif");
	fgInformImage = new ImageDescriptor(MessageDialog.class, "images/inform.gif");
	fgQuestionImage = new ImageDescriptor(MessageDialog.class, "images/question.gif");
	fgWarningImage = new ImageDescriptor(MessageDialog.class, "images/warning.gif");
}


/**
 * These widths are static, so the setters change every dialog laid out afterwards, not only one
 * instance.
 */
private static int fgMinimumMessageWidth = 45;
private static int fgMaximumMessageWidth = 65;
/**
 * This icon should be used with the MessageDialog style dialogs.
 */
public final static IImage fgWarningImage;




/**
 * Create a MessageDialog.
 * The first button, as provided in buttonIds, is selected as the default.
 *
 * @param style the style of the message, ERROR, INFORMATION, etc.
 * @param buttonIdsAndLabels the button ids to be used, and the corresponding labels.
 */
public MessageDialog(int style, String[][] buttonIdsAndLabels) {
	// Each entry is {id, label}. The first entry's id becomes the default button, and an empty
	// array gives a null default.
	this(style, buttonIdsAndLabels, buttonIdsAndLabels.length > 0 ? buttonIdsAndLabels[0][0] : null);
}
/**
 * Create a MessageDialog.
 *
 * @param style the style of the message, ERROR, INFORMATION, etc.
 * @param buttonIdsAndLabels the button ids to be used, and the corresponding labels.
 * @param defaultButtonId the id of the default button.
 */
public MessageDialog(int style, String[][] buttonIdsAndLabels, String defaultButtonId) {
	fType= style;
	fButtonIdsAndLabels= buttonIdsAndLabels;
	fDefaultButtonId = defaultButtonId;
}
protected void applyFont() { }
/**
 * Warns only about the first single quote, and only when the next character is not a quote or a
 * brace. MessageFormat treats a lone quote as the start of quoted text. "Don't {0}" warns, "It''s
 * {0}" does not, and a quote as the last character is never reported.
 */
private void checkFormat(String format) {
	int pos = format.indexOf('\'');
	if(pos >= 0 && pos < (format.length() - 1) && "'{}".indexOf(format.charAt(pos + 1)) < 0)
		System.err.println(new StringBuffer("Warning (MessageDialog): string \"").append(format).append("\" contains single quote! See java.text.MessageFormat for implications").toString());
}
/**
 * Creates the button bar of the receiver.
 */
protected Composite createButtonBar(Composite parent) {
	return createButtonBar(parent, fButtonIdsAndLabels, fDefaultButtonId);
}
/**
 * Creates the contents of the receiver.
 *
 * @param parent the parent composite to contain the dialog area
 * @return the dialog area control
 */
protected Control createContents(Composite parent) {
	IImage image = null;
	// Style 1 (openError), 2 (openInformation), 4 (openConfirm) and 8 (openWarning) select an
	// icon. Any other style gets no icon and a one-column grid.
	switch(fType) {
		case 1	: 		
			 image = fgErrorImage;
			 break;
		case 2 :
		 	image = fgInformImage;
		 	break;
		case 4 :
		 	image = fgQuestionImage;
		 	break;
	 	case 8 :
		 	image = fgWarningImage;
		 	break;
	}
	Composite c = new Composite(parent, 0);
	Font font = getFont(c.getDisplay());
	GridLayout layout = new GridLayout();
	layout.numColumns = (image != null) ? 2 : 1;
	layout.marginHeight = 16;
	layout.marginWidth = 16;
	layout.verticalSpacing = 8;
	layout.horizontalSpacing = 20;
	c.setLayout(layout);

	if(image != null) { 
		Label iconLabel = new Label(c, 524288);
		GridData gd = new GridData();
		iconLabel.setLayoutData(gd);

		Image iconImage = image.getImage(iconLabel.getDisplay());		
		if(iconImage != null)
			iconLabel.setImage(iconImage);
		else {
			iconLabel.setFont(font);
			iconLabel.setText("Image not found"); //$NON-NLS-1$
		}
	}

	// updateMessage is called here because setMessage and setArguments do nothing to the label
	// until it exists.
	fMessageLabel = new Label(c, 524352);
	fMessageLabel.setFont(font);
	fMessageLabel.setLayoutData(GridUtil.createHorizontalFill());
	updateMessage();
	
	// An empty cell under the icon pushes the inner control into the message column.
	if(image != null) {
		Label filler = new Label(c, 0);
		GridData gd = new GridData();
		gd.widthHint = 1;
		filler.setLayoutData(gd);
	}

	Control inner= createInner(c);
	// When there is no inner control, a filler takes its place so the grid keeps the same shape.
	if(inner == null) {
		Label filler = new Label(c, 0);
		GridData gd = new GridData();
		gd.widthHint = 1;
		filler.setLayoutData(gd);
		inner= filler;	
	} else {
		BaseVisualPart.setFontRecursive(inner, getFont(inner.getDisplay()));
		applyFont();
	}
	// Default layout data is added only when the inner control has none, and it grabs excess space
	// in both directions.
	if(inner.getLayoutData() == null) {
		GridData spec= new GridData();
		spec.horizontalAlignment= 4;
		spec.grabExcessHorizontalSpace= true;
		spec.verticalAlignment= 4;
		spec.grabExcessVerticalSpace= true;
		inner.setLayoutData(spec);
	}
	return c;
}
public Control createInner(Composite parent) {
	return null;
}

/**
 * Return the maximum width for the message, in character lengths.
 */
protected int determineMaximumMessageWidth() {
	return fgMaximumMessageWidth;
}

/**
 * Return the minimum width for the message, in character lengths.
 */
protected int determineMinumumMessageWidth() {
	return fgMinimumMessageWidth;
}

/**
 * Needs fMessageLabel, so it must run after createContents. The width hint is the label's natural
 * width clamped to the minimum and maximum character counts times the average character width.
 * With 7 px characters, the limits 45 and 65 give 315 to 455 px. A 600 px message is set to 455,
 * and a 200 px message is widened to 315.
 */
protected void initializeBounds(Shell shell) {
	GC gc= new GC(fMessageLabel);
	gc.setFont(fMessageLabel.getFont());
	int averageWidth = gc.getFontMetrics().getAverageCharWidth();
	gc.dispose();
	
	Point size = fMessageLabel.computeSize(-1, -1, true);
	
	int minWidth = averageWidth * determineMinumumMessageWidth();
	int maxWidth = averageWidth * determineMaximumMessageWidth();
	
	int width = Math.max(minWidth, size.x);
	width = Math.min(maxWidth, width);
	GridData gd= (GridData)fMessageLabel.getLayoutData();
	gd.widthHint= width;
	super.initializeBounds(shell);
}

/**
 * Registers the shared images under the style type keys.
 */
public static void insertImages() {
	ImageRegistry registry = JFaceResources.getImageRegistry();
	registry.put(ERROR, fgErrorImage);
	registry.put(INFORMATION, fgInformImage);
	registry.put(QUESTION, fgQuestionImage);
	registry.put(WARNING, fgWarningImage);
}
/**
 * Prompt the user with the information in the dialog
 * and wait for a response.
 *
 * @param arguments values for the {0} {1} formatting used in the message and parsed by MessageFormat
 * @return int closingValue
 */
public int openAndWait(IVisualPart part, Object[] arguments) {
	return openAndWait(Window.getShell(part), arguments);
}
/**
 * Prompt the user with the information in the dialog
 * and wait for a response.
 *
 * @param argument value for the {0} formatting used in the message and parsed by MessageFormat
 * @return int closingValue
 */
public int openAndWait(IVisualPart part, Object argument) {
	// Wraps the single argument as a one-element argument array.
	return openAndWait(part, new Object[] {argument});
}
/**
 * Prompt the user with the information in the dialog
 * and wait for a response.
 *
 * @param arguments values for the {0} {1} formatting used in the message and parsed by MessageFormat
 * @return int closingValue
 */
public int openAndWait(Shell shell, Object[] arguments) {
	// Beeps only for a non-zero style with a usable shell. The arguments are set before opening so
	// the message is already formatted.
	if(fType != 0 && Utilities.okToUse(shell))
		shell.getDisplay().beep();
	setArguments(arguments);
	return openAndWait(shell);
}
/**
 * Opens a MessageDialog with standard contents and returns its closing value.
 * Where the {0} and {1} values shown are what are passed.
 */
public static int openConfirm(IVisualPart parent, String title, String message, Object[] arguments) {
	return openConfirm(Window.getShell(parent), title, message, arguments);
}
/**
 * Opens a MessageDialog with standard contents and returns its closing value.
 * Where the {0} and {1} values shown are what are passed.
 */
public static int openConfirm(Shell parent, String title, String message, Object[] arguments) {
	MessageDialog d = new MessageDialog(4,
		new String[][] { 
			{"ok", JFaceResources.getString("ok")},
			{"cancel", JFaceResources.getString("cancel")} },
		"ok");
	d.setTitle(title);
	d.setMessage(message);
	return d.openAndWait(parent, arguments);
}
/**
 * Opens a MessageDialog with standard contents and returns its closing value.
 * Where the {0} and {1} values shown are what are passed.
 */
public static int openError(IVisualPart parent, String title, String message, Object[] arguments) {
	return openError(Window.getShell(parent), title, message, arguments);
}
/**
 * Opens a MessageDialog with standard contents and returns its closing value.
 * Where the {0} and {1} values shown are what are passed.
 */
public static int openError(Shell parent, String title, String message, Object[] arguments) {
	MessageDialog d = new MessageDialog(1,
		new String[][] { 
			{"ok", JFaceResources.getString("ok") } },		
		"ok");
	d.setTitle(title);
	d.setMessage(message);
	return d.openAndWait(parent, arguments);
}
/**
 * Opens a MessageDialog with standard contents and returns its closing value.
 * Where the {0} and {1} values shown are what are passed.
 */
public static int openInformation(IVisualPart parent, String title, String message, Object[] arguments) {
	return openInformation(Window.getShell(parent), title, message, arguments);
}
/**
 * Opens a MessageDialog with standard contents and returns its closing value.
 * Where the {0} and {1} values shown are what are passed.
 */
public static int openInformation(Shell parent, String title, String message, Object[] arguments) {
	MessageDialog d = new MessageDialog(2,
		new String[][] { 
			{"ok", JFaceResources.getString("ok") } },		
		"ok");
	d.setTitle(title);
	d.setMessage(message);
	return d.openAndWait(parent, arguments);
}
/**
 * Opens a MessageDialog with standard contents and returns its closing value.
 * Where the {0} and {1} values shown are what are passed.
 */
public static int openWarning(IVisualPart parent, String title, String message, Object[] arguments) {
	return openWarning(Window.getShell(parent), title, message, arguments);
}
/**
 * Opens a MessageDialog with standard contents and returns its closing value.
 * Where the {0} and {1} values shown are what are passed.
 */
public static int openWarning(Shell parent, String title, String message, Object[] arguments) {
	MessageDialog d = new MessageDialog(8,
		new String[][] { 
			{"ok", JFaceResources.getString("ok") } },		
		"ok");
	d.setTitle(title);
	d.setMessage(message);
	return d.openAndWait(parent, arguments);
}
/**
 * Sets the arguments the JDK uses to format the message.
 */
public void setArguments(Object[] args) {
	fArguments = args;
	updateMessage();
}
/**
 * Sets the maximum number of characters displayed on a line.
 * Characters are assumed to be average width.
 */
public static void setMaximumMessageWidth(int numberOfCharacters) {
	fgMaximumMessageWidth = numberOfCharacters;
}
/**
 * Sets the message presented by this dialog in string format.  If this dialog has
 * arguments then they will be parsed by {@link MessageFormat MessageFormat class}.
 * single quotes should also be doubled unless there are args that contain a quoted string to be parsed.
 * This may be overridden as a part of a dialog subclass.
 */
public void setMessage(String message) {
	// A null message is stored as an empty string.
	if(message == null)	fMessage = "";
	else fMessage= message;
	updateMessage();
}
/**
 * Sets the minimum number of characters displayed on a line.
 * Characters are assumed to be average width.
 */
public static void setMinimumMessageWidth(int numberOfCharacters) {
	fgMinimumMessageWidth = numberOfCharacters;
}
/**
 * Sets the message presented in this dialog.
 */
void updateMessage() {
	// Does nothing before the label is created or after it is disposed. Formatting happens only
	// when arguments are set, and the result is escaped before it is shown.
	if(Utilities.okToUse(fMessageLabel)) {
		String message = fMessage;
		if(fArguments != null && fMessage != null) {
			checkFormat(fMessage);
			message = MessageFormat.format(fMessage, fArguments);
		}
		if(message != null)
			fMessageLabel.setText(Utilities.escapeMetaCharacters(message));
	}
}
}
