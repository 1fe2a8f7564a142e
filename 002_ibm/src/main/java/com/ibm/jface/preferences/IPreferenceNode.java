package com.ibm.jface.preferences;

import com.ibm.jface.parts.IImage;

/**
 * A contribution node that stands for a preference page.
 */
public interface IPreferenceNode extends IContributionNode {

	/**
	 * Returns the image shown for the node, or <code>null</code>.
	 */
	IImage getImage();

	/**
	 * Returns the label shown for the node.
	 */
	String getLabel();

	/**
	 * Returns the page of the node, creating it if needed.
	 */
	IPreferencePage getPreferencePage();

	/**
	 * Returns whether the page of the node has been created.
	 */
	boolean isPageCreated();

	/**
	 * Lets the node drop its page.
	 */
	void release();
}
