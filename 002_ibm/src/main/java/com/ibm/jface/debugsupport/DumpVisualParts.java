package com.ibm.jface.debugsupport;

import com.ibm.jface.parts.IVisualContainer;
import com.ibm.jface.parts.IVisualPart;
import com.ibm.jface.parts.VisualPartVisitor;

/**
 * Prints the class names of the visited visual parts, indented by their nesting depth.
 */
public class DumpVisualParts extends VisualPartVisitor {
protected int visit(Object o) {
	IVisualPart vc= (IVisualPart) o;
	IVisualContainer c= vc.getContainer();
	// Prints two spaces per enclosing container; the walk stops at a container that is not itself
	// a visual part.
	while (c != null) {
		System.err.print("  ");
		if (c instanceof IVisualPart) {
			c= ((IVisualPart) c).getContainer();
		} else {
			c= null;
		}
	}
	System.err.println(vc.getClass().getName());
	return 0;
}
}
