/*
 * Models one node of a tree drawn inside a flat table: each visible node owns one table row,
 * expanding a node inserts rows for its children just below its own subtree, and collapsing
 * disposes them. Rows are made and destroyed by setVisible, which caches a row's texts, images and
 * data in fields while it is hidden and replays them when the row is recreated. Column 0's image
 * holds the expand or collapse glyph. Once an item has children, a mouse-down listener on the
 * table toggles it when that glyph is clicked.
 */
package com.ibm.itp.widgets;

import com.ibm.swt.SWTError;
import com.ibm.swt.graphics.Image;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.graphics.Rectangle;
import com.ibm.swt.widgets.Display;
import com.ibm.swt.widgets.Event;
import com.ibm.swt.widgets.Item;
import com.ibm.swt.widgets.Listener;
import com.ibm.swt.widgets.Table;
import com.ibm.swt.widgets.TableItem;

public class TableTreeItem extends Item {
	/**
	 * Per-column texts and images kept here are what getText and getImage report while item is
	 * null, that is, while the node is hidden.
	 */
	private String[] texts;
	private Image[] images;
	/**
	 * The row showing this node; null whenever the node is hidden or disposed.
	 */
	private TableItem item;
	private boolean visible = false;
	private boolean expanded = false;
	
	private TableTree parent;
	private TableTreeItem parentItem;
	/**
	 * Null until the first child is added and again after the last one is removed, rather than an
	 * empty array.
	 */
	private TableTreeItem[] children;
	
	private InternalListener listener;

	private class InternalListener implements Listener {
		InternalListener() {
		}

		/**
		 * Dispose events from this item run onDispose; mouse-down events from the table run
		 * onTableMouseDown.
		 */
		public void handleEvent(Event e) {
			switch (e.type) {
				case 12: // Dispose
					if (e.widget instanceof TableTreeItem) {
						onDispose(e);
					}
				case 3: // MouseDown
					if (e.widget instanceof Table) {
						onTableMouseDown(e);
					}
					break;
			}

		}
	}
	
	
	public TableTreeItem(TableTree parent, int style) {
		this(parent, style, parent.getItemCount());
	}
	
	public TableTreeItem(TableTree parent, int style, int index) {
		super(parent, style);
		this.parent = parent;
		// The tree places the node and returns the table row at which its row is created, so a
		// top-level node is shown from construction.
		int tableIndex = this.parent.addChild(this, index);
		item = new TableItem(parent.getTable(), style, tableIndex);
		visible = true;
		expanded = false;
		
		listener = new InternalListener();
		addListener(12, listener);
	}
	
	public TableTreeItem(TableTreeItem parent, int style) {
		this(parent, style, parent.getItemCount());
	}

	public TableTreeItem(TableTreeItem parent, int style, int index) {
		super(parent.getParent(), style);
		this.parentItem = parent;
		this.parent = parent.getParent();
		// No row is made here; the parent's addChild shows this node only if the parent is
		// expanded.
		parentItem.addChild(this, index);
		
		listener = new InternalListener();
		addListener(12, listener);
	}

	void addChild(TableTreeItem child, int index) {
		if (child == null) {
			throw new SWTError(4);
		}
		if (children == null) {
			// A first child can only go at position 0; any other index raises SWTError(5).
			if (index != 0) {
				throw new SWTError(5);
			}
			children = new TableTreeItem[1];
			children[0] = child;
			if (getVisible()) {
				if (expanded) {
					item.setImage(0, getParent().getTreeExpanded());
				} else {
					item.setImage(0, getParent().getTreeCollapsed());
				}
			}
			// Only a node with children listens for table clicks; removeChild takes the listener
			// off when the last child goes.
			getParent().getTable().addListener(3, listener);
		} else {
			if (0 <= index && index <= children.length) {
				TableTreeItem[] newChildren = new TableTreeItem[children.length + 1];
				System.arraycopy(children, 0, newChildren, 0, index);
				newChildren[index] = child;
				// Example: with three children and index 1, slot 0 is kept, the child goes to slot
				// 1, and old slots 1 and 2 move to 2 and 3.
				System.arraycopy(children, index, newChildren, index + 1, children.length - index);
				children = newChildren;
			} else {
				throw new SWTError(5);
			}
		}
		if (expanded) {
			child.setVisible(true);
		}
	}

