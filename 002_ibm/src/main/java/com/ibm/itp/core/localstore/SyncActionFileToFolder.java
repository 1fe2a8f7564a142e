/*
 * Turns a workspace file into a folder when the local copy has become a directory, then records
 * the local timestamp with the file flag set to false.
 */
package com.ibm.itp.core.localstore;

import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IResource;
import com.ibm.itp.core.api.resources.IResourceConstants;
import com.ibm.itp.core.resources.File;
import com.ibm.itp.core.resources.Folder;
import com.ibm.itp.core.resources.Resource;

public class SyncActionFileToFolder extends SyncAction implements IResourceConstants {
    public SyncActionFileToFolder(IResource target, long timestamp) {
        super(target, timestamp);
    }

    public void executeAction(IProgressMonitor monitor) throws CoreException {
        // An existing file is converted in place, and target is replaced by the result, so
        // getResource and toString then report the folder. An absent resource gets a new folder
        // handle at the same path, created through the workbench. In any other case only the sync
        // record is updated.
        if (target.exists(true, false))
            target = ((File) target).changeToFolder();
        else if (!target.exists(false, false)) {
            target = (Resource) getWorkbench().getFolder(target.getFullPath());
            getWorkbench().createResource(target, false);
        }
        getSynchronizer().updateLocalSync(target, timestamp, true, false);
    }
    public int getType() {
        return RESOURCE_FILE_TO_FOLDER;

    }
    public String toString() {
        return new StringBuffer().append(getResource().getFullPath()).append(" - fileToFolder").toString();
    }
}
