package com.ibm.itp.app.api;

import com.ibm.itp.common.IPath;
import com.ibm.jface.parts.Window;

/**
 * IApplication describes the application itself including where it's installed and how it's branded.
 * IApplicationUI describes how its UI is organized.
 */
public interface IApplication {
/**
 * Get the command line arguments.
 */
public String[] getCommandLineArgs();
/**
 * Get the product information.
 */
public IProductInfo getProductInfo();
/**
 * Get the product location.
 */
public IPath getProductLocation();
/**
 * Get the splash window.
 */
public Window getSplash();
/**
 * Get the application UI.
 */
public IApplicationUI getUI();
/**
 * Return whether or not the application is running in debug mode.
 */
public boolean isDebug();
/**
 * Take down the splash window.
 */
public void takeDownSplash();
/**
 * Update the message on the splash window.
 */
public void updateSplashMessage(String message);
}
