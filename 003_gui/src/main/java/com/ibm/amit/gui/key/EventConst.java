package com.ibm.amit.gui.key;

public interface EventConst {
  
  public static final String ELEMENT = "eventKey";
  public static final String ATTRIBUTE_ELEMENT = "keyAttribute";
//constants for event tab
  static final int EVENT_NAME = 0;
  static final int ATTRIBUTE = 1;
  static final int ALIAS = 2;

  static final String[] ATTRIBUTES = new String[] {
    "event",
    "attribute",		// name of the event's attribute as the key segment belongs to
    "keyAlias",			// name of the alias as appear in the bex expression
  };
}
