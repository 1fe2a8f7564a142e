package com.ibm.jface.preferences;

import com.ibm.jface.parts.IImage;

/**
 * A page of preferences, shown under a title and an optional image.
 */
public interface IPreferencePage {

	/**
	 * Returns the image of the page, or <code>null</code>.
	 */
	IImage getImage();

	/**
	 * Returns the title of the page.
	 */
	String getTitle();

	/**
	 * Returns whether the page holds valid values.
	 */
	boolean isValid();

	/**
	 * Applies the values of the page; returns <code>false</code> to refuse.
	 */
	boolean okPressed();

	/**
	 * Sets the image of the page.
	 */
	void setImage(IImage image);

	/**
	 * Sets the title of the page.
	 */
	void setTitle(String title);
}
