package com.ibm.amit.metaData;

/**
 * represents a d- or a CrossSectionEvent that is related to another event by
 * the <Strong>associatedEvents</Strong> tag.
 */
public class AssociatedEvent extends Parent {
}