	private void collapseItem() {
		expanded = false;
		if (children != null) {
			if (getVisible()) {
				for (int i = 0; i < children.length; i++) {
					children[i].setVisible(false);
				}
				item.setImage(0, getParent().getTreeCollapsed());
			}
		}
	}
	
	private void expandItem() {
		expanded = true;
		if (children != null) {
			if (getVisible()) {
				for (int i = 0; i < children.length; i++) {
					children[i].setVisible(true);
				}
				item.setImage(0, getParent().getTreeExpanded());
			}
		}
	}
	
	TableTreeItem findChild(TableItem tableItem) {
		if (expanded && children != null) {
			int index = getParent().getTable().indexOf(tableItem);
			// Children's rows come in table order, so the first child whose row lies past the
			// target means the target is inside the previous child's subtree. Example: children at
			// rows 3 and 7 and a target at row 5 give a recursive search into the child at row 3.
			for (int i = 0; i < children.length; i++) {
				int childIndex = getParent().getTable().indexOf(children[i].getItem());
				if (index == childIndex) {
					return children[i];
				} else if (index < childIndex) {
					return children[i-1].findChild(tableItem);
				}
			}
			return children[children.length-1].findChild(tableItem);
		}
		return null;
	}
	
	public Rectangle getBounds(int index) {
		if (getVisible()) {
			return item.getBounds(index);
		} else {
			return new Rectangle(0, 0, 0, 0);
		}
	}
	
	public Object getData() {
		// While shown, the data lives on the row; while hidden, it lives in the Item itself, where
		// setVisible copied it.
		if (item != null) {
			return item.getData();
		}
		return super.getData();
	}
	
	public Display getDisplay() {
		if (getParent() == null) {
			// The parent is cleared on dispose, so after disposal this raises SWTError(24).
			throw new SWTError(24);
		}
		return getParent().getDisplay();
	}
	
	public boolean getExpanded() {
		return expanded;
	}
	
	public Image getImage() {
		return getImage(0);
	}
	
	public Image getImage(int index) {
		// Column 0's image slot holds the tree glyph, so it is never reported or set as a user
		// image.
		if (index == 0) {
			return null;
		}
		if (item != null) {
			return item.getImage(index);
		}
		if (images != null) {
			if (index >= 0 && index < images.length) {
				return images[index];
			}
		}
		return null;	
	}
	
	private int getIndent() {
		// Depth in the tree: 0 for top-level nodes, 1 for their children, 2 below that; it is used
		// as the row's image indent.
		int indent = 0;
		if (parentItem != null) {
			indent += parentItem.getIndent() + 1;
		}
		return indent;
	}

	TableItem getItem() {
		return item;
	}

	/**
	 * Last table row of this item's visible subtree, or this item's own row.
	 */
	private TableItem getLastRow() {
		if (expanded && children != null) {
			// If the last visible child is itself expanded, the search descends into it, so the
			// result is the deepest last row below this node.
			for (int i = children.length - 1; i >= 0; i--) {
				if (children[i].getVisible()) {
					return children[i].getLastRow();
				}
			}
		}
		return item;
	}
	
	public int getItemCount() {
		if (children == null) {
			return 0;
		}
		return children.length;
	}

	public TableTreeItem[] getItems() {
		if (children == null) {
			return new TableTreeItem[0];
		}
		return children;
	}

	public TableTree getParent() {
		return parent;
	}

	public TableTreeItem getParentItem() {
		return parentItem;
	}

