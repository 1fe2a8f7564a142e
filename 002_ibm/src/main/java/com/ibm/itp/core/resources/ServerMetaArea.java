/*
 * Keeps an index of projects and solutions on a WebDAV server, reached through DavStore: under the
 * index location sit a marker file, a "projects" folder of files ending in prj and a "solutions"
 * folder of files ending in sln, each holding one serialized description. Most public methods wrap
 * their work in a progress monitor, split it into sub-monitors by percentage and call done in a
 * finally block. Existence checks query a resource's type property and compare collection-ness
 * against the URI's trailing separator. Reads deserialize a description and then attach the
 * server's last-modified timestamp and properties; writes serialize, upload, then read the new
 * timestamp back. Equality and hashing depend only on the index location.
 */
package com.ibm.itp.core.resources;

import com.ibm.dav4j.client.ServerProxy;
import com.ibm.dav4j.kernel.utils.AuthorizationEncoder;
import com.ibm.itp.common.Assert;
import com.ibm.itp.common.IPath;
import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.common.IURI;
import com.ibm.itp.common.Path;
import com.ibm.itp.common.QualifiedName;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IProjectDescription;
import com.ibm.itp.core.api.resources.IResourceConstants;
import com.ibm.itp.core.api.resources.IRootResource;
import com.ibm.itp.core.api.resources.IRootResourceToken;
import com.ibm.itp.core.api.resources.IServerIndex;
import com.ibm.itp.core.api.resources.ISolutionDescription;
import com.ibm.itp.core.api.resources.IStatus;
import com.ibm.itp.core.api.resources.IStatusConstants;
import com.ibm.itp.core.api.resources.IWorkbench;
import com.ibm.itp.core.properties.IStoredProperty;
import com.ibm.itp.core.serverstore.DavResourceManager;
import com.ibm.itp.core.serverstore.DavStore;
import com.ibm.itp.core.utils.DateTime;
import com.ibm.itp.core.utils.HackFinder;
import com.ibm.itp.core.utils.Policy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An instance is identified by its location URI; the workbench is kept for deserializing
 * descriptions and for the list of properties to fetch.
 */
public class ServerMetaArea extends ModelObject implements IServerIndex, IResourceConstants, IStatusConstants {
	protected IURI location;
	protected IWorkbench workbench;

	/**
	 * Store obtained from DavStore.getDefault() when the object is created; every server read,
	 * write, delete and proxy setting goes through it.
	 */
	protected DavStore davStore = DavStore.getDefault();

