package com.ibm.itp.sef.model;

import com.ibm.itp.sef.DirtyRegion;
import com.ibm.itp.sef.DirtyRegionReconciler;
import com.ibm.itp.sef.IDocumentView;
import com.ibm.itp.sef.textsubstitution.TextSubstitutionEvent;
import com.ibm.itp.sef.util.IRegion;
import com.ibm.jface.text.IDocument;

public class ModelReconciler extends DirtyRegionReconciler implements IModelReconciler
{
   protected IModelAdapter modelAdapter;

   /**
    * Constructor without a model adapter; does not start the reconciler
    */
   public ModelReconciler(IDocumentView documentView)
   {
      // Leaves modelAdapter null, and the methods that delegate to it need one to be set.
      super(documentView);
   }

   /**
    * Constructor with only a modelAdapter
    */
   public ModelReconciler(IDocumentView documentView, IModelAdapter adapter)
   {
      // Defaults to background reconciling.
      this(true, documentView, adapter);
   }

   /**
    * Constructor with only whether it is done in the background
    */
   public ModelReconciler(boolean background, IDocumentView documentView)
   {
      this(background, documentView, null);
   }

   /**
    * Full constructor
    */
   public ModelReconciler(boolean background, IDocumentView documentView, IModelAdapter adapter)
   {
      super(background, documentView);
      modelAdapter = adapter;
      // Started only after modelAdapter is assigned, so background work sees the final adapter.
      start();
   }

   /*
    * @see ITextEditorListener#documentReplaced(IDocument, String)
    */
   public void documentReplaced(IDocument document, String contentType)
   {
      // The adapter gets the new document before the superclass handles the replacement.
      getModelAdapter().documentReplaced(document, contentType);
      super.documentReplaced(document, contentType);
   }

   /**
    * Returns the model adapter
    */
   public IModelAdapter getModelAdapter()
   {
      return modelAdapter;
   }

   /*
    * @see com.ibm.itp.sef.model.IModelProxy#getModelElement(int)
    */
   public Object getModelElement(int documentPosition)
   {
      // Flush pending dirty regions before querying the model
      try
      {
         // Pushes queued edits to the adapter so the answer matches the current text. If the flush
         // throws IllegalThreadStateException, the query is still answered from the unflushed
         // model.
         flushDirtyRegionQueue();
      }
      catch (java.lang.IllegalThreadStateException e)
      {
      }

      return getModelAdapter().getModelElement(documentPosition);
   }

   /*
    * @see com.ibm.itp.sef.model.IModelProxy#getModelElementRegion(int)
    */
   public IRegion getModelElementRegion(int documentPosition)
   {
      // No flush here, unlike getModelElement.
      return getModelAdapter().getModelElementRegion(documentPosition);
   }

   /*
    * @see com.ibm.itp.sef.model.IModelProxy#getRelatedModelElementRegion(int, int)
    */
   public IRegion getRelatedModelElementRegion(int documentPosition, int elementRelationship)
   {
      return getModelAdapter().getRelatedModelElementRegion(documentPosition, elementRelationship);
   }

   /**
    * Entry point for background thread
    */
   protected void performBackgroundWork()
   {
      // The adapter can be null with the (background, documentView) constructor. Initialization
      // runs before the superclass work loop.
      if (getModelAdapter() != null)
      {
         getModelAdapter().initialize();
      }
      super.performBackgroundWork();
   }

   /*
    * @see com.ibm.itp.sef.DirtyRegionReconciler#processDirtyRegion(DirtyRegion)
    */
   protected void processDirtyRegion(DirtyRegion region)
   {
      // 1 = insert edit, 2 = remove edit
      if (region.getEditType() == DirtyRegion.EDITTYPE_INSERT)
      {
         // Edit type 1 is an insert and 2 is a remove. Any other type is ignored.
         getModelAdapter().processInsertText(region.getEditText(), region.getRegionStart());
      }
      else if (region.getEditType() == DirtyRegion.EDITTYPE_REMOVE)
      {
         getModelAdapter().processRemoveText(region.getRegionStart(), region.getRegionLength());
      }
   }

   /*
    * @see ITextEditorListener#textSubstitutionAdded(TextSubstitutionEvent)
    */
   public void textSubstitutionAdded(TextSubstitutionEvent event)
   {
      // not handled
   }

   /*
    * @see ITextEditorListener#textSubstitutionRemoved(TextSubstitutionEvent)
    */
   public void textSubstitutionRemoved(TextSubstitutionEvent event)
   {
      // not handled
   }

   /*
    * @see ITextEditorListener#viewportChanged(int)
    */
   public void viewportChanged(int topIndex)
   {
      // not handled
   }
}
