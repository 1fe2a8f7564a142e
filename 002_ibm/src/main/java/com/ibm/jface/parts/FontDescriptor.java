package com.ibm.jface.parts;

import com.ibm.itp.common.Assert;
import com.ibm.swt.graphics.Font;
import com.ibm.swt.graphics.FontData;
import com.ibm.swt.widgets.Display;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Describes a specific font.  A FontDescriptor can be dynamically
 * updated, allowing you to create several fonts from the same
 * font descriptor.  Such is the case if fonts exist in
 * different displays.
 */
public class FontDescriptor {
	/**
	 * only used to hold one common descriptor
	 */
private static class FontDisplayPair {
	public Object font;
	public Display display;
	public FontDisplayPair(Display d, Object f) {
		font = f;
		display = d;
	}
}
	
/**
 * Special Font Descriptor that returns no font.  Used for wildcard font matching.
 */
public static final FontDescriptor DEFAULT = new FontDescriptor() {
	// Never creates or caches a font, so getFont always gives null and dispose has nothing to
	// free.
	public final Font getFont(Display display) {
		return null;
	}
};

/**
 * A prioritized list of preferences.  For each FontData in the
 * list, windows goes to the font list to confirm the existance
 * of a font.  If there's a match, we stop.
 */ 
private FontData[] fFontChoice;

/**
 * This is a special case.  If only one font is in use (the majority of
 * situations), then the font is cached in a <i>cache</i> to avoid needless
 * lookups in a hashtable.
 */
private FontDisplayPair fCache;

/**
 * Most of the time, there is only one font.  Except for rare circumstances,
 * this hastable is rarely used.
 */
private Hashtable fFonts;

/**
 * Stored in place of a font when no choice matched, so a failed lookup for a display is not
 * repeated. getFont turns it back into null, and disposeFont skips it.
 */
private static final Object NULL_FONT = new Object();

/**
 * Creates a font descriptor without any font preferences.
 */
protected FontDescriptor() {	
}

/**
 * Creates a font descriptor that dynamically finds a font based on font
 * preferences.  Because of the cached construction, you should keep around
 * a single font descriptor instead of allocating for a similar font repeated
 * times.
 *
 * @param fontChoice a priority sorted list of font preferences.
 *		The objects used in this list can be retrieved from
 *		cm.getFontList(display, boolean fixedOnly).
 *
 */
public FontDescriptor(FontData[] fontChoice) {
	Assert.isNotNull(fontChoice);
	// Names are lowercased in place in the caller's FontData objects. isFixedFont relies on this
	// for its case-insensitive match.
	fFontChoice = lowerCase(fontChoice);
}
private void addFont(Display display, Object font) {
	if(fFonts == null) {
		fFonts = new Hashtable(5);
	}
	fFonts.put(display, font);
}
private void cache(Display display, Object font) {
	if(fCache == null) {
		fCache = new FontDisplayPair(display, font);
	} else {
		fCache.font = font;
		fCache.display = display;
	}
}
/**
 * Creates and caches a font for the desired font.
 * 
 * @return the font created
 * @param display the display for which to create the font.
 */
private Font createFont(Display display) {
	Font result = createFontFromChoice(display);
	Object font = result;
	if(font == null) {
		font = NULL_FONT;
	}
	// There are three storage states: nothing stored; only fCache, for a single display; or fFonts
	// holding every display, with fCache pointing at the last one used. When a second display
	// arrives, the cached entry moves into the table first.
	if(fCache == null && fFonts == null) {
		cache(display, font);
	} else if(fCache != null && fFonts == null) {
		addFont(fCache.display, fCache.font);
		addFont(display, font);
		cache(display, font);
	} else {
		addFont(display, font);
		cache(display, font);
	}
	return result;
}
/**
 * Create a font from the available font choices.
 * 
 * @return com.ibm.swt.graphics.Font
 * @param display com.ibm.swt.widgets.Display
 */
private Font createFontFromChoice(Display display) {
	//the font choice has been set to null now return the
	//default font
	if(fFontChoice == null) {
		return null;
	}
	
	for(int i = 0; i < fFontChoice.length; i++) {
		FontData fd = fFontChoice[i];
		// Preference order: the first choice whose name and height exist exactly wins. Failing
		// that, the first choice with any scalable font of that name wins. Either way the font is
		// built from the choice itself.
		FontData[] fixedFonts = display.getFontList(fd.getName(), false);
		if(isFixedFont(fixedFonts, fd)) {
			//must have same height as well as font name
			Font result = new Font(display, fd);
			return result;
		}
		//try an alternative scalable font
		FontData[] scalableFonts = display.getFontList(fd.getName(), true);
		if(scalableFonts.length > 0) {
			Font result = new Font(display, fd);
			return result;
		}
	}
	return null;
}
public final void dispose() {
	// When the table exists, the cache only mirrors one of its entries, so only the table is
	// walked. Disposing both would free one font twice.
	if(fCache != null && fFonts == null) {
		disposeFont(fCache.font);
	} else if(fFonts != null) {
		Enumeration e = fFonts.elements();
		while(e.hasMoreElements()) {
			disposeFont(e.nextElement());
		}
	}
	//Now, just to make sure we're completely clean, set the
	//state back to a pristine state.  This ensures that if
	//this method is called on the same descriptor multiple
	//times, at least the first pass creates no crash.
	fCache = null;
	fFonts = null;
}
public final void dispose(Display display) {
	if(display == null) {
		// Null means the default display, matching getFont.
		display = Display.getDefault();
	}
	if(fCache != null && fFonts == null && fCache.display == display) {
			disposeFont(fCache.font);
			fCache = null;
	} else if(fFonts != null) {
		Object font = fFonts.remove(display);
		if(font != null) {
			if(fCache != null && fCache.font == font) {
				//The cache and the hashtable is storing the same font
				//entry.  In this case, we cannot easily decide what to 
				//make the cache (because it isn't good to persist a reference
				//to a disposed widget).  Just remove it from the cache.
				//There are three possible cases, of which two persist the cache:
				//  (a) no fonts in hashtable: both ends of the if construct will
				//      clear the cache
				//  (b) one font in hashtable: the first test blocks persisting 
				//      the font in the cache
				//  (c) more than one font in hashtable: doesn't get to this test.
				// So, there will never be a case where the hashtable is contains a
				// font mapping too different (ie. non-null) entries.
				fCache = null;
			}
			int size = fFonts.size();
			switch(size) {
				case 0:
					fFonts = null;
					break;
				case 1:
					// With one display left, the descriptor returns to the cache-only state.
					if(fCache == null) {
						Display newDisplay = (Display)fFonts.keys().nextElement();
						Object newFont = fFonts.get(newDisplay);
						cache(newDisplay, newFont);
					}
					fFonts = null;
					break;
				default:
					//do nothing 
					break;
			}
			// The font is disposed only after every reference to it has been dropped from the
			// cache and the table.
			disposeFont(font);
		}
		
	}
}
private void disposeFont(Object font) {
	if(font == NULL_FONT) {
		return;
	}
	((Font)font).dispose();
}
/**
 * @param display the display.
 * @return the font corresponding to the display,
 *		or null if no font could be found.
 */
public Font getFont(Display display) {
	if(display == null) {
		display = Display.getDefault();
	}
	Object result = null;
	// A hit in the table is promoted to the cache, so repeated calls for the same display skip the
	// hashtable.
	if(fCache != null && fCache.display == display) {
		result = fCache.font;
	} else if(fFonts != null) {
		result = fFonts.get(display);
		if(result != null) {
			cache(display, result);
		}
	}
	if(result == NULL_FONT) {
		return null;
	} else if (result != null) {
		return (Font)result;
	}
	return createFont(display);
}
/**
 * Allows searching of a font list to find if the given
 * font data exists.
 * 
 * @return boolean
 * @param fixedFonts com.ibm.swt.graphics.FontData[]
 * @param fd com.ibm.swt.graphics.FontData
 */
private boolean isFixedFont(FontData[] fixedFonts, FontData fd) {
	int height = fd.getHeight();
	String name = fd.getName();
	
	for(int i = 0; i < fixedFonts.length; i++) {
		FontData fixed = fixedFonts[i];
		// Height must match exactly. Names compare case-insensitively because fd's name is already
		// lowercase.
		if(fixed.getHeight() == height) {
			if(fixed.getName().toLowerCase().equals(name)) {
				return true;
			}
		}
	}
	return false;
}
private FontData[] lowerCase(FontData[] fontDatas) {
	for(int i = 0; i < fontDatas.length; i++) {
		FontData fd = fontDatas[i];
		fd.setName(fd.getName().toLowerCase());
	}
	return fontDatas; //no need to copy
}
private FontData lowerCase(FontData fd) {
	fd.setName(fd.getName().toLowerCase());
	return fd; //no need to copy
}
/**
 * Makes the provided <b>fontData</b> be the first choice
 * of this font descriptor.  Prepending is only allows if
 * no fonts have yet been created.  Otherwise, this method
 * throws an exception.
 *
 * @param fontData the font to prepend to this descriptor.
 */
public void prepend(FontData fontData) throws DescriptorInUseException {
	// Only allowed before any font exists, since fonts already built would not reflect the new
	// first choice.
	if (fCache == null && fFonts == null) {
		if (fFontChoice == null) {
			fFontChoice = new FontData[] { lowerCase(fontData) };
		} else {
			FontData[] newFD = new FontData[fFontChoice.length + 1];
			System.arraycopy(fFontChoice, 0, newFD, 1, fFontChoice.length);
			newFD[0] = lowerCase(fontData);
			fFontChoice = newFD;
		}
	} else {
		throw new DescriptorInUseException("Font Descriptor is in use. Add not possible.");
	}
}
}
