package com.ibm.jface.parts;

/**
 * Part which can be in a MultiPageWindow.
 * Pages are typically used to provide different views
 * of the same data.
 *
 * Typically, a MultiPageWindow will imply some sort of
 * state model between pages.  This interface provides the
 * interaction that the implied source model requires between
 * pages.
 *
 */
public interface IWorkbookPage extends IVisualPart {

/**
 * Send down an enter message to this page.
 */
public void enter();

/**
 * Return the image for this page.
 *
 * @return null, if the page is being used within a tree as its selection service.
 */
public IImage getImage();

/**
 * @return The text description of this page.
 */
public String getLabelText();

/**
 * @return The tooltip description of this page.
 */
public String getTooltipText();

/**
 * Called when an attempt is made to leave this page,
 * to move to another page.
 *
 * If the transition should be aborted, then this method
 * should return false.
 * 
 * If the transition is allowed, then return true
 */
public boolean leave();

}
