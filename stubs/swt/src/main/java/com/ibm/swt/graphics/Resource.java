/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.graphics;

/** A graphics resource; dispose frees the Eclipse resource it wraps. */
public abstract class Resource {
	final org.eclipse.swt.graphics.Resource resource;

	Resource(org.eclipse.swt.graphics.Resource resource) {
		this.resource = resource;
	}

	public void dispose() {
		resource.dispose();
	}

	public boolean isDisposed() {
		return resource.isDisposed();
	}
}
