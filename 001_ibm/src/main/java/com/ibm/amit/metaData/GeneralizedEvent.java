/*
 * Subclass of Parent that adds no fields or methods of its own.
 */
package com.ibm.amit.metaData;

public class GeneralizedEvent extends Parent
{
}
