package com.ibm.itp.core.dtree;

/**
 * Compares two data objects of a tree. The meaning of the result is the implementer's; zero
 * always means that the two are the same.
 */
public interface IComparator {
/**
 * Compares two objects, either of which may be null (an element that is missing on that side).
 */
int compare(Object o1, Object o2);
}
