/*
 * Drops a resource whose sync status marks it as stolen, asking the workbench to delete it only
 * when it exists. Unlike the delete action, it goes through Workbench.deleteResource and does not
 * use the monitor.
 */
package com.ibm.itp.core.localstore;

import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IResource;
import com.ibm.itp.core.api.resources.IResourceConstants;

public class SyncActionStolen extends SyncAction implements IResourceConstants {
    public SyncActionStolen(IResource target, long timestamp) {
        super(target, timestamp);
    }

    public void executeAction(IProgressMonitor monitor) throws CoreException {
        if (target.exists(false, false)) {
            getWorkbench().deleteResource(target);
        }
    }
    public int getType() {
        return RESOURCE_STOLEN;
    }

    public String toString() {
        return new StringBuffer().append(getResource().getFullPath()).append(" - stolen").toString();
    }

}
