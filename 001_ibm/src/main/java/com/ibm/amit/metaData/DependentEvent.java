package com.ibm.amit.metaData;

/**
 * represents a d-Event found in situation definitions
 * that is being depended by another d- or CrossSectionEvent.
 */
public class DependentEvent extends Parent {
}
