package com.ibm.itp.widgets;

import com.ibm.swt.events.KeyAdapter;
import com.ibm.swt.events.KeyEvent;
import com.ibm.swt.events.MouseAdapter;
import com.ibm.swt.events.MouseEvent;
import com.ibm.swt.events.SelectionAdapter;
import com.ibm.swt.events.SelectionEvent;
import com.ibm.swt.events.ShellAdapter;
import com.ibm.swt.events.ShellEvent;
import com.ibm.swt.graphics.Font;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.graphics.Rectangle;
import com.ibm.swt.widgets.Display;
import com.ibm.swt.widgets.Shell;
import com.ibm.swt.widgets.Table;
import com.ibm.swt.widgets.TableItem;

/**
 * A list of strings that pops up in a shell of its own, below (or above) a given area of
 * the screen, to pick one string from. A click on a string, or Enter, picks it; Escape or
 * leaving the popup picks nothing.
 */
public class PopupList {
	/**
	 * Screen space kept free above and below the popup.
	 */
	private static final int SCREEN_MARGIN= 30;

	private Shell shell;
	private Table list;
	private String[] items= new String[0];
	private String selection;

/**
 * Creates the popup for the given parent shell; it is shown by <code>open</code>.
 */
public PopupList(Shell parent) {
	shell= new Shell(parent, 0x4008);
	list= new Table(shell, 0x204);
	shell.addShellListener(new ShellAdapter() {
		public void shellDeactivated(ShellEvent e) {
			shell.setVisible(false);
		}
	});
	list.addMouseListener(new MouseAdapter() {
		public void mouseUp(MouseEvent e) {
			pick();
		}
	});
	list.addSelectionListener(new SelectionAdapter() {
		public void widgetDoubleSelected(SelectionEvent e) {
			pick();
		}
	});
	list.addKeyListener(new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			if (e.character == '\u001b')
				shell.setVisible(false);
			else if (e.character == '\r')
				pick();
		}
	});
}
/**
 * Shows the list next to the given area (in display coordinates) and waits until the
 * user picks a string or leaves the popup.
 *
 * @return the picked string, or <code>null</code> if none was picked
 */
public String open(Rectangle rect) {
	Display display= shell.getDisplay();
	Point size= list.computeSize(rect.width, -1, false);
	int width= Math.max(rect.width, size.x);
	Rectangle screen= display.getBounds();
	int below= screen.y + screen.height - (rect.y + rect.height) - SCREEN_MARGIN;
	int above= rect.y - screen.y - SCREEN_MARGIN;
	int height;
	int y;
	if (size.y > below && above > below) {
		height= Math.min(size.y, above);
		y= rect.y - height;
	} else {
		height= Math.max(0, Math.min(size.y, below));
		y= rect.y + rect.height;
	}
	shell.setBounds(rect.x, y, width, height);
	list.setBounds(0, 0, width, height);
	selection= null;
	shell.open();
	list.setFocus();
	while (!shell.isDisposed() && shell.getVisible()) {
		if (!display.readAndDispatch())
			display.sleep();
	}
	String result= selection;
	if (!shell.isDisposed())
		shell.dispose();
	return result;
}
/**
 * Takes the selected string and closes the popup.
 */
private void pick() {
	TableItem[] selected= list.getSelection();
	if (selected.length > 0) {
		selection= selected[0].getText();
		shell.setVisible(false);
	}
}
/**
 * Selects the given string in the list, if it is there.
 */
public void select(String string) {
	for (int i= 0; i < items.length; i++) {
		if (items[i].equals(string)) {
			list.select(i);
			list.showSelection();
			return;
		}
	}
}
public void setFont(Font font) {
	list.setFont(font);
}
/**
 * Sets the strings of the list.
 */
public void setItems(String[] strings) {
	list.removeAll();
	items= strings;
	for (int i= 0; i < strings.length; i++) {
		TableItem item= new TableItem(list, 0);
		item.setText(strings[i]);
	}
}
}
