package com.ibm.jface.text;

import com.ibm.swt.events.TypedEvent;

/**
 * An event consumer takes typed events and processes them.
 */
public interface IEventConsumer {
	
	/**
	 * Processes the given event.
	 */
	void processEvent(TypedEvent event);
}
