package com.ibm.jface.parts;

import com.ibm.itp.common.Assert;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A wrapper for a hashtable that handles and maintains dirtiness. If 
 * <code>DialogStore.load</code> is called, then the keys in the table 
 * must be simple types: String, Integer, etc. or if they are instances of 
 * a user-defined object, then the object must be serializable.
 */
public class DialogStore implements IDialogStore {

	/**
	 * The hashtable to save with this dialog
	 */
	private Hashtable fStore;

	/**
	 * Whether or not this store needs saving
	 */
	private boolean fDirty;

	/**
	 * The filename to save the dialog to
	 */
	private String fFilename;

	/**
	 * Create an empty dialog store with no output file
	 */
	public DialogStore() {
		fStore = new Hashtable();
		// A new store starts dirty, so its first save writes even an empty table.
		fDirty = true;
	}

	/**
	 * Create a dialog store with the given save file.
	 * @param filename the filename to save this dialog
	 */
	public DialogStore(String filename) {
		// this() runs first so the table exists before the file name is checked.
		this();
		Assert.isNotNull(filename);
		fFilename = filename;
	}

	/*
	 * @see Hashtable#elements()
	 */
	public Enumeration elements() {
		return fStore.elements();
	}

	/*
	 * @see Hashtable#get(Object)
	 */
	public Object get(Object key) {
		return fStore.get(key);
	}

	/*
	 * @see Hashtable#keys()
	 */
	public Enumeration keys() {
		return fStore.keys();
	}

	/*
	 * @see IDialogStore#load
	 */
	public void load() throws ClassNotFoundException, IOException {
		// Both load and save need a file name, from the constructor or setFilename.
		if (fFilename == null)
			throw new IOException("DialogStore has no valid file name");

		FileInputStream in = new FileInputStream(fFilename);
		try {
			load(in);
		} finally {
			// The file is closed even if reading fails.
			in.close();
		}
	}

	/*
	 * @see IDialogStore#load(InputStream)
	 */
	public void load(InputStream in)
		throws ClassNotFoundException, IOException {

		ObjectInputStream objectStream = new ObjectInputStream(in);
		// Replaces the whole table; earlier entries are discarded.
		fStore = (Hashtable) objectStream.readObject();

		// Cleared only after a successful read.
		fDirty = false;
	}

	/*
	 * @see IDialogStore#needsSaving();
	 */
	public boolean needsSaving() {
		return fDirty;
	}

	/*
	 * @see Hashtable#put
	 */
	public void put(Object key, Object value) {
		// Marks dirty on every put, even if the value is unchanged.
		fStore.put(key, value);
		fDirty = true;
	}

	/*
	 * @see IDialogStore#save
	 */
	public void save() throws IOException {
		if (fFilename == null)
			throw new IOException("DialogStore has no valid file name");

		if (!fDirty)
			return;

		FileOutputStream out = new FileOutputStream(fFilename);
		try {
			save(out);
		} finally {
			out.close();
		}
	}

	/*
	 * @see IDialogStore#save(OutputStream)
	 */
	public void save(OutputStream out) throws IOException {
		// A clean store writes nothing, not even a stream header.
		if (!fDirty)
			return;

		ObjectOutputStream objectStream = new ObjectOutputStream(out);
		objectStream.writeObject(fStore);

		fDirty = false;
	}

	/**
	 * Set the filename of this dialog store
	 */
	public void setFilename(String name) {
		// Null is accepted, after which load and save throw IOException.
		fFilename = name;
	}
}
