package com.ibm.jface.util;

import com.ibm.swt.graphics.Cursor;
import com.ibm.swt.widgets.Display;
import com.ibm.swt.widgets.Shell;

/**
 * Sets a cursor on all the shells of a display.
 */
public class CursorUtil {
/**
 * Sets the given cursor on every shell of the display; <code>null</code>
 * restores the default cursor.
 */
public static void setCursor(Display display, Cursor cursor) {
	Shell[] shells= display.getShells();
	for (int i= 0; i < shells.length; i++) {
		if (!shells[i].isDisposed())
			shells[i].setCursor(cursor);
	}
}
}
