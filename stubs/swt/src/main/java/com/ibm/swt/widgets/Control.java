/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

import org.eclipse.swt.SWT;

import com.ibm.swt.events.*;
import com.ibm.swt.graphics.*;
import com.ibm.swt.internal.Swt;

/** A widget with a place on the screen. */
public abstract class Control extends Widget implements Drawable {
	private Object layoutData;

	Control(org.eclipse.swt.widgets.Control peer, int style) {
		super(peer, style);
	}

	final org.eclipse.swt.widgets.Control c() {
		return (org.eclipse.swt.widgets.Control) peer;
	}

	static org.eclipse.swt.widgets.Control c(Control c) {
		return c == null ? null : c.c();
	}

	/** Subclasses may override; Eclipse layouts then size the peer by the override too. */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		return Swt.p(peer instanceof Composite.Sized ? ((Composite.Sized) peer).baseSize(wHint, hHint, changed)
				: c().computeSize(wHint, hHint, changed));
	}

	public Rectangle getBounds() {
		return Swt.r(c().getBounds());
	}

	public void setBounds(Rectangle r) {
		c().setBounds(Swt.r(r));
	}

	public void setBounds(int x, int y, int width, int height) {
		c().setBounds(x, y, width, height);
	}

	public Point getLocation() {
		return Swt.p(c().getLocation());
	}

	public void setLocation(Point p) {
		c().setLocation(Swt.p(p));
	}

	public void setLocation(int x, int y) {
		c().setLocation(x, y);
	}

	public Point getSize() {
		return Swt.p(c().getSize());
	}

	public void setSize(Point size) {
		c().setSize(Swt.p(size));
	}

	public void setSize(int width, int height) {
		c().setSize(width, height);
	}

	public void moveAbove(Control control) {
		c().moveAbove(c(control));
	}

	public void moveBelow(Control control) {
		c().moveBelow(c(control));
	}

	/** Kept here; a GridLayout hands GridData on to the peer when it lays out. */
	public void setLayoutData(Object data) {
		// Unlike the toolkit's control, which checks the widget first and throws when it is
		// disposed or used off its thread, this stub stores the value with no check.
		layoutData = data;
	}

	public Object getLayoutData() {
		// Also read with no disposed or thread check, so a disposed control still returns its data
		// in this stub.
		return layoutData;
	}

	public Point toControl(Point p) {
		return Swt.p(c().toControl(Swt.p(p)));
	}

	public Point toDisplay(Point p) {
		return Swt.p(c().toDisplay(Swt.p(p)));
	}

	public void addControlListener(ControlListener l) {
		hook(l, SWT.Move, SWT.Resize);
	}

	public void addFocusListener(FocusListener l) {
		hook(l, SWT.FocusIn, SWT.FocusOut);
	}

	public void addKeyListener(KeyListener l) {
		hook(l, SWT.KeyDown, SWT.KeyUp);
	}

	public void addMouseListener(MouseListener l) {
		hook(l, SWT.MouseDown, SWT.MouseUp, SWT.MouseDoubleClick);
	}

	public void addMouseMoveListener(MouseMoveListener l) {
		hook(l, SWT.MouseMove);
	}

	public void addPaintListener(PaintListener l) {
		hook(l, SWT.Paint);
	}

	public void removeControlListener(ControlListener l) {
		unhook(l, SWT.Move, SWT.Resize);
	}

	public void removeFocusListener(FocusListener l) {
		unhook(l, SWT.FocusIn, SWT.FocusOut);
	}

	public void removeKeyListener(KeyListener l) {
		unhook(l, SWT.KeyDown, SWT.KeyUp);
	}

	public void removeMouseListener(MouseListener l) {
		unhook(l, SWT.MouseDown, SWT.MouseUp, SWT.MouseDoubleClick);
	}

	public void removeMouseMoveListener(MouseMoveListener l) {
		unhook(l, SWT.MouseMove);
	}

	public Color getBackground() {
		return Color.wrap(c().getBackground());
	}

	public Color getForeground() {
		return Color.wrap(c().getForeground());
	}

	public boolean getEnabled() {
		return c().getEnabled();
	}

	public Font getFont() {
		return Font.wrap(c().getFont());
	}

	public Menu getMenu() {
		return (Menu) wrap(c().getMenu());
	}

	public Composite getParent() {
		return (Composite) wrap(c().getParent());
	}

	public Shell getShell() {
		return (Shell) wrap(c().getShell());
	}

	public boolean isEnabled() {
		return c().isEnabled();
	}

	public boolean isFocusControl() {
		return c().isFocusControl();
	}

	public boolean isVisible() {
		return c().isVisible();
	}

	public void redraw() {
		c().redraw();
	}

	public void setBackground(Color color) {
		c().setBackground(Color.peer(color));
	}

	public void setCursor(Cursor cursor) {
		c().setCursor(cursor == null ? null : cursor.peer);
	}

	public void setEnabled(boolean enabled) {
		c().setEnabled(enabled);
	}

	public boolean setFocus() {
		return c().setFocus();
	}

	public void setFont(Font font) {
		c().setFont(Font.peer(font));
	}

	public void setMenu(Menu menu) {
		c().setMenu(menu == null ? null : menu.m());
	}

	public void setRedraw(boolean redraw) {
		c().setRedraw(redraw);
	}

	public void setToolTipText(String text) {
		c().setToolTipText(text);
	}

	public void setVisible(boolean visible) {
		c().setVisible(visible);
	}

	public void update() {
		c().update();
	}
}
