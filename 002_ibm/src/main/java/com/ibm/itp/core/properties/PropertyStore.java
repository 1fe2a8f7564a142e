/*
 * Keeps a resource-property store in memory as a key-sorted TreeMap of Entry objects, loaded from
 * one file by the constructor and saved back to it. Each method that changes the map ends with
 * write(), which rewrites the whole file through a temporary file. Scoped queries and removals go
 * through entriesIn, which scans the keys that share a resource's prefix. Copies and moves build
 * their destination entries first, through rebase or by renaming. putAll then checks every clash
 * before it changes anything.
 */
package com.ibm.itp.core.properties;

import com.ibm.itp.common.IPath;
import com.ibm.itp.common.Path;
import com.ibm.itp.common.QualifiedName;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IStatusConstants;
import com.ibm.itp.core.indexing.indexedstore.IndexCursor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

/**
 * A property store kept in one file. Its properties are held in a sorted index
 * whose keys put a resource's properties next to those of its descendants; every
 * change is written to the file at once.
 * <p>
 * A key is the resource name's qualifier, a 0 character, the path as "/a/b/", a 0
 * character, then the property's qualifier and local name separated by a 0 character.
 * The scope of a resource to depth infinite is then every key that starts with its
 * qualifier and path.
 */
public class PropertyStore implements IPropertyStore, IPropertyStoreConstants {
	/**
	 * Written at the head of the file; read rejects a file whose format string or version differs,
	 * and reports it as a read failure.
	 */
	protected static final String FORMAT = "com.ibm.itp.core.properties"; //$NON-NLS-1$
	protected static final int VERSION = 1;

	/**
	 * A stored property and the resource it belongs to.
	 */
	protected static class Entry {
		/**
		 * The resource name object is shared by all entries of one resource that rebase or read
		 * create together.
		 */
		IResourceName resourceName;
		QualifiedName name;
		/**
		 * May be null; the file records a null value as length -1.
		 */
		String value;

		Entry(IResourceName resourceName, QualifiedName name, String value) {
			this.resourceName = resourceName;
			this.name = name;
			this.value = value;
		}
	}

	protected String fileName;
	/**
	 * Maps keyFor strings to Entry objects; the natural String order of the TreeMap places each
	 * resource's keys and then its descendants' keys in one run, which the prefix scan in
	 * entriesIn relies on.
	 */
	protected TreeMap index = new TreeMap();

	/**
	 * Opens the store kept in the given file. A missing file gives an empty store.
	 */
	public PropertyStore(String fileName) throws CoreException {
		// Also names the temporary file that write uses, fileName plus ".new".
		this.fileName = fileName;
		read();
	}

	/**
	 * Creates a new, empty store in the given file.
	 */
	public static IPropertyStore create(String fileName) throws CoreException {
		// Deleting first makes the constructor's read find no file and start empty; write then
		// saves a header with a count of zero.
		new File(fileName).delete();
		PropertyStore store = new PropertyStore(fileName);
		store.write();
		return store;
	}

	/**
	 * Nothing to flush, because each change has already been written by write().
	 */
	public void close() {
		// every change is already in the file
	}

	public QueryResults copy(IResourceName sourceName, IResourceName destinationName, QualifiedName[] names, boolean overwriteExisting) throws CoreException {
		Vector copies = new Vector(names.length);
		for (int i = 0; i < names.length; i++) {
			// Names the source lacks are skipped without error, so the result can hold fewer
			// entries than names.
			Entry entry = (Entry) index.get(keyFor(sourceName, names[i]));
			if (entry != null)
				copies.addElement(new Entry(destinationName, entry.name, entry.value));
		}
		// putAll checks all copies for clashes before putting any, so with overwriteExisting false
		// a single clash leaves the store unchanged.
		return putAll(copies, overwriteExisting);
	}

	public void copyAll(IResourceName sourceName, IResourceName destinationName, boolean overwriteExisting) throws CoreException {
		putAll(rebase(sourceName, destinationName), overwriteExisting);
	}

	public Enumeration deepResourceNames(IResourceName resourceName) throws CoreException {
		// Dedupes the resources of all entries at infinite depth, in key order.
		return resourceNames(entriesIn(resourceName, D_INFINITE));
	}