	/**
	 * Marker file appended to location; only its presence decides exists(monitor), its content is
	 * never read.
	 */
	protected final static String F_HEADER = ".header";
	/**
	 * Appended to project names in locationForProject and used by getProjects to pick project
	 * files out of the folder listing.
	 */
	protected final static String PROJECT_EXTENSION = "prj";
	protected final static String SOLUTION_EXTENSION = "sln";
	
/**
 * Location must be non-null because equals, hashCode and every path builder dereference it;
 * workbench is not checked here but readFile and getProperties rely on it.
 */
public ServerMetaArea(IURI location, IWorkbench workbench) {
	super();
	Assert.isLegal(location != null);
	this.location = location;
	this.workbench = workbench;
}
/**
 * @see IServerIndex
 */
public boolean contentAreaExists(IPath contentArea,  IProgressMonitor monitor) throws CoreException {
    monitor = Policy.monitorFor(monitor);
    try {
    	String txt = Policy.bind("checkingExistence", new String[] {"content area"});
    	monitor.beginTask(txt, Policy.totalWork);
        IProgressMonitor subMon = Policy.subMonitorFor(monitor, Policy.totalWork);
        // The content area path is resolved against the basic URI of location with its path
        // replaced, so it is not placed under the index folder.
        return exists(contentArea, subMon);
    } finally {
    	monitor.done();
    }
}
/**
 * @see IServerIndex
 */
public void create(IProgressMonitor monitor) throws CoreException {

	monitor = Policy.monitorFor(monitor);
	try {
		String txt = Policy.bind("creatingServerIndex", new String[] {location.toString()});
		monitor.beginTask(txt, Policy.totalWork);
		
		// Work is split into four quarters: header check, root folder, projects folder, solutions
		// folder; with a total of 1000 each step is given 250.
		IProgressMonitor subMon = Policy.subMonitorFor(monitor, Policy.totalWork * 25 / 100);
		// This checks only the header marker, so a completed earlier create makes this throw
		// EXISTS_SERVER_INDEX before anything is written.
		if (exists(subMon)) {
			txt = Policy.bind("indexExists", new String[] {location.toString()});
			throw new CoreException(EXISTS_SERVER_INDEX, null, txt, null);
		}

		subMon = Policy.subMonitorFor(monitor, Policy.totalWork * 25 / 100);
		if (!exists(location, subMon)) {
			// The subMon above has already been finished by exists, so a separate monitor is
			// passed; createFolder also creates any missing parents of the root path.
			createFolder(location.getPath(), Policy.monitorFor(null));
		}

		IURI projectBaseLocation = this.projectBaseLocation();
		subMon = Policy.subMonitorFor(monitor, Policy.totalWork * 25 / 100);
		if (!exists(projectBaseLocation, subMon)) {
			// Written directly without a parent check, relying on the root folder created in the
			// previous step.
			davStore.writeFolder(projectBaseLocation);
		}

		IURI solutionBaseLocation = this.solutionBaseLocation();
		subMon = Policy.subMonitorFor(monitor, Policy.totalWork * 25 / 100);
		if (!exists(solutionBaseLocation, subMon)) {
			davStore.writeFolder(solutionBaseLocation);
		}
				
		// The header is written last, so if any earlier step throws no header exists,
		// exists(monitor) still reports false and create can be run again.
		writeHeader();
		
	} finally {
		monitor.done();
	}
}
/**
 * @see IServerIndex
 */
public void createContentArea(IPath contentArea, IProgressMonitor monitor) throws CoreException {
    monitor = Policy.monitorFor(monitor);
    try {
    	String txt = Policy.bind("creatingContentArea", new String[] {contentArea.toString()});
    	monitor.beginTask(txt, Policy.totalWork);
        IProgressMonitor subMon = Policy.subMonitorFor(monitor, Policy.totalWork);
        // Missing parent folders of the content area are created first by createFolder's
        // recursion.
        createFolder(contentArea, subMon);
    } finally {
    	monitor.done();
    }
}
/**
 * Helper function for creating project area and solution index.
 * If intermediate parents do not exist, they will be created
 * during this operation.
 */
void createFolder(IPath folderPath, IProgressMonitor monitor) throws CoreException {
	// Unlike the public methods this does not pass the monitor through Policy.monitorFor, so
	// callers must supply a usable monitor.
	try {
		String txt = Policy.bind("creatingFolder", new String[] {folderPath.toString()});
		monitor.beginTask(txt, Policy.totalWork);
		// if creating the root folder then we're done
		if (folderPath.isEmpty() || folderPath.equals(Path.ROOT)) return;
		// ensure folder name has trailing slash
		folderPath = folderPath.addTrailingSeparator();
		IProgressMonitor subMon = Policy.subMonitorFor(monitor, Policy.totalWork * 25 / 100);
		// if the folder exists then we're done
		if (exists(folderPath, subMon)) return;
		// the folder does not exist, so create its parents first, recursively up the tree.
		subMon = Policy.subMonitorFor(monitor, Policy.totalWork * 50 / 100);
		// Recursion removes one segment per level until the path is empty or the root; for /a/b it
		// checks /a/b/, recurses to /a/, which recurses to the root and returns, so /a/ is written
		// before /a/b/.
		createFolder(folderPath.removeLastSegments(1), subMon);
		// create the folder itself
		IURI folderURI = getLocation().getBasicURI();
		folderURI.setPath(folderPath);
		davStore.writeFolder(folderURI);
	} finally {
		monitor.done();
	}
}
/**
 * @see IServerIndex
 */
public void delete(IRootResourceToken resource, IProgressMonitor monitor) throws CoreException {
	// The token must belong to this index, meaning its server index has an equal location; this is
	// asserted before any monitor work.
	Assert.isTrue(this.equals(resource.getServerIndex()));

	monitor = Policy.monitorFor(monitor);
	try {
		String txt = Policy.bind("deleting", new String[] {resource.getName()});
		monitor.beginTask(txt, Policy.totalWork);
		// type 4 is a project, anything else a solution
		if (resource.getType() == R_PROJECT) {
			// Deleting removes the single description file named by the token; tokens of any other
			// type are treated as solutions.
			davStore.delete(locationForProject(resource.getName()));
		} else {
			davStore.delete(locationForSolution(resource.getName()));
		}
	} finally {
		monitor.done();
	}
}
/**
 * @see IServerIndex
 */
public boolean equals(Object obj) {
	// return true if both references point to the same object
	if (this == obj) return true;
	
	// otherwise, return true if the other object has an equal location
	if (obj instanceof IServerIndex == false) return false;
	IServerIndex otherIndex = (IServerIndex) obj;

	// Any IServerIndex with an equal location counts as equal, not only ServerMetaArea instances;
	// hashCode uses the same field to stay consistent.
	return this.location.equals(otherIndex.getLocation());
}
boolean exists(IPath rootPath, IProgressMonitor monitor) throws CoreException {
	// Cloned before setPath so the path change stays on this copy.
	IURI locationURI = (IURI) getLocation().getBasicURI().clone();
	locationURI.setPath(rootPath);
	return exists(locationURI, monitor);
}
/**
 * @see IServerIndex
 */
public boolean exists(IProgressMonitor monitor) throws CoreException {
    monitor = Policy.monitorFor(monitor);
    try {
    	String txt = Policy.bind("checkingExistence", new String[] {"content area"});
    	monitor.beginTask(txt, Policy.totalWork);
HackFinder.fixMeLater("Just see if the header file exists.  don't worry about the contents");    	
        // Existence of the whole index is decided only by the header marker, not by the projects
        // or solutions folders.
        return (readHeader() != null);
    } finally {
    	monitor.done();
    }
}
boolean exists(IURI location, IProgressMonitor monitor) throws CoreException {

	try {
		String txt = Policy.bind("checkingExistence", new String[] {location.toString()});
		monitor.beginTask(txt, Policy.totalWork);

		// Returns false only when the store reports NOT_FOUND_SERVER; other store errors
		// propagate, a missing property vector or resource-type property becomes SERVER_ERROR, and
		// a collection mismatch becomes RESOURCE_WRONG_TYPE.
		Hashtable properties = null;
		// Get the "resource type" property to see if it exists
		QualifiedName propertyList[] = new QualifiedName[]{DavResourceManager.RESOURCE_TYPE};
		try {
			// Only the resource itself is queried, at depth D_ZERO, and only for its resource-type
			// property.
			properties = davStore.getProperties(location, propertyList, D_ZERO);
		} catch (CoreException e) {
			// this is not an error condition for exists; just report that it doesn't
			if (e.getStatus().getCode() == NOT_FOUND_SERVER) {
				return false;
			}
			throw e;
		}

		monitor.worked(Policy.totalWork * 80 / 100);
		// extract the "resource type" property...
		// first get the vector of all properties for the given location
		Vector props = (Vector)properties.get(location);
		if (props == null) {
			txt = Policy.bind("noProperties", new String[]{location.toString()});
			throw new CoreException(SERVER_ERROR, location.getPath(), txt, null);
		}

		IStoredProperty prop = extractProperty(DavResourceManager.RESOURCE_TYPE, props);
		if (prop == null) {
			txt = Policy.bind("propertyNotFound", new String[]{"RESOURCE_TYPE", location.toString()});
			throw new CoreException(SERVER_ERROR, location.getPath(), txt, null);
		}

		// determine type of last segment
		boolean isCollectionInWB = location.hasTrailingSeparator();
		// determine resource type in DAV 
		boolean isCollectionInDAV = davStore.resourceTypeIsCollection(prop);
		// does it match what we know it to be?
		if (isCollectionInWB ^ isCollectionInDAV) {
			txt = Policy.bind("differentTypes", new String[] {location.toString()});
			throw new CoreException(RESOURCE_WRONG_TYPE, location.getPath(), txt, null);
		}
		return true;
	} finally {
		monitor.done();
	}
}
/**
 * @see IServerIndex
 */
public boolean exists(IRootResourceToken resource, IProgressMonitor monitor) throws CoreException {
    monitor = Policy.monitorFor(monitor);
    try {
    	String txt = Policy.bind("checkingExistence", new String[] {resource.getName()});
    	monitor.beginTask(txt, Policy.totalWork);

		// The assertion runs inside the try, so a failing check still reaches monitor.done in the
		// finally block.
		Assert.isTrue(this.equals(resource.getServerIndex()));
		IProgressMonitor subMon = Policy.subMonitorFor(monitor, Policy.totalWork);
		if (resource.getType() == R_PROJECT) {
			return exists(locationForProject(resource.getName()), subMon);
		} else {
			return exists(locationForSolution(resource.getName()), subMon);
		}
	} finally {
		monitor.done();
	}

}
/**
 * Linear scan returning the first property whose name equals propertyName, or null when none
 * matches or the vector is empty.
 */
protected IStoredProperty extractProperty(QualifiedName propertyName, Vector properties) {
	Enumeration list = properties.elements();
	while (list.hasMoreElements()) {
		IStoredProperty prop = (IStoredProperty)list.nextElement();
		if (propertyName.equals(prop.getName())) {
			return prop;
		}
	}
	return null;
}
/**
 * @see IServerIndex
 */
public String getHttpProxyServer() {
	URL proxyURL = davStore.getServerManager().getDefaultHttpProxy();
	if (proxyURL == null) return null;
	// Produces "host:port", the same form setHttpProxyServer accepts, so "host:8080" round-trips;
	// URL.getPort gives -1 when the URL has no explicit port.
	return proxyURL.getHost() + ":" + proxyURL.getPort();
}
/**
 * Same query pattern as exists(IURI) but for the last-modified property; a missing table, vector
 * or property is SERVER_ERROR and an unparsable date is INTERNAL_ERROR. The caller must supply a
 * usable monitor.
 */
private long getLastModified(IURI uri, IProgressMonitor monitor) throws CoreException {

	try {
		String txt = Policy.bind("readingTimestamp", new String[] {uri.toString()});
		monitor.beginTask(txt, Policy.totalWork);

		// read the DAVResourceManager.GET_LAST_MODIFIED property to get the timestamp
		QualifiedName[] propertyList = new QualifiedName[] {DavResourceManager.GET_LAST_MODIFIED};
		Hashtable resourceTable = davStore.getProperties(uri, propertyList, D_ZERO);
		if (resourceTable == null) {
			txt = Policy.bind("noProperties", new String[]{uri.toString()});
			throw new CoreException(SERVER_ERROR, null, txt, null);
		}
		monitor.worked(Policy.totalWork * 80 / 100);
		// extract the DAVResourceManager.GET_LAST_MODIFIED property
		Vector properties = (Vector)resourceTable.get(uri);
		if (properties == null) {
			txt = Policy.bind("noProperties", new String[]{uri.toString()});
			throw new CoreException(SERVER_ERROR, null, txt, null);
		}
		IStoredProperty treprop = extractProperty(DavResourceManager.GET_LAST_MODIFIED, properties);
		if (treprop == null) {
				txt = Policy.bind("noTimeProp", new String[]{uri.toString()});
				throw new CoreException(SERVER_ERROR, null, txt, null);
		}
		DateTime dateTime = new DateTime();
		if (dateTime.setDateTime(treprop.getStringValue()) == false) {
				txt = Policy.bind("timeParse", new String[]{uri.toString()});
				throw new CoreException(INTERNAL_ERROR, null, txt, null);
		}
		return dateTime.getDateTime();
	} finally {
		monitor.done();
	}
}
/**
 * @see IServerIndex
 */
public IURI getLocation() {
	// A clone is returned so callers can change the URI without altering the location that equals
	// and hashCode depend on.
	return (IURI) this.location.clone();
}
/**
 * @see IServerIndex
 */
public IRootResourceToken getProject(String name, IProgressMonitor monitor) {
	monitor = Policy.monitorFor(monitor);
	try {
		String txt = Policy.bind("readingProject", new String[] {name});
		monitor.beginTask(txt, Policy.totalWork);
		// The token is built locally with no server call, so the name is not checked to exist.
		RootResourceToken token = RootResourceToken.newProject(this, name, null);
		token.setName(name);
		return token;
	} finally {
		monitor.done();
	}
}
/**
 * @see IServerIndex
 */
public Hashtable getProjects(IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		String txt = Policy.bind("readingProjects", null);
		monitor.beginTask(txt, Policy.totalWork);
		Hashtable<String,IRootResourceToken> projects = new Hashtable<>(15);

		// look for children of the "projects" folder in wb area
		IURI projectLocation = projectBaseLocation();
		// find the child projects
		QualifiedName[] propertyList = new QualifiedName[] {DavResourceManager.RESOURCE_TYPE};
		// Depth D_ONE returns the projects folder itself plus its immediate children, each keyed
		// by URI.
		Hashtable resourceTable = davStore.getProperties(projectLocation, propertyList, D_ONE);
		monitor.worked(Policy.totalWork * 80 / 100);

		// The last 20% is divided evenly over all entries, including the folder's own; with a
		// total of 1000 and 5 entries each gets 40, and integer division drops any remainder.
		int amountOfWork = Policy.totalWork * 20 / 100 / resourceTable.size();
		Enumeration list = resourceTable.keys();
		while (list.hasMoreElements()) {
			IURI child = (IURI)list.nextElement();
			// ignore the folder itself and any files not having project extension
			if (!davStore.uriEquals(projectLocation, child)) {
				String extension = child.getFileExtension();
				if (PROJECT_EXTENSION.equals(extension)) {
					String name = child.lastPathSegment();
					// The name is cut at the last dot, so "app.prj" gives "app" and "a.b.prj"
					// gives "a.b"; entries with the same name overwrite each other in the table.
					int index = name.lastIndexOf(".");  //$NON-NLS-1$
					if (index != -1) {
						if (index == name.length()) name = "";
						else name = name.substring(0, index);
						RootResourceToken token = RootResourceToken.newProject(this, name, null);
						token.setName(name);
						projects.put(name, token);
					}
				}
			}
			monitor.worked(amountOfWork);
		}

		return projects;
	} finally {
		monitor.done();
	}
}
private Vector getProperties(IURI uri, IProgressMonitor monitor) throws CoreException {
	// The property list comes from the workbench, which must be a Workbench for this cast to
	// succeed.
	QualifiedName[] propertyList = ((Workbench)getWorkbench()).getPropertyList();
	Hashtable properties = davStore.getProperties(uri, propertyList, D_ZERO);
	// get property vector for this uri
	Vector resourceProps = (Vector)properties.get(uri);
	if (resourceProps == null) {
		String txt = Policy.bind("noProperties", new String[]{uri.toString()});
		throw new CoreException(SERVER_ERROR, uri.getPath(), txt, null);
	}
	return resourceProps;
}
/**
 * @see IServerIndex
 */
