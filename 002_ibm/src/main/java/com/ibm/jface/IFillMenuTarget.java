package com.ibm.jface;

/**
 * Indicates that menu manager can be used to fill a context 
 * menu for a LEGACY: ITpContext 
 */
	
public interface IFillMenuTarget {
	/**
	 * Receives the manager of the context menu being filled.
	 */
	public void fillContextMenu(ContextMenuManager menuManager);
}
