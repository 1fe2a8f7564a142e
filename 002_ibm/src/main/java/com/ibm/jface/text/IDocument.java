package com.ibm.jface.text;

import java.util.Vector;

/**
 * Main structure representing a document and its content. 
 */
public interface IDocument  {
	
	/**
	 * Adds a new document listener.
	 *
	 * @param listener the listener to register
	 */
	void   addDocumentListener(IDocumentListener listener);
	
	/**
	 * Adds a given position to this document. The position's offset must be a valid offset
	 * in this document.
	 *
	 * @param position the position to be added
	 * @exception BadLocationException if the position has an invalid offset inside this document
	 */
	void   addPosition(Position position) throws BadLocationException;
	
	/**
	 * Adds a given position to this document and assign it to the given category group.
	 * The position's offset must be a valid offset in this document.
	 *
	 * @param category the position's optional category 
	 * @param position the position to be added
	 * @exception BadLocationException if the position has an invalid offset inside this document
	 * @exception BadPositionCategoryException if the category is not defined
	 */
	void   addPosition(String category, Position position) throws BadLocationException, BadPositionCategoryException;
	
	/**
	 * Adds the given position category to the document's position categories. If the
	 * category already exists, nothing changes.
	 *
	 * @param category the category to be added
	 */
	void   addPositionCategory(String category);
	
	/**
	 * Adds the given position updater to the document's collection of
	 * position updaters. Does not add the updater if it is already contained.
	 *
	 * @param updater to be added
	 */
	void   addPositionUpdater(IPositionUpdater updater);
	
	/**
	 * Returns <tt>true</tt> if the given category contains a position with the given offset and length.
	 *
	 * @param category the category to check
	 * @param offset the offset of the position
	 * @param length the length of the position
	 * @return <code>true</code> if such a position exists in the category
	 */
	boolean containsPosition(String category, int offset, int length);
	
	/**
	 * Returns <tt>true</tt> if the document contains a given position category.
	 *
	 * @param category the category to be checked for existence
	 * @return <code>true</code> if the category exists in this document
	 */
	boolean containsPositionCategory(String category);
	
	/**
	 * Creates a new position of length 0 at the given offset.
	 *
	 * @param offset the offset of the position
	 * @return the newly created position
	 * @exception BadLocationException if the offset is invalid inside this document
	 */
	Position  createPosition(int offset) throws BadLocationException;
	
	/** 
	 * Creates a new position marking the given section.
	 *
	 * @param offset the offset of the range to be marked
	 * @param length the length of the range to be marked
	 * @return the newly created position
	 * @exception BadLocationException if offset and length are invalid in this document
	 */
	Position  createPosition(int offset, int length) throws BadLocationException;
	
	/**
	 * Creates a new position marking the given section and add it to the given category.
	 *
	 * @param category the position's optional category 
	 * @param offset the offset of the range to be marked
	 * @param length the length of the range to be marked
	 * @return the newly created position
	 * @exception BadLocationException if offset and length are invalid in this document
	 * @exception BadPositionCategoryException if the category does not exist
	 */
	Position  createPosition(String category, int offset, int length) throws BadLocationException, BadPositionCategoryException;
	
	/**
	 * Returns the index of the position in the given vector that corresponds to the given offset.
	 *
	 * @param positions the positions to search
	 * @param offset the offset to search for
	 * @return the index of the position found
	 */
	int   findPosition(Vector positions, int offset);
	
	/**
	 * Returns the position in the given category closest to the given offset.
	 *
	 * @param category the category in which the position is searched
	 * @param offset the offset next to which to search the position
	 * @return the position in the given category closest to the offset
	 * @exception BadPositionCategoryException if the category is not defined
	 */
	Position  findPositionNearBy(String category, int offset) throws BadPositionCategoryException;
	
	/**
	 * Returns the <tt>char</tt> at the specified offset in this document.
	 *
	 * @param offset offset the offset
	 * @return the <tt>char</tt> at the offset of this document
	 * @exception BadLocationException if the offset is invalid inside this document
	 */
	char  getChar(int offset) throws BadLocationException;
	
	/**
	 * Returns the length of this document.
	 *
	 * @return the number of characters in this document
	 */
	int   getLength();
	
	/**
	 * Returns the line delimiter with which this document is working.
	 *
	 * @return defined by subclasses
	 */
	String   getLineDelimiter();
	
	/**
	 * Returns a converter between this document's line delimiter and the given one.
	 *
	 * @param partner the target line delimiter
	 * @return the line delimiter converter
	 * @see ILineDelimiterConverter
	 */
	ILineDelimiterConverter getLineDelimiterConverterFor(String partner);
	
