package com.ibm.jface;

import com.ibm.jface.parts.IWindowManager;
import com.ibm.jface.parts.Window;
import com.ibm.jface.parts.WindowManager;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.widgets.Event;
import com.ibm.swt.widgets.Listener;
import com.ibm.swt.widgets.Menu;
import com.ibm.swt.widgets.MenuItem;
import com.ibm.swt.widgets.Shell;

/**
 * A dynamic menu contribution that lists the open windows of an
 * application window's window manager, one radio item each; choosing an
 * item brings that window to the front.
 */
public class SwitchToMenuItem extends ContributionItem {
	private ApplicationWindow fWindow;

/**
 * Creates the item for the windows managed along with the given window.
 */
public SwitchToMenuItem(String id, ApplicationWindow window) {
	super(id);
	fWindow= window;
}
/**
 * Adds one radio item per open window, starting at the given index.
 */
public void fill(Menu menu, int index) {
	Window[] windows;
	IWindowManager wm= fWindow.getWindowManager();
	if (wm instanceof WindowManager)
		windows= ((WindowManager) wm).getWindows();
	else
		windows= new Window[] {fWindow};
	for (int i= 0; i < windows.length; i++) {
		final Window w= windows[i];
		MenuItem item;
		if (index >= 0)
			item= new MenuItem(menu, 16, index++);
		else
			item= new MenuItem(menu, 16);
		String title= w.getTitle();
		item.setText(title != null ? Utilities.escapeMetaCharacters(title) : ""); //$NON-NLS-1$
		item.setSelection(w.isActive());
		item.addListener(13, new Listener() {
			public void handleEvent(Event e) {
				w.setVisible(true);
				Shell shell= w.getShell();
				if (Utilities.okToUse(shell))
					shell.setActive();
			}
		});
	}
}
/**
 * The list of windows changes, so the menu is rebuilt each time it shows.
 */
public boolean isDynamic() {
	return true;
}
}
