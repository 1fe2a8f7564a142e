package com.ibm.jface.text;

import com.ibm.itp.common.Assert;
import com.ibm.jface.JFaceResources;
import com.ibm.jface.parts.VisualPart;
import com.ibm.jface.preferences.IPreferenceStore;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.events.KeyEvent;
import com.ibm.swt.events.KeyListener;
import com.ibm.swt.events.ModifyEvent;
import com.ibm.swt.events.ModifyListener;
import com.ibm.swt.events.MouseAdapter;
import com.ibm.swt.events.MouseEvent;
import com.ibm.swt.events.MouseMoveListener;
import com.ibm.swt.events.SelectionEvent;
import com.ibm.swt.events.SelectionListener;
import com.ibm.swt.events.VerifyEvent;
import com.ibm.swt.events.VerifyListener;
import com.ibm.swt.graphics.Font;
import com.ibm.swt.graphics.GC;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.graphics.Rectangle;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Display;
import com.ibm.swt.widgets.Event;
import com.ibm.swt.widgets.Listener;
import com.ibm.swt.widgets.ScrollBar;
import com.ibm.swt.widgets.Shell;
import com.ibm.swt.widgets.Text;
import com.ibm.swt.widgets.TextEditor;

import java.util.Vector;

/**
 * Viewer reflecting dynamically changing document objects.
 * This implementation delegates the responsibility for
 * storing and managing text and position information to an underlying
 * document object of type <code>IDocument</code>
 * <p>
 * By default, this implementation uses a <code>Document</code> instance as its content.
 */
public class TextPart extends VisualPart implements IDocumentListener, VerifyListener, ModifyListener {

	/** An operation code for <code>doOperation</code> */
	public final static int UNDO= 1;
	/** An operation code for <code>doOperation</code> */
	public final static int REDO= 2;
	/** An operation code for <code>doOperation</code> */
	public final static int CUT= 3;
	/** An operation code for <code>doOperation</code> */
	public final static int COPY= 4;
	/** An operation code for <code>doOperation</code> */
	public final static int PASTE= 5;
	/** An operation code for <code>doOperation</code> */
	public final static int DELETE= 6;
	/** An operation code for <code>doOperation</code> */
	public final static int SELECT_ALL= 7;
	/** An operation code for <code>doOperation</code> */
	public final static int SHIFT_RIGHT= 8;
	/** An operation code for <code>doOperation</code> */
	public final static int SHIFT_LEFT= 9;
	/** An operation code for <code>doOperation</code> */
	public final static int PREFIX= 10;
	/** An operation code for <code>doOperation</code> */
	public final static int STRIP_PREFIX= 11;

	/**
	 * The last operation code.
	 */
	public final static int LAST_OP_CODE= 11;
	
	/**
	 * Internal class describing a viewport change guard.
	 */
	protected class ViewPortGuard extends MouseAdapter implements MouseMoveListener, KeyListener, SelectionListener {
		
		public void keyPressed(KeyEvent e) {
			updateViewportListeners(KEY);
		}
		
		public void keyReleased(KeyEvent e) {
			updateViewportListeners(KEY);
		}
		
		/**
		 * Mouse moves are tracked only between press and release, so dragging the view notifies
		 * listeners while the button is held.
		 */
		public void mouseDown(MouseEvent e) {
			TextEditor te= getTextEditor();
			if (te != null)
				te.addMouseMoveListener(this);
		}
		/**
		 * @see com.ibm.swt.events.MouseMoveListener#mouseMove
		 */
		public void mouseMove(MouseEvent e) {
			updateViewportListeners(MOUSE);
		}
		
		public void mouseUp(MouseEvent e) {
			TextEditor te= getTextEditor();
			if (te != null)
				te.removeMouseMoveListener(this);
			updateViewportListeners(MOUSE_END);
		}
		
		public void widgetDoubleSelected(SelectionEvent e)  {
		}
		
		public void widgetSelected(SelectionEvent e)  {
			updateViewportListeners(SCROLLER);
		}
	}
	
	/**
	 * Internal class keeping track of double click invocations.
	 */
	protected class TextDoubleClickStrategyConnector extends com.ibm.swt.events.MouseAdapter {
	
		/** The connected text double click strategy. */
		protected ITextDoubleClickStrategy fStrategy;
		
		/**
		 * Creates a new connector for the given stratagy.
		 * 
		 * @param strategy the text doubl click strategy to be connected
		 */
		public TextDoubleClickStrategyConnector(ITextDoubleClickStrategy strategy) {
			fStrategy= strategy;
		}
		
		public void mouseDoubleClick(MouseEvent e)  {
			if (fStrategy != null)
				fStrategy.doubleClicked(TextPart.this);
		}
	}

	/** The null rectangle */
	protected final static Rectangle fgNullRectangle= new Rectangle(0, 0, 0, 0);

	/** The local text converter */
	protected ILineDelimiterConverter fConverter;
	/** The actual document */
	protected IDocument fDocument;

	/** The local width of a column */
	protected int fColumnWidth= -1;
	/** A flag indicating whether the text widget listening used to update the document */
	protected boolean fListening= false;
	/** The level of cascading setRedraw */
	protected int fRedrawCascadeLevel;
	/** The tab width */
	protected int fTabWidth= -1;
	/** The style of text widget */
	protected int fStyle= 770;
	/** A flag indicating whether auto indent is enabled */
	protected boolean fAutoIndent;
	/** The chars indenting text */
	protected String fIndentChars;
	/** The command executed */
	protected Command fCommand= new Command();
	/** The client widget command executed */
	protected WidgetCommand fWidgetCommand= new WidgetCommand();
	/** The registered text double click stratagy */
	protected TextDoubleClickStrategyConnector fDoubleClickStrategyConnector;
	/** This part's applicable undo manger */
	protected IUndoManager fUndoManager;
	/** This part's applicable auto indent stratagy */
	protected IAutoIndentStrategy fAutoIndentStrategy;
	/** The document listeners */
	protected Vector fTextListeners;
	/** The viewport listeners */
	protected Vector fViewPortListeners;
	/** The last top index */
	protected int fLastTopIndex;
	/** The viewport change guard */
	protected ViewPortGuard fViewPortGuard;
	/** The vertical scroll bar observed by the viewport guard */
	protected ScrollBar fScroller;
	/** The modify/verify trace flag */
	protected boolean fTraceVerifyModify= false;
	/** The modify/verify trace counter */
	protected static int fgSequence= 0;
	/** The modify/verify checking flag */
	protected boolean fCheckVerifyModify= false;
	/** The client widget checking flag */
	protected boolean fCheckSynchronicity= false;
	/** The document sharing trace flag */
	protected boolean fTraceDocumentSharing= false;
	/** The true indicator for editability */
	protected boolean fEditable;
	/** The flag indicating that this part is really not editable */
	protected boolean fPermanentlyReadOnly;
	/** The flag indicating whether to use the non editable look. */
	protected boolean fUseNonEditableLook= false;
	/** The flag indicating whether use to guarde widget text changes */
	protected boolean fIgnoreAutoIndent= false;
	/** An optional external shadow shell & textwidget. */
	protected Shell fShadowShell;
	/** An optional external shadow text widget. */
	protected TextEditor fShadow;
	/** The optional shadow widet command. */
	protected WidgetCommand fShadowCommand;
	
