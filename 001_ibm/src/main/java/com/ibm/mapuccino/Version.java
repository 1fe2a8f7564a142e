/*
 * Holds a major.minor version pair, parsed from a string or given as two ints, and compares
 * versions numerically, so 1.10 counts as newer than 1.9.
 */
package com.ibm.mapuccino;

public class Version {
	static final String COPYRIGHT = "(C) Copyright IBM Corp. 1996-1997";
	int major, minor = 0;
	
	public Version(int major, int minor) {
		this.major = major;
		this.minor = minor;
	}
	
	public Version(String verStr) {
		if (verStr != null) {
			// expects the form major.minor
			int dotIndex = verStr.indexOf(".");
			// Without a dot, indexOf gives -1 and substring throws
			// StringIndexOutOfBoundsException; non-numeric parts throw NumberFormatException; a
			// null string leaves both parts at 0.
			String majStr = verStr.substring(0,dotIndex);
			String minStr = verStr.substring(dotIndex+1);
			major = Integer.parseInt(majStr);
			minor = Integer.parseInt(minStr);
		}
	}
	
	public String toString() {
		// outputs in the format "Version major.minor"
		return "Version "+major+"."+minor; 
	}
	
	// return if this object is >= the one passed in as a parm
	public boolean ge(Version comp) {
		if (this == null) {
			return false;
		} else if (comp == null) {
			return true;
		}
		
		// Example: 2.0 ge 1.9 is true by major alone; 1.3 ge 1.4 is false; a null comp counts as
		// older, so ge returns true.
		if (major > comp.major || 
			(major == comp.major && minor >= comp.minor)) 
		{
			return true;
		} else {
			return false;
		}
	}
	
	public boolean equals(Version comp) {
		if (this == null) {
			return false;
		} else if (comp == null) {
			return false;
		}
		if (major == comp.major && minor == comp.minor) {
			return true;
		} else {
			return false;
		}
	}
	
}
