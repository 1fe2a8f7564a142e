package com.ibm.jface.viewer;

import com.ibm.itp.common.Assert;
import com.ibm.itp.common.OperationFailedException;
import com.ibm.jface.Action;
import com.ibm.jface.ContextMenuManager;
import com.ibm.jface.DomainEvent;
import com.ibm.jface.IAction;
import com.ibm.jface.JFaceResources;
import com.ibm.jface.MenuManager;
import com.ibm.jface.debugsupport.HackFinder;
import com.ibm.jface.parts.OperationFailedDialog;
import com.ibm.jface.parts.VisualPart;
import com.ibm.jface.text.BadLocationException;
import com.ibm.jface.text.DocumentEvent;
import com.ibm.jface.text.IDocument;
import com.ibm.jface.text.IDocumentListener;
import com.ibm.jface.text.TextPart;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.events.MouseAdapter;
import com.ibm.swt.events.MouseEvent;
import com.ibm.swt.events.PaintEvent;
import com.ibm.swt.events.PaintListener;
import com.ibm.swt.graphics.Font;
import com.ibm.swt.graphics.FontData;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.graphics.Rectangle;
import com.ibm.swt.widgets.Canvas;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Layout;

/**
 * A implementation of <code>ContentViewer</code> for <code>TextPart</code>s.
 */
public class TextViewer extends ContentViewer implements IDocumentListener, ITextViewerActionTarget, IFindActionTarget {

	/**
	 * Pixels.
	 */
	public static final int SCROLLBAR_SIZE= 19;	//in pixels

	/**
	 * State information for creating a text viewer page.
	 */
	class TextViewerState extends ContentViewerState {
		int fTopIndex;
		Point fSelectionRange;
		
		TextViewerState() {
			super();
			// The top line and selection are captured when the state is created. restore sets the
			// selection before the top index, so the saved top line is what remains in effect.
			fTopIndex= fText.getTopIndex();
			fSelectionRange= fText.getSelection();
		}
		
		public void restore() {
			fText.setSelection(fSelectionRange.x, fSelectionRange.y);
			fText.setTopIndex(fTopIndex);
			super.restore();
		}
	}
	
	/**
	 * Lays out the vertical ruler to the left of the text widget,
	 * separated by the given gap.
	 */
	public class RulerLayout extends Layout {
		int fGap;
		
		RulerLayout(int gap) {
			fGap= gap;
		}
		
		protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
			Control[] children= composite.getChildren();
			// Uses the last child's preferred size and ignores the hints. When there is a ruler,
			// its width plus the gap is added.
			Point s= children[children.length - 1].computeSize(-1, -1, flushCache);
			if (fVerticalRuler != null)
				s.x += fVerticalRuler.getWidth() + fGap;
			return s;
		}
		
