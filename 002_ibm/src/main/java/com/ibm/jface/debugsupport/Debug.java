/*
 * Prints the current call stack to standard error by throwing and catching an exception, and
 * prints a control tree to standard output, each control on its own line, indented two spaces per
 * nesting level.
 */
package com.ibm.jface.debugsupport;

import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;

/**
 * Debugging support.
 */
public class Debug {
	
public static void dumpStackTrace() {
	try {
		throw new Exception();
	} catch (Exception ex) {
		ex.printStackTrace();	
	}	
}
public static void dumpWindows(com.ibm.swt.widgets.Control window) {
	System.out.println("----");
	internalDumpWindows(0, window);	
}
static void internalDumpWindows(int level, com.ibm.swt.widgets.Control window) {
	for (int j = 0 ; j < level; j++) 
		System.out.print("  ");
	System.out.println(window);
	// Only composites have children, so recursion stops at leaf controls.
	if (window instanceof com.ibm.swt.widgets.Composite) {
		com.ibm.swt.widgets.Composite composite = (com.ibm.swt.widgets.Composite) window;
		Control[] children = composite.getChildren();
		for (int i = 0; i < children.length; i++) {
			internalDumpWindows(level + 1, children[i]);
		}
	}
}
}
