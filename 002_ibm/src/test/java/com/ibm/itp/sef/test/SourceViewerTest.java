/*
 * Drives a SourceViewer inside a real SWT window. Configuration is both the viewer's configuration
 * and its syntax highlighter, and Input is an element that supplies a SEFRichTextDocument over
 * TEXT. open() sets the content provider, sets the input before or after the window opens, and
 * then pumps the event loop; widget() reaches the StyledText behind the viewer, so tests can
 * compare what is shown with what the document holds. Most tests go through the viewer's
 * text-substitution reconciler, where annotations, hidden text and substitutions change the
 * widget's text while the document keeps TEXT. One test drives a DirtyRegionReconciler directly on
 * the input's document and never opens the window. window, viewer and input are instance fields,
 * so each test gets new ones, and close() closes the window after each test.
 */
package com.ibm.itp.sef.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Test;

import com.ibm.itp.sef.DirtyRegion;
import com.ibm.itp.sef.DirtyRegionReconciler;
import com.ibm.itp.sef.IDocumentView;
import com.ibm.itp.sef.SEFRichTextDocument;
import com.ibm.itp.sef.SourceViewer;
import com.ibm.itp.sef.SourceViewerConfiguration;
import com.ibm.itp.sef.TextAttributes;
import com.ibm.itp.sef.syntaxhighlighter.ISyntaxHighlighter;
import com.ibm.itp.sef.syntaxhighlighter.ISyntaxReconciler;
import com.ibm.itp.sef.syntaxhighlighter.StyledTextRegion;
import com.ibm.itp.sef.syntaxhighlighter.SyntaxReconciler;
import com.ibm.itp.sef.textsubstitution.AbstractDocumentSubstitutionRegion;
import com.ibm.itp.sef.textsubstitution.AbstractSubstitutionProcessor;
import com.ibm.itp.sef.textsubstitution.DocumentAnnotationRegion;
import com.ibm.itp.sef.textsubstitution.ITextSubstitutionReconciler;
import com.ibm.itp.sef.textsubstitution.ITextSubstitutionRegion;
import com.ibm.itp.sef.textsubstitution.TextSubstitutionEvent;
import com.ibm.itp.sef.textsubstitution.TextSubstitutionReconciler;
import com.ibm.jface.ApplicationWindow;
import com.ibm.jface.DomainNotifier;
import com.ibm.jface.Pane;
import com.ibm.jface.elements.Element;
import com.ibm.jface.elements.ElementViewerAdapter;
import com.ibm.jface.text.BadLocationException;
import com.ibm.jface.text.DocumentEvent;
import com.ibm.jface.text.IDocument;

/**
 * The source editor framework as a caller joins it: a SourceViewer in a window, with a
 * configuration and a substitution processor of the test's own.
 */
public class SourceViewerTest {
	/**
	 * Offsets used below: the first line is 20 characters long, so "count" starts at 7 and "if" at
	 * 20, "return" starts at 37, the last "count" at 61, and the whole text has 74 characters.
	 */
	static final String TEXT = "while (count > 0) {\nif (available) {\nreturn count;\n}\ncount = count - 1;\n}\n";
	/**
	 * The same index goes to TextAttributes for keywords and to Display.getSystemColor in blue(),
	 * so blue() compares against the colour the highlighter asked for.
	 */
	static final int BLUE = 9;

