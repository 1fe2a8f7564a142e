package com.ibm.itp.sef.util;

import java.util.Vector;

/**
 * The VectorSorter is a utility that is able to sort
 * a given vector using ISortableItems, and their compare methods.
 *
 * @see ISortableItem
 */

public class VectorSorter {

  /**
   * Compares <code>elementOne</code> and <code>elementTwo</code>
   * using each objects <code>compare</code> method.
   *
   * @return (elementOne &lt; elementTwo)
   */
  private static boolean compare(ISortableItem elementOne, ISortableItem elementTwo) {
      // The second item reaches the implementation as Object, so each compare must cast it itself.
      return elementOne.compare(elementTwo);
  }

  /**
   * Quicksort of the range [left, right] of the vector.
   *
   * @param sortedVector The vector being sorted
   * @param left The left position in the vector
   * @param right The right position in the vector
   * @return Vector the sorted vector
   */

  private static Vector quickSort(Vector sortedVector, int left, int right) {
  	int original_left=left,original_right=right;
  	Object mid;

   	// The pivot is held by value, so swaps that move its slot do not change what the scans compare
   	// against.
   	mid = sortedVector.elementAt((left+right) / 2);
	do {

		// Every element in the range is cast, so a non-ISortableItem there throws
		// ClassCastException.
		while (compare((ISortableItem)sortedVector.elementAt(left), (ISortableItem)mid)) {
	    	left = left + 1;
		}
		while (compare((ISortableItem)mid, (ISortableItem)sortedVector.elementAt(right))) {
			right = right - 1;
		}
		if (left <= right) {
	   		Object tmp = sortedVector.elementAt(left);
		   	sortedVector.setElementAt(sortedVector.elementAt(right), left);
	    	sortedVector.setElementAt(tmp, right);
			left = left + 1;
    		right = right - 1;
    	}
    } while (left <= right);

    // Both sides are sorted by recursion, so stack depth grows with uneven partitions.
    if (original_left < right)
    	sortedVector = quickSort(sortedVector, original_left, right);
    if (left < original_right)
    	sortedVector = quickSort(sortedVector, left, original_right);

    return sortedVector;
  }

  /**
   * Sort the vector <code>unsortedVector</code> and
   * return the |sorted| Vector.
   *
   * @param unsortedVector A vector full of ISortableItems.
   * @return The sorted vector full of ISortableItems.
   */

  public static Vector sort(Vector unsortedVector){
    int size = unsortedVector.size();

    // Vectors of size 0 or 1 are returned without any cast, so their elements need not be
    // ISortableItem.
    if(size > 1)
        quickSort(unsortedVector, 0, size-1);

    // The vector is sorted in place; the same object is returned.
    return unsortedVector;
  }
}
