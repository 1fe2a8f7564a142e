package com.ibm.itp.core.events;

import com.ibm.itp.core.api.events.IResourceChangeEvent;
import com.ibm.itp.core.api.events.IResourceDelta;

import java.util.EventObject;

/**
 * The event handed to resource change listeners: its source is the workbench
 * and its delta describes what changed since the last notification.
 */
public class ResourceChangeEvent extends EventObject implements IResourceChangeEvent {
	protected IResourceDelta delta;

	public ResourceChangeEvent(Object source, IResourceDelta delta) {
		super(source);
		this.delta = delta;
	}

	public IResourceDelta getDelta() {
		return delta;
	}
}
