package com.ibm.itp.sef.codeassist;

import com.ibm.jface.text.IEventConsumer;
import com.ibm.jface.text.IViewportListener;
import com.ibm.jface.text.TextPart;
import com.ibm.jface.util.BusyIndicator;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.events.ControlEvent;
import com.ibm.swt.events.ControlListener;
import com.ibm.swt.events.FocusEvent;
import com.ibm.swt.events.FocusListener;
import com.ibm.swt.events.KeyEvent;
import com.ibm.swt.events.KeyListener;
import com.ibm.swt.events.MouseEvent;
import com.ibm.swt.events.MouseListener;
import com.ibm.swt.events.SelectionEvent;
import com.ibm.swt.events.SelectionListener;
import com.ibm.swt.events.TypedEvent;
import com.ibm.swt.events.VerifyEvent;
import com.ibm.swt.graphics.Font;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Display;
import com.ibm.swt.widgets.ScrollBar;
import com.ibm.swt.widgets.Shell;
import com.ibm.swt.widgets.Table;
import com.ibm.swt.widgets.TableItem;

/**
 * The code assist popup is a non-editable list of
 * possible completions relevant to the text part being edited.
 *
 * The popup appears adjacent to the cursor and can then be
 * used to narrow down the possible completions one is looking
 * for. Then one can select a specific completion for insertion thereby
 * reducing the amount of typing to be done.  If no completion exists
 * for the current context, then the system does not popup anything.
 */
public class CodeAssistPopup implements KeyListener, IEventConsumer {
	
	/**
	 * Closes the popup on any shell move or resize, mouse click in the editor, viewport scroll, or
	 * focus loss that does not go to the table or its scrollbar.
	 */
	protected class Closer implements ControlListener, MouseListener, FocusListener, IViewportListener, SelectionListener {
		
		/**
		 * When the scrollbar gets clicked on we want to keep the focus in the 
		 * text editor thereby keeping the popup. Otherwise, when the focus
		 * leaves the editor we will close the popup.
		 */
		private boolean fScrollbarClicked = false;
		/**
		 * Kept from install so uninstall removes the listener from the same scrollbar.
		 */
		private ScrollBar fScrollbar;
		
		public void install() {
			Control w= fPart.getShell();
			if (Utilities.okToUse(w))
				w.addControlListener(this);	
			
			w= fPart.getTextEditor();
			if (Utilities.okToUse(w)) {
				w.addMouseListener(this);
				w.addFocusListener(this);
			}
				
			if (Utilities.okToUse(fTable)) {
				fTable.addFocusListener(this);
				fScrollbar = fTable.getVerticalBar();
				if (fScrollbar != null) {
					fScrollbar.addSelectionListener(this);
				}
			}
				
			fPart.addViewportListener(this);
		}
		
		public void uninstall() {
			
			Control w= fPart.getShell();
			if (Utilities.okToUse(w))
				w.removeControlListener(this);	
				
			w= fPart.getTextEditor();
			if (Utilities.okToUse(w)) {
				w.removeMouseListener(this);
				w.removeFocusListener(this);
			}

			if (Utilities.okToUse(fTable)) {
				fTable.removeFocusListener(this);
				if (fScrollbar != null)
					fScrollbar.removeSelectionListener(this);
			}
				
			fPart.removeViewportListener(this);
		}
		
		public void controlResized(ControlEvent e) {
			hide();
		}
		
		public void controlMoved(ControlEvent e) {
			hide();
		}
		
		public void mouseDown(MouseEvent e) {
			hide();
		}
		
		public void mouseUp(MouseEvent e) {		
			hide();
		}
		
		public void mouseDoubleClick(MouseEvent e) {
			hide();
		}
		
		public void focusGained(FocusEvent e) {
		}
		
		/**
		 * Reset first, so only a scrollbar selection arriving after this focus loss keeps the
		 * popup. The check runs later on the event queue, once the table's focus state and any
		 * scrollbar selection are known.
		 */
		public void focusLost(FocusEvent e) {
			fScrollbarClicked = false;
			Display d =fPart.getDisplay();
			d.asyncExec(new Runnable() {
				public final void run() { 
					if (Utilities.okToUse(fTable) && !fTable.isFocusControl() && !fScrollbarClicked) {
						hide();
					}
				}
			});
		}
		
		public void viewportChanged(int topIndex) {
			hide();
		}
		