		protected void layout(Composite composite, boolean flushCache) {
			Rectangle clArea= composite.getClientArea();
			if (fVerticalRuler != null) {
				int w= fVerticalRuler.getWidth();
				// the ruler stops above the horizontal scrollbar of the text widget
				Rectangle trim= fText.getTextEditor().computeTrim(0, 0, 0, 0);
				int scrollbarHeight= trim.height;
				fVerticalRuler.resize(w, clArea.height - scrollbarHeight);
				fText.setBounds(w + fGap, 0, clArea.width - w - fGap, clArea.height);
			} else {
				fText.setBounds(0, 0, clArea.width, clArea.height);
			}
		}
	}
	
	protected TextPart fText;
	protected Composite fComposite;

	private IVerticalRuler fVerticalRuler;
	
	protected boolean fIsEditable= true;
	protected int fTabs= -1;
	protected FontData fFontData;
	protected boolean fIsDirty= false;
	protected Font fFont;
		
			
	/**
	 * Creates a text viewer with no style bits set
	 */
	public TextViewer(){	
		setType("TextViewer");
	}
	/**
	 * Creates a text viewer with the given style bits.
	 */
	public TextViewer(int styles) {
		super(styles);
		setType("TextViewer");
	}
	/* (non-Javadoc)
	 * Method declared on ITextViewerActionTarget.
	 */
	public boolean canDoOperation(int operation) {
		return fText.canDoOperation(operation);
	}
	/*
	 * @see SaveablePart#canSaveContents()
	 */
	public boolean canSaveContents() {
		return isEditable();
	}
	/**
	 * Enables/disables the given action according this viewer information state.
	 */
	protected void contributeAction(MenuManager menu, String groupName, String actionId) {
		// Ids with no action are skipped. The enabled state is refreshed only for context menus.
		IAction action= getAction(actionId);
		if (action != null) {
			HackFinder.workaround("1FUNDTB: JFUIF:WINNT - (important) StandardTextViewerActions are always enabled");
			if (menu instanceof ContextMenuManager) {
				if (action instanceof StandardTextViewerAction)
					((StandardTextViewerAction) action).setEnabled(this);
				if (action instanceof SaveAction)
					((SaveAction) action).setEnabled(fIsDirty);
			}
			menu.appendToGroup(groupName, actionId, action);
		}
	}
	/**
	 * Maps action ids to new actions. Unknown ids return null, which contributeAction skips.
	 */
	protected IAction createAction(String actionId) {
	
		if ("UndoText".equals(actionId))
			return new StandardTextViewerAction(JFaceResources.getBundle(), "UndoTextAction.", TextPart.UNDO); //$NON-NLS-1$
		if ("RedoText".equals(actionId))
			return new StandardTextViewerAction(JFaceResources.getBundle(), "RedoTextAction.", TextPart.REDO); //$NON-NLS-1$	
		if ("CopyText".equals(actionId))
			return new StandardTextViewerAction(JFaceResources.getBundle(), "CopyTextAction.", TextPart.COPY); //$NON-NLS-1$	
		if ("CutText".equals(actionId)) //$NON-NLS-1$
			return new StandardTextViewerAction(JFaceResources.getBundle(), "CutTextAction.", TextPart.CUT); //$NON-NLS-1$	
		if ("PasteText".equals(actionId)) //$NON-NLS-1$
			return new StandardTextViewerAction(JFaceResources.getBundle(), "PasteTextAction.", TextPart.PASTE); //$NON-NLS-1$	
		if ("DeleteText".equals(actionId)) //$NON-NLS-1$
			return new StandardTextViewerAction(JFaceResources.getBundle(), "DeleteTextAction.", TextPart.DELETE); //$NON-NLS-1$	
		if ("SelectAllText".equals(actionId)) //$NON-NLS-1$
			return new StandardTextViewerAction(JFaceResources.getBundle(), "SelectAllTextAction.", TextPart.SELECT_ALL); //$NON-NLS-1$	
		if ("Save".equals(actionId)) //$NON-NLS-1$
			return new SaveAction();

		if ("FindReplace".equals(actionId))
			return new FindAction();
		
		return null;
	}
	protected Control createControl(Composite parent) {
		// create text widget to display document (a subclass may set the ruler as it does)
		if (fText == null) {
			fText= createTextWidget(fIsEditable);
			// Always starts read-only, whatever fIsEditable says. setDocument applies fIsEditable
			// once a document is set.
			fText.setEditable(false);
		} 
		
		if (fVerticalRuler != null) {
			// setup a composite around the text widget and vertical ruler
			fComposite= new Canvas(parent, fStyle & 0x800);			
			int gap= 0;
						
			// fake line between ruler and text widget for Windows look
			if (! Utilities.isMotif())
				gap= 1;
				
			// install paint listener which paints a line to the right of the ruler
			if (gap > 0) {
				fComposite.addPaintListener(new PaintListener() {
					public final void paintControl(PaintEvent e) {
						if (fVerticalRuler != null) {
							Control rulerControl= fVerticalRuler.getControl(null);
							if (rulerControl != null) {
								Point size= rulerControl.getSize();
								e.gc.setBackground(fComposite.getDisplay().getSystemColor(26));
								e.gc.fillRectangle(size.x, 0, 1, size.y);
							}							
						}
					}
				});
			}
			fComposite.setLayout(new RulerLayout(gap));
			parent= fComposite;
		}

		Control w= fText.getControl(parent);			
		fText.setFont(getFont(w.getDisplay()));
		setFocusControl(w);

		initializeContextMenu(w);
		// Reapplies stored settings now that fText exists. A null font is ignored, and the initial
		// -1 tab value is not applied.
		setFont(fFontData);
		setTabs(fTabs);
		
		w.addMouseListener(new MouseAdapter() {
			public final void mouseDown(MouseEvent e) {
				if (e.button == 3)
					requestFocus();
			}
		});
		
		if (fComposite != null) {
			fVerticalRuler.getControl(fComposite);
			return fComposite;
		} 
			
		return w;
	}
	/**
	 * @see ContentViewer#createReparentState
	 */
	public VisualPart.VisualPartState createReparentState() {
		// Marked before the state is captured. While reparenting, handleDispose keeps fText and
		// the ruler.
		fText.markForReparenting();
		return new TextViewerState();
	}
	/**
	 * Creates a text widget of the appropriate type.
	 * If the document to be displayed in this viewer is editable, 
	 * <code>editable</code> is <code>true</code>, and <code>false</code> otherwise.
	 * The viewer still needs to call <code>setEditable</code> to allow edition.
	 */
	protected TextPart createTextWidget(boolean editable) {
		int style= fStyle | 2;
		if (!editable)
			style |= 8;
		
		if (fVerticalRuler == null)
			return new TextPart(style);
		
		// With a ruler, bit 0x800 of the style goes to the Canvas and is removed from the text
		// widget.
		return new TextPart(style & ~0x800);
	}
	public void documentChanged(DocumentEvent event) {
		// Any document change marks the viewer dirty.
		setDirty(true);	
	}
	/**
	 * Refresh content only if the document which trigged the change is the
	 * one currently displayed in this viewer's text widget. This avoids having to
	 * refresh in cases where a domain merged an element representing by the document
	 * to be displayed.
	 */
	public void doDomainChanged(DomainEvent event) {			
	
		Object element= event.getParent();
		Object input= getInput();
		
		// input changed ?
		if (element != null && element != input && (input == null || !input.equals(element)))
			return;
		
		if (getContentProvider().isAffected(event))
			setDocument(getDocumentProvider().getDocument(input));
	}
	public void doOperation(int operation) {
		fText.doOperation(operation);
	}
	/*
	 * @see SaveablePart#doSaveContents
	 */
	public boolean doSaveContents(Object element) {
		try {
			getDocumentProvider().saveDocument(getApplicationWindow(), element, getDocument());
			// On failure a dialog is shown, the dirty flag stays set, and false is returned.
			setDirty(false);
			return true;
		} catch (OperationFailedException x) {
			new OperationFailedDialog(x).openAndWait(getWindow());
			return false;
		}	
	}	
	public void fillContextMenu(ContextMenuManager menu) {

		if (menu.isEmpty()) {
			// Fills the menu only while it is empty. With no input the viewer is treated as
			// editable.
			boolean editable= true;
			if (getInput() != null)
				editable= isEditable();
			
			// existing text manipulation actions
			menu.addSeparator("undo");
			if (editable) {
				// undo / redo
				contributeAction(menu, "undo", "UndoText");
				contributeAction(menu, "undo", "RedoText");
			}
			// cut / copy / paste / select all / delete
			menu.addSeparator("ccp");
			if (editable) {
				contributeAction(menu, "ccp", "CutText");
				contributeAction(menu, "ccp", "CopyText");
				contributeAction(menu, "ccp", "PasteText");
				contributeAction(menu, "ccp", "DeleteText");
				contributeAction(menu, "ccp", "SelectAllText");
			} else {
				contributeAction(menu, "ccp", "CopyText");
				contributeAction(menu, "ccp", "SelectAllText");
			}
			
			// text editor specific actions
			menu.addSeparator("edit");
			// find / replace
			menu.addSeparator("find");
			contributeAction(menu, "find", "FindReplace");
			
			// "save" actions
			menu.addSeparator("save");
			if (editable) {
				contributeAction(menu, "save", "Save");
			}
						
			menu.addSeparator("rest");
		}
		super.fillContextMenu(menu);
	}
	public int findAndSelect(int startPosition, String findString, boolean forwardSearch, boolean caseSensitive, boolean wholeWord) {
		int result= getDocument().search(startPosition, findString, forwardSearch, caseSensitive, wholeWord);
		// A negative result means no match. On a match the range is selected and revealed.
		if (result >= 0) {
			select(result, result + findString.length(), true);
		}
		// if result is negative, there was no match
		return result;
	}
	protected IAnnotationModel getAnnotationModel(Object inputElement, Object currentInputElement) {
		if (inputElement == null)
			return null;
		return getDocumentProvider().getAnnotationModel(inputElement);
	}
	public IDocument getDocument() {
		if (fText != null)
			return fText.getDocument();

		// Null when there is no text widget.
		return null;
	}
	public IDocumentProvider getDocumentProvider() {
		return (IDocumentProvider)getContentProvider();
	}
	public int getLineHeight() {
		return fText.getRowHeight();	
	}
	/* (non-Javadoc)
	 * Method declared on ITextViewerActionTarget.
	 */
	public int getSelectionEnd() {
		return fText.getSelection().y;
	}
	/* (non-Javadoc)
	 * Method declared on ITextViewerActionTarget.
	 */
	public Point getSelectionRange() {
		return fText.getSelection();
	}
	/* (non-Javadoc)
	 * Method declared on ITextViewerActionTarget.
	 */
	public int getSelectionStart() {
		return fText.getSelection().x;
	}
	/* (non-Javadoc)
	 * Method declared on ITextViewerActionTarget.
	 */
	public String getSelectionText() {
		return fText.getSelectionText();
	}
	
	public String getSymbolicFontName() {
		return "com.ibm.jface.text";
	}
	
	public String getText() {
		return fText.getText();
	}
	public TextPart getTextPart() {
		return fText;
	}
	public ITextSelection getTextSelection() {
		try {
			Point p= getSelectionRange();		
			int startLine= getDocument().getLineOfOffset(p.x);
			// An empty selection reuses the start line. An offset the document rejects yields the
			// shared empty selection.
			int endLine= (p.x == p.y) ? startLine : getDocument().getLineOfOffset(p.y);
			return new TextSelection(p.x, p.y, getSelectionText(), startLine, endLine);
		} catch (BadLocationException e) {
			return TextSelection.emptySelection();
		}
	}
	public int getTopLine() {
		if (fText != null)
			return fText.getTopIndex();

		// -1 when there is no text widget.
		return -1;
	}
	public IVerticalRuler getVerticalRuler() {
		return fVerticalRuler;
	}
	protected void handleDispose() {
		// During reparenting the widget, its document listener and the ruler survive. The
		// composite reference and the font are always released.
		if (!isReparenting()) {
			
			if (fText != null) {
				IDocument document= fText.getDocument();
				if (document != null) {
					document.removeDocumentListener(this);
				}
				fText= null;
			}
			if (fVerticalRuler != null) {
				fVerticalRuler.clear();
				fVerticalRuler= null;
			}
		}
		fComposite= null;
		
		if (fFont != null && !fFont.isDisposed()) {
			fFont.dispose();
			fFont= null;
		}

		super.handleDispose();
	}
	public final void inputChanged(Object input)
	{
	}
	public void inputChanged(Object inputElement, Object currentInputElement) {
		IVerticalRuler rulerColumn= getVerticalRuler();
		// The annotation model is installed only when it is non-null. A null input clears both the
		// document and the ruler.
		if (inputElement != null) {
			setDocument(getDocumentProvider().getDocument(inputElement));
			if (rulerColumn != null) {
				IAnnotationModel model= getAnnotationModel(inputElement, currentInputElement);
				if (model != null)
					rulerColumn.setModel(model);
			}
		} else {
			setDocument(null);
			if (rulerColumn != null)
				rulerColumn.clear();
		}
	}
	public boolean isDirty() {
		return fIsDirty;
	}
	public boolean isEditable() {
		return fIsEditable;
	}
	/*
	 * @see ITextViewerActionTarget#isMutable()
	 */
	public boolean isMutable() {
		return isEditable();
	}
	/*
	 * @see SaveablePart#needsSaving
	 */
	public boolean needsSaving() {
		// A clean viewer never needs saving. A dirty one defers to the document provider.
		if (isDirty())
			return getDocumentProvider().mustSaveDocument(getInput());
		else
			return false;
	}
	public void replaceSelection(String text) {
		fText.replaceSelection(text);
	}
	/* (non-Javadoc)
	 * Method declared on ITextViewerActionTarget.
	 */
	public void reveal(int start, int end) {
		fText.revealRange(start, end);
	}
	public void select(int start, int end, boolean center) {
		fText.setSelection(start, end);
		if (center)
			reveal(start, end);
	}
	/**
	 * <code>TextViewer</code> requires that the corresponding viewer's content provider
	 * implements the interface <code>IDocumentProvider</code>.
	 */
	public void setContentProvider(IContentProvider provider) {
		// Required because getDocumentProvider casts the content provider.
		Assert.isTrue(provider instanceof IDocumentProvider);
		super.setContentProvider(provider);
	}
	public void setDirty(boolean dirty) {
		// The Save action's enabled state follows the flag, updated only when the flag changes.
		if (fIsDirty != dirty) {
			fIsDirty= dirty;
			IAction action= getAction("Save");
			if (action instanceof Action)
				((Action) action).setEnabled(fIsDirty);
		}
	}
	/**
	 * Sets (or changes) the displayed document.
	 */
	public void setDocument(IDocument document) {
		// remove current document listener		
		if (fText != null) {
			// The listener moves from the old document to the new one.
			IDocument old= fText.getDocument();
			if (old != null) {
				old.removeDocumentListener(this);
			}
		}
		
		if (document != null) {
			// create text widget if there's none
			if (fText == null)
				fText= createTextWidget(fIsEditable);
			else
				fText.setEditable(fIsEditable);

			// Setting the document and resetting the dirty flag happen before the listener is
			// added, so loading never marks the viewer dirty.
			setPartDocument(fText, document);
			
			setDirty(false);		
			document.addDocumentListener(this);
			
		} else {
			
			if (fText != null) {
				setPartDocument(fText, null);
				// Without a document the widget is read-only regardless of fIsEditable.
				fText.setEditable(false);
			}
			
		}
	}
	public void setEditable(boolean enabled) {
		if (enabled != fIsEditable) {
			
			// Stored even without a widget, and applied by setDocument later.
			fIsEditable= enabled;
			
			if (fText != null) {
				fText.setEditable(enabled);
			}							
		}
	}
	public void setFont(FontData fontData) {
	
		fFontData= fontData;
		if (fFontData != null && fText != null) {
			// Needs fText. The previous font is disposed before being replaced, and null font data
			// keeps the current font.
			if (fFont != null)
				fFont.dispose();
			
			fFont= new Font(fText.getDisplay(), fFontData);
			if (fFont != null) {
				fText.setFont(fFont);
			}
		}
	}

	protected void setPartDocument(TextPart part, IDocument viewerDocument) {
		part.setDocument(viewerDocument);
	}
	
	public void setTabs(int tabs) {
	
		fTabs= tabs;	
		// Values of 0 or less are stored but not applied.
		if (fTabs > 0 && fText != null)
			fText.setTabs(tabs);	
	}
	public void setVerticalRuler(IVerticalRuler ruler) {
		// Takes effect only if set before createControl, which checks it to build the composite
		// and pick the text style.
		fVerticalRuler= ruler;
	}
}