public IRootResourceToken getSolution(String name, IProgressMonitor monitor) {
	monitor = Policy.monitorFor(monitor);
	try {
		String txt = Policy.bind("readingSolution", new String[] {name});
		monitor.beginTask(txt, Policy.totalWork);

		// Like getProject, the token is built locally with no server call.
		RootResourceToken token = RootResourceToken.newSolution(this, name, null);
		token.setName(name);
		return token;
	} finally {
		monitor.done();
	}
}
/**
 * @see IServerIndex
 */
public Hashtable getSolutions(IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		String txt = Policy.bind("readingSolutions", null);
		monitor.beginTask(txt, Policy.totalWork);
		Hashtable<String,IRootResourceToken> solutions = new Hashtable<>(15);

		// look for children of the "solutions" folder in wb area
		IURI solutionLocation = solutionBaseLocation();
		// find the child solutions
		QualifiedName[] propertyList = new QualifiedName[] {DavResourceManager.RESOURCE_TYPE};
		// Same depth-one listing as getProjects, applied to the solutions folder and filtered by
		// the solution extension.
		Hashtable resourceTable = davStore.getProperties(solutionLocation, propertyList, D_ONE);
		monitor.worked(Policy.totalWork * 80 / 100);

		int amountOfWork = Policy.totalWork * 20 / 100 / resourceTable.size();
		Enumeration list = resourceTable.keys();
		while (list.hasMoreElements()) {
			IURI child = (IURI)list.nextElement();
			// ignore the folder itself and any files not having solution extension
			if (!davStore.uriEquals(solutionLocation, child)) {
				String extension = child.getFileExtension();
				if (SOLUTION_EXTENSION.equals(extension)) {
					String name = child.lastPathSegment();
					int index = name.lastIndexOf(".");  //$NON-NLS-1$
					if (index != -1) {
						if (index == name.length()) name = "";
						else name = name.substring(0, index);
						RootResourceToken token = RootResourceToken.newSolution(this, name, null);
						token.setName(name);
						// Solutions are keyed by name with the extension removed; duplicate names
						// keep the last one enumerated.
						solutions.put(name, token);
					}
				}
			}
			monitor.worked(amountOfWork);
		}
		return solutions;
	} finally {
		monitor.done();
	}
}
/**
 * @see IServerIndex
 */
