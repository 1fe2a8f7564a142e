package com.ibm.itp.core.resources;

import com.ibm.itp.core.properties.IPropertyStore;

/**
 * ModelInfo concentrates the attributes associated with a specific model.
 * <p>
 * The attributes include:
 * <ul>
 * <li>description</li>
 * <li>property store</li>
 * </ul>
 * <p>
 * @see Project
 */
public class ModelInfo extends ResourceInfo {
/**
 * Both fields stay null until their setters are called; the getters return whatever was last set,
 * including null.
 */
protected IPropertyStore propertyStore = null;
protected RootResource description = null;

/**
 * Returns the description for this specific model.
 */
public RootResource getDescription() {
	return description;
}
/**
 * Returns a handle to the propertyStore associated with this specific model.
 */
public IPropertyStore getPropertyStore() {
	return propertyStore;
}
/**
 * Sets the description for this specific model.
 */
public void setDescription(RootResource value) {
	description = value;
}
/**
 * Sets the propertyStore associated with this specific model.
 */
public void setPropertyStore(IPropertyStore value) {
	propertyStore = value;
}
}
