package com.ibm.jface.viewer;

import com.ibm.jface.debugsupport.HackFinder;

import java.util.Enumeration;

/**
 * An implementation of itext selection for text controls.
 */

public class TextSelection implements ITextSelection {
	
	/**
	 * Shared instance returned by emptySelection. Its -1 positions and 0 lines make isEmpty answer
	 * true.
	 */
	private static final TextSelection fgEmpty= new TextSelection();
	
	protected int fStartPos;
	protected int fEndPos;
	protected int fStartLine;
	protected int fEndLine;
	protected String fText;
	
	private TextSelection() {
		fEndPos= -1;
		fStartPos= -1;
		fEndLine= 0;
		fStartLine= 0;
		fText= null;
	}
	
	/**
	 * Creates a new selection for the given text range.
	 */
	public TextSelection(int startPos, int endPos, String text, int startLine, int endLine)
	{
		fStartPos= startPos;
		fEndPos= endPos;
		fText= text;
		fStartLine= startLine;
		fEndLine= endLine;
	}
	
	/**
	 * Returns an empty selection.
	 */
	public static TextSelection emptySelection() {
		return fgEmpty;
	}
	/**
	 * @see IStructuredSelection#getElements
	 */
	public Enumeration getElements() {
		HackFinder.fixme("can be removed if ITextSelection is not longer an IStructuredSelection");
		// Always returns null.
		return null;	
	}
	
	/**
	 * @see ITextSelection#getEndLine
	 */
	public int getEndLine() {
		return fEndLine;
	}
	
	/**
	 * @see ITextSelection#getEndPosition
	 */
	public int getEndPosition() {
		return fEndPos;
	}
	
	/**
	 * @see ITextSelection#getStartLine
	 */	
	public int getStartLine() {
		return fStartLine;
	}
	
	/**
	 * @see ITextSelection#getStartPosition
	 */
	public int getStartPosition() {
		return fStartPos;
	}
	
	/**
	 * @see ITextSelection#getText
	 */
	public String getText() {
		return fText;
	}
	
	/*
	 * @see ISelection#isEmpty()
	 */
	public boolean isEmpty() {
		// Non-empty only when both positions are at least 0 and both lines are at least 1. Any
		// other combination, including the shared empty instance, counts as empty.
		if (fStartPos >= 0 && fEndPos >= 0 && fStartLine >= 1 && fEndLine >= 1) {
			return false;
		} else {
			return true;
		}
	}
}
