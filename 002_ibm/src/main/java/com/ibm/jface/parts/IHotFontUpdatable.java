package com.ibm.jface.parts;

import com.ibm.jface.util.JFacePropertyChangeEvent;

/**
 * Objects that wish to be updated when a known font is
 * changed in the available FontRegistry object
 * implement this interface. 
 * 
 * Supposing that some manager allows you to be able to get to 
 * the FontRegistry global, when a font is changed from its defaults
 * in the dialog 
 *    FontRegsitry.put("font.mine", new FontData[]{ myFontData });
 *    FontRegistry.addHotFont(this, "font.mine");
 * 
 * Then, having some IHotFontUpdatable notifiying themselves
 * appropriately on handleFontModified
 */
public interface IHotFontUpdatable {
/**
 * Handles a modification on this object.
 * After the fontPropName has been modified,
 * implementors can do their job in updating themself.
 * 
 * @param event contains before and after values of the
 *		known font.
*/
public void handleFontChange(JFacePropertyChangeEvent event);
}
