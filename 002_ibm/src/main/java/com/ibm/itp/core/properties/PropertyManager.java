/*
 * Manages resource properties held in property stores that sit on a property host, which is the
 * resource itself for a solution and otherwise its project. Every resource has two keys in the
 * host's store: qualifier "s" for server properties, whose string values are stored directly, and
 * "l" for local properties, whose stored value is the UUID string of a blob in the local blob
 * store. Stores are opened, closed and deleted through the workbench meta area and cached on the
 * host's ModelInfo. The get and set methods therefore expect openPropertyStore to have run. A
 * local value is written with newLocalPropertyStream and then passed, still open, to
 * setLocalProperty.
 */
package com.ibm.itp.core.properties;

import com.ibm.itp.common.Assert;
import com.ibm.itp.common.IPath;
import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.common.Path;
import com.ibm.itp.common.QualifiedName;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IContainer;
import com.ibm.itp.core.api.resources.IResource;
import com.ibm.itp.core.api.resources.IResourceConstants;
import com.ibm.itp.core.api.resources.IStatusConstants;
import com.ibm.itp.core.resources.ModelInfo;
import com.ibm.itp.core.resources.Resource;
import com.ibm.itp.core.resources.ResourceInfo;
import com.ibm.itp.core.resources.Workbench;
import com.ibm.itp.core.utils.HackFinder;
import com.ibm.itp.core.utils.Policy;
import com.ibm.itp.core.utils.UniversalUniqueIdentifier;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Homes all manipulation of properties.
 */
