/*
 * Moves a text viewer's caret to a line the user types. actionPerformed records the document, the
 * selection's line and the last line, then prompts with a validated input dialog, and gotoLine
 * selects the start of the chosen line. Dialog strings come from the bundle under a prompter
 * prefix. The fields set in actionPerformed feed the validator and gotoLine.
 */
package com.ibm.jface.enhancements;

import com.ibm.jface.parts.IInputValidator;
import com.ibm.jface.parts.InputDialog;
import com.ibm.jface.parts.Window;
import com.ibm.jface.text.BadLocationException;
import com.ibm.jface.text.IDocument;
import com.ibm.jface.viewer.ITextViewerActionTarget;
import com.ibm.jface.viewer.TextViewer;
import com.ibm.jface.viewer.TextViewerAction;

import java.util.ResourceBundle;

/**
 * Implements 'Go To Line' functionality for text viewers
 * using the <code>IDocument</code> framework.
 */
public class GotoLineAction extends TextViewerAction {
	
	/**
	 * Set on each actionPerformed call; the validator reads fLastLine and gotoLine reads
	 * fDocument.
	 */
	protected IDocument fDocument;
	protected int fCurrentLine;
	protected int fLastLine;

	protected ResourceBundle fBundle;
	protected String fPrefix;

	public final static String fgPrefix= "GotoLine."; //$NON-NLS-1$
	public final static String fgPrompterPrefix= "GotoLine.Prompter."; //$NON-NLS-1$
		
	class NumberValidator implements IInputValidator {
		
		public String isValid(String input) {
					
			try {
				int i= Integer.parseInt(input);
				// Accepts 1 through fLastLine; with fLastLine 40, "0" and "41" get the range
				// message and "abc" gets the input message.
				if (i <= 0 || fLastLine < i)
					return getResourceString("invalid_range"); //$NON-NLS-1$
			} catch (NumberFormatException e) { 
				return getResourceString("invalid_input"); //$NON-NLS-1$
			}
		
			return ""; //$NON-NLS-1$
		}
	}

	public GotoLineAction(ResourceBundle bundle) {
		super(bundle, fgPrefix);
		fBundle= bundle;
		fPrefix= fgPrompterPrefix;
	}
		
	public GotoLineAction(ResourceBundle bundle, String prefix) {
		// With prefix "Java.", action keys use "Java.GotoLine." and getResourceString("title")
		// reads "Java.GotoLine.Prompter.title".
		super(bundle, prefix + fgPrefix);
		fBundle= bundle;
		fPrefix= prefix + fgPrompterPrefix;
	}
	
	public void actionPerformed(Window window, ITextViewerActionTarget target) {

		if (!(target instanceof TextViewer))
			return;
			
		TextViewer viewer= (TextViewer) target;
		
		try {
			fDocument= viewer.getDocument();			
			// The selection start's line prefills the dialog, and the line holding the document's
			// end offset bounds the validator.
			fCurrentLine= fDocument.getLineOfOffset(viewer.getSelectionStart());
			fLastLine= fDocument.getLineOfOffset(fDocument.getLength());
		} catch (BadLocationException e) {
			return;
		}
	
		String buttons[][] = { 
				{ "ok", getResourceString("ok") }, //$NON-NLS-1$ //$NON-NLS-2$
				{ "cancel", getResourceString("cancel") } }; //$NON-NLS-1$ //$NON-NLS-2$
			
		InputDialog d= new InputDialog(
			getResourceString("title"), getResourceString("message"), buttons); //$NON-NLS-1$ //$NON-NLS-2$
		d.setValidator(new NumberValidator());
		d.setValue(Integer.toString(fCurrentLine));
			

		// Only a non-zero dialog result leads to a jump; a value that fails to parse is dropped
		// without effect.
		if (d.openAndWait(window) != 0) {
			
			try {
		
				int line= Integer.parseInt(d.getValue());
				gotoLine(line, viewer);
				
			} catch (NumberFormatException e) {
			}
		}	
	}
	
	/**
	 * Returns the string stored in the resource bundle under the specified tag. All tags
	 * have <code>fPrefix</code> prepended. 
	 */
	protected String getResourceString(String key) {
		return fBundle.getString(fPrefix + key);
	}

	/**
	 * Jumps to the specified line in this action's source viewer.
	 */
	protected void gotoLine(int line, TextViewer viewer) {
		
		try {
			// An empty selection at the line start moves the caret there; a line the document
			// rejects is ignored.
			int pos= fDocument.getLineStartOffset(line);
			viewer.select(pos, pos, true);
		} catch (BadLocationException e) {
		}
	}
}
