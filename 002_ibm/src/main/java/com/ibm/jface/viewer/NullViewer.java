package com.ibm.jface.viewer;

import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;

/**
 * The viewer shown when there is nothing to show: an empty area.
 * Dynamic viewer switching puts it in place for a null input or an input no viewer is found for.
 *
 * @see DynamicViewerSwitching
 */
public class NullViewer extends ContentViewer {

public NullViewer() {
	super();
	setType("NullViewer"); //$NON-NLS-1$
}
protected Control createControl(Composite parent) {
	return new Composite(parent, 0);
}
}
