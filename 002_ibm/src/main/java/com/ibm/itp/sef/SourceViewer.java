/*
 * Extends a text viewer into a source editor whose helpers all come from a configuration object.
 * createTextWidget builds the rich text part and asks the configuration for its reconcilers,
 * nested content provider, code assist, formatter, undo, indent and prefix settings. It registers
 * the reconcilers as listeners, and one TextPartListener feeds them every event from the text
 * part. Code assist and formatting prefer the nested content provider over the dedicated processor
 * or formatter. The annotation model is wrapped so that text substitutions and a range indicator
 * can be shown, and disposal stops reconcilers, disconnects that wrapper and lets the
 * configuration release its services.
 */
package com.ibm.itp.sef;

import com.ibm.itp.common.Assert;
import com.ibm.itp.sef.codeassist.CodeAssistPopup;
import com.ibm.itp.sef.codeassist.ICodeAssistProcessor;
import com.ibm.itp.sef.contentformatter.FormatterContext;
import com.ibm.itp.sef.contentformatter.IContentFormatter;
import com.ibm.itp.sef.contentformatter.IFormatterContext;
import com.ibm.itp.sef.model.IModelReconciler;
import com.ibm.itp.sef.syntaxhighlighter.ISyntaxReconciler;
import com.ibm.itp.sef.textsubstitution.ITextSubstitutionReconciler;
import com.ibm.itp.sef.textsubstitution.TextSubstitutionAnnotationModel;
import com.ibm.itp.sef.textsubstitution.TextSubstitutionEvent;
import com.ibm.itp.sef.util.IRegion;
import com.ibm.itp.sef.util.Region;
import com.ibm.itp.sef.util.SEFHackFinder;
import com.ibm.itp.sef.util.SourceRangeIndicator;
import com.ibm.jface.ApplicationWindow;
import com.ibm.jface.ContextMenuManager;
import com.ibm.jface.IAction;
import com.ibm.jface.enhancements.FindReplaceAction;
import com.ibm.jface.enhancements.GotoLineAction;
import com.ibm.jface.text.DocumentEvent;
import com.ibm.jface.text.IDocument;
import com.ibm.jface.text.Position;
import com.ibm.jface.text.TextPart;
import com.ibm.jface.viewer.IAnnotationModel;
import com.ibm.jface.viewer.IVerticalRuler;
import com.ibm.jface.viewer.StandardTextViewerAction;
import com.ibm.jface.viewer.TextViewer;
import com.ibm.jface.viewer.VerticalRuler;
import com.ibm.swt.graphics.Point;

import java.util.ResourceBundle;
import java.util.Vector;

public class SourceViewer extends TextViewer implements IDocumentView {

	// -------------------- Instance Fields -------------------------

	protected ISourceViewerConfiguration fConfiguration;
	/**
	 * A null indent prefix leaves Shift Right and Shift Left out of the context menu, and a null
	 * default prefix likewise drops Prefix and Strip Prefix.
	 */
	protected String fIndentPrefix;
	protected String fDefaultPrefix;

	protected ResourceBundle fResourceBundle;
	protected ISyntaxReconciler fSyntaxReconciler;
	protected IModelReconciler fModelReconciler;
	protected ITextSubstitutionReconciler fTextSubstitutionReconciler;
	protected ICodeAssistProcessor fCodeAssistProcessor;
	protected IContentFormatter fContentFormatter;
	protected INestedContentProvider fNestedContentProvider;

	/**
	 * Listeners receiving the text part's events in registration order; the list is created in
	 * createTextWidget, so adding or removing a listener before the widget exists throws a
	 * NullPointerException.
	 */
	protected Vector fTextEditorListeners;
	protected TextPartListener fTextPartListener;
	protected TextSubstitutionAnnotationModel fAnnotationModel;

	/**
	 * One indicator instance is reused, so every range indication updates this same annotation
	 * rather than adding a new one.
	 */
	protected SourceRangeIndicator fAnnotation= new SourceRangeIndicator();

	// -------------------- Static Fields ---------------------------

