package com.ibm.itp.sef.util;

  /**
   * All objects that will be sorted by the SEF VectorSorter
   * must implement every method in this ISortableItem.<br>
   * It is recommended that pseudo code in the comparable methods
   * follow this format...<pre>
   *
   *      compare(other) : boolean{
   *          if(getSortIdentifier() &lt;= other.getSortIdentifier())
   *             true
   *          else
   *             false
   *      }
   *
   *      compare(other) : boolean{
   *          if(getSortItem().equals(other.getSortItem()))
   *             true
   *          else
   *             false
   *      }
   *
   *      equals(other) : boolean{
   *          if(this&lt;==&gt;other)
   *             true
   *          else
   *             false
   *      }</pre>
   *
   */
public interface ISortableItem {

   /**
    * Return a boolean representing the comparison.<br>
    * Should return true whenever the current element is 
    * deemed to go before a given element.
    */
   public boolean compare(Object oItem);
}
