/*
 * Holds one list node: a contents reference plus links to the previous and next nodes.
 */
package com.ibm.mapuccino;

class ListItem implements Cloneable {
  static final String COPYRIGHT = "(C) Copyright Example Corp. 1996-1997";
   
  ListItem prev;
  ListItem next;
  Object contents;

  public ListItem(Object obj) {
    contents = obj;
    prev = null;
    next = null;
  }

  public ListItem(Object obj, ListItem pitem, ListItem nitem) {
    contents = obj;
    prev = pitem;
    next = nitem;
  }

  public Object clone() {
    return new ListItem(contents, prev, next);
  }

  /**
   * Overloads rather than overrides Object.equals, so it applies only when the argument's static
   * type is ListItem.
   */
  public boolean equals(ListItem item) {
    return contents.equals(item.contents);
  }
}
