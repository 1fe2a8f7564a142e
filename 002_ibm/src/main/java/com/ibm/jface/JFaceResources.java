package com.ibm.jface;

import com.ibm.itp.common.Assert;
import com.ibm.jface.parts.FontDescriptor;
import com.ibm.jface.parts.IImage;
import com.ibm.jface.preferences.IPreferenceStore;
import com.ibm.jface.preferences.PreferenceStore;
import com.ibm.jface.util.FontRegistry;
import com.ibm.jface.util.ImageRegistry;
import com.ibm.jface.util.JFaceResourceBundle;

import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Central repository for JFace resources.
 */
public class JFaceResources {

	/**
	 * ResourceBundle.getBundle throws MissingResourceException if jface_nls cannot be found, and
	 * then this class fails to initialize.
	 */
	private static final JFaceResourceBundle fgBundle = new JFaceResourceBundle(ResourceBundle.getBundle("com.ibm.jface.jface_nls"));
	private static PreferenceStore fgPreferenceStore = null;
	private static FontRegistry fgFontRegistry = null;
	private static ImageRegistry fgImageRegistry;
	private static final String ERROR_MSG = "Missing JFace Resource Bundle";
	private static final String CLASSNAME;
	static Class cachedClass;

	static {
		// The class is resolved by name and cached in cachedClass; a ClassNotFoundException is
		// rethrown as NoClassDefFoundError.
		Class c = cachedClass;
		if (c == null) {
			try {
				c = Class.forName("com.ibm.jface.JFaceResources");
			} catch (java.lang.ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedClass = c;
		}
		// CLASSNAME is the fully qualified name, "com.ibm.jface.JFaceResources".
		CLASSNAME = c.getName();
	};

/**
 * Returns the font descriptor for banner text such as page message.
 * Defaults to the standard font if none has been set for this name.
 */
public static FontDescriptor getBannerFontDescriptor() {
	return getFontRegistry().get("com.ibm.jface.banner");
}
/**
 * Returns the JFace resource bundle.
 */
public static ResourceBundle getBundle() {
	return fgBundle.getBundle();
}
/**
 * Returns the font descriptor for dialog strings.
 * Defaults to the standard font if none has been set for this name.
 */
public static FontDescriptor getDialogFontDescriptor() {
	return getFontRegistry().get("com.ibm.jface.dialog");
}
/**
 * Returns the font associated with the given symbolic font name.
 * Defaults to the standard font if none has been set for this name.
 *
 * @param symbolicName name to look up in the JFace font registry
 * @return the font descriptor associated with the symbolic font name.
 */
public static FontDescriptor getFontDescriptor(String symbolicName) {
	return getFontRegistry().get(symbolicName);
}
/**
 * Returns the font registry, creating it on first use.
 */
public static FontRegistry getFontRegistry() throws java.util.MissingResourceException {
	// Created on first use from the jfacefonts bundle, so every font getter below can fail with
	// MissingResourceException.
	if(fgFontRegistry == null)
		fgFontRegistry = new FontRegistry("com.ibm.jface.jfacefonts");
	return fgFontRegistry;
}
/**
 * Returns the icon image associated with the given logical name.
 *
 * @param key logical image name
 * @return the image associated with the symbolic name
 */
public static com.ibm.jface.parts.IImage getImageDescriptor(String key) {
	return getImageRegistry().get(key);
}
/**
 * Returns the image registry, creating it on first use.
 * @return com.ibm.jface.util.ImageRegistry
 */
public static ImageRegistry getImageRegistry() {
	// Created empty on first use; the same registry is then returned on every call.
	if(fgImageRegistry == null)
		fgImageRegistry = new ImageRegistry();
	return fgImageRegistry;
}
/**
 * Returns the JFace resource bundle.
 * @return JFaceResourceBundle
 */
public static JFaceResourceBundle getJFaceResourceBundle() {
	return fgBundle;
}
/**
 * Returns the object associated with the given key in
 * the JFace resource bundle.
 *
 * @param key the resource name
 * @return the object associated with the key
 */
public static Object getObject(String key) throws java.util.MissingResourceException {
	return fgBundle.getObject(key);
}
/**
 * Returns the object associated with the given key in
 * the JFace resource bundle.  If there is no such resource,
 * the provided default value is returned.
 *
 * @param key the resource name
 * @return the object associated with the key
 */
public static Object getObject(String key, Object dflt) {
	return fgBundle.getObject(key, dflt);
}
/**
 * Returns the JFace preference store, loading it from
 * <code>jface.ini</code> on first use.
 */
public static IPreferenceStore getPreferenceStore() {
	if (fgPreferenceStore == null) {
		// Same lookup as the static initializer; it runs again only if cachedClass has been set
		// back to null.
		Class c = cachedClass;
		if (c == null) {
			try {
				c = Class.forName("com.ibm.jface.JFaceResources");
			} catch (java.lang.ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedClass = c;
		}
		// The name is resolved relative to the com/ibm/jface package of this class.
		InputStream in = c.getResourceAsStream("jface.ini");

		// The store is assigned before loading, so if load throws IOException, later calls return
		// this same store and never load again.
		fgPreferenceStore = new PreferenceStore();
		try {
			fgPreferenceStore.load(in);
		} catch (IOException e) {
			Assert.isTrue(false, "Should never happen");
		}
	}
	return fgPreferenceStore;
}
/**
 * Returns the standard font descriptor.
 */
public static FontDescriptor getStandardFontDescriptor() {
	return getFontRegistry().get("com.ibm.jface.standard");
}
/**
 * Returns the string associated with the given key in
 * the JFace resource bundle.
 *
 * @param key the resource name
 * @return the string associated with the key
 */
public static String getString(String key) {
	return fgBundle.getString(key);
}
/**
 * Returns the string associated with the given key in
 * the JFace resource bundle.  If there is no such resource,
 * the provided default is returned.
 *
 * @param key the resource name
 * @return the string associated with the key
 */
public static String getString(String key, String dflt) {
	return fgBundle.getString(key, dflt);
}
/**
 * Returns the strings associated with the given set of keys in
 * the JFace resource bundle.
 *
 * @param keys the resource names
 * @return the strings associated with the keys
 */
public static String[] getStrings(String[] keys) throws java.util.MissingResourceException {
	return fgBundle.getStrings(keys);
}
/**
 * Returns the font descriptor for text widgets.
 * Defaults to the standard font if none has been set for this name.
 */
public static FontDescriptor getTextFontDescriptor() {
	return getFontRegistry().get("com.ibm.jface.text");
}
/**
 * Returns the font descriptor for viewer widgets.
 * Defaults to the standard font if none has been set for this name.
 */
public static FontDescriptor getViewerFontDescriptor() {
	return getFontRegistry().get("com.ibm.jface.viewer");
}
/**
 * Sets the font registry for this resource collection.
 * @param reg the font registry
 */
public static void setFontRegistry(FontRegistry reg) {
	// Must be called before any font getter, because each getter creates the default registry and
	// this check then fails.
	Assert.isTrue(fgFontRegistry == null, "Font registry can only be set once.");
	fgFontRegistry = reg;
}
}
