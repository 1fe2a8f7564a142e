/*
 * Contract for situation outputs: a node prepares each writer from its properties, then hands it
 * detected situations by name and attributes.
 */
package com.ibm.amitnodes;

import java.util.HashMap;
import java.util.Properties;

/**
 * The interface for situation writers
 */

public interface SituationWriter
{
	/**
	 * A false result keeps the writer out of the SituationManager's writer list, so it gets no
	 * situations.
	 */
	public boolean initResources (Properties prop) ;
	public void releaseResources () ;
	public void sendSituation (String name, HashMap instance);
   
}
