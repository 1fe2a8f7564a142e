package com.ibm.jface.elements;

import com.ibm.itp.common.IElement;
import com.ibm.jface.DomainEvent;
import com.ibm.jface.IBasicPropertyConstants;
import com.ibm.jface.IDomainNotifier;
import com.ibm.jface.parts.IImage;

/**
 *
 * Basic implemenation of the IElement interface.
 * Additionaly it introduces routines to simplify individual property access
 * based on the Basic Property list from IBasicPropertyConstants.
 */
public abstract class Element
	implements IElement,
			   IBasicPropertyConstants
{
	/**
	 * Tells the element to fire the domain change.
	 * The information for the domain event can
	 * be stored as any other property.
	 * <code>fireDomainChanged</code>tries to locate
	 * the IDomainNotifier of the element. This interface
	 * must be supported by the result of a property access
	 * with "com.ibm.jface.notifier" as key.
	 */
	public final void fireDomainChanged(DomainEvent e) {
		// When no notifier is set, or the value is not an IDomainNotifier, the event is dropped
		// without any error.
		Object p =getElementProperty("com.ibm.jface.notifier");
		if (p instanceof IDomainNotifier) {
			((IDomainNotifier)p).fireDomainChanged(e);
		}
	}
	/**
	 * Returns the notifier if set.
	 */
	public final IDomainNotifier getDomainNotifier() {
		Object p =getElementProperty("com.ibm.jface.notifier");
		if (p instanceof IDomainNotifier) {
			return (IDomainNotifier)p;
		}
		return null;
	}
	/**
	 * Returns the notifier for the given element if set.
	 */
	public static IDomainNotifier getDomainNotifier(IElement e) {
		if (e != null) {
			Object p=e.getElementProperty("com.ibm.jface.notifier");
			if (p instanceof IDomainNotifier) {
				return (IDomainNotifier)p;
			}
		}
		return null;
	}
	/**
	 * Returns the Element icon.
	 */
	public final IImage getElementIcon() {
		// Values of any type other than IImage read as no icon, so callers get null, never a
		// ClassCastException.
		Object p=getElementProperty("com.ibm.jface.icon");
		if (p instanceof IImage) {
			return (IImage)p;
		}
		return null;
	}
	/**
	 * Returns the icon of the given element.
	 */
	public static IImage getElementIcon(IElement e) {
		if (e != null) {
			// Unlike the instance method, the value is cast directly, so this property must hold
			// an IImage or null for any element passed here.
			return (IImage)e.getElementProperty("com.ibm.jface.icon");
		}
		return null;
	}
	/**
	 * Returns the Element label.
	 */
	public final String getElementLabel() {
		Object p=getElementProperty("com.ibm.jface.label");
		if (p instanceof String) {
			return (String)p;
		}
		return null;
	}
	/**
	 * Returns the element lable property value for the given element.
	 * If element property lable is not set, it returns null.
	 * It doesn't use the string property values.
	 */
	public static String getElementLabel(IElement e) {
		if (e != null) {
			// The value is cast directly, so the label property must hold a String or null.
			return (String)e.getElementProperty("com.ibm.jface.label");
		}
		return null;
	}
	/**
	 * Defaul implementation for the property access.
	 * It always returns null. Needs to be implemented by subclasses.
	 */
	public Object getElementProperty(Object property) {
		// With this default, every helper above returns null or false until a subclass answers the
		// property keys.
		return null;
	}
	/**
	 * Returns true if the property "com.ibm.jface.isDeleted" is set to true.
	 */
	public final boolean isDeleted() {
		Object p = getElementProperty("com.ibm.jface.isDeleted");
		if (p instanceof Boolean) {
			return ((Boolean)p).booleanValue();
		} else {
			return false;
		}
	}
	/**
	 * Returns true it the BASIC property is set to true.
	 * If no such property is found it returns false.
	 */
	public static boolean isDeleted(IElement e) {
		if (e != null) {
			// The value is cast directly, so the property must hold a Boolean or null; null reads
			// as not deleted.
			Boolean d = (Boolean)e.getElementProperty("com.ibm.jface.isDeleted");
			if (d != null) {
				return d.booleanValue();
			}
		}
		return false;
	}
	/**
	 * Returns the element label, or the default string if no label is set.
	 */
	public String toString() {
		String label=getElementLabel();
		// With no label, the output is the default Object form of class name and hash.
		return label != null ? label : super.toString();
	}
}