	/**
	 * The name of the resource bundle used by
	 * this class.
	 */
	public final static String fgResourceBundleName= "com.ibm.itp.sef.SourceViewer_nls"; //$NON-NLS-1$

	// Operations
	public final static int CODEASSIST= 12;
	/**
	 * Operation codes handled in canDoOperation and doOperation before the superclass is
	 * consulted; createAction binds the CodeAssist and Format actions to them.
	 */
	public final static int FORMAT= 13;

	// -------------------- Inner Classes ---------------------------

	class TextPartListener implements ITextEditorListener {

		/**
		 * Each method relays its event to every registered listener in the order they were added;
		 * the text part holds only this one listener, so listeners added later still get events
		 * without registering with the widget.
		 */
		public void documentChanged(DocumentEvent e) {
			for (int l= 0; l < fTextEditorListeners.size(); l++)
				((ITextEditorListener)fTextEditorListeners.elementAt(l)).documentChanged(e);
		}

		public void documentAboutToBeReplaced() {
			for (int l= 0; l < fTextEditorListeners.size(); l++)
				((ITextEditorListener)fTextEditorListeners.elementAt(l)).documentAboutToBeReplaced();
		}

		/**
		 * The received content type is not forwarded; listeners get the value from
		 * getBaseContentType, which is null without a configuration.
		 */
		public void documentReplaced(IDocument doc, String baseContentType) {

			for (int l= 0; l < fTextEditorListeners.size(); l++)
					((ITextEditorListener)fTextEditorListeners.elementAt(l)).documentReplaced(doc, getBaseContentType());
		}

		public void textSubstitutionAdded(TextSubstitutionEvent e) {
			for (int l= 0; l < fTextEditorListeners.size(); l++)
				((ITextEditorListener)fTextEditorListeners.elementAt(l)).textSubstitutionAdded(e);
		}

		public void textSubstitutionRemoved(TextSubstitutionEvent e) {
			for (int l= 0; l < fTextEditorListeners.size(); l++)
				((ITextEditorListener)fTextEditorListeners.elementAt(l)).textSubstitutionRemoved(e);
		}

		public void viewportChanged(int top) {
			for (int l= 0; l < fTextEditorListeners.size(); l++)
				((ITextEditorListener)fTextEditorListeners.elementAt(l)).viewportChanged(top);
		}

	}

	// -------------------- Constructor -------------------------------

	public SourceViewer(ISourceViewerConfiguration configuration) {
		super();
		fConfiguration= configuration;
	}

	// -------------------- Internal Methods --------------------------

	protected void addTextEditorListener(ITextEditorListener listener) {
		// Duplicate registrations are skipped, so an object registered twice is notified only once
		// per event.
		if (!fTextEditorListeners.contains(listener))
			fTextEditorListeners.addElement(listener);
	}

	public boolean canDoOperation(int operation) {
		// Code assist and format are available whenever either the dedicated helper or a nested
		// content provider exists.
		if (operation == CODEASSIST)
			return hasCodeAssistProcessor();
		if (operation == FORMAT)
			return hasContentFormatter();
		return super.canDoOperation(operation);
	}

	/**
	 * Each known id maps to an action, and prefix strings such as "ShiftRight." select that
	 * action's entries in this viewer's resource bundle; unknown ids go to the superclass.
	 */
	protected IAction createAction(String actionId) {
		if ("FindReplace".equals(actionId))			 //$NON-NLS-1$
			return new FindReplaceAction();
		if ("ShiftRight".equals(actionId)) //$NON-NLS-1$
			return new StandardTextViewerAction(getResourceBundle(), "ShiftRight.", TextPart.SHIFT_RIGHT); //$NON-NLS-1$
		if ("ShiftLeft".equals(actionId)) //$NON-NLS-1$
			return new StandardTextViewerAction(getResourceBundle(), "ShiftLeft.", TextPart.SHIFT_LEFT); //$NON-NLS-1$
		if ("Prefix".equals(actionId)) //$NON-NLS-1$
			return new StandardTextViewerAction(getResourceBundle(), "Prefix.", TextPart.PREFIX); //$NON-NLS-1$
		if ("StripPrefix".equals(actionId)) //$NON-NLS-1$
			return new StandardTextViewerAction(getResourceBundle(), "StripPrefix.", TextPart.STRIP_PREFIX); //$NON-NLS-1$
		if ("GotoLine".equals(actionId)) //$NON-NLS-1$
			return new GotoLineAction(getResourceBundle());
		if ("CodeAssist".equals(actionId)) //$NON-NLS-1$
			return new StandardTextViewerAction(getResourceBundle(), "CodeAssist.", CODEASSIST); //$NON-NLS-1$
		if ("Format".equals(actionId)) //$NON-NLS-1$
			return new StandardTextViewerAction(getResourceBundle(), "Format.", FORMAT); //$NON-NLS-1$
		return super.createAction(actionId);
	}

