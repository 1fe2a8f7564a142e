package com.ibm.itp.sef;

import com.ibm.itp.sef.model.IModelReconciler;
import com.ibm.itp.sef.textsubstitution.ITextSubstitutionReconciler;
import com.ibm.jface.text.IDocument;

/**
 * The glue to link the various projections of a document. A typical
 * implementer will hold onto the ITextEditor, IDocument, IModelReconciler and
 * ITextSubstitutionReconciler objects that are required to keep the views of
 * the document in sync.
 */
public interface IDocumentView {

	/**
	 * Read by DirtyRegionReconciler just before replacement, to queue the old content as a
	 * removal.
	 */
	public abstract IDocument getDocument();
	public abstract IModelReconciler getModelReconciler();
	public abstract ITextEditor getTextEditor();
	public abstract ITextSubstitutionReconciler getTextSubstitutionReconciler();
	public abstract void setDocument(IDocument document);

}