public Hashtable getVersions(IRootResourceToken token, IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		String txt = Policy.bind("readingVersions", null);
		monitor.beginTask(txt, Policy.totalWork);
HackFinder.fixMeLater("when we have versioning");
		// The result always holds exactly one entry, "default", mapped to a clone of the token
		// carrying a fixed version object, so the passed token is left unchanged; the token must
		// be a RootResourceToken.
		Hashtable<String,IRootResourceToken> versions = new Hashtable<>(1);
		RootResourceToken versionedToken = (RootResourceToken)((RootResourceToken)token).clone();
		versionedToken.setVersionObject("$$default_version$$");
		versions.put("default", versionedToken);
		
		return versions;
	} finally {
		monitor.done();
	}
}
/**
 * @see IServerIndex
 */
public IWorkbench getWorkbench() {
	return workbench;
}
/**
 * @see IServerIndex
 */
public int hashCode() {
	// Matches equals, which also uses only location.
	return location.hashCode();
}
public	IURI locationForProject(String name) {
	// For the name "app" this gives location plus "projects/app.prj"; no trailing separator, so
	// exists treats it as a file.
	return projectBaseLocation().appendPath(name + "." + PROJECT_EXTENSION);
}
public	IURI locationForSolution(String name) {
	return solutionBaseLocation().appendPath(name + "." + SOLUTION_EXTENSION);
}
IURI projectBaseLocation() {
	// The trailing separator marks the folder as a collection for the type check in exists(IURI).
	return location.appendPath("projects").addTrailingSeparator();
}
/**
 * read a file from the server using object reader
 */
