package com.ibm.jface;

import com.ibm.itp.common.Assert;

/**
 * DomainEvents describe changes to domains. Instances of
 * this class are passed to those who register interest
 * in domain changes.
 * <p>
 * This class is used to create small objects. It is therefore
 * performance critical. So we have to be carefull if we add new
 * fields to this class (reconsider inlcusing typed fields as
 * in LinkEvent). 
 */
public class DomainEvent extends LinkEvent {
	
	// event type related constants	.
	/**
	 * An event which represents a structural change.
	 * This event type is typically fired if one or more new components
	 * are added to the managed domain.
	 */
	static public final int STRUCTURE_CHANGE 			= 0x03;
	/**
	 * An event which represents a non structural change.
	 * This event type is a high volume event type and to conserve
	 * memory these event should be save.
	 */
	static public final int NON_STRUCTURE_CHANGE	  	= 0x04;
	/**
	 * Constants representing structural changes in the element hierarchy.
	 */
	static public final int INSERT									= 0x01;
	/**
	 * First order types sit in the low byte covered by MASK. Modifier bits such as REVEAL and
	 * SELECT sit above it.
	 */
	static public final int REMOVE									= 0x02;
	/**
	 * An UNKNOWN event must carry no non-null properties and no non-null children, as sanityCheck
	 * asserts.
	 */
	static public final int UNKNOWN									= 0x0;
	/**
	 * Constants defining pre defined ranges for custom events. All
	 * custom types must be defined in this range.
	 */
	static public final int FIRST_CUSTOM_CHANGE			 = 0x0A;
	/**
	 * Custom types stay inside MASK, so getType returns them unchanged.
	 */
	static public final int LAST_CUSTOM_CHANGE			 = 0xFF;
	/**
	 * The bit mask which should be used by elements which receive domain events
	 * and process them as a switch o perform a certain activity.
	 */
	static public final int MASK										= 0xFF;
	/**
	 * Constants representing additional information about
	 * the reason of an event. Second order event types can be 
	 * combined with each other and with first order event 
	 * types - LEGACY
	 */
	static public final int REVEAL									= 0x100;
	static public final int SELECT									= 0x200;
	/**
	 * Pre combined event types
	 */
	static public final int INSERT_REVEAL						= INSERT | REVEAL;
	/**
	 * Example: INSERT_REVEAL_SELECT is 0x301. getType gives 0x01, and isModifier(REVEAL) and
	 * isModifier(SELECT) are both true.
	 */
	static public final int INSERT_REVEAL_SELECT		= INSERT | REVEAL | SELECT;

