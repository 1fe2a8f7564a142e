/*
 * Turns a workspace folder into a file when the local copy has become a plain file, then records
 * the local timestamp with the file flag set to true.
 */
package com.ibm.itp.core.localstore;

import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IResource;
import com.ibm.itp.core.api.resources.IResourceConstants;
import com.ibm.itp.core.resources.File;
import com.ibm.itp.core.resources.Folder;
import com.ibm.itp.core.resources.Resource;

public class SyncActionFolderToFile extends SyncAction implements IResourceConstants {
    public SyncActionFolderToFile(IResource target, long timestamp) {
        super(target, timestamp);
    }

    public void executeAction(IProgressMonitor monitor) throws CoreException {
        // An existing folder is converted in place, and target is replaced by the result, so
        // getResource and toString then report the file. An absent resource gets a new file handle
        // at the same path, created through the workbench. In any other case only the sync record
        // is updated.
        if (target.exists(true, false))
            target = ((Folder) target).changeToFile();
        else if (!target.exists(false, false)) {
            target = (Resource) getWorkbench().getFile(target.getFullPath());
            getWorkbench().createResource(target, false);
        }
        getSynchronizer().updateLocalSync(target, timestamp, true, true);
    }

    public int getType() {
        return RESOURCE_FOLDER_TO_FILE;
    }

    public String toString() {
        return new StringBuffer().append(getResource().getFullPath()).append(" - folderToFile").toString();
    }
}
