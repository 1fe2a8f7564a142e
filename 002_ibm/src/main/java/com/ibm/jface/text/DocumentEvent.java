package com.ibm.jface.text;

/**
 * Describes a change of a document: the range <code>(offset, length)</code> of the
 * document was replaced by <code>text</code>.
 */
public class DocumentEvent {

	/** The changed document */
	protected IDocument fDocument;
	/** The offset of the replaced range */
	protected int fOffset;
	/** The length of the replaced range */
	protected int fLength;
	/** The new text, may be <code>null</code> for a removal */
	protected String fText;

	/**
	 * Creates a document event.
	 *
	 * @param doc the changed document
	 * @param offset the offset of the replaced range
	 * @param length the length of the replaced range
	 * @param text the text replacing the range, or <code>null</code>
	 */
	public DocumentEvent(IDocument doc, int offset, int length, String text) {
		fDocument= doc;
		fOffset= offset;
		fLength= length;
		fText= text;
	}
	/**
	 * Returns the changed document.
	 */
	public IDocument getDocument() {
		return fDocument;
	}
	/**
	 * Returns the length of the replaced range.
	 */
	public int getLength() {
		return fLength;
	}
	/**
	 * Returns the offset of the replaced range.
	 */
	public int getOffset() {
		return fOffset;
	}
	/**
	 * Returns the text that replaced the range, or <code>null</code>.
	 */
	public String getText() {
		return fText;
	}
}
