package com.ibm.jface;

import com.ibm.itp.common.Operation;
import com.ibm.jface.parts.JFaceBusyIndicator;
import com.ibm.jface.parts.MessageDialog;
import com.ibm.jface.util.BusyIndicator;
import com.ibm.swt.widgets.Display;

/**
 * The class JFace provides access to common JFace class and objects.
 *
 */
public class JFace  {
	
	/**
	 * Off by default and changed only through setDebugMode.
	 */
	private static boolean fgDebug= false;
	
/**
 * Returns whether we want the debug mode
 *
 */
public static boolean getDebugMode() {
	return fgDebug;
}
/**
 * Sets the JFace debug mode.
 *
 */
public static void setDebugMode(boolean debugMode) {
	fgDebug= debugMode;
}
/**
 * Shuts these tools down. This is needed to do when a client
 * of JFace goes away.
 */
public static final void shutdown() {

	// Destroy our resource pools
	JFaceResources.getImageRegistry().shutdown();
	JFaceResources.getFontRegistry().shutdown();	
	// Clearing these hooks undoes what startup installed, so startup can install them again.
	Operation.setContextFinder(null);
	BusyIndicator.setInstance(null);
}
/**
 * Shuts these tools down in this Display. This is needed to do when a client
 * of JFace goes away. Otherwise, we have no way of knowing when a display
 * goes away that we created.
 * 
 * @param display the current display
 */
public static final void shutdown(Display display) {

	// Destroy our resource pools
	JFaceResources.getImageRegistry().shutdown(display);
	// Releases only this display's resources. The hooks installed by startup stay in place.
	JFaceResources.getFontRegistry().shutdown(display);	
}
/**
 * Start up the JFace tools.
 */
public static final void startup() {
	// Installs the busy indicator and context finder that the no-argument shutdown clears again.
	BusyIndicator.setInstance(new JFaceBusyIndicator());
	Operation.setContextFinder(new JFaceOperationContextFinder());
	MessageDialog.insertImages();
}
}
