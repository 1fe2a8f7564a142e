package com.ibm.itp.core.utils;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Counts and times the change notifications (per listener id) and the snapshots of the
 * workbench; dumpStats prints what was gathered.
 */
public class CoreStats {
	/**
	 * listener id -> long[] {calls, milliseconds, failures}
	 */
	protected static Hashtable notifyStats = new Hashtable(10);
	protected static String currentListener;
	protected static long notifyStart;
	protected static int snapshotCount;
	protected static long snapshotTime;
	protected static long snapshotStart;

/**
 * Prints the gathered figures to System.out.
 */
public static synchronized void dumpStats() {
	System.out.println("Core statistics"); //$NON-NLS-1$
	System.out.println("  snapshots: " + snapshotCount + " in " + snapshotTime + " ms"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	for (Enumeration e = notifyStats.keys(); e.hasMoreElements();) {
		String id = (String) e.nextElement();
		long[] stats = (long[]) notifyStats.get(id);
		System.out.println("  listener " + id + ": " + stats[0] + " notifications in " + stats[1] + " ms, " + stats[2] + " failed"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}
}
public static synchronized void endNotify() {
	if (currentListener == null)
		return;
	long[] stats = statsFor(currentListener);
	stats[0]++;
	stats[1] += System.currentTimeMillis() - notifyStart;
	currentListener = null;
}
public static synchronized void endSnapshot() {
	snapshotCount++;
	snapshotTime += System.currentTimeMillis() - snapshotStart;
}
/**
 * Counts a failure of the listener being notified.
 */
public static synchronized void notifyException(Exception e) {
	if (currentListener != null)
		statsFor(currentListener)[2]++;
}
public static synchronized void startNotify(String listenerId) {
	currentListener = listenerId;
	notifyStart = System.currentTimeMillis();
}
public static synchronized void startSnapshot() {
	snapshotStart = System.currentTimeMillis();
}
private static long[] statsFor(String id) {
	long[] stats = (long[]) notifyStats.get(id);
	if (stats == null) {
		stats = new long[3];
		notifyStats.put(id, stats);
	}
	return stats;
}
}