	/**
	 * Returns the end offset of the specified document line.
	 *
	 * @param line the line of interest
	 * @return the offset of the end offset of the given line
	 * @exception BadLocationException if the line is invalid in this document
	 */
	int   getLineEndOffset(int line) throws BadLocationException;
	
	/**
	 * Returns the line in which the specified offset lies.
	 *
	 * @param offset the offset for which to determine the line
	 * @return the line in which offset is
	 * @exception BadLocationException if the offset is invalid in this document
	 */
	int   getLineOfOffset(int offset) throws BadLocationException;
	
	/**
	 * Returns the start offset of the specified document line.
	 *
	 * @param line the line of interest
	 * @return the offset of the start of the given line
	 * @exception BadLocationException if the line is invalid in this document
	 */
	int   getLineStartOffset(int line) throws BadLocationException;
	
	/**
	 * Returns the positions of the given category.
	 *
	 * @param category the category of interest
	 * @return all positions of the given category
	 * @exception BadPositionCategoryException if the category is not defined
	 */
	Vector getPositions(String category) throws BadPositionCategoryException;
	
	/**
	 * Returns the position updaters of this document.
	 *
	 * @return the position updaters of this document
	 */
	IPositionUpdater[] getPositionUpdaters();
	
	/**
	 * Returns the complete text of this document.
	 *
	 * @return the complete document text
	 */
	String getText();
	
	/**
	 * Returns a sub string of this document.
	 *
	 * @param offset the offset of the specified range
	 * @param length the length of the specified range
	 * @return the String stored in the specified range
	 * @exception BadLocationException if offset and length are invalid in this document
	 */
	String getText(int offset, int length) throws BadLocationException;
	
	/**
	 * Inserts the given updater at the given position in the updaters list.
	 *
	 * @param updater the updater to be inserted
	 * @param index the index where to insert the updater
	 */
	void insertPositionUpdater(IPositionUpdater updater, int index);
	
	/**
	 * Inserts the given text at the given offset.
	 *
	 * @param offset the insertion offset
	 * @param text the text to insert
	 * @exception BadLocationException if the offset is invalid in this document
	 */
	void insertString(int offset, String text) throws BadLocationException;
	
	/**
	 * Removes the text range specified by <code>(offset, length)</code>.
	 *
	 * @param offset the offset of the range to remove
	 * @param length the length of the range to remove
	 * @exception BadLocationException if offset and length are invalid in this document
	 */
	void    remove(int offset, int length) throws BadLocationException;
	
	/**
	 * Removes the document listener from the list of document listeners.
	 *
	 * @param listener the listener to remove
	 */
	void    removeDocumentListener(IDocumentListener listener);

	/**
	 * Removes the given position from this document.
	 *
	 * @param position the position to remove
	 */
	void    removePosition(Position position);

	/**
	 * Removes the given position from the given category of this document.
	 *
	 * @param category the category from which to remove the position
	 * @param position the position to remove
	 * @exception BadPositionCategoryException if the category is not defined
	 */
	void    removePosition(String category, Position position) throws BadPositionCategoryException;
	
	/**
	 * Removes the given position category from the document's position category list.
	 *
	 * @param category the category to be removed
	 * @exception BadPositionCategoryException if the category is not defined
	 */
	void    removePositionCategory(String category) throws BadPositionCategoryException;
	
	/**
	 * Removes the given updater from this document's collection of
	 * position updaters. Does not remove the updater if it is not contained.
	 *
	 * @param updater to be removed
	 */
	void removePositionUpdater(IPositionUpdater updater);
	
	/**
	 * Replaces the text range specified by <code>(offset, length)</code> with the given text.
	 *
	 * @param offset the offset of the replace text specified
	 * @param length the length of the replace text specified
	 * @param text the text that replaces the deleted text segment
	 * @exception BadLocationException if offset and length are invalid in this document
	 */
	void  replace(int offset, int length, String text) throws BadLocationException;
	
	/**
	 * Finds the specified string in the document.
	 * 
	 * @param startOffset the offset of the document at which the search is supposed to start
	 * @param findString the string which is searched for
	 * @param forwardSearch the direction of the search
	 * @param caseSensitive the case sensitiviness of the search
	 * @param wholeWord  specifies if the searched is restricted to whole words
	 * @return the offset at which the next occurrence of the specified string has been found
	 */
	int search(int startOffset, String findString, boolean forwardSearch, boolean caseSensitive, boolean wholeWord);
	
	/**
	 * Sets the complete text of this document.
	 *
	 * @param text the new document text
	 */
	void setText(String text);
}
