package com.ibm.itp.sef.codeassist;

import com.ibm.itp.sef.IDocumentView;
import com.ibm.jface.text.BadLocationException;

import java.util.Vector;

public abstract class CodeAssistProcessor implements ICodeAssistProcessor {

	protected IDocumentView documentView;


	public CodeAssistProcessor(IDocumentView newDocumentView) {
		documentView = newDocumentView;
	}


	/**
	 * Macro completions come first, then domain-specific ones, and the popup lists them in that
	 * order. Both hooks must return non-null vectors.
	 */
	public ICodeAssistItem[] computeProposals(int documentPosition) {

		// Get the token just before the cursor
		String matchString = tokenBeforeCursor(documentPosition);

		Vector macroCompletions = findMacroCompletions(documentPosition, matchString);
		Vector otherCompletions = findDomainSpecificCompletions(documentPosition, matchString);

		// Copy all completions into a new vector
		Vector allCompletions = new Vector();
		for (int i = 0; i < macroCompletions.size(); i++) {
			allCompletions.addElement(macroCompletions.elementAt(i));	
		}
		for (int i = 0; i < otherCompletions.size(); i++) {
			allCompletions.addElement(otherCompletions.elementAt(i));
		}

		// Convert the vector into an array
		ICodeAssistItem items [] = new ICodeAssistItem[allCompletions.size()];
		allCompletions.copyInto(items);

		return items;
	}


	/**
	 * Returns an empty vector here; subclasses override it to add items.
	 */
	protected Vector findDomainSpecificCompletions(int documentPosition, String matchString) {
		Vector matches = new Vector();
		return matches;
	}


	/**
	 * Returns an empty vector here; subclasses override it to add items. If neither hook is
	 * overridden, the result is an empty array and the popup beeps.
	 */
	protected Vector findMacroCompletions(int documentPosition, String matchString) {
		Vector matches = new Vector();
		return matches;
	}


	/** 
	 * Returns the error message that explains why completion proposals could not be computed.
	 * @return the error message
	 */
	public String getErrorMessage() {
		return ""; // OK
	}


	/**
	 * Parses the document to find the token (a series of characters without whitespace) just before the cursor. The invocation
	 * offset is the position of the cursor in the source file. If the character at the previous document 
	 * offset is whitespace, then we return the empty string. Otherwise, we work our way backwards looking for
	 * a character that is whitespace. Once we find one, we return the token between that whitespace and the
	 * cursor position.
	 *
	 * @param documentPosition Position of the cursor in the source document.
	 * @return The token just before the cursor
	 */
	protected String tokenBeforeCursor(int documentPosition) {
		try {
			// Examine up to 100 characters before the cursor position
			int startPos = Math.max(0, documentPosition - 100);
			String docText = documentView.getTextEditor().getText(startPos, documentPosition - startPos);

			// Search backwards in that text looking for whitespace
			startPos = docText.length() - 1;
			for (int i = startPos; i >= 0; i--) {
				char ch = docText.charAt(i);
				if (Character.isWhitespace(ch)) {
					// Found whitespace, now return the token after the whitespace
					if (i == startPos) {
						return ""; // The last character is whitespace, so we have no token
					}
					else {
						return docText.substring(i + 1, docText.length());
					}
				}
			}
			// The entire preceding text contains no whitespace, just return that text
			return docText;
		}
		catch (BadLocationException exc) {
			// On a bad position the stack trace is printed and the empty token is returned.
			exc.printStackTrace();
		}
		return "";
	}


}
