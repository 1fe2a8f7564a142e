package com.ibm.amit.runtimeData;

import com.ibm.amit.metaData.Event;

/**
 * This abstract class implements the lifespan of abstract Absence operator during situation
 * composition.
 * 
 */
public abstract class AbsenceLifespan extends GeneralLifespan {

	/**
	 * Constructor
	 * 
	 * @param event
	 *            composed event created by this lifespan
	 */
	public AbsenceLifespan(Event event) {
		super(event);
	}

	/**
	 * An absence situation is composed only when the lifespan data has not been marked rejected.
	 */
	boolean operatorCompose() {
		return !data.reject;
	}

}
