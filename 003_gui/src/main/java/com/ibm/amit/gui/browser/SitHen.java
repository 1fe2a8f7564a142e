/*
 * Prints each detected situation to standard output as one line built from the situation name and
 * its attribute map. It also prints infinite-loop error messages and ignores aborted situations.
 */
package com.ibm.amit.gui.browser;

import com.ibm.amit.api.ErrorMessage;
import com.ibm.amit.api.SituationHandler;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Situation handler that prints detected situations to standard output.
 */
class SitHen implements SituationHandler, Serializable {

	private Amit amit;

     public SitHen(Amit amit) {
     	this.amit = amit;
     }

     public void situationDetected(String situationName, HashMap data) {
        String output = new String();
        output = situationName; 
        Iterator iter = data.keySet().iterator();
        while(iter.hasNext()) {
	      String attributeName = (String)iter.next();
          Object currentData = data.get(attributeName);
	      // Array values print as "{ a b }" without their attribute name; other values print as
	      // "name: value". For example, a situation named S with {x=5} prints "Situation: S x:
	      // 5!". Attribute order follows HashMap iteration, not insertion order.
	      if (currentData instanceof Object[]) {
	          Object[] innerData = (Object[])currentData;
	          output += " {";
		      for (int j=0; (innerData != null) && (j < innerData.length); j++) {
		           output += " " + innerData[j];
		      }
	          output += " }";
		   }
		   else {
	          output += " " + attributeName + ": " + currentData;
		   }
	    }
	    System.out.println("Situation: " + output + "!");
	}
	
     public void runTimeInfiniteLoopDetected(ErrorMessage msg) {
       System.out.println(msg.toString());
     }
	
	/**
	 * Aborted situations produce no output.
	 */
	public void situationAborted(ErrorMessage msg){}
}
