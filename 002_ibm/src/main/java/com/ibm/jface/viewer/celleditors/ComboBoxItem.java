/*
 * Pairs a required display label with the value a combo box cell editor stores when that label is
 * chosen.
 */
package com.ibm.jface.viewer.celleditors;

import com.ibm.itp.common.Assert;

/**
 * A combo box item.
 */
public class ComboBoxItem { 
	public String fLabel;
	public Object fValue;
	public ComboBoxItem(String label, Object value) {
		Assert.isTrue(label != null);
		fLabel= label;
		fValue= value;
	}
}
