package com.ibm.jface.parts;

/**
 *		window manager interface.
 */
public interface IWindowManager extends IVisualContainer {
/**
 *		provides a means for a part to request that the main
 *		window manager exit the application.
 *
 *		if the user has a cancel situation, if should be processed
 *		through this call.
 */
public void exitApplication();
/**
 *		provides a means for a part to ask the window manager
 *		if a window should be closed or not.
 *
 *		if the user has a cancel situation, if should be processed
 *		through this call.
 */
public boolean requestClose(Window w);
}
