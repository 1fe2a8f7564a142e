package com.ibm.jface.text;

/**
 * The standard implementation of <code>IPositionUpdater</code>.
 */
public class DefaultPositionUpdater extends AbstractPositionUpdater {
	
	/**
	 * This is the range handed to internalAdaptToInsert and internalAdaptToRemove, and it is set
	 * just before each call.
	 */
	protected Position fPosition;
	protected int fOffset;
	protected int fLength;
	
	/**
	 * Creates the default position updater for a given category
	 */
	public DefaultPositionUpdater(String category) {
		super(category);
	}
	/**
	 * @see AbstractPositionUpdater#adaptToReplace
	 */
	protected void adaptToReplace(Position position, DocumentEvent e) {
		
		int replaceLength= (e.getText() == null ? 0 : e.getText().length());
		
		// A position covering exactly the replaced non-empty range takes the length of the new
		// text.
		if (position.offset == e.getOffset() && position.length == e.getLength() && position.length > 0) {
			position.length += replaceLength - e.getLength();
			if (position.length < 0) {
				position.offset += position.length;
				position.length= 0;
			}
		} else if (e.getLength() > replaceLength) {
			fPosition=  position;
			fOffset= e.getOffset() + replaceLength;
			fLength= e.getLength() - replaceLength;
			internalAdaptToRemove();
		} else if (e.getLength() < replaceLength){
			fPosition=  position;
			fOffset= e.getOffset() + e.getLength();
			fLength= replaceLength - e.getLength();
			internalAdaptToInsert();
		}
	}
	/**
	 * Handles the complex case of inserting text
	 */
	protected void internalAdaptToInsert() {
		
		int myStart= fPosition.offset;
		int myEnd= fPosition.offset + fPosition.length - 1;
		// End offsets are inclusive, and a zero-length position counts as its start offset.
		myEnd= Math.max(myStart, myEnd);
		
		int yourStart= fOffset;
		int yourEnd= fOffset + fLength - 1;
		yourEnd= Math.max(yourStart, yourEnd);
		
		if (myEnd < yourStart) {		// no overlap
			return;
		} else if (myStart < yourStart) {	// my portion of overlap
			fPosition.length += fLength;
		} else if (myStart >= yourStart){			// your portion of overlap
			fPosition.offset += fLength;
		}
	}
	/**
	 * Handles the complex case of removing text.
	 */
	protected void internalAdaptToRemove() {
		
		int myStart= fPosition.offset;
		int myEnd= fPosition.offset + fPosition.length - 1;
		myEnd= Math.max(myStart, myEnd);
		
		int yourStart= fOffset;
		int yourEnd= fOffset + fLength - 1;
		yourEnd= Math.max(yourStart, yourEnd);
		
		if (myEnd < yourStart) {		// no overlap
			return;
		} else if (myStart <= yourStart) {	// my portion of overlap
			if (yourEnd <= myEnd)	// yours is a complete subset
				fPosition.length -= fLength;
			else					// 0 < |X| < |Y|
				fPosition.length -= myEnd - yourStart + 1;
		} else if (yourStart < myStart) {			// your portion of overlap
			if (yourEnd < myStart)				// removed range ends before my start
				fPosition.offset -= fLength;
			else {
				fPosition.offset -= myStart - yourStart;
				fPosition.length -= yourEnd - myStart + 1;
			}
		}
		validate();
	}
	/**
	 * Validate and adapt the position in the event of complete deletion.
	 */
	protected void validate() {
		if (fPosition.offset < 0)
			fPosition.offset= 0;
		if (fPosition.length < 0)
			fPosition.length= 0;
	}
}