	protected String fDefaultPrefixChars;
	/** The optional fForeignFeedsBack object. */
	protected IEventConsumer fEventConsumer;
	/** The optional converter between model and ui */
	protected IWidgetTextConverter fWidgetTextConverter;


	/**
	 * Creates the text part.
	 */
	public TextPart() {
		setEditable(true);
	}

	/**
	 * Creates the text part with a style.
	 * The style is useful for instance for permanently read-only or multi line parts.
	 * 
	 * @param style the style bit mask or <code>SWT.NONE</code>
	 */
	public TextPart(int style) {
		fStyle= style;
		// 8 is the read-only style bit
		fPermanentlyReadOnly= ((style & 8) != 0);
		setEditable(! fPermanentlyReadOnly);
	}

	/**
	 * Adds this part's initial listeners.
	 */
	protected void addInitialListeners() {
		if (isControlOkToUse()) {
			TextEditor te= getTextEditor();
			te.addVerifyListener(this);
			
			listenToModify(true);

			if (fDoubleClickStrategyConnector != null)
				te.addMouseListener(fDoubleClickStrategyConnector);
		}
	}

	/**
	 * Registers the given text listener with this part.
	 * Has no effect if an identical listener is already registered.
	 *
	 * @param listener the text listener to be added
	 */
	public void addTextListener(ITextListener listener) {
		if (fTextListeners == null)
			fTextListeners= new Vector();
		if ( !fTextListeners.contains(listener) )
			fTextListeners.addElement(listener);

	}

	/**
	 * Adds a viewport listener to this part.
	 * 
	 * @param listener the viewport listener to be added
	 */
	public void addViewportListener(IViewportListener listener) {
		if ( fViewPortListeners == null ) {
			// The first viewport listener installs the guard if the control already exists;
			// otherwise createControl installs it.
			fViewPortListeners= new Vector();
			initializeViewPortUpdate();
		}
		if ( !fViewPortListeners.contains(listener) )
			fViewPortListeners.addElement(listener);
	}

	public void append(String text) {
		try {
			IDocument d= getDocument();
			d.removeDocumentListener(this);
			d.insertString(d.getLength(), text);
			d.addDocumentListener(this);
			nativeAppend(getConverter().toTarget(text));
			if (fUndoManager != null)
				fUndoManager.reset();
		} catch (BadLocationException e) {
			// can never happen
			System.out.println("TextPart.append: BadLocationException");
		}
	}

	/**
	 * Returns whether the text ranges of this part are editable.
	 * 
	 * @param operation the operation code
	 * @return <code>true</code> if the underlying text widget is editable
	 */
	public boolean canDoOperation(int operation) {
		// FIXME: fPermanentlyReadOnly replaces all <code>fEditable</code>
		// which is really dynamically changing 
		
		if (! isControlOkToUse())
			return false;

		switch (operation) {
			case UNDO :
				if (fUndoManager != null && fUndoManager.undoable())
					return true;
				return false;
			case REDO :
				if (fUndoManager != null && fUndoManager.redoable())
					return true;
				return false;
			case CUT :
				// Cut needs an editable part and a non-empty selection; copy only needs a
				// non-empty selection.
				if (isEditable() && getSelectionText().length() > 0)
					return true;
				return false;
			case COPY :
				if (getSelectionText().length() > 0)
					return true;
				return false;
			case PASTE :
			case DELETE :
				return isEditable();
			case SELECT_ALL :
				return true;
			case SHIFT_RIGHT :
			case SHIFT_LEFT :
				// Block operations also require prefix characters to be set and a block selection.
				if (isEditable() && fIndentChars != null && isBlockSelected())
					return true;
				return false;
			case PREFIX :
			case STRIP_PREFIX :
				if (isEditable() && fDefaultPrefixChars != null && isBlockSelected())
					return true;
				return false;
		}
		return false;
	}

	/**
	 * Check synchronization of text widget and document model.
	 * Executed asynchronously.
	 */
	protected void checkSynchronizationState() {
		TextEditor te= getTextEditor();
		if (te != null) {
			// Runs later on the UI thread, after the widget has finished applying the change. The
			// widget text is converted to document form before comparing.
			te.getDisplay().asyncExec(new Runnable() {
				public final void run() {
					if (isControlOkToUse()) {
						String widgetText= getTextEditor().getText();
						widgetText= getConverter().toOrigin(widgetText);
						String documentText= getDocument().getText();
						if (! widgetText.equals(documentText)) {
							System.out.println("ERROR: " + getClass().getName() + " lost synchronization of widget and document model");
							System.out.println("Widget:\n" + TextUtilities.transformToPrintable(widgetText));
							System.out.println("Document:\n" + TextUtilities.transformToPrintable(documentText));
						}
					}
				}
			});
		}
	}

	/**
	 * Check synchronization of text widget and shadow widget.
	 * Executed asynchronously.
	 */
	protected void checkWidgetSynchronizationState() {
		TextEditor te= getTextEditor();
		if (te != null) {
			te.getDisplay().asyncExec(new Runnable() {
				public final void run() {
					if (isControlOkToUse()) {
						if (Utilities.okToUse(fShadow)) {
							String text= getTextEditor().getText();
							String shadow= fShadow.getText();
							if (text != shadow && ! text.equals(shadow)) {
								System.out.println("ERROR: " + getClass().getName() + " lost synchronization of widget and shadow widget");
								System.out.println("Widget:\n" + TextUtilities.transformToPrintable(text));
								System.out.println("Shadow:\n" + TextUtilities.transformToPrintable(shadow));
							}
						}
					}
				}
			});
		}
	}

	/**
	 * A block selection covers the block model behaviour of
	 * the text widget. The method corrects the fact that
	 * a selected block that has been internally extended by
	 * the widget in order to display the block model.
	 */
	protected boolean correctBlockSelection() {
		if (isControlOkToUse()) {

			TextEditor te= getTextEditor();
			Point p= te.getSelection();
			if (p.y - p.x != 0) {
				// The selection came back reversed. These three lines swap x and y without a
				// temporary, e.g. x=10, y=4 gives y=14, then x=4, then y=10.
				if (p.y - p.x < 0) {
					// the selection has been reversed
					p.y+= p.x;
					p.x= p.y - p.x;
					p.y-= p.x;
				}
				// the result here doesn't consider the actual
				// selected text range
				// we simply presuppose that the internally extended
				// text is only a return or a return plus line delimiter
				String d= getLineDelimiter();
				// If the selection ends with a line delimiter, the selection is shortened to
				// exclude it. With "\r\n" at 10..11 and a selection of 0..12, the inclusive
				// getText(10, 11) matches and the selection becomes 0..10.
				if (p.y - p.x > d.length()) {
					String txt= te.getText(p.y - d.length(), p.y - 1);
					if (txt != null && txt.equals(d))
						te.setSelection(p.x, p.y - d.length());
				}
			}
			// Returns true whenever the control is usable, whether or not the selection was
			// changed.
			return true;
		}
		return false;
	}

