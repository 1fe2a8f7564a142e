// Stand-in for the spinner base of package com.ibm.spinner, written from its callers
// (004_amitnodes GUIUtils): whether a step past an end wraps round to the other end.
package com.ibm.spinner;

public abstract class Spinner extends SpinnerGUI {

	/** Wraps unless told otherwise; numeric spinners read it (dates roll over by the calendar). */
	protected boolean wrap = true;

	public void setWrap(boolean wrap) {
		this.wrap = wrap;
	}
}
