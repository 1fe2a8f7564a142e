/*
 * Shows a busy cursor on every shell of the current display while a runnable runs, and keeps the
 * state for each display in a table. basicShowWhile looks up or creates the DisplayData for the
 * display. setBusyCursor then pushes the shells that newly got the cursor onto shellStack, and
 * resetBusyCursor pops that entry in a finally block and clears those cursors. Nested calls work
 * because isNewShell skips shells already held by an outer level, so a shell's cursor is reset
 * only by the level that set it. When a display is disposed, its entry is dropped and its cursor
 * disposed.
 */
package com.ibm.jface.parts;

import com.ibm.itp.common.Assert;
import com.ibm.jface.util.BusyIndicator;
import com.ibm.swt.graphics.Cursor;
import com.ibm.swt.widgets.Display;
import com.ibm.swt.widgets.Shell;

import java.util.Hashtable;
import java.util.Vector;

public class JFaceBusyIndicator extends BusyIndicator {
	private static class DisplayData {
		public Display display;
		// activeBusyCursors is the number of active busy cursors for this display
		public int activeBusyCursors = 0;
		// shellStack is a list of Vectors (each Vector contains the Shells newly given the busy cursor)
		public Vector shellStack = new Vector();
		public Cursor busyCursor;

	public DisplayData(Display d) {
		super();
		display = d;
		busyCursor = new Cursor(display, 1);
	}
	public void clear() {
		display = null;
		int size = shellStack.size();
		for(int i = 0; i < size; i++)
			shellStack.setElementAt(null, i);
		busyCursor.dispose();
		busyCursor = null;
	}
}
	private class DisplayDisposeListener implements Runnable {
		DisplayDisposeListener() {
			super();
		}
		public void run() {
			handleDisplayDispose(Display.getCurrent());
		}
	}

	/**
	 * Table of display data. Used to store the state of the
	 * Busy Cursor on a per-display basis. Maintained as
         * a Hashtable for fast lookups. Key = Display, Value = DisplayData.
	 */
	private Hashtable fDisplayDatas = new Hashtable(5);

protected void basicShowWhile(Runnable runnable) {
	Display display = Display.getCurrent();
	// With no display on this thread, the runnable runs and no cursor changes.
	if (display == null) {
		runnable.run();
		return;
	}
	DisplayData data = getDisplayData(display);
	setBusyCursor(data);
	try { runnable.run(); } finally { resetBusyCursor(data); }
}
private DisplayData getDisplayData(Display display) {
	DisplayData result = (DisplayData) fDisplayDatas.get(display);
	if (result == null) {
		result = new DisplayData(display);
		fDisplayDatas.put(display, result);
		// Registers the dispose hook only once per display, when its data is first created.
		display.disposeExec(new DisplayDisposeListener());
	}
	return result;
}
private void handleDisplayDispose(Display display) {
	DisplayData data = (DisplayData) fDisplayDatas.remove(display);
	data.clear();
}
private boolean isNewShell(DisplayData data, Shell shell) {
	// Scans only the first activeBusyCursors stack entries; a null entry means that level set no
	// shells.
	for(int i = 0; i < data.activeBusyCursors; i++) {
		Vector v = (Vector)data.shellStack.elementAt(i);
		if ((v != null) && v.contains(shell)) return false;
	}
	return true;
}
private Vector processNewShells(DisplayData data) {
	Vector result = null;
	Shell[] shells = data.display.getShells();
	Cursor cursor = data.busyCursor;
	for (int i = 0; i < shells.length; i++) {
		Shell shell = shells[i];
		if (isNewShell(data, shell)) {
			shell.setCursor(cursor);
			if (result == null) result = new Vector();
			result.addElement(shell);
		}
	}
	return result;
}
protected synchronized void resetBusyCursor(DisplayData data) {
	Assert.isTrue(data.activeBusyCursors > 0);
	data.activeBusyCursors--;
	int activeBusyCursors = data.activeBusyCursors;
	Vector shellStack = data.shellStack;
	// Pops the entry the matching setBusyCursor pushed; with two nested calls the count goes from
	// 2 to 1, entry 1 is removed, and the outer entry stays.
	Vector shells = (Vector) shellStack.elementAt(activeBusyCursors);
	shellStack.removeElementAt(activeBusyCursors);
	if (shells != null) {
		int size = shells.size();
		for (int i = 0; i < size; i++) {
			Shell shell = (Shell) shells.elementAt(i);
			if (!shell.isDisposed()) shell.setCursor(null);
		}
		shells.removeAllElements();
	}
}
protected synchronized void setBusyCursor(DisplayData data) {
	Vector newShells = processNewShells(data);
	// Pushes even a null result, so the stack size keeps matching activeBusyCursors.
	data.shellStack.addElement(newShells);
	data.activeBusyCursors += 1;
}
}
