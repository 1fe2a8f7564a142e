package com.ibm.jface.parts;

import com.ibm.jface.JFace;
import com.ibm.swt.widgets.Display;

/**
 * Used to create a new display thread for a window manager.
 */
public abstract class DisplayThread extends Thread {

private WindowManager fWindowManagerParent;

private Display fDisplay;

/**
 * DisplayThread constructor.
 * 
 * @param parent com.ibm.jface.parts.WindowManager
 */
public DisplayThread(WindowManager parent) {
	super();
	fWindowManagerParent = parent;
}

/**
 * DisplayThread constructor comment.
 * 
 * @param parent com.ibm.jface.parts.WindowManager
 * @param name java.lang.String
 */
public DisplayThread(WindowManager parent, String name) {
	super(name);
	fWindowManagerParent = parent;
}

/* (non-Javadoc)
 * @see java.lang.Runnable#run()
 */
public final void run() {
	
	// SWT binds a display to the thread that creates it, so it is made here in run rather than in
	// the constructor.
	fDisplay = new Display();
	// Cleanup runs once startDisplay returns or throws. JFace is shut down before the display it uses
	// is disposed.
	try {
		startDisplay(fDisplay, fWindowManagerParent);
	} finally {
		//cleanup automatically on exit
		JFace.shutdown(fDisplay);
		fDisplay.dispose();
	}
}

/**
 * Contains the method calls that define the accutal startup
 * of a window.  This method will be called once the display
 * and window manager are created within the display thread
 * 
 * @param displayToUse the current display
 * @param wm the window manager created for this display
 */
public abstract  void startDisplay(Display displayToUse, WindowManager wm);
}
