package com.ibm.jface;

import com.ibm.jface.parts.IVisualPart;

/**
 * Defines the life cycle methods of a contribution. A
 * contribution is a visual part which can be installed
 * and deinstalled from a pane.
 */
public interface IContribution {
/**
 * Activates the contribution item. May be used
 * by a contribution item as notification of window activation.
 */
public void activate(IVisualPart context);
/**
 * Deactivates the contribution item. May be used
 * by a contribution item as notification of window deactivation.
 */
public void deactivate(IVisualPart context);
/**
 * Disposes the contribution item.
 * <p>
 * Clients may implement this method to dispose the resources.
 * </p>
 */
public void dispose(IVisualPart context);
}
