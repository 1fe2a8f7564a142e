package com.ibm.swt.widgets;

import com.ibm.swt.events.ControlListener;
import com.ibm.swt.events.SelectionListener;
import com.ibm.swt.win32.Converter;
import com.ibm.swt.win32.LVCOLUMN;
import com.ibm.swt.win32.OS;

/**
  * Instances of this class represent a column in a table widget.
  */

public final class TableColumn extends Item {
	Table parent;

/**
  * Create a new instance of this class.
  */

public TableColumn (Table parent, int style) {
	super (parent, style);
	this.parent = parent;
	// Appends the column after the existing ones.
	parent.createChild (this, parent.getColumnCount ());
}
	boolean resizable = true;

public TableColumn (Table parent, int style, int index) {
	super (parent, style);
	this.parent = parent;
	parent.createChild (this, index);
}

/**
  * Adds the listener to receive events.
  */

public final void addControlListener(ControlListener listener) {
	if (!isValidThread ()) error (22);
	if (!isValidWidget ()) error (24);
	if (listener == null) error (4);
	// One TypedListener serves both event types, and removal unhooks both.
	TypedListener typedListener = new TypedListener(listener);
	addListener(11, typedListener);
	addListener(10, typedListener);
}

/**
  * Adds the listener to receive events.
  */

public final void addSelectionListener(SelectionListener listener) {
	if (!isValidThread ()) error (22);
	if (!isValidWidget ()) error (24);
	if (listener == null) error (4);
	TypedListener typedListener = new TypedListener(listener);
	addListener(13, typedListener);
	addListener(14, typedListener);
}

final void checkStyle () {
	checkBits(0x80000, 0x200000, 0x100000, 0, 0, 0);
}

/**
  * Returns the alignment for the receiver
  */

public final int getAlignment () {
	if (!isValidThread ()) error (22);
	if (!isValidWidget ()) error (24);
	// Checked in this order, so the first bit found wins. With no alignment bit set, 0x80000 is
	// reported.
	if ((style & 0x80000) != 0) return 0x80000;
	if ((style & 0x200000) != 0) return 0x200000;
	if ((style & 0x100000) != 0) return 0x100000;
	return 0x80000;
}

/**
  * Returns the display in which the receiver is visible.
  */

public final Display getDisplay() {
	Table parent = this.parent;
	if (parent == null) error (24);
	return parent.getDisplay();
}

final String getNameText () {
	return getText ();
}

public final Table getParent () {
	if (!isValidThread ()) error (22);
	if (!isValidWidget ()) error (24);
	return parent;
}

/**
  * Returns whether or not the receiver is user-modifiable
  */
public final boolean getResizable () {
	if (!isValidThread ()) error (22);
	if (!isValidWidget ()) error (24);
	return resizable;
}

/**
  * Returns the receiver's width
  */
public final int getWidth () {
	if (!isValidThread ()) error (22);
	if (!isValidWidget ()) error (24);
	
	int index = parent.indexOf (this);
	// A column not found in its parent reports width 0.
	if (index == -1) return 0;
	
	int hwnd = parent.handle;
	/* LVM_GETCOLUMNWIDTH */
	return OS.SendMessage (hwnd, 4125, index, 0);
}

/**
  * Sets the width of the column to fit the text of its items.
  * If the header text is wider than that, the column is sized
  * to fit the header as well.
  */
public final void pack () {
	if (!isValidThread ()) error (22);
	if (!isValidWidget ()) error (24);
	
	int index = parent.indexOf (this);
	if (index == -1) return;
	
	int hwnd = parent.handle;
	byte [] buffer = Converter.wcsToMbcs (0, text, true);
	/* LVM_GETSTRINGWIDTH */
	int headerSize = OS.SendMessage (hwnd, 4113, 0, buffer);
	/* LVM_SETCOLUMNWIDTH with LVSCW_AUTOSIZE */
	OS.SendMessage (hwnd, 4126, index, -1);
	int colWidth = OS.SendMessage (hwnd, 4125, index, 0);
		
	// Header width is measured before the autosize, so a header wider than the widest item
	// triggers a second autosize that also fits the header.
	if (headerSize > colWidth) {
		/* LVM_SETCOLUMNWIDTH with LVSCW_AUTOSIZE_USEHEADER */
		OS.SendMessage (hwnd, 4126, index, -2);
	}
}

final void releaseChild () {
	super.releaseChild ();
	parent.destroyChild (this);
}

final void releaseWidget () {
	super.releaseWidget ();
	// After release, getDisplay raises error 24 because parent is null.
	parent = null;
}

/**
  * Removes the listener from the collection of listeners
  */

public final void removeControlListener(ControlListener listener) {
	if (!isValidThread ()) error (22);
	if (!isValidWidget ()) error (24);
	if (listener == null) error (4);
	if (eventTable == null) return;
	eventTable.unhook(10, listener);
	eventTable.unhook(11, listener);
}

/**
  * Removes the listener from the collection of listeners
  */

public final void removeSelectionListener(SelectionListener listener) {
	if (!isValidThread ()) error (22);
	if (!isValidWidget ()) error (24);
	if (listener == null) error (4);
	if (eventTable == null) return;
	eventTable.unhook(13, listener);
	eventTable.unhook(14, listener);
}

/**
  * Sets the alignment for this column header.
  */

public final void setAlignment (int alignment) {
	if (!isValidThread ()) error (22);
	if (!isValidWidget ()) error (24);
	
	// Only bits inside 0x380000 are kept. A value with none of them is ignored.
	if ((alignment & 0x380000) == 0) return;
	
	int index = parent.indexOf (this);
	if (index == -1) return;
	// The first column's alignment is never changed, and its style bits stay as they were.
	if (index == 0) return;

	style &= ~0x380000;
	style |= alignment & 0x380000;
	// Each alignment bit adds its own format value. If several bits are passed, the values are
	// ORed: 0x200000|0x100000 gives fmt 3.
	int fmt = 0;
	if ((style & 0x80000) == 0x80000) fmt |= 0;
	if ((style & 0x200000) == 0x200000) fmt |= 2;
	if ((style & 0x100000) == 0x100000) fmt |= 1;
	
	int hwnd = parent.handle;
	LVCOLUMN lvColumn = new LVCOLUMN ();
	/* LVCF_FMT */
	lvColumn.mask = 1;
	lvColumn.fmt = fmt;
	/* LVM_SETCOLUMN */
	OS.SendMessage (hwnd, 4122, index, lvColumn);
}

/**
  * Sets whether or not the receiver is user-modifiable
  */
public final void setResizable(boolean resizable) {
	if (!isValidThread ()) error (22);
	if (!isValidWidget ()) error (24);
	this.resizable = resizable;
}

/**
  * Sets the text for this column header.
  */

public final void setText(String string) {
	if (!isValidThread ()) error (22);
	if (!isValidWidget ()) error (24);
	if (string == null) error (4);
	
	int index = parent.indexOf (this);
	if (index == -1) return;
	
	// Stored text changes only when the column is found in its parent.
	super.setText (string);

	int hwnd = parent.handle;
	LVCOLUMN lvColumn = new LVCOLUMN ();
	/* LVCF_FMT */
	lvColumn.mask = 1;
	/* LVM_GETCOLUMN */
	OS.SendMessage (hwnd, 4121, index, lvColumn);

	int hHeap = OS.GetProcessHeap ();
	byte [] buffer = Converter.wcsToMbcs (0, string, true);
	/* HEAP_ZERO_MEMORY */
	int pszText = OS.HeapAlloc (hHeap, 8, buffer.length);
	OS.MoveMemory (pszText, buffer, buffer.length);
	/* LVCF_TEXT */
	lvColumn.mask |= 4;
	lvColumn.pszText = pszText;
	/* LVM_SETCOLUMN */
	int result = OS.SendMessage (hwnd, 4122, index, lvColumn);
	// The text buffer is freed before the result is checked, so a failed update still releases it.
	// SendMessage has returned by then.
	if (pszText != 0) OS.HeapFree (hHeap, 0, pszText);
	if (result == 0) error (13);
}

/**
  * Sets the width of the receiver
  */
public final void setWidth(int width) {
	if (!isValidThread ()) error (22);
	if (!isValidWidget ()) error (24);
	
	int index = parent.indexOf (this);
	if (index == -1) return;
	
	int hwnd = parent.handle;
	/* LVM_SETCOLUMNWIDTH */
	OS.SendMessage (hwnd, 4126, index, width);
}

}
