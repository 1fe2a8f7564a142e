package com.ibm.jface.debugsupport;

/**
 * This class provides support for locating code sections that are
 * incomplete, contain workarounds or might need revisiting.
 */
public class HackFinder {
	
/**
 * Marks a workaround.
 */
public static void workaround() {
}
/**
 * Marks a workaround, with a descriptive message.
 */
public static void workaround(String msg) {
}
/**
 * Marks a fixme.
 */
public static void fixme() {
}
/**
 * Marks a fixme, with a descriptive message.
 */
public static void fixme(String message) {
}
/**
 * Marks a revisit.
 */
public static void revisit() {
}
}
