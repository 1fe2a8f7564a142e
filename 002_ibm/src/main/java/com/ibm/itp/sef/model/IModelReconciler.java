/*
 * Joins model queries, reconciling and editor-event handling, exposing the model adapter.
 */
package com.ibm.itp.sef.model;

import com.ibm.itp.sef.IReconciler;
import com.ibm.itp.sef.ITextEditorListener;

public interface IModelReconciler extends IModelProxy, IReconciler, ITextEditorListener
{
   IModelAdapter getModelAdapter();
}
