package com.ibm.jface;

import com.ibm.jface.parts.IClosing;
import com.ibm.jface.parts.IVisualPart;

/**
 * A viewer is a visual entity within a viewer container
 * Implementers of this interface present information
 * related to the current page selection. 
 *
 * @see Pane
 */
public interface IViewer extends IVisualPart, IWireEventTarget, IClosing {
}
