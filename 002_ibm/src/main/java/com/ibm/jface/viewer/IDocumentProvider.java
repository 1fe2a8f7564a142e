package com.ibm.jface.viewer;

import com.ibm.itp.common.IOperationContext;
import com.ibm.itp.common.OperationFailedException;
import com.ibm.jface.text.IDocument;

/**
 * A document provider mediates between the text viewer's model and the underlying
 * representation supplying the data of the model.
 *
 * @see IDocument
 * @see IAnnotationModel
 */
public interface IDocumentProvider extends IContentProvider {
	/**
	 * Returns the annotation model for the given element. 
	 * The annotation model is considered part of the document provider 
	 * and returned models must be shared by multiple invocations of this
	 * method. Thus, if an annotation model is returned a second time, 
	 * the first and second call must return the same annotation model.
	 *
	 * @param element the element for which to provide the annotation model
	 * @return the element's annotation model or <code>null</code> if an annotation
	 * model for the given element cannot be provided
	 */
	IAnnotationModel getAnnotationModel(Object element);
	/**
	 * Returns a document which represents the given element's content.
	 *
	 * @param element the element for which to provide the document
	 * @return the element's document or <code>null</code> if a document
	 * for the given element cannot be provided
	 */
	IDocument getDocument(Object element);
	/**
	 * Returns whether the given element must be saved before the document can be changed.
	 *
	 * @param element the element for which to ask
	 * @return <code>true</code> if the document can only be changes after the
	 * 		element has been saved, and  <code>false</code> otherwise
	 */
	boolean mustSaveDocument(Object element);
	/**
	 * The document contents property of the given element has been changed
	 * to the given contents. To make this change visible, save the document.
	 *
	 * @param context the operation context
	 * @param element the element
	 * @param document the document for which to change the content
	 * @exception OperationFailedException if the document could not be saved
	 */
	void saveDocument(IOperationContext context, Object element, IDocument document) throws OperationFailedException;
}
