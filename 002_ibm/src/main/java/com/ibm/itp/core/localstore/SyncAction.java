/*
 * Models one step that brings the workspace in line with the local store for one out-of-sync
 * resource. getInstance maps a numeric sync status to a concrete subclass, and that subclass's
 * executeAction applies the change to its target. Every action keeps the target resource and the
 * timestamp to record. Subclasses reach the synchronizer through the target's workbench, and reach
 * the workbench through the target's solution. The static helpers work on Vectors of actions: they
 * prune a batch to its root resources, filter it by a type mask, or turn it into one MultiStatus
 * of out-of-sync entries.
 */
package com.ibm.itp.core.localstore;

import com.ibm.itp.common.IPath;
import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IResource;
import com.ibm.itp.core.api.resources.IStatusConstants;
import com.ibm.itp.core.resources.MultiStatus;
import com.ibm.itp.core.resources.Resource;
import com.ibm.itp.core.resources.Solution;
import com.ibm.itp.core.resources.Status;
import com.ibm.itp.core.resources.Workbench;
import com.ibm.itp.core.serverstore.Synchronizer;

import java.util.Enumeration;
import java.util.Vector;

abstract public class SyncAction implements IStatusConstants {
    /**
     * The local timestamp that subclasses pass to updateLocalSync when they record the resource's
     * new state.
     */
    protected long timestamp;
    protected Resource target;

    /**
     * Status codes shared by getInstance and getType. removeTypes tests them with a bitwise AND,
     * so the composite values also match single-bit masks: 22 & RESOURCE_CHANGED is 4, and 50 &
     * RESOURCE_DELETED is 2.
     */
    public static final int RESOURCE_CONTENT_ADDED = 1;
    public static final int RESOURCE_DELETED = 2;
    public static final int RESOURCE_CHANGED = 4;
    public static final int RESOURCE_CREATED = 8;
    public static final int RESOURCE_FOLDER_TO_FILE = 22;
    public static final int RESOURCE_FILE_TO_FOLDER = 50;
    public static final int RESOURCE_STOLEN = 100;
    public SyncAction(IResource target, long timestamp) {
        // The cast means only Resource implementations are accepted; any other IResource raises
        // ClassCastException here.
        this.target = (Resource) target;
        this.timestamp = timestamp;
    }

    abstract public void executeAction(IProgressMonitor monitor) throws CoreException;

    /**
     * Any status other than the seven constants throws IllegalArgumentException, so callers must
     * pass exactly one code, not an OR of several.
     */
    public static final SyncAction getInstance(IResource target, long timestamp, int syncStatus) {
        switch (syncStatus) {
            case RESOURCE_CONTENT_ADDED :
                return new SyncActionContentAdded(target, timestamp);

            case RESOURCE_DELETED :
                return new SyncActionDelete(target, timestamp);

            case RESOURCE_CHANGED :
                return new SyncActionChange(target, timestamp);

            case RESOURCE_CREATED :
                return new SyncActionCreate(target, timestamp);
            case RESOURCE_FOLDER_TO_FILE :
                return new SyncActionFolderToFile(target, timestamp);
            case RESOURCE_FILE_TO_FOLDER :
                return new SyncActionFileToFolder(target, timestamp);
            case RESOURCE_STOLEN :
                return new SyncActionStolen(target, timestamp);
            default :
                throw new IllegalArgumentException();
        }

    }
    public IResource getResource() {
        return target;
    }

    /**
     * Walks the actions in order and keeps a resource only when the last kept root is not a prefix
     * of its path. For /a, /a/b, /c, /c/d it returns /a and /c. For /a, /c, /a/b it keeps all
     * three, because /a/b is checked only against /c.
     */
    public static Vector getRootResources(Vector syncInfos) {
        Vector result = new Vector();
        // An empty input returns an empty Vector before elementAt(0) could fail.
        if (syncInfos.isEmpty())
            return result;
        IResource resource = ((SyncAction) syncInfos.elementAt(0)).getResource();
        IPath actual = resource.getFullPath();
        result.addElement(resource);
        for (int i = 1; i < syncInfos.size(); i++) {
            resource = ((SyncAction) syncInfos.elementAt(i)).getResource();
            if (!(actual.isPrefixOf(resource.getFullPath()))) {
                actual = resource.getFullPath();
                result.addElement(resource);
            }
        }

        return result;
    }

    /**
     * The synchronizer is reached through the target's workbench, while getWorkbench goes through
     * its solution; both cast to the concrete classes.
     */
    protected Synchronizer getSynchronizer() {
        return (Synchronizer) ((Workbench) target.getWorkbench()).getSynchronizer();
    }
    public long getTimestamp() {
        return timestamp;
    }
    abstract public int getType();
    protected Workbench getWorkbench() {
        Solution solution = (Solution) target.getSolution();
        return (Workbench) solution.getWorkbench();
    }

    public static MultiStatus makeMultiStatus(Vector actions, String mainMessage, String msg) {
        MultiStatus status = new MultiStatus(mainMessage);
        for (Enumeration enumeration = actions.elements(); enumeration.hasMoreElements();) {
            SyncAction action = (SyncAction) enumeration.nextElement();
            // Every entry carries the same code and message; only the resource path differs from
            // one entry to the next.
            status.addStatus(new Status(OUT_OF_SYNC_LOCAL, action.getResource().getFullPath(), msg));
        }
        return status;
    }

    public static Vector removeTypes(Vector outOfSync, int mask) {

        Vector result = new Vector(outOfSync.size());

        for (Enumeration enumeration = outOfSync.elements(); enumeration.hasMoreElements();) {
            SyncAction action = (SyncAction) enumeration.nextElement();
            // An action is kept only when its type shares no bit with mask. Mask 6 drops deletes
            // and changes, and also folder-to-file actions, since 22 & 6 = 6.
            if ((action.getType() & mask) == 0) {
                result.addElement(action);
            }
        }

        return result;
    }

}
