package com.ibm.jface.parts;

import com.ibm.itp.common.Assert;
import com.ibm.jface.JFaceResources;
import com.ibm.jface.util.GridUtil;
import com.ibm.swt.layout.GridData;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Text;

/**
 * A dialog used to report that an operation has failed.
 * This dialog contains a text widget where it can display the text from a Throwable.
 */
public class OperationFailedDialog extends MessageDialog {
	Throwable fThrowable;
/**
 * Uses style 2, so the dialog shows the information icon. The throwable must not be null.
 */
public OperationFailedDialog(Throwable t) {
	super(2, new String[][] { { "ok", JFaceResources.getString("ok")} }, "ok");
	Assert.isNotNull(t);
	fThrowable = t;
	setTitle(JFaceResources.getString("OperationFailedDialog.title"));
	setMessage(JFaceResources.getString("OperationFailedDialog.message"));
}
/**
 * A text area about 250 by 65 pixels holds the throwable's message. A null message leaves it
 * empty.
 */
public Control createInner(Composite parent) {
	Text text = new Text(parent, 2634);
	GridData gd = GridUtil.createHorizontalFill();
	gd.widthHint = 250;
	gd.heightHint = 65;
	text.setLayoutData(gd);
	String message = fThrowable.getMessage();
	if(message != null)
		text.setText(message);
	return text;
}
public static void open(Throwable t) {
	OperationFailedDialog d = new OperationFailedDialog(t);
	d.openAndWait();
}
}
