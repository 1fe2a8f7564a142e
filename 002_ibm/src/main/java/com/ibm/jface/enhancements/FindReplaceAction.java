package com.ibm.jface.enhancements;

import com.ibm.jface.viewer.FindAction;
import com.ibm.jface.viewer.IFindActionTarget;

/**
 * The <code>FindReplaceAction</code> is an action that opens a 
 * find and replace dialog.
 */
public class FindReplaceAction extends FindAction {

	/**
	 * Return a new find replace dialog.
	 * Subclasses may override this method.
	 */
	protected FindReplaceDialog getFindReplaceDialog() {
		// Each call creates a new dialog, and subclasses can override this to supply their own.
		return new FindReplaceDialog();
	}

	/** 
	 * @see FindAction#openFindDialog(IFindActionTarget)
	 */
	protected void openFindDialog(IFindActionTarget target) {
			// The dialog comes from the overridable factory.
			FindReplaceDialog dialog= getFindReplaceDialog();			
			dialog.updateDialog(target);
	}

}