	public boolean exists(IResourceName resourceName, QualifiedName name) throws CoreException {
		return index.get(keyFor(resourceName, name)) != null;
	}

	public QueryResults get(IResourceName resourceName, QualifiedName[] names, int depth) throws CoreException {
		QueryResults results = new QueryResults();
		Vector entries = entriesIn(resourceName, depth);
		for (int i = 0; i < entries.size(); i++) {
			Entry entry = (Entry) entries.elementAt(i);
			for (int j = 0; j < names.length; j++) {
				// The break adds an entry only once even when names lists the same name twice.
				if (sameName(entry.name, names[j])) {
					results.add(entry.resourceName, new StoredProperty(entry.name, entry.value));
					break;
				}
			}
		}
		return results;
	}

	public IStoredProperty get(IResourceName resourceName, QualifiedName name) throws CoreException {
		Entry entry = (Entry) index.get(keyFor(resourceName, name));
		return entry == null ? null : new StoredProperty(entry.name, entry.value);
	}

	public QueryResults getAll(IResourceName resourceName, int depth) throws CoreException {
		QueryResults results = new QueryResults();
		Vector entries = entriesIn(resourceName, depth);
		for (int i = 0; i < entries.size(); i++) {
			Entry entry = (Entry) entries.elementAt(i);
			results.add(entry.resourceName, new StoredProperty(entry.name, entry.value));
		}
		return results;
	}

	/**
	 * For each resource, the distinct qualifiers (Strings) of its property names.
	 */
	public QueryResults getNameQualifiers(IResourceName resourceName, int depth) throws CoreException {
		QueryResults results = new QueryResults();
		Vector entries = entriesIn(resourceName, depth);
		for (int i = 0; i < entries.size(); i++) {
			Entry entry = (Entry) entries.elementAt(i);
			String qualifier = qualifierOf(entry.name);
			// Qualifiers are compared with String equality, and a null qualifier appears as "", so
			// each resource lists each qualifier once.
			if (!results.getAllResults(entry.resourceName).contains(qualifier))
				results.add(entry.resourceName, qualifier);
		}
		return results;
	}

	/**
	 * For each resource, the names (QualifiedNames) of its properties.
	 */
	public QueryResults getNames(IResourceName resourceName, int depth) throws CoreException {
		return getNamesWithQualifier(resourceName, null, depth);
	}

	/**
	 * For each resource, the names of its properties with the given qualifier
	 * (all names when the qualifier is null).
	 */
	public QueryResults getNamesWithQualifier(IResourceName resourceName, String qualifier, int depth) throws CoreException {
		QueryResults results = new QueryResults();
		Vector entries = entriesIn(resourceName, depth);
		for (int i = 0; i < entries.size(); i++) {
			Entry entry = (Entry) entries.elementAt(i);
			// Because qualifierOf turns null into "", passing "" also matches names whose
			// qualifier is null.
			if (qualifier == null || qualifier.equals(qualifierOf(entry.name)))
				results.add(entry.resourceName, entry.name);
		}
		return results;
	}

	public void move(IResourceName sourceName, IResourceName destinationName, QualifiedName[] names, boolean overwriteExisting) throws CoreException {
		// copy throws before anything is removed when a destination property exists and
		// overwriting is off, so the source stays intact; otherwise the file is written twice,
		// after the copy and after the removal.
		copy(sourceName, destinationName, names, overwriteExisting);
		for (int i = 0; i < names.length; i++)
			index.remove(keyFor(sourceName, names[i]));
		write();
	}

	public void moveAll(IResourceName sourceName, IResourceName destinationName, boolean overwriteExisting) throws CoreException {
		// Rebased entries are computed while the source entries still exist, since rebase reads
		// them from the index.
		Vector moved = rebase(sourceName, destinationName);
		// Clashes are checked before the source is removed, so a refusal leaves the store as it
		// was.
		checkOverwrite(moved, overwriteExisting);
		removeEntries(entriesIn(sourceName, D_INFINITE));
		// Passes true because the overwrite check has already run.
		putAll(moved, true);
	}