	public String getText() {
		return getText(0);
	}
	
	public String getText(int index) {
		if (item != null) {
			return item.getText(index);
		}
		if (texts != null) {
			if (index >= 0 && index < texts.length) {
				return texts[index];
			}
		}
		return null;
	}
	
	boolean getVisible() {
		return visible;
	}
	
	public int indexOf(TableTreeItem child) {
		if (children == null) {
			return -1;
		}
		for (int i = 0; i < children.length; i++) {
			if (children[i].equals(child)) {
				return i;
			}
		}
		return -1;
	}
	
	private void onDispose(Event e) {
		if (children != null) {
			// Going backwards keeps i in range, because each child's dispose removes it from this
			// array through removeChild, which shrinks the array from the end.
			for (int i = children.length - 1; i >= 0; i--) {
				children[i].dispose();
			}
		}
		children = null;
		if (parentItem != null) {
			parentItem.removeChild(this);
		} else {
			parent.removeChild(this);
		}
		if (item != null) {
			item.dispose();
		}
		item = null;
		parentItem = null;
		parent = null;
		images = null;
		texts = null;
	}
	
	private void onTableMouseDown(Event event) {
		// Every node with children has its own listener on the table, so each one checks whether
		// the click hit its own glyph; a hidden node has no row and returns.
		if (!getVisible()) return;
		Rectangle rect = item.getImageBounds(0);
		if (rect.contains(new Point(event.x, event.y))) {
			boolean wasExpanded = expanded;
			setExpanded(!expanded);
			// The tree's listeners get Expand (17) or Collapse (18) only when the flag actually
			// changed.
			if (expanded != wasExpanded) {
				event = new Event();
				event.widget = parent;
				event.item = this;
				if (expanded) {
					parent.notifyListener(17, event); // Expand
				} else {
					parent.notifyListener(18, event); // Collapse
				}
			}
		}
	}
	
	void removeChild(TableTreeItem child) {
		if (children == null) return;
		int index = -1;
		for (int i = 0; i < children.length; i++) {
			if (children[i].equals(child)) {
				index = i;
				break;
			}
		}
		if (index == -1) return;
		// Dropping the last child also removes the click listener and clears the glyph, returning
		// to the state before the first addChild.
		if (children.length == 1) {
			children = null;
			getParent().getTable().removeListener(3, listener);
			if (item != null) {
				item.setImage(0, null);
			}
		} else {
			TableTreeItem[] newChildren = new TableTreeItem[children.length - 1];
			System.arraycopy(children, 0, newChildren, 0, index);
			System.arraycopy(children, index + 1, newChildren, index, children.length - index - 1);
			children = newChildren;
		}
	}
	
	public void setData(Object data) {
		if (item != null) {
			item.setData(data);
		}
		super.setData(data);
	}

	public void setExpanded(boolean expand) {
		// Redraw is turned off around the row inserts and disposals so the table repaints once.
		getParent().setRedraw(false);
		if (expand) {
			expandItem();
		} else {
			collapseItem();
		}
		getParent().setRedraw(true);
	}
	
	public void setImage(int index, Image image) {
		if (index == 0) {
			return;
		}
		if (item != null) {
			item.setImage(index, image);
		}
		// The cache is sized to the table's column count, so with no columns no image is cached.
		int columnCount = getParent().getTable().getColumnCount();
		if (index < 0 || index >= columnCount) {
			return;
		}
		if (images == null) {
			images = new Image[columnCount];
		} else if (images.length < columnCount) {
			Image[] newImages = new Image[columnCount];
			System.arraycopy(images, 0, newImages, 0, images.length);
			images = newImages;
		}
		images[index] = image;
	}
	
	public void setImage(Image image) {
		setImage(0, image);
	}