Object readFile(IURI uri, IProgressMonitor monitor) throws CoreException {
	// The stream is closed in the inner finally before any IOException, from reading or closing,
	// is turned into FAILED_READ_SERVER with the cause attached; the result may be null, which
	// callers check.
	java.io.InputStream in =  null;
	try {
		try {
			in = davStore.read(uri);
			Object result = new ModelObjectReader(workbench).read(in);
			return result;
		} finally {
			if (in != null) in.close();
		}
	} catch (IOException e) {
		String txt = Policy.bind("readServerState", new String[]{uri.toString()});
		throw new CoreException(FAILED_READ_SERVER, null, txt, e);
	}
}
private Object readHeader() throws CoreException {
HackFinder.fixMeLater("Just see if the header file exists.  don't worry about the contents.");
	// optimization for existence
	if (davStore.exists(location.appendPath(F_HEADER))) return "";
	return null;
}
/**
 * @see IServerIndex
 */
public IProjectDescription readProject(IRootResourceToken token, IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		String txt = Policy.bind("readingProject", new String[] {token.getName()});
		monitor.beginTask(txt, Policy.totalWork);

		// The token must belong to this index and be a project; both are asserted before any
		// server access.
		Assert.isLegal(this.equals(token.getServerIndex()));
		Assert.isLegal(token.getType() == R_PROJECT, Policy.bind("invalidToken", null));

		IURI uri = locationForProject(token.getName());

		IProgressMonitor subMon = Policy.subMonitorFor(monitor, Policy.totalWork * 40 / 100);
		// The stored file must deserialize to a ProjectDescription for this cast to succeed.
		ProjectDescription pd = (ProjectDescription)readFile(uri, subMon);
		if (pd == null) {
			txt = Policy.bind("readServerState", new String[] {uri.toString()});
			throw new CoreException(FAILED_READ_SERVER, null, txt, null);
		}
		// Marked populated only after a non-null read, before the timestamp and properties are
		// attached.
		pd.setPopulated(true);

		// get actual sync info from the server
		subMon = Policy.subMonitorFor(monitor, Policy.totalWork * 30 / 100);
		// The timestamp is read from the server in a separate request after the content; work is
		// split 40/30/30 between content, timestamp and properties.
		long timestamp = getLastModified(locationForProject(token.getName()), subMon);
		pd.setWorkbenchSyncInfo(timestamp);

		// get the server properties
		subMon = Policy.subMonitorFor(monitor, Policy.totalWork * 30 / 100);
		// Properties fetched are the workbench's property list, queried at depth zero on the
		// project file.
		pd.setServerProperties(getProperties(uri, subMon));

		return pd;
		
	} finally {
		monitor.done();
	}
}
/**
 * @see IServerIndex
 */
