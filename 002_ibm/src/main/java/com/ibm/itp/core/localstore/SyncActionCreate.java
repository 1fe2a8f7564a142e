/*
 * Brings a locally created resource into the workspace. If the resource is not already present,
 * executeAction makes sure a folder parent exists, creates the resource through the workbench, and
 * records the local timestamp with a flag telling whether it is a file.
 */
package com.ibm.itp.core.localstore;

import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IContainer;
import com.ibm.itp.core.api.resources.IResource;
import com.ibm.itp.core.api.resources.IResourceConstants;
import com.ibm.itp.core.resources.Folder;

public class SyncActionCreate extends SyncAction implements IResourceConstants {

    public SyncActionCreate(IResource target, long timestamp) {
        super(target, timestamp);
    }

    public void executeAction(IProgressMonitor monitor) throws CoreException {

        // A target that already exists is left as it is, and no sync record is written for it.
        if (!target.exists(false, false)) {
            IContainer parent = target.getParent();
            // Only a folder parent is ensured here; any other kind of container parent is used as
            // found.
            if (parent.getType() == R_FOLDER)
                ((Folder) target.getParent()).ensureExists(monitor);
            getWorkbench().createResource(target, false);
            getSynchronizer().updateLocalSync(target, timestamp, true, (target.getType() == R_FILE));

        }

    }

    public int getType() {
        return RESOURCE_CREATED;
    }
    public String toString() {
        return new StringBuffer().append(getResource().getFullPath()).append(" - created").toString();
    }

}
