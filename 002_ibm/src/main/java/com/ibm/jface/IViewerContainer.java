package com.ibm.jface;

import com.ibm.jface.parts.IImage;

/**
 * A viewer container provides an events that 
 * <ul>
 * <li>Notify its viewer on activation and context menu events</li>
 * <li>Fire events to the opener of the viewer</li>
 * </ul>
 */

public interface IViewerContainer {

	/**
	 * 	 Fires the specified wire event. Clients may use the 
	 * <code>Pane.fireWireEvent(IWireEvent)</code>
	 * API to cause the specified wire event to be dispatched to the
	 * specified viewer parent.
	 * This method is sync exec save.
	 * 
	 * Note: An event may be fired only once to target it is associated with.
	 */
	public void fireWireEvent(IViewer p, IWireEvent ev);
	
	/**
	 * Sets whether or not the title bar controls should display the focus indication. 
	 * This is typically done when the pane becomes active or inactive.
	 *
	 * @param visible true=the focus state shall be displayed, false=the focus state shall not be displayed to the user
	 */
	public void setFocusVisible(boolean visible);
	
	/** 
	 * Sets the text of this part's title.  
	 *
	 * @param title the part title
	 */
	public void setTitle(String title);
	
	/** 
	 * Sets whether the receiver's title bar controls are visible or not.
	 * If false, the fast view maximize, and close buttons are not shown, and the title
	 * does not appear.
	 *
	 * @param visible true to show the controls.
	 */
	public void setTitleBarVisible(boolean visible);
	
	/** 
	 * Sets the image of this pane's title bar
	 * If null, no image is displayed.
	 *
	 * @param image the IImage to be displayed
	 */
	public void setTitleImage(IImage image);
}
