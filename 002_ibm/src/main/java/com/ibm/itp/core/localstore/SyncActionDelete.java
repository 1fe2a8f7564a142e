/*
 * Removes from the workspace a resource whose local copy is gone, deleting the target only when it
 * still exists.
 */
package com.ibm.itp.core.localstore;

import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IResource;
import com.ibm.itp.core.api.resources.IResourceConstants;

public class SyncActionDelete extends SyncAction implements IResourceConstants {
    public SyncActionDelete(IResource target, long timestamp) {
        super(target, timestamp);
    }

    public void executeAction(IProgressMonitor monitor) throws CoreException {
        // The existence check makes a repeated run do nothing. This action records no sync
        // timestamp.
        if (target.exists(false, false))
            target.delete(true, monitor);
    }

    public int getType() {
        return RESOURCE_DELETED;
    }
    public String toString() {
        return new StringBuffer().append(getResource().getFullPath()).append(" - deleted").toString();
    }
}
