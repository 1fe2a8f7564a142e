package com.ibm.jface.viewer;

/**
 * A tree viewer listener is informed when a subtree is expanded or collapsed.
 *
 * @see ITreeViewer
 */
public interface ITreeViewerListener {
/**
 * Sent after the given subtree has been collapsed.
 * 
 * @param event a tree expansion event
 */
void treeCollapsed(TreeExpansionEvent event);
/**
 * Sent after the given subtree has been expanded.
 *
 * @param event a tree expansion event
 */
void treeExpanded(TreeExpansionEvent event);
}
