package com.ibm.jface.viewer;

import com.ibm.jface.Action;
import com.ibm.jface.JFaceResources;
import com.ibm.jface.parts.FocusChangedEvent;
import com.ibm.jface.parts.IFocusChangedListener;
import com.ibm.jface.parts.IVisualPart;
import com.ibm.jface.parts.Window;

import java.util.ResourceBundle;

/**
 * Standard action for opening the find dialog. This action
 * calls <code>isEnabled(IFindActionTarget)</code> to accept or
 * refuse a given find target.
 */
public class FindAction extends Action implements IFocusChangedListener {

	public FindAction() {
		super(JFaceResources.getBundle(), "FindAction."); //$NON-NLS-1$
	}

	public FindAction(ResourceBundle bundle, String prefix) {
		super(bundle, prefix);
	}

	/**
	 * Nothing happens unless the focused part is a find target that isEnabled accepts.
	 */
	public void actionPerformed(Window window) {
		IVisualPart part= window.getFocusPart();
		if (part instanceof IFindActionTarget) {
			IFindActionTarget target= (IFindActionTarget)part;
			if (isEnabled(target))
				openFindDialog(target);
		}
	}

	public void focusChanged(FocusChangedEvent event) {
		Object focus= event.getNewFocus();
		// Enablement follows focus. Focus on anything that is not an accepted find target disables
		// the action.
		setEnabled(focus instanceof IFindActionTarget && isEnabled((IFindActionTarget)focus));
	}

	/**
	 * Override this method to refuse or accept a given find target.
	 *
	 * @param target for searching
	 * @return <code>true</code>
	 */
	public boolean isEnabled(IFindActionTarget target) {
		return true;
	}

	/**
	 * Opens the find dialog.
	 *
	 * @param target - target for searching
	 */
	protected void openFindDialog(IFindActionTarget target) {
		FindDialog fd = new FindDialog();
		fd.setTitle("Find"); //$NON-NLS-1$
		fd.setMessage("Find:"); //$NON-NLS-1$
		fd.openAndWait(target);
	}
}