	protected Control createControl(Composite parent) {
		int flags= fStyle;
		if (fPermanentlyReadOnly)
			flags |= 8;

		TextEditor te= createTextEditor(parent, flags);
		Assert.isNotNull(te);

		// The control must be set first, because every later step reaches the widget through
		// getTextEditor.
		setControl(te);

		te.setFont(getFont(parent.getDisplay()));
		// Tabs are applied after the font, because the widget measures tab positions in the
		// current font.
		internalSetTabs(fTabWidth);		// update configuration

		// after setting the widget you must update the offsets!
		fTopInset= - te.computeTrim(0, 0, 0, 0).y;

		if (fUndoManager != null)
			fUndoManager.connect(this);

		// Debugging setup needs the widget, because the shadow editor copies its style and
		// display.
		initializeDebugging();

		addInitialListeners();
		// Installs the viewport guard when listeners were added before the control existed.
		initializeViewPortUpdate();

		// Loaded with modify listening off, so the initial content is not copied back into the
		// document.
		nativeSetText(getConverter().toTarget(getDocument().getText()));

		// Reset after the initial text, so loading it is not undoable.
		if (fUndoManager != null)
			fUndoManager.reset();

		return te;
	}

	/**
	 * Factory method for <code>Document</code>.
	 * Enables subclasses to provide a custom implementation of the
	 * <code>IDocument</code> interface without having to subclass TextPart.
	 *
	 * @return the document for this part
	 */
	protected IDocument createDocument() {
		Document d= new Document();
		d.setLineDelimiter(getLineDelimiter());
		return d;
	}

	/**
	 * Creates a text editor with the style of the given flags.
	 * 
	 * @param parent the parent's of the text editor
	 * @param style the SWT style settings
	 */
	protected TextEditor createTextEditor(Composite parent, int style) {
		return new Text(parent, style);
	}

	protected void deleteText() {
		Point p= getSelection();
		// An empty selection is widened by one character so the character after the caret is
		// deleted.
		if (p.y == p.x)
			setSelection(p.x, p.y + 1);
		replaceSelection("");
	}
	
	public void documentChanged(final DocumentEvent e) {
		if (isControlOkToUse()) {
			// Our document or text widget listeners should
			// only notify us from within the UI thread. However,
			// this method can still be executed 
			// outside of it in some cases.
			// If this should the case then we are
			// going to resynchronize execution.
			getTextEditor().getDisplay().syncExec(new Runnable() {
				public final void run() {
					internalDocumentChanged(e);
				}
			});
		}
	}

	public void doOperation(int operation) {
		switch (operation) {
			case UNDO :
				if (fUndoManager != null) {
					// Suppresses auto indent for the widget change the undo produces.
					fIgnoreAutoIndent= true;
					fUndoManager.undo();
				}
				break;
			case REDO :
				if (fUndoManager != null) {
					fIgnoreAutoIndent= true;
					fUndoManager.redo();
				}
				break;
			case CUT :
				nativeCut();
				break;
			case COPY :
				nativeCopy();
				break;
			case PASTE :
				// Suppresses auto indent for the pasted text.
				fIgnoreAutoIndent= true;
				nativePaste();
				break;
			case DELETE :
				deleteText();
				break;
			case SELECT_ALL :
				nativeSelectAll();
				break;
			case SHIFT_RIGHT :
				shift(fIndentChars, true);
				break;
			case SHIFT_LEFT :
				shift(fIndentChars, false);
				break;
			case PREFIX :
				shift(fDefaultPrefixChars, true);
				break;
			case STRIP_PREFIX :
				shift(fDefaultPrefixChars, false);
				break;
		}
	}

	/**
	 * Returns the leading blanks and tabs of the line containing
	 * the given position, up to that position.
	 * 
	 * @param position the position for which the indentation is computed
	 */
	protected String getAutoIndentString(int position) {
		if (position == -1)
			return "";

		IDocument d= getDocument();
		try {
			if ( d.getLength() == 0 )
				return "";

			// At the end of the document, step back one character so that getLineOfOffset and
			// getChar address an existing character.
			int p= (position == d.getLength() ? position - 1 : position);
			int line= d.getLineOfOffset(p);
			int start= d.getLineStartOffset(line);
			int end= start;
			char c= d.getChar(end);
			// Collects the blanks and tabs from the line start, stopping once end reaches
			// position. For a line "\t  foo" starting at 20 and a position of 22, this returns "\t
			// ".
			while (c == ' ' || c == '\t') {
				end++;
				if (end >= position)
					break;
				c= d.getChar(end);
			}
			return d.getText(start, end - start);
		} catch (BadLocationException e) {
			System.out.println("TextPart.getAutoIndentString: BadLocationException");
			return "";
		}
	}

	public int getBottomIndex() {
		if (isControlOkToUse()) {
			TextEditor te= getTextEditor();
			int top= te.getTopIndex();
			Rectangle clArea= te.getClientArea();
			if ( !fgNullRectangle.equals(clArea) ) {
				// The +1 counts a partially visible row. A height of 100 with 16-pixel rows gives
				// 6 + 1 = 7 lines.
				int lines= clArea.height / te.getRowHeight() + 1;
				return top + lines;
			}
		}
		return -1;
	}

	public Point getCaretLocation() {
		if (isControlOkToUse())
			return getTextEditor().getCaretLocation();
		else
			return new Point(-1, -1);
	}
	
	/**
	 * Returns the width of a column in the used screen font.
	 */
	public int getColumnWidth() {
		if (fColumnWidth != -1)
			return fColumnWidth;
			
		// The width of "M" is measured once and cached. Without a widget, 8 is returned and
		// nothing is cached.
		if (isControlOkToUse()) {
			GC gc= new GC(getTextEditor());
			fColumnWidth= gc.textExtent("M").x;
			gc.dispose();
			return fColumnWidth;
		}
		return 8;
	}

	public Point getControlLocation(Point p) {
		if (isControlOkToUse())
			return getTextEditor().toControl(p);
		else
			return new Point(-1, -1);
	}

	public ILineDelimiterConverter getConverter() {
		// Created lazily from the document. reset() clears it so that a new document gets its own
		// converter.
		if (fConverter == null)
			fConverter= getDocument().getLineDelimiterConverterFor(getLineDelimiter());
		return fConverter;
	}

	public Display getDisplay() {
		if (isControlOkToUse())
			return getTextEditor().getDisplay();
		else
			return null;
	}

	public Point getDisplayLocation(Point p) {
		if (isControlOkToUse())
			return getTextEditor().toDisplay(p);
		else
			return new Point(-1, -1);
	}

	public IDocument getDocument() {
		// The first access creates the default document, whose delimiter is "\r\n".
		if (fDocument == null)
			setDocument(createDocument());
		return fDocument;
	}

	public Font getFont() {
		if (isControlOkToUse())
			return getTextEditor().getFont();
		else
			return null;
	}

	protected Font getFont(Display display) {
		// default is to query the font from the resources
		if (display == null)
			display= Display.getDefault();
		return JFaceResources.getTextFontDescriptor().getFont(display);
	}

