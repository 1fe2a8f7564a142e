/*
 * Stand-in for the WebDAV API's com.ibm.webdav.Context, as the dav4j client calls it: the header
 * fields of one request or reply, by name. A context made on a base context sees the base's
 * fields until it sets or removes its own; collapse() copies what it sees of the base into itself
 * and lets go of the base.
 */
package com.ibm.webdav;

import java.util.Enumeration;
import java.util.Hashtable;

public class Context {

    /** Marks a field removed here that the base context still has. */
    private static final Object REMOVED = new Object();

    private Context base;
    private Hashtable fields = new Hashtable();

    /** An empty context. */
    public Context() {
    }

    /** A context that shows the fields of the given base context under its own. */
    public Context(Context base) {
        this.base = base;
    }

    /** The value of the named field, or null. */
    public String get(String name) {
        Object value = fields.get(name);
        if (value == REMOVED)
            return null;
        if (value == null && base != null)
            return base.get(name);
        return (String) value;
    }

    /** Sets the named field; a null value removes it. */
    public void put(String name, String value) {
        if (value != null)
            fields.put(name, value);
        else if (base != null && base.get(name) != null)
            fields.put(name, REMOVED);
        else
            fields.remove(name);
    }

    /** The names of the fields this context has, its base's included. */
    public Enumeration keys() {
        return all().keys();
    }

    /** Copies the fields of the base into this context and drops the base. */
    public void collapse() {
        if (base == null)
            return;
        fields = all();
        base = null;
    }

    private Hashtable all() {
        Hashtable result = base == null ? new Hashtable() : base.all();
        for (Enumeration e = fields.keys(); e.hasMoreElements();) {
            Object name = e.nextElement();
            Object value = fields.get(name);
            if (value == REMOVED)
                result.remove(name);
            else
                result.put(name, value);
        }
        return result;
    }

    /** Sets the credentials sent with a request; null sends none. */
    public void setAuthorization(String authorization) {
        put("Authorization", authorization);
    }

    /** Sets the host (and port) the request is meant for. */
    public void setHost(String host) {
        put("Host", host);
    }

    /** Sets the workspace that a request selects. */
    public void setWorkspace(String workspace) {
        put("Workspace", workspace);
    }

    /** Sets the revision of a versioned resource that a request selects. */
    public void setRevisionSelector(String revision) {
        put("Target-Selector", revision);
    }
}
