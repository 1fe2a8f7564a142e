/*
 * Connects workbench resources (solutions, projects, folders and files) to their WebDAV server
 * copies and runs copy, move, delete, existence, read, write and property operations through one
 * shared DavStore. Files and folders are reached through locationFor, which rewrites a resource's
 * full path onto the server location of a project mapping and the project's server index URI.
 * Projects and solutions are reached through their server index, cast to ServerMetaArea, and their
 * description tokens. Property results come back keyed by URI and are turned into resources by
 * resourcePathFor and resourceFor, which pick the mapping with the longest matching server prefix.
 * Each create or content write ends by stamping SYNC_INFO with the current time, and
 * getLastModified reads that value back for folders.
 */
package com.ibm.itp.core.serverstore;

import com.ibm.dav4j.kernel.WebDAVPropertyNames;
import com.ibm.itp.common.Assert;
import com.ibm.itp.common.IPath;
import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.common.IURI;
import com.ibm.itp.common.QualifiedName;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IContainer;
import com.ibm.itp.core.api.resources.IFile;
import com.ibm.itp.core.api.resources.IFolder;
import com.ibm.itp.core.api.resources.IProject;
import com.ibm.itp.core.api.resources.IProjectDescription;
import com.ibm.itp.core.api.resources.IResource;
import com.ibm.itp.core.api.resources.IResourceConstants;
import com.ibm.itp.core.api.resources.IResourceMapping;
import com.ibm.itp.core.api.resources.IServerIndex;
import com.ibm.itp.core.api.resources.ISolution;
import com.ibm.itp.core.api.resources.ISolutionDescription;
import com.ibm.itp.core.api.resources.IStatusConstants;
import com.ibm.itp.core.properties.IStoredProperty;
import com.ibm.itp.core.properties.StoredProperty;
import com.ibm.itp.core.resources.ICoreConstants;
import com.ibm.itp.core.resources.Project;
import com.ibm.itp.core.resources.ServerMetaArea;
import com.ibm.itp.core.resources.Solution;
import com.ibm.itp.core.utils.DateTime;
import com.ibm.itp.core.utils.Policy;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Manages Solutions/Projects/Files on a Server via WebDAV.
 */
