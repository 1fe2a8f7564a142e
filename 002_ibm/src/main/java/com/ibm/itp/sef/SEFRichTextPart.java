/*
 * Mirrors an IDocument into a RichText widget, colours spans of it from styled text regions, and
 * puts text substitutions into the widget or takes them out again. Changes to the document reach
 * the widget through documentAboutToBeChanged, which runs on the display thread, and
 * internalDocumentChanged. The inner DocumentListener passes each change on to the registered
 * ITextEditorListeners, which also hear about replaced documents, substitutions and viewport
 * moves. Document offsets go through the line delimiter converter before they are used as widget
 * selections or colour spans. If a document is set before the control exists, its colour ranges
 * wait in fRanges until createControl applies them.
 */
package com.ibm.itp.sef;

import com.ibm.itp.sef.syntaxhighlighter.ISyntaxReconciler;
import com.ibm.itp.sef.syntaxhighlighter.StyledTextRegion;
import com.ibm.itp.sef.textsubstitution.ITextSubstitutionReconciler;
import com.ibm.itp.sef.textsubstitution.ITextSubstitutionRegion;
import com.ibm.itp.sef.textsubstitution.TextSubstitutionEvent;
import com.ibm.itp.sef.util.ILinkedRegion;
import com.ibm.itp.sef.util.ILinkedRegionList;
import com.ibm.itp.sef.util.RichTextUtil;
import com.ibm.itp.sef.util.SEFHackFinder;
import com.ibm.jface.debugsupport.HackFinder;
import com.ibm.jface.enhancements.IEnhancedLineDelimiterConverter;
import com.ibm.jface.text.BadLocationException;
import com.ibm.jface.text.DefaultUndoManager;
import com.ibm.jface.text.DocumentEvent;
import com.ibm.jface.text.IDocument;
import com.ibm.jface.text.IDocumentListener;
import com.ibm.jface.text.ILineDelimiterConverter;
import com.ibm.jface.text.RichTextPart;
import com.ibm.jface.text.TextEvent;
import com.ibm.swt.SWTError;
import com.ibm.swt.events.VerifyEvent;
import com.ibm.swt.graphics.Color;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Display;
import com.ibm.swt.widgets.RichText;
import com.ibm.swt.widgets.TextEditor;

import java.util.Vector;

/**
 * Registered on the document twice: as itself, to keep the widget in step, and through
 * fDocumentListener, to notify editor listeners; setDocument and primSetDocument add and remove
 * the two separately.
 */
public class SEFRichTextPart extends RichTextPart implements ITextEditor, IDocumentChangeListener {
	
	/**
	 * Set only by setTextSubstitutionReconciler, true exactly when a reconciler was given; it
	 * picks the converter branch in primSetDocument and turns on the range check in verifyText.
	 */
	protected boolean usesTextSubstitutionReconciler	= false;
	protected ITextSubstitutionReconciler fTextSubstitutionReconciler= null;
	/**
	 * Editor listeners, called in the order they were added; addTextEditorListener skips a
	 * listener that is already present.
	 */
	protected Vector fTextEditorListeners= new Vector();	

