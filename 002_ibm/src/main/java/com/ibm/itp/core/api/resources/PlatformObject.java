package com.ibm.itp.core.api.resources;

import com.ibm.itp.common.IElement;

/**
 * Element with extendable properties.
 */
public abstract class PlatformObject implements IElement {

	/**
	 * Returns an extendable property for the specified key,
	 * as provided by the workbench's extender manager.
	 */
	public Object getElementProperty(Object key) {
		// The lookup runs on every call, so getWorkbench must never return null here.
		return getWorkbench().getExtenderManager().getProperty(this, key);
	}

	/**
	 * Returns the workbench upon which this element is defined.
	 */
	protected abstract IWorkbench getWorkbench();
}
