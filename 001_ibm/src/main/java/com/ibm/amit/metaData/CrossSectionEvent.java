package com.ibm.amit.metaData;

/**
 * represents an invalidating crossSectionEvent found in situation meta-data
 */
public class CrossSectionEvent extends Parent {
}
