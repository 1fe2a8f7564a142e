package com.ibm.itp.core.utils;

/**
 * Marks places in the code that work but are known to need more work. The calls do nothing at
 * run time; searching for their callers finds the places.
 */
public class HackFinder {
/**
 * Something to be done later.
 */
public static void fixMeLater(String comment) {
}
/**
 * Something to be done soon.
 */
public static void fixMeSoon(String comment) {
}
}
