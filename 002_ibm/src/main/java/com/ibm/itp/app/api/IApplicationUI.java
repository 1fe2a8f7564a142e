package com.ibm.itp.app.api;

/**
 * See notes on IApplication.
 */
public interface IApplicationUI {
/**
 * Run the application UI.
 */
public void run();
}