public class PropertyManager implements IStatusConstants, IPropertyStoreConstants {
	protected Workbench workbench;
/**
 * Creates a property manager for the given workbench.
 */
public PropertyManager(Workbench workbench) {
	this.workbench = workbench;
}
/**
 * The property store for the target should be closed.
 */
public void closePropertyStore(Resource target) {
	// After the meta area closes the store, the cached reference is cleared, so getPropertyStore
	// returns null until the store is reopened.
	workbench.getMetaArea().closePropertyStore(target, getPropertyStore(target));
	setPropertyStore(target, null);
}
public void closing(IResource target) {
	closePropertyStore((Resource) target);
}
/**
 * Copy properties from <code>source</code> to a <code>destination</code> with the
 * given <code>depth</code>.
 */
public void copy(IResource source, IResource destination, int depth) throws CoreException {
	// Both stores are checked before anything is copied, so a missing store fails without writing.
	if (getPropertyStore(source) == null)
		throw new CoreException(FAILED_WRITE_LOCAL, source.getFullPath(), Policy.bind("storeNotAvaiable", null), null);
	if (getPropertyStore(destination) == null)
		throw new CoreException(FAILED_WRITE_LOCAL, destination.getFullPath(), Policy.bind("storeNotAvaiable", null), null);
	// Server properties go first. If the local copy then fails, the server properties already
	// copied stay at the destination.
	copyServerProperties(source, destination, depth);
	copyLocalProperties(source, destination, depth);
}
/**
 * Copy local properties from <code>source</code> to <code>destination</code> with
 * the given <code>depth</code>.
 *
 * This method may fail part of the way through, leaving the destination with
 * some properties but not others.
 */
protected void copyLocalProperties(IResource source, IResource destination, int depth) throws CoreException {
	IResourceName sourceKey = getLocalPropertyKey(source);
	IResourceName destinationKey = getLocalPropertyKey(destination);
	IPropertyStore sourceStore = getPropertyStore(source);
	IPropertyStore destinationStore = getPropertyStore(destination);
	BlobStore destinationBlobStore = getLocalBlobStore(destination);
	if (destinationBlobStore == null)
		throw new CoreException(INTERNAL_ERROR, destination.getFullPath(), Policy.bind("storeNotAvaiable", null), null);

	QueryResults results = sourceStore.getAll(sourceKey, depth);
	Enumeration resources = results.getResourceNames();
	while (resources.hasMoreElements()) {
		IResourceName resourceName = (IResourceName) resources.nextElement();
		// Properties recorded for paths that no longer name a member of the source project are
		// skipped.
		IResource resource = source.getProject().findMember(resourceName.getPath());
		if (resource == null)
			continue;
		Vector properties = results.getAllResults(resourceName);
		IStoredProperty[] propsArray = new IStoredProperty[properties.size()];
		// The source's own path prefix is replaced by the destination's path. Example: source a/b,
		// stored path a/b/c.txt, destination x/y. Two segments match, c.txt remains, and the new
		// key path is x/y/c.txt.
		int segmentsToDrop = source.getProjectRelativePath().matchingFirstSegments(resourceName.getPath());
		IPath path = destinationKey.getPath().append(resourceName.getPath().removeFirstSegments(segmentsToDrop));
		resourceName = new ResourceName(resourceName.getQualifier(), path);
		properties.copyInto(propsArray);
		for (int i = 0; i < propsArray.length; i++) {
			try {
				// Each local value gets a fresh blob in the destination store, so the copy never
				// shares a blob UUID with the source.
				BlobOutputStream output = destinationBlobStore.newBlob();
				boolean saved = false;
				try {
					transferStreams(resource.getLocalProperty(propsArray[i].getName()), output);
					// save() closes the stream and keeps the blob. If the transfer throws, the
					// finally block calls close(), which deletes the partial blob instead.
					output.save();
					saved = true;
				} finally {
					if (!saved)
						output.close();
				}
				// The copied property's value becomes the new blob's UUID string. The source's
				// UUID is not reused.
				propsArray[i] = new StoredProperty(propsArray[i].getName(), output.getUUID().toString());
			} catch (IOException e) {
				// Properties set before this failure remain in the destination store.
				throw new CoreException(FAILED_WRITE_LOCAL, source.getFullPath(), Policy.bind("couldNotWriteProp", null), e);
			}
			destinationStore.set(resourceName, propsArray[i]);
		}
	}
}
/**
 * Copy server properties from <code>source</code> to <code>destination</code> with
 * the given <code>depth</code>.
 *
 * This method may fail part of the way through, leaving the destination with
 * some properties but not others.
 */
protected void copyServerProperties(IResource source, IResource destination, int depth) throws CoreException {
	IResourceName sourceKey = getServerPropertyKey(source);
	IResourceName destinationKey = getServerPropertyKey(destination);
	IPropertyStore sourceStore = getPropertyStore(source);
	IPropertyStore destinationStore = getPropertyStore(destination);
	QueryResults results = sourceStore.getAll(sourceKey, depth);
	Enumeration resources = results.getResourceNames();
	while (resources.hasMoreElements()) {
		IResourceName resourceName = (IResourceName) resources.nextElement();
		Vector properties = results.getAllResults(resourceName);
		IStoredProperty[] propsArray = new IStoredProperty[properties.size()];
		properties.copyInto(propsArray);
		int segmentsToDrop = source.getProjectRelativePath().matchingFirstSegments(resourceName.getPath());
		IPath path = destinationKey.getPath().append(resourceName.getPath().removeFirstSegments(segmentsToDrop));
		resourceName = new ResourceName(resourceName.getQualifier(), path);
		// Server values are copied as-is, in one set call per resource, under the rewritten key.
		destinationStore.set(resourceName, propsArray, IPropertyStoreConstants.CREATE, IPropertyStoreConstants.D_INFINITE);
	}
}
protected void deleteLocalPropertiesBlobs(IResource target) throws CoreException {
	BlobStore store = getLocalBlobStore(target);
	// D_INFINITE covers the target and everything below it. The stored values are the blob UUID
	// strings.
	Enumeration properties = getLocalProperties(target, IPropertyStoreConstants.D_INFINITE);
	while (properties.hasMoreElements()) {
		IStoredProperty prop = (IStoredProperty) properties.nextElement();
		// A blob that cannot be deleted is left in place, and the loop goes on with the rest.
		if (!store.deleteBlob(new UniversalUniqueIdentifier(prop.getStringValue())))
			HackFinder.fixMeSoon("if we cannot delete this blob now, we should delete it later");
	}
}
public void deleteProperties(Resource target) throws CoreException {
	// Files and folders share their host's store, so only their entries are removed. A project or
	// solution owns its store, so the whole store is deleted. Other types are left unchanged.
	switch(target.getType()) {
		case IResourceConstants.R_FILE :
		case IResourceConstants.R_FOLDER :
			IPropertyStore store = getPropertyStore(target);
			// Local blobs are deleted before the local entries are removed, because
			// deleteLocalPropertiesBlobs reads those entries to find the blob UUIDs.
			store.removeAll(getServerPropertyKey(target), IPropertyStoreConstants.D_INFINITE);
			/** Delete all the blobs belonging to this property store */
			deleteLocalPropertiesBlobs(target);
			/** Delete all the properties in the store */
			store.removeAll(getLocalPropertyKey(target), IPropertyStoreConstants.D_INFINITE);
			break;
		case IResourceConstants.R_PROJECT :
		case IResourceConstants.R_SOLUTION :
			deletePropertyStore(target);
			break;
	}
}
/**
 * Deletes the property store for the given target.
 */
public void deletePropertyStore(Resource target) {
	workbench.getMetaArea().deletePropertyStore(target, getPropertyStore(target));
	setPropertyStore(target, null);
}
public void deleting(IResource target) {
}
/**
 * Return the instance of the [local] blob store for the target.
 */
protected BlobStore getLocalBlobStore(IResource target) {
	// The directory is created if it is missing. A new BlobStore object is built on every call, so
	// none is kept between calls.
	IPath path = ((Workbench) target.getWorkbench()).getMetaArea().getLocalBlobPath((Resource) target);
		path.toFile().mkdirs();
		return new BlobStore(path, 32);
}
/**
 * Return an enumeration of local properties for the target with the given depth.
 */
protected Enumeration getLocalProperties(IResource target, int depth) throws CoreException {
	// Properties from every resource in the queried scope go into one flat list, so which resource
	// each came from is lost.
	Vector properties = new Vector();
	IResourceName targetName = getLocalPropertyKey(target);
	IPropertyStore propStore = getPropertyStore(target);
	QueryResults results = propStore.getAll(targetName, depth);
	Enumeration resourceNames = results.getResourceNames();
	while (resourceNames.hasMoreElements()) {
		IResourceName resourceName = (IResourceName) resourceNames.nextElement();
		Vector props = results.getAllResults(resourceName);
		for (Enumeration enumeration = props.elements(); enumeration.hasMoreElements();) {
			properties.addElement(enumeration.nextElement());
		}
	}
	return properties.elements();
}
/**
 * Return a stream with the contents of the local property.
 */
public InputStream getLocalProperty(IResource target, QualifiedName key) throws CoreException {
	IPropertyStore store = getPropertyStore(target);
	IStoredProperty result = store.get(getLocalPropertyKey(target), key);
	// A missing property gives null, not an empty stream.
	String blobId = result == null ? null : result.getStringValue();
	if (blobId == null)
		return null;
	BlobStore blobStore = getLocalBlobStore(target);
	UniversalUniqueIdentifier uuid = new UniversalUniqueIdentifier(blobId);
	return blobStore.getBlob(uuid);
}
/**
 * Return the local property key.
 */
protected IResourceName getLocalPropertyKey(IResource target) {
	// The key for the property host of type 8 is the empty path
	IPath path = target.getType() == IResourceConstants.R_SOLUTION ? Path.EMPTY : target.getProjectRelativePath();
	// A solution is its own host, so its key uses the empty path. Other resources use their
	// project-relative path within the project's store.
	return new ResourceName("l", path);
}
/**
 * Return the resource defining the store which should be opened
 * when the resource passed in is opened and closed.
 */
public IResource getPropertyHost(IResource target) {
	// Every resource except a solution shares its project's store.
	return target.getType() == IResourceConstants.R_SOLUTION ? target : target.getProject();
}
/**
 * Return the property store for the given resource.
 */
public IPropertyStore getPropertyStore(IResource target) {
	// No resource info on the host means no open store, and null is returned.
	ResourceInfo info = ((Resource) getPropertyHost(target)).getResourceInfo(false, false);
	return info == null ? null : ((ModelInfo) info).getPropertyStore();
}
public Hashtable getServerProperties(IResource target, QualifiedName[] keys, int depth, IProgressMonitor monitor) throws CoreException {
	IPropertyStore store = getPropertyStore(target);
	/** Fetch all the properties associated with this resource and the specified depth */
	QueryResults result;
	// Null keys ask for every server property in scope. Otherwise only the named ones are
	// returned.
	if (keys == null)
		result = store.getAll(getServerPropertyKey(target), depth);
	else
		result = store.get(getServerPropertyKey(target), keys, depth);
	Hashtable properties = new Hashtable();
	IContainer host = (IContainer) getPropertyHost(target);
	/** Decode the results into the properties table to be returned */
	for (Enumeration resourceNames = result.getResourceNames(); resourceNames.hasMoreElements();) {
		IResourceName resourceName = (IResourceName) resourceNames.nextElement();
		// Result paths are resolved against the host. Paths with no matching member are dropped,
		// and each found resource maps to a Vector of its properties.
		IResource resource = host.findMember(resourceName.getPath());
		if (resource != null)
			properties.put(resource, result.getAllResults(resourceName));
	}
	return properties;
}
public String getServerProperty(IResource target, QualifiedName key) throws CoreException {
	IPropertyStore store = getPropertyStore(target);
	IStoredProperty result = store.get(getServerPropertyKey(target), key);
	return result == null ? null : result.getStringValue();
}
/**
 * Return the server property key.
 */
protected IResourceName getServerPropertyKey(IResource target) {
	// The key for the property host of type 8 is the empty path
	IPath path = target.getType() == IResourceConstants.R_SOLUTION ? Path.EMPTY : target.getProjectRelativePath();
	return new ResourceName("s", path);
}
protected Workbench getWorkbench() {
	return workbench;
}
/**
 * Start accepting updates to the contents of a local property.
 */
public OutputStream newLocalPropertyStream(IResource target) throws CoreException {
	try {
		// The stream writes to a new blob, but no property points to it until setLocalProperty
		// records its UUID. Closing the stream instead deletes that blob.
		return getLocalBlobStore(target).newBlob();
	} catch (IOException e) {
		throw new CoreException(FAILED_WRITE_LOCAL, target.getFullPath(), Policy.bind("couldNotCreateNewProperty", null), e);
	}
}
public void opening(IResource target) throws CoreException {
	openPropertyStore((Resource) target);
}
/**
 * Opens and caches the property store for the given target.
 */
public void openPropertyStore(Resource target) throws CoreException {
	// The opened store is cached on the host's info, where getPropertyStore finds it.
	IPropertyStore store = workbench.getMetaArea().openPropertyStore(target);
	setPropertyStore(target, store);
}
/**
 * Removes the local and server properties set directly on the target.
 */
public void scrubProperties(IResource target) throws CoreException {
	IPropertyStore store = getPropertyStore(target);
	// D_ZERO removes only properties set on the target itself. Descendants keep theirs.
	store.removeAll(getServerPropertyKey(target), IPropertyStoreConstants.D_ZERO);
	store.removeAll(getLocalPropertyKey(target), IPropertyStoreConstants.D_ZERO);
}
public void setLocalProperty(IResource target, QualifiedName key, OutputStream value) throws CoreException {
	BlobOutputStream propertyValue = null;
	// A null value removes the property. A non-null value must be an open BlobOutputStream,
	// normally one from newLocalPropertyStream.
	if (value != null) {
		Assert.isTrue(value instanceof BlobOutputStream, Policy.bind("invalidStream", null));
		propertyValue = (BlobOutputStream) value;
		Assert.isTrue(propertyValue.isOpen(), Policy.bind("closedStream", null));
	}
	IPropertyStore store = getPropertyStore(target);
	BlobStore blobStore = getLocalBlobStore(target);
	IStoredProperty result = store.get(getLocalPropertyKey(target), key);
	String blobId = result == null ? null : result.getStringValue();
	try {
		// Any previous blob is deleted first, so the old content is gone even if a later step
		// throws.
		if (blobId != null) {
			UniversalUniqueIdentifier uuid = new UniversalUniqueIdentifier(blobId);
			blobStore.deleteBlob(uuid);
		}
		if (propertyValue == null) {
			getPropertyStore(target).remove(getLocalPropertyKey(target), key);
		} else {
			// The open stream goes to the blob store, and its UUID string becomes the stored value
			// under the target's local key.
			blobStore.setBlob(propertyValue);
			UniversalUniqueIdentifier uuid = propertyValue.getUUID();
			String property = new String(uuid.toString());
			IStoredProperty prop = new StoredProperty(key, property);
			getPropertyStore(target).set(getLocalPropertyKey(target), prop);
		}
	} catch (IOException e) {
		throw new CoreException(FAILED_WRITE_LOCAL, target.getFullPath(), Policy.bind("couldNotSetLocalProp", null), e);
	}
}
/**
 * Sets the property store on the target's property host.
 */
protected void setPropertyStore(IResource target, IPropertyStore value) {
	// The host's resource info is cast without a null check, so the host must have info.
	ResourceInfo info = ((Resource) getPropertyHost(target)).getResourceInfo(false, false);
	((ModelInfo) info).setPropertyStore(value);
}
public void setServerProperties(IResource resource, Vector properties, IProgressMonitor monitor) throws CoreException {
	for (Enumeration props = properties.elements(); props.hasMoreElements();) {
		// Every element must be a StoredProperty. Each is set on its own, so a failure part-way
		// leaves the earlier ones set.
		StoredProperty property = (StoredProperty) props.nextElement();
		setServerProperty(resource, property.getName(), property.getStringValue());
	}
}
public void setServerProperty(IResource target, QualifiedName key, Object value) throws CoreException {
	// Null removes the property. Any other value must be a String, or the cast throws.
	if (value == null)
		getPropertyStore(target).remove(getServerPropertyKey(target), key);
	else {
		IStoredProperty prop = new StoredProperty(key, (String) value);
		getPropertyStore(target).set(getServerPropertyKey(target), prop);
	}
}
public void shutdown(IProgressMonitor monitor) {
}
public void startup(IProgressMonitor monitor) {
}
/**
 * Copies 8192-byte chunks until read returns -1. The source is closed even on failure, but the
 * destination stays open for the caller to save or close.
 */
private void transferStreams(InputStream source, OutputStream destination) throws IOException {
	try {
		byte[] buffer = new byte[8192];
		while (true) {
			int bytesRead = source.read(buffer);
			if (bytesRead == -1)
				break;
			destination.write(buffer, 0, bytesRead);
		}
	}
	finally {
		source.close();
	}
}
}
