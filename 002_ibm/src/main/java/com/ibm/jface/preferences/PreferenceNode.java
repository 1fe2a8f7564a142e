package com.ibm.jface.preferences;

import com.ibm.itp.common.Assert;
import com.ibm.jface.parts.IImage;
import com.ibm.jface.util.Utilities;

/**
 * A PreferenceNode is the default implementation of the
 * IPreferenceNode interface which is used by the PreferenceManager.
 * Clients should instantiate the class and build the required PreferenceNodes.
 */
public class PreferenceNode extends DefaultContributionNode implements IPreferenceNode {
	private String fLabel;
	private IImage fImage;
	private String fClassname;
	private ClassLoader fLoader;
	private IPreferencePage fPage;
	/**
	 * Cached class object for IPreferencePage, used when building the page.
	 */
	static Class cachedPageClass;
/**
 * Creates a new preference node with the given id and page. A preference
 * node with this constructor is inflexible since the info encoded in the
 * page is used to display the node instead of the info encoded in
 * the node itself.
 * <p>
 * The use of other constructors is recommended, except in the case when
 * the user needs to build the contribution node from a page which has
 * been already created.
 * </p>
 * 
 * @param id the identifier of the new node
 * @param page the page this new node is to manage
 */
public PreferenceNode(String id, IPreferencePage page) {
	super(id);
	Assert.isNotNull(page);
	fPage = page;
}
/**
 * Create a new preference node with the given id, label, image, class name and class loader.
 *
 * @param id the identifier of the new node
 * @param label the label to display for the new node
 * @param image the image to display for the new node
 * @param classname the class of the preference page
 * @param loader the class loader to be used to load the preference page at runtime
 */
public PreferenceNode(String id, String label, IImage image, String classname, ClassLoader loader) {
	super(id);
	// Only this constructor requires an image; the others leave fImage null.
	Assert.isTrue(image != null);
	init(label, classname, loader);
	fImage = image;
}
/**
 * Create a new preference node with the given id, label, class name and class loader.
 *
 * @param id the identifier of the new node
 * @param label the label to display for the new node
 * @param classname the class of the preference page
 * @param loader the class loader to be used to load the preference page at runtime
 */
public PreferenceNode(String id, String label, String classname, ClassLoader loader) {
	super(id);
	init(label, classname, loader);
}
/* (non-Javadoc)
 * Method declared on IPreferenceNode.
 */
public IImage getImage() {
	if (fPage != null)
		return fPage.getImage();
	return fImage;
}
/* (non-Javadoc)
 * Method declared on IPreferenceNode.
 */
public String getLabel() {
	if (fPage != null)
		return fPage.getTitle();
	return fLabel;
}
/* (non-Javadoc)
 * Method declared on IPreferenceNode.
 */

public IPreferencePage getPreferencePage() {
	if (fPage != null)
		return fPage;
		
	// The IPreferencePage Class is looked up once and kept in a static field shared by every node.
	Class pageClass = cachedPageClass;
	if(pageClass == null){
		try{
			pageClass = Class.forName("com.ibm.jface.preferences.IPreferencePage");
		}catch(ClassNotFoundException e){
			// The checked ClassNotFoundException is rethrown as an unchecked error, so this method
			// declares no exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
		cachedPageClass = pageClass;
	}
	// The page is built lazily from the class name and loader on first request, then kept in
	// fPage, so later calls and isPageCreated see the same instance until release.
	fPage = (IPreferencePage) Utilities.createObject(pageClass, fClassname,fLoader);
	// The node's image and label are pushed into the new page because getImage and getLabel read
	// from the page once it exists.
	fPage.setImage(fImage);
	fPage.setTitle(fLabel);
	return fPage;
}

/**
 * Updates the member variables of this node.
 * Throws an exception if one of the required parameters is not set.
 *
 * @param label the label to display for the new node
 * @param classname the class of the preference page
 * @param loader the class loader to be used to load the preference page at runtime
 */
private void init(String label, String classname, ClassLoader loader) {
	// The class name is required because getPreferencePage builds the page from it; the loader is
	// not checked.
	Assert.isTrue(label != null && classname != null);
	fLabel = label;
	fClassname = classname;
	fLoader = loader;
}
/* (non-Javadoc)
 * Method declared on IPreferenceNode.
 */
public boolean isPageCreated() {
	if (fPage != null)
		return true;
	return false;
}
/**
 * Disposes of the preference page managed by this node
 */
public void release() {
	// Only nodes built from a class name drop their page. A page given to the (id, page)
	// constructor could not be rebuilt, so it is kept.
	if (fClassname != null) {
		fPage = null;
	}
}
}
