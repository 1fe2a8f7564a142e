package com.ibm.jface.text;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implementation of the text, line, position and listener bookkeeping of a document.
 * The characters live in a text store, the line structure in a line tracker that
 * subclasses provide through <code>getTracker()</code>.
 * <p>
 * A change is applied to the line tracker first (it reads the replaced text from the
 * store), then to the store; afterwards the position updaters run and the document
 * listeners are told.
 * </p>
 */
public abstract class AbstractDocument implements IDocument {

	/** The document's text store */
	protected ITextStore fStore;
	/** The document's line tracker, created by <code>getTracker()</code> */
	protected ILineTracker fTracker;
	/** The line delimiter, or <code>null</code> when it is to be determined from the text */
	protected String fLineDelimiter;
	/** The registered document listeners */
	protected Vector fDocumentListeners= new Vector();
	/** The position categories, each mapped to its vector of positions */
	protected Hashtable fPositions= new Hashtable();
	/** The position updaters */
	protected Vector fPositionUpdaters= new Vector();

	/**
	 * Creates an empty document without a text store.
	 * Subclasses must call <code>setTextStore</code>.
	 */
	protected AbstractDocument() {
	}
	/**
	 * @see IDocument#addDocumentListener(IDocumentListener)
	 */
	public void addDocumentListener(IDocumentListener listener) {
		if (!fDocumentListeners.contains(listener))
			fDocumentListeners.addElement(listener);
	}
	/**
	 * @see IDocument#addPosition(String, Position)
	 */
	public void addPosition(String category, Position position) throws BadLocationException, BadPositionCategoryException {
		if (position.offset < 0 || position.length < 0 || position.offset + position.length > getLength())
			throw new BadLocationException();
		Vector positions= getPositions(category);
		positions.insertElementAt(position, findPosition(positions, position.offset));
	}
	/**
	 * @see IDocument#addPositionCategory(String)
	 */
	public void addPositionCategory(String category) {
		if (category != null && !fPositions.containsKey(category))
			fPositions.put(category, new Vector());
	}
	/**
	 * @see IDocument#addPositionUpdater(IPositionUpdater)
	 */
	public void addPositionUpdater(IPositionUpdater updater) {
		if (!fPositionUpdaters.contains(updater))
			fPositionUpdaters.addElement(updater);
	}
	/**
	 * Throws a <code>BadLocationException</code> unless the range lies in the document.
	 */
	protected void checkRange(int offset, int length) throws BadLocationException {
		if (offset < 0 || length < 0 || offset + length > getLength())
			throw new BadLocationException();
	}
	/**
	 * @see IDocument#containsPosition(String, int, int)
	 */
	public boolean containsPosition(String category, int offset, int length) {
		Vector positions= (category == null ? null : (Vector) fPositions.get(category));
		if (positions == null)
			return false;
		for (int i= 0, size= positions.size(); i < size; i++) {
			Position p= (Position) positions.elementAt(i);
			if (p.offset == offset && p.length == length)
				return true;
		}
		return false;
	}
	/**
	 * @see IDocument#containsPositionCategory(String)
	 */
	public boolean containsPositionCategory(String category) {
		return category != null && fPositions.containsKey(category);
	}
	/**
	 * @see IDocument#createPosition(String, int, int)
	 */
	public Position createPosition(String category, int offset, int length) throws BadLocationException, BadPositionCategoryException {
		Position p= new Position(offset, length);
		addPosition(category, p);
		return p;
	}
	/**
	 * Returns the index of the first position in the given vector, which is ordered by
	 * offset, whose offset is not below the given offset; this is where a position with
	 * that offset is inserted.
	 *
	 * @see IDocument#findPosition(Vector, int)
	 */
	public int findPosition(Vector positions, int offset) {
		int low= 0;
		int high= positions.size();
		while (low < high) {
			int mid= (low + high) / 2;
			if (((Position) positions.elementAt(mid)).offset < offset)
				low= mid + 1;
			else
				high= mid;
		}
		return low;
	}
	/**
	 * Returns the position of the category whose offset is closest to the given offset,
	 * or <code>null</code> if the category has no positions.
	 *
	 * @see IDocument#findPositionNearBy(String, int)
	 */
	public Position findPositionNearBy(String category, int offset) throws BadPositionCategoryException {
		Vector positions= getPositions(category);
		Position result= null;
		int distance= Integer.MAX_VALUE;
		for (int i= 0, size= positions.size(); i < size; i++) {
			Position p= (Position) positions.elementAt(i);
			int d= Math.abs(p.offset - offset);
			if (d < distance) {
				distance= d;
				result= p;
			}
		}
		return result;
	}
	/**
	 * Tells every registered document listener about the change. The listeners are
	 * called from a copy of the list, so they may register or unregister listeners.
	 *
	 * @param event the change
	 */
	protected void fireDocumentChanged(DocumentEvent event) {
		if (fDocumentListeners.size() == 0)
			return;
		Vector v= (Vector) fDocumentListeners.clone();
		Enumeration e= v.elements();
		while (e.hasMoreElements())
			((IDocumentListener) e.nextElement()).documentChanged(event);
	}
	/**
	 * @see IDocument#getChar(int)
	 */
	public char getChar(int offset) throws BadLocationException {
		if (offset < 0 || offset >= getLength())
			throw new BadLocationException();
		return fStore.get(offset);
	}
	/**
	 * @see IDocument#getLength()
	 */
	public int getLength() {
		return fStore.getLength();
	}
	/**
	 * @see IDocument#getLineEndOffset(int)
	 */
	public int getLineEndOffset(int line) throws BadLocationException {
		return getTracker().getLineEndOffset(line);
	}
	/**
	 * @see IDocument#getLineOfOffset(int)
	 */
	public int getLineOfOffset(int offset) throws BadLocationException {
		if (offset < 0)
			throw new BadLocationException();
		return getTracker().getLineOfOffset(offset);
	}
	/**
	 * Returns the start offset of the given line, counting from 1. The empty line after
	 * a final delimiter, which <code>getLineOfOffset(getLength())</code> names, starts at
	 * the document's end.
	 *
	 * @see IDocument#getLineStartOffset(int)
	 */
	public int getLineStartOffset(int line) throws BadLocationException {
		ILineTracker tracker= getTracker();
		try {
			return tracker.getLineStartOffset(line);
		} catch (BadLocationException e) {
			if (line >= 1 && line == tracker.getLineOfOffset(getLength()))
				return getLength();
			throw e;
		}
	}
	/**
	 * @see IDocument#getPositions(String)
	 */
	public Vector getPositions(String category) throws BadPositionCategoryException {
		Vector positions= (category == null ? null : (Vector) fPositions.get(category));
		if (positions == null)
			throw new BadPositionCategoryException();
		return positions;
	}
	/**
	 * @see IDocument#getPositionUpdaters()
	 */
	public IPositionUpdater[] getPositionUpdaters() {
		IPositionUpdater[] updaters= new IPositionUpdater[fPositionUpdaters.size()];
		fPositionUpdaters.copyInto(updaters);
		return updaters;
	}
	/**
	 * @see IDocument#getText()
	 */
	public String getText() {
		return fStore.get(0, fStore.getLength());
	}
	/**
	 * @see IDocument#getText(int, int)
	 */
	public String getText(int offset, int length) throws BadLocationException {
		checkRange(offset, length);
		return fStore.get(offset, length);
	}
	/**
	 * Returns the line tracker of this document. It must track the text of the store.
	 */
	protected abstract ILineTracker getTracker();
	/**
	 * @see IDocument#insertPositionUpdater(IPositionUpdater, int)
	 */
	public void insertPositionUpdater(IPositionUpdater updater, int index) {
		if (fPositionUpdaters.contains(updater))
			return;
		index= Math.max(0, Math.min(index, fPositionUpdaters.size()));
		fPositionUpdaters.insertElementAt(updater, index);
	}
	/**
	 * @see IDocument#insertString(int, String)
	 */
	public void insertString(int offset, String text) throws BadLocationException {
		doReplace(offset, 0, text);
	}
	/**
	 * @see IDocument#remove(int, int)
	 */
	public void remove(int offset, int length) throws BadLocationException {
		doReplace(offset, length, ""); //$NON-NLS-1$
	}
	/**
	 * @see IDocument#removeDocumentListener(IDocumentListener)
	 */
	public void removeDocumentListener(IDocumentListener listener) {
		fDocumentListeners.removeElement(listener);
	}
	/**
	 * Removes the given position object (not an equal one) from the category.
	 *
	 * @see IDocument#removePosition(String, Position)
	 */
	public void removePosition(String category, Position position) throws BadPositionCategoryException {
		Vector positions= getPositions(category);
		for (int i= 0, size= positions.size(); i < size; i++) {
			if (positions.elementAt(i) == position) {
				positions.removeElementAt(i);
				return;
			}
		}
	}
	/**
	 * @see IDocument#removePositionCategory(String)
	 */
	public void removePositionCategory(String category) throws BadPositionCategoryException {
		if (!containsPositionCategory(category))
			throw new BadPositionCategoryException();
		fPositions.remove(category);
	}
	/**
	 * @see IDocument#removePositionUpdater(IPositionUpdater)
	 */
	public void removePositionUpdater(IPositionUpdater updater) {
		fPositionUpdaters.removeElement(updater);
	}
	/**
	 * @see IDocument#replace(int, int, String)
	 */
	public void replace(int offset, int length, String text) throws BadLocationException {
		doReplace(offset, length, text);
	}
	/**
	 * The change itself. insertString, remove and replace each come here directly, so a subclass
	 * that overrides all three sees one call per change.
	 */
	private void doReplace(int offset, int length, String text) throws BadLocationException {
		checkRange(offset, length);
		String s= (text == null ? "" : text); //$NON-NLS-1$
		DocumentEvent e= new DocumentEvent(this, offset, length, text);
		// the tracker reads the replaced text from the store, so it goes first
		getTracker().replace(offset, length, s);
		fStore.replace(offset, length, s);
		updatePositions(e);
		fireDocumentChanged(e);
	}
	/**
	 * Returns the offset of the next occurrence of the given string, or -1 if there is none.
	 * A forward search looks at matches starting at or after <code>startOffset</code>, a
	 * backward one at matches starting at or before it; a negative start offset makes a
	 * backward search begin at the end of the document.
	 *
	 * @see IDocument#search(int, String, boolean, boolean, boolean)
	 */
	public int search(int startOffset, String findString, boolean forwardSearch, boolean caseSensitive, boolean wholeWord) {
		if (findString == null || findString.length() == 0)
			return -1;
		String text= getText();
		String find= findString;
		if (!caseSensitive) {
			text= text.toLowerCase();
			find= find.toLowerCase();
		}
		int length= text.length();
		if (forwardSearch) {
			int pos= text.indexOf(find, Math.max(0, startOffset));
			while (pos >= 0) {
				if (!wholeWord || isWholeWord(text, pos, find.length()))
					return pos;
				pos= text.indexOf(find, pos + 1);
			}
		} else {
			int pos= text.lastIndexOf(find, (startOffset < 0 ? length : startOffset));
			while (pos >= 0) {
				if (!wholeWord || isWholeWord(text, pos, find.length()))
					return pos;
				pos= (pos == 0 ? -1 : text.lastIndexOf(find, pos - 1));
			}
		}
		return -1;
	}
	/**
	 * Returns whether the range is bounded by characters that are not part of a word.
	 */
	private static boolean isWholeWord(String text, int offset, int length) {
		int end= offset + length;
		if (offset > 0 && Character.isLetterOrDigit(text.charAt(offset - 1)))
			return false;
		if (end < text.length() && Character.isLetterOrDigit(text.charAt(end)))
			return false;
		return true;
	}
	/**
	 * Sets the line delimiter of this document. If lines are already tracked, they are
	 * tracked again with the new delimiter.
	 *
	 * @param lineDelimiter the line delimiter
	 */
	public void setLineDelimiter(String lineDelimiter) {
		fLineDelimiter= lineDelimiter;
		if (fTracker != null) {
			fTracker= null;
			getTracker().set(getText());
		}
	}
	/**
	 * @see IDocument#setText(String)
	 */
	public void setText(String text) {
		String s= (text == null ? "" : text); //$NON-NLS-1$
		DocumentEvent e= new DocumentEvent(this, 0, getLength(), s);
		// the store goes first here, so a delimiter not yet set is determined from the new text
		fStore.set(s);
		getTracker().set(s);
		updatePositions(e);
		fireDocumentChanged(e);
	}
	/**
	 * Sets the text store of this document.
	 *
	 * @param store the text store
	 */
	protected void setTextStore(ITextStore store) {
		fStore= store;
	}
	/**
	 * Runs every position updater for the given change.
	 *
	 * @param e the change
	 */
	protected void updatePositions(DocumentEvent e) {
		for (int i= 0, size= fPositionUpdaters.size(); i < size; i++) {
			IPositionUpdater u= (IPositionUpdater) fPositionUpdaters.elementAt(i);
			try {
				u.update(e);
			} catch (BadPositionCategoryException x) {
				// the updater's category has been removed: nothing to adapt
			}
		}
	}
}
