/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

/** A node of a tree. */
public class TreeItem extends Item {
	/**
	 * In every constructor a null parent throws NullPointerException, where Eclipse would throw
	 * IllegalArgumentException.
	 */
	public TreeItem(Tree parent, int style) {
		super(new org.eclipse.swt.widgets.TreeItem(parent.tr(), style), style);
	}

	public TreeItem(TreeItem parent, int style) {
		super(new org.eclipse.swt.widgets.TreeItem(parent.ti(), style), style);
	}

	public TreeItem(Tree parent, int style, int index) {
		super(new org.eclipse.swt.widgets.TreeItem(parent.tr(), style, index), style);
	}

	public TreeItem(TreeItem parent, int style, int index) {
		super(new org.eclipse.swt.widgets.TreeItem(parent.ti(), style, index), style);
	}

	final org.eclipse.swt.widgets.TreeItem ti() {
		return (org.eclipse.swt.widgets.TreeItem) peer;
	}

	public boolean getChecked() {
		return ti().getChecked();
	}

	public boolean getGrayed() {
		return ti().getGrayed();
	}

	public boolean getExpanded() {
		return ti().getExpanded();
	}

	public void setExpanded(boolean expanded) {
		ti().setExpanded(expanded);
	}

	public int getItemCount() {
		return ti().getItemCount();
	}

	public TreeItem[] getItems() {
		return Tree.items(ti().getItems());
	}

	public Tree getParent() {
		return (Tree) wrap(ti().getParent());
	}

	public TreeItem getParentItem() {
		return (TreeItem) wrap(ti().getParentItem());
	}

	public void setChecked(boolean checked) {
		ti().setChecked(checked);
	}

	public void setGrayed(boolean grayed) {
		ti().setGrayed(grayed);
	}
}
