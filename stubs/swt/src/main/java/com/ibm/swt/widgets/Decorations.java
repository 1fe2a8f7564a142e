/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

import com.ibm.swt.graphics.Image;

/** What a shell has around its client area: menu bar, icon, default button. */
public class Decorations extends Canvas {
	Decorations(org.eclipse.swt.widgets.Decorations peer, int style) {
		super(peer, style);
	}

	final org.eclipse.swt.widgets.Decorations d() {
		return (org.eclipse.swt.widgets.Decorations) peer;
	}

	public Menu getMenuBar() {
		return (Menu) wrap(d().getMenuBar());
	}

	public boolean getMinimized() {
		return d().getMinimized();
	}

	public void setDefaultButton(Button button) {
		d().setDefaultButton(button == null ? null : (org.eclipse.swt.widgets.Button) button.peer);
	}

	public void setImage(Image image) {
		d().setImage(Image.peer(image));
	}
}
