/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

import com.ibm.swt.internal.Swt;

/**
 * A column of a table; old alignment bits are mapped. (Stands in for the project's Win32-bound
 * TableColumn.java, with the API its callers use.)
 */
public class TableColumn extends Item {
	public TableColumn(Table parent, int style) {
		super(new org.eclipse.swt.widgets.TableColumn(parent.t(), Swt.style(style, Swt.ALIGNED)), style);
	}

	public TableColumn(Table parent, int style, int index) {
		super(new org.eclipse.swt.widgets.TableColumn(parent.t(), Swt.style(style, Swt.ALIGNED), index), style);
	}

	private org.eclipse.swt.widgets.TableColumn tc() {
		return (org.eclipse.swt.widgets.TableColumn) peer;
	}

	public Table getParent() {
		return (Table) wrap(tc().getParent());
	}

	public int getWidth() {
		return tc().getWidth();
	}

	public void setResizable(boolean resizable) {
		tc().setResizable(resizable);
	}

	public void setWidth(int width) {
		tc().setWidth(width);
	}
}