	/**
	 * The event type, possibly combined with modifier bits
	 */
	protected int fType;
	/**
	 * Contains the list of properties which change
	 */
	protected Object[] fProperties;
	/**
	 * The parent object of the child
	 */
	protected Object fParent;
	/**
	 * The children inserted into or removed from the parent object
	 */
	protected Object[] fChildren;


/**
 * Creates a new event for the given change.
 */	 
public DomainEvent(int type, Object parent, Object[] property) {
	// Events built without a source carry NullNotifier.INSTANCE. DomainNotifier.fireDomainChanged
	// replaces it with the firing notifier.
	super(NullNotifier.INSTANCE);
	fType= type;
	fParent= parent;
	fProperties= property;
	// sanityCheck reads the type, parent, properties and children, so it must run after all of
	// them are assigned.
	sanityCheck();
}
/**
 * Creates a new event for the given change and children
 */	 
public DomainEvent(int type, Object parent, Object[] property, Object[] children) {
	super(NullNotifier.INSTANCE);
	fType= type;
	fParent= parent;
	fProperties= property;
	fChildren= children;
	sanityCheck();
}
/**
 * Creates a new event for the given change and a one element children list
 */	 
public DomainEvent(int type, Object parent, Object[] property, Object child) {
	super(NullNotifier.INSTANCE);
	fType= type;
	fParent= parent;
	fProperties= property;
	// A null child still yields a one-element array. getChildrenCount skips nulls, so it counts
	// zero, and INSERT or REMOVE would fail the check.
	fChildren= new Object[] {child};
	sanityCheck();
}
/**
 * Creates a new event fired for a single property.
 */	 
public DomainEvent(int type, Object parent, Object property) {
	super(NullNotifier.INSTANCE);
	fType= type;
	fParent= parent;
	fProperties= new Object[] {property};
	sanityCheck();
}
/**
 * Creates a new event fired for a single property and multiple children.
 */	 
public DomainEvent(int type, Object parent, Object property, Object[] children) {
	super(NullNotifier.INSTANCE);
	fType= type;
	fParent= parent;
	fProperties= new Object[] {property};
	fChildren= children;
	sanityCheck();
}
/**
 * Creates a new event fired for a single property and a single child.
 */	 
public DomainEvent(int type, Object parent, Object property, Object child) {
	super(NullNotifier.INSTANCE);
	fType= type;
	fParent= parent;
	fProperties= new Object[] {property};
	fChildren= new Object[] {child};
	sanityCheck();
}
/**
 * Creates a new event for the given change.
 *
 * @param source the source of the event
 */	 
public DomainEvent(IDomainNotifier source, int type, Object parent, Object[]/* Properties */ properties) {
	super(source);
	fParent= parent;
	fType= type;
	fProperties= properties;
	sanityCheck();
}
/**
 * Creates a new event for the given change and children
 *
 * @param source the source of the event
 */	 
public DomainEvent(IDomainNotifier source, int type, Object parent, Object[]/* Properties */ properties, Object[]/* Children */ children) {
	super(source);
	fType= type;
	fParent= parent;
	fProperties= properties;
	fChildren= children;
	sanityCheck();
}
/**
 * Creates a new event for the given change and a single children.
 *
 * @param source the source of the event
 */	 
public DomainEvent(IDomainNotifier source, int type, Object parent, Object[]/* Properties */ property, Object child) {
	super(source);
	fType= type;
	fParent= parent;
	fProperties= property;
	fChildren= new Object[] {child};
	sanityCheck();
}
/**
 * Creates a new event fired for a single property.
 *
 * @param source the source of the event
 */	 
public DomainEvent(IDomainNotifier source, int type, Object parent, Object property) {
	super(source);
	fType= type;
	fParent= parent;
	fProperties= new Object[] {property};
	sanityCheck();
}
/**
 * Creates a new event fired for a single property and multiple children.
 *
 * @param source the source of the event
 */	 
public DomainEvent(IDomainNotifier source, int type, Object parent, Object property, Object[] children) {
	super(source);
	fType= type;
	fParent= parent;
	fProperties= new Object[] {property};
	fChildren= children;
	sanityCheck();
}
/**
 * Creates a new event fired for a single property and a single child.
 *
 * @param source the source of the event
 */	 
public DomainEvent(IDomainNotifier source, int type, Object parent, Object property, Object child) {
	super(source);
	fType= type;
	fParent= parent;
	fProperties= new Object[] {property};
	fChildren= new Object[] {child};
	sanityCheck();
}
/**
 * @see LinkEvent#dispatch
 */
public void dispatch(Object obj) {
	if (obj instanceof IDomainListener)
		((IDomainListener) obj).domainChanged(this);
}
/**
 * If the children list is not <code>null</code> and has at least one element
 * the first element is returned, otherwise <code>null</code> is returned.
 */
public Object getChild() {
	// The first slot is returned even if it holds null.
	if (fChildren != null && fChildren.length > 0)
		return fChildren[0];
	return null;
}
/**
 * Returns the list of children inserted or remove from the parent object.
 * Might return <code>null</code>.
 */
public Object[] getChildren() {
	return fChildren;
}
/**
 * Returns the number of children in the children list
 */
public int getChildrenCount() {
	// Only non-null entries count. For example, children {null, a} give 1 although the length is
	// 2.
	int n= 0;
	if (fChildren != null) {
		for (int i= 0; i < fChildren.length; i++) {
			if (fChildren[i] != null)
				n++;
		}
		return n;
	}
	return n;
}
/**
 * Returns the parent object for which a domain change occured.
 */
public Object getParent() {
	return fParent;
}
/**
 * Returns the list of properties.
 */
public Object[] getProperties() {
	return fProperties;
}
/**
 * If the properties is not <code>null</code> and has at least one element
 * the first element is returned, otherwise <code>null</code> is returned.
 */
public Object getProperty() {
	if (fProperties != null && fProperties.length > 0)
		return fProperties[0];
	return null;
}
/**
 * Returns the number of properties in the list
 */
public int getPropertyCount() {
	int n= 0;
	if (fProperties != null) {
		for (int i= 0; i < fProperties.length; i++) {
			if (fProperties[i] != null)
				n++;
		}
		return n;
	}
	return n;
}
/**
 * Returns the type of change which opened the event..
 */
public int getType() {
	// Strips the modifier bits. For example, 0x301 gives 0x01.
	return fType & MASK;
}
/**
 * Returns <code>true<code> if the given modifier is part of the event type
 * mask
 */
public boolean isModifier(int mod) {
	// True if any bit of mod is set in the full type. A combined mod such as INSERT_REVEAL matches
	// when either bit is present.
	if ((fType & mod) != 0)
		return true;
	return false;	
}
/**
 * Returns <code>true<code> if the target is registered with the domain
 * notifier which generates this event.
 */
public boolean isOfInterestFor(IDomainListener target) {
	// The source is set when a notifier fires the event. An event whose source is not a notifier
	// is treated as of interest to every listener.
	Object source= getSource();
	if (source instanceof IDomainNotifier) {
		IDomainNotifier dm= (IDomainNotifier) source;
		return dm.hasDomainListener(target);
	}
	return true;
}
/**
 * Returns <code>true<code> if one property in this events equals the given 
 * property.
 */
public boolean matches(Object prop) {
	if (fProperties != null) {
		for (int i= 0; i < fProperties.length; i++) {
			Object p= fProperties[i];
			// Null entries never match. equals is called on the stored property, not on prop.
			if (p != null && p.equals(prop))
				return true;
		}		
		return false;
	}
	return false;
}
/**
 * Asserts the sanity for each property type
 */
protected void sanityCheck() {
	// The switch uses the masked type, so modifier bits do not affect the checks. Custom types are
	// not checked at all.
	switch (getType()) {
		case UNKNOWN:
			Assert.isTrue(getPropertyCount() == 0);
			Assert.isTrue(getChildrenCount() == 0);
		break;
		case REMOVE:
		case INSERT:
			Assert.isNotNull(fParent);
			Assert.isTrue(getPropertyCount() > 0);
			Assert.isTrue(getChildrenCount()> 0);
		// INSERT and REMOVE deliberately fall through, so they must also not name the label or
		// icon property.
		case STRUCTURE_CHANGE:
			Assert.isTrue(!matches(IBasicPropertyConstants.P_LABEL));
			Assert.isTrue(!matches(IBasicPropertyConstants.P_ICON));
		break;
		case NON_STRUCTURE_CHANGE:
			// A non-structural change may not report the children property.
			Assert.isTrue(!matches(IBasicPropertyConstants.P_CHILDREN));
		break;
	}
}
public String toString() {
	// Shows only the first property and the first child.
	return new StringBuffer("DE [").append(getParent()).append(", ").append(getProperty()).append(", ").append(getChild()).append("]").toString(); //$NON-NLS-6$ //$NON-NLS-5$ //$NON-NLS-4$ //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
}
}
