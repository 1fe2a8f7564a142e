package com.ibm.itp.sef.util;

/**
 * This class simply contains methods that are intended
 * to flag problems for the SEF developers to come back and fix.
 */

public class SEFHackFinder {

  /**
   * These do nothing; calls to them only mark places in the code for a search.
   */
  public static void fixSEF() { }

  /**
   * The argument is unused; it only names the method to keep in step.
   */
  public static void keepInSync(String copiedMethodName) { }
}
