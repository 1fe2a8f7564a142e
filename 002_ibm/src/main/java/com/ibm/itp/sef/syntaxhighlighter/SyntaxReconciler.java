package com.ibm.itp.sef.syntaxhighlighter;

import com.ibm.itp.sef.BackgroundReconciler;
import com.ibm.itp.sef.IDocumentView;
import com.ibm.itp.sef.ITextEditor;
import com.ibm.itp.sef.TextAttributes;
import com.ibm.itp.sef.textsubstitution.TextSubstitutionEvent;
import com.ibm.itp.sef.util.ILinkedRegion;
import com.ibm.itp.sef.util.LinkedRegionList;
import com.ibm.itp.sef.util.SEFHackFinder;
import com.ibm.jface.text.DocumentEvent;
import com.ibm.jface.text.IDocument;
import com.ibm.swt.SWTError;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.widgets.Display;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A SyntaxReconciler provides an implementation of the BackgroundReconciler class
 * that configures an associated text editor with styled text regions providing
 * text styling and highlighting (syntax coloring) for the contents of the text editor.
 */

public class SyntaxReconciler extends BackgroundReconciler implements ISyntaxReconciler {
        // 
        // Private data members
        //
        
        // Denotes whether the visible text needs to be processed again.  Set whenever
        // the document or the viewport changes, including while a pass is in progress,
        // so that the dirty bit is reprocessed upon completion of the last pass.
        protected boolean fIsDirty;

        // Contains the StyledTextRegion objects collected by the highlighter
        protected Vector fRegions;
        
        // Contains the views needed to provide document information such
        // as caret position and line count.
        protected IDocumentView fDocumentView;
        // The list of valid SafeStart positions in the document
        protected SafeStartStack fSafeStartStack = new SafeStartStack();
        // The list of valid highlighted regions in the document
        protected HighlightedList fHighlightedRegions = new HighlightedList();
        // The highlighter that this reconciler is managing
        protected ISyntaxHighlighter fHighlighter = null;

    /**
     * Constructs a new SyntaxReconciler as a background reconciler thread.
       * @param inDocumentView the view of the document to reconcile
       * @param inHighlighter the ISyntaxHighlighter to manage
     */
    public SyntaxReconciler(IDocumentView inDocumentView, ISyntaxHighlighter inHighlighter) {
        // Always runs as a background thread. This is the only constructor path that passes true
        // without the caller choosing.
        this(true, inDocumentView, inHighlighter);
    }
    
    /**
     * Constructs a new SyntaxReconciler without a highlighter and without starting it.
     * @param runAsBackgroundThread true if the work to a background thread, false for foreground
     * @param inDocumentView the view of the document to reconcile
     */
	private SyntaxReconciler(boolean runAsBackgroundThread, IDocumentView inDocumentView) {
		// This constructor never calls start() and leaves fHighlighter null, so it is only
		// reachable through the public three-argument constructor.
		super(runAsBackgroundThread);
		fDocumentView = inDocumentView;
	}

	/**
     * Constructs a new SyntaxReconciler that runs in the background or in foreground
     * depending upon the value of runAsBackgroundThread
     * @param runAsBackgroundThread true to run in background, false for foreground
     * @param inDocumentView the view of the document to reconcile
     * @param inHighlighter the ISyntaxHighlighter to manage
     */

	public SyntaxReconciler(boolean runAsBackgroundThread, IDocumentView inDocumentView, ISyntaxHighlighter inHighlighter) {
		// start() comes after the highlighter is assigned, so no reconciling work can begin while
		// fHighlighter is still null.
		this(runAsBackgroundThread, inDocumentView);
		this.fHighlighter = inHighlighter;
		start();
	}
		/**
		 * Adds a styled text region to the regions currently being collected.
		 *
		 * @param str the StyledTextRegion to add
		 */
		public void addStyledTextRegion(StyledTextRegion str) {
				// fRegions is null until a pass replaces it with a fresh Vector. This callback is
				// therefore only valid while createStyledTextRegions is running inside such a
				// pass.
				fRegions.addElement(str);
		}

