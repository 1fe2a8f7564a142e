package com.ibm.jface;

import com.ibm.jface.parts.DialogWindow;
import com.ibm.jface.parts.IImage;
import com.ibm.jface.parts.SplashScreen;
import com.ibm.jface.parts.Window;

import java.util.ResourceBundle;

/**
 * Action that opens an about dialog when run and waits for it
 * to close. The dialog title is taken from the action's label.
 * This action also supports a splash image.
 */
public class AboutAction extends Action {

	/**
	 * Splash image handed to the dialog; may be null.
	 */
	private IImage fImage;
	
	/**
	 * Creates the action from the default JFace resource bundle.
	 */
	public AboutAction() {
		// Uses the default JFace bundle with the key prefix "AboutAction.".
		this(JFaceResources.getBundle(), "AboutAction."); //$NON-NLS-1$
	}
	
	/**
	 * So the about action can be used in a menu.
	 */
	public AboutAction(String text) {
		super(text);
	}

	/**
	 * Creates the action from the given resource bundle and key prefix.
	 */
	public AboutAction(ResourceBundle bundle, String prefix) {
		super(bundle, prefix);
	}

	public AboutAction(ResourceBundle bundle, String prefix, IImage image) {
		super(bundle, prefix);
		setImage(image);
	}
	
	/**
	 * Opens the dialog returned by <code>createAboutDialog</code>, if any,
	 * and waits for it to close.
	 */
	public void actionPerformed(Window shell) {
		// An override that returns null means nothing opens.
		DialogWindow d= createAboutDialog();
		if (d != null)
			d.openAndWait(shell);
	}
	
	/**
	 * Creates the about dialog. Subclasses may override to use a
	 * different dialog; returning null opens no dialog.
	 */
	protected DialogWindow createAboutDialog() {
		SplashScreen dialog = new SplashScreen(64, fImage);
		// The title is read when the dialog is created, so a label changed after construction is
		// used.
		dialog.setTitle(getLabel());
		return dialog;
	}
	
	/**
	 * Sets the splash image to be shown when running this action.
	 *
	 * @param image the image to be used or null
	 */
	public void setImage(IImage image) {
		fImage= image;
	}
}