	protected TextPart createTextWidget(boolean isEditable) {

		int style= (getStyle() | 2) & ~0x800;
		if (!isEditable) style |= 8;

		SEFRichTextPart textPart= new SEFRichTextPart(style);

		fText= textPart;
		IVerticalRuler ruler= getVerticalRuler(textPart);
		setVerticalRuler(ruler);

		fTextPartListener= new TextPartListener();
		textPart.addTextEditorListener(fTextPartListener);

		// The list is created after the TextPartListener is attached and before any reconciler is
		// added below, which addTextEditorListener needs.
		fTextEditorListeners= new Vector(5);

		// Without a configuration the widget gets no reconcilers, code assist, formatter, undo
		// manager or prefixes, and those fields stay null.
		if (fConfiguration != null) {
			fSyntaxReconciler= fConfiguration.getSyntaxReconciler(this);
			if (fSyntaxReconciler != null) {
				addTextEditorListener(fSyntaxReconciler);
			}

			fModelReconciler= fConfiguration.getModelReconciler(this);
			if (fModelReconciler!= null) {
				addTextEditorListener(fModelReconciler);
			}

			fTextSubstitutionReconciler= fConfiguration.getTextSubstitutionReconciler(this);
			if (fTextSubstitutionReconciler != null) {
				// Register with the text part.
				textPart.setTextSubstitutionReconciler(getTextSubstitutionReconciler());
				// Register as an editor listener.
				addTextEditorListener(fTextSubstitutionReconciler);
			}

			fNestedContentProvider= fConfiguration.getNestedContentProvider(this);
			if (fNestedContentProvider != null) {
				// Register the nested content provider as an editor listener
				// if it is one.
				if (fNestedContentProvider instanceof ITextEditorListener) {
					ITextEditorListener listener= (ITextEditorListener)fNestedContentProvider;
					addTextEditorListener(listener);
				}
			}

			fCodeAssistProcessor= fConfiguration.getCodeAssistProcessor(this);
			fContentFormatter= fConfiguration.getContentFormatter(this);
			textPart.setUndoManager(fConfiguration.getUndoManager(this));
			textPart.setAutoIndentStrategy(fConfiguration.getAutoIndentStrategy(this));
			textPart.setTextDoubleClickStrategy(fConfiguration.getDoubleClickStrategy(this));

			fIndentPrefix= fConfiguration.getIndentPrefix(this);
			textPart.setIndentPrefix(fIndentPrefix);

			fDefaultPrefix= fConfiguration.getDefaultPrefix(this);
			textPart.setDefaultPrefix(fDefaultPrefix);

		}

		return textPart;
	}

	/**
	 * For code assist the nested content provider replaces the dedicated processor when present;
	 * after the proposal popup opens, the provider's error message is put on the window's status
	 * line if a window exists.
	 */
	public void doOperation(int operation) {
		if (operation == CODEASSIST) {
			ICodeAssistProcessor p= fCodeAssistProcessor;
			if (fNestedContentProvider != null)
				p= fNestedContentProvider;

			if (p != null) {
				CodeAssistPopup.showProposalsOn(p, getTextPart());
				ApplicationWindow appWindow= getApplicationWindow();
				if (appWindow != null)
					appWindow.setStatus(p.getErrorMessage());
			}
		} else if (operation == FORMAT) {
			formatContent();
		} else
			super.doOperation(operation);
	}

