/*
 * Abstract base for SubWeb panel layouts; unsetVisited clears the visited flag on every revealed
 * node before each traversal.
 */
package com.ibm.mapuccino;

abstract class SubWebLayout {
	static final String COPYRIGHT = "(C) Copyright IBM Corp. 1996-1997";
	SubWeb subweb;
	SubWebPanel panel;
	
	abstract void createLayout();
	
	void unsetVisited() {
		for (ListItem curE = panel.revealedNodes.head; curE != null; curE = curE.next) { 
			Node curN = (Node)curE.contents;
			curN.visited = false;
		}
	}
}