		/**
		 * Apply the styled text regions to the text regions of the document.
		 */
		private boolean applyRegions(Vector styledTextRegions, int start, int length, final ITextEditor editor) {
		// The block runs from the start of the first region to the end of the last one. For
		// example, a first region at 10 and a last region at 40 with length 5 give blockLength 35.
		// length must be at least 1.
		StyledTextRegion str = (StyledTextRegion)styledTextRegions.elementAt(start);
		final int blockBegin = str.getStartOffset();
		str = (StyledTextRegion)styledTextRegions.elementAt(start+length-1);
		int blockLength = str.getStartOffset() + str.getLength() - blockBegin;
		final TextAttributes defaultTextAttrs = fHighlighter.defaultTextAttributes();
		// Set up the first StyledTextRegion to be the default text attributes	
		final StyledTextRegion defaultSTR;
		// With no default attributes there is no covering region, and only the collected regions
		// are set.
		if (defaultTextAttrs == null)
		    defaultSTR = null;
		else
		    defaultSTR = new StyledTextRegion(blockBegin, blockLength, defaultTextAttrs);
		// Perform a block of text setTextAttributes calls at once
		final Vector blockedRegions = new Vector(length);
		for (int i = 0; i < length ; i++) {
	    	str = (StyledTextRegion)styledTextRegions.elementAt(start+i);
	    	// Safe starts are pushed under the lock only while no change is pending, so a rollback
	    	// is never followed by offsets from the older text.
	    	if (str.isSafeStart()) {
	    		synchronized (this) {
	    			if (!fIsDirty)
	    				fSafeStartStack.push(str.getStartOffset());
	    		}
	    	}
	    	// Regions with the default attributes are already covered by the
	    	// default region, so they are not set again.
	    	if (!str.getTextAttributes().equals(defaultTextAttrs))
	    		blockedRegions.addElement(str);
		}
		
		// A change arrived while the block was being collected. Returning false stops the caller
		// from applying any further blocks, and the dirty bit causes a new pass.
		if (isDirty())
			return false;
		
		// Setting attributes needs to run on the display thread.
		final boolean[] result = new boolean[1];
		// The Display may be gone if the application has already shut down.
		Display d = editor.getDisplay();
		if (d != null) {
			// The text editor is an SWT component, so it is accessed through syncExec().
				try {
			// syncExec blocks until run() has finished, so result[0] is settled before it is read
			// below.
			d.syncExec(new Runnable() {
						public final void run() {
							// If text is selected, set the dirty bit and start over.
							Point sel = editor.getSelection();
							if (sel.x != sel.y) {
								// A selection means the attributes are not set now; the dirty bit
								// is left set for a later pass.
								fIsDirty = true;
							}
							
							// We've been interrupted.  Leave now.
							if (isDirty())
								return;

							// Perform the actual setting of the text attributes
							if (defaultSTR != null) {
								editor.setTextAttributes(defaultSTR, blockedRegions);
							}
							else {
								editor.setTextAttributes(blockedRegions);
							}
							// Only reached when the attributes were actually set.
							result[0] = true; 
						}
					});
				}
				catch (SWTError ife) {
						// The display is shutting down; ignore.
				}
		}
		// False when there is no display, the display threw an SWTError, or the pass was
		// interrupted or deferred.
		return result[0];
	}

	/**
	 * Document is about to replaced.
	 *
	 */
	public synchronized void documentAboutToBeReplaced() {
			// Clearing the dirty bit keeps a pass from running against the outgoing text. Both
			// caches are discarded because their offsets belong to the old document.
			// documentReplaced sets the bit again afterwards.
			setDirty(false);	// suspend the dirty bit
			fSafeStartStack = new SafeStartStack();
			fHighlightedRegions = new HighlightedList();
	}