	public void fillContextMenu(ContextMenuManager menu) {
		// Own entries are added only to an empty menu; a menu that already has items just gets the
		// superclass contribution. Go to Line is always added here, the rest only when their
		// prefix, formatter or code assist is available.
		if (menu.isEmpty()) {
			super.fillContextMenu(menu);
			if (fIndentPrefix != null) {
				contributeAction(menu, "edit", "ShiftRight"); //$NON-NLS-1$ //$NON-NLS-2$
				contributeAction(menu, "edit", "ShiftLeft"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (fDefaultPrefix != null) {
				contributeAction(menu, "edit", "Prefix"); //$NON-NLS-1$ //$NON-NLS-2$
				contributeAction(menu, "edit", "StripPrefix"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (hasContentFormatter())
				contributeAction(menu, "edit", "Format"); //$NON-NLS-1$ //$NON-NLS-2$
			contributeAction(menu, "find", "GotoLine"); //$NON-NLS-1$ //$NON-NLS-2$
			if (hasCodeAssistProcessor())
				contributeAction(menu, "find", "CodeAssist"); //$NON-NLS-1$ //$NON-NLS-2$
		} else
			super.fillContextMenu(menu);
	}

	/**
	 * An empty selection formats the whole text: a caret at (7,7) gives offset 0 and the full text
	 * length, while a selection (5,12) gives offset 5, length 7. A null result leaves the text
	 * untouched; otherwise the region is read back from the context after formatting and passed to
	 * replace.
	 */
	protected void formatContent() {
		ITextEditor textPart= getTextEditor();

		Point p= textPart.getSelection();
		int offset;
		int length;
		if (p.x == p.y) {
			offset= 0;
			length= textPart.getTextLength();
		} else {
			offset= p.x;
			length= p.y - p.x;
		}
		FormatterContext fc= new FormatterContext(textPart.getText(), new Region(offset, length), getDocument().getLineDelimiter());
		String formattedContent= primFormatContent(fc);
		if (formattedContent == null)
			return;
		IRegion ereg= fc.getRegion();
		getTextPart().replace(ereg.getRegionStart(), ereg.getRegionEnd(), formattedContent);

		return;
	}

	/**
	 * Disconnects the previous wrapper from the old input's document before wrapping the
	 * superclass model for the new input; returns null when the superclass has no model.
	 */
	protected IAnnotationModel getAnnotationModel(Object input, Object oldInput) {

		// Dispose of old combination annotation model
		if (fAnnotationModel != null) {
			fAnnotationModel.disconnect(getDocumentProvider().getDocument(oldInput));
			fAnnotationModel= null;
		}

		// Get the original annotation model
		IAnnotationModel originalModel= super.getAnnotationModel(input, oldInput);

		// Wrap it in a combination annotation model connected to the new document
		if (originalModel != null) {
			fAnnotationModel= new TextSubstitutionAnnotationModel(originalModel, fTextSubstitutionReconciler);
			fAnnotationModel.connect(getDocumentProvider().getDocument(input));
		}

		// Return the auxiliary model.
		return fAnnotationModel;
	}

	protected String getBaseContentType() {
		String contentType= null;
		if (fConfiguration != null) {
			contentType= fConfiguration.getBaseContentType(this);
		}
		return contentType;
	}

	/**
	 * Both cursor methods convert the same caret location, one to a document character position
	 * and one to an editor character position; the cast relies on createTextWidget having made the
	 * widget a SEFRichTextPart.
	 */
	public int getCursorAsDocumentPosition() {
		ITextEditor textPart= getTextEditor();
		Point p= ((SEFRichTextPart)textPart).getCaretLocation();
		return textPart.getDocumentCharacterPositionAt(p.x, p.y);
	}

	public int getCursorAsEditorPosition() {
		ITextEditor textPart= getTextEditor();
		Point p= ((SEFRichTextPart)textPart).getCaretLocation();
		return textPart.getEditorCharacterPositionAt(p.x, p.y);
	}

	public IModelReconciler getModelReconciler() {
		return fModelReconciler;
	}

	/**
	 * Loaded once on first use; ResourceBundle.getBundle throws MissingResourceException if the
	 * bundle cannot be found.
	 */
	protected ResourceBundle getResourceBundle() {
		if (fResourceBundle == null) {
			fResourceBundle= ResourceBundle.getBundle(fgResourceBundleName);
		}
		return fResourceBundle;
	}

	public ITextEditor getTextEditor() {
		return (ITextEditor)getTextPart();
	}

	public ITextSubstitutionReconciler getTextSubstitutionReconciler() {
		return fTextSubstitutionReconciler;
	}

	protected IVerticalRuler getVerticalRuler(TextPart text) {
		return new VerticalRuler(text, (int)'\f');
	}

	/**
	 * Reconcilers stop first, then the wrapper is disconnected from the current input's document,
	 * then the configuration releases its services, and the superclass runs last.
	 */
	protected void handleDispose() {

		stopReconcilers();

		// Dispose of the annotation model.
		if (fAnnotationModel != null) {
			fAnnotationModel.disconnect(getDocumentProvider().getDocument(getInput()));
			fAnnotationModel= null;
		}

		if (fConfiguration != null) {
			fConfiguration.dispose(this);
		}
		super.handleDispose();
	}

	/**
	 * Handles a text substitution command with the given style.
	 *
	 * @param substitutionStyle the substitution style.
	 */
	public void handleTextSubstitution(int substitutionStyle) {
		// Nothing happens without a reconciler or for an unlisted style. SHOW_SELECTION passes the
		// caret's document position as both start and end, the hide-selection styles pass the
		// selection's x and y, and removal at the cursor uses the editor position instead.
		ITextSubstitutionReconciler substitutionReconciler= getTextSubstitutionReconciler();
		if (substitutionReconciler != null) {
			switch (substitutionStyle) {
				case ITextSubstitutionReconciler.SUBSTITUTE_ALL:
					substitutionReconciler.substituteAll();
					break;
				case ITextSubstitutionReconciler.SUBSTITUTE_AT_CURSOR:
					substitutionReconciler.substituteAt(getCursorAsDocumentPosition());
					break;
				case ITextSubstitutionReconciler.SHOW_SELECTION:
					substitutionReconciler.showText(getCursorAsDocumentPosition(),
													getCursorAsDocumentPosition());
					break;
				case ITextSubstitutionReconciler.HIDE_AT_CURSOR:
					substitutionReconciler.hideTextAt(getCursorAsDocumentPosition());
					break;
				case ITextSubstitutionReconciler.HIDE_SELECTION:
					{
						ITextEditor textPart= getTextEditor();
						Point selectionPoint= textPart.getSelection();
						substitutionReconciler.hideText(selectionPoint.x, selectionPoint.y);
					}
					break;
				case ITextSubstitutionReconciler.HIDE_ALL_EXCEPT_SELECTION:
					{
						ITextEditor textPart= getTextEditor();
						Point selectionPoint= textPart.getSelection();
						substitutionReconciler.hideAllTextExcept(selectionPoint.x, selectionPoint.y);
					}
					break;
				case ITextSubstitutionReconciler.REMOVE_ALL_SUBSTITUTIONS:
					substitutionReconciler.removeAllSubstitutions();
					break;
				case ITextSubstitutionReconciler.REMOVE_SUBSTITUTION_AT_CURSOR:
					substitutionReconciler.removeSubstitutionAt(getCursorAsEditorPosition());
					break;

				case ITextSubstitutionReconciler.ANNOTATE_AT_CURSOR:
					SEFHackFinder.fixSEF();
					break;
				case ITextSubstitutionReconciler.REMOVE_ANNOTATION_AT_CURSOR:
					SEFHackFinder.fixSEF();
					break;
			}
		}
	}

	public void handleTextSubstitution(int substitutionStyle, int start, int end) {
		ITextSubstitutionReconciler substitutionReconciler= getTextSubstitutionReconciler();
		if (substitutionReconciler != null) {
			switch (substitutionStyle) {
				case ITextSubstitutionReconciler.SHOW_RANGE:
					substitutionReconciler.showText(start, end);
					break;
				case ITextSubstitutionReconciler.HIDE_RANGE:
					substitutionReconciler.hideText(start, end);
					break;
				case ITextSubstitutionReconciler.HIDE_ALL_EXCEPT_RANGE:
					{
						ITextEditor textPart= getTextEditor();
						// Redraw stays off while everything is shown and then all but start..end
						// is hidden; the finally block turns it back on even if a reconciler call
						// throws.
						textPart.setRedraw(false);
						try {
							substitutionReconciler.showText(0, textPart.getTextLength());
							substitutionReconciler.hideAllTextExcept(start, end);
						} finally {
							textPart.setRedraw(true);
						}
					}
					break;
			}
		}
	}

	protected boolean hasCodeAssistProcessor() {
		if (fNestedContentProvider == null && fCodeAssistProcessor == null)
			return false;
		return true;
	}

	protected boolean hasContentFormatter() {
		if (fNestedContentProvider == null && fContentFormatter == null)
			return false;
		return true;
	}

	/**
	 * A nested content provider, when present, formats even if a dedicated formatter exists; with
	 * neither, null is returned and formatContent changes nothing.
	 */
	private String primFormatContent(IFormatterContext ctx) {
		if (fNestedContentProvider == null) {
			if (fContentFormatter != null)
				return fContentFormatter.formatContent(ctx);
		} else
			return fNestedContentProvider.formatContent(ctx);
		return null;
	}

	public void removeRangeIndication() {
		if (fAnnotationModel != null) {
			fAnnotationModel.modifyAnnotation(fAnnotation, null);
		}
	}

	protected void removeTextEditorListener(ITextEditorListener listener) {
		fTextEditorListeners.removeElement(listener);
	}

	protected void setPartDocument(TextPart textPart, IDocument document) {
		// The widget and any non-null document must be the SEF rich types; the substitution
		// reconciler is given to the document before it is attached with the syntax reconciler and
		// base content type.
		Assert.isTrue(textPart instanceof SEFRichTextPart);
		if (document != null) {
			Assert.isTrue(document instanceof SEFRichTextDocument);
			((SEFRichTextDocument)document).setTextSubstitutionReconciler(fTextSubstitutionReconciler);
		}
		((SEFRichTextPart)textPart).setDocument(document, fSyntaxReconciler, getBaseContentType());
	}

	/**
	 * The selection collapses to start, the range is scrolled into view, and the indicator gets
	 * Position(start, end - start); start 10, end 25 gives length 15.
	 */
	public void setRangeIndication(int start, int end) {

		// Ensure that the indication is visible.
		select(start, start, false);
		reveal(start, end);

		if (fAnnotationModel != null) {
			fAnnotationModel.modifyAnnotation(fAnnotation, new Position(start, end - start));
		}
	}

	public void setVerticalRuler(IVerticalRuler vr) {
		super.setVerticalRuler(vr);

		// The annotation model is rebuilt for the current input and attached to the new ruler only
		// when both are non-null.
		IAnnotationModel model= getAnnotationModel(getInput(), null);

		if (vr != null && model != null)
			vr.setModel(model);
	}

	/**
	 * Runs from both uninstalled and handleDispose; clearing the fields makes a second call do
	 * nothing, and the substitution reconciler and nested provider stay registered.
	 */
	protected void stopReconcilers() {
		if (fSyntaxReconciler != null) {
			fSyntaxReconciler.stop();
			removeTextEditorListener(fSyntaxReconciler);
			fSyntaxReconciler= null;
		}
		if (fModelReconciler != null) {
			fModelReconciler.stop();
			removeTextEditorListener(fModelReconciler);
			fModelReconciler= null;
		}
	}

	public void uninstalled() {
		stopReconcilers();
		super.uninstalled();
	}
}