	public String getLineDelimiter() {
		return "\r\n";
	}

	public Point getLocation() {
		if (isControlOkToUse())
			return getTextEditor().getLocation();
		else
			return null;
	}

	public int getRowHeight() {
		if (isControlOkToUse())
			return getTextEditor().getRowHeight();
		else
			return 16;
	}

	public Point getSelection() {
		if (isControlOkToUse()) {
			Point p= getTextEditor().getSelection();
			ILineDelimiterConverter c= getConverter();
			if (c.modifiesPositions())
				return new Point(c.toOrigin(p.x), c.toOrigin(p.y));
			else
				return p;
		} else
			return new Point(-1, -1);
	}

	public String getSelectionText() {
		if (isControlOkToUse())
			return getConverter().toOrigin(getTextEditor().getSelectionText());
		else
			return null;
	}

	public int getStyle() {
		return fStyle;
	}

	public String getText() {
		if (fDocument == null)
			return "";
		return fDocument.getText();
	}

	/**
	 * Return this text part's text editor.
	 * 
	 * @return the text part's text editor.
	 */
	public TextEditor getTextEditor() {
		return (TextEditor) getControl();
	}

	/**
	 * Returns -1 if not available
	 */
	public int getTopIndex() {
		TextEditor te= getTextEditor();
		if ( te != null )
			return te.getTopIndex();
		return -1;
	}

	private int fTopInset= 0;

	public int getTopInset() {
		return fTopInset;
	}

	public void handleDispose() {
		// Viewport listeners are removed first, while the widget is still usable.
		removeViewPortUpdate();

		// When the widget is only being reparented, everything is kept except the scroll bar
		// reference; the guard is reinstalled on the new widget.
		if (isReparenting()) {
			fScroller= null;
			return;
		}

		setAutoIndentStrategy(null);

		if (Utilities.okToUse(fShadowShell)) {
			fShadowShell.dispose();
			fShadowShell= null;
		}

		if (fViewPortListeners != null) {
			fViewPortListeners.removeAllElements();
			fViewPortListeners= null;
		}
		if (fTextListeners != null) {
			fTextListeners.removeAllElements();
			fTextListeners= null;
		}
		if (fUndoManager != null) {
			fUndoManager.disconnect();
			fUndoManager= null;
		}
		if (fWidgetTextConverter != null) {
			fWidgetTextConverter.disconnect();
			fWidgetTextConverter= null;
		}

		fViewPortGuard= null;
		fDoubleClickStrategyConnector= null;

		fDocument= null;
		fConverter= null;
		fScroller= null;
	}

	/**
	 * Subclasses may override.
	 */
	protected void initializeDebugging() {
		IPreferenceStore prefs= JFaceResources.getPreferenceStore();
		if (prefs.contains("forceTextTracing")) {
			fTraceVerifyModify= prefs.getBoolean("forceTextTracing");
			if (fTraceVerifyModify)
				System.out.println("TextPart: tracing enabled");
		}
		if (prefs.contains("forceTextPartChecking")) {
			fCheckVerifyModify= prefs.getBoolean("forceTextPartChecking");
			if (fCheckVerifyModify)
				System.out.println("TextPart: widget checking enabled");
		}
		if (prefs.contains("forceTextChecking")) {
			fCheckSynchronicity= prefs.getBoolean("forceTextChecking");
			if (fCheckSynchronicity)
				System.out.println("TextPart: text checking enabled");
		}

		if (prefs.contains("forceTraceDocumentSharing")) {
			fTraceDocumentSharing= prefs.getBoolean("forceTraceDocumentSharing");
			if (fTraceDocumentSharing)
				System.out.println("TextPart: tracing document sharing enabled");
		}

		// The shadow editor sits in a separate shell with the same style and replays every edit.
		// Each of its modify events schedules a comparison with the real widget.
		if (fCheckVerifyModify) {
			fShadowCommand= new WidgetCommand();
			TextEditor te= getTextEditor();
			Display display= te.getDisplay();
			fShadowShell= new Shell(display, 2144);
			fShadow= createTextEditor(fShadowShell, te.getStyle());
			// 24 is the modify event type
			fShadow.addListener(24, new Listener() {
				public final void handleEvent(Event e) {
					if (e.widget == fShadow && e.type == 24)
						checkWidgetSynchronizationState();
				}
			});
		}
	}

	/**
	 * Initializes the viewport update registration if any
	 * listener is installed. Subclasses must
	 * not call this method when someone uses the text part already.
	 */
	protected void initializeViewPortUpdate() {

		// The guard is installed once only. fLastTopIndex is set to -1 so the first viewport
		// update always notifies.
		if (fViewPortGuard != null)
			return;

		if (isControlOkToUse()) {
			
			TextEditor te= getTextEditor();
			fViewPortGuard= new ViewPortGuard();
			
			fLastTopIndex= -1;
			
			te.addKeyListener(fViewPortGuard);
			te.addMouseListener(fViewPortGuard);
			
			fScroller= te.getVerticalBar();
			if (fScroller != null)
				fScroller.addSelectionListener(fViewPortGuard);
		}
	}

	/**
	 * Called internally for the handling of <code>documentChanged</code>
	 * events emitted by this part's document. Subclasses may re-implement.
	 * 
	 * @param e the document event describing the change
	 */
	protected void internalDocumentChanged(DocumentEvent e) {

		if (e.getDocument() == fDocument) {

			// check
			if (fTraceDocumentSharing)
				traceDocumentSharing("TextPart.internalDocumentChanged", e.getOffset(), e.getLength(), e.getText());

			// The top line is saved and redraw suspended, so the viewport does not jump while the
			// widget text is rewritten.
			int top= getTopIndex();
			setRedraw(false);

			if (mustResyncOnModelChange(e))
				resyncOnModelChange(e);
			else {
				// replace may have some inconsistent internal state
				setSelection(e.getOffset(), e.getOffset() + e.getLength());
				fIgnoreAutoIndent= true;
				nativeReplaceSelection(getConverter().toTarget(e.getText()));
			}

			setTopIndex(top);
			setRedraw(true);

			// The widget change came from the document rather than the user, so undo history is
			// cleared.
			if (fUndoManager != null)
				fUndoManager.reset();
		}
	}

	/**
	 * Sets the widget's tab positions to the model's tab values.
	 * The units of the given parameter is the number of characters
	 * in the widget's font.
	 * 
	 * @param tabwidth the tab positions in units of characters of the widget's font
	 */
	private void internalSetTabs(int tabwidth) {
		if (tabwidth > 0 && isControlOkToUse()) {
			if (fTraceVerifyModify)
				System.out.println("TextPart.setTabs: " + (++fgSequence));
			// Modify listening is switched off around setTabs, so a modify event raised by the tab
			// change cannot reach the document.
			listenToModify(false);
			// update the tabs according to the font before inserting the tab values
			getTextEditor().setTabs(fTabWidth);
			listenToModify(true);
		}
	}

