package com.ibm.jface;

import com.ibm.jface.parts.SmartLabel;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.widgets.Composite;

/*
 * A StatusLabelData implements a Contribution Item contributed by the 
 * StatusLineManager. IT is associated with the SmartLabel. It permits the creation 
 * of multifielded Status Lines.
 */
public class StatusLabelData extends ContributionItem {
	private String fText;
	private boolean fDirty;
	private SmartLabel fLabel;
	/**
	* Creates a status data item with the given ID.
	*/
	public StatusLabelData(String itemId) {
		super(itemId);
	}
	/**
	* @see ContributionItem#fill
	*/
	public void fill (Composite parent) {
		// Creates the label only once while it stays usable. It then shows any text set earlier.
		if (!Utilities.okToUse(fLabel) && parent != null) {
			fLabel = new SmartLabel(parent, SmartLabel.LOWERED);
			fLabel.setData(this);
			update ();
		}
	}
	/*
	* Sets the text.
	 */
	public void setText (String text) {
		if (text == null)
			text = ""; //$NON-NLS-1$
		// Marks dirty only when the text changes.
		fDirty |= !text.equals(fText);
		fText = text;
	}

	public void update () {
		// Text set before fill stays pending until a label exists.
		if (fDirty && Utilities.okToUse(fLabel)) {
			fLabel.setText (fText);
			fDirty = false;
		}
	}
}
