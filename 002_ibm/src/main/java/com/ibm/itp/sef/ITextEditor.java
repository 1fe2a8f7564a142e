package com.ibm.itp.sef;

import com.ibm.itp.sef.syntaxhighlighter.ISyntaxReconciler;
import com.ibm.itp.sef.syntaxhighlighter.StyledTextRegion;
import com.ibm.itp.sef.textsubstitution.ITextSubstitutionReconciler;
import com.ibm.itp.sef.textsubstitution.ITextSubstitutionRegion;
import com.ibm.jface.text.BadLocationException;
import com.ibm.jface.text.IDocument;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.widgets.Display;

import java.util.Vector;

/**
 * What is a text editor? An abstraction of the text widget that removes most
 * references to the model underlying the contents. Implementations of this may
 * be very specific, but the idea was to keep this interface generic.
 */
public interface ITextEditor {
 
    /**
     * Listeners receive the document, viewport, replacement and text substitution callbacks
     * declared by ITextEditorListener.
     */
    public abstract void addTextEditorListener(ITextEditorListener textEditorListener);
    public abstract void addTextSubstitution(ITextSubstitutionRegion textSubstitutionRegion);
    public abstract int getBlockingFactor();
    public abstract Display getDisplay();
    public abstract int getDocumentCharacterPositionAt(int editorLine, int editorColumn);
    public abstract int getEditorCharacterPositionAt(int documentLine, int documentColumn);
	public abstract Point getSelection();
	public abstract String getText();
	/**
	 * Declares BadLocationException, so callers must handle an offset and length that fall outside
	 * the text.
	 */
	public abstract String getText(int offset, int length) throws BadLocationException;
	public abstract int getTextLength();
	public abstract int getVisibleTextEndOffset();
	public abstract int getVisibleTextStartOffset();
        
    public abstract void removeAllTextSubstitutions();
    public abstract void removeTextEditorListener(ITextEditorListener textEditorListener);
    public abstract void removeTextSubstitution(ITextSubstitutionRegion textSubstitutionRegion);
	public abstract void selectAll();
	public abstract void setDocument(IDocument iDocument, ISyntaxReconciler iSyntaxReconciler, String partitionToConfigurationKey);
	
	/**
	 * Turn redrawing of this ITextEditor on or off.
	 * @param isRedraw
	 */
	public abstract void setRedraw(boolean isRedraw);
	/**
	 * Sets the formatting property of the given range.
	 * @param offset start of the range
	 * @param length length of the range
	 * @param textAttributes TextAttributes object
	 */
	public abstract void setTextAttributes(int offset, int length, TextAttributes textAttributes);
	/**
	 * Sets the formatting property of the specific styled region.
	 * @param styledTextRegion
	 * @param invalidatedRegions
	 */
    public abstract void setTextAttributes(StyledTextRegion styledTextRegion, java.util.Vector invalidatedRegions);

	/**
	 * Sets the formatting properties for areas that have changed.
	 * @param textAttributes
	 */
	public abstract void setTextAttributes(Vector textAttributes);

	public abstract void setTextSubstitutionReconciler(ITextSubstitutionReconciler m_SubstitutionReconciler);
}
