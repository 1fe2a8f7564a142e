/*
 * Declares a fill-menu context that can be told the current viewer line and source line.
 */
package com.ibm.jface.enhancements;

import com.ibm.jface.IFillMenuContext;

/**
 * Context for <code>IVerticalRulerInteractionTarget</code>.
 */
public interface IVerticalRulerInteractionContext extends IFillMenuContext {

	public void setLineNumber(int viewerLine, int sourceLine);

}