	/**
	 * Returns whether the text range is a block selection.
	 * 
	 * @return <code>true</code> if the selection is a block selection
	 */
	public boolean isBlockSelected() {
		if (isControlOkToUse()) {
			TextEditor te= getTextEditor();
			String selection= te.getSelectionText();

			// A block selection is non-empty and starts at offset 0 or directly after a line
			// delimiter. The inclusive getText(pos - 2, pos) yields three characters, hence
			// startsWith rather than equals.
			if ( selection != null && selection.length() > 0 ) {
				int pos= te.getSelection().x;
				if ( pos == 0 )
					return true;
				
				if ( pos >= te.getCharCount() ) {
					return false;
				}
	
				String d= getLineDelimiter();
				if ( pos < d.length() )
					return false;
	
				String txt= te.getText(pos - d.length(), pos);
				if ( txt != null && txt.startsWith(d) )
					return true;
			}
		}
		return false;
	}

	/**
	 * Returns whether the text widget is editable or not.
	 */
	public boolean isEditable() {
		if ( fEditable && !fPermanentlyReadOnly )
			return true;
		else
			return false;
	}
	
	/**
	 * Starts/Stops the modification listening of the native widget.
	 *
	 * @param listen	shall the native widget listen and forward modifications to its client?
	 */
	protected void listenToModify(boolean listen) {
		TextEditor te= getTextEditor();
		if ( listen ) {
			// fListening keeps add and remove balanced, so repeated calls with the same value have
			// no effect. The widget is needed only when the state actually changes.
			if ( ! fListening ) {
				fListening= true;
				te.addModifyListener(this);
			}
		} else if ( fListening ) {
			te.removeModifyListener(this);
			fListening= false;
		}
	}

	/**
	 * Reflect the text widget modification to
	 * this part's document model.
	 * 
	 * @param e the SWT modify event
	 */
	public void modifyText(ModifyEvent e) {

		if (fTraceVerifyModify)
			System.out.println("TextPart.handleModify: " + fgSequence);

		// Only a modify preceded by an armed verify is mirrored into the document. Clearing doit
		// makes a second modify without a new verify do nothing.
		if ( ! fCommand.doit )
			return;
		fCommand.doit= false;
		// Undo, redo and paste set this flag to skip auto indent. It covers only the single
		// verify/modify pair that follows, so it is cleared here.
		fIgnoreAutoIndent= false;

		if ( fCheckVerifyModify ) {
			fShadow.setSelection(fShadowCommand.start, fShadowCommand.end);
			fShadow.insert(fShadowCommand.text);
		}
		
		// The widget may report the range reversed. Both branches pass the smaller offset first,
		// so the document replace length end - start is never negative.
		if (fCommand.start <= fCommand.end) {
			updateDocument(fCommand.start, fCommand.end, fCommand.text, false);
			updateTextListeners(fWidgetCommand.start, fWidgetCommand.end, fWidgetCommand.text, fWidgetCommand.preservedText);
		} else {
			updateDocument(fCommand.end, fCommand.start, fCommand.text, false);
			updateTextListeners(fWidgetCommand.end, fWidgetCommand.start, fWidgetCommand.text, fWidgetCommand.preservedText);
		}

		// The strategy may return a follow-up edit, which is applied through replace. The verify
		// listener stays attached while modify listening is off, so fWidgetCommand is refreshed
		// for that insert and the listeners are told about it second.
		if (fAutoIndentStrategy != null) {
			TextEvent textevent= fAutoIndentStrategy.modifyEvent();
			if (textevent != null) {
				replace(textevent.getStart(), textevent.getEnd(), textevent.getInsertion());
				if (fWidgetCommand.start <= fWidgetCommand.end)
					updateTextListeners(fWidgetCommand.start, fWidgetCommand.end, fWidgetCommand.text, fWidgetCommand.preservedText);
				else
					updateTextListeners(fWidgetCommand.end, fWidgetCommand.start, fWidgetCommand.text, fWidgetCommand.preservedText);
			}
		}
	}

	protected boolean mustResyncOnModelChange(DocumentEvent e) {
		// With a position-changing converter, only pure insertions are replayed incrementally.
		// Removals and replacements rewrite the whole widget text.
		if ( getConverter().modifiesPositions() ) {
			if ( e.getLength() == 0 && e.getText() != null && e.getText().length() != 0 )
				return false;
			else
				return true;
		} else
			return false;
	}
	
	/**
	 * Sends the given string to the widget to be appended at the end.
	 *
	 * @param text	the text to be appended
	 */
	protected void nativeAppend(String text) {
		if (isControlOkToUse()) {
			TextEditor te= getTextEditor();

			if (fTraceVerifyModify)
				System.out.println("TextPart.nativeAppend: " + (++fgSequence));

			// we shadow these variables as they prevent the widget from being
			// changed at all
			// FIXME: swt Text widget should not check
			boolean editable= fEditable;
			// The read-only flag is restored from the style bit rather than from the saved field.
			boolean readOnly= ((fStyle & 8) != 0);

			// Forced editable for the duration of the append; otherwise verifyText would veto the
			// change.
			fEditable= true;
			fPermanentlyReadOnly= false;

			listenToModify(false);
			te.append(text);
			// Moves the caret to the new end of the text.
			te.setSelection(te.getCharCount());
			listenToModify(true);

			// restore original settings
			fEditable= editable;
			fPermanentlyReadOnly= readOnly;

			if (fCheckVerifyModify)
				fShadow.append(text);
		}
	}
	
	/**
	 * Send a copy request to the text widget.
	 */
	protected void nativeCopy() {
		if (isControlOkToUse())
			getTextEditor().copy();
	}

	/**
	 * Send a cut request to the text widget.
	 */
	protected void nativeCut() {
		if (isControlOkToUse()) {
			if (fTraceVerifyModify)
				System.out.println("TextPart.nativeCut: " + (++fgSequence));
			getTextEditor().cut();
		}
	}

	/**
	 * Send a paste request to the text widget. 
	 */
	protected void nativePaste() {
		if (isControlOkToUse()) {
			if (fTraceVerifyModify)
				System.out.println("TextPart.nativePaste: " + (++fgSequence));
			getTextEditor().paste();
		}
	}

	/**
	 * Sends the given string to the widget replacing the selection.
	 * Note that this operation does not affect this part's document
	 * model at all.
	 *
	 * @param	text	The text to replace the actually selected text
	 */
	protected void nativeReplaceSelection(String text) {
		if (isControlOkToUse()) {
			TextEditor te= getTextEditor();
			
			if (fTraceVerifyModify)
				System.out.println("TextPart.nativeReplaceSelection: " + (++fgSequence));

			if ( fCheckVerifyModify )
				fShadow.setSelection(te.getSelection());

			// Modify listening is off, so the insert is not written back into the document. The
			// caller is responsible for keeping the document in step.
			listenToModify(false);
			te.insert(text);
			updateViewportListeners(INTERNAL);
			listenToModify(true);

			if ( fCheckVerifyModify && isEditable() )
				fShadow.insert(text);

		}
	}

	/**
	 * Send a select all request to the text widget.
	 */
	protected void nativeSelectAll() {
		if (isControlOkToUse()) {
			if (fTraceVerifyModify)
				System.out.println("TextPart.nativeSelectAll: " + (++fgSequence));
			getTextEditor().selectAll();
		}
	}

