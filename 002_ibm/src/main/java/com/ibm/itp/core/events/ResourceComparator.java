package com.ibm.itp.core.events;

import com.ibm.itp.core.resources.ResourceInfo;
import com.ibm.itp.core.watson.IElementComparator;

/**
 * Compares two resource infos. The result is K_NO_CHANGE (0) when every stored
 * value is the same; otherwise it is K_CHANGED (0x4) together with the F_ flags
 * that describe the difference (F_CONTENT, F_TYPE, F_REPLACED, F_OPEN, F_SYNC,
 * F_MARKERS), so a kind and its flags fit in one int.
 */
public class ResourceComparator implements IElementComparator {
	private static final ResourceComparator singleton = new ResourceComparator();

	/**
	 * Flag bits that hold the sync state: remote-dirty, local state known,
	 * server-synced, the server and local file kinds.
	 */
	protected static final int SYNC_BITS = 2 | 8 | 16 | 2048 | 4096 | 524288;

	protected ResourceComparator() {
		super();
	}

	public static ResourceComparator getComparator() {
		return singleton;
	}

	public int compare(Object o1, Object o2) {
		if (o1 == o2)
			return K_NO_CHANGE;
		// an element that appears or disappears is a change of its own
		if (o1 == null || o2 == null)
			return 0x4;
		ResourceInfo oldInfo = (ResourceInfo) o1;
		ResourceInfo newInfo = (ResourceInfo) o2;
		int result = 0;
		if (oldInfo.getNodeId() != newInfo.getNodeId())
			result |= 0x40000; // F_REPLACED
		if (oldInfo.getType() != newInfo.getType())
			result |= 0x8000; // F_TYPE
		if (oldInfo.getContentId() != newInfo.getContentId())
			result |= 0x100; // F_CONTENT
		if (oldInfo.getMarkerGenerationCount() != newInfo.getMarkerGenerationCount())
			result |= 0x20000; // F_MARKERS
		int changedFlags = oldInfo.getFlags() ^ newInfo.getFlags();
		if ((changedFlags & 4) != 0)
			result |= 0x4000; // F_OPEN
		if ((changedFlags & SYNC_BITS) != 0
			|| oldInfo.getLocalSyncInfo() != newInfo.getLocalSyncInfo()
			|| oldInfo.getServerSyncInfo() != newInfo.getServerSyncInfo()
			|| oldInfo.getSyncStatus() != newInfo.getSyncStatus()
			|| oldInfo.getSyncAspect() != newInfo.getSyncAspect())
			result |= 0x10000; // F_SYNC
		// any other flag (for example the modified bit) is still a change
		if (result != 0 || changedFlags != 0)
			result |= 0x4; // K_CHANGED
		return result;
	}
}
