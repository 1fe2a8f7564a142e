package com.ibm.itp.sef.model;

import com.ibm.itp.sef.util.IRegion;

/**
 * Position queries against the source model. ModelReconciler flushes queued edits only before
 * getModelElement. The two region queries are answered from the model as it stands, so they may
 * not yet reflect pending edits. A returned region may be invalid, so callers must check it before
 * use.
 */
public interface IModelProxy 
{
   /**
    * Gets the Object that represents the source-level model element that encloses the given document position.
    * @param documentPosition	The document position that is enclosed within the returned model element.
    */
   public abstract Object getModelElement(int documentPosition);
   
   /**
    * Gets the region (in the document) that represents the source-level model element that encloses the given document position.
    * This region can be invalid.
    * */
   public abstract IRegion getModelElementRegion(int documentPosition);
   
   /**
    * Gets the region (in the document) that represents a source-level model element that is related to the given document
    * position, for the given element relationship. relType can be any of these values:
    * <dl>
    * <dt>IModelAdapter.PARENT_RELATIONSHIP</dt><dd>The element that contains the element.</dd>
    * <dt>IModelAdapter.FIRST_SIBLING_RELATIONSHIP</dt><dd>The first element that is enclosed by the parent element.</dd>
    * <dt>IModelAdapter.PREVIOUS_SIBLING_RELATIONSHIP</dt><dd>The element that precedes the current element in the parent element.</dd>
    * <dt>IModelAdapter.NEXT_SIBLING_RELATIONSHIP</dt><dd>The element that follows the current element in the parent element.</dd>
    * <dt>IModelAdapter.LAST_SIBLING_RELATIONSHIP</dt><dd>The last element that is enclosed by the parent element.</dd>
    * </dl>
    * This region can be invalid.
    * */
   public abstract IRegion getRelatedModelElementRegion(int documentPosition, int relType);
}
