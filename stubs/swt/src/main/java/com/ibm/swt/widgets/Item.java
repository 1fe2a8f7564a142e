/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

import com.ibm.swt.graphics.Image;

/** A widget inside another (table row, tab, menu entry, ...), with text and image. */
public abstract class Item extends Widget {
	Item(org.eclipse.swt.widgets.Item peer, int style) {
		super(peer, style);
	}

	/** An item of a widget written outside the toolkit (the project's own items). */
	public Item(Widget parent, int style) {
		this(new Plain(parent.peer, style), style);
	}

	private org.eclipse.swt.widgets.Item item() {
		return (org.eclipse.swt.widgets.Item) peer;
	}

	public Image getImage() {
		return Image.wrap(item().getImage());
	}

	public String getText() {
		return item().getText();
	}

	public void setImage(Image image) {
		item().setImage(Image.peer(image));
	}

	public void setText(String text) {
		item().setText(text);
	}

	/** The peer of an item that no Eclipse widget draws: it keeps text, image, data and listeners. */
	static final class Plain extends org.eclipse.swt.widgets.Item {
		Plain(org.eclipse.swt.widgets.Widget parent, int style) {
			super(parent, style);
		}

		protected void checkSubclass() {
		}
	}
}
