package com.ibm.jface.viewer;

import java.util.EventObject;

/**
 * Tells a tree viewer listener which element of the tree viewer was expanded or collapsed.
 *
 * @see ITreeViewerListener
 */
public class TreeExpansionEvent extends EventObject {
	private Object fElement;

public TreeExpansionEvent(AbstractTreeViewer source, Object element) {
	super(source);
	fElement= element;
}
/**
 * Returns the element that was expanded or collapsed.
 */
public Object getElement() {
	return fElement;
}
/**
 * Returns the viewer the element belongs to.
 */
public AbstractTreeViewer getTreeViewer() {
	return (AbstractTreeViewer) getSource();
}
}