	/**
	 * Notifies the reconciler that the document has changed.
	 *
	 * @param e the DocumentEvent describing the changes in the document
	 */
	public synchronized void documentChanged(DocumentEvent e) {
			documentChangedAt(e.getOffset());
	}

	private void documentChangedAt(int startingPosition) {
		// Safe starts and highlighted ranges are rolled back to the change offset before the bit
		// is set, so the next pass rehighlights from there.
		fSafeStartStack.rollbackBefore(startingPosition);
		fHighlightedRegions.rollbackBefore(startingPosition);
		setDirty(true);
	}

	public synchronized void documentReplaced(IDocument aDocument, String contentType) {
		setDirty(true);
	}

	private String getEditorText() {
		return fDocumentView.getTextEditor().getText();
	}

	/**
	 * Computes the styled text regions for the whole document and marks
	 * the whole document as highlighted.
	 *
	 * @param aDocument the IDocument for the whole document
	 * @param contentType the string describing the content type for the whole document
	 * @return         a Vector of the StyledTextRegions for the document
	 */
	public Vector getPrehighlightStyledTextRegions(IDocument aDocument, String contentType) {
		// A fresh Vector collects the addStyledTextRegion callbacks for this call only.
		fRegions = new Vector();
			
		fHighlighter.createStyledTextRegions(this, aDocument.getText(), 0, 0, aDocument.getLength());
			
		// Push all the safe starts for the rest of this set
		StyledTextRegion str;
		for (int i = 0; i < fRegions.size(); i++) {
	    	str = (StyledTextRegion)fRegions.elementAt(i);
		    if (str.isSafeStart())
	    		fSafeStartStack.push(str.getStartOffset());
		}
			
		// Set the range as highlighted
		fHighlightedRegions.addRange(0, aDocument.getLength());

		return fRegions;
	}

	/**
	 * Determines if the visible text area is fully
	 * highlighted, and sets the dirty bit if it is not.
	 */
	private void highlightVisibleRegion() {
		int startOffset = fDocumentView.getTextEditor().getVisibleTextStartOffset();
		int endOffset = fDocumentView.getTextEditor().getVisibleTextEndOffset();
		// The visible end offset is inclusive: start 0 and end 99 give length 100.
		int length = endOffset - startOffset + 1;
		// A start of -1 means there is no visible text, so nothing is marked dirty.
		if (startOffset != -1 && !fHighlightedRegions.isRangeCovered(startOffset, length))
			setDirty(true);
	}

	/**
	 * Returns the current state of the dirty bit.
	 */
	private synchronized boolean isDirty() {
		return fIsDirty;
	}

	/**
	 * Determines if there is currently text selected in
	 * the supplied editor.
	 */
	private boolean isTextSelected(final ITextEditor editor) {
		// A one-element array lets the anonymous Runnable hand its answer back. It stays false
		// when there is no display or an SWTError is thrown.
		final boolean[] result = new boolean[1];
		Display d = editor.getDisplay();
		if (d != null) {
			// The text editor is an SWT component, so it is accessed through syncExec().
			try {
				d.syncExec(new Runnable() {
					public final void run() {
						Point sel = editor.getSelection();
						if (sel.x != sel.y)
							result[0] = true;
					}
				});		
			}
			catch (SWTError ife) {
				// The display is shutting down; ignore.
			}
		}
		return result[0];
	}

	/**
	 * Handles the repetitive work of the reconciler.
	 *
	 */
	protected void performBackgroundWork() {
		while (true) {
			boolean isDirty = false;
			
			// The bit is read and cleared under the lock. A change arriving during processing then
			// sets it again and gets another pass instead of being lost.
			synchronized(this) {
				isDirty = isDirty();
				if (isDirty)
					setDirty(false);
			}
		
			if (isDirty) {
				processDirtyBit();
			}

			// The running check comes after processing, so a pending pass still completes before
			// the loop exits.
			if (!isRunning()) break;
		
			pause(100L);
		}
	}

