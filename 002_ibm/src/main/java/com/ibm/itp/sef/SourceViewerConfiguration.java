package com.ibm.itp.sef;

import com.ibm.itp.sef.codeassist.ICodeAssistProcessor;
import com.ibm.itp.sef.contentformatter.IContentFormatter;
import com.ibm.itp.sef.model.IModelReconciler;
import com.ibm.itp.sef.syntaxhighlighter.ISyntaxReconciler;
import com.ibm.itp.sef.textsubstitution.ITextSubstitutionReconciler;
import com.ibm.jface.text.DefaultAutoIndentStrategy;
import com.ibm.jface.text.DefaultUndoManager;
import com.ibm.jface.text.IAutoIndentStrategy;
import com.ibm.jface.text.ITextDoubleClickStrategy;
import com.ibm.jface.text.IUndoManager;

/**
 * The default configuration. Every optional service is null, so the viewer offers no code assist,
 * formatting or Prefix/StripPrefix actions. The tab indent prefix still enables ShiftRight and
 * ShiftLeft.
 */
public class SourceViewerConfiguration implements ISourceViewerConfiguration {
	/**
	 * Dispose any services that were associated with
	 * the given source viewer.
	 *
	 * @param viewer the viewer that's being destroyed.
	 */
	public void dispose(SourceViewer viewer) {
	};

	/**
	 * Get's the auto indent strategy for the
	 * given SourceViewer.
	 *
	 * @param viewer the viewer to get the strategy for.
	 * @return IAutoIndentStrategy the viewer's auto indent
	 *		strategy.
	 */
	public IAutoIndentStrategy getAutoIndentStrategy(SourceViewer viewer) {
		// A new strategy on every call, so viewers never share one.
		return new DefaultAutoIndentStrategy();
	};

	/**
	 * Get's the name of the document's base content type.
	 *
	 * @param viewer the viewer who's content type is returned.
	 * @return String the name of the document's base content type.
	 */
	public String getBaseContentType(SourceViewer viewer)
	{
		// A null type is what documentReplaced listeners receive.
		return null;
	}

	/**
	 * Get the code assist processor for the given
	 * source viewer.  This assumes the viewer does
	 * not support code assist.
	 *
	 * @param sourceViewer the viewer.
	 * @return ICodeAssistProcessor the viewer's code
	 * 	assist processor.
	 */
	public ICodeAssistProcessor getCodeAssistProcessor(SourceViewer sourceViewer) {
		return null;
	};

	/**
	 * Get the content formatter that should
	 * be used for the given source viewer.
	 * This assumes the viewer does not support
	 * content formatting.
	 *
	 * @param sourceViewer the viewer.
	 * @return IContentformatter the viewer's content
	 * 	formatter.
	 */
	public IContentFormatter getContentFormatter(SourceViewer sourceViewer) {
		return null;
	};

	/**
	 * Get the default prefix that's used when adding
	 * or stripping prefixes to lines in the given
	 * viewer.  This assumes the viewer does not
	 * have a default prefix.
	 *
	 * @param viewer the viewer.
	 * @return String the default prefix.
	 */
	public String getDefaultPrefix(SourceViewer viewer) {
		return null;
	};

	/**
	 * Get's the double click strategy that should
	 * be used for the given source viewer.  This
	 * assumes the viewer does not support double
	 * click actions.
	 *
	 * @param viewer the viewer.
	 * @return ITextDoubleClickStrategy the
	 *		double click strategy.
	 */
	public ITextDoubleClickStrategy getDoubleClickStrategy(SourceViewer viewer) {
		return null;
	};

	/**
	 * Get the indent prefix used by the given
	 * source viewer.  This implementation
	 * returns a tab.
	 *
	 * @param viewer the viewer.
	 * @return String indent prefix
	 */
	public String getIndentPrefix(SourceViewer viewer) {
		// Must be non-null for the shift actions to appear in the context menu.
		return "\t"; //$NON-NLS-1$
	};

	/**
	 * Get the model reconciler for the given
	 * source viewer.  This assumes the viewer
	 * has no model reconciler.
	 *
	 * @param sourceViewer the viewer.
	 * @return IModelReconciler the viewer's model
	 * 	reconciler.
	 */
	public IModelReconciler getModelReconciler(SourceViewer sourceViewer) {
		return null;
	};

	/**
	 * Get the nested content provider for
	 * the given source viewer.  This assumes
	 * the viewer doesn't have a nested content provider.
	 *
	 * @param sourceViewer the viewer.
	 * @return INestedContentProvider the
	 *		viewer's nested content provider.
	 */
	public INestedContentProvider getNestedContentProvider(SourceViewer sourceViewer) {
		// A non-null provider overrides both the code assist processor and the content formatter
		// in SourceViewer.
		return null;
	};

	/**
	 * Get the syntax reconciler for the
	 * given source viewer.  This assumes
	 * the source viewer has no syntax
	 * reconciler.
	 *
	 * @param sourceViewer the viewer.
	 * @return ISyntaxReconciler the source viewer's
	 *		syntax reconciler.
	 */
	public ISyntaxReconciler getSyntaxReconciler(SourceViewer sourceViewer) {
		return null;
	};

	/**
	 * Get's the text substitution reconciler for the
	 * given source viewer.  This assumes the source
	 * viewer has no text substitution reconciler.
	 *
	 * @param sourceViewer the viewer.
	 * @return ITextSubstitutionReconciler the source viewer's
	 *		text substitution reconciler.
	 */
	public ITextSubstitutionReconciler getTextSubstitutionReconciler(SourceViewer sourceViewer) {
		return null;
	};

	/**
	 * Get the undo manager for the given
	 * source viewer.  This implementation
	 * returns a default undo manager.
	 *
	 * @param viewer the viewer.
	 * @return IUndoManager the undo manager
	 * 	for the given viewer.
	 */
	public IUndoManager getUndoManager(SourceViewer viewer) {
		// A new manager on every call, so viewers never share undo history. The 25 is passed to
		// DefaultUndoManager.
		return new DefaultUndoManager(25);
	};
}
