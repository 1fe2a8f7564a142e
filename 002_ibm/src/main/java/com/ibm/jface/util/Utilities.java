package com.ibm.jface.util;

import com.ibm.itp.app.Application;
import com.ibm.itp.app.api.ApplicationRoot;
import com.ibm.itp.app.api.IApplication;
import com.ibm.itp.common.Assert;
import com.ibm.jface.parts.JFaceBusyIndicator;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Display;
import com.ibm.swt.widgets.Shell;
import com.ibm.swt.widgets.Widget;

/**
 * Utilities is a class with static methods that
 * are useful throughout JFace.
 *
 */
public class Utilities {

	/**
	 * Evaluated once, when the class is initialized.
	 */
	private static boolean fgIsMotif= doesExist("com.ibm.swt.motif.OS");
/**
 * Create a new object and isntantiate it
 * @param check make sure the newly created object is an instance of this class
 * @param classname if isn't set it uses check.getName()
 * @param classloader ClassLoader by which the class will be loaded
 * @return Object or null if the object could not be instantiated
 */
public static Object createObject(Class check, String classname, ClassLoader classloader) {
	Assert.isNotNull(check);
	if (classname == null)
		classname= check.getName();
	try {
		Class myclass= null;
		if (classloader != null)
			myclass= classloader.loadClass(classname);
		else
			myclass= Class.forName(classname);
		if (myclass != null) {
			// The class needs an accessible no-argument constructor; otherwise a caught exception
			// is logged and null is returned.
			Object myobject= myclass.newInstance();
			if (myobject != null) {
				// A type mismatch is only printed and the object is still returned, so callers
				// must check the type before casting.
				if (!check.isInstance(myobject))
					System.out.println("Utilities.createObject: object not instance of " + check.getName());
			} else
				System.out.println("Utilities.createObject: newinstance returns null");
			return myobject;
		} else
			System.out.println("Utilities.createObject: can't find " + classname);
	} catch (ClassNotFoundException ClassNotFoundException) {
		System.out.println("Utilities.createObject: class not found " + classname);
	} catch (InstantiationException InstantiationException) {
		System.out.println("Utilities.createObject: got InstantiationException");
	} catch (IllegalAccessException IllegalAccessException) {
		System.out.println("Utilities.createObject: got IllegalAccessException");
	} catch (NoSuchMethodError NoSuchMethodError) {
		System.out.println("Utilities.createObject: got NoSuchMethodError");
	}
	return null;
}
/**
 * This should be the central place to look for dispatching and sleeping
 * in the JFace. It ensures that if there is no current BusyIndicator
 * it sets it to be the JFaceBusyIndicator. It defaults to
 * the Default Display if none has been provided.
 */
public static void dispatchEventAndSleep(Display display) {
	// The busy indicator is installed on first use and is never replaced.
	if (BusyIndicator.getInstance() == null)
		BusyIndicator.setInstance(new JFaceBusyIndicator());
	if (display == null)
		display= Display.getDefault();
	// Catch all exceptions thrown from the dispatch and log them,
	// so that the event loop keeps running.
	try {
		// Sleeps only when no event was dispatched, so queued events are drained without waiting.
		if (!display.readAndDispatch())
			display.sleep();
	} catch (ThreadDeath e) {
		// ThreadDeath is rethrown so that stopping the thread still works.
		throw e;
	} catch (Throwable e) {
		IApplication application= ApplicationRoot.getApplication();
		// With any other application type the throwable is dropped and the loop continues.
		if (application instanceof Application)
			((Application) application).safeLogErrorToSupportLog(e);
	}
}
private static boolean doesExist(String className) {
	try {
		// Class.forName also initializes the class it finds.
		Class clazz= Class.forName(className);
		return (clazz != null);
	} catch (ClassNotFoundException e) {
		return false;
	}
}
/**
 * Escape the MetaChars followed by '&' from a string so that the & isn't
 * treated as a Mnemonic char. The resullt is a String with every 
 * sequence '&' (0x26) replaced by '&&' (0x26 0x26).
 */
public static String escapeMetaCharacters(String string) {
	// When there is no '&', the same instance is returned. For example, "a&b" becomes "a&&b".
	if (string == null || string.indexOf('&') < 0)
		return string;
	int size= string.length();
	StringBuffer buffer= new StringBuffer(size);
	for (int i= 0; i < size; i++) { 
		char c= string.charAt(i);
		if (c == '&')
			buffer.append("&&");
		else
			buffer.append(c);
	}
	return buffer.toString();
}
/**
 * This method will run Runnable if the thread is the same thread it gets
 * it from Display... else it will run it asynchronously.
 * It is done to remove the boilerplate to do that.
 */
public static void exec(Display display, Runnable runnable) {
	Assert.isNotNull(display);
	Assert.isNotNull(runnable);
	// On the display thread the runnable runs before this returns; from any other thread it is
	// only queued.
	if (display.getThread() == Thread.currentThread())
		runnable.run();
	else
		display.asyncExec(runnable);
}
/**
 * Return the shell of the focus control of the given display, or
 * null if there is no focus control.
 */
public static Shell getFocusShell(Display display) {
	Assert.isNotNull(display);
    class FocusWindowGetter implements Runnable {
        Shell fShell;
        FocusWindowGetter() {
        }
        public void run() {
			// The focus control is read on the display thread; the caller blocks in syncExec until
			// that happens.
			Control c= display.getFocusControl();
			if (c != null)
				fShell= c.getShell();
        }
    }
	FocusWindowGetter runnable= new FocusWindowGetter();
	display.syncExec(runnable);
    return runnable.fShell;
}
/**
 * Return whether the Motif SWT classes are available.
 */
public static boolean isMotif() {
	return fgIsMotif;
}
/**
 * Return true if the Conrol c can be used by the user
 * in the UI. This method also ensures that the parent
 * relationship is right.
 */
public static boolean okToUse(Control c, Composite parent) {
	if (okToUse(c)) {
		// The parent is checked only for a usable control; a wrong parent fails the assertion.
		Assert.isTrue(c.getParent() == parent, "Wrong parent for Control");
		return true;
	}
	return false;
}
/**
 * Return true if the Widget w can be used by the user
 * in the UI, i.e. it is not null and not disposed.
 */
public static boolean okToUse(Widget w) {
	if (w == null || w.isDisposed())
		return false;
	return true;
}
}