	/**
	 * Primitive for processing a dirty bit.  Accesses no current state from the
	 * document.
	 */
	protected void primProcessDirtyBit(String editorText, ILinkedRegion gap) {
		// Compute the new regions from the previous SafeStart to the end of the gap.
		int prevSafeStart = fSafeStartStack.getPreviousSafeStartIndex(gap.getRegionStart());
		// Highlighting restarts at the previous safe start so the highlighter sees its context.
		// For example, a safe start at 120 and a gap ending at 200 give a length of 80.
		fHighlighter.createStyledTextRegions(this, editorText, 0, prevSafeStart, gap.getRegionEnd() - prevSafeStart);
	}

	/**
	 * Processes the current state of the dirty bit in the document by analyzing
	 * the changed contents and applying the corresponding StyledTextRegions.
	 */
	protected void processDirtyBit() {
		final ITextEditor te = fDocumentView.getTextEditor();
			int visStart = te.getVisibleTextStartOffset();
		
			// No visible text, so nothing to highlight.
			if (visStart < 0)
				return;
		
			int visEnd = te.getVisibleTextEndOffset();
			// The visible end is inclusive, as in highlightVisibleRegion.
			int visLength = visEnd - visStart + 1;
					
			Vector vectors = new Vector();
			String editorText = getEditorText();
			// Only the parts of the visible range that are not yet highlighted are reprocessed.
			LinkedRegionList gaps = fHighlightedRegions.getGaps(visStart, visLength);
			for (ILinkedRegion gap = gaps.getRoot(); gap != null; gap = gap.getNextRegion()) {
					// Each gap gets its own Vector, and each Vector is applied separately by
					// updateEditor.
					fRegions = new Vector();
					
				primProcessDirtyBit(editorText, gap);
					vectors.addElement(fRegions);
			}
			
			// Apply the new regions if we have something to apply
			if (!vectors.isEmpty()) {
		
			SEFHackFinder.fixSEF();
					
			// Don't process the dirty bit if the user has text selected
			if (!isTextSelected(te)) {
				// Turn off any redraws while the regions are applied
				setRedraw(false);
				   		Enumeration e = vectors.elements();
	
				while(e.hasMoreElements()) {
					Vector vect = (Vector)e.nextElement();
					// A false return leaves the remaining gaps unapplied. Redraw is still switched
					// back on below.
					if (!updateEditor(vect, visStart, visEnd))
						break;
	   			}
				// and we're done
				setRedraw(true);
			}
			// The user has selected text.  Defer any styled text coloring until a later time.
			else
				fIsDirty = true;
				}
	}

	/**
	 * Set the dirty bit.
	 */
	private synchronized void setDirty(boolean isDirty) {
			fIsDirty = isDirty;
		// If we aren't running as a background thread and we have been notified of a change,
		// then update the editor immediately, with the bit cleared as the background loop does
		if (!runAsBackgroundThread && isRunning() && isDirty) {
			fIsDirty = false;
			processDirtyBit();
		}
	}

	/**
	 * Sets the redraw of the text editor on or off on the display thread.
	 */
	private void setRedraw(final boolean aBoolean) {
		// syncExec blocks, so the redraw state has changed before any regions are applied.
		final ITextEditor textEditor = fDocumentView.getTextEditor();
		Display d = textEditor.getDisplay();
		if (d != null)
			d.syncExec(new Runnable() {
				public final void run() {
			    	textEditor.setRedraw(aBoolean);
				}
			});
	}

	/**
	 * Notification that a source substitution element has been added.
	 *
	 * @param newSubstitution the newly added substitution
	 */
	public synchronized void textSubstitutionAdded(TextSubstitutionEvent newSubstitution) {
		// An added substitution only needs the visible area checked for unhighlighted gaps.
		highlightVisibleRegion();
	}

