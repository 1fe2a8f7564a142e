/*
 * An entry holding a nested wizard, with its extent, its creation state and its release.
 */
package com.ibm.jface.wizards;

import com.ibm.swt.graphics.Point;

public interface IWizardNode {
	public Point getExtent();
	public Wizard getWizard();
	public boolean isContentCreated();
	public void release();
}
