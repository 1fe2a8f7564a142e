/*
 * Pairs a parsed Lifespan with an int termination mode in a serializable holder whose public
 * fields are set by the constructor.
 */
package com.ibm.amit.situationManager;

import com.ibm.amit.runtimeData.Lifespan;

import java.io.Serializable;

/**
 * Entry for storing the parsed lifespans
 */

public class LifespanEntry implements Serializable
{
	public Lifespan 	lifspan;
	public int			terminationMode;


	public LifespanEntry(Lifespan lifspan, int terminationMode)
	{
		this.lifspan = lifspan;
		this.terminationMode = terminationMode;
	}
}
