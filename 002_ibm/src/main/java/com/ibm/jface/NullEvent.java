package com.ibm.jface;

import com.ibm.jface.parts.IVisualPart;

/**
 * A link event that carries nothing but its source.
 */
public class NullEvent extends LinkEvent {
/**
 * A null source is allowed; as in LinkEvent, the event then has no source.
 */
public NullEvent(IVisualPart source) {
	super(source);
}
}