	class DocumentListener implements IDocumentListener {
		public void documentChanged(final DocumentEvent e) {
			fireDocumentChanged(e);
		}
	}
	/**
	 * Kept apart from this so that replaceSelection can detach this alone while editor listeners
	 * still hear the change.
	 */
	protected IDocumentListener fDocumentListener = new DocumentListener();
	// ranges kept until the control exists
	protected int[] fRanges;
	/**
	 * Zero until createControl has run.
	 */
	private int fTopInsetCopy;

public SEFRichTextPart() {
	super();
}
public SEFRichTextPart(int style) {
	super(style);
}
public void addTextEditorListener(ITextEditorListener listener) {
	if (!fTextEditorListeners.contains(listener)) {
		fTextEditorListeners.addElement(listener);
	}
}
/**
 * Replaces the widget span from subStart of length subLength with subText. Editable and read-only
 * flags are lifted for the replacement; afterwards editable goes back to its saved value and
 * fPermanentlyReadOnly is set from the style bit.
 */
private void addTextSubstitution(int subStart, int subLength, String subText) {	

		setSelection(subStart, subStart + subLength); 	// set selection to substitution region
		boolean editable= fEditable;			// save editable state
		boolean readOnly = (fStyle & 8) != 0;	// read-only style bit
		fEditable= true;										// force editable so we can be assured setting selection will take

		fPermanentlyReadOnly = false;
		nativeReplaceSelection(subText);				// add the substitution text to the document
		fEditable= editable;									// restore editable state
		fPermanentlyReadOnly = readOnly;
}
/**
 * The whole region from start to end is replaced by the substitution string, and then the
 * subLength characters from start get the reconciler's colour. For example, region 10..14 with
 * substitution "abcdef" replaces 4 characters, colours 10..16 and reports (10, 6). Needs
 * fTextSubstitutionReconciler to be non-null and the colour index to lie inside fColorTable.
 */
public void addTextSubstitution(ITextSubstitutionRegion newRegion) {

	if (newRegion != null) {									// If region is not empty
		int	start=	newRegion.getRegionStart();
		int	end	=	newRegion.getRegionEnd();
		int	subLength = newRegion.getSubstitutionLength();
		TextAttributes substitutionAttributes = fTextSubstitutionReconciler.getTextAttributesFor(newRegion);
		Color	subColor = fColorTable[substitutionAttributes.getColorIndex()];
		addTextSubstitution(start, (end - start), newRegion.getSubstitutionString());
		setTextSubstitutionColor(subColor, start, subLength);
		fireTextSubstitutionAdded(new TextSubstitutionEvent(this, start, subLength));
	}
}
/**
 * Turns styled regions into ColorRanges, splitting each one where it overlaps a substitution so
 * the overlap gets the reconciler's default colour. The substitution cursor is shared by all
 * styled regions and only moves forward, so both lists must be in ascending offset order for every
 * overlap to be found. Returns null for null or empty input.
 */
private RichTextPart.ColorRange[] createColorRanges(final Vector styledTextRegions) {

	if (styledTextRegions == null || styledTextRegions.isEmpty()) return null;	// no STRs
	
	// Use a Vector to collect the ColorRanges, because we don't know ahead of time how many ColorRanges we will need
	Vector cr = new Vector(styledTextRegions.size());
		 
	ILinkedRegionList substitutionRegions = null;
	if (fTextSubstitutionReconciler != null) {
		substitutionRegions = fTextSubstitutionReconciler.getTextSubstitutionRegions();
	}
	ILinkedRegion	nextSubstitution = null;
	// Stays -1 when there are no substitutions; it is then never used, because the splitting loop
	// cannot run.
	int		subColorIndex = -1;
	if (substitutionRegions != null && substitutionRegions.getRoot()!=null) {
		nextSubstitution = substitutionRegions.getRoot();
		TextAttributes subAttributes = fTextSubstitutionReconciler.getDefaultTextAttributes();
		subColorIndex = subAttributes.getColorIndex();
	}
	//
	// Create Color Ranges from Styled Text Regions
	//
	for (int i = 0; i < styledTextRegions.size(); i++) {
	
		StyledTextRegion	region = (StyledTextRegion) styledTextRegions.elementAt(i);
		int	colorIndex = region.getTextAttributes().getColorIndex();
		int	strStart = region.getStartOffset();
		// strEnd is exclusive, like the ends of every ColorRange built here.
		int strEnd = strStart + region.getLength();
	
		//
		// Iterate nested substitution regions. If strStart is contained
		// inside a substitution, start at the end of the substitution region.
		// If strEnd is contained inside a substitution, stop at the strEnd
		// of the substitution region.
		//
		while(nextSubstitution!=null && nextSubstitution.getRegionEnd() <= strStart) {	// strStart begins beyond substitution region
			// Passes over substitutions that end at or before this styled region begins.
			nextSubstitution = nextSubstitution.getNextRegion();
		}
		// Example: styled region 0..20 with colour 3 and one substitution 5..10 yields (3,0,5) and
		// (sub,5,10), moves strStart to 10, and the tail check then adds (3,10,20). With a
		// substitution 5..25 instead, it yields (3,0,5) and (sub,5,20) and stops.
		while(nextSubstitution!=null && nextSubstitution.getRegionStart() < strEnd) {		// strEnd ends within substitution region	
			int subStart = nextSubstitution.getRegionStart();
			int subEnd 	 = nextSubstitution.getRegionEnd();
			int	subcrStart = subStart;
			if (strStart < subStart) {
				cr.addElement(new ColorRange(colorIndex, strStart, subStart));	// add a ColorRange
			} else {
				subcrStart = strStart;
			}
			if (strEnd <= subEnd) {
				cr.addElement(new ColorRange(subColorIndex, subcrStart, strEnd));	// add a ColorRange
				// -1 makes the tail check below fail, so no remainder is added. The cursor is not
				// advanced before break, so a substitution that runs past this styled region is
				// checked again for the next one.
				strEnd = -1;
				break;					
			} else {
				cr.addElement(new ColorRange(subColorIndex, subcrStart, subEnd));	// add a ColorRange
				strStart = subEnd;	
			}												
			// Moves on with getNextUnnestedRegion here, unlike the getNextRegion step in the
			// skipping loop above.
			nextSubstitution = nextSubstitution.getNextUnnestedRegion();
		}
		// The comparison is >=, so a zero-length styled region outside any substitution still
		// gives an empty range.
		if (strEnd >= strStart) {
			cr.addElement(new ColorRange(colorIndex, strStart, strEnd));		// add a ColorRange			
		}
	}
	if (cr.size() < 1) return null; 	
	
	RichTextPart.ColorRange[] crArray = new RichTextPart.ColorRange[cr.size()];
	cr.copyInto(crArray);
	return crArray;
}
/**
 * Builds the widget and then sets up the undo manager, listeners and colour table before loading
 * text. The colour table must exist first, because primSetDocument passes fColorTable to
 * RichText.setText along with the ranges.
 */
protected Control createControl(Composite parent) {		
	
	SEFHackFinder.keepInSync("super.createControl(Composite)");
	int flags= fStyle;

	if (fPermanentlyReadOnly)
		flags|= 8;	// read-only style bit

	TextEditor te = createTextEditor(parent, flags);
	setControl(te);

	te.setFont(getFont(parent.getDisplay()));

	if (fTabWidth > 0)
		te.setTabs(fTabWidth);
	
	// computeTrim reports the top border as a negative y, so negating it gives the inset; a y of
	// -2 caches 2.
	fTopInsetCopy = -te.computeTrim(0, 0, 0, 0).y; 

	if (fUndoManager != null)
		fUndoManager.connect(this);
	
	initializeDebugging();

	addInitialListeners();
	
	initializeViewPortUpdate();

	initializeColorTable(parent.getDisplay());

	// With no saved ranges the text is loaded plain. Otherwise primSetDocument now finds a control
	// and applies the ranges kept from an earlier call.
	if (fRanges == null)
		nativeSetText(getConverter().toTarget(getDocument().getText()));	// CONVERTING LINE DELIMITER
	else {
		primSetDocument(getDocument(), fRanges);	// PRESERVING LINE DELIMITER
		// Cleared so that stale ranges are not applied again later.
		fRanges = null;
	}

	// Reset after the text is loaded, so the initial load leaves no undo history.
	if (fUndoManager != null)
		fUndoManager.reset();

	return te;
}
/**
 * The reconciler is handed to the new document only when substitutions are in use.
 */
protected IDocument createDocument() {
	SEFRichTextDocument d = new SEFRichTextDocument();
	d.setLineDelimiter(getLineDelimiter());
	if (usesTextSubstitutionReconciler && fTextSubstitutionReconciler != null) {
		d.setTextSubstitutionReconciler(fTextSubstitutionReconciler);
	}
	return d;
}
protected TextEditor createTextEditor(Composite parent, int style) {
	TextEditor te= super.createTextEditor(parent, style);
	te.setDoubleClick(false);
	return te;
}
/**
 * The undo record must be taken before the document changes, because it reads the text that is
 * about to be replaced; syncExec waits for the display thread to finish it.
 */
public void documentAboutToBeChanged(DocumentEvent e) {
	if (isControlOkToUse()) {
		final DocumentEvent innerEvent= e;
		getTextEditor().getDisplay().syncExec(
			new Runnable() {
				public final void run() {
					internalDocumentAboutToBeChanged(innerEvent);
				}
			}
		);
	}
}
/**
 * Each fire method walks the listener Vector by index, in the order listeners were added.
 */
private void fireDocumentAboutToBeReplaced() {
	for (int i = 0; i < fTextEditorListeners.size(); i++) {
		((ITextEditorListener)fTextEditorListeners.elementAt(i)).documentAboutToBeReplaced();
	}
}
private void fireDocumentChanged(DocumentEvent e) {
	for (int i = 0; i < fTextEditorListeners.size(); i++) {
		((ITextEditorListener)fTextEditorListeners.elementAt(i)).documentChanged(e);
	}
}
private void fireDocumentReplaced(IDocument document, String contentType) {
	for (int i = 0; i < fTextEditorListeners.size(); i++) {
		((ITextEditorListener)fTextEditorListeners.elementAt(i)).documentReplaced(document, contentType);
	}
}
private void fireTextSubstitutionAdded(final TextSubstitutionEvent e) {
	for (int i = 0; i < fTextEditorListeners.size(); i++) {
		((ITextEditorListener)fTextEditorListeners.elementAt(i)).textSubstitutionAdded(e);
	}
}
private void fireTextSubstitutionRemoved(TextSubstitutionEvent e) {
	for (int i = 0; i < fTextEditorListeners.size(); i++) {
		((ITextEditorListener)fTextEditorListeners.elementAt(i)).textSubstitutionRemoved(e);
	}
}
private void fireViewportChanged(int topIndex) {
	for (int i = 0; i < fTextEditorListeners.size(); i++) {
		((ITextEditorListener)fTextEditorListeners.elementAt(i)).viewportChanged(topIndex);
	}
}
public int getBlockingFactor() {
	return 10;
}
/**
 * Runs the superclass query on the display thread and returns the answer through a one-element
 * array, since the Runnable cannot assign a local. Gives -1 if there is no display or an SWTError
 * is caught.
 */
public int getBottomIndex() {
	final int[] result= {-1};
	Display d = getDisplay();
	if (d != null) {
		try {
			d.syncExec(
				new Runnable() {
					public final void run() {
						result[0] = superGetBottomIndex();
					}
				}
			);
		} catch (SWTError ex) {
			// widget disposed
		}
	}
	return result[0];
}
/**
 * Converts the widget offset back to a document offset only when the converter shifts positions;
 * gives -1 when the control can't be used.
 */
public int getDocumentCharacterPositionAt(int x, int y) {
	if (isControlOkToUse()) {
		int i = RichTextUtil.getCharacterFromPosition(getTextEditor(), x, y);
		ILineDelimiterConverter c = getConverter();
		if (c.modifiesPositions())
			return c.toOrigin(i);
		return i;
	}
	return -1;
}
/**
 * Gives the raw widget offset with no conversion, or -1 when the control can't be used.
 */
public int getEditorCharacterPositionAt(int x, int y) {
	if (isControlOkToUse())
		return RichTextUtil.getCharacterFromPosition(getTextEditor(), x, y);
	return -1;
}
/**
 * Rebuilds the text for the region's span from getText(). Each top-level substitution that starts
 * inside the span is replaced by its substitution string, and its region length is skipped.
 * Example: text "abcdefgh", span 1..7, one region at 3 of length 2 with substitution "X" gives
 * "bc"+"X"+"fg" = "bcXfg".
 */
private String getRestorationText(ITextSubstitutionRegion oldRegion) {
	
	int docStart = oldRegion.getRegionStart();
	int docEnd = oldRegion.getRegionEnd();
	if (docStart == docEnd) return "";

	String originalText = getText();
	// Clamps the span to the text so that substring can't run out of bounds.
	int minStart = Math.max(docStart, 0);
	int maxEnd = Math.min(docEnd, originalText.length());
	int workingPos = minStart;
	StringBuffer workingText = new StringBuffer();
			
	if (fTextSubstitutionReconciler!=null && fTextSubstitutionReconciler.getTextSubstitutionRegions() != null) {
		ILinkedRegionList regions = fTextSubstitutionReconciler.getTextSubstitutionRegions();
		for (ITextSubstitutionRegion nextRegion = (ITextSubstitutionRegion)regions.getRoot(); nextRegion!=null;
										 nextRegion = (ITextSubstitutionRegion)nextRegion.getNextUnnestedRegion()) {
			int	nextRegionStart = nextRegion.getRegionStart();
			// Regions that start before workingPos, either before the span or inside a region
			// already handled, are passed over.
			if (nextRegionStart >= workingPos) {
				// A region starting exactly at maxEnd lies after the span.
				if (nextRegionStart >= maxEnd) break;
				String subString = nextRegion.getSubstitutionString();
				if (nextRegionStart > workingPos) 
					workingText.append (originalText.substring(workingPos, nextRegionStart));
				workingText.append(subString);							// add substitution text
				// Moves past the region's full length in the text, not the length of its
				// substitution.
				workingPos = nextRegionStart + nextRegion.getRegionLength();
			}
		}										
	}
	if (workingPos < maxEnd)
		workingText.append(originalText.substring(workingPos, maxEnd));	// add trailing text

	return workingText.toString();
}
/**
 * Throws StringIndexOutOfBoundsException if pos and len reach outside the text.
 */
public String getText(int pos, int len) {
	return getText().substring(pos, pos + len);
}
public int getTextLength() {
	return getText().length();
}
/**
 * Same display-thread pattern as getBottomIndex, with -1 on failure.
 */
public int getTopIndex() {
	final int[] result= {-1};
	Display d = getDisplay();
	if (d != null) {
		try {
			d.syncExec(
				new Runnable() {
					public final void run() {
						result[0] = superGetTopIndex();
					}
				}
			);
		} catch (SWTError ex) {
			// widget disposed
		}
	}
	return result[0];
}
/**
 * Returns the inset cached by createControl, not a fresh value from the widget.
 */
public int getTopInset() {
	SEFHackFinder.keepInSync("super.getTopInset()");
	return fTopInsetCopy;
}
/**
 * Takes the end of the line just before the bottom index. If that lookup throws, it falls back to
 * the last character offset.
 */
public int getVisibleTextEndOffset() {
	try {
		return getDocument().getLineEndOffset(getBottomIndex() - 1);
	} catch (BadLocationException e) {
		// assuming the bottom line is the last line
		return getDocument().getLength() - 1;
	}
}
/**
 * Takes the start of the line after the top index, or -1 if the lookup throws.
 */
public int getVisibleTextStartOffset() {
	try {
		return getDocument().getLineStartOffset(getTopIndex() + 1);
	} catch (BadLocationException e) {
		return -1;
	}
}
/**
 * Slot i holds system colour i, so a colour index in TextAttributes or in a ranges triple must be
 * a system colour constant in that span.
 */
private void initializeColorTable(Display d) {
	// system colors 0 to 27
	int lastIndex= 27;
	Color[] colors= new Color[lastIndex + 1];
	for (int i= 0; i <= lastIndex; i++)
		colors[i]= d.getSystemColor(i);		
	setColorTable(colors);
}
protected void internalDocumentAboutToBeChanged(DocumentEvent e) {
	// Events from any document other than the current one are ignored.
	if (e.getDocument() == fDocument) {
		if (fTraceDocumentSharing)
			traceDocumentSharing("TextPart.internalDocumentAboutToBeChanged", e.getOffset(), e.getLength(), e.getText());
		// Only a DefaultUndoManager gets a detailed record. Any other manager, or a failed text
		// lookup, clears the undo history instead.
		if (fUndoManager != null) {
		
			if (fUndoManager instanceof DefaultUndoManager) {
				try {
					String replacement = e.getText() == null ? "" : e.getText();
					
					// PRESERVING LINE DELIMITER
					int start = getConverter().toTarget(e.getOffset());
					int end = getConverter().toTarget(e.getOffset() + e.getLength());
					// Both the new and the old text are converted to widget form, so undo works in
					// the same coordinates as the widget.
					TextEvent ue = new TextEvent(start, end, getConverter().toTarget(replacement), getConverter().toTarget(fDocument.getText(e.getOffset(), e.getLength())));
					((DefaultUndoManager) fUndoManager).textChanged(ue);
				} catch (BadLocationException ex) {
					fUndoManager.reset();
				}
			} else
				fUndoManager.reset();
		}
	}
}
/**
 * The widget is updated either by a full resync or by selecting the changed span and replacing it.
 * Redraw is off and the top line is restored, so the view does not scroll during the edit.
 */
protected void internalDocumentChanged(DocumentEvent e) {
	if (e.getDocument() == fDocument) {
		if (fTraceDocumentSharing)
			traceDocumentSharing("TextPart.internalDocumentChanged", e.getOffset(), e.getLength(), e.getText());
		// Captured before the edit, which may scroll the widget.
		int top= getTopIndex();
		setRedraw(false);
		if (mustResyncOnModelChange(e))
			resyncOnModelChange(e);
		else {
			setSelection(e.getOffset(), e.getOffset() + e.getLength());
			fIgnoreAutoIndent = true;

			// PRESERVING LINE DELIMITER
			nativeReplaceSelection(getConverter().toTarget(e.getText()));
		}
		setTopIndex(top);
		setRedraw(true);
	}
}
/**
 * Loads the text and its colour ranges in one setText call. Modify listening is off during the
 * call, and the editable and read-only flags are lifted and then restored to their saved values.
 * The shadow copy is updated only when verify/modify checking is on.
 */
protected void nativeSetText(String text, int[] ranges) {
	SEFHackFinder.keepInSync("super.nativeSetText(String)");
	if (isControlOkToUse()) {

		if (fTraceVerifyModify)
			System.out.println("TextPart.nativeSetText: " + (++fgSequence));
		if (fWidgetTextConverter != null)
			text = fWidgetTextConverter.convertToWidgetText(text);

		boolean editable = fEditable;
		boolean readOnly = fPermanentlyReadOnly;
		fEditable = true;

		fPermanentlyReadOnly = false;

		listenToModify(false);
			((RichText) getTextEditor()).setText(text, fColorTable, ranges);
			
		listenToModify(true);

		fEditable = editable;
		fPermanentlyReadOnly = readOnly;

		if (fCheckVerifyModify)
			fShadow.setText(text);
	}
}
/**
 * Moves this and fDocumentListener from the old document to the new one. With no control yet, it
 * only stores the ranges for createControl. Otherwise it converts the text and the range offsets
 * in place to widget coordinates, loads them and keeps the top line. ranges must be non-null
 * whenever the converter shifts positions.
 */
private void primSetDocument(IDocument document, int[] ranges) {
	SEFHackFinder.keepInSync("super.setDocument(Document)");
	if (fDocument != null) {
		fDocument.removeDocumentListener(fDocumentListener);
		fDocument.removeDocumentListener(this);
	}
	fDocument = document;
	TextEditor te = getTextEditor();
	if (te == null) {

		fRanges = ranges;
		return;
	}
	int top = getTopIndex();
	reset();
	String text= "";
	if (fDocument != null) text = fDocument.getText();	// need this for later
	
	HackFinder.fixme();
	// The enhanced converter maps all starts and ends in one batch: 2 triples (6 ints) pack into 4
	// positions, and the results are written back in the same order.
	if (usesTextSubstitutionReconciler) {

		// convert the line delimiters and the range positions
		IEnhancedLineDelimiterConverter c = (IEnhancedLineDelimiterConverter) getConverter();
				text = c.toTarget(text);
				if (c.modifiesPositions()) {
					int[] inPositions = new int[ranges.length * 2 / 3];
					int j = 0;
					for (int i = 0; i < ranges.length; i += 3) {
						inPositions[j++] = ranges[i + 1]; // start
						inPositions[j++] = ranges[i + 2]; // end
					}
					int[] outPositions = c.toTarget(inPositions);
					j=0;
					for (int i = 0; i < ranges.length; i += 3) {
						ranges[i + 1] = outPositions[j++]; // start
						ranges[i + 2] = outPositions[j++]; // end
					}
				}
	} else {
	// convert the line delimiters and the range positions
	ILineDelimiterConverter c = getConverter();
		text = c.toTarget(text);
		if (c.modifiesPositions()) {
			for (int i = 0; i < ranges.length; i += 3) {
				int range1 = ranges[i + 1];
				int range2 = ranges[i + 2];
					ranges[i + 1] = c.toTarget(ranges[i+1]); // start
				// An empty range takes its end from the converted start, so it stays empty.
				if (range2 == range1)
					ranges[i + 2] = ranges[i + 1]; // end
				else {
					ranges[i + 2] = c.toTarget(ranges[i+2]); // end
				}
			}
		}
	}
	nativeSetText(text, ranges);
	setTopIndex(top);
	if (fDocument != null) {
		fDocument.addDocumentListener(this);
		fDocument.addDocumentListener(fDocumentListener);
	}

}
/**
 * Builds the triples colour, start, exclusive end; a region at 4 of length 3 with colour 2 gives
 * {2, 4, 7}.
 */
private void primSetDocument(IDocument newDocument, Vector styledTextRegions) {

	int[] ranges = new int[styledTextRegions.size() * 3];	
	for (int	i = 0; i<styledTextRegions.size(); i++) {
		int rangeIndex = i * 3;
		StyledTextRegion region = (StyledTextRegion) styledTextRegions.elementAt(i);
		ranges[rangeIndex]		= 	region.getTextAttributes().getColorIndex();
		ranges[rangeIndex + 1] 	= 	region.getStartOffset();
		ranges[rangeIndex + 2] 	= 	region.getStartOffset() + region.getLength();
	}

	primSetDocument(newDocument, ranges);
}
/**
 * Reloads the widget from getText() and reports the whole span, 0 to its length, as removed.
 */
public void removeAllTextSubstitutions() {
	String text = getText();
	setText(text);
	fireTextSubstitutionRemoved(new TextSubstitutionEvent(this, 0, text.length()));
}
public void removeTextEditorListener(ITextEditorListener listener) {
	fTextEditorListeners.removeElement(listener);
}
/**
 * Only the start is converted. subLength is used as it is, since it measures the substitution text
 * already in the widget. The replacement text is converted to widget line delimiters.
 */
private void removeTextSubstitution(int subStart, int subLength, String replacementText) {
	
	int cStart = getConverter().toTarget(subStart);
	nativeSetSelection(cStart, cStart + subLength);		// set selection to substitution region
	boolean editable= fEditable;				// save editable state
	boolean readOnly = (fStyle & 8) != 0;	// read-only style bit
	fEditable= true;							// force editable so we can be assured setting selection will take
										 	// place
	fPermanentlyReadOnly = false;

		String cText = getConverter().toTarget(replacementText);
			nativeReplaceSelection(cText);					// add the replacement text
		
	fEditable= editable;			 					 	// restore editable state
	fPermanentlyReadOnly = readOnly;
}
/**
 * Clears the substitution colour first, then puts the restored text in place of the substitution.
 * The event reports the region's own extent, end minus start, not the substitution length.
 */
public void removeTextSubstitution(ITextSubstitutionRegion oldRegion) {

	if (oldRegion != null) {									// If region is not empty
		int	start=	oldRegion.getRegionStart();
		int	end	=	oldRegion.getRegionEnd();
		
		int	subLength  = oldRegion.getSubstitutionLength();
		
		setTextSubstitutionColor(null, start, subLength);	// remove substitution color	
		
		removeTextSubstitution( start, subLength, getRestorationText(oldRegion));

		fireTextSubstitutionRemoved(new TextSubstitutionEvent(this, start, end - start));	
	}
}
/**
 * Does nothing when the part is not editable. The undo record is taken first. This is detached
 * while the document is edited, so internalDocumentChanged does not apply the same change to the
 * widget again. fDocumentListener stays attached, so editor listeners still get documentChanged.
 * The widget selection is then replaced directly.
 */
public void replaceSelection(String text) {
	
	if (!isEditable())
		return;

	try {
		Point selection= getSelection();
		IDocument d = getDocument();
		if (fUndoManager != null) {
		
			if (fUndoManager instanceof DefaultUndoManager) {
				String replacement = text == null ? "" : text;

				// PRESERVING LINE DELIMITER
				int start = getConverter().toTarget(selection.x);
				int end = getConverter().toTarget(selection.y);
				TextEvent ue = new TextEvent(start, end, getConverter().toTarget(replacement), 
																getConverter().toTarget(d.getText(selection.x, selection.y - selection.x)));

				((DefaultUndoManager) fUndoManager).textChanged(ue);
			} else
				fUndoManager.reset();
		}
		d.removeDocumentListener(this);
		d.replace(selection.x, selection.y - selection.x, text);
		d.addDocumentListener(this);
		nativeReplaceSelection(getConverter().toTarget(text));
	} catch (BadLocationException e) {
		System.out.println("TextPart.replaceSelection: BadLocationException");
	}
}
/**
 * Reloads the whole text without colour ranges and brackets the reload with replace events that
 * carry a null content type.
 */
protected void resyncOnModelChange(DocumentEvent e) {
	fireDocumentAboutToBeReplaced();
	
	// PRESERVING LINE DELIMITER
	nativeSetText(getConverter().toTarget(fDocument.getText()));
	
	fireDocumentReplaced(fDocument, null);
}
public void selectAll() {
	nativeSelectAll();
}
/**
 * fDocumentListener is moved around super.setDocument, and replace events fire only for non-null
 * documents.
 */
public void setDocument(IDocument document) {
	if (fDocument != null) {
		fireDocumentAboutToBeReplaced();
		fDocument.removeDocumentListener(fDocumentListener);
	}
	super.setDocument(document);
	if (fDocument != null) {
		fDocument.addDocumentListener(fDocumentListener);
		fireDocumentReplaced(fDocument, null);
	}
}
/**
 * With a reconciler and a document, the prehighlight colours are loaded together with the text
 * through primSetDocument. After that, fDocument is the new document, so the check before
 * fireDocumentReplaced passes.
 */
public void setDocument(IDocument document, ISyntaxReconciler syntaxReconciler, String contentType) {

	if (syntaxReconciler == null||document==null) {
		setDocument(document);
	} else {
		if (fDocument != null)
			fireDocumentAboutToBeReplaced();
		primSetDocument(document, syntaxReconciler.getPrehighlightStyledTextRegions(document, contentType));
		if (fDocument != null)
			fireDocumentReplaced(document, contentType);
	}
}
/**
 * Colours pos to pos+len with the table colour for the attributes' index.
 */
public void setTextAttributes(int pos, int len, TextAttributes attributes) {
	Color	c= fColorTable[attributes.getColorIndex()];
	setTextColor(c, pos, pos + len);
}
/**
 * The default span is coloured first and the region ranges go on top of it. A null default falls
 * back to the Vector-only form.
 */
public void setTextAttributes(StyledTextRegion defaultSTR, Vector styledTextRegions) {

	if (defaultSTR == null) {
		setTextAttributes(styledTextRegions);
	} else {

		if (styledTextRegions==null||styledTextRegions.isEmpty()) {
			setTextAttributes(defaultSTR.getStartOffset(), defaultSTR.getLength(), defaultSTR.getTextAttributes());
		} else {
			ColorRange	defaultRange = new ColorRange(defaultSTR.getTextAttributes().getColorIndex(), defaultSTR.getStartOffset(), defaultSTR.getStartOffset() + defaultSTR.getLength());
			ColorRange[] crArray = createColorRanges(styledTextRegions);
			setTextColor (defaultRange, crArray);
		}
	}
}
/**
 * Nothing is coloured when createColorRanges finds no ranges.
 */
public void setTextAttributes(Vector styledTextRegions) {
	RichTextPart.ColorRange[] crArray;
	crArray = createColorRanges(styledTextRegions);
	if (crArray != null) setTextColor(crArray);
}
public void setTextColor(RichTextPart.ColorRange[] ranges, boolean noRedraw) {
		
	setTextColor(null, ranges, noRedraw);
}
private void setTextColor(RichTextPart.ColorRange defaultRange, RichTextPart.ColorRange[] ranges) {
	
	setTextColor(defaultRange, ranges, false);
}
/**
 * Colours each span by selecting it and setting its foreground. The default range goes first so
 * later ranges override it. The selection and top line are saved and restored around this, with
 * modify listening off. Returns early when there is nothing to apply or no colour table.
 */
private void setTextColor(RichTextPart.ColorRange defaultRange, RichTextPart.ColorRange[] ranges, boolean noRedraw) {
HackFinder.fixme();
	if (defaultRange==null && (ranges==null || ranges.length < 1)) return;
	
	RichTextPart.ColorRange[] crArray = ranges!=null? ranges: new RichTextPart.ColorRange[0];
	
	SEFHackFinder.keepInSync("super.setTextColor(ColorRange[], boolean)");
	if (fColorTable == null)
		return;
	if (isControlOkToUse()) {
		if (fTraceVerifyModify)
			System.out.println("RichTextWidget.setTextColor(ColorRange[]): " + (++fgSequence));

		RichText richText = (RichText) getTextEditor();

		listenToModify(false);
		
		if (noRedraw)
			richText.setRedraw(false);
		int topIndex= richText.getTopIndex();
		Point selection= richText.getSelection();
		richText.setSelectionVisible(false);

		IEnhancedLineDelimiterConverter c = (IEnhancedLineDelimiterConverter) getConverter();
		if (c.modifiesPositions()) {
			int size = crArray.length;
			int j=0;
			// The default range becomes two sentinel pairs, {start,-1} first and {-1,end} last, so
			// everything goes through one toTarget call. With 2 ranges the array is
			// [ds,-1],[s1,e1],[s2,e2],[-1,de]. The outputs are read back from [0][0] and
			// [size-1][1].
			if (defaultRange!=null) size +=2;		// Add sentinel range for default text attributes
			int[][] inPositions = new int[size][2];
			if (defaultRange!=null) {
				inPositions[0][0] = defaultRange.fStart;
				inPositions[0][1] = -1;
				
				inPositions[size - 1][0] = -1;
				inPositions[size - 1][1] = defaultRange.fEnd;		
				j=1;
			}
			for (int i = 0; i < crArray.length; i ++) {
				inPositions[j][0] = crArray[i].fStart;
				inPositions[j][1] = crArray[i].fEnd;
				j++;
			}
			int[][] outPositions = c.toTarget(inPositions);
			
			if (defaultRange!=null) {
				richText.setSelection(outPositions[0][0], outPositions[size - 1][1]);
				richText.setSelectionForeground(fColorTable[defaultRange.fIndexOfColor]);
				j=1;
			}	else j=0;
			
			for (int i = 0; i < crArray.length; i ++) {
				int start = outPositions[j][0]; // start
				int end = outPositions[j][1];
				j++;
				richText.setSelection(start, end);
				richText.setSelectionForeground(fColorTable[crArray[i].fIndexOfColor]);	
			}						
			
		} else {		// NON-ENHANCED

			if (defaultRange!=null) {
				richText.setSelection(defaultRange.fStart, defaultRange.fEnd);
				richText.setSelectionForeground(fColorTable[defaultRange.fIndexOfColor]);
			}
			for (int i= 0; i < crArray.length; i++) {
				ColorRange r= crArray[i];
				richText.setSelection(r.fStart, r.fEnd);
				richText.setSelectionForeground(fColorTable[crArray[i].fIndexOfColor]);	
			}
		}


		// Puts back the selection saved before colouring; without this, the user's selection would
		// be left on the last coloured span.
		richText.setSelection(selection);
		richText.setSelectionVisible(true);
		richText.setTopIndex(topIndex);
		if (noRedraw)
			richText.setRedraw(true);
		richText.update();

		listenToModify(true);
	}
}
/**
 * Only start is converted, because length measures substitution text already in the widget.
 * removeTextSubstitution passes a null colour here. Unlike setTextColor, redraw is always switched
 * off and on.
 */
private void setTextSubstitutionColor(Color color, int start, int length) {
	SEFHackFinder.keepInSync("super.setTextColor(Color,start,end)");
	if (isControlOkToUse()) {
		if (fTraceVerifyModify)
			System.out.println("RichTextWidget.setTextColor: " + (++fgSequence));

		RichText richText= (RichText) getTextEditor();

		listenToModify(false);
		richText.setRedraw(false);

		int topIndex= richText.getTopIndex();
		Point selection= richText.getSelection();
		richText.setSelectionVisible(false);

		// PRESERVING LINE DELIMITER
		ILineDelimiterConverter c= getConverter();
		int	targetStart = c.toTarget(start);
		int	targetEnd = targetStart + length;
		richText.setSelection(targetStart, targetEnd);

		richText.setSelectionForeground(color);

		richText.setSelection(selection);
		richText.setSelectionVisible(true);
		richText.setTopIndex(topIndex);

		richText.setRedraw(true);
		richText.update();

		listenToModify(true);
	}
}
/**
 * Sets the flag from whether the reconciler is null and clears fConverter.
 */
public void setTextSubstitutionReconciler(ITextSubstitutionReconciler 
											substitutionReconciler)
{
	usesTextSubstitutionReconciler = (substitutionReconciler != null);
	fTextSubstitutionReconciler = substitutionReconciler;
	fConverter = null;
}
/**
 * Called only from the display-thread Runnable in getBottomIndex.
 */
private int superGetBottomIndex() {
	SEFHackFinder.fixSEF();
	return super.getBottomIndex();
}
/**
 * Called only from the display-thread Runnable in getTopIndex.
 */
private int superGetTopIndex() {
	SEFHackFinder.fixSEF();
	return super.getTopIndex();
}
/**
 * The superclass handles its viewport listeners first, then editor listeners get the same origin.
 */
protected void updateViewportListeners(int origin) {
	super.updateViewportListeners(origin);
	fireViewportChanged(origin);
}
/**
 * When substitutions are in use, an edit whose widget range fails verifyTextRange is cancelled
 * before the superclass sees it. Throws ClassCastException if the converter is not a
 * SEFLineDelimiterConverter.
 */
public void verifyText(VerifyEvent e) {
	if (usesTextSubstitutionReconciler) {
		SEFLineDelimiterConverter converter = (SEFLineDelimiterConverter) getConverter();
		if (!converter.verifyTextRange(e.start, e.end)) {
			e.doit = false;
			return;
		}
	}
	super.verifyText(e);
}
}
