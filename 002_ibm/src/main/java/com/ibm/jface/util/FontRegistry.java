package com.ibm.jface.util;

import com.ibm.jface.parts.FontDescriptor;
import com.ibm.swt.graphics.FontData;
import com.ibm.swt.widgets.Display;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Keeps the font descriptors of the symbolic font names.
 * <p>
 * The fonts of the names are read from a resource bundle. The value of a
 * name is a list of font choices in order of preference, separated by
 * semicolons; each choice is <code>name-style-height</code>, style being
 * <code>regular</code>, <code>bold</code>, <code>italic</code> or
 * <code>bolditalic</code> (for example
 * <code>com.ibm.jface.text=Courier New-regular-10;Monospace-regular-10</code>).
 * A name the bundle does not give gets <code>FontDescriptor.DEFAULT</code>,
 * that is the default font of the widgets.
 * </p>
 */
public class FontRegistry {
	private ResourceBundle fBundle;
	private Hashtable fDescriptors= new Hashtable();
	private Vector fListeners= new Vector();

/**
 * Creates a font registry reading the fonts from the given resource bundle.
 *
 * @exception MissingResourceException if the bundle cannot be found
 */
public FontRegistry(String bundleName) throws MissingResourceException {
	fBundle= ResourceBundle.getBundle(bundleName);
}
/**
 * Adds a listener told of font changes. Has no effect if the listener is
 * already registered.
 */
public void addListener(IPropertyChangeListener listener) {
	if (!fListeners.contains(listener))
		fListeners.addElement(listener);
}
/**
 * Returns the font descriptor of the given symbolic name.
 */
public synchronized FontDescriptor get(String symbolicName) {
	FontDescriptor result= (FontDescriptor) fDescriptors.get(symbolicName);
	if (result == null) {
		FontData[] choices= null;
		try {
			choices= parseFontData(fBundle.getString(symbolicName));
		} catch (MissingResourceException e) {
		}
		result= choices != null ? new FontDescriptor(choices) : FontDescriptor.DEFAULT;
		fDescriptors.put(symbolicName, result);
	}
	return result;
}
private static FontData[] parseFontData(String value) {
	Vector result= new Vector();
	StringTokenizer st= new StringTokenizer(value, ";"); //$NON-NLS-1$
	while (st.hasMoreTokens()) {
		String choice= st.nextToken().trim();
		// the name may itself contain '-', so style and height are taken from the end
		int h= choice.lastIndexOf('-');
		int s= h > 0 ? choice.lastIndexOf('-', h - 1) : -1;
		if (s <= 0)
			continue;
		int height;
		try {
			height= Integer.parseInt(choice.substring(h + 1).trim());
		} catch (NumberFormatException e) {
			continue;
		}
		String style= choice.substring(s + 1, h).trim().toLowerCase();
		int bits= 0; // regular
		if (style.indexOf("bold") >= 0) //$NON-NLS-1$
			bits |= 1;
		if (style.indexOf("italic") >= 0) //$NON-NLS-1$
			bits |= 2;
		result.addElement(new FontData(choice.substring(0, s).trim(), height, bits));
	}
	if (result.isEmpty())
		return null;
	FontData[] fontData= new FontData[result.size()];
	result.copyInto(fontData);
	return fontData;
}
/**
 * Removes a listener added with <code>addListener</code>.
 */
public void removeListener(IPropertyChangeListener listener) {
	fListeners.removeElement(listener);
}
/**
 * Disposes the fonts made on all displays.
 */
public synchronized void shutdown() {
	Enumeration e= fDescriptors.elements();
	while (e.hasMoreElements())
		((FontDescriptor) e.nextElement()).dispose();
}
/**
 * Disposes the fonts made for the given display.
 */
public synchronized void shutdown(Display display) {
	Enumeration e= fDescriptors.elements();
	while (e.hasMoreElements())
		((FontDescriptor) e.nextElement()).dispose(display);
}
}
