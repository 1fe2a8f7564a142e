package com.ibm.itp.sef;

import com.ibm.itp.sef.codeassist.ICodeAssistProcessor;
import com.ibm.itp.sef.contentformatter.IContentFormatter;
import com.ibm.itp.sef.model.IModelReconciler;
import com.ibm.itp.sef.syntaxhighlighter.ISyntaxReconciler;
import com.ibm.itp.sef.textsubstitution.ITextSubstitutionReconciler;
import com.ibm.jface.text.IAutoIndentStrategy;
import com.ibm.jface.text.ITextDoubleClickStrategy;
import com.ibm.jface.text.IUndoManager;

/**
 * Standard metadata configuration methods for a text viewer.
 */
public interface ISourceViewerConfiguration {
	
	/**
	 * Release all of the source viewer configuration's resources.
	 * 
	 * @param sourceViewer The source viewer to be configured by this configuration
	 */
	public void dispose(SourceViewer sourceViewer);
	
	/**
	 * Return the auto indentation strategy ready to be used with the given source viewer.
	 * 
	 * @param sourceViewer The source viewer to be configured by this configuration
	 * @return The auto indent strategy ready to be used with the given source viewer
	 */
	public IAutoIndentStrategy getAutoIndentStrategy(SourceViewer sourceViewer);
	
	/**
	 * Return this source viewer's base content type.
	 * 
	 * @param sourceViewer The source viewer to be configured by this configuration
	 * @return This source viewer's base content type
	 */
	public String getBaseContentType(SourceViewer sourceViewer);

	/**
	 * Return the code assist processor ready to be used with the viewer
	 * represented by this source viewer view configuration object.
	 * 
	 * @param sourceViewer The source viewer to be configured by this configuration
	 * @return The code assist processor ready to serve content assist
	 */
	public ICodeAssistProcessor getCodeAssistProcessor(SourceViewer sourceViewer);

	/**
	 * Return the content formatter to be used with this viewer.
	 * 
	 * @param sourceViewer The source viewer to be configured by this configuration
	 * @return The content formatter to serve as a formatting strategy for this viewer
	 */
	public IContentFormatter getContentFormatter(SourceViewer sourceViewer);


	/**
	 * Return the default prefix to be used when commenting or uncommenting	a line in this viewer.
	 * 
	 * @param sourceViewer The source viewer to be configured by this configuration
	 * @return The default prefix to be used when commenting or uncommenting a line in this viewer
	 */
	public String getDefaultPrefix(SourceViewer sourceViewer);

	/**
	 * Return the double click strategy to be used with this viewer.
	 * 
	 * @param sourceViewer The source viewer to be configured by this configuration
	 * @return The double click strategy to serve as a double click response strategy to this viewer
	 */
	public ITextDoubleClickStrategy getDoubleClickStrategy(SourceViewer sourceViewer);

	/**
	 * Return the indent prefix to be used with the viewer represented by this
	 * configuration.
	 * 
	 * @param sourceViewer The source viewer to be configured by this configuration
	 * @return String The string representing the prefix for indenting
	 */
	public String getIndentPrefix(SourceViewer sourceViewer);

	/**
	 * Return the model reconciler to be used with this source viewer.
	 * 
	 * @param sourceViewer The source viewer to be configured by this
	 *        configuration
	 * @return IModelReconciler A model reconciler to be used for this source
	 *         viewer
	 */
	public IModelReconciler getModelReconciler(SourceViewer sourceViewer);

	/**
	 * Return the nested content provider to be used with this source viewer.
	 * 
	 * @param sourceViewer The source viewer to be configured by this
	 *        configuration
	 * @return INestedContentProvider A nested content provider to format nested
	 *         content for this source viewer
	 */
	public INestedContentProvider getNestedContentProvider(SourceViewer sourceViewer);

	/**
	 * Return the syntax reconciler to be used with this source viewer.
	 * 
	 * @param sourceViewer The source viewer to be configured by this
	 *        configuration
	 * @return ISyntaxReconciler A syntax reconciler to determine the syntax of
	 *         this source viewer.
	 */
	public ISyntaxReconciler getSyntaxReconciler(SourceViewer sourceViewer);

	/**
	 * Return the text substitution reconciler to be used with this source
	 * viewer.
	 * 
	 * @param sourceViewer The source viewer to be configured by this
	 *        configuration
	 * @return ITextSubstitutionReconciler A text substitution reconciler for this
	 *         source viewer.
	 */
	public ITextSubstitutionReconciler getTextSubstitutionReconciler(SourceViewer sourceViewer);
	/**
	 * Return the undo manager to be used with this source viewer.
	 * 
	 * @param sourceViewer The source viewer to be configured by this configuration
	 * @return IUndoManager to be used with this source viewer
	 */
	public IUndoManager getUndoManager(SourceViewer sourceViewer);
}
