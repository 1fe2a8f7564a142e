package com.ibm.itp.core.resources;

import com.ibm.itp.common.Assert;
import com.ibm.itp.common.IPath;
import com.ibm.itp.common.Path;
import com.ibm.itp.core.api.plugins.IPluginDescriptor;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IResourceConstants;
import com.ibm.itp.core.api.resources.IStatusConstants;
import com.ibm.itp.core.properties.IPropertyStore;
import com.ibm.itp.core.properties.PropertyStore;
import com.ibm.itp.core.utils.Policy;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Used to find/manage resource attributes that are local to a particular
 * workbench instance. Such data include the resource tree, registries and
 * preferences.
 * <p>
 */
public class LocalMetaArea implements IResourceConstants, ICoreConstants, IStatusConstants {
	/**
	 * Supplies the root location. Every meta-area path below is built under
	 * workbench.getLocation() followed by .metadata.
	 */
	Workbench workbench;

	static final String F_DESCRIPTION = ".wbn";
	static final String F_META_AREA = ".metadata";
	static final String F_INSTALL = "plugins/com.ibm.itp.core";
	static final String F_PROJECT = ".prj";
	static final String F_SOLUTION = ".sln";
	static final String F_PROPERTIES = ".properties";
	static final String F_SOLUTIONS = ".solutions";
	static final String F_PROJECTS = ".projects";
	static final String F_PLUGIN_PATH = ".plugin-path";
	static final String F_PLUGIN_DATA = ".plugins";
	static final String F_BLOB_STORE = ".blobs";
	static final String F_REGISTRY = ".registry";
	static final String F_TREE = ".tree";
	static final String F_MARKERS = ".markers";
	static final String F_SNAP = ".snap";
	static final String F_LOG = ".log";
	
/**
 * Creates an instance of this class.
 */
public LocalMetaArea(Workbench workbench) {
	this.workbench = workbench;
}

/**
 * Encodes each key's paths as one string of OS-form paths, each followed by ";". For example, two
 * paths a and b give "a;b;", and an empty array gives "". parsePathProperties reverses this.
 */
private Properties buildPathProperties(Hashtable paths) {
	Properties result = new Properties();

	Enumeration names = paths.keys();
	while(names.hasMoreElements()) {
		String name = (String) names.nextElement();

		StringBuffer buf = new StringBuffer(100);
		IPath [] p = (IPath [] ) paths.get(name);
		for (int i = 0; i < p.length; i++) {
			buf.append(p[i].toOSString());
			buf.append(";");
		}
		
		result.put(name, buf.toString());
	}
	
	return result;
}
/**
 * Closes the given property store. A <samp>null</samp> store is
 * silently ignored.
 */
public void closePropertyStore(Resource resource, IPropertyStore store) {
	if (store == null) {
		return;
	}
	store.close();
}
/**
 * Deletes the local portion of the meta area for the given project resource.
 */
public void delete(Project resource) throws CoreException {
	IPath path = getPathFor(resource);

	// A failed clear is an error only if the directory still exists afterwards, so deleting an
	// area that was never created succeeds.
	if (!Workbench.clear(path.toFile()) && path.toFile().exists()) {
		String message = Policy.bind("deleteMeta", new String[]{resource.getFullPath().toString()});
		throw new CoreException(FAILED_DELETE_METADATA, resource.getFullPath(), message, null);
	}
}
/**
 * Deletes the local portion of the meta area for the given solution resource.
 */
public void delete(Solution resource) throws CoreException {
	IPath path = getPathFor(resource);

	// Same rule as for projects: a failed clear of an area that no longer exists is not reported.
	if (!Workbench.clear(path.toFile()) && path.toFile().exists()) {
		String message = Policy.bind("deleteMeta", new String[]{resource.getFullPath().toString()});
		throw new CoreException(FAILED_DELETE_METADATA, resource.getFullPath(), message, null);
	}
}
/**
 * Closes the given property store and deletes its file. A <samp>null</samp>
 * store is silently ignored when closing.
 */
public void deletePropertyStore(Resource resource, IPropertyStore store) {
	// The store is closed before its file is deleted. The delete result is ignored, so a missing
	// file is not reported.
	closePropertyStore(resource, store);
	propertyStorePath(resource).toFile().delete();
}
/**
 * Returns the path to the local description file for the 
 * given resource.
 */
public IPath getDescriptionPathFor(Resource resource) {
	IPath result = getPathFor(resource);

	// Type 8 selects the solution description file; any other type gets the project file.
	return resource.getType() == R_SOLUTION ? result.append(F_SOLUTION) : result.append(F_PROJECT);
}
/**
 * Returns the pathname of the root directory for the entire installation.
 * Each class path entry and its parent directory are checked for the
 * core plugin directory.
 */
static IPath getInstallDir() {
	// The first match wins. For an entry such as /opt/x/lib/core.jar,
	// /opt/x/lib/core.jar/plugins/com.ibm.itp.core is checked, then
	// /opt/x/lib/plugins/com.ibm.itp.core. Returns null when no entry matches.
	// The folder or archive these classes come from is checked last: a launcher's class path may not list it.
	String classpath = System.getProperty("java.class.path") + java.io.File.pathSeparator + LocalMetaArea.class.getProtectionDomain().getCodeSource().getLocation().getPath();
	StringTokenizer tokenizer = new StringTokenizer(classpath, java.io.File.pathSeparator);
	while (tokenizer.hasMoreTokens()) {
		IPath p = new Path(tokenizer.nextToken());
		if (p.append(F_INSTALL).toFile().isDirectory())
			return new Path(p.toFile().getAbsolutePath());
		p = p.removeLastSegments(1);
		if (p.append(F_INSTALL).toFile().isDirectory())
			return new Path(p.toFile().getAbsolutePath());
	}
	// Cannot find install location
	return null;
}
/**
 * Returns the full path to the local blob store for the given resource.
 */
public IPath getLocalBlobPath(Resource resource) {
	return getPathFor(resource).append(F_BLOB_STORE);
}
/**
 * Returns the path to the local area of the workbench meta area.
 */
public IPath getLocation() {
	return workbench.getLocation().append(F_META_AREA);
}
/**
 * Returns the full path to the location of the workbench log.
 */
public IPath getLogLocation() {
	return getLocation().append(F_LOG);
}
/**
 * Returns the full path to the markers data for the given resource. If <code>resource</code> 
 * is <code>null</code>, then this method returns the markers data for the entire workbench
 */
public IPath getMarkersPathFor(Resource resource) {
	// A null resource selects the workbench-wide markers file directly under the meta area.
	return (resource == null ? getLocation() : getPathFor(resource)).append(F_MARKERS);
}
/**
 * Returns the full path to the location to store plugin data.
 * This is <meta area>/.plugins/<plugin id>.
 */
public IPath getOptionsLocation(IPluginDescriptor plugin) {
	return getLocation().append(F_PLUGIN_DATA).append(plugin.getUniqueIdentifier());
}
/**
 * Returns the full path to the local workbench meta data area for the 
 * given resource.
 */
public IPath getPathFor(Resource resource) {
	// Layout is <meta area>/.solutions/<solution>, plus /.projects/<project> for anything that is
	// not itself a Solution. The resource must have a solution, and also a project unless it is a
	// Solution.
	IPath result = getLocation().append(F_SOLUTIONS).append(resource.getSolution().getName());
	if (resource instanceof Solution)
		return result;
	return result.append(F_PROJECTS).append(resource.getProject().getName());
}
public IPath getPluginPathPath() {
	// Same file name as F_PLUGIN_PATH, and as the one readPluginPath and writePluginPath use under
	// their given location.
	return getLocation().append(".plugin-path");
}
/**
 * Returns the path of the registry of extensions associated with this workbench.
 */
public IPath getRegistryPath() {
	return getLocation().append(F_REGISTRY);
}
/**
 * Returns the locations of the snapshot data associated with the given workbench.
 */
public IPath getSnapshotPathFor(Workbench workbench) {
	return getLocation().append(F_SNAP);
}
/**
 * Returns the full path to the resource tree data file for the given resource.
 */
public IPath getTreePathFor(Resource resource) {
	return getPathFor(resource).append(F_TREE);
}
/**
 * Returns the full path to the resource tree data file
 * for the given workbench.
 * <p>
 */
public IPath getTreePathFor(Workbench workbench) {
	return getLocation().append(F_TREE);
}
/**
 * Returns the full path to the local plugin working directory for the given resource.
 */
public IPath getWorkingLocation(Resource resource, IPluginDescriptor plugin) {
	return getPathFor(resource).append(plugin.getUniqueIdentifier());
}
/**
 * Returns whether or not the provided directory is actually
 * a valid workbench configuration.
 */
public static boolean isValidWorkbenchArea(IPath location) {
	// Static, so a directory can be tested before any workbench exists. Only the presence of
	// .metadata/.wbn counts, not its contents.
	return (location.append(F_META_AREA).append(F_DESCRIPTION)).toFile().exists();
}
/**
 * Opens the property store for the given resource, creating
 * the store file and its directories if it does not exist.
 */
public IPropertyStore openPropertyStore(Resource resource) throws CoreException {
	IPath path = propertyStorePath(resource);
	
	String fileName = path.toOSString();
	java.io.File file = new java.io.File(fileName);
	// An existing file is opened as is. Otherwise the parent directories are made first so
	// PropertyStore.create has a directory to write in; the mkdirs result is not checked.
	if (file.exists())
		return new PropertyStore(fileName);

	// Make sure local reference directory exists for property store
	java.io.File dir = new java.io.File(file.getParent());
	dir.mkdirs();
	return PropertyStore.create(fileName);
}
/**
 * Inverse of buildPathProperties. StringTokenizer skips empty tokens, so the trailing ";" and
 * doubled separators add no entries, and an empty value gives an empty array.
 */
private Hashtable parsePathProperties(Properties in) {
	Hashtable result = new Hashtable(5);
	Enumeration names = in.propertyNames();
	while(names.hasMoreElements()) {
		String name = (String) names.nextElement();
		String pathsStr = in.getProperty(name);
	
		Vector v = new Vector(4);
		StringTokenizer pathTokenizer = new StringTokenizer(pathsStr, ";");
		while (pathTokenizer.hasMoreTokens()) {
			v.addElement(new Path(pathTokenizer.nextToken()));
		}
	
		IPath [] paths = new IPath[v.size()];
		v.copyInto(paths);
	
		result.put(name, paths);
	}
	
	return result;
}

/**
 * Returns the property store path for the given resource.
 */
private IPath propertyStorePath(Resource resource) {
	int type = resource.getType();

	// only solutions and projects have property stores
	Assert.isTrue(type != R_FILE && type != R_FOLDER);
	if (type == R_SOLUTION) {
		return getPathFor((Solution) resource).append(F_PROPERTIES);
	}
	return getPathFor((Project) resource).append(F_PROPERTIES);
}
/**
 * Reads and returns the project description for the given resource.
 * Returns <samp>null</samp> if no such description exists.
 */
public ProjectDescription read(Project resource) {
	IPath path = getPathFor(resource);
	path = path.append(F_PROJECT);

	// Any IOException, including a missing file, yields null. A file whose root element is of
	// another kind fails the cast with ClassCastException instead.
	try {
		Object obj = new ModelObjectReader(resource.getWorkbench()).read(path);
		return (ProjectDescription) obj;
	} catch(IOException e) {
		// skip errors
	}
	return null;
}
/**
 * Reads and returns the solution description for the given resource.
 * Returns <samp>null</samp> if no such description exists.
 */
public SolutionDescription read(Solution resource) {
	IPath path = getPathFor(resource);
	path = path.append(F_SOLUTION);

	try {
		Object obj = new ModelObjectReader(resource.getWorkbench()).read(path);
		return (SolutionDescription) obj;
	} catch(IOException e) {
		// skip errors
	}
		
	return null;
}
public Hashtable readPluginPath(IPath location) throws CoreException {
	Properties p = new Properties();
	
	// The file lives directly under the given location, not necessarily under this meta area.
	location = location.append(".plugin-path");
	FileInputStream in = null;
	// The inner finally closes the stream on every path. A failure to open, load or close is
	// reported as status 567.
	try {
		try {
			in = new FileInputStream(location.toFile());
			p.load(in);
		} finally {
			if (in != null)
				in.close();
		}
	} catch(IOException e) {
		String message = Policy.bind("readWorkbenchMeta", new String[]{location.toString()});
		throw new CoreException(FAILED_READ_METADATA, null, message, e);
	}
	
	return parsePathProperties(p);
}
/**
 * Reads and returns the workbench description.
 * Returns <samp>null</samp> if no such description exists.
 */
public WorkbenchDescription readWorkbench(Workbench resource) {
	IPath path = getLocation();
	path = path.append(F_DESCRIPTION);

	try {
		Object obj = new ModelObjectReader(resource).read(path);
		return (WorkbenchDescription) obj;
	} catch(IOException e) {
		// skip errors
	}
		
	return null;
}
/**
 * Writes the description for the given resource.
 */
public void write(Project resource) throws CoreException {
	ProjectDescription descr = resource.getDescription();
	IPath path = getPathFor(resource);
	// Directories are created first so the first write for a new resource has somewhere to go.
	path.toFile().mkdirs();
	path = path.append(F_PROJECT);

	try {
		new ModelObjectWriter().write(descr, path);
	} catch(IOException e) {
		String message = Policy.bind("writeMeta", new String[]{resource.getFullPath().toString()});
		throw new CoreException(FAILED_WRITE_METADATA, resource.getFullPath(), message, null);
	}
}
/**
 * Writes the description for the given resource.
 */
public void write(Solution resource) throws CoreException {
	SolutionDescription descr = resource.getDescription();
	IPath path = getPathFor(resource);
	// Same as for projects: the solution's directory is created before the description is written.
	path.toFile().mkdirs();
	path = path.append(F_SOLUTION);

	try {
		new ModelObjectWriter().write(descr, path);
	} catch(IOException e) {
		String message = Policy.bind("writeMeta", new String[]{resource.getFullPath().toString()});
		throw new CoreException(FAILED_WRITE_METADATA, resource.getFullPath(), message, null);
	}
}
public void writePluginPath(Hashtable paths, IPath location) throws CoreException {
	Properties p = buildPathProperties(paths);

	// Overwrites any existing file. Open, save and close failures all become status 568.
	location = location.append(".plugin-path");
	FileOutputStream out = null;
	try {
		try {
			out = new FileOutputStream(location.toFile());
			p.save(out, null);
		} finally {
			if (out != null) 
				out.close();
		}
	} catch(IOException e) {
		String message = Policy.bind("writeWorkbenchMeta", new String[]{location.toString()});
		throw new CoreException(FAILED_WRITE_METADATA, null, message, e);
	}
}
/**
 * Writes the given workbench description.
 */
public void writeWorkbench(Workbench resource) throws CoreException {
	WorkbenchDescription descr = resource.getDescription();
	IPath path = getLocation();
	// Creates the meta area itself on the first write.
	path.toFile().mkdirs();
	path = path.append(F_DESCRIPTION);

	try {
		new ModelObjectWriter().write(descr, path);
	} catch(IOException e) {
		String message = Policy.bind("writeWorkbenchMeta", new String[]{path.toString()});
		throw new CoreException(FAILED_WRITE_METADATA, null, message, e);
	}
}
}
