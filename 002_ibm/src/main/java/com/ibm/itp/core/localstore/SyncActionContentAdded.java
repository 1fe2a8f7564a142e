/*
 * Handles content added locally to a resource, using the same two steps as the change action:
 * record the timestamp in the synchronizer with a file flag, then increment the resource info's
 * content id. Only getType and toString set it apart, which lets removeTypes filter the two
 * separately.
 */
package com.ibm.itp.core.localstore;

import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IResource;
import com.ibm.itp.core.api.resources.IResourceConstants;

public class SyncActionContentAdded extends SyncAction implements IResourceConstants {
    public SyncActionContentAdded(IResource target, long timestamp) {
        super(target, timestamp);
    }

    public void executeAction(IProgressMonitor monitor) throws CoreException {
        boolean isFile = target.getType() == R_FILE;
        getSynchronizer().updateLocalSync(target, timestamp, true, isFile);
        target.getResourceInfo(false, true).incrementContentId();
    }

    public int getType() {
        return RESOURCE_CONTENT_ADDED;
    }

    public String toString() {
        return new StringBuffer().append(getResource().getFullPath()).append(" - content added").toString();
    }
}
