/*
 * Groups a titled list of nodes that the panel hides or reveals together; hidden records which of
 * the two calls ran last.
 */
package com.ibm.mapuccino;

public class NodeSet {

  static final String COPYRIGHT = "(C) Copyright Example Company 1996-1997";

  LinkedList nodes;
  boolean hidden;
  boolean abstracted;
  Node holderNode;
  String title;

  public NodeSet(String title, LinkedList nodes, boolean hidden) {
    this.title = title;
    this.nodes = nodes;
    this.hidden = hidden;
  }

  public void hide(SubWebPanel panel) {
    panel.hide(nodes);
    hidden = true;
  }

  public void reveal(SubWebPanel panel) {
    panel.reveal(nodes);
    hidden = false;
  }
}
