package com.ibm.amit.gui;

import com.ibm.amit.gui.browser.AmitBrowser;
import com.ibm.amit.gui.browser.FileElement;
import com.ibm.jface.elements.ElementBrowser;
import com.ibm.jface.parts.Window;

// <class desc="the root of the GUI. It opens the AMITBrowser browser">
public class GUI {
    public static String eepFile;
    
    public static void main(String[] args)
    throws Exception
    {
		// The first argument is required. Without it, the array access throws before the browser
		// is created. The value stays available to other classes through the static field.
		eepFile = new String(args[0]);
        final AmitBrowser browser = new AmitBrowser();
		AmitDef.initialize();
        browser.open(FileElement.getRoot());
        // This blocks until the browser's event loop ends.
        browser.runEventLoop();
	}
}
