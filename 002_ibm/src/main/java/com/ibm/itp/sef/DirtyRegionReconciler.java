package com.ibm.itp.sef;

import com.ibm.itp.sef.textsubstitution.TextSubstitutionEvent;
import com.ibm.itp.sef.util.DelayTimer;
import com.ibm.jface.text.DocumentEvent;
import com.ibm.jface.text.IDocument;

/**
 * A DirtyRegionReconciler is the base class of all reconcilers that use a queue
 * of DirtyRegions to indicate what areas of the document were changed. A
 * typical subclass of this class will monitor when a DocumentEvent occurs on a
 * document (i.e. someone typed a key) and it will queue up a DirtyRegion on a
 * dirtyRegionQueue for later processing.
 * <p>
 * This class also implements the IDocumentListener interface, so that it can
 * add itself as a listener to the document. Only when a document change notice
 * is received does it add a dirty region to the dirty region queue. The queue
 * is optionally implemented with a DelayTimer, so that it will wait a specified
 * amount of time before notifying the background thread of the queued dirty
 * regions. This allows subclasses to optimize queue operations when large
 * amounts of regions are queued.
 */
public abstract class DirtyRegionReconciler extends BackgroundReconciler implements ITextEditorListener {

	protected DirtyRegionQueue dirtyRegionQueue;

	protected IDocumentView documentView;

	protected boolean threadRunning;

	protected DelayTimer fDelayTimer;

	public DirtyRegionReconciler(IDocumentView dv) {
		this(true, dv);
	}
	/**
	 * The flag selects background-thread mode. A positive getDelayTimerInterval gives the queue a
	 * DelayTimer; zero or less makes every add notify at once. The interval is read from this
	 * constructor, so an override runs before subclass fields are set.
	 */
	public DirtyRegionReconciler(boolean b, IDocumentView dv) {

		super(b);
		documentView = dv;

		// Create a delay timer that we can use, to delay processing of dirty
		// regions

		int interval = getDelayTimerInterval();
		if (interval > 0) {
			fDelayTimer = new DelayTimer(interval);
			setDirtyRegionQueue(new DirtyRegionQueue(fDelayTimer));
		}
		else {
			fDelayTimer = null;
			setDirtyRegionQueue(new DirtyRegionQueue());
		}
	}

	/**
	 * A replacement becomes a remove then an insert at the same offset, in that order; e.g.
	 * replacing 4 chars at 20 with "ab" queues REMOVE(20,4) then INSERT(20,2,"ab"). Their types
	 * differ, so the queue never merges the pair. Length 0 with empty text still queues a
	 * zero-length insert.
	 */
	protected void createDirtyRegion(DocumentEvent e) {

		// There are three major categories of events:

		// 1. Insertion

		if (e.getLength() == 0 && e.getText() != null) {
			getDirtyRegionQueue().addDirtyRegion(new DirtyRegion(e.getOffset(), e.getText().length(), DirtyRegion.EDITTYPE_INSERT, e.getText()));
		}

		// 2. Deletion

		else if (e.getText() == null || e.getText().length() == 0) {
			getDirtyRegionQueue().addDirtyRegion(new DirtyRegion(e.getOffset(), e.getLength(), DirtyRegion.EDITTYPE_REMOVE, null));
		}

		// 3. Selection/overstrike. This is a content replacement where each
		// selected character is removed and each inserted character is
		// inserted at the same position. If you select an area and overstrike
		// the region with a similarly sized piece of text, each selected
		// character is actually deleted and each overstriking character is
		// an insertion. So we turn this one event into a removal, followed
		// by an insertion.

		else {
			getDirtyRegionQueue().addDirtyRegion(new DirtyRegion(e.getOffset(), e.getLength(), DirtyRegion.EDITTYPE_REMOVE, null));
			getDirtyRegionQueue().addDirtyRegion(new DirtyRegion(e.getOffset(), e.getText().length(), DirtyRegion.EDITTYPE_INSERT, e.getText()));
		}
	}

	/*
	 * @see com.ibm.itp.sef.ITextEditorListener#documentAboutToBeReplaced()
	 */
	public void documentAboutToBeReplaced() {

		// Purge any dirty regions.

		getDirtyRegionQueue().purgeQueue();

		// Create an artificial event, so we can pass to the listeners the
		// changes.
		IDocument doc = documentView.getDocument();

		// An empty old document queues nothing. Otherwise the whole old content is queued as one
		// removal at offset 0, after regions queued for the old text were purged.
		if (doc.getLength() > 0) {
			DocumentEvent e = new DocumentEvent(doc, 0, doc.getLength(), null);

			createDirtyRegion(e);
		}
	}

