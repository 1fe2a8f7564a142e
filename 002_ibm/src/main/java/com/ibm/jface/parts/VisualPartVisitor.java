package com.ibm.jface.parts;

/**
 * Defines implementors as visitors for visual part trees.
 */
public abstract class VisualPartVisitor {
/**
 * Visits the given object.
 *
 * Returns 2 to skip the subtree of the given object, 0 to continue.
 */
protected abstract int visit(Object part);
}