public ISolutionDescription readSolution(IRootResourceToken token, IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		String txt = Policy.bind("readingSolution", new String[] {token.getName()});
		monitor.beginTask(txt, Policy.totalWork);

		Assert.isLegal(this.equals(token.getServerIndex()));
		// Mirrors readProject but requires a solution token and a SolutionDescription in the
		// stored file.
		Assert.isLegal(token.getType() == R_SOLUTION, Policy.bind("invalidToken", null));

		IURI uri = locationForSolution(token.getName());

		// read the solution from the server
		IProgressMonitor subMon = Policy.subMonitorFor(monitor, Policy.totalWork * 40 / 100);
		SolutionDescription sd = (SolutionDescription)readFile(uri, subMon);
		if (sd == null) {
			txt = Policy.bind("readServerState", new String[] {uri.toString()});
			throw new CoreException(FAILED_READ_SERVER, null, txt, null);
		}

		sd.setPopulated(true);

		// get actual sync info from the server
		subMon = Policy.subMonitorFor(monitor, Policy.totalWork * 30 / 100);
		// The solution's sync info is also taken from the server's last-modified property rather
		// than from the file content.
		long timestamp = getLastModified(locationForSolution(token.getName()), subMon);
		sd.setWorkbenchSyncInfo(timestamp);

		// get the server properties
		subMon = Policy.subMonitorFor(monitor, Policy.totalWork * 30 / 100);
		sd.setServerProperties(getProperties(uri, subMon));

		return sd;
		
	} finally {
		monitor.done();
	}
}
/**
 * @see IServerIndex
 */
