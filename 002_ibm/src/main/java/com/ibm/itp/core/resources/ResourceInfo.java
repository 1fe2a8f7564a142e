package com.ibm.itp.core.resources;

import com.ibm.itp.core.api.resources.IResourceConstants;
import com.ibm.itp.core.watson.IElementTreeData;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;

/**
 * The state of one resource, kept as the data of its element in the workbench's element tree.
 * <p>
 * The flags hold single-bit states (1 modified, 2 changed on the server, 4 open, 8 local state
 * known, 16 in sync with the server, 2048/524288 a file on the server, 4096 a file locally, 8192
 * phantom, 16384 projects created from the description) and, in bits 15 to 18, the resource type
 * (1 file, 2 folder, 4 project, 8 solution). The sync status is the state of flags 1 and 2. Besides
 * the flags an info holds the node id, the local and server sync stamps (-1 unknown), the sync
 * aspect, a content id and a marker generation count that are raised on every change of contents
 * or markers, and the session properties, which are not saved.
 * <p>
 * The flattened form (writeTo, readFrom) follows the flags int, which the workbench writes first.
 */
public class ResourceInfo implements IElementTreeData {
	protected static final int TYPE_MASK = 0x78000;
	protected static final int TYPE_SHIFT = 15;

	protected int flags = 0;
	protected long nodeId = 0;
	protected long localSyncInfo = -1;
	protected long serverSyncInfo = -1;
	protected int syncAspect = 0;
	protected long contentId = 0;
	protected long markerGenerationCount = 0;
	/** QualifiedName -> Object; null when there are none */
	protected Hashtable sessionProperties = null;

public ResourceInfo() {
	super();
}
/**
 * Clears the given flag bits.
 */
public void clear(int mask) {
	flags &= ~mask;
}
public void clearSessionProperties() {
	sessionProperties = null;
}
/**
 * Returns a copy of this info. The session properties table is shared with the copy, since
 * session properties belong to the resource rather than to one state of the tree.
 */
public Object clone() {
	try {
		return super.clone();
	} catch (CloneNotSupportedException e) {
		return null; // cannot happen: this class is Cloneable
	}
}
public long getContentId() {
	return contentId;
}
public int getFlags() {
	return flags;
}
public long getLocalSyncInfo() {
	return localSyncInfo;
}
public long getMarkerGenerationCount() {
	return markerGenerationCount;
}
public long getNodeId() {
	return nodeId;
}
public long getServerSyncInfo() {
	return serverSyncInfo;
}
public Hashtable getSessionProperties() {
	return sessionProperties;
}
public int getSyncAspect() {
	return syncAspect;
}
/**
 * Returns the sync status: 0 (workbench better) when only the workbench has changed since the last
 * sync (flag 1), 1 (server better) when only the server has (flag 2), 2 (conflict) when both have,
 * and 3 (in sync) when neither has.
 */
public int getSyncStatus() {
	if (isSet(1))
		return isSet(2) ? IResourceConstants.Y_CONFLICT : IResourceConstants.Y_WORKBENCH_BETTER;
	return isSet(2) ? IResourceConstants.Y_SERVER_BETTER : IResourceConstants.Y_IN_SYNC;
}
/**
 * Returns the resource type kept in the flags.
 */
public int getType() {
	return (flags & TYPE_MASK) >> TYPE_SHIFT;
}
public void incrementContentId() {
	contentId++;
}
public void incrementMarkerGenerationCount() {
	markerGenerationCount++;
}
/**
 * Returns whether every bit of the given mask is set.
 */
public boolean isSet(int mask) {
	return (flags & mask) == mask;
}
/**
 * Reads the state that writeTo wrote, given the flags that were read before it.
 */
public void readFrom(int newFlags, DataInput input) throws IOException {
	flags = newFlags;
	nodeId = input.readLong();
	localSyncInfo = input.readLong();
	serverSyncInfo = input.readLong();
	syncAspect = input.readInt();
	contentId = input.readLong();
	markerGenerationCount = input.readLong();
}
/**
 * Sets the given flag bits.
 */
public void set(int mask) {
	flags |= mask;
}
public void setFlags(int value) {
	flags = value;
}
public void setLocalSyncInfo(long value) {
	localSyncInfo = value;
}
public void setNodeId(long value) {
	nodeId = value;
}
public void setServerSyncInfo(long value) {
	serverSyncInfo = value;
}
public void setSessionProperties(Hashtable value) {
	sessionProperties = value;
}
public void setSyncAspect(int value) {
	syncAspect = value;
}
/**
 * Sets flags 1 and 2 to the given sync status (see getSyncStatus).
 */
public void setSyncStatus(int value) {
	clear(1 | 2);
	if (value == IResourceConstants.Y_WORKBENCH_BETTER || value == IResourceConstants.Y_CONFLICT)
		set(1);
	if (value == IResourceConstants.Y_SERVER_BETTER || value == IResourceConstants.Y_CONFLICT)
		set(2);
}
/**
 * Keeps the resource type in the flags.
 */
public void setType(int value) {
	flags = (flags & ~TYPE_MASK) | ((value << TYPE_SHIFT) & TYPE_MASK);
}
public String toString() {
	return "ResourceInfo(type " + getType() + ", flags 0x" + Integer.toHexString(flags) + ", node " + nodeId + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
}
/**
 * Writes the state after the flags; the flags themselves are written by the caller.
 */
public void writeTo(DataOutput output) throws IOException {
	output.writeLong(nodeId);
	output.writeLong(localSyncInfo);
	output.writeLong(serverSyncInfo);
	output.writeInt(syncAspect);
	output.writeLong(contentId);
	output.writeLong(markerGenerationCount);
}
}
