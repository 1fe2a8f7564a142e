/*
 * Runs a find dialog with next and cancel buttons over an IFindActionTarget. openAndWait stores
 * the target, derives a start position from its selection range, seeds the search text from its
 * selected text, then opens the dialog. Each next press calls findAndSelect from fPos and steps
 * fPos past the hit, or beeps and resets it on a miss. The next button is enabled only while the
 * text field holds characters, rechecked on show, on creation and on every modify event.
 */
package com.ibm.jface.viewer;

import com.ibm.itp.common.Assert;
import com.ibm.jface.JFaceResources;
import com.ibm.jface.parts.IVisualPart;
import com.ibm.jface.parts.MessageDialog;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.widgets.Button;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Event;
import com.ibm.swt.widgets.Listener;
import com.ibm.swt.widgets.Shell;
import com.ibm.swt.widgets.Text;

public class FindDialog extends MessageDialog {

	public final static String NEXT_ID= "next"; //$NON-NLS-1$

	protected String fSearchString= ""; //$NON-NLS-1$
	protected IFindActionTarget fFindTarget;
	/**
	 * Start position for the next findAndSelect call; it is moved one step past each hit so that
	 * repeated presses do not find the same match again.
	 */
	protected int fPos;

	protected boolean fForwardSearch= true;
	protected boolean fCaseSensitive= true;
	protected boolean fWholeWord= false;
	protected Text fTextField;

	public FindDialog() {
		super(
				0,
				new String[][] {
						{NEXT_ID, JFaceResources.getString("next") }, //$NON-NLS-1$
				{ "cancel", JFaceResources.getString("cancel") }}); //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected void aboutToShow() {
		super.aboutToShow();
		updateNextButton();
	}

	protected void buttonPressed(String buttonCmd) {
		if (NEXT_ID.equals(buttonCmd))
			handleNext();
		else
			super.buttonPressed(buttonCmd);
	}

	/**
	 * Create the widget for entering text we want to find.
	 */
	public Control createInner(Composite parent) {
		fTextField= new Text(parent, 2052);
		fTextField.setFocus();
		// 24 is the modify event
		fTextField.addListener(24, new Listener() {
			public final void handleEvent(Event e) {
				updateNextButton();
			}
		});
		if (fSearchString != null) {
			fTextField.setText(fSearchString);
			fTextField.selectAll();
		}
		updateNextButton();
		return fTextField;
	}

	public void handleNext() {
		String findString= fTextField.getText();
		// A result of -1 means no match; for example, a forward hit at 10 leaves fPos at 11, while
		// a forward miss beeps and restarts from 0.
		fPos= fFindTarget.findAndSelect(fPos, findString, fForwardSearch, fCaseSensitive, fWholeWord);
		if (fForwardSearch) {
			if (fPos >= 0)
				fPos++;
			else {
				getDisplay().beep();
				fPos= 0;
			}
		} else {
			if (fPos >= 0)
				fPos--;
			else {
				getDisplay().beep();
				fPos= -1;
			}
		}
	}

	public void openAndWait(IFindActionTarget target) {
		Assert.isNotNull(target);
		fFindTarget= target;
		Point range= fFindTarget.getSelectionRange();
		// The selection start is clamped to 0, then moved up by one if range.y exceeds it; for
		// example, range (5, 8) gives fPos 6.
		fPos= range.x;
		if (fPos < 0)
			fPos= 0;
		if (range.y > fPos)
			fPos++;

		fSearchString= fFindTarget.getSelectionText();

		if (target instanceof IVisualPart)
			openAndWait((IVisualPart) target);
		else
			openAndWait((Shell) null);
	}

	protected void updateNextButton() {
		Button next= findButton(NEXT_ID);
		// fTextField is null until createInner runs, so a call made before that leaves the button
		// as it is.
		if (next != null && fTextField != null)
			next.setEnabled(fTextField.getCharCount() > 0);
	}
}
