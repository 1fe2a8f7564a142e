/*
 * Interns the strings, integers and booleans used by markers, so each distinct value is stored
 * once and is referred to by a one-based index, with 0 standing for null. A writer first adds
 * every value, writes the pool, and then writes records that hold indices taken from indexOf. A
 * reader loads the pool with read and resolves those indices through the get methods. Attribute
 * tables are stored as a count followed by key and value indices. A malformed index or kind
 * surfaces as an IOException carrying the message Error in format.
 */
package com.ibm.itp.core.markers;

import com.ibm.itp.common.Assert;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ConstantPool {

    /**
     * Because keys are compared with equals, adding "x" twice maps to a single entry, while
     * Integer 1 and String "1" stay distinct.
     */
    protected Hashtable entryTable = new Hashtable(); //value to ConstantPoolEntry

    /**
     * The entry at position i has index i + 1.
     */
    protected Vector entries = new Vector(); // 0-index ConstantPoolEntry
    public static final int K_STRING = 0;
    public static final int K_INTEGER = 1;
    public static final int K_BOOLEAN = 2;

    private int add(int type, Object value) {
        ConstantPoolEntry entry = (ConstantPoolEntry) entryTable.get(value);

        if (entry != null)
            return entry.getIndex();

        // Numbering starts at 1, so the first value gets 1 and the second gets 2, which keeps 0
        // free for null.
        int index = entries.size() + 1;
        entry = new ConstantPoolEntry(type, index, value);
        entryTable.put(value, entry);
        entries.addElement(entry);
        return index;
    }

    /**
     * Routes by runtime class. Any other kind fails the assertion and gets 0.
     */
    public int add(Object value) {
        if (value == null)
            return 0; // the null constant is 0

        if (value instanceof String)
            return add(K_STRING, value);

        if (value instanceof Integer)
            return add(K_INTEGER, value);

        if (value instanceof Boolean)
            return add(K_BOOLEAN, value);

        // unknown kind
        Assert.isTrue(false);
        return 0; // to keep javac happy
    }

    public int add(String value) {
        if (value == null)
            return 0;

        return add(K_STRING, value);
    }

    public void errorInFormat() throws IOException {
        throw new IOException("Error in format");
    }
    /**
     * Vector.elementAt throws ArrayIndexOutOfBoundsException for an index above the size, or below
     * 1 once shifted down, and that is turned into an IOException. Index 0 is stopped earlier by
     * the assertion.
     */
    private ConstantPoolEntry getEntry(int index) throws IOException {
        if (index == 0) {
            Assert.isTrue(false);
            return null;
        }
        try {
            return (ConstantPoolEntry) entries.elementAt(index - 1);
        } catch (ArrayIndexOutOfBoundsException e) {
            // Instead of maintaining an extra "valid" flag, it's faster
            // to simply let the Java runtime tell you that the index
            // isn't in the proper range.
            errorInFormat();
        }
        return null; // to keep javac happy
    }

    public Object getObject(int index) throws IOException {
        // A zero index is a format error here, because an attribute value read through this method
        // must exist.
        if (index == 0)
            errorInFormat(); // String or Object cannot be null
        ConstantPoolEntry entry = getEntry(index);
        return entry.getValue();
    }

    public String getString(int index) throws IOException {
        String str = getStringOrNull(index);
        if (str == null)
            errorInFormat();
        return str;
    }
    /**
     * Index 0 yields null. A nonzero index must name a string entry, otherwise an IOException is
     * raised.
     */
    public String getStringOrNull(int index) throws IOException {
        if (index == 0)
            return null;
        ConstantPoolEntry entry = getEntry(index);
        if (entry.getKind() != K_STRING)
            errorInFormat();
        return (String) entry.getValue();
    }

    public int indexOf(Object value) {
        if (value == null)
            return 0;

        ConstantPoolEntry entry = (ConstantPoolEntry) entryTable.get(value);
        // The value must have been added earlier, for example through Marker.addToConstantPool,
        // before it can be written by index.
        if (entry == null)
            Assert.isTrue(false, "missing constant pool entry");
        return entry.getIndex();
    }

    public void read(DataInputStream in) throws IOException {
        int size = in.readInt();
        // Both tables are replaced, so read must come before any lookup, and it discards any
        // values added before it.
        this.entries = new Vector(size);
        this.entryTable = new Hashtable(size * 2 + 1);

        for (int i = 0; i < size; i++) {
            ConstantPoolEntry entry = new ConstantPoolEntry(i + 1); // one-relative index
            entry.read(in);
            entries.addElement(entry);
            entryTable.put(entry.getValue(), entry);
        }
    }

    /**
     * Mirrors writeAttributes: a count, then for each attribute a key index, a flag, and either a
     * pool index or a length-prefixed byte array.
     */
    public Hashtable readAttributes(DataInputStream in) throws IOException {
        int numAttributes = in.readInt();

        // return null to indicate no hashtable
        if (numAttributes == 0)
            return null;

        Hashtable table = new Hashtable(numAttributes * 2 + 1);
        for (int i = 0; i < numAttributes; i++) {
            String key = getString(in.readInt());
            if (in.readBoolean()) { // known object?

                Object value = getObject(in.readInt());
                table.put(key, value);
            } else {

                // A value not held in the pool is stored as an int length followed by that many
                // raw bytes, and is kept as a byte[].
                int len = in.readInt();
                byte[] bytes = new byte[len];
                in.readFully(bytes);
                table.put(key, bytes);
            }
        }
        return table;
    }

    public void write(DataOutputStream out) throws IOException {
        // Entries go out in index order, so the reader rebuilds the same numbering.
        int size = entries.size();
        out.writeInt(size);

        for (int i = 0; i < size; i++) {
            ConstantPoolEntry entry = (ConstantPoolEntry) entries.elementAt(i);
            entry.write(out);
        }
    }

    public void writeAttributes(DataOutputStream out, Hashtable attributes) throws IOException {

        // if the attribute hashtable is null just write 0 (zero) as the number of attributes.
        if (attributes != null) {
            out.writeInt(attributes.size());

            for (Enumeration e = attributes.keys(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                Object value = attributes.get(key);

                out.writeInt(indexOf(key));
                // writeAttributes always writes true for this flag, so every value it writes is
                // resolved through the pool.
                out.writeBoolean(true);
                out.writeInt(indexOf(value));
            }
        } else {
            out.writeInt(0);
        }
    }

}