	/** Keywords blue, other words black, highlighted in the foreground; annotations "{key}". */
	static class Configuration extends SourceViewerConfiguration implements ISyntaxHighlighter {
		public ISyntaxReconciler getSyntaxReconciler(SourceViewer viewer) {
			return new SyntaxReconciler(false, viewer, this);
		}
		public TextAttributes defaultTextAttributes() {
			return new TextAttributes(2);
		}
		public void createStyledTextRegions(ISyntaxReconciler reconciler, String text, int unused, int start, int length) {
			// The loop scans one word at a time: j runs over letters from i, and i = j + 1 then
			// skips the single character that stopped it. For "while (count", this gives a region
			// (0,5), then nothing at the "(" at 6, then a region (7,5).
			for (int i = start, j; i < Math.min(text.length(), start + length); i = j + 1) {
				for (j = i; j < text.length() && Character.isLetter(text.charAt(j)); j++)
					;
				// The boolean argument is true for a word that starts the text or follows a
				// newline. Padding the word with spaces means that only whole keywords such as
				// "if" match, not letters inside another word.
				if (j > i)
					reconciler.addStyledTextRegion(new StyledTextRegion(i, j - i, i == 0 || text.charAt(i - 1) == '\n',
						" while if return ".contains(" " + text.substring(i, j) + " ") ? new TextAttributes(BLUE) : defaultTextAttributes()));
			}
		}
		public ITextSubstitutionReconciler getTextSubstitutionReconciler(SourceViewer viewer) {
			return new TextSubstitutionReconciler(viewer, new AbstractSubstitutionProcessor(viewer) {
				public ITextSubstitutionRegion createAnnotation(int position) {
					// An annotation given only a position gets the key "note", which the widget
					// shows as "{note}".
					return createAnnotation(position, "note");
				}
				public ITextSubstitutionRegion createAnnotation(int position, String key) {
					try {
						// The annotation is tied to a document position at the given offset; an
						// offset the document refuses becomes an IllegalArgumentException.
						return new DocumentAnnotationRegion(key, fDocumentView.getDocument().createPosition(position));
					} catch (BadLocationException e) {
						throw new IllegalArgumentException(e);
					}
				}
				public ITextSubstitutionRegion createHiddenTextRegion(int position) {
					return null;
				}
				public Vector createTextSubstitutionRegions(int start, int length) {
					return null;
				}
				/** One regular substitution of the text from start to end by the key. */
				public Vector createTextSubstitutionRegions(int start, int end, String key) {
					IDocument document = fDocumentView.getDocument();
					Vector regions = new Vector();
					try {
						// The region spans start to end, and every accessor answers with the key,
						// so the widget shows the key in place of that span; substituteText(0, 17,
						// "LOOP") replaces "while (count > 0)".
						regions.add(new AbstractDocumentSubstitutionRegion(document.createPosition(start), document.createPosition(end)) {
							public String getSubstitutionKey() {
								return key;
							}
							public int getSubstitutionLength() {
								return key.length();
							}
							public Object getSubstitutionObject() {
								return key;
							}
							public String getSubstitutionString() {
								return key;
							}
						});
					} catch (BadLocationException e) {
						throw new IllegalArgumentException(e);
					}
					return regions;
				}
			});
		}
	}

	static class Input extends Element {
		/**
		 * Built once per Input, so every test starts from TEXT.
		 */
		final IDocument document = new SEFRichTextDocument(TEXT);
		final DomainNotifier notifier = new DomainNotifier();

		public Object getElementProperty(Object key) {
			// The content provider asks for "text", the name given to ElementViewerAdapter in
			// open(); the notifier is returned for P_NOTIFIER, and any other key gives null.
			return key.equals("text") ? document : key.equals(P_NOTIFIER) ? notifier : null;
		}
	}

	ApplicationWindow window = new ApplicationWindow();
	SourceViewer viewer = new SourceViewer(new Configuration());
	Input input = new Input();

	/** Opens the window with the viewer; its input is set before or after it opens. */
	void open(boolean inputFirst) throws InterruptedException {
		viewer.setContentProvider(new ElementViewerAdapter("text") {
			// Returning false means closing the window never asks to save the document.
			public boolean mustSaveDocument(Object element) {
				return false;
			}
		});
		if (inputFirst)
			viewer.setInput(input);
		window.setSize(600, 400);
		window.add(new Pane(viewer));
		window.open();
		if (!inputFirst)
			viewer.setInput(input);
		// Pumping lets the freshly opened window process the events that were queued by opening it
		// and setting the input.
		pump();
	}

	@After
	public void close() {
		window.close();
	}

	StyledText widget() {
		// peer is the SWT widget underneath the framework's text editor; the cast assumes it is a
		// StyledText.
		return (StyledText) viewer.getTextPart().getTextEditor().peer;
	}

	static void pump() throws InterruptedException {
		// Events are dispatched for 200 ms, with a 10 ms sleep whenever the queue is empty,
		// instead of spinning.
		long until = System.currentTimeMillis() + 200;
		while (System.currentTimeMillis() < until)
			if (!Display.getDefault().readAndDispatch())
				Thread.sleep(10);
	}

	boolean blue(int offset) {
		StyleRange style = widget().getStyleRangeAtOffset(offset);
		// A missing style or a missing foreground counts as not coloured; colours are compared by
		// RGB.
		return style != null && style.foreground != null && style.foreground.getRGB().equals(Display.getDefault().getSystemColor(BLUE).getRGB());
	}

	@Test
	public void foregroundHighlightingColoursAnEditAndASelectionDoesNotOverflow() throws Exception {
		open(true);
		IDocument document = viewer.getDocument();
		document.replace(document.getLength(), 0, "return done;\n");
		// After the append the length is 87, so 87 minus 13 points at the "r" of the new "return"
		// at offset 74; this is asserted before any pump.
		assertTrue(blue(document.getLength() - "return done;\n".length()));
		// Replacing "while" at 0 to 5 with "until" must leave the widget holding exactly the
		// edited text, with nothing past its end.
		viewer.select(0, 5, false);
		viewer.replaceSelection("until");
		pump();
		assertEquals("until" + TEXT.substring(5) + "return done;\n", widget().getText());
	}