public void setBasicAuthentication(String userid, String password) {
	try {
		// Credentials are attached to the server proxy for this index's URL; a null userid removes
		// them, otherwise userid and password are encoded as a Basic authorization string.
		URL url = getLocation().toURL();
		ServerProxy serverProxy = davStore.getServerManager().getServerProxy(url);
	
		if (userid == null)
			serverProxy.removeAuthorization(url);
		else {
			String authString = AuthorizationEncoder.encodeBasicAuthorization(userid, password);
			serverProxy.addAuthorization(url, authString);
		}

		// The changed proxy is registered back with the server manager; a malformed location URL
		// leaves everything unchanged.
		davStore.getServerManager().addServerProxy(serverProxy);
	} catch (MalformedURLException e) {
		// ignore
	}
}
/**
 * @see IServerIndex
 */
public void setHttpProxyServer(String hostNameAndPort) {
	URL proxyURL = null;
	if (hostNameAndPort != null) {
		try {
			proxyURL = new URL("http://" + hostNameAndPort);
		} catch (MalformedURLException e) {
			return;
		}
	}
	davStore.getServerManager().setDefaultHttpProxy(proxyURL);
}
IURI solutionBaseLocation() {
	return location.appendPath("solutions").addTrailingSeparator();
}
/**
 * @see IServerIndex
 */
