package com.ibm.jface;

import com.ibm.itp.common.Assert;
import com.ibm.jface.parts.IImage;
import com.ibm.jface.parts.ImageDescriptor;
import com.ibm.jface.parts.Window;
import com.ibm.jface.util.IPropertyChangeListener;
import com.ibm.jface.util.ImageRegistry;
import com.ibm.jface.util.JFacePropertyChangeEvent;
import com.ibm.jface.util.JFaceResourceBundle;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class Action implements IAction {

    public final static String     LABEL= "name"; //$NON-NLS-1$
    public final static String     ENABLE_STATE= "enable_state"; //$NON-NLS-1$
    public final static String     IMAGE= "icon"; //$NON-NLS-1$
	public final static String     TOOLTIPTEXT= "tooltiptext"; //$NON-NLS-1$
	public final static String     DESCRIPTION= "description"; //$NON-NLS-1$	
	public final static String     VALUE= "value"; //$NON-NLS-1$
	
    private Vector          fListeners;
    private String          fLabel;
	private String		    fDescription;
	private String			fToolTipText;
    private IImage          fImage;
    private Object          fValue;
    private int             fAccelerator = 0;
    private boolean         fEnabled= true;
    private static Hashtable fgKeyCodes;

public Action(String label) {
    Assert.isNotNull(label);
    fLabel= label;
    buildAccelerator();
}

public Action(String label, IImage image) {
    // The accelerator is built from the label before the image is checked.
    this(label);
    Assert.isNotNull(image);
    fImage= image;
}

public Action(ResourceBundle bundle, String resourceKeyTag) {
	JFaceResourceBundle jFaceBundle= new JFaceResourceBundle(bundle);
	String label= "label"; //$NON-NLS-1$
	String tooltip= "tooltip"; //$NON-NLS-1$
	String icon= "image"; //$NON-NLS-1$	
	String description= "description"; //$NON-NLS-1$
	// With a tag such as "save.", the keys become "save.label", "save.tooltip", "save.image" and
	// "save.description".
	if (resourceKeyTag != null && resourceKeyTag.length() > 0) {
		label= resourceKeyTag+label;
		tooltip= resourceKeyTag+tooltip;
		icon= resourceKeyTag+icon;
		description= resourceKeyTag+description;
	}
	// A missing label falls back to the key itself, while a missing tooltip or description stays
	// null.
	fLabel			= jFaceBundle.getString(label, label);
	fToolTipText= jFaceBundle.getString(tooltip, null);
	fDescription= jFaceBundle.getString(description, null);
	fImage			= getImage(jFaceBundle, icon);
	buildAccelerator();
}

/**
 * The default implementation always prints out: <code>@action: <action name>"</code>
 *
 * Subclasses should override.
 */
public void actionPerformed(Window window) {
    System.out.println("@action: " + getClass().getName() + " " + fLabel);//$NON-NLS-2$//$NON-NLS-1$
}

/**
 * Adds a property change listener to this action.
 * Has no effect if an identical listener is already registered.
 *
 * @param listener the listener to add
 */
public synchronized void addPropertyChangeListener(IPropertyChangeListener listener) {
    if (fListeners == null)
        fListeners= new Vector();
    // Duplicates are detected with equals, not identity.
    if (!fListeners.contains(listener))
        fListeners.addElement(listener);
}

/**
 * Extract the accelerator key stroke from the label.
 */
protected void buildAccelerator() {
    fAccelerator= 0;
    if (fLabel == null)
        return;
    int pos= fLabel.lastIndexOf('@');
    if (pos >= 0) {
    	// The position is taken before replacing, and every '@' in the label is turned into a tab,
    	// not just the last one.
    	fLabel= fLabel.replace('@', '\t');
    } else
    	pos= fLabel.lastIndexOf('\t');
    if (pos != -1) {
        String sc= fLabel.substring(pos + 1);
        StringTokenizer stok= new StringTokenizer(sc, "+");//$NON-NLS-1$
        int keyCode= -1;
        boolean hasMoreTokens= stok.hasMoreTokens();
        while (hasMoreTokens) {
            String token= stok.nextToken();
            hasMoreTokens= stok.hasMoreTokens();
            // A token is treated as a modifier only when another token follows it, so "Ctrl" on
            // its own is looked up as a key name.
            if (hasMoreTokens) {
                int modifier= findModifier(token);
                if (modifier != 0) {
                    fAccelerator|= modifier;
                } else {
                    System.out.println("JFace Warning: Unknown key modifier \"" + token + "\" used in label: " + fLabel);//$NON-NLS-3$//$NON-NLS-2$//$NON-NLS-1$
                    System.out.println("               Valid modifiers are: Ctrl, Shift, and Alt");//$NON-NLS-1$
                }
            } else {
                keyCode= findKeyCode(token);
            }
        }
        // If the key name is unknown, only the modifier bits remain. An empty suffix such as
        // "Save@" leaves the accelerator at 0.
        if (keyCode != -1)
            fAccelerator|= keyCode;
    }
}

/**
 * Creates an image descriptor for the specified location and file name
 * and registers it with the given registry.
 */
protected static IImage createManagedImage(ImageRegistry wad, Class cl, String url) {
	IImage imageDesc= new ImageDescriptor(cl, url);
    wad.manage(imageDesc);
    return imageDesc;		
}
/**
 * Returns the key code equivalent to the specified keycode word, or undefined (-1) if there is none.
 */
public static int findKeyCode(String keyCodeName) {
    if (fgKeyCodes == null) {
        initKeyCodes();
    }
    //use uppercase so we're case insensitive
    keyCodeName= keyCodeName.toUpperCase();
    Integer code= (Integer) fgKeyCodes.get(keyCodeName);
    if (code != null)
        return code.intValue();
    //if it's a letter, convert to virtual key
    if (keyCodeName.length() == 1)
        return (int) keyCodeName.charAt(0);
    return -1;
}
/**
 * Returns the key modifier for the given string, or zero if it is not a modifier string.
 */
public static int findModifier(String modifierName) {
    modifierName= modifierName.toUpperCase();
    if (modifierName.equals("CTRL")) //$NON-NLS-1$
        return 262144;
	if (modifierName.equals("SHIFT")) //$NON-NLS-1$
        return 131072;
    if (modifierName.equals("ALT")) //$NON-NLS-1$
        return 65536;
    return 0;
}
/**
 * Notifies any property change listeners that a property has changed.
 * Only listeners registered at the time this method is called are notified.
 *
 * @param propertyName the name of the property that changed
 * @param oldValue the old value object, or <code>null</code>
 * @param newValue the new value, or <code>null</code>
 *
 * @see IPropertyChangeListener#propertyChange
 */
protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    if (fListeners != null) {
        Enumeration e= ((Vector) fListeners.clone()).elements();
        JFacePropertyChangeEvent event= null;
        while (e.hasMoreElements()) {
            IPropertyChangeListener l= (IPropertyChangeListener) e.nextElement();
            // One event is created lazily and shared by all listeners, and none is built when the
            // list is empty.
            if (event == null)
                event= new JFacePropertyChangeEvent(this, propertyName, oldValue, newValue);
            l.propertyChange(event);
        }
    }
}
/**
 * Returns the accelerator key stroke for this action.
 * 
 * @return the SWT accelerator keystroke constant, or <code>0</code> if no 
 *   accelerator has been associated to this action
 */
