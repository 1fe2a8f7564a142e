package com.ibm.jface;

import com.ibm.jface.parts.IImage;
import com.ibm.jface.parts.Window;
import com.ibm.jface.util.IPropertyChangeListener;

/**
 * Retargetable actions represent a particular contribution to a part's user interface such as
 * a menu entry or toolbar button selection.
 * <p>
 * Clients must implement this interface to create a retargetable action.
 */
public interface IAction {
/**
 * Runs this action.
 */
public void actionPerformed(Window context);
/**
 * Adds property change listener to this action.
 */
public void addPropertyChangeListener(IPropertyChangeListener listener);
/**
 * Returns the accelerator of the action.
 */
public int getAccelerator();
/**
 * Return this action's icon.
 */
public IImage getImage();
/**
 * Returns the label of the action.
 */
public String getLabel();
/**
 * Returns the text to display when the user hovers over the action's tool bar button.
 */
public String getToolTipText();
/**
 * Returns the value of the action.
 */
public Object getValue();
/**
 * Returns true if the action is enabled. 
 * Actions are enabled by default.
 */
public boolean isEnabled();
/**
 * Removes a property change listener from this action.
 */
public void removePropertyChangeListener(IPropertyChangeListener listener);
/**
 * Sets the value of the action.
 */
public void setValue(Object value);
}