	protected void nativeSetSelection(int start, int end) {
		if (isControlOkToUse()) {
			if (fTraceVerifyModify)
				System.out.println("TextWidget.nativeSetSelection: " + (++fgSequence));
			getTextEditor().setSelection(start, end);
			updateViewportListeners(INTERNAL);
		}
	}

	/**
	 * Sends the given string to the widget replacing totally its actual text.
	 *
	 * @param text	The text to replace the actually selected text
	 */
	protected void nativeSetText(String text) {
		if (isControlOkToUse()) {
			TextEditor te= getTextEditor();

			if (fTraceVerifyModify)
				System.out.println("TextPart.nativeSetText: " + (++fgSequence));

			// The widget converter applies only to text sent to the widget, never to the document.
			if (fWidgetTextConverter != null)
				text= fWidgetTextConverter.convertToWidgetText(text);

			// we shadow these variables as they prevent the widget from being
			// changed at all
			// FIXME: swt Text widget should not check
			boolean editable= fEditable;
			boolean readOnly= fPermanentlyReadOnly;

			// Forced editable so that verifyText does not veto the replacement; both flags are
			// restored afterwards.
			fEditable= true;
			fPermanentlyReadOnly= false;

			listenToModify(false);
			te.setText(text);
			updateViewportListeners(INTERNAL);
			listenToModify(true);

			// restore original settings
			fEditable= editable;
			fPermanentlyReadOnly= readOnly;

			if (fCheckVerifyModify)
				fShadow.setText(text);
		}
	}

	/**
	 * Unregisters the given text listener from this part.
	 *
	 * @param listener the text listener to be removed
	 */
	public void removeTextListener(ITextListener listener) {
		if ( fTextListeners != null ) {
			fTextListeners.removeElement(listener);
			// An empty list is dropped, so updateTextListeners can skip notification by a null
			// check.
			if ( fTextListeners.size() == 0 )
				fTextListeners= null;
		}
	}

	/**
	 * Removes a viewport listener to this part.
	 * 
	 * @param listener the viewport listener to be removed
	 */
	public void removeViewportListener(IViewportListener listener) {
		if ( fViewPortListeners != null )
			fViewPortListeners.removeElement(listener);
	}

	/**
	 * Removes all listeners registered for the viewport.
	 * 
	 * Must always be called prior the native widget is disposed.
	 */
	protected void removeViewPortUpdate() {
		if (isControlOkToUse()) {
			TextEditor te=getTextEditor();
			te.removeKeyListener(fViewPortGuard);
			te.removeMouseListener(fViewPortGuard);
			if (Utilities.okToUse(fScroller)) {
				fScroller.removeSelectionListener(fViewPortGuard);
				fScroller= null;
			}
			fViewPortGuard= null;
		}
	}

	public void replace(int from, int to, String text) {
		setSelection(from, to);
		replaceSelection(text);
	}

	public void replaceSelection(String text) {
		if ( !isEditable() )
			return;
		try {
			Point selection= getSelection();
			IDocument d= getDocument();
			// Detached while the document is edited, so documentChanged does not replay the change
			// into the widget. The widget is then updated directly with modify listening off.
			d.removeDocumentListener(this);
			d.replace(selection.x, selection.y - selection.x, text);
			d.addDocumentListener(this);
			nativeReplaceSelection(getConverter().toTarget(text));

			if ( fUndoManager != null )
				fUndoManager.reset();
		} catch (BadLocationException e) {
			// can never happen
			System.out.println("TextPart.replaceSelection: BadLocationException");
		}
	}

	/**
	 * Clears the text part's state
	 */
	protected void reset() {
		fConverter= null;
		if (fUndoManager != null)
			fUndoManager.reset();
	}

	protected void resyncOnModelChange(DocumentEvent e) {
		nativeSetText(getConverter().toTarget(fDocument.getText()));
	}

	public void reveal(int position) {
		try {
			// documents indexes lines starting from 0
			// control indexes lines starting from 1
			int top= getDocument().getLineOfOffset(position) - 1;
			top= Math.max(0, top);
			setTopIndex(top);
		} catch (BadLocationException e) {
			// can never happen
			System.out.println("TextPart.reveal: BadLocationException");
		}
	}

	public void revealRange(int start, int end) {
		IDocument doc= getDocument();

		try {
			int startLine= doc.getLineOfOffset(start);
			int endLine= doc.getLineOfOffset(end);
			// getTopIndex returns -1 without a widget, making top 0 and skipping the check.
			// Otherwise the view only moves when a line of the range lies outside [top, bottom).
			int top= getTopIndex() + 1;
			if (top > 0) {
				int bottom= getBottomIndex();
				if (startLine < top ||  startLine >= bottom || endLine < top ||  endLine >= bottom)
					reveal(start);
			}
		} catch (BadLocationException e) {
			// can never happen
			System.out.println("TextPart.revealRange: BadLocationException");
		}
		return;
	}

	public void setAutoIndent(boolean autoIndent) {
		setAutoIndentStrategy(autoIndent ? new DefaultAutoIndentStrategy() : null);
	}

	public void setAutoIndentStrategy(IAutoIndentStrategy strategy) {
		// The old strategy is disposed before the new one is initialized. fAutoIndent tracks
		// whether a strategy is set.
		if (fAutoIndentStrategy != null)
			fAutoIndentStrategy.dispose();

		fAutoIndentStrategy= strategy;

		if (fAutoIndentStrategy != null)
			fAutoIndentStrategy.init(this);

		fAutoIndent= fAutoIndentStrategy != null;
	}

	/**
	 * @see Control#setBounds(int, int, int, int)
	 */
	public void setBounds(int x, int y, int width, int height) {
		if (isControlOkToUse())
			getTextEditor().setBounds(x, y, width, height);
	}

	public void setDefaultPrefix(String defaultPrefix) {
		// An empty prefix is stored as null, which disables PREFIX and STRIP_PREFIX in
		// canDoOperation.
		if (defaultPrefix != null && defaultPrefix.length() > 0)
			fDefaultPrefixChars= defaultPrefix;
		else
			fDefaultPrefixChars= null;
	}

	public void setDocument(IDocument document) {

		if (fDocument != null)
			fDocument.removeDocumentListener(this);

		fDocument= document;

		// The top line is kept across the document swap.
		int top= getTopIndex();
		// reset() drops the converter built for the previous document before the new text is
		// converted.
		reset();

		String text= "";
		if (fDocument != null)
			text= fDocument.getText();

		nativeSetText(getConverter().toTarget(text));

		setTopIndex(top);

		if (fDocument != null)
			fDocument.addDocumentListener(this);
	}

	public void setEditable(boolean editable) {
		if (fEditable != editable) {
			fEditable= editable;
			// The widget's own editable state changes only when the non-editable look is on.
			// Otherwise editing is blocked by the veto in verifyText.
			if (fUseNonEditableLook && isControlOkToUse())
				getTextEditor().setEditable(fEditable);
		}
	}

