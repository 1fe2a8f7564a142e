/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.events;

public interface TreeListener extends java.util.EventListener {
	void treeCollapsed(TreeEvent e);
	void treeExpanded(TreeEvent e);
}
