package com.ibm.itp.widgets;

import com.ibm.swt.events.ControlAdapter;
import com.ibm.swt.events.ControlEvent;
import com.ibm.swt.events.ControlListener;
import com.ibm.swt.graphics.Rectangle;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;

/**
 * Keeps an editor control (a child of the parent composite) placed over an area of the
 * parent, and moves it along when the parent is resized. Subclasses give the area
 * (a table cell, ...) in <code>getCellBounds</code>; here it is the whole client area.
 * <p>
 * The editor is at least <code>minimumWidth</code> wide; with <code>grabHorizontal</code>
 * it takes the width of the area, otherwise it is placed in the area by
 * <code>horizontalAlignment</code> (LEFT 0x80000, CENTER 0x200000, RIGHT 0x100000).
 * </p>
 */
public class ControlEditor {
	static final int LEFT= 0x80000;
	static final int RIGHT= 0x100000;
	static final int CENTER= 0x200000;

	/**
	 * Where the editor goes in the area when it is narrower: LEFT, CENTER or RIGHT.
	 */
	public int horizontalAlignment= CENTER;
	/**
	 * Whether the editor takes the whole width of the area.
	 */
	public boolean grabHorizontal= false;
	/**
	 * The least width of the editor in pixels.
	 */
	public int minimumWidth= 0;

	private Composite parent;
	private Control editor;
	private ControlListener resizeListener;

public ControlEditor(Composite parent) {
	this.parent= parent;
	resizeListener= new ControlAdapter() {
		public void controlResized(ControlEvent e) {
			layout();
		}
	};
	parent.addControlListener(resizeListener);
}
/**
 * Returns the bounds the editor takes in its parent.
 */
Rectangle computeBounds() {
	Rectangle cell= getCellBounds();
	Rectangle bounds= new Rectangle(cell.x, cell.y, minimumWidth, cell.height);
	if (grabHorizontal)
		bounds.width= Math.max(cell.width, minimumWidth);
	if (horizontalAlignment == RIGHT)
		bounds.x += cell.width - bounds.width;
	else if (horizontalAlignment != LEFT)
		bounds.x += (cell.width - bounds.width) / 2;
	return bounds;
}
/**
 * Returns the area of the parent that the editor is placed in.
 */
Rectangle getCellBounds() {
	return parent.getClientArea();
}
/**
 * Places the editor again, on top of the parent's other children.
 */
public void layout() {
	if (editor == null || editor.isDisposed())
		return;
	editor.setBounds(computeBounds());
	editor.moveAbove(null);
}
/**
 * Sets the editor control (a child of the parent) and places it; <code>null</code> removes it.
 */
public void setEditor(Control editor) {
	this.editor= editor;
	layout();
}
}
