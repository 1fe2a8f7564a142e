package com.ibm.jface;

import com.ibm.jface.parts.ISelection;

/**
 * Interface representing a context which help its menu contributions
 * to fill the menu. 
 */
	
public interface IFillMenuContext {
	/**
	 * Menu contributions read this input while filling the menu.
	 */
	public Object getInput();

	public ISelection getSelection();
}
