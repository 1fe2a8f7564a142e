package com.ibm.itp.sef;

import com.ibm.itp.sef.util.IDelayTimer;
import com.ibm.itp.sef.util.IDelayTimerNotifier;

import java.util.Vector;

/**
 * A queue of DirtyRegions waiting to be processed by the
 * DirtyRegionReconciler.
 * <p>
 * This class is typically used by the DirtyRegionReconciler to store regions
 * that need to be reconciled...
 */
public class DirtyRegionQueue implements IDelayTimerNotifier {

	/**
	 * Regions are kept in arrival order and always taken from the head.
	 */
	protected Vector dirtyRegions = new Vector();

	protected boolean regionBeingProcessed = false;
	private IDelayTimer delayTimer = null;

	public DirtyRegionQueue() {/* nop */
	}

	public DirtyRegionQueue(IDelayTimer newDelayTimer) {

		delayTimer = newDelayTimer;
	}

	public void addDirtyRegion(DirtyRegion dr) {

		// With a timer, every add restarts or starts the countdown, and the consumer is woken by
		// the timer rather than here. Without one, the notify at the end is immediate.
		if (delayTimer != null)
			delayAddNotification();

		synchronized (dirtyRegions) {
		DirtyRegion lastDR = getLastDirtyRegion();

		boolean wasMerged = false;

		// Insertions of the same dirty region (i.e. next to each other)
		// can be merged into a single region. That's because a large
		// insertion of text will *appear* like a bunch of single character
		// insertions, all in a row located at offset of len 0.

		// The same goes for deletions.

		if (lastDR != null && lastDR.getEditType() == dr.getEditType()) {
			// Typing extends the last insert: an insert at 10 of length 3 ends at 13, so a
			// following insert at 13 merges into it.
			if (lastDR.getEditType() == DirtyRegion.EDITTYPE_INSERT) {
				// Merge regions if they are adjacent.
				if (lastDR.getRegionEnd() == dr.getRegionStart()) {
					lastDR.mergeWith(dr);

					wasMerged = true;
				}
			}
			else if (lastDR.getEditType() == DirtyRegion.EDITTYPE_REMOVE) {
				// Backspacing deletes leftward: a removal at 9 of length 1 ends at 10, where the
				// previous removal started, so the two merge.
				if (dr.getRegionEnd() == lastDR.getRegionStart()) {
					lastDR.mergeWith(dr);

					wasMerged = true;
				}
			}
		}

		if (!wasMerged)
			dirtyRegions.addElement(dr);
		}

		if (delayTimer == null)
			timeToNotify();
	}
	protected synchronized void delayAddNotification() {

		if (delayTimer != null) {
			if (delayTimer.isRunning())
				delayTimer.reset();
			else
				delayTimer.start(this);
		}
	}
	protected DirtyRegion getLastDirtyRegion() {

		if (dirtyRegions.size() == 0)
			return null;

		DirtyRegion dr = (DirtyRegion) dirtyRegions.lastElement();
		return dr;
	}
	public int getSize() {

		return dirtyRegions.size();
	}
	public boolean isRegionBeingProcessed() {

		return regionBeingProcessed;
	}
	protected void purgeQueue() {

		// This is used when a ITextEditor.setDocument is invoked, and all
		// existing document info needs to be discarded.

		synchronized (dirtyRegions) {
			dirtyRegions.removeAllElements();
			if (delayTimer != null)
				delayTimer.reset();
		}
	}
	protected DirtyRegion removeNextDirtyRegion() {
		synchronized (dirtyRegions) {

		if (dirtyRegions.size() == 0)
			return null;

		DirtyRegion dr = (DirtyRegion) dirtyRegions.elementAt(0);
		dirtyRegions.removeElementAt(0);
		return dr;
		}
	}
	public void setRegionBeingProcessed(boolean newRegionBeingProcessed) {

		regionBeingProcessed = newRegionBeingProcessed;
	}
	public synchronized void timeToNotify() {

		notifyAll();
	}
	public String toString() {

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < dirtyRegions.size(); i++) {
			sb.append(dirtyRegions.elementAt(i).toString());
			sb.append('\n');
		}

		return sb.toString();
	}
	/**
	 * Returns at once if anything is queued. Otherwise it blocks until timeToNotify or an
	 * interrupt, and may return with the queue still empty, so the caller must accept a null from
	 * removal.
	 */
	synchronized public void waitForAvailableDirtyRegions() {

		// If the queue is empty, wait for a notify, and then return.
		// After waking up the queue may still be empty.

		if (dirtyRegions.size() < 1) {
			try {
				// Wait until I'm awakened.
				wait();
			}
			catch (java.lang.InterruptedException e) {/* nop */
			}
		}
	}
}
