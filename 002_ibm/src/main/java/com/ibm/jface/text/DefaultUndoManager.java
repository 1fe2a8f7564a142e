package com.ibm.jface.text;

import com.ibm.swt.widgets.TextEditor;

import java.util.Vector;

/**
 * Default implementation of <code>IUndoManager</code>.
 * Keeps the last changes of the connected text part's widget, at most the undo level given
 * at creation, and undoes or redoes them on the widget. The changes hold widget offsets and
 * widget text, as the part's text events do; the widget's verify and modify events carry an
 * undo or redo into the part's document like a typed change.
 */
public class DefaultUndoManager implements IUndoManager, ITextListener {

	/**
	 * One change: at fStart, fReplaced was replaced by fText.
	 */
	protected static class Change {
		/** The widget offset of the change */
		public int fStart;
		/** The inserted text */
		public String fText;
		/** The replaced text */
		public String fReplaced;

		public Change(int start, String text, String replaced) {
			fStart= start;
			fText= text;
			fReplaced= replaced;
		}
	}

	/** The maximal number of changes kept */
	protected int fUndoLevel;
	/** The connected text part */
	protected TextPart fTextPart;
	/** The changes that can be undone, the latest last */
	protected Vector fUndoStack= new Vector();
	/** The undone changes that can be redone, the latest undone last */
	protected Vector fRedoStack= new Vector();
	/** Set while this manager changes the widget itself */
	protected boolean fApplying= false;

	/**
	 * Creates an undo manager keeping at most the given number of changes.
	 *
	 * @param undoLevel the maximal number of changes that can be undone
	 */
	public DefaultUndoManager(int undoLevel) {
		fUndoLevel= undoLevel;
	}

	/**
	 * @see IUndoManager#connect(TextPart)
	 */
	public void connect(TextPart textPart) {
		if (fTextPart != null && fTextPart != textPart)
			fTextPart.removeTextListener(this);
		fTextPart= textPart;
		if (fTextPart != null)
			fTextPart.addTextListener(this);
	}

	/**
	 * @see IUndoManager#disconnect()
	 */
	public void disconnect() {
		if (fTextPart != null) {
			fTextPart.removeTextListener(this);
			fTextPart= null;
		}
		reset();
	}

	/**
	 * @see IUndoManager#redo()
	 */
	public void redo() {
		if (redoable()) {
			Change c= (Change) fRedoStack.lastElement();
			if (apply(c.fStart, c.fStart + c.fReplaced.length(), c.fText)) {
				fRedoStack.removeElementAt(fRedoStack.size() - 1);
				fUndoStack.addElement(c);
			}
		}
	}

	/**
	 * @see IUndoManager#redoable()
	 */
	public boolean redoable() {
		return fRedoStack.size() > 0;
	}

	/**
	 * @see IUndoManager#reset()
	 */
	public void reset() {
		fUndoStack.removeAllElements();
		fRedoStack.removeAllElements();
	}

	/**
	 * Records the change described by the event. A new change drops the changes that could be redone.
	 *
	 * @see ITextListener#textChanged(TextEvent)
	 */
	public void textChanged(TextEvent e) {
		if (fApplying)
			return;

		String text= e.getInsertion() == null ? "" : e.getInsertion();
		// An insertion replaces nothing: the replaced text is only read for a non-empty range.
		String replaced= (e.getStart() == e.getEnd() || e.getReplacedText() == null) ? "" : e.getReplacedText();
		if (text.length() == 0 && replaced.length() == 0)
			return;

		fRedoStack.removeAllElements();
		fUndoStack.addElement(new Change(Math.min(e.getStart(), e.getEnd()), text, replaced));
		while (fUndoStack.size() > Math.max(fUndoLevel, 0))
			fUndoStack.removeElementAt(0);
	}

	/**
	 * @see IUndoManager#undo()
	 */
	public void undo() {
		if (undoable()) {
			Change c= (Change) fUndoStack.lastElement();
			if (apply(c.fStart, c.fStart + c.fText.length(), c.fReplaced)) {
				fUndoStack.removeElementAt(fUndoStack.size() - 1);
				fRedoStack.addElement(c);
			}
		}
	}

	/**
	 * @see IUndoManager#undoable()
	 */
	public boolean undoable() {
		return fUndoStack.size() > 0;
	}

	/**
	 * Replaces the widget text from start to end with the given text.
	 * Returns <code>false</code> if the part's widget is not there or not editable.
	 */
	protected boolean apply(int start, int end, String text) {
		if (fTextPart == null || !fTextPart.isControlOkToUse() || !fTextPart.isEditable())
			return false;
		TextEditor te= fTextPart.getTextEditor();
		fApplying= true;
		try {
			te.setSelection(start, end);
			te.insert(text);
		} finally {
			fApplying= false;
		}
		return true;
	}
}
