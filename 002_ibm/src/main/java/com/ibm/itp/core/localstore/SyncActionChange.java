/*
 * Handles a resource whose local content changed. executeAction records the new timestamp in the
 * synchronizer, passing whether the target is a file, and then bumps the content id held in the
 * target's resource info.
 */
package com.ibm.itp.core.localstore;

import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IResource;
import com.ibm.itp.core.api.resources.IResourceConstants;

public class SyncActionChange extends SyncAction implements IResourceConstants {
    public SyncActionChange(IResource target, long timestamp) {
        super(target, timestamp);
    }

    public void executeAction(IProgressMonitor monitor) throws CoreException {
        // Tells updateLocalSync whether the target is a file rather than a container.
        boolean isFile = target.getType() == R_FILE;
        getSynchronizer().updateLocalSync(target, timestamp, true, isFile);
        target.getResourceInfo(false, true).incrementContentId();
    }
    public int getType() {
        return RESOURCE_CHANGED;
    }
    public String toString() {
        return new StringBuffer().append(getResource().getFullPath()).append(" - changed").toString();
    }
}