	/**
	 * Sets the optional instance of <code>IEventConsumer</code> specified.
	 * The event forwarded to the given consumer is the event this part
	 * recieves at <code>verifyText(...)</code>. If the specified consumer decides
	 * to handle this event by setting <code>doit</code> to false this part will
	 * not process the event furthermore. Usefull in order to modify this part's nadling
	 * of QuickDiff, Highlighting and/or syntax reformatting.
	 * Setting the consumer to <code>null</code> or omit this call resets this parts
	 * processing. A consumer set is not inherited or copied for potentiallay shared documents.
	 * 
	 * @param consumer set this parts consumer hook.
	 */
	public void setEventConsumer(IEventConsumer consumer) {
		fEventConsumer= consumer;
	}

	public void setFont(Font font) {
		if (isControlOkToUse()) {
			if (fTraceVerifyModify)
				System.out.println("TextPart.setFont: " + (++fgSequence));
			getTextEditor().setFont(font);
		}
	}

	public void setIndentPrefix(String indentPrefix) {
		// An empty prefix is stored as null, which disables SHIFT_RIGHT and SHIFT_LEFT in
		// canDoOperation.
		if (indentPrefix != null && indentPrefix.length() > 0)
			fIndentChars= indentPrefix;
		else
			fIndentChars= null;
	}

	public void setNonEditableLook(boolean b) {
		if (fUseNonEditableLook != b) {
			fUseNonEditableLook= b;
			if (isControlOkToUse() && getTextEditor().getEditable() != fEditable)
				getTextEditor().setEditable(fEditable);
		}
	}

	public void setRedraw(boolean redraw) {

		TextEditor te= getTextEditor();
		// The counter allows nested calls. Only the outermost false/true pair touches the widget,
		// so every setRedraw(false) must be matched by a setRedraw(true).
		if ( ! redraw ) {
			if ( fRedrawCascadeLevel == 0 && te != null )
				te.setRedraw(false);
			fRedrawCascadeLevel++;
		} else {
			fRedrawCascadeLevel--;
			if ( fRedrawCascadeLevel == 0 && te != null )
				te.setRedraw(true);
		}
	}

	public void setSelection(int start, int end) {
		if (isControlOkToUse()) {
			ILineDelimiterConverter c= getConverter();
			if (c.modifiesPositions()) {
				start= c.toTarget(start);
				end= c.toTarget(end);
			}
			nativeSetSelection(start, end);
		}
	}

	public void setSize(int width, int height) {
		if (isControlOkToUse())
			getTextEditor().setSize(width, height);
	}

	public void setTabs(int tabwidth) {
		if (fTabWidth != tabwidth) {
			fTabWidth= tabwidth;
			internalSetTabs(fTabWidth);
		}
	}

	public void setText(String text) {
		IDocument d= getDocument();
		d.removeDocumentListener(this);
		d.setText(text);
		d.addDocumentListener(this);
		nativeSetText(getConverter().toTarget(text));

		if ( fUndoManager != null )
			fUndoManager.reset();
	}

	public void setTextDoubleClickStrategy(ITextDoubleClickStrategy strategy) {

		TextEditor te= getTextEditor();
		// Works before or after the control exists; addInitialListeners attaches the connector
		// later.
		if (fDoubleClickStrategyConnector != null && te != null)
			te.removeMouseListener(fDoubleClickStrategyConnector);

		if (strategy == null)
			fDoubleClickStrategyConnector= null;
		else
			fDoubleClickStrategyConnector= new TextDoubleClickStrategyConnector(strategy);

		if (fDoubleClickStrategyConnector != null && te != null)
			te.addMouseListener(fDoubleClickStrategyConnector);
	}

	/**
	 * Sets the index of the line that is shown at the top of the widget's viewport.
	 * Tries to make the line as close as possible to the top of the text part.
	 * 
	 * @param index the top line index
	 */
	public void setTopIndex(int index) {
		if (isControlOkToUse()) {
			TextEditor te= getTextEditor();
			Rectangle clArea= te.getClientArea();
			if ( !fgNullRectangle.equals(clArea) ) {
				int lines= clArea.height / te.getRowHeight();
				IDocument d= getDocument();
				try {
					int last= d.getLineOfOffset(d.getLength());
					// Pulls the top index back so the last line does not rise above the bottom of
					// the viewport. With 20 visible lines, last line 30 and index 25, the delta is
					// 15 and the index becomes 10.
					int delta= lines - (last - index);
					// On BadLocationException the requested index is used unchanged.
					if ( delta > 0 )
						index-= delta;
				} catch (BadLocationException x) {
				}
				te.setTopIndex(index);
				updateViewportListeners(INTERNAL);
			} else
				te.setTopIndex(index);
		}
	}

	public void setUndoManager(IUndoManager undoManager) {
		if (fUndoManager != null)
			fUndoManager.disconnect();

		fUndoManager= undoManager;

		// Without a control, connecting is deferred to createControl.
		if (fUndoManager != null && isControlOkToUse()) {
			fUndoManager.connect(this);
			fUndoManager.reset();
		}
	}

	/**
	 * Sets the optional instance of <code>IWidgetTextConverter</code> specified.
	 * The given converter will be used to convert between model text, with all
	 * line delimiters represented by '\n', and the text being set on the corresponding
	 * widget with all line delimiters conforming to the used platforms settings.
	 * Setting the converter to <code>null</code> or omit this call resets this parts
	 * processing. A converter set is not inherited or copied for potentiallay shared documents.
	 * 
	 * @param converter set this parts converter.
	 */
	public void setWidgetTextConverter(IWidgetTextConverter converter) {

		if (fWidgetTextConverter != null)
			fWidgetTextConverter.disconnect();

		fWidgetTextConverter= converter;

		if (fWidgetTextConverter != null)
			fWidgetTextConverter.connect(this);
	}

	/**
	 * Shifts the text block into left and right directions
	 * 
	 * Tries to preserve the text range and the block selection
	 * of the affected text area.
	 */
	protected void shift(String prefix, boolean right) {

		if (! isBlockSelected())
			return;
		if (! correctBlockSelection())
			return;

		IDocument d= getDocument();
		// This part is detached while it edits the document itself, so documentChanged does not
		// echo the edit back into the widget.
		d.removeDocumentListener(this);

		Point selection= getSelection();
		try {
			int start= d.getLineOfOffset(selection.x);
			// A selection reaching the end of the document is stepped back one character so that
			// getLineOfOffset stays inside the last line.
			int end= d.getLineOfOffset(selection.y == d.getLength() ? selection.y - 1 : selection.y);
			int lines= end - start;
			// Shifting left is all or nothing. If any line in the block does not start with the
			// prefix, the document is left untouched and the listener is re-attached before
			// returning.
			if (!right) {
				// is shift left possible ?
				String s;
				while (start <= end) {
					int offset= d.getLineStartOffset(start++);
					s= d.getText(offset, prefix.length());
					if (! prefix.equals(s)) {
						d.addDocumentListener(this);
						return;
					}
				}
			}

			start= d.getLineOfOffset(selection.x);

			while (start <= end) {
				if (right)
					d.insertString(d.getLineStartOffset(start++), prefix);
				else
					d.remove(d.getLineStartOffset(start++), prefix.length());
			}

			start= selection.x;
			end= selection.y;
			// Each line gained or lost exactly one prefix. With 3 lines and a two-character prefix
			// the delta is 6, so a selection of 0..30 becomes 0..36 on a right shift.
			int delta= (lines + 1) * prefix.length();
			end= (right ? end + delta : end - delta);

			// The document was changed with this part detached as a listener. The widget's
			// selected block is therefore replaced by hand with the document text of the new
			// range, then reselected.
			nativeReplaceSelection(getConverter().toTarget(d.getText(start, end - start)));
			setSelection(start, end);

			if ( fUndoManager != null )
				fUndoManager.reset();

		} catch (BadLocationException e) {
			// can never happen
			System.out.println("TextPart.shift: BadLocationException");
		}
		d.addDocumentListener(this);
	}

