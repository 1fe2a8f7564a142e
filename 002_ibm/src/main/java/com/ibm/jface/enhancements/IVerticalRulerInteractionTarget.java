package com.ibm.jface.enhancements;

import com.ibm.jface.IFillMenuTarget;

/**
 * A target for vertical ruler mouse interaction.
 */
public interface IVerticalRulerInteractionTarget extends IFillMenuTarget {	

	/**
	 * Handle the left mouse button double click event.
	 */	 
	public void leftMouseButtonDoubleClicked();
	
	/**
	 * Gives the context to the target. Call this method after
	 * creating the context. This method is called by the 
	 * <code>InteractiveVerticalRuler</code>.
	 */
	public void setRulerInteractionContext(IVerticalRulerInteractionContext context);
}
