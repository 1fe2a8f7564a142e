/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

import com.ibm.swt.graphics.Image;
import com.ibm.swt.graphics.Rectangle;
import com.ibm.swt.internal.Swt;

/** A row of a table. */
public class TableItem extends Item {
	/**
	 * In both constructors a null parent throws NullPointerException, not Eclipse's
	 * IllegalArgumentException.
	 */
	public TableItem(Table parent, int style) {
		super(new org.eclipse.swt.widgets.TableItem(parent.t(), style), style);
	}

	public TableItem(Table parent, int style, int index) {
		super(new org.eclipse.swt.widgets.TableItem(parent.t(), style, index), style);
	}

	final org.eclipse.swt.widgets.TableItem ti() {
		return (org.eclipse.swt.widgets.TableItem) peer;
	}

	public Rectangle getBounds(int column) {
		return Swt.r(ti().getBounds(column));
	}

	public Image getImage(int column) {
		return Image.wrap(ti().getImage(column));
	}

	public Rectangle getImageBounds(int column) {
		return Swt.r(ti().getImageBounds(column));
	}

	public Table getParent() {
		return (Table) wrap(ti().getParent());
	}

	public String getText(int column) {
		return ti().getText(column);
	}

	public void setImage(int column, Image image) {
		ti().setImage(column, Image.peer(image));
	}

	/**
	 * Eclipse deprecates image indent as unsupported on most platforms.
	 */
	@SuppressWarnings("deprecation")
	public void setImageIndent(int indent) {
		ti().setImageIndent(indent);
	}

	public void setText(int column, String text) {
		ti().setText(column, text);
	}
}
