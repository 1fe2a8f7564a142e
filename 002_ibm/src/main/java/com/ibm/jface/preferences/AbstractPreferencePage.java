package com.ibm.jface.preferences;

import com.ibm.jface.parts.BaseVisualPart;
import com.ibm.jface.parts.IImage;
import com.ibm.jface.util.IPropertyChangeListener;
import com.ibm.jface.util.JFacePropertyChangeEvent;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.widgets.Control;

import java.util.Vector;

/**
 * Base of preference pages: title, image, description, validity, and the
 * notification of listeners when the page's state changes (for example
 * "page_is_valid").
 */
public abstract class AbstractPreferencePage extends BaseVisualPart implements IPreferencePage {

	/** The property fired when the validity of the page changes */
	public static final String PAGE_IS_VALID= "page_is_valid"; //$NON-NLS-1$

	private String fTitle;
	private IImage fImage;
	private String fDescription;
	private boolean fValid= true;
	private Vector fListeners;

	/**
	 * Creates a page without a title.
	 */
	protected AbstractPreferencePage() {
	}
	/**
	 * Creates a page with the given title.
	 */
	protected AbstractPreferencePage(String title) {
		fTitle= title;
	}
	/**
	 * Creates a page with the given title and image.
	 */
	protected AbstractPreferencePage(String title, IImage image) {
		fTitle= title;
		fImage= image;
	}
	/**
	 * Registers a listener for state changes of this page.
	 */
	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		if (fListeners == null)
			fListeners= new Vector();
		if (!fListeners.contains(listener))
			fListeners.addElement(listener);
	}
	/**
	 * Returns the size the page's control wants, or <code>null</code> before it is created.
	 */
	protected Point doComputeSize() {
		Control control= getControl();
		if (!isControlOkToUse())
			return null;
		return control.computeSize(-1, -1, true);
	}
	/**
	 * Tells the registered listeners that the given property of this page changed.
	 */
	protected void fireStateChanged(String property) {
		if (fListeners == null)
			return;
		JFacePropertyChangeEvent event= new JFacePropertyChangeEvent(this, property);
		Vector v= (Vector) fListeners.clone();
		for (int i= 0; i < v.size(); i++)
			((IPropertyChangeListener) v.elementAt(i)).propertyChange(event);
	}
	/**
	 * Returns the description shown above the page's contents, or <code>null</code>.
	 */
	public String getDescription() {
		return fDescription;
	}
	/**
	 * @see IPreferencePage#getImage()
	 */
	public IImage getImage() {
		return fImage;
	}
	protected String getSymbolicFontName() {
		return "com.ibm.jface.dialog"; //$NON-NLS-1$
	}
	/**
	 * @see IPreferencePage#getTitle()
	 */
	public String getTitle() {
		return fTitle;
	}
	/**
	 * @see IPreferencePage#isValid()
	 */
	public boolean isValid() {
		return fValid;
	}
	/**
	 * Applies the page's values. This implementation does nothing and accepts.
	 *
	 * @see IPreferencePage#okPressed()
	 */
	public boolean okPressed() {
		return true;
	}
	/**
	 * Unregisters a listener for state changes of this page.
	 */
	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		if (fListeners != null)
			fListeners.removeElement(listener);
	}
	/**
	 * Sets the description shown above the page's contents.
	 */
	public void setDescription(String description) {
		fDescription= description;
	}
	/**
	 * @see IPreferencePage#setImage(IImage)
	 */
	public void setImage(IImage image) {
		fImage= image;
	}
	/**
	 * @see IPreferencePage#setTitle(String)
	 */
	public void setTitle(String title) {
		fTitle= title;
	}
	/**
	 * Sets whether the page holds valid values; a change is fired as "page_is_valid".
	 */
	public void setValid(boolean valid) {
		boolean old= fValid;
		fValid= valid;
		if (old != valid)
			fireStateChanged(PAGE_IS_VALID);
	}
}
