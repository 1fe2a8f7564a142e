package com.ibm.itp.sef;

import com.ibm.itp.sef.textsubstitution.TextSubstitutionEvent;
import com.ibm.jface.text.IDocument;
import com.ibm.jface.text.IDocumentListener;
import com.ibm.jface.text.IViewportListener;

/**
 * ITextEditorListener is an abstraction that allows you to avoid dependencies
 * on a text editor.
 */
public interface ITextEditorListener extends IDocumentListener, IViewportListener {
    /**
     * Called as part of the activity that causes a text editor to replace its
     * document content, before the old content is replaced.
     * <p>
     * Note that both this method and documentReplaced method must be
     * implemented.
     */
    void documentAboutToBeReplaced();
    
    /**
     * Called as part of the activity that causes a text editor to replace its
     * document content, after the new document has been set.
     * <p>
     * Note that both this method and documentAboutToBeReplaced must be
     * implemented.
     */
    void documentReplaced(IDocument document, String partitionToConfigurationKey);
        
    /**
     * Called as part of the activity that causes a text editor to add a text
     * substitution.
     */
	public abstract void textSubstitutionAdded(TextSubstitutionEvent tse);
        
    /**
     * Called as part of the activity that causes a text editor to remove a text
     * substitution.
     */
	public abstract void textSubstitutionRemoved(TextSubstitutionEvent tse);
}