public int getAccelerator() {
    return fAccelerator;
}
/* (non-Javadoc)
 * Method declared on IAction
 */
public String getDescription() {
	// Without its own description, an action reports its tooltip, which may also be null.
	if (fDescription != null )
		return fDescription;
	else
		return getToolTipText();
}
/**
 * Returns the image for this action.
 * The <code>Action</code> implementation of this method returns the value originally
 * specified in the constructor (if any).
 *
 * @see #Action(String)
 * @see #Action(String, IImage)
 */
public IImage getImage() {
    return fImage;
}
/**
 * The cache key includes the runtime class name, so subclasses using the same resource key get
 * separate entries. Only images that are found are cached, which means a missing image is looked
 * up again on each construction.
 */
private IImage getImage(JFaceResourceBundle bundle, String key) {
	Class lclass= getClass();
	String fullKey= lclass.getName()+"."+key; //$NON-NLS-1$
	ImageRegistry reg= JFaceResources.getImageRegistry();
	IImage image= reg.get(fullKey);
	if (image == null) {
		image= bundle.getImage(lclass, key, null);
		if (image != null)
    		reg.put(fullKey, image);				
	}	
	return image;
}
/**
 * Returns the text label for the action.
 * The <code>Action</code> implementation of this method returns the value originally
 * specified in the constructor (if any).
 *
 * @see #Action(String)
 * @see #Action(String, IImage)
 */
public String getLabel() {
    return fLabel;
}
/* (non-Javadoc)
 * Method declared on IAction
 */
public String getToolTipText() {
	return fToolTipText;
}
/**
 * Returns the value for this action.
 * 
 * @return the value on the action, or <code>null</code> if no value has been set
 */