	public void setText(int index, String string) {
		if (item != null) {
			item.setText(index, string);
		}
		// Example: with no columns, columnCount is 1, so setText(0, s) stores s in a one-slot
		// cache while setText(1, s) is not cached.
		int columnCount = Math.max(1, getParent().getTable().getColumnCount());
		if (index < 0 || index >= columnCount) {
			return;
		}
		if (texts == null) {
			texts = new String[columnCount];
		} else if (texts.length < columnCount) {
			String[] newTexts = new String[columnCount];
			System.arraycopy(texts, 0, newTexts, 0, texts.length);
			texts = newTexts;
		}
		texts[index] = string;
	}

	public void setText(String string) {
		setText(0, string);
	}

	void setVisible(boolean show) {
		if (getVisible() == show) {
			return;
		}
		// Top-level nodes never change visibility here; they stay shown from construction until
		// disposal.
		if (parentItem == null) {
			return;
		} else if (show) {
			// A node can only appear under a visible parent; when that parent is shown and
			// expanded, its setVisible(true) shows its children afterwards.
			if (!parentItem.getVisible()) {
				return;
			}
			int columnCount = Math.max(1, getParent().getTable().getColumnCount());
			int parentIndex = parentItem.getParent().tableIndexOf(parentItem);
			// The row just after the parent, or just after the last row of the subtree of the
			// nearest visible earlier sibling.
			int siblingIndex = parentItem.indexOf(this);
			// Example: with the parent at row 4, the node goes to row 5 if no earlier sibling is
			// visible; if sibling 1 is visible and its subtree ends at row 9, it goes to row 10.
			int index = siblingIndex < 0 ? -1 : parentIndex + 1;
			for (int i = siblingIndex - 1; i >= 0; i--) {
				if (parentItem.children[i].getVisible()) {
					index = getParent().getTable().indexOf(parentItem.children[i].getLastRow()) + 1;
					break;
				}
			}
			// A -1 from the sibling lookup makes the index negative; then no row is made.
			if (index < 0) {
				return;
			}
			item = new TableItem(getParent().getTable(), getStyle(), index);
			item.setImageIndent(getIndent());
			// Replaying the cache through setText and setImage writes each stored value onto the
			// new row.
			for (int i = 0; i < columnCount; i++) {
				if (texts != null && i < texts.length) {
					if (texts[i] != null) {
						setText(i, texts[i]);
					}
				}
				if (images != null && i < images.length) {
					if (images[i] != null) {
						setImage(i, images[i]);
					}
				}
			}
			// Moves the data kept while hidden onto the new row.
			setData(super.getData());
			visible = true;
			if (children != null) {
				if (expanded) {
					item.setImage(0, getParent().getTreeExpanded());
					for (int i = 0, length = children.length; i < length; i++) {
						children[i].setVisible(true);
					}
				} else {
					item.setImage(0, getParent().getTreeCollapsed());
				}
			}
		} else {
			// Children are hidden first so their rows are removed before this row, each one
			// filling its own cache from its row.
			if (children != null) {
				for (int i = 0, length = children.length; i < length; i++) {
					children[i].setVisible(false);
				}
			}
			int columnCount = Math.max(1, getParent().getTable().getColumnCount());
			// Every column's text and image is copied from the row before it is disposed, so
			// showing the node again restores them.
			texts = new String[columnCount];
			images = new Image[columnCount];
			for (int i = 0; i < columnCount; i++) {
				texts[i] = item.getText(i);
				images[i] = item.getImage(i);
			}
			setData(item.getData());
			item.dispose();
			item = null;
			visible = false;
		}
	}
	
	private int tableIndexOf(TableTreeItem child) {
		// Hidden nodes and nodes without children report -1; otherwise the result is the matching
		// child's current table row.
		if (!getVisible()) {
			return -1;
		}
		if (children == null) {
			return -1;
		}
		for (int i = 0; i < children.length; i++) {
			if (children[i].equals(child)) {
				return getParent().getTable().indexOf(children[i].getItem());
			}
		}
		return -1;
	}
}
