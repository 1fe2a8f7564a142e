package com.ibm.jface.text;

/**
 * Records the changes made in a text part and undoes and redoes them.
 */
public interface IUndoManager {

	/**
	 * Connects this undo manager to the given text part.
	 */
	void connect(TextPart part);

	/**
	 * Disconnects this undo manager from its text part.
	 */
	void disconnect();

	/**
	 * Redoes the last undone change.
	 */
	void redo();

	/**
	 * Returns whether there is an undone change to redo.
	 */
	boolean redoable();

	/**
	 * Forgets every recorded change.
	 */
	void reset();

	/**
	 * Undoes the last change.
	 */
	void undo();

	/**
	 * Returns whether there is a change to undo.
	 */
	boolean undoable();
}
