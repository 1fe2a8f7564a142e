package com.ibm.jface.parts;

/**
 *		visual container
 *
 *		getChildren		- get a set of children
 */
public interface IVisualContainer {
/**
 *		adds a visual part to the container
 * @param part com.ibm.jface.parts.IVisualPart
 */
public void add(IVisualPart part);
/**
 *		returns a set of children
 * @return com.ibm.jface.parts.IVisualPart[]
 */
public IVisualPart[] getChildren();
/**
 *		returns the visual part with focus, if any has it.
 *		otherwise, returns null
 *
 * @return com.ibm.jface.parts.IVisualPart
 */
public IVisualPart getFocus();
/**
 *		returns the font name to use for children
 *
 * @return java.lang.String
 */
public String getSymbolicFontName();
/**
 *		returns the visibility of a child in the container.
 *
 *		@param part com.ibm.jface.parts.IVisualPart
 */
public boolean isChildVisible(IVisualPart part);
/**
 *		removes a visual part from a container.
 *
 *		The part should remove its accelerator components
 * @param part com.ibm.jface.parts.IVisualPart
 */
public void remove(IVisualPart part);
/**
 *		replaces a visual part in the container's child
 *		list.
 *		@param oldPart IVisualPart
 *		@param newPart IVisualPart
 */
public void replace(IVisualPart oldPart, IVisualPart newPart);
/**
 *		sets is one of the children should be visible
 *		or not.
 *
 *		By default all children are visible, but children
 *		can use this to toggle their visibility.
 *
 *		@param part com.ibm.jface.parts.IVisualPart
 */
public void setChildVisible(IVisualPart part, boolean isVisible);
/**
 *		sets the visual part with focus.
 *
 *		The implementer need not be responsible for giving
 *		part focus.  However, he should be capable of
 *		telling someone was part currently has focus.
 *
 * @param part com.ibm.jface.parts.IVisualPart
 */
public void setFocus(IVisualPart part);
}
