package com.ibm.itp.core.resources;

import com.ibm.itp.common.IPath;
import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.common.Path;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IStatusConstants;
import com.ibm.itp.core.events.ResourceComparator;
import com.ibm.itp.core.utils.CoreStats;
import com.ibm.itp.core.utils.Policy;
import com.ibm.itp.core.watson.ElementTree;
import com.ibm.itp.core.watson.ElementTreeReader;
import com.ibm.itp.core.watson.ElementTreeWriter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

/**
 * This class used to manage the Workbench's snapshots.
 */
class SnapshotManager {
    protected Workbench workbench;
    protected ElementTree treeOfLastSnap;
    /**
     * Calls to snapshotIfNeeded since the last snapshot. Reset by both snapshotIfNeeded and
     * snapTree.
     */
    protected int operationCount = 0;
    protected int operationsPerSnapshot;
    /**
     * Create a new manager for this workbench
     * 
     * @param workbench  the workbench to manage
     */
SnapshotManager(Workbench workbench) {
    this.workbench = workbench;
}
/**
 * Answer whether the workbench currently has a snapshot.
 * 
 * @return true when it does and false otherwise
*/
boolean hasSnapshot() {
    IPath snapPath = this.workbench.getMetaArea().getSnapshotPathFor(workbench);
    File file = snapPath.makeAbsolute().toFile();
    return file.exists();
}
/**
 * Initialize the snapshot. Save the snapshot metainfo
 * 
 * @exception CoreException the snapshop cannot be made
*/
void initSnap(IProgressMonitor pm) throws CoreException {
    // The current tree becomes the baseline, so the next snapTree writes only changes made after
    // this point.
    this.treeOfLastSnap = this.workbench.getElementTree();
    // delete any remaining snapshot information
    IPath snapPath = this.workbench.getMetaArea().getSnapshotPathFor(workbench);
    File file = snapPath.makeAbsolute().toFile();
    // The delete result is ignored. The second exists check alone decides whether to throw 569.
    if (file.exists())
        file.delete();

    if (file.exists()) {
        String msg = Policy.bind("deleteWorkbenchMeta", new String[] { file.toString() });
        throw new CoreException(IStatusConstants.FAILED_DELETE_METADATA,
            null, msg, null);
    }
}
/**
 * Checks the workbench description first, then each solution and its projects. It stops at the
 * first dirty description.
 */
private boolean isMetaInfoDirty() {
    // check the workbench description
    if (this.workbench.getDescription().isDirty())
        return true;
        
    // check the meta information for Solutions and Projects
    for (Enumeration e1 = this.workbench.solutions(); e1.hasMoreElements(); ) {
        Solution sol = (Solution)e1.nextElement();
        if (sol.getDescription().isDirty())
            return true;
        for (Enumeration e2 = this.workbench.getChildren(sol, true); e2.hasMoreElements(); ) {
            Project proj = (Project)e2.nextElement();
            if (proj.getDescription().isDirty())
                return true;    
        }    
    }
        
    return false;    
}    
/**
 * Used to recover an existing snapshot information.
 * <p>A snapshot is answwered for the same workbench.
 * 
 * @exception CoreException the snapshop does not exist
 * or cannot be read.
*/
void recoverSnap(IProgressMonitor pm) throws CoreException {
    IPath snapPath = this.workbench.getMetaArea().getSnapshotPathFor(workbench);
    File file = snapPath.makeAbsolute().toFile();
    // this is a freshly installed workbench
    if (!file.exists()) {
        // No file means a fresh workbench, so the baseline starts from the current tree.
        this.initSnap(pm);
        return;
    }

    try {
        DataInputStream in = null;
        // this is worst case and will be initialized below
        ElementTree tree = this.workbench.getElementTree();
        // The starting tree is frozen before deltas are read on top of it.
        tree.immutable();

        try {
            in = new DataInputStream(new FileInputStream(file));
            ElementTreeReader reader = new ElementTreeReader(workbench);

            // The file is a sequence of appended deltas. Each one is applied to the tree built so
            // far, until no bytes remain.
            while (in.available() > 0) 
            // fill the 'skeleton' created by the constructor
                tree = reader.readDelta(tree, in); 
        } 
        finally {
            // Runs even on IOException. The partly read tree is completed and installed as both
            // the workbench tree and the baseline before error 567 is thrown.
            if (in != null)
                in.close();
            tree.makeComplete();
            this.workbench.tree = tree;
            this.treeOfLastSnap = tree;
        }
    } 
    catch (IOException e) {
        String msg = Policy.bind("readWorkbenchMeta", new String[] { file.toString() });
        throw new CoreException(IStatusConstants.FAILED_READ_METADATA,
                null, msg, e);
    }
}
/**
 * Delete the snapshot file
 * 
 * @return the status of the operation.
 * 
*/
Status shutdown(IProgressMonitor pm) {
    File file = workbench.getMetaArea().getSnapshotPathFor(workbench).makeAbsolute().toFile();
    // The delete result is ignored. The exists check decides between status 566 and the OK code 1.
    file.delete();
    if (file.exists()) {
        String msg = Policy.bind("deleteWorkbenchMeta", new String[] { file.toString() });
        return new Status(IStatusConstants.INTERNAL_ERROR, msg);
    }
    
    return new Status(IStatusConstants.OK, Policy.bind("ok", null));
}
/**
 * Snapshot the tree if the count of operations exceeds the limit
 * or the meta information is dirty.
 * 
 * @exception CoreException the tree cannot be snapped.
 * 
*/
void snapshotIfNeeded() throws CoreException {

    // Metadata that is dirty snapshots at once. Otherwise the counter rises by one per call. Calls
    // 1 to 10 count up to 10, and the 11th call snapshots. The counter reset and endSnapshot run
    // even if the snapshot throws.
    if (this.operationCount >= 10 || isMetaInfoDirty()) {
        try {
            CoreStats.startSnapshot();
            this.workbench.snapshot(Policy.monitorFor(null));
        } finally {
            this.operationCount = 0;
            CoreStats.endSnapshot();
        }
    }
    else
        this.operationCount++;
}
/**
 * Do the actual process of snapping the tree, using element tree deltas.
 * If the tree to snap is the same as the tree before then nothing
 * is snapped at all. Both references to the two tree values are compared.
 * 
 * @exception CoreException the snapshop cannot be made
*/
void snapTree(IProgressMonitor pm) throws CoreException {
    // The counter resets even when nothing is written.
    this.operationCount = 0;
    ElementTree tree = this.workbench.getElementTree();
    // nothing to do
    if (tree == this.treeOfLastSnap)
        return;

    // The check above compares trees by identity, so an equal but distinct tree is still written.
    IPath snapPath = this.workbench.getMetaArea().getSnapshotPathFor(workbench);
    ElementTreeWriter writer = new ElementTreeWriter(this.workbench);
    File file = snapPath.makeAbsolute().toFile();
    try {
        DataOutputStream out = null;
        try {
            // append delta information
            out = new DataOutputStream(new FileOutputStream(file.toString(),
                    true));
            // The delta runs from the baseline to the current tree, starting at the root.
            writer.writeDelta(tree, this.treeOfLastSnap, Path.ROOT, -1, out,
                    ResourceComparator.getComparator());
        } finally {
            if (out != null)
                out.close();        
        }
    } catch (IOException e) {
        // On failure the baseline is left unchanged, so the next snapTree writes a delta against
        // the same older tree.
        String msg = Policy.bind("writeWorkbenchMeta",
                new String[] { file.toString()});
        throw new CoreException(
            IStatusConstants.FAILED_WRITE_METADATA,
                Path.ROOT, msg, e);
    }

    // snap was sucessfully ok made so update our last snap tree
    // this should be a reference comparison
    this.treeOfLastSnap = tree;
}
/**
 * Startup the snapshop manager. Ready do operate
 * 
 * @exception CoreException the snapshop cannot be made
*/
void startup() throws CoreException {
}    
}