public IStatus validateBasicAuthentication(String userid, String password) {
HackFinder.fixMeSoon("");
	// Returns an OK status whatever the arguments are.
	return new Status(OK, Policy.bind("validAuth", null));
}
/**
 * @see IServerIndex
 */
public IStatus validateHttpProxyServer(String hostNameAndPort) {
HackFinder.fixMeSoon("");
	return new Status(OK, Policy.bind("validHTTP", null));
}
public void write(IProjectDescription project, IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		String txt = Policy.bind("writingProject", new String[] {project.getName()});
		monitor.beginTask(txt, Policy.totalWork);
		
		// The object returned by clearLocalInfo is what gets serialized, while the new timestamp
		// is set on the project passed in.
		ProjectDescription clonePD = ((ProjectDescription)project).clearLocalInfo();
		IURI uri = locationForProject(project.getName());

		IProgressMonitor subMon = Policy.subMonitorFor(monitor, Policy.totalWork * 50 / 100);
		writeFile(uri, clonePD, subMon);

		subMon = Policy.subMonitorFor(monitor, Policy.totalWork * 50 / 100);
		((ProjectDescription)project).setWorkbenchSyncInfo(getLastModified(uri, subMon));
	} finally {
		monitor.done();
	}
}
/**
 * @see IServerIndex
 */
public void write(ISolutionDescription solution, IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		String txt = Policy.bind("writingSolution", new String[] {solution.getName()});
		monitor.beginTask(txt, Policy.totalWork);
		
		IURI uri = locationForSolution(solution.getName());
		IProgressMonitor subMon = Policy.subMonitorFor(monitor, Policy.totalWork * 50 / 100);
		// Unlike the project write, the solution is serialized as passed, with no clearLocalInfo
		// step.
		writeFile(uri, solution, subMon);

		subMon = Policy.subMonitorFor(monitor, Policy.totalWork * 50 / 100);
		((SolutionDescription)solution).setWorkbenchSyncInfo(getLastModified(uri, subMon));
	} finally {
		monitor.done();
	}
}
private void writeFile(IURI uri, IRootResource local, IProgressMonitor monitor) throws CoreException {
	// write the local state to a stream.
	ByteArrayOutputStream stream= new ByteArrayOutputStream();
	try {
		String txt = Policy.bind("writingFile", new String[] {uri.toString()});
		monitor.beginTask(txt, Policy.totalWork);

		// write the content of the modelObject to a byte stream
		new ModelObjectWriter().write(local, stream);
		monitor.worked(Policy.totalWork * 20 / 100);
		// write the byte stream to the server
		InputStream content = new ByteArrayInputStream(stream.toByteArray());
		davStore.writeFile(uri, content);
	} catch (IOException e) {
		String txt = Policy.bind("writeServerState", new String[] {uri.toString()});
		// Any IOException from serializing becomes FAILED_WRITE_SERVER with no cause attached.
		throw new CoreException(FAILED_WRITE_SERVER, null, txt, null);
	} finally {
		monitor.done();
	}
}
/**
 * Writes a one byte header file marking the server index.
 */
private void writeHeader() throws CoreException {
HackFinder.fixMeLater("Just write an empty file. don't worry about the contents.");    	
	// A file holding one zero byte is written; only its presence matters to readHeader.
	davStore.writeFile(location.appendPath(F_HEADER), new ByteArrayInputStream(new byte [1]));
}
}
