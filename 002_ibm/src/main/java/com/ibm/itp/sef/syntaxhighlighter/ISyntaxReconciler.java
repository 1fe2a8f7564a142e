package com.ibm.itp.sef.syntaxhighlighter;

import com.ibm.itp.sef.IReconciler;
import com.ibm.itp.sef.ITextEditorListener;
import com.ibm.jface.text.IDocument;

import java.util.Vector;

/**
 * Collects styled regions and supplies prehighlight regions for a document and content type.
 */
public interface ISyntaxReconciler extends IReconciler, ITextEditorListener
{
   /**
    * Add a new StyledTextRegion to be formated
    */
   public void addStyledTextRegion(StyledTextRegion styledRegion);

   /**
    * Get the StyledTextRegion based on the document and content type
    */
   public Vector getPrehighlightStyledTextRegions(IDocument document, String contentType);
}
