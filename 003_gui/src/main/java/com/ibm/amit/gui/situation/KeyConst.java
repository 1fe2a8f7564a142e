/*
 * Names the keyBy element and its single attribute, name, indexed by NAME.
 */
package com.ibm.amit.gui.situation;

public interface KeyConst
{
   public static final String ELEMENT = "keyBy";

   public static final int NAME      = 0;

   public static final String ATTRIBUTES[] = 
   {
      "name", 
   };

}