	/**
	 * Removes the named properties of the resources in scope. With FAIL_MISSING, a
	 * name the resource itself lacks fails the call before anything is removed.
	 * Answers what was removed.
	 */
	public QueryResults remove(IResourceName resourceName, QualifiedName[] names, int depth, int missingPolicy) throws CoreException {
		// Only the resource itself is checked for each name, not its descendants, even when depth
		// is greater than zero.
		if (missingPolicy == FAIL_MISSING) {
			for (int i = 0; i < names.length; i++) {
				if (!exists(resourceName, names[i]))
					throw new CoreException(IStatusConstants.INTERNAL_ERROR, resourceName.getPath(), "Property " + names[i].getQualifier() + ":" + names[i].getLocalName() + " not found", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		QueryResults results = new QueryResults();
		Vector entries = entriesIn(resourceName, depth);
		// Matches are gathered first so that removeEntries changes the index and writes the file
		// once, or not at all when nothing matched.
		Vector removed = new Vector(entries.size());
		for (int i = 0; i < entries.size(); i++) {
			Entry entry = (Entry) entries.elementAt(i);
			for (int j = 0; j < names.length; j++) {
				if (sameName(entry.name, names[j])) {
					removed.addElement(entry);
					results.add(entry.resourceName, new StoredProperty(entry.name, entry.value));
					break;
				}
			}
		}
		removeEntries(removed);
		return results;
	}

	public void remove(IResourceName resourceName, QualifiedName name) throws CoreException {
		// The file is rewritten only when a property was actually present.
		if (index.remove(keyFor(resourceName, name)) != null)
			write();
	}

	public void removeAll(IResourceName resourceName, int depth) throws CoreException {
		removeEntries(entriesIn(resourceName, depth));
	}

	public Enumeration resourceNames() throws CoreException {
		// Every entry in key order, reduced to distinct resources by resourceNames.
		return resourceNames(new Vector(index.values()));
	}

	/**
	 * Sets the properties on the resource. With SET_SKIP an existing property is kept;
	 * otherwise it is replaced. Answers the properties that were set.
	 */
	public QueryResults set(IResourceName resourceName, IStoredProperty[] properties, int reuseUUIDPolicy, int setPolicy) throws CoreException {
		QueryResults results = new QueryResults();
		for (int i = 0; i < properties.length; i++) {
			String key = keyFor(resourceName, properties[i].getName());
			// With SET_SKIP an existing key is left alone and kept out of the results; any other
			// policy replaces it.
			if (setPolicy == SET_SKIP && index.get(key) != null)
				continue;
			index.put(key, new Entry(resourceName, properties[i].getName(), properties[i].getStringValue()));
			results.add(resourceName, properties[i]);
		}
		write();
		return results;
	}

	public void set(IResourceName resourceName, IStoredProperty property) throws CoreException {
		index.put(keyFor(resourceName, property.getName()), new Entry(resourceName, property.getName(), property.getStringValue()));
		write();
	}

	// ---- index keys and scopes ----

	protected static String prefixFor(IResourceName resourceName) {
		// Example: qualifier "l" and path a/b give "l\0/a/b/"; a path with no segments gives
		// "l\0/".
		StringBuffer result = new StringBuffer(resourceName.getQualifier());
		result.append('\0');
		IPath path = resourceName.getPath();
		for (int i = 0; i < path.segmentCount(); i++)
			result.append('/').append(path.segment(i));
		// The trailing slash keeps resource /a from matching the keys of a sibling /ab in a prefix
		// scan.
		result.append('/');
		return result.toString();
	}

	protected static String keyFor(IResourceName resourceName, QualifiedName name) {
		// Example: "l\0/a/\0q\0x" for property q:x on /a; a null qualifier and "" share the same
		// key.
		return prefixFor(resourceName) + '\0' + qualifierOf(name) + '\0' + name.getLocalName();
	}

	protected static String qualifierOf(QualifiedName name) {
		return name.getQualifier() == null ? "" : name.getQualifier(); //$NON-NLS-1$
	}

	protected static boolean sameName(QualifiedName a, QualifiedName b) {
		// Treats a null qualifier and "" as the same name, as keyFor does.
		return qualifierOf(a).equals(qualifierOf(b)) && a.getLocalName().equals(b.getLocalName());
	}

	/**
	 * Returns the entries of the resource (depth 0), of it and its children (depth 1)
	 * or of it and all its descendants (depth 2), in key order.
	 */
	protected Vector entriesIn(IResourceName resourceName, int depth) {
		Vector result = new Vector(10);
		String prefix = prefixFor(resourceName);
		// With depth zero the added 0 character follows the path's trailing slash, so only the
		// resource's own keys match; a child's key has a segment name in that position instead.
		if (depth == D_ZERO)
			prefix += '\0';
		// Example: for /a (one segment) the limit is 2, so with depth 1 entries on /a/b are kept
		// and entries on /a/b/c are skipped; any depth other than zero and 1 keeps every
		// descendant.
		int maxSegments = resourceName.getPath().segmentCount() + 1;
		IndexCursor cursor = new IndexCursor(index);
		// find positions the cursor at the prefix, and the loop ends once the cursor's key no
		// longer matches it.
		for (cursor.find(prefix); cursor.keyMatches(prefix); cursor.next()) {
			Entry entry = (Entry) cursor.getValue();
			if (depth == 1 && entry.resourceName.getPath().segmentCount() > maxSegments)
				continue;
			result.addElement(entry);
		}
		return result;
	}

	/**
	 * Returns the entries below the source, moved to the same places below the destination.
	 */
	protected Vector rebase(IResourceName sourceName, IResourceName destinationName) {
		Vector entries = entriesIn(sourceName, D_INFINITE);
		Vector result = new Vector(entries.size());
		int sourceSegments = sourceName.getPath().segmentCount();
		Hashtable names = new Hashtable(11);
		for (int i = 0; i < entries.size(); i++) {
			Entry entry = (Entry) entries.elementAt(i);
			// Example: with source /a and destination /x, an entry on /a/b/c loses one segment,
			// giving b/c, and lands on /x/b/c; an entry on /a itself lands on /x.
			IPath path = entry.resourceName.getPath().removeFirstSegments(sourceSegments);
			// Caches one destination name per relative path, so the rebased entries of each
			// resource share a single name object.
			IResourceName name = (IResourceName) names.get(path.toString());
			if (name == null) {
				// The destination's qualifier replaces the source's, so a move can also cross
				// qualifiers.
				name = new ResourceName(destinationName.getQualifier(), destinationName.getPath().append(path));
				names.put(path.toString(), name);
			}
			result.addElement(new Entry(name, entry.name, entry.value));
		}
		return result;
	}

	protected Enumeration resourceNames(Vector entries) {
		Vector result = new Vector(entries.size());
		// Keyed by the prefix string rather than by the name object, so names with equal
		// qualifiers and segments count once, in the order they are first met.
		Hashtable seen = new Hashtable(entries.size() * 2 + 1);
		for (int i = 0; i < entries.size(); i++) {
			IResourceName name = ((Entry) entries.elementAt(i)).resourceName;
			String prefix = prefixFor(name);
			if (seen.put(prefix, name) == null)
				result.addElement(name);
		}
		return result.elements();
	}

	protected void checkOverwrite(Vector entries, boolean overwriteExisting) throws CoreException {
		if (overwriteExisting)
			return;
		for (int i = 0; i < entries.size(); i++) {
			Entry entry = (Entry) entries.elementAt(i);
			// Throws at the first existing key, before the caller has changed anything.
			if (index.get(keyFor(entry.resourceName, entry.name)) != null)
				throw new CoreException(IStatusConstants.INTERNAL_ERROR, entry.resourceName.getPath(), "Property " + qualifierOf(entry.name) + ":" + entry.name.getLocalName() + " exists", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	protected QueryResults putAll(Vector entries, boolean overwriteExisting) throws CoreException {
		checkOverwrite(entries, overwriteExisting);
		QueryResults results = new QueryResults();
		for (int i = 0; i < entries.size(); i++) {
			Entry entry = (Entry) entries.elementAt(i);
			index.put(keyFor(entry.resourceName, entry.name), entry);
			results.add(entry.resourceName, new StoredProperty(entry.name, entry.value));
		}
		// One write covers all the puts.
		write();
		return results;
	}

	protected void removeEntries(Vector entries) throws CoreException {
		// Skips the write when there is nothing to remove.
		if (entries.isEmpty())
			return;
		for (int i = 0; i < entries.size(); i++) {
			Entry entry = (Entry) entries.elementAt(i);
			index.remove(keyFor(entry.resourceName, entry.name));
		}
		write();
	}

	// ---- the file ----

	protected void read() throws CoreException {
		File file = new File(fileName);
		// A missing file leaves the index empty without error.
		if (!file.exists())
			return;
		try {
			DataInputStream input = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			try {
				if (!input.readUTF().equals(FORMAT) || input.readInt() != VERSION)
					throw new IOException("Not a property store: " + fileName); //$NON-NLS-1$
				int count = input.readInt();
				// Caches resource names by qualifier and path so that all entries of one resource
				// share one name object.
				Hashtable names = new Hashtable(11);
				for (int i = 0; i < count; i++) {
					String qualifier = input.readUTF();
					String pathString = input.readUTF();
					String key = qualifier + '\0' + pathString;
					IResourceName resourceName = (IResourceName) names.get(key);
					if (resourceName == null) {
						// An empty path string is read back as Path.EMPTY, since write stores the
						// path through toString.
						resourceName = new ResourceName(qualifier, pathString.length() == 0 ? Path.EMPTY : new Path(pathString));
						names.put(key, resourceName);
					}
					// The flag written by write tells a null name qualifier apart from a present
					// one.
					String nameQualifier = input.readBoolean() ? input.readUTF() : null;
					String localName = input.readUTF();
					// -1 stands for a null value; otherwise it is the byte count, for example 2
					// followed by two bytes for "ab".
					int length = input.readInt();
					String value = null;
					if (length >= 0) {
						byte[] bytes = new byte[length];
						input.readFully(bytes);
						value = new String(bytes, "UTF8"); //$NON-NLS-1$
					}
					QualifiedName name = new QualifiedName(nameQualifier, localName);
					index.put(keyFor(resourceName, name), new Entry(resourceName, name, value));
				}
			} finally {
				// The finally closes the stream on failure too; entries read before a failure stay
				// in the index.
				input.close();
			}
		} catch (IOException e) {
			// Any IOException, including a bad header or a truncated file, is reported as a
			// metadata read failure.
			throw new CoreException(IStatusConstants.FAILED_READ_METADATA, null, "Could not read property store " + fileName, e); //$NON-NLS-1$
		}
	}

	/**
	 * Writes the store to a new file that then takes the place of the old one.
	 */
	protected void write() throws CoreException {
		File file = new File(fileName);
		// Everything is written to this file first, so the old file is not touched until the new
		// one is complete.
		File temp = new File(fileName + ".new"); //$NON-NLS-1$
		try {
			DataOutputStream output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(temp)));
			try {
				output.writeUTF(FORMAT);
				output.writeInt(VERSION);
				// The count comes first because read loops exactly that many times.
				output.writeInt(index.size());
				for (java.util.Iterator i = index.values().iterator(); i.hasNext();) {
					Entry entry = (Entry) i.next();
					output.writeUTF(entry.resourceName.getQualifier());
					output.writeUTF(entry.resourceName.getPath().toString());
					output.writeBoolean(entry.name.getQualifier() != null);
					if (entry.name.getQualifier() != null)
						output.writeUTF(entry.name.getQualifier());
					output.writeUTF(entry.name.getLocalName());
					if (entry.value == null) {
						output.writeInt(-1);
					} else {
						// Values are stored as UTF-8 bytes behind an int length, so they are not
						// bound by the 65535-byte limit of writeUTF.
						byte[] value = entry.value.getBytes("UTF8"); //$NON-NLS-1$
						output.writeInt(value.length);
						output.write(value);
					}
				}
			} finally {
				output.close();
			}
			// An existing file that cannot be deleted, or a rename that fails, makes the
			// replacement fail with an IOException.
			if (file.exists() && !file.delete() || !temp.renameTo(file))
				throw new IOException("Could not replace " + fileName); //$NON-NLS-1$
		} catch (IOException e) {
			// Any IOException, including a failed replacement, is reported as a metadata write
			// failure.
			throw new CoreException(IStatusConstants.FAILED_WRITE_METADATA, null, "Could not write property store " + fileName, e); //$NON-NLS-1$
		}
	}
}
