/*
 * Represents one marker, such as a task, bookmark or problem, with a type, plugin id, priority,
 * id, timestamp, message, character range, line number and a table of extra attributes. A marker
 * is either mutable with no resource, or immutable once a resource is set by
 * setResourceAndMakeImmutable or by read. The setters assert mutability, and getMutableCopy yields
 * a detached, editable copy. Persistence works with a ConstantPool: addToConstantPool interns the
 * message and the attributes, write emits the fields with pool indices, and read restores them in
 * the same order. Equality and hashing use only the marker id.
 */
package com.ibm.itp.core.markers;

import com.ibm.itp.common.Assert;
import com.ibm.itp.core.api.markers.IMarker;
import com.ibm.itp.core.api.resources.IResource;
import com.ibm.itp.core.api.resources.IWorkbench;
import com.ibm.itp.core.api.resources.PlatformObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class Marker extends PlatformObject implements IMarker, Cloneable {
    protected MarkerManager manager;
    protected int type;

    protected String pluginID;
    protected int priority = P_NORMAL;
    protected long markerID;
    protected long timestamp;
    protected String message;
    /**
     * -1 is the initial value for the character range and the line number.
     */
    protected int charStart = -1;
    protected int charEnd = -1;
    protected int lineNumber = -1;
    protected IResource resource;
    /**
     * Null when no attributes are set; setAttribute keeps it null rather than leaving an empty
     * table.
     */
    protected Hashtable attributes;

    /**
     * True while the marker is editable; it becomes false once the marker is attached to a
     * resource or loaded.
     */
    protected boolean isMutable = true;
    /**
     * Matches the five type constants accepted by isValidType.
     */
    protected static final int MAX_NUMBER_OF_TYPES = 5;

    protected Marker(MarkerManager manager) {
        this.manager = manager;
    }

    protected Marker(MarkerManager manager, int type, String pluginID) {
        // Validates the type and requires a plugin id; the timestamp is taken from the current
        // time.
        Assert.isTrue(isValidType(type));
        Assert.isNotNull(pluginID);

        this.manager = manager;
        this.type = type;
        this.pluginID = pluginID;
        this.timestamp = System.currentTimeMillis();
    }

    public void addToConstantPool(ConstantPool pool) {
        // pluginID is not added here, so the caller that passes pluginIndex to write must intern
        // it itself. A null message is mapped to 0 by add.
        pool.add(message);

        if (attributes != null) {
            for (Enumeration e = attributes.keys(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                Object value = attributes.get(key);

                pool.add(key);
                pool.add(value);
            }
        }
    }

    /** Object.clone
     */

    public Object clone() {
        return getMutableCopy();
    }

    /* (Intentionally not Javadoc'd)
     * @see IMarker
     */

    public boolean equals(Object o) {
        if (!(o instanceof Marker))
            return false;

        Marker m = (Marker) o;

        // Two markers with the same id are equal even when their other fields differ.
        if (markerID == m.markerID)
            return true;

        return false;
    }

    /* (Intentionally not Javadoc'd)
     * @see IMarker
     */

    public Object getAttribute(String attributeName) {
        if (attributes == null)
            return null;
        return attributes.get(attributeName);
    }

    /* (Intentionally not Javadoc'd)
     * @see IMarker
     */

    public int getCharEnd() {
        return charEnd;
    }

    /* (Intentionally not Javadoc'd)
     * @see IMarker
     */

    public int getCharStart() {
        return charStart;
    }

    /* (Intentionally not Javadoc'd)
     * @see IMarker
     */

    public long getID() {
        return markerID;
    }

    /* (Intentionally not Javadoc'd)
     * @see IMarker
     */

    public int getLineNumber() {
        return lineNumber;
    }

    protected MarkerManager getManager() {
        return manager;
    }

    /* (Intentionally not Javadoc'd)
     * @see IMarker
     */

    public String getMessage() {
        return message;
    }

    /* (Intentionally not Javadoc'd)
     * @see IMarker
     */

    public IMarker getMutableCopy() {
        Marker marker;
        try {
            // This cannot fail, because Marker implements Cloneable; the copy starts out sharing
            // every field.
            marker = (Marker) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new Error(); // "can't happen"
        }

        // The attribute table is cloned, so adding or removing attributes on the copy leaves the
        // original untouched; the values themselves are shared.
        marker.attributes = attributes == null ? null : (Hashtable) attributes.clone();
        // The copy is detached from any resource and is editable, but it keeps the id and the
        // manager.
        marker.resource = null;
        marker.isMutable = true;
        return marker;
    }

    /* (Intentionally not Javadoc'd)
     * @see IMarker
     */

    public String getPluginID() {
        return pluginID;
    }

    /* (Intentionally not Javadoc'd)
     * @see IMarker
     */

    public int getPriority() {
        return priority;
    }

    /* (Intentionally not Javadoc'd)
     * @see IMarker
     */

    public IResource getResource() {
        return resource;
    }

    /* (Intentionally not Javadoc'd)
     * @see IMarker
     */

    public long getTimestamp() {
        return timestamp;
    }

    /* (Intentionally not Javadoc'd)
     * @see IMarker
     */

    public int getType() {
        return type;
    }

    /* (Intentionally not Javadoc'd)
     * @see IMarker
     */

    public IWorkbench getWorkbench() {
        return manager.getWorkbench();
    }

    public int hashCode() {
        // The long id is cut to its low 32 bits, so ids 1 and 4294967297 share a hash code while
        // still being unequal.
        return (int) markerID;
    }

    protected boolean isMutable() {
        return isMutable;
    }

    protected static boolean isValidAttributeValue(Object value) {
        // null is allowed because setAttribute treats it as removal.
        return value == null || value instanceof String || value instanceof Integer || value instanceof Boolean;
    }

    protected static boolean isValidType(int type) {
        switch (type) {
            case T_OTHER :
            case T_BREAKPOINT :
            case T_BOOKMARK :
            case T_TASK :
            case T_PROBLEM :
                return true;

            default :
                return false;
        }
    }

    protected void makeMutable() {
        resource = null;
        isMutable = true;
    }

    /**
     * Reads the fields in the order write emits them; the marker comes back attached to resource
     * and immutable.
     */
    protected void read(DataInputStream in, IResource resource, ConstantPool pool) throws IOException {
        this.resource = resource;
        isMutable = false;

        // A type outside the five valid values is reported as a format error.
        type = in.readShort();
        if (!isValidType(type))
            pool.errorInFormat();

        // The plugin id must resolve to a string, while the message index may be 0 for a null
        // message.
        pluginID = pool.getString(in.readInt());
        priority = in.readShort();
        markerID = in.readLong();
        timestamp = in.readLong();
        message = pool.getStringOrNull(in.readInt());
        charStart = in.readInt();
        charEnd = in.readInt();
        lineNumber = in.readInt();
        attributes = pool.readAttributes(in);
    }

    /* (Intentionally not Javadoc'd)
     * @see IMarker
     */

    public void setAttribute(String attributeName, Object value) {
        Assert.isTrue(isMutable());
        Assert.isTrue(isValidAttributeValue(value));

        // Removing the last attribute resets the table to null, so write stores a count of 0.
        if (value == null) {
            if (attributes != null) {
                attributes.remove(attributeName);
                if (attributes.size() == 0)
                    attributes = null;
            }
        } else {
            if (attributes == null)
                attributes = new Hashtable(1, 1.f);
            attributes.put(attributeName, value);
        }
    }

    /* (Intentionally not Javadoc'd)
     * @see IMarker
     */

    public void setCharEnd(int charEnd) {
        Assert.isTrue(isMutable());
        this.charEnd = charEnd;
    }

    /* (Intentionally not Javadoc'd)
     * @see IMarker
     */

    public void setCharStart(int charStart) {
        Assert.isTrue(isMutable());
        this.charStart = charStart;
    }

    protected void setID(long id) {
        this.markerID = id;
    }

    /* (Intentionally not Javadoc'd)
     * @see IMarker
     */

    public void setLineNumber(int lineNumber) {
        Assert.isTrue(isMutable());
        this.lineNumber = lineNumber;
    }

    /* (Intentionally not Javadoc'd)
     * @see IMarker
     */

    public void setMessage(String message) {
        Assert.isTrue(isMutable());
        this.message = message;
    }

    /* (Intentionally not Javadoc'd)
     * @see IMarker
     */

    public void setPriority(int priority) {
        Assert.isTrue(isMutable());

        this.priority = priority;
    }

    /**
     * Called when a marker is attached: it records the owning resource and stops further edits
     * through the asserting setters.
     */
    protected void setResourceAndMakeImmutable(IResource resource) {
        this.resource = resource;
        this.isMutable = false;
    }

    /* (Intentionally not Javadoc'd)
     * @see IMarker
     */

    public void setTimestamp(long timestamp) {
        Assert.isTrue(isMutable());
        this.timestamp = timestamp;
    }

    /**
     * @return the attributes Hashtable.
     */

    public Hashtable testGetAttributes() {
        // Returns the live table itself, or null when no attributes are set.
        return attributes;
    }

    public void write(DataOutputStream out, int pluginIndex, ConstantPool pool) throws IOException {
        // type and priority are written as 16-bit shorts and read back with readShort.
        out.writeShort(type);
        // pluginIndex comes from the caller's pool, while the message index is looked up here, so
        // addToConstantPool must run before write.
        out.writeInt(pluginIndex);

        out.writeShort(priority);
        out.writeLong(markerID);
        out.writeLong(timestamp);
        out.writeInt(pool.indexOf(message));
        out.writeInt(charStart);
        out.writeInt(charEnd);
        out.writeInt(lineNumber);

        // Attributes go last, so read can finish with readAttributes.
        pool.writeAttributes(out, attributes);
    }
}
