package com.ibm.jface.enhancements;

import com.ibm.jface.JFaceResources;
import com.ibm.jface.viewer.FindDialog;
import com.ibm.jface.viewer.IFindActionTarget;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.layout.GridData;
import com.ibm.swt.layout.GridLayout;
import com.ibm.swt.widgets.Button;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;
import com.ibm.swt.widgets.Text;

/**
 * A find dialog that can also replace the found text, once or everywhere
 * in the find target. Replacing needs a mutable target.
 */
public class FindReplaceDialog extends FindDialog {

	public final static String REPLACE_ID= "replace"; //$NON-NLS-1$
	public final static String REPLACE_ALL_ID= "replaceAll"; //$NON-NLS-1$

	protected Text fReplaceField;

	public FindReplaceDialog() {
		super();
		fButtonIdsAndLabels= new String[][] {
			{ NEXT_ID, JFaceResources.getString("next") }, //$NON-NLS-1$
			{ REPLACE_ID, JFaceResources.getString("replace", "Replace") }, //$NON-NLS-1$ //$NON-NLS-2$
			{ REPLACE_ALL_ID, JFaceResources.getString("replaceAll", "Replace All") }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "cancel", JFaceResources.getString("cancel") }}; //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected void buttonPressed(String buttonCmd) {
		if (REPLACE_ID.equals(buttonCmd))
			handleReplace();
		else if (REPLACE_ALL_ID.equals(buttonCmd))
			handleReplaceAll();
		else
			super.buttonPressed(buttonCmd);
	}

	/**
	 * Creates the field for the text to find and, below it, the field for the replacement.
	 */
	public Control createInner(Composite parent) {
		Composite c= new Composite(parent, 0);
		GridLayout layout= new GridLayout();
		layout.marginHeight= 0;
		layout.marginWidth= 0;
		c.setLayout(layout);

		Control find= super.createInner(c);
		find.setLayoutData(createHorizontalFill());

		Label label= new Label(c, 0);
		label.setText(JFaceResources.getString("replaceWith", "Replace with:")); //$NON-NLS-1$ //$NON-NLS-2$

		fReplaceField= new Text(c, 2052);
		fReplaceField.setLayoutData(createHorizontalFill());
		return c;
	}

	private GridData createHorizontalFill() {
		GridData gd= new GridData();
		gd.horizontalAlignment= 4;
		gd.grabExcessHorizontalSpace= true;
		return gd;
	}

	/**
	 * Replaces the selection if it is the text to find, then finds the next occurrence.
	 */
	public void handleReplace() {
		if (!fFindTarget.isMutable())
			return;
		String findString= fTextField.getText();
		String selection= fFindTarget.getSelectionText();
		boolean matches= fCaseSensitive ? findString.equals(selection) : findString.equalsIgnoreCase(selection);
		if (matches) {
			Point range= fFindTarget.getSelectionRange();
			String replaceString= fReplaceField.getText();
			fFindTarget.replaceSelection(replaceString);
			// The next search starts behind the replacement, or before it when searching backward.
			fPos= fForwardSearch ? range.x + replaceString.length() : range.x - 1;
		}
		handleNext();
	}

	/**
	 * Replaces every occurrence of the text to find, from the start of the target.
	 */
	public void handleReplaceAll() {
		String findString= fTextField.getText();
		if (findString.length() == 0 || !fFindTarget.isMutable())
			return;
		String replaceString= fReplaceField.getText();
		int count= 0;
		int pos= 0;
		int found;
		while ((found= fFindTarget.findAndSelect(pos, findString, true, fCaseSensitive, fWholeWord)) >= 0) {
			fFindTarget.replaceSelection(replaceString);
			pos= found + replaceString.length();
			count++;
		}
		fPos= pos;
		if (count == 0)
			getDisplay().beep();
	}

	/**
	 * Opens the dialog on the given target and waits until it is closed.
	 *
	 * @param target the target to search and change
	 */
	public void updateDialog(IFindActionTarget target) {
		setTitle("Find/Replace"); //$NON-NLS-1$
		setMessage("Find:"); //$NON-NLS-1$
		openAndWait(target);
	}

	/**
	 * Replacing is enabled like Next, and only for a mutable target.
	 */
	protected void updateNextButton() {
		super.updateNextButton();
		boolean enable= fTextField != null && fTextField.getCharCount() > 0 && fFindTarget != null && fFindTarget.isMutable();
		Button b= findButton(REPLACE_ID);
		if (b != null)
			b.setEnabled(enable);
		b= findButton(REPLACE_ALL_ID);
		if (b != null)
			b.setEnabled(enable);
	}
}