	/**
	 * Notification that a source substitution element has been removed.
	 *
	 * @param oldSubstitution the substitution just removed
	 */
	public synchronized void textSubstitutionRemoved(TextSubstitutionEvent oldSubstitution) {
		// We must rollback and reprocess the text objects if the substitution
		// element has a length.  Zero-length substitutions only need the
		// visible area to be reprocessed.
		if (oldSubstitution.getLength() > 0)
	    	documentChangedAt(oldSubstitution.getStartOffset());
		else
			highlightVisibleRegion();
	}

	/**
	 * Updates the text attributes for the section of text provided by the styled
	 * text regions collection.
	 *
	 * @param styledTextRegions a Vector of StyledTextRegions to use when updating the text editor
	 * @param startOffset the start of the visible range
	 * @param endOffset the end of the visible range
	 * @return true if styled text regions were applied, false otherwise
	 */
	private boolean updateEditor(Vector styledTextRegions, int startOffset, int endOffset) {
		int size = styledTextRegions.size();
		if (size > 0) {
			ITextEditor editAdapter = fDocumentView.getTextEditor();
			// Number of regions applied per block; -1 applies all of them at once.
			int blockingFactor = editAdapter.getBlockingFactor();
			int i = 0;
			// A blocking factor of -1 puts every region into a single block.
			if (blockingFactor == -1)
				blockingFactor = size;
				
			// First, skip the regions that end before the visible range
			boolean found = false;
			StyledTextRegion str;
			while (i < size && !found) {
				str = (StyledTextRegion)styledTextRegions.elementAt(i);
				// Region ends are inclusive here: start 5 with length 3 covers 5 to 7, and the
				// region is skipped when 7 is before startOffset.
				if (str.getStartOffset() + str.getLength() - 1 < startOffset) {
					i++;
				}
				else
					found = true;
			}
			// Process by the block factor until we run out of regions
			if (found) {
				boolean result = true;
				int rangeCount = 0;
				int lastStartOffset = ((StyledTextRegion)styledTextRegions.elementAt(i)).getStartOffset();
				// Some regions were laid down prior to the visible range to protect
				// their context.  Make the covered range start as early as those did
				// so that we don't have any hanging ranges outside the covered
				// regions.
				int firstCoveredRange = Math.min(lastStartOffset, startOffset);  
				while (result && i < size) {
					// The last block may be short. With 10 regions and a factor of 4, the blocks
					// hold 4, 4 and 2 regions.
					rangeCount = Math.min(blockingFactor, size - i);
					result = applyRegions(styledTextRegions, i, rangeCount, editAdapter);
					if (result) {
						StyledTextRegion lastRegion = (StyledTextRegion)styledTextRegions.elementAt(i + rangeCount - 1);
						int lastEndOffset = lastRegion.getStartOffset() + lastRegion.getLength();
						// For example, a last region at 40 with length 5 and a covered start of 10
						// give addRange(10, 35).
						fHighlightedRegions.addRange(firstCoveredRange, lastEndOffset - firstCoveredRange);
						// On a short final block, i passes size, which ends the loop.
						i += blockingFactor;
					}
					else
						return false;
				}
				// All blocks were applied; mark the rest of the visible range as highlighted.
				if (result)
					fHighlightedRegions.addRange(firstCoveredRange, endOffset - firstCoveredRange + 1);
				return result;
			}
			else {
				// No region reaches the visible range. The range is still marked highlighted, and
				// true lets the next gap proceed.
				fHighlightedRegions.addRange(startOffset, endOffset - startOffset + 1);
				return true;
			}
		}
		else {
			// An empty region list marks the visible range highlighted and lets the next gap
			// proceed.
			fHighlightedRegions.addRange(startOffset, endOffset - startOffset + 1);
			return true;
		}
	}

	/**
	 * The viewport has changed. Checks whether the visible text needs highlighting.
	 */
	public synchronized void viewportChanged(int offSet) {
		// Set the thread work to dirty
		highlightVisibleRegion();
	}
}
