/*
 * Passes a delta element when its flags share a bit with a fixed mask.
 */
package com.ibm.itp.core.events;

import com.ibm.itp.core.watson.IDeltaFilter;

public class DeltaFilter implements IDeltaFilter {
	protected int mask;

	public DeltaFilter(int mask) {
		this.mask = mask;
	}

	public boolean includeElement(int flags) {
		// elements without flags are treated as changed
		if (flags == 0)
			flags = 4;
		
		// For example, flags 0 with mask 4 pass.
		if ((flags & mask) != 0) {
			return true;
		}
		return false;
	}
}