	@Test
	public void rulerShowsWhenTheInputIsSetAfterTheWindowOpens() throws InterruptedException {
		open(false);
		// The vertical ruler must exist and be visible even though the input arrived only after
		// the window opened.
		assertNotNull(viewer.getVerticalRuler().getControl(null));
		assertTrue(viewer.getVerticalRuler().getControl(null).isVisible());
	}

	@Test
	public void annotationsAreAddedAndRemovedThroughTheReconciler() throws InterruptedException {
		open(true);
		ITextSubstitutionReconciler reconciler = viewer.getTextSubstitutionReconciler();
		reconciler.annotateAt(7);
		reconciler.annotateAt(20, "mark");
		// The widget shows "{note}" at 7 and "{mark}" at 20, while the document still holds TEXT.
		assertEquals(TEXT.substring(0, 7) + "{note}" + TEXT.substring(7, 20) + "{mark}" + TEXT.substring(20), widget().getText());
		assertEquals(TEXT, viewer.getDocument().getText());
		// Offset 8 lies inside the six characters "{note}" shown from 7 to 12, and removing there
		// takes away only that annotation.
		reconciler.removeAnnotationAt(8);
		assertEquals(TEXT.substring(0, 20) + "{mark}" + TEXT.substring(20), widget().getText());
		reconciler.removeAllAnnotations();
		assertEquals(TEXT, widget().getText());
	}

	@Test
	public void removingASubstitutionRemovesTheRegionsNestedInIt() throws InterruptedException {
		open(true);
		ITextSubstitutionReconciler reconciler = viewer.getTextSubstitutionReconciler();
		// The substitution covers 0 to 17; the annotation at 7 lies inside it and the one at 20
		// lies outside.
		reconciler.substituteText(0, 17, "LOOP");
		reconciler.annotateAt(7);
		reconciler.annotateAt(20, "mark");
		reconciler.removeNestedSubstitutionAt(0);
		// After the nested removal, the root of the region tree is "mark" with no next region, so
		// the note at 7 went together with the substitution.
		ITextSubstitutionRegion left = (ITextSubstitutionRegion) reconciler.getTextSubstitutionRegions().getRoot();
		assertEquals("mark", left.getSubstitutionKey());
		assertNull(left.getNextRegion());
	}

	@Test
	public void aReconcilerStoppedInARegionFlushesOnceStartedAgain() throws InterruptedException {
		CountDownLatch processing = new CountDownLatch(1);
		// A zero delay makes dirty regions get processed at once; processDirtyRegion signals the
		// latch and then busy-waits 500 ms, so stop() is called while a region is still being
		// processed.
		DirtyRegionReconciler reconciler = new DirtyRegionReconciler(viewer) {
			protected int getDelayTimerInterval() {
				return 0;
			}
			protected void processDirtyRegion(DirtyRegion dr) {
				processing.countDown();
				for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end;)
					Thread.onSpinWait();
			}
			public void textSubstitutionAdded(TextSubstitutionEvent tse) {
			}
			public void textSubstitutionRemoved(TextSubstitutionEvent tse) {
			}
			public void viewportChanged(int verticalOffset) {
			}
		};
		reconciler.start();
		// The event only describes an insertion of "x" at 0; the document itself is left
		// unchanged.
		reconciler.documentChanged(new DocumentEvent(input.document, 0, 0, "x"));
		processing.await();
		reconciler.stop();
		reconciler.start();
		// The flush runs on a daemon thread, so a flush that never returns cannot keep the JVM
		// alive; it must end within the 5 s join.
		Thread flush = new Thread(reconciler::flushDirtyRegionQueue);
		flush.setDaemon(true);
		flush.start();
		flush.join(5000);
		assertFalse(flush.isAlive());
	}

	@Test
	public void editAfterAnAnnotationAtTheEndOfHiddenTextLandsAlikeInWidgetAndDocument() throws InterruptedException {
		open(true);
		ITextSubstitutionReconciler reconciler = viewer.getTextSubstitutionReconciler();
		// With these offsets, hidden is 20, end is 37 and last is 61, so the text from "if" up to
		// "return" is hidden and the edit falls in the last line.
		int hidden = TEXT.indexOf("if"), end = TEXT.indexOf("return"), last = TEXT.lastIndexOf("count");
		reconciler.hideText(hidden, end);
		reconciler.annotateAt(end);
		viewer.select(last, last + 5, false);
		viewer.replaceSelection("total");
		String edited = TEXT.substring(0, last) + "total" + TEXT.substring(last + 5);
		assertEquals(edited, viewer.getDocument().getText());
		// The widget shows everything before 20, then the annotation in place of the hidden text,
		// then the edited text from 37 on.
		assertEquals(edited.substring(0, hidden) + "{note}" + edited.substring(end), widget().getText());
		reconciler.showAllText();
		// Once the text is shown again, the annotation stays at 37, right after the text that had
		// been hidden.
		assertEquals(edited.substring(0, end) + "{note}" + edited.substring(end), widget().getText());
	}
}
