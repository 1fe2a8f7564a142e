package com.ibm.jface;

import com.ibm.jface.parts.StatusLine;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;

import java.util.Enumeration;

/**
 * A status line manager builds a status line: a message line, the fields
 * contributed as items (<code>StatusLabelData</code>), a progress indicator
 * and a cancel button.
 */
public class StatusLineManager extends ContributionManager {
	/**
	 * The status line, <code>null</code> if not yet created.
	 */
	private StatusLine fStatusLine;

/**
 * Creates a status line manager.
 */
public StatusLineManager() {
}
/**
 * Returns the status line control, creating it under the given parent on
 * first use. With a <code>null</code> parent the existing control (or
 * <code>null</code>) is returned.
 */
public Control getControl(Composite parent) {
	if (!Utilities.okToUse(fStatusLine) && parent != null) {
		fStatusLine= new StatusLine(parent);
		Enumeration e= elements();
		while (e.hasMoreElements()) {
			IContributionItem item= (IContributionItem) e.nextElement();
			if (item.isVisible())
				item.fill(fStatusLine);
		}
		setDirty(false);
	}
	return fStatusLine;
}
/**
 * Returns the status line, or <code>null</code> if it has not been created.
 */
public StatusLine getStatusLine() {
	if (Utilities.okToUse(fStatusLine))
		return fStatusLine;
	return null;
}
}