	/**
	 * This method is called when a <i>document</i> event occurs. This does
	 * <b> not </b> occur when the user scrolls or resizes the window. It does
	 * occur when characters are added, deleted, selected etc.
	 */
	public void documentChanged(DocumentEvent e) {

		createDirtyRegion(e);
	}

	/*
	 * @see com.ibm.itp.sef.ITextEditorListener#documentReplaced(IDocument, String)
	 */
	public void documentReplaced(IDocument document, String contentType) {

		// Create an artificial event that inserts the whole new document
		// content.

		DocumentEvent e = new DocumentEvent(document, 0, 0, document.getText());

		// Length 0 with the full text routes this through the insertion branch as one INSERT at
		// offset 0.
		createDirtyRegion(e);
	}

	/**
	 * Busy-waits, waking the consumer and yielding until the queue is empty and no region is
	 * mid-processing. It returns at once when there is no thread. It throws on the background
	 * thread, which could never drain its own queue while spinning here.
	 */
	public void flushDirtyRegionQueue() throws java.lang.IllegalThreadStateException {

		// This is used when we need to get the DirtyRegionQueue to be
		// empty. So we loop watching to make sure the dirtyRegionQueue is
		// empty. If it is empty we are done. If it is not empty we notify
		// the background thread to continue emptying the queue.

		// Note that this method assumes it is called by the foreground
		// thread, NOT the background thread for this reconciler.

		if (dirtyRegionQueue == null || bThread == null)
			return ;

		if (Thread.currentThread() == bThread)
			throw new IllegalThreadStateException("flushDirtyRegionQueue must be called from the foreground thread");

		// The thread that calls this method is blocked until the dirty
		// region queue is empty.

		// while loop - Keep waking up background thread so that it
		// can empty the dirty region list.

		while (dirtyRegionQueue.getSize() > 0 || dirtyRegionQueue.isRegionBeingProcessed()) {
			// Notifying directly does not wait for any delay timer, so pending regions are
			// processed without waiting out the interval.
			dirtyRegionQueue.timeToNotify();
			Thread.currentThread().yield();
		}
	}

	protected int getDelayTimerInterval() {
		// Delay in milliseconds before queued dirty regions are processed.
		return 1000;
	}

	protected DirtyRegionQueue getDirtyRegionQueue() {
		return dirtyRegionQueue;
	}

	// Handle changes that occurred in the document.

	protected void performBackgroundWork() {

		threadRunning = true;

		DirtyRegion dr;

		// The loop ends only when stop clears threadRunning. A null from an empty queue just loops
		// back to wait again.
		while (threadRunning) {

			// Wait for some regions to reconcile ...

			getDirtyRegionQueue().waitForAvailableDirtyRegions();

			// Take a DirtyRegion off the head of the queue and process it...

			dr = removeNextDirtyRegion();

			if (dr != null) {
				// Marks a region in progress so flushDirtyRegionQueue keeps waiting until
				// processing finishes, not just until the queue empties.
				getDirtyRegionQueue().setRegionBeingProcessed(true);
				processDirtyRegion(dr);
				getDirtyRegionQueue().setRegionBeingProcessed(false);
			}
		}
	}

	protected abstract void processDirtyRegion(DirtyRegion dr);

	protected synchronized DirtyRegion removeNextDirtyRegion() {
		return getDirtyRegionQueue().removeNextDirtyRegion();
	}

	protected synchronized void setDirtyRegionQueue(DirtyRegionQueue newDirtyRegionQueue) {
		dirtyRegionQueue = newDirtyRegionQueue;
	}

	/*
	 * @see com.ibm.itp.sef.IReconciler#stop()
	 */
	synchronized public void stop() {
		// Clears the loop flag and stops the timer before the base class interrupts and drops the
		// thread, which ends its loop once the region in progress is done.
		threadRunning = false;

		if (fDelayTimer != null)
			fDelayTimer.stop();

		super.stop();
	}
	public abstract void textSubstitutionAdded(TextSubstitutionEvent tse);
	public abstract void textSubstitutionRemoved(TextSubstitutionEvent tse);
	public abstract void viewportChanged(int verticalOffset);
}