		/**
		 * Marks scrollbar use so the pending focus-loss check leaves the popup open.
		 */
		public void widgetSelected(SelectionEvent e) {
			fScrollbarClicked = true;
		}

		public void widgetDoubleSelected(SelectionEvent e) {
			fScrollbarClicked = true;
		}
	}
	
	
	/** The part the popup works on top of */
	protected TextPart fPart;
	/** The caret position when the popup gets activated */
	protected int fLastCaretPosition;
	/** The processor provided by the client to determine what should be offered as a code assist */
	protected ICodeAssistProcessor fProcessor;
	/** The completions currently displayed */
	protected ICodeAssistItem[] fInput;
	
	
	// UI elements
	protected Shell fCodeAssistShell;
	protected Table fTable;
	protected Font fFont;
	
	/** The current length of the string used for filtering */
	protected int fFilterLength;
	/** The handler which installs listeners to monitor when to close the popup */
	protected Closer fCloser;
	

	/**
	 * The shell and table are created here but stay hidden until show is called.
	 */
	public CodeAssistPopup(ICodeAssistProcessor processor, TextPart part) {	
		fProcessor= processor;
		fPart= part;
		initialize();
	}
	
	protected ICodeAssistItem[] computeProposals() {
		// look at the content from the beginning to the start of the current selection
		int pos= fPart.getSelection().x;		
		return fProcessor.computeProposals(pos);
	}
	
	/**
	 * Applies the current filter to the list of proposals.
	 */
	protected void filter() {

		// The filtering is run later on the event queue.
		Display d= fPart.getDisplay();
		// Deferred so the typed or deleted character is in the document before proposals are
		// recomputed from the caret.
		d.asyncExec(new Runnable() {
			public final void run() {	
				ICodeAssistItem[] proposals= computeProposals();
				// A null or empty result closes the popup rather than showing an empty list.
				if (proposals != null && proposals.length > 0)
					setProposals(proposals);
				else
					hide();
			}
		});
	}

	protected Point getLocation() {
		Point p= fPart.getCaretLocation();
		// One row below the caret, so the popup does not cover the line being edited.
		p= new Point(p.x, p.y + fPart.getRowHeight());
		return fPart.getDisplayLocation(p);
	}
	
	protected void hide() {
		
		fCloser.uninstall();
		
		if (Utilities.okToUse(fPart.getTextEditor()))
			fPart.getTextEditor().removeKeyListener(this);

		// remove popup
		fPart.setEventConsumer(null);
		
		if (fFont != null) {
			fFont.dispose();
			fFont= null;
		}
		 
		
		if (Utilities.okToUse(fCodeAssistShell)) {
			fCodeAssistShell.setVisible(false);
			fCodeAssistShell.dispose();
			fCodeAssistShell= null;
		}
	}
	
	protected void initialize() {
				
		fCloser= new Closer();
	
		// create ui: an on-top tool shell
		fCodeAssistShell= new Shell(fPart.getShell(), 16392);
		
		// table with border and vertical and horizontal scroll bars
		fTable= new Table(fCodeAssistShell, 2816);

		// room for 10 rows
		fCodeAssistShell.setSize(300, fTable.getItemHeight() * 10);
		
		// Set once; the shell keeps its size of 300 wide by ten rows, so the table never needs
		// relayout.
		fTable.setBounds(fCodeAssistShell.getClientArea());
		
		fTable.addSelectionListener(new SelectionListener() {
			public final void widgetSelected(SelectionEvent e) {}
			
			public final void widgetDoubleSelected(SelectionEvent e) {
				insertSelection();
				hide();
			}
		});		
		
		fTable.setHeaderVisible(false);		
	}
	
	protected void insertSelection() {
		// Guards against no selection (-1) and a table longer than fInput.
		int i= fTable.getSelectionIndex();
		if (i < 0 || i >= fInput.length)
			return;
			
		ICodeAssistItem completion = fInput[i];
		String selection = completion.getReplacementString();
		int start = completion.getReplacementStartOffset();
		int end = completion.getReplacementEndOffset();
		// A negative offset marks an item not to be applied to the editor; choosing it only closes
		// the popup.
		if (start >= 0 && end >= 0) {
			fPart.setSelection(start, end);
			// Detached during the replacement so processEvent does not treat the inserted text as
			// typing or a newline.
			fPart.setEventConsumer(null);
			fPart.replaceSelection(selection);
			fPart.setEventConsumer(this);
			// Start 10 plus cursor position 3 puts the caret at 13.
			int caret = start + completion.getCursorPosition();
			fPart.setSelection(caret, caret);
		}
	}
	