	protected void traceDocumentSharing(String context, int start, int end, String text) {
		StringBuffer b= new StringBuffer();
		// fgSequence is static, so the trace numbering is shared by all instances.
		b.append(context); b.append(": "); b.append(++fgSequence); b.append("\r\n");
		b.append("[start= "); b.append(start); b.append(", end= "); b.append(end); b.append(", text=\""); b.append(text); b.append("\"]"); b.append("\r\n");
		System.out.print(b.toString());
	}

	/**
	 * Updates this part's model.
	 * 
	 * @param start the start position
	 * @param end the end position
	 * @param text the text to be set
	 */
	protected void updateDocument(int start, int end, String text) {
		updateDocument(start, end, text, true);
	}
	
	/**
	 * Updates this part's model.
	 * 
	 * @param start the start position
	 * @param end the end position
	 * @param text the text to be set
	 * @param update currently unused
	 */
	protected void updateDocument(int start, int end, String text, boolean update) {
		IDocument document= getDocument();
		document.removeDocumentListener(this);
		try {
			if (fTraceDocumentSharing)
				traceDocumentSharing("TextPart.updateDocument", start, end, text);
			document.replace(start, end - start, text);

			if ( fCheckSynchronicity )
				checkSynchronizationState();

		} catch (BadLocationException e) {
			// can never happen
			System.out.println("TextPart.updateDocument: BadLocationException");
		}
		document.addDocumentListener(this);
	}

	/**
	 * Broadcasts the change described by the parameters.
	 * 
	 * @param start the start position
	 * @param end the end position
	 * @param newText the inserted text
	 * @param oldText the replaced text
	 */
	protected void updateTextListeners(int start, int end, String newText, String oldText) {
		if ( fTextListeners != null ) {
			TextEvent e= new TextEvent(start, end, newText, oldText);
			for (int i= 0; i < fTextListeners.size(); i++) {
				ITextListener l= (ITextListener) fTextListeners.elementAt(i);
				l.textChanged(e);
			}
		}
	}

	/**
	 * Updates all listeners with the current page.
	 */
	protected void updateViewportListeners(int origin) {

		int topIndex= getTopIndex();
		
		// Notifies only when the top line actually changed and a widget exists. The last index is
		// recorded even with no listeners registered.
		if (topIndex < 0 || topIndex == fLastTopIndex)
			return;

		if ( fViewPortListeners != null ) {
			for (int i= 0; i < fViewPortListeners.size(); i++) {
				IViewportListener l= (IViewportListener)fViewPortListeners.elementAt(i);
				l.viewportChanged(topIndex);
			}
		}

		fLastTopIndex= topIndex;
	}
	
	/**
	 * Verify the given event.
	 * 
	 * @param event the event to verify
	 */
	protected void verify(VerifyEvent event) {
		if (! fIgnoreAutoIndent && fAutoIndentStrategy != null)
			fAutoIndentStrategy.verifyEvent(event);
	}

	/**
	 * The native widget sends this event to the document warning
	 * that its model is about to be changed
	 * 
	 * @param e the SWT verify event
	 */
	public void verifyText(VerifyEvent e) {

		if (fTraceVerifyModify)
			System.out.println("TextPart.handleVerify: " + fgSequence);

		// Every widget change is vetoed here while the part is not editable. The native set and
		// append methods therefore flip the flags to editable for the duration of their own
		// change.
		if ( !fEditable || fPermanentlyReadOnly ) {
			e.doit= false;
			return;
		}

		// A consumer that clears doit stops processing here. No command is recorded and auto
		// indent never sees the event.
		if ( fEventConsumer != null ) {
			fEventConsumer.processEvent(e);
			if ( ! e.doit )
				return;
		}

		verify(e);

		// fCommand holds the change in document coordinates, converted through the line delimiter
		// converter. fWidgetCommand below keeps the raw widget offsets and text, which is what
		// text listeners receive.
		fCommand.setEvent(e);

		// Programmatic widget changes run with modify listening switched off. Clearing doit then
		// keeps modifyText from writing a change back into a document that already holds it.
		if ( fListening )
			;			// command will be performed later
		else
			fCommand.doit= false;

		fWidgetCommand.setEvent(e);

		// The widget converter runs after both commands have captured e.text. The document
		// therefore gets the unconverted text while the widget inserts the converted one.
		if ( fWidgetTextConverter != null )
			e.text= fWidgetTextConverter.convertToWidgetText(e.text);

		if ( fCheckVerifyModify )
			fShadowCommand.setEvent(e);

		if (fTraceDocumentSharing)
			traceDocumentSharing("TextPart.verifyText", e.start, e.end, e.text);
	}

	/**
	 * An internal representation of the SWT modify event.
	 */
	protected class Command {

		/** The <code>doit</code> flag */
		public boolean doit= false;
		/** The start offset */
		public int start;
		/** The end offset */
		public int end;
		/** The inserted text */
		public String text;

		public void setEvent(VerifyEvent e) {
			doit= true;

			// we prohibit program related modifications through
			// not allowing to modify the widget directly

			// this can be changed if we send this command
			// and receiving it back due to document modifications.

			ILineDelimiterConverter c= getConverter();
			// When the converter shifts positions, offsets are mapped back to document offsets.
			// The text is converted in either case.
			if (c.modifiesPositions()) {
				start= c.toOrigin(e.start);
				end= c.toOrigin(e.end);
			} else {
				start= e.start;
				end= e.end;
			}
			text= c.toOrigin(e.text);
		}
	}

	/**
	 * An internal representation of the SWT modify event
	 * for the registered client widget.
	 */
	protected class WidgetCommand extends Command {

		/** The preserved text */
		public String preservedText;

		public void setEvent(VerifyEvent e) {
			start= e.start;
			end= e.end;
			text= e.text;

			// The widget's getText takes an inclusive end, hence end - 1. On a pure insertion
			// preservedText is empty.
			if (start != end)
				preservedText= getTextEditor().getText(start, end - 1);
			else
				preservedText= "";
		}
	}

	/**
	 * Origin codes passed to updateViewportListeners to say what moved the viewport.
	 */
	protected static final int SCROLLER= 1;

	protected static final int MOUSE= 2;

	protected static final int MOUSE_END= 3;

	protected static final int KEY= 4;

	protected static final int INTERNAL= 5;
}