public class DavResourceManager
	implements WebDAVPropertyNames, IResourceConstants, IStatusConstants, ICoreConstants {

	/**
	 * Store shared by every server operation in this manager; startup forwards to its startup
	 * method.
	 */
	protected DavStore store = DavStore.getDefault();
	
	/**
	 * Rebuilt from the qualifier and local name of the WebDAV constant as a QualifiedName, the
	 * type the property lookups below compare against with equals.
	 */
	public static final QualifiedName GET_LAST_MODIFIED =
		new QualifiedName(DAV_GET_LAST_MODIFIED.getQualifier(), DAV_GET_LAST_MODIFIED.getLocalName());

	/**
	 * Resource-type property used by convertProperties to tell collections from non-collections
	 * when a URI is mapped back to a folder or a file.
	 */
	public static final QualifiedName RESOURCE_TYPE =
		new QualifiedName(DAV_RESOURCE_TYPE.getQualifier(), DAV_RESOURCE_TYPE.getLocalName());
		
	/**
	 * Sync property that updateSyncProperty writes as a DateTime string; for folders it stands in
	 * for the last-modified time.
	 */
	public static final QualifiedName SYNC_INFO = new QualifiedName("com.ibm.itp.core.serverstore", "syncinfo");
	
/**
 * Lifecycle hook with no server work.
 */
public void closing(final IResource target) {
}
/**
 * Re-keys a URI-to-Vector property table by resource. Each Vector must hold a resource-type
 * property, otherwise SERVER_ERROR is thrown. It decides whether resourceFor yields a folder or a
 * file, and a URI that maps to no resource throws RESOURCE_NOT_FOUND. With removeResourceType set,
 * the property is removed from the caller's Vector in place, and that same Vector becomes the
 * value. If two URIs resolve to the same resource, the later put replaces the earlier one.
 */
private Hashtable convertProperties(IResource context, Hashtable table, boolean removeResourceType) throws CoreException {
	Hashtable result = new Hashtable(table.size());
	String serialized = null;
	Enumeration urls = table.keys();
	while (urls.hasMoreElements()) {
		IURI url = (IURI) urls.nextElement();
		Vector props = (Vector) table.get(url);
		IStoredProperty resourceType = null;
		Enumeration properties = props.elements();
		// The loop ends as soon as a resource-type property is found, so removing it from the
		// Vector never advances the enumeration past a removal.
		while (resourceType == null && properties.hasMoreElements()) {
			IStoredProperty property = (IStoredProperty) properties.nextElement();
			if (property.getName().equals(RESOURCE_TYPE))  {
				resourceType = property;
				if (removeResourceType) {
					props.removeElement(property);
				}
			}
		}
		if (resourceType == null) {
			serialized = Policy.bind("propertyNotFound", new String[] {"RESOURCE_TYPE", url.toString()});
			throw new CoreException(SERVER_ERROR, null, serialized, null);
		}
		boolean isCollection = store.resourceTypeIsCollection(resourceType);
		// The context is passed as parent, so only the mappings of the context's project are
		// searched for this URI.
		IResource mappedResource = resourceFor(url, isCollection, context, context.getSolution());
		if (mappedResource == null) {
			serialized = Policy.bind("resourceNotFound", new String[] { url.toString() });
			throw new CoreException(RESOURCE_NOT_FOUND, null, serialized, null);
		}
		result.put(mappedResource, props);
	}
	return result;
}
/**
 * Copies a file or folder on the server. The destination resource is built from the path with the
 * same type as the source, and both ends must resolve through locationFor. Projects and solutions
 * are refused with OPERATION_FAILED.
 */
public void copy(IResource target, IPath path, IProgressMonitor monitor) throws CoreException {
	Assert.isLegal(target != null);
	Assert.isLegal(path != null);
	IURI source = null;
	IURI destination = null;
	IResource to = null;
	String serialized = null;
	switch (target.getType()) {
		case R_FILE: // file
			source = locationFor(target);
			to = target.getSolution().getWorkbench().getFile(path);
			destination = locationFor(to);
			break;
		case R_FOLDER: // folder
			source = locationFor(target);
			to = target.getSolution().getWorkbench().getFolder(path);
			destination = locationFor(to);
			break;
		case R_PROJECT: // project
		case R_SOLUTION: // solution
			serialized = Policy.bind("copySolutionProject", null);
			throw new CoreException(OPERATION_FAILED, target.getFullPath(), serialized, null);
	}
	// Reached when the source has no server index or no mapping with a server location, or when
	// its type matched no case, leaving source unset.
	if (source == null) {
		serialized = Policy.bind("invalidServerLocation", new String[] {target.getFullPath().toString()});
		throw new CoreException(NO_LOCATION_SERVER, target.getFullPath(), serialized, null);
	}
	// The destination is checked separately because the target path may lie in a project without a
	// server index or without a usable mapping.
	if (destination == null) {
		serialized = Policy.bind("invalidServerLocation", new String[] {to.getFullPath().toString()});
		throw new CoreException(NO_LOCATION_SERVER, to.getFullPath(), serialized, null);
	}
	store.copy(source, destination);
}
/**
 * Deletes the given Project on the Server.
 */
private void delete(IProject target, IProgressMonitor monitor) throws CoreException {
	// Projects are removed through the server index by description token rather than by URL, so
	// the description must be present.
	IProjectDescription description = ((Project) target).getDescription();
	String serialized = null;
	if (description == null) {
		serialized = Policy.bind("noDescription", new String[] { "Project", target.getFullPath().toString() });
		throw new CoreException(FAILED_DELETE_SERVER, target.getFullPath(), serialized, null);
	}
	IServerIndex index = target.getServerIndex();
	if (index == null) {
		serialized = Policy.bind("noServerIndex", new String[] { "Project", target.getFullPath().toString() });
		throw new CoreException(INVALID_SERVER_INDEX, target.getFullPath(), serialized, null);
	}
	index.delete(description.getToken(), monitor);
}
/**
 * Dispatches on type. Files and folders are deleted by URL in the store, while projects and
 * solutions go through their server index.
 */
public void delete(IResource target, IProgressMonitor monitor) throws CoreException {
	Assert.isLegal(target != null);
	monitor = Policy.monitorFor(monitor);
	switch (target.getType()) {
		case R_FILE: // file
		case R_FOLDER: // folder
			IURI url = locationFor(target);
			if (url == null) {
				String serialized = Policy.bind("invalidServerLocation", new String[] { target.getFullPath().toString() });
				throw new CoreException(NO_LOCATION_SERVER, target.getFullPath(), serialized, null);
			}
			store.delete(url);
			break;
		case R_PROJECT: // project
			delete((IProject) target, monitor);
			break;
		case R_SOLUTION: // solution
			delete((ISolution) target, monitor);
	}
}
/**
 * Deletes the given Solution on the Server.
 */
private void delete(ISolution target, IProgressMonitor monitor) throws CoreException {
	// Same as the project case, but it uses the solution's description token and server index.
	ISolutionDescription description = ((Solution) target).getDescription();
	String serialized = null;
	if (description == null) {
		serialized = Policy.bind("noDescription", new String[] { "Solution", target.getFullPath().toString() });
		throw new CoreException(FAILED_DELETE_SERVER, target.getFullPath(), serialized, null);
	}
	IServerIndex index = target.getServerIndex();
	if (index == null) {
		serialized = Policy.bind("noServerIndex", new String[] { "Solution", target.getFullPath().toString() });
		throw new CoreException(INVALID_SERVER_INDEX, target.getFullPath(), serialized, null);
	}		
	index.delete(description.getToken(), monitor);
}
/**
 * Lifecycle hook with no server work.
 */
public void deleting(IResource target) {
}
/**
 * Determines whether a description is present for the given Project
 * on the Server.
 */
private boolean exists(IProject target, IProgressMonitor monitor) throws CoreException {
	// A missing description throws FAILED_READ_SERVER instead of answering false, so callers can
	// tell "unknown" from "absent".
	IProjectDescription pd = ((Project) target).getDescription();
	String serialized = null;
	if (pd == null) {
		serialized = Policy.bind("noDescription", new String[] {"Project", target.getFullPath().toString() });
		throw new CoreException(FAILED_READ_SERVER, target.getFullPath(), serialized, null);
	}
	IServerIndex index = target.getServerIndex();
	if (index == null) {
		serialized = Policy.bind("noServerIndex", new String[] { "Project", target.getFullPath().toString() });
		throw new CoreException(INVALID_SERVER_INDEX, target.getFullPath(), serialized, null);
	}			
	return index.exists(pd.getToken(), monitor);
}
/**
 * Files and folders are checked by URL in the store, while projects and solutions ask their server
 * index about their description token. Any other type answers false.
 */
public boolean exists(IResource target, IProgressMonitor monitor) throws CoreException {
	Assert.isLegal(target != null);
	monitor = Policy.monitorFor(monitor);
	boolean result = false;
	switch (target.getType()) {
		case R_FILE: // file
		case R_FOLDER: // folder
			IURI url = locationFor(target);
			if (url == null) {
				String serialized = Policy.bind("invalidServerLocation", new String[] { target.getFullPath().toString() });
				throw new CoreException(NO_LOCATION_SERVER, target.getFullPath(), serialized, null);
			}
			result = store.exists(url);
			break;
		case R_PROJECT: // project
			result = exists((IProject) target, monitor);
			break;
		case R_SOLUTION: // solution
			result = exists((ISolution) target, monitor);
	}
	return result;
}
/**
 * Determines whether a description is present for the given Solution
 * on the Server.
 */
private boolean exists(ISolution target, IProgressMonitor monitor) throws CoreException {
	// The solution counterpart of exists(IProject, ...); the answer comes from the index lookup of
	// the description token.
	ISolutionDescription sd = ((Solution) target).getDescription();
	String serialized = null;
	if (sd == null) {
		serialized = Policy.bind("noDescription", new String[] {"Project", target.getFullPath().toString() });
		throw new CoreException(FAILED_READ_SERVER, target.getFullPath(), serialized, null);
	}
	IServerIndex index = target.getServerIndex();
	if (index == null) {
		serialized = Policy.bind("noServerIndex", new String[] { "Project", target.getFullPath().toString() });
		throw new CoreException(INVALID_SERVER_INDEX, target.getFullPath(), serialized, null);
	}				
	return index.exists(sd.getToken(), monitor);
}
/**
 * Extracts the last modification time from the last-modified
 * property (the sync property for folders) of the given property list.
 */
long extractLastModified(IResource target, Vector entries) throws CoreException {
	String serialized = null;
	QualifiedName prop = target.getType() == R_FOLDER ? SYNC_INFO : GET_LAST_MODIFIED;
	IStoredProperty property;
	Enumeration elements = entries.elements();
	while (elements.hasMoreElements()) {
		property = (IStoredProperty) elements.nextElement();
		if (prop.equals(property.getName())) {
			DateTime dt = new DateTime();
			if (dt.setDateTime(property.getStringValue())) {
				return dt.getDateTime();
			} else {
				serialized = Policy.bind("malformedPropertyValue", null);
				throw new CoreException(INTERNAL_ERROR, null, serialized, null);
			}
		}
	}
	// a folder without sync information
	if (target.getType() == R_FOLDER) {
		// -2 marks a folder that exists but was never stamped, which is distinct from the -1 that
		// getLastModified returns for a resource missing on the server.
		return -2L;
	}
	// A non-folder without a last-modified property cannot be dated, so it throws instead of
	// returning a marker.
	serialized = Policy.bind("propertyNotFound", new String[] { "LAST_MODIFIED", target.getFullPath().toString() });
	throw new CoreException(INTERNAL_ERROR, null, serialized, null);
}
/**
 * Returns the file for the given IURI.
 */
private IFile fileFor(IURI url, IResource context, ISolution solution) throws CoreException {
	// Passing false for isCollection sends any path below project level to the file branch of
	// resourceFor.
	return (IFile) resourceFor(url, false, context, solution);
}
/**
 * Returns the file for the given IURI.
 */
public IFile fileFor(IURI url, ISolution solution) {
	try {
		return fileFor(url, null, solution);
	} catch (CoreException e) {
		return null;
	}
}
/**
 * Returns the folder for the given IURI.
 */
private IContainer folderFor(IURI url, IResource context, ISolution solution) throws CoreException {
	// Passing true for isCollection sends any path below project level to the folder branch of
	// resourceFor.
	return (IContainer) resourceFor(url, true, context, solution);
}
/**
 * Returns the folder for the given IURI.
 */
public IContainer folderFor(IURI url, ISolution solution) {
	try {
		return folderFor(url, null, solution);
	} catch (CoreException e) {
		return null;
	}
}
/**
 * Gets the last-modified time for this resource.
 */
long getLastModified(IResource target, IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	QualifiedName[] pnames = null;
	if (target.getType() == R_FOLDER) {
		pnames = new QualifiedName[] {SYNC_INFO};
	} else {
		pnames = new QualifiedName[] {GET_LAST_MODIFIED};
	}
	Hashtable table = null;
	try {
		// For files and folders, getProperties adds RESOURCE_TYPE to classify each URI and strips
		// it again, so only the requested property reaches extractLastModified.
		table = getProperties(target, pnames, D_ZERO, monitor);
	} catch (CoreException e) {
		// resource not found on the server
		if (e.getStatus().getCode() == NOT_FOUND_SERVER)
			return -1L;
		else 
			throw e;
	}
	// The lookup relies on the resource that convertProperties produced from the URI being equal
	// to the target.
	Vector props = (Vector) table.get(target);
	if (props == null)
		return -1L;
	return extractLastModified(target, props);
}
/**
 * Retrieves properties for the indicated project and, depending on the depth,
 * for the resources below it.
 */
public Hashtable getProperties(IProject target, QualifiedName[] propertyNames, int depth, IProgressMonitor monitor) throws CoreException {
	Assert.isLegal(target != null);
	String serialized = null;
	Hashtable result = new Hashtable(1);
	monitor = Policy.monitorFor(monitor);
	IServerIndex index = target.getServerIndex();
	if (index == null) {
		serialized = Policy.bind("noServerIndex", new String[] { "Project", target.getFullPath().toString() });
		throw new CoreException(INVALID_SERVER_INDEX, target.getFullPath(), serialized, null);
	}				
	// The server index must be a ServerMetaArea, because only that type supplies
	// locationForProject.
	IURI projectURI = ((ServerMetaArea) index).locationForProject(target.getName());
	try {
		Hashtable properties = store.getProperties(projectURI, propertyNames, D_ZERO);
		Vector props = (Vector) properties.get(projectURI);
		if (props == null) {
			serialized = Policy.bind("noProperties", new String[] { target.getFullPath().toString() });
			throw new CoreException(SERVER_ERROR, target.getFullPath(), serialized, null);
		}
		result.put(target, props);
	} catch (CoreException ce) {
		if (ce.getStatus().getCode() != NOT_FOUND_SERVER) {
			throw ce;
		}
		// if project is not found then just not interested.
	}
	// At depth zero only the project entry, if found, is returned.
	if (depth == D_ZERO) {
		return result;
	}
	if (depth == D_ONE) {
		depth = D_ZERO;
	}
	// ensure properties include resource type
	boolean included = false;
	for (int i = 0; i < propertyNames.length; i++) {
		included = included || RESOURCE_TYPE.equals(propertyNames[i]);
	}
	if (!included) {
		QualifiedName[] temp = new QualifiedName[propertyNames.length + 1];
		for (int i = 0; i < propertyNames.length; i++) {
			temp[i] = propertyNames[i];
		}
		temp[temp.length - 1] = RESOURCE_TYPE;
		propertyNames = temp;
	}
	// Cloned so that setPath for each mapping never alters the index's own location. The same
	// clone is reused, and each iteration overwrites its path.
	IURI baseURI = (IURI) index.getLocation().clone();
	Enumeration mappings = target.getMappings().elements();
	while (mappings.hasMoreElements()) {
		IResourceMapping mapping = (IResourceMapping) mappings.nextElement();
		IPath siteLocation = mapping.getServerLocation();
		if (siteLocation != null) {
			baseURI.setPath(siteLocation);
			try {
				// Depth one returns the mapped collection itself and its direct children.
				// convertProperties resolves them against this project's mappings only.
				Hashtable table = store.getProperties(baseURI, propertyNames, D_ONE);
				Hashtable converted = convertProperties(target, table, !included);
				Enumeration resources = converted.keys();
				while (resources.hasMoreElements()) {
					IResource next = (IResource) resources.nextElement();
					// An entry that resolves back to the project is skipped, so the properties
					// read from the project's index location stay in place.
					if (!next.equals(target)) {
						Object value = converted.get(next);
						result.put(next, value);
					}
				}
			} catch (CoreException ce) {
				// A mapping whose server location does not exist is skipped, so it does not abort
				// the remaining mappings.
				if (ce.getStatus().getCode() != NOT_FOUND_SERVER) {
					throw ce;
				}
			}
		}
	}
	return result;
}
/**
 * Retrieves properties for the indicated resource.
 */
public Hashtable getProperties(IResource target, QualifiedName[] propertyNames, int depth, IProgressMonitor monitor) throws CoreException {
	Assert.isLegal(target != null);
	monitor = Policy.monitorFor(monitor);
	Hashtable result = null;
	switch (target.getType()) {
		case R_FILE: // file
		case R_FOLDER: // folder
			IURI u = locationFor(target);
			if (u == null) {
				String serialized = Policy.bind("invalidServerLocation", new String[] { target.getFullPath().toString() });
				throw new CoreException(NO_LOCATION_SERVER, target.getFullPath(), serialized, null);
			}
			boolean included = false;
			for (int i = 0; i < propertyNames.length; i++) {
				included = included || RESOURCE_TYPE.equals(propertyNames[i]);
			}
			if (!included) {
				QualifiedName[] temp = new QualifiedName[propertyNames.length + 1];
				for (int i = 0; i < propertyNames.length; i++) {
					temp[i] = propertyNames[i];
				}
				temp[temp.length - 1] = RESOURCE_TYPE;
				propertyNames = temp;
			}
			Hashtable table = store.getProperties(u, propertyNames, depth);
			result = convertProperties(target, table, !included);
			break;
		case R_PROJECT: // project
			result = getProperties((IProject) target, propertyNames, depth, monitor);
			break;
		case R_SOLUTION: // solution
			result = getProperties((ISolution) target, propertyNames, depth, monitor);
	}
	return result;
}
/**
 * Retrieves properties for the indicated solution and, depending on the depth,
 * for its projects.
 */
public Hashtable getProperties(ISolution target, QualifiedName[] propertyNames, int depth, IProgressMonitor monitor) throws CoreException {
	Assert.isLegal(target != null);
	Hashtable result = new Hashtable(1);
	String serialized = null;
	monitor = Policy.monitorFor(monitor);
	IServerIndex index = target.getServerIndex();
	if (index == null) {
		serialized = Policy.bind("noServerIndex", new String[] { "Solution", target.getFullPath().toString() });
		throw new CoreException(INVALID_SERVER_INDEX, target.getFullPath(), serialized, null);
	}				
	IURI solutionURI = ((ServerMetaArea) index).locationForSolution(target.getName());
	try {
		Hashtable properties = store.getProperties(solutionURI, propertyNames, D_ZERO);
		Vector props = (Vector) properties.get(solutionURI);
		if (props == null) {
			serialized = Policy.bind("noProperties", new String[] { target.getFullPath().toString() });
			throw new CoreException(SERVER_ERROR, target.getFullPath(), serialized, null);
		}
		result.put(target, props);
	} catch (CoreException ce) {
		if (ce.getStatus().getCode() != NOT_FOUND_SERVER) {
			throw ce;
		}
		// if solution is not found then just not interested.
	}
	if (depth == D_ZERO) {
		return result;
	}
	if (depth == D_ONE) {
		depth = D_ZERO;
	}
	// Member projects are cast directly to IProject, so members() must enumerate only projects.
	Enumeration projects = target.members();
	while (projects.hasMoreElements()) {
		IProject project = (IProject) projects.nextElement();
		Hashtable table = getProperties(project, propertyNames, depth, monitor);
		Enumeration keys = table.keys();
		Object key;
		while (keys.hasMoreElements()) {
			key = keys.nextElement();
			result.put(key, table.get(key));
		}
	}
	return result;
}
/**
 * Returns the server IURI that identifies the resource by virtue
 * of its mapping's server location, or null if there is none.
 */
public IURI locationFor(IResource target) throws CoreException {
	Assert.isLegal(target != null);
	if (target.getType() == R_SOLUTION) {
		return null;
	}
	IServerIndex index = null;
	try {
		index = target.getProject().getServerIndex();
	} catch (CoreException e) {
	}
	if (index == null) {
		return null;
	}
	IResourceMapping mapping = mappingWithServerLocationFor(target);
	if (mapping == null) {
		return null;
	}
	// A mapping carries two pieces of location information:
	// 1) a local location
	// 2) a remote location
	// For each segment the local location is consistent with the full path of the resource.
	// Thus, we compute a remote location by:
	// * determining the local and remote corresponding segments
	// * replacing the local segments with their remote segments
	IPath local = target.getFullPath();
	// For example, take full path /sol/proj/web/a/b.txt. If the mapping is named "web" with
	// location /site/web, dropping three segments gives a/b.txt and the result is
	// /site/web/a/b.txt. If the mapping has an empty name with location /site, dropping two
	// segments gives web/a/b.txt, which also yields /site/web/a/b.txt.
	if (mapping.getName().equals("")) {
		local = mapping.getServerLocation().append(local.removeFirstSegments(2));
	} else {
		local = mapping.getServerLocation().append(local.removeFirstSegments(3));
	}
	// Cloned so that setPath does not modify the index's own location object.
	IURI result = (IURI) index.getLocation().clone();
	result.setPath(local);
	return target.getType() != R_FILE ? result.addTrailingSeparator() : result;
}
/**
 * Returns the mapping for the given resource whose server location is non-null.
 * Null is returned for solutions or if no such mapping can be found.
 * 
 * First tries the mapping named by the resource's third path segment and then
 * the project's unnamed mapping.
 */
public IResourceMapping mappingWithServerLocationFor(IResource target) throws CoreException {
	Assert.isLegal(target != null);
	IResourceMapping result = null;
	// A project considers only its empty-named mapping, and a solution never has a mapping.
	switch (target.getType()) {
		case R_PROJECT: // project
			result = target.getProject().getMapping("");
			break;
		case R_SOLUTION: // solution
			return null;
		default:
			// Segment 2 is the first segment below the project. For /sol/proj/web/x, that is
			// "web".
			result = target.getProject().getMapping(target.getFullPath().segment(2));
			if (result == null || result.getServerLocation() == null) {
				result = target.getProject().getMapping("");	
			}
			break;
	}
	// Returns null both when no mapping was found and when the chosen mapping has no server
	// location.
	return result == null ? null : result.getServerLocation() == null ? null : result;
}
/**
 * Files and folders are moved like in copy. Projects and solutions move between locations that the
 * solution's server index derives from their names. For a solution, only the first segment of the
 * path names the destination.
 */
public void move(IResource target, IPath path, IProgressMonitor monitor) throws CoreException {
	Assert.isLegal(target != null);
	Assert.isLegal(path != null);
	IURI from = null;
	IResource to = null;
	IURI destination = null;
	String serialized = null;
	monitor = Policy.monitorFor(monitor);
	switch (target.getType()) {
		case R_FILE: // file
			from = locationFor(target);
			to = target.getSolution().getWorkbench().getFile(path);
			destination = locationFor(to);
			break;
		case R_FOLDER: // folder
			from = locationFor(target);
			to = target.getSolution().getWorkbench().getFolder(path);
			destination = locationFor(to);
			break;
		case R_PROJECT: // project
			// The index is taken from the solution, not from the project, so it serves as both the
			// source and the destination location.
			ServerMetaArea index = (ServerMetaArea) target.getSolution().getServerIndex();
			if (index == null) {
				serialized = Policy.bind("noServerIndex", new String[] { "Project", target.getFullPath().toString() });
				throw new CoreException(INVALID_SERVER_INDEX, target.getFullPath(), serialized, null);
			}
			from = index.locationForProject(target.getName());
			to = target.getSolution().getWorkbench().getProject(path);
			destination = index.locationForProject(to.getName());
			break;
		case R_SOLUTION: // solution
			index = (ServerMetaArea) target.getSolution().getServerIndex();
			if (index == null) {
				serialized = Policy.bind("noServerIndex", new String[] { "Solution", target.getFullPath().toString() });
				throw new CoreException(INVALID_SERVER_INDEX, target.getFullPath(), serialized, null);
			}
			from = index.locationForSolution(target.getName());
			to = target.getSolution().getWorkbench().getSolution(path.segment(0));
			destination = index.locationForSolution(to.getName());
	}
	if (from == null) {
		serialized = Policy.bind("invalidServerLocation", new String[] {target.getFullPath().toString()});
		throw new CoreException(NO_LOCATION_SERVER, target.getFullPath(), serialized, null);
	}
	if (destination == null) {
		serialized = Policy.bind("invalidServerLocation", new String[] {to.getFullPath().toString()});
		throw new CoreException(NO_LOCATION_SERVER, to.getFullPath(), serialized, null);
	}
	// This is reached only after both ends have resolved to URIs.
	store.move(from, destination);
}
/**
 * Lifecycle hook with no server work.
 */
public void opening(IResource target) {
}
/**
 * Retrieves the contents of the given file
 */
public InputStream read(IFile target, IProgressMonitor monitor) throws CoreException {
	Assert.isLegal(target != null);
	monitor = Policy.monitorFor(monitor);
	IURI url = locationFor(target);
	if (url == null) {
		String serialized = Policy.bind("invalidServerLocation", new String[] { target.getFullPath().toString() });
		throw new CoreException(NO_LOCATION_SERVER, target.getFullPath(), serialized, null);
	}
	return store.read(url);
}
/**
 * Removes properties for the indicated resource.
 */
public void removeProperties(IResource target, QualifiedName[] propertyNames, IProgressMonitor monitor) throws CoreException {
	Assert.isLegal(target != null);
	Assert.isLegal(propertyNames != null);
	IURI loc = null;
	String serialized = null;
	monitor = Policy.monitorFor(monitor);
	IServerIndex index;
	switch (target.getType()) {
		case R_PROJECT: // project
			index = ((IProject) target).getServerIndex();
			if (index == null) {
				serialized = Policy.bind("noServerIndex", new String[] { "Project", target.getFullPath().toString() });
				throw new CoreException(INVALID_SERVER_INDEX, target.getFullPath(), serialized, null);
			}
			loc = ((ServerMetaArea) index).locationForProject(target.getName());
			break;
		case R_SOLUTION: // solution
			index = ((ISolution) target).getServerIndex();
			if (index == null) {
				serialized = Policy.bind("noServerIndex", new String[] { "Solution", target.getFullPath().toString() });
				throw new CoreException(INVALID_SERVER_INDEX, target.getFullPath(), serialized, null);
			}
			loc = ((ServerMetaArea) index).locationForSolution(target.getName());
			break;
		case R_FILE: // file
		case R_FOLDER: // folder
			loc = locationFor(target);
	}
	if (loc == null) {
		serialized = Policy.bind("invalidServerLocation", new String[] { target.getFullPath().toString() });
		throw new CoreException(NO_LOCATION_SERVER, target.getFullPath(), serialized, null);
	}
	store.removeProperties(loc, propertyNames);
}
/**
 * Returns the appropriate resource for an incoming IURI relative to its parent.
 */
private IResource resourceFor(IURI url, boolean isCollection, IResource parent, ISolution solution) throws CoreException {
	Assert.isLegal(url != null);
	IPath path = resourcePathFor(url, parent, solution);
	if (path == null) {
		// invalid IURI
		return null;
	}
	int segmentCount = path.segmentCount();
	if (segmentCount < 1) {
		// nowhere to go
		return null;
	} else 
		if (segmentCount == 2) {
			return solution.getWorkbench().getProject(path);
		} else 
			if (isCollection) {
				return solution.getWorkbench().getFolder(path);
			}
			else {
				return solution.getWorkbench().getFile(path);
			}
}
/**
 * Returns the full path of the resource that will represent the 
 * specified IURI.  The parent is only specified when the parent is 
 * a project or non-root folder.  Returns null if the IURI cannot be 
 * interpreted relative to the parent.
 */
private IPath resourcePathFor(IURI url, IResource parent, ISolution solution) throws CoreException {
	Assert.isLegal(url != null);
	IResourceMapping bestMapping = null;
	IProject project = null;
	if (parent == null) {
		int bestMatch = 0;
		Enumeration projects = solution.members();
		while (projects.hasMoreElements()) {
			IProject candidate = (IProject) projects.nextElement();
			Enumeration mappings = candidate.getMappings().elements();
			while (mappings.hasMoreElements()) {
				IResourceMapping mapping = (IResourceMapping) mappings.nextElement();			
				IPath urlPath = url.getPath();		
				IPath mappingLocation = mapping.getServerLocation();
				Assert.isNotNull(urlPath);
				if (mappingLocation != null) {
					if (mappingLocation.isPrefixOf(urlPath)) {
						// For example, for URL path /site/web/a/b.txt, a mapping at /site scores 1
						// and a mapping named "web" at /site/web scores 2, so "web" wins.
						int candidateMatch = urlPath.matchingFirstSegments(mappingLocation);
						if (bestMapping == null || bestMatch < candidateMatch) {
							bestMatch = candidateMatch;		
							bestMapping = mapping;
							project = candidate;
							parent = project;	
						}
					}
				}
			}
		}
		if (bestMapping == null) {
			return null;
		}
	} else 
		if (parent != null) {
			project = parent.getProject();
			if (project == null) {
				return null;
			}
			int bestMatch = 0;
			Enumeration mappings = project.getMappings().elements();
			while (mappings.hasMoreElements()) {
				IResourceMapping mapping = (IResourceMapping) mappings.nextElement();	
				IPath urlPath = url.getPath();												
				if (urlPath == null) {
					return null;
				}
				IPath mappingLocation = mapping.getServerLocation();
				if (mappingLocation != null) {
					mappingLocation = mappingLocation.makeAbsolute();
					if (mappingLocation.isPrefixOf(urlPath)) {
						int candidateMatch = urlPath.matchingFirstSegments(mappingLocation);
						if (bestMapping == null || bestMatch < candidateMatch) {
							bestMatch = candidateMatch;
							bestMapping = mapping;	
						}
					}
				}
			}
		}
	if (bestMapping == null) {
		// nowhere to go
		return null;
	}
	// The result is the project path, plus the mapping name when it is not empty, plus the URL
	// path minus the mapping location's segments. In the example above, this gives
	// /sol/proj/web/a/b.txt.
	IPath result = project.getFullPath();
	if (!bestMapping.getName().equals("")) {
		result = result.append(bestMapping.getName());
	}
	if (bestMapping.getServerLocation() == null) {
		// not meant to be mapped
		return null;
	}
	int len = bestMapping.getServerLocation().segmentCount();
	// A location with no segments is a prefix of any path, so the whole URL path is appended.
	if (len == 0) {
		result = result.append(url.getPath());
	}
	if (len > 0) {
		result = result.append(url.getPath().removeFirstSegments(len));
	}
	return result;
}
/**
 * Sets properties for the indicated resource.
 */
public void setProperties(IResource target, Vector propertyValues, IProgressMonitor monitor) throws CoreException {
	Assert.isLegal(target != null);
	Assert.isLegal(propertyValues != null);
	String serialized = null;
	monitor = Policy.monitorFor(monitor);
	IStoredProperty[] properties = new IStoredProperty[propertyValues.size()];
	Enumeration elements = propertyValues.elements();
	for (int i = 0; i < properties.length; i++) {
		properties[i] = (IStoredProperty) elements.nextElement();
	}
	IURI loc = null;
	IServerIndex index;
	switch (target.getType()) {
		case R_PROJECT: // project
			index = ((IProject) target).getServerIndex();
			if (index == null) {
				serialized = Policy.bind("noServerIndex", new String[] { "Project", target.getFullPath().toString() });
				throw new CoreException(INVALID_SERVER_INDEX, target.getFullPath(), serialized, null);
			}
			loc = ((ServerMetaArea) index).locationForProject(target.getName());
			break;
		case R_SOLUTION: // solution
			index = ((ISolution) target).getServerIndex();
			if (index == null) {
				serialized = Policy.bind("noServerIndex", new String[] { "Solution", target.getFullPath().toString() });
				throw new CoreException(INVALID_SERVER_INDEX, target.getFullPath(), serialized, null);
			}
			loc = ((ServerMetaArea) index).locationForSolution(target.getName());
			break;
		case R_FILE: // file
		case R_FOLDER: // folder
			loc = locationFor(target);
	}
	if (loc == null) {
		serialized = Policy.bind("invalidServerLocation", new String[] { target.getFullPath().toString() });
		throw new CoreException(NO_LOCATION_SERVER, target.getFullPath(), serialized, null);
	}
	store.setProperties(loc, properties);
}
/**
 * Lifecycle hook with no server work.
 */
public void shutdown(IProgressMonitor monitor) {
}
/**
 * Starts the shared store that every other operation here uses.
 */
public void startup(IProgressMonitor monitor) {
	store.startup();
}
/**
 * Updates sync property for the given resource.
 */
void updateSyncProperty(final IResource target) throws CoreException {
	IURI loc = null;
	String serialized = null;
	ServerMetaArea index = null;
	switch (target.getType()) {
		case R_FILE: // file
		case R_FOLDER: // folder
			loc = locationFor(target);
			break;
		case R_PROJECT: // project
			index = (ServerMetaArea) ((Project) target).getServerIndex();
			if (index == null) {
				serialized = Policy.bind("noServerIndex", new String[] { "Project", target.getFullPath().toString() });
				throw new CoreException(INVALID_SERVER_INDEX, target.getFullPath(), serialized, null);
			}
			loc = index.locationForProject(target.getName());
			break;
		case R_SOLUTION: // solution
			index = (ServerMetaArea) ((Solution) target).getServerIndex();
			if (index == null) {
				serialized = Policy.bind("noServerIndex", new String[] { "Solution", target.getFullPath().toString() });
				throw new CoreException(INVALID_SERVER_INDEX, target.getFullPath(), serialized, null);
			}
			loc = index.locationForSolution(target.getName());
	}
	if (loc == null) {
		serialized = Policy.bind("invalidServerLocation", new String[] { target.getFullPath().toString() });
		throw new CoreException(NO_LOCATION_SERVER, target.getFullPath(), serialized, null);
	}
	DateTime now = new DateTime(System.currentTimeMillis());
	IStoredProperty property = new StoredProperty(SYNC_INFO, now.toString());
	store.setProperties(loc, new IStoredProperty[] {property});
}
/**
 * Writes the given stream to the given file.
 */
public void write(final IFile target, InputStream content, IProgressMonitor monitor) throws CoreException {
	Assert.isLegal(target != null);
	monitor = Policy.monitorFor(monitor);
	if (content == null) {
		content = new ByteArrayInputStream(new byte[0]);
	}
	IURI url = locationFor(target);
	if (url == null) {
		String serialized = Policy.bind("invalidServerLocation", new String[] { target.getFullPath().toString() });
		throw new CoreException(NO_LOCATION_SERVER, target.getFullPath(), serialized, null);
	}
	store.writeFile(url, content);
	updateSyncProperty(target);
}
/**
 * Creates the indicated folder on the Server.
 */
private void write(final IFolder target, IProgressMonitor monitor) throws CoreException {
	IURI url = locationFor(target);
	if (url == null) {
		String serialized = Policy.bind("invalidServerLocation", new String[] { target.getFullPath().toString() });
		throw new CoreException(NO_LOCATION_SERVER, target.getFullPath(), serialized, null);
	}
	store.writeFolder(url);
	updateSyncProperty(target);
}
/**
 * Creates the given Project on the Server.
 */
private void write(IProject target, IProgressMonitor monitor) throws CoreException {
	IProjectDescription description = ((Project) target).getDescription();
	String serialized = null;
	if (description == null) {
		serialized = Policy.bind("noDescription", new String[] { "Project", target.getFullPath().toString() });
		throw new CoreException(FAILED_WRITE_SERVER, target.getFullPath(), serialized, null);
	}
	ServerMetaArea index = (ServerMetaArea) target.getServerIndex();
	if (index == null) {
		serialized = Policy.bind("noServerIndex", new String[] { "Project", target.getFullPath().toString() });
		throw new CoreException(INVALID_SERVER_INDEX, target.getFullPath(), serialized, null);
	}				
	index.write(description, monitor);
	updateSyncProperty(target);
}
/**
 * Solutions, projects and folders are created through their private overloads. A file is rejected
 * with Assert.isLegal(false), since file content goes through write(IFile, InputStream,
 * IProgressMonitor).
 */
public void write(IResource target, IProgressMonitor monitor) throws CoreException {
	Assert.isLegal(target != null);
	monitor = Policy.monitorFor(monitor);
	switch (target.getType()) {
		case R_SOLUTION: // solution
			write((ISolution) target, monitor);
			break;
		case R_PROJECT: // project
			write((IProject) target, monitor);
			break;
		case R_FOLDER: // folder
			write((IFolder) target, monitor);
			break;
		case R_FILE: // file
			Assert.isLegal(false);
	}
}
/**
 * Creates the given Solution on the Server.
 */
private void write(ISolution target, IProgressMonitor monitor) throws CoreException {
	ISolutionDescription description = ((Solution) target).getDescription();
	String serialized = null;
	if (description == null) {
		serialized = Policy.bind("noDescription", new String[] { "Solution", target.getFullPath().toString() });
		throw new CoreException(FAILED_WRITE_SERVER, target.getFullPath(), serialized, null);
	}
	ServerMetaArea index = (ServerMetaArea) target.getServerIndex();
	if (index == null) {
		serialized = Policy.bind("noServerIndex", new String[] { "Solution", target.getFullPath().toString() });
		throw new CoreException(INVALID_SERVER_INDEX, target.getFullPath(), serialized, null);
	}					
	index.write(description, monitor);
	updateSyncProperty(target);
}
}