	public void keyPressed(KeyEvent e) {

		char key= e.character;
		
		if (Character.isJavaLetter(key)) {
			trackCaret();
			// fFilterLength counts characters typed since opening. Letters and right arrow add
			// one, left arrow and deletions subtract, and going below zero closes the popup.
			++fFilterLength;
			filter();
			return;
		}
		
		// we have a control key of some sort
		if (key == 0) {
			int change= 0;
			switch (e.keyCode) {
			case 131072: // shift
				return;
			case 16777217: // arrow up
				// Clamped so up on the first row and down on the last row leave the selection
				// unchanged.
				change= fTable.getSelectionIndex() > 0 ? -1 : 0;
				break;
			case 16777218: // arrow down
				change= fTable.getSelectionIndex() < fTable.getItemCount() -1 ? 1 : 0; 
				break;
			case 16777219: // arrow left
				--fFilterLength;
				if (fFilterLength < 0)
					hide();
				else {
					trackCaret();
					filter();
				}
				return;
			case 16777220: // arrow right
				trackCaret();
				++fFilterLength;
				filter();
				return;
			default:
				hide();
				return;
			}
			
			// Puts the caret back where it was last tracked, so up and down move only the table
			// selection.
			fPart.setSelection(fLastCaretPosition, fLastCaretPosition);
			fTable.setSelection(fTable.getSelectionIndex() + change);
			fTable.showSelection();
	
			return;
		}
		
		// Any other character, including digits, space and punctuation, closes the popup.
		hide();
	}

	public void keyReleased(KeyEvent e) {}

	
	public void processEvent(TypedEvent event) {
		
		if (! (event instanceof VerifyEvent))
			return;
			
		VerifyEvent e= (VerifyEvent) event;
		// A newline typed with no selection is cancelled and applies the selected proposal
		// instead.
		if (e.start == e.end && e.text != null && e.text.indexOf('\n') >= 0) {
			e.doit= false;
			insertSelection();
			hide();
		} 
		else if (e.start != e.end && (e.text == null || e.text.length() == 0)) {
			fFilterLength -= e.end - e.start;
			if (fFilterLength < 0)
				hide();
			else {
				trackCaret();
				filter();
			}
		}
	}
	
	protected void setProposals(ICodeAssistItem[] proposal) {
	
		// A deferred filter can run after hide has disposed the shell and table.
		if (!Utilities.okToUse(fTable))
			return;
			
		fInput= proposal;
		
		fTable.setRedraw(false);
		fTable.removeAll();
		
		Display display = fTable.getDisplay();
		for (int i= 0; i < proposal.length; i++) {
			ICodeAssistItem c= proposal[i];
			TableItem item= new TableItem(fTable, 0);
			if (c.getImage() != null)  
				item.setImage(c.getImage().getImage(display));
			item.setText(c.getDisplayString());
		}
		
		// The first proposal is preselected so Enter inserts it at once.
		fTable.select(0);
		fTable.setRedraw(true);
	}
	
	protected void show() {
		fCloser.install();
		
		fPart.getTextEditor().addKeyListener(this);
		fPart.setEventConsumer(this);
	
		trackCaret();
		fCodeAssistShell.setLocation(getLocation());
		fCodeAssistShell.setVisible(true);		
	}
	
	
	/**
	 * Proposals are computed before anything is shown. With none, the display beeps and the popup
	 * shell is never made visible.
	 */
	public static void showProposalsOn(final ICodeAssistProcessor processor, final TextPart invoker) {	
		
		BusyIndicator.showWhile(new Runnable() {
			public final void run() {
				CodeAssistPopup popup= new CodeAssistPopup(processor, invoker);
				ICodeAssistItem[] proposals= popup.computeProposals();
				if (proposals != null && proposals.length > 0) {
					popup.setProposals(proposals);
					popup.show();
				} else {
					popup.fCodeAssistShell.dispose();
					invoker.getDisplay().beep();
				}
			}
		});
	}
	
	protected void trackCaret() {
		fLastCaretPosition= fPart.getSelection().x;
	}
}
