/*
 * Takes a note string and does nothing with it.
 */
package com.ibm.itp.core.plugins;

public class ToBe {
	public static void done(String msg) {
	}
}