public Object getValue() {
    return fValue;
}
static void initKeyCodes() {
    fgKeyCodes= new Hashtable();
    fgKeyCodes.put("BACKSPACE", new Integer('\b'));//$NON-NLS-1$
    fgKeyCodes.put("TAB", new Integer('\t'));//$NON-NLS-1$
    fgKeyCodes.put("RETURN", new Integer('\r'));//$NON-NLS-1$
    fgKeyCodes.put("ENTER", new Integer('\r'));//$NON-NLS-1$
    fgKeyCodes.put("ESCAPE", new Integer('\u001B'));//$NON-NLS-1$
    fgKeyCodes.put("DELETE", new Integer('\u007F'));//$NON-NLS-1$
    fgKeyCodes.put("SPACE", new Integer(' '));//$NON-NLS-1$

    fgKeyCodes.put("ARROW_UP", new Integer(16777217));//$NON-NLS-1$
    fgKeyCodes.put("ARROW_DOWN", new Integer(16777218));//$NON-NLS-1$
    fgKeyCodes.put("ARROW_LEFT", new Integer(16777219));//$NON-NLS-1$
    fgKeyCodes.put("ARROW_RIGHT", new Integer(16777220));//$NON-NLS-1$
    fgKeyCodes.put("PAGE_UP", new Integer(16777221));//$NON-NLS-1$
    fgKeyCodes.put("PAGE_DOWN", new Integer(16777222));//$NON-NLS-1$
    fgKeyCodes.put("HOME", new Integer(16777223));//$NON-NLS-1$
    fgKeyCodes.put("END", new Integer(16777224));//$NON-NLS-1$
    fgKeyCodes.put("INSERT", new Integer(16777225));//$NON-NLS-1$
    fgKeyCodes.put("F1", new Integer(16777226));//$NON-NLS-1$
    fgKeyCodes.put("F2", new Integer(16777227));//$NON-NLS-1$
    fgKeyCodes.put("F3", new Integer(16777228));//$NON-NLS-1$
    fgKeyCodes.put("F4", new Integer(16777229));//$NON-NLS-1$
    fgKeyCodes.put("F5", new Integer(16777230));//$NON-NLS-1$
    fgKeyCodes.put("F6", new Integer(16777231));//$NON-NLS-1$
    fgKeyCodes.put("F7", new Integer(16777232));//$NON-NLS-1$
    fgKeyCodes.put("F8", new Integer(16777233));//$NON-NLS-1$
    fgKeyCodes.put("F9", new Integer(16777234));//$NON-NLS-1$
    fgKeyCodes.put("F10", new Integer(16777235));//$NON-NLS-1$
    fgKeyCodes.put("F11", new Integer(16777236));//$NON-NLS-1$
    fgKeyCodes.put("F12", new Integer(16777237));//$NON-NLS-1$
}
/**
 * Returns whether the action is enabled.
 *
 * @see IAction#isEnabled
 */
public boolean isEnabled() {
    return fEnabled;
}
/**
 * Removes any accelerator text or tabs from the label.
 */
public static String removeAcceleratorText(String label) {
    // This cuts at the first tab, whereas buildAccelerator parses from the last one.
    int index= label.indexOf('\t');
    if (index >= 0)
        return label.substring(0, index);
    return label;
}
/**
 * Removes the given property change listener from this action.
 * Has no effect if an identical listener is not registered.
 *
 * @param listener the listener to remove
 */
public synchronized void removePropertyChangeListener(IPropertyChangeListener listener) {
    if (fListeners != null) {
        fListeners.removeElement(listener);
    }
}
/* (non-Javadoc)
 * Method declared on IAction
 */
public void setDescription(String text) {
	// Because && binds tighter than ||, the last clause reads as "both non-null and not equal".
	// Null to null fires nothing.
	if (((fDescription == null) && (text != null)) ||
		((fDescription != null) && (text == null)) ||
		((fDescription != null) && (text != null)) && (!text.equals(fDescription))) {
			String old= fDescription;
			fDescription= text;
			firePropertyChange(DESCRIPTION, old, fDescription);
		}
}
/**
 * Updates the enabled state for this action.
 */
public void setEnabled(boolean enabled) {
    if (enabled != fEnabled) {
        Object old= new Boolean(fEnabled);
        fEnabled= enabled;
        firePropertyChange(ENABLE_STATE, old, new Boolean(enabled));
    }
}
public void setImage(IImage image) {
    // Images are compared by identity, so an equal but distinct image still fires an event.
    if (fImage != image) {
        IImage old= fImage;
        fImage= image;
        firePropertyChange(IMAGE, old, fImage);
    }
}
/**
 * Listeners are notified only after the accelerator has been rebuilt, so the new value they
 * receive has '@' already replaced by tabs.
 */
public void setLabel(String label) {
    if (((fLabel == null) && (label != null)) ||
		((fLabel != null) && (label == null)) ||
		((fLabel != null) && (label != null)) && (!label.equals(fLabel))) {
			String old= fLabel;
			fLabel= label;
			buildAccelerator();
			firePropertyChange(LABEL, old, fLabel);
		}
}
/* (non-Javadoc)
 * Method declared on IAction
 */
public void setToolTipText(String text) {
	if (((fToolTipText == null) && (text != null)) ||
		((fToolTipText != null) && (text == null)) ||
		((fToolTipText != null) && (text != null)) && (!text.equals(fToolTipText))) {
			String old= fToolTipText;
			fToolTipText= text;
			firePropertyChange(TOOLTIPTEXT, old, fToolTipText);
		}
}
/**
 * Sets the value used by this action if needed.
 * A change to the value fires a property change event to listeners.
 * 
 * @param value the new <code>Object</code> value attached to this action.
 *  may be <code>null</code>.
 *
 * @see #getValue
 */
public void setValue(Object value) {
    // Values are compared by identity, not equals.
    if (value != fValue) {
        Object old= fValue;
        fValue= value;
        firePropertyChange(VALUE, old, fValue);
    }
}
}
