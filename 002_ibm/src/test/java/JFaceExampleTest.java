/*
 * Runs the example window once per class, with preferences in a temporary file, and drives its SWT
 * peer widgets by sending synthetic events and pumping the display between steps. A step on a
 * modal window is queued with on before the action that opens it. Poll then reschedules itself on
 * a 200 ms display timer, finds that window and runs the step from inside the window's own event
 * loop, while the test is still blocked in the call that opened it. Step failures and leftover
 * steps live in shared static state, and stepsRan checks them after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.common.Operation;
import com.ibm.itp.common.OperationCanceledException;

/**
 * The UI framework's jobs that the definitions editor doesn't reach, run through the example
 * (examples/jface) as it joins them and driven through its window, menus, dialogs and cell
 * editors. Dialogs run their own event loops, so the steps on them run from a timer.
 */
public class JFaceExampleTest {
	/**
	 * Marker that find compares by identity, not by equals, so a step can target the native colour
	 * dialog, which has no SWT controls to search.
	 */
	private static final String COLOUR_DIALOG = "\0colour dialog";
	/**
	 * Each entry holds the text to look for, the action, a deadline of queue time plus 20 seconds,
	 * and the shell seen at the last poll (null at first); poll works only on the head.
	 */
	private static final Deque<Object[]> steps = new ArrayDeque<>();
	/**
	 * Errors thrown by steps can't fail the test directly because they run in a timer callback
	 * inside a dialog's loop, so they are gathered here for stepsRan.
	 */
	private static final List<Throwable> failures = new ArrayList<>();
	/**
	 * Set once per JVM so the restart in the preference test reloads the same file.
	 */
	private static File prefs;
	private static JFaceExample example;
	private static Shell window;
	private static Display display;

	@BeforeClass
	public static void start() throws IOException {
		// The null check lets the preference test call start again after close and reuse the same
		// file, so the second start sees what the first one stored.
		if (prefs == null) {
			prefs = File.createTempFile("jface", ".prefs");
			// Only a unique path is wanted; removing the empty file means the first run starts
			// with no stored preferences.
			prefs.delete();
		}
		JFaceExample.loadPreferences(prefs.getPath());
		example = new JFaceExample();
		example.open();
		// peer unwraps the library's widget to the SWT shell that the helpers search and skip.
		window = (Shell) peer(example.getShell());
		display = window.getDisplay();
		// Lets the window open and lay out before any test sends events.
		pump(300);
	}

	@AfterClass
	public static void end() {
		example.close();
		prefs.delete();
	}

	/** A dialog step that failed or never ran fails the test that queued it. */
	@After
	public void stepsRan() {
		// Read before clearing; clearing both collections first keeps one test's leftovers from
		// failing the next test.
		boolean done = steps.isEmpty();
		steps.clear();
		List<Throwable> failed = new ArrayList<>(failures);
		failures.clear();
		// Comparing with an empty list puts every collected failure in the assertion message.
		assertEquals(Arrays.asList(), failed);
		assertTrue("dialog steps left", done);
	}

	@Test
	public void sourceViewerColoursKeywordsAssistsFormatsUndoesAndRedoes() {
		StyledText text = (StyledText) peer(example.sourceViewer.getTextPart().getTextEditor());
		text.setFocus();
		text.setSelection(text.getCharCount());
		type(text, "\nreturn wh");
		assertEquals("return wh", text.getText().substring(text.getCharCount() - 9));
		// Offset of the "r" of "return": the nine characters "return wh" end the text.
		int keyword = text.getCharCount() - 9;
		// Colouring may come after the keystrokes are dispatched, so it is waited for.
		waitFor(() -> keywordColoured(text, keyword));
		menu("Edit", "Code Assist");
		type(text, "\n");
		// Enter accepts the assist proposal; the offset two before the end falls inside "while",
		// so the completed word must be coloured too.
		waitFor(() -> text.getText().endsWith("return while") && keywordColoured(text, text.getCharCount() - 2));
		String typed = text.getText();
		menu("Edit", "Format");
		assertTrue(text.getText(), text.getText().contains(" {\n\tif (available) {\n\t\treturn "));
		String formatted = text.getText();
		// Undo must undo the whole format in one step and Redo must restore it exactly.
		menu("Edit", "Undo");
		assertEquals(typed, text.getText());
		menu("Edit", "Redo");
		assertEquals(formatted, text.getText());
	}

	@Test
	public void findReplaceFindsAndReplacesAndGoToLineMovesTheCaret() throws Exception {
		example.sourceViewer.getTextPart().getTextEditor().setFocus();
		// The caret starts at offset 0, so Find Next selects the first "count".
		example.sourceViewer.select(0, 0, false);
		// Queued before the menu call because that call stays in the dialog's loop until the
		// dialog closes; field 0 is the find text and field 1 the replacement.
		on("Replace with:", d -> {
			type(d, 0, "count");
			type(d, 1, "total");
			press(d, "Find Next");
			assertEquals("count", example.sourceViewer.getSelectionText());
			press(d, "Replace");
			press(d, "Replace All");
			press(d, "Cancel");
		});
		menu("Edit", "Find");
		String text = example.sourceViewer.getText();
		assertTrue(text, text.startsWith("while (total > 0) {") && !text.contains("count"));

		on("Line number:", d -> { type(d, 0, "3"); press(d, "OK"); });
		menu("Edit", "Go to Line");
		// The typed 3 and the argument 3 must name the same line.
		assertEquals(example.sourceViewer.getDocument().getLineStartOffset(3), example.sourceViewer.getSelectionStart());
	}

	@Test
	public void aMinimizedPaneIsRestoredByADoubleClickOnItsSlot() {
		com.ibm.jface.parts.IVisualPart pane = (com.ibm.jface.parts.IVisualPart) example.table.getContainer();
		// The pane's slot control; it is hidden once the pane is minimized.
		Control slot = (Control) peer(pane.getControl(null));
		com.ibm.jface.parts.Splitter.minimize(pane);
		pump(100);
		assertFalse(slot.getVisible());
		Rectangle bounds = slot.getBounds();
		// The slot is hidden, so the double click goes to its parent; slot bounds are in the
		// parent's coordinates, so their centre is a valid point there.
		Event click = new Event();
		click.x = bounds.x + bounds.width / 2;
		click.y = bounds.y + bounds.height / 2;
		click.button = 1;
		click.count = 2;
		slot.getParent().notifyListeners(SWT.MouseDoubleClick, click);
		pump(100);
		assertTrue(slot.getVisible());
	}

	@Test
	public void eachCellEditorChangesItsRow() {
		Table table = (Table) peer(example.table.getControl());
		// type turns "\n" into CR, which makes the text editor finish the edit.
		editCell(0, c -> { ((Text) c).setText("Screw"); type(c, "\n"); });
		editCell(1, c -> { ((Text) c).setText("55"); type(c, "\n"); });
		// The pop-up step is queued before its button is pressed; the pop-up is found by its
		// "false" entry.
		on("false", popup -> choose(popup, "false"));
		editCell(2, c -> press((Composite) c, ""));
		on("wood", popup -> choose(popup, "wood"));
		editCell(3, c -> press((Composite) c, ""));
		// The colour dialog is native, so it takes real key events posted to the display rather
		// than widget events; the test requires only a colour other than (255,0,0) that matches
		// what the label provider shows for the stored value.
		on(COLOUR_DIALOG, d -> { key(SWT.ARROW_UP); key(SWT.CR); key(SWT.CR); });
		editCell(4, c -> press((Composite) c, "..."));
		pump(300);
		TableItem row = table.getItem(0);
		assertEquals(Arrays.asList("Screw", "55", "false", "wood"),
			Arrays.asList(row.getText(0), row.getText(1), row.getText(2), row.getText(3)));
		// The count column stores an Integer, not the typed text.
		assertEquals(new Integer(55), example.bolt.values.get("count"));
		assertFalse(row.getText(4), row.getText(4).equals("(255,0,0)"));
		assertEquals(row.getText(4), new com.ibm.jface.viewer.ColorLabelProvider().getLabelText(null, example.bolt.values.get("colour")));
	}

	@Test
	public void tableTreeExpandsAndEditsACellAndCheckingATreeItemChecksItsChildren() {
		Table rows = (Table) peer(example.tableTree.getTableTree().getTable());
		// The expand indicator is drawn as row 0's image, so a MouseDown at its centre expands
		// that row.
		Rectangle indicator = rows.getItem(0).getImageBounds(0);
		Event click = new Event();
		click.x = indicator.x + indicator.width / 2;
		click.y = indicator.y + indicator.height / 2;
		click.button = 1;
		rows.notifyListeners(SWT.MouseDown, click);
		assertEquals(Arrays.asList("Fasteners", example.bolt.toString(), "Nut", "Tools"), texts(rows.getItems()));
		rows.setSelection(2);
		Event open = new Event();
		// DefaultSelection on the selected row opens its cell editor.
		open.item = rows.getItem(2);
		rows.notifyListeners(SWT.DefaultSelection, open);
		// The first Text under the table is the open cell editor.
		Text count = all(rows, Text.class).get(0);
		count.setText("7");
		type(count, "\n");
		pump(300);
		assertEquals("7", rows.getItem(2).getText(1));
		assertEquals(new Integer(7), example.nut.values.get("count"));

		Tree tree = (Tree) peer(example.checkboxTree.getControl());
		TreeItem group = tree.getItem(0);
		Event expand = new Event();
		expand.item = group;
		// The Expand event lets the viewer fill in the group's children before the item is opened.
		tree.notifyListeners(SWT.Expand, expand);
		group.setExpanded(true);
		group.setChecked(true);
		Event check = new Event();
		check.item = group;
		// A Selection event with detail CHECK is what a click on a check box sends; checking the
		// group must check both children and leave the next group unchecked.
		check.detail = SWT.CHECK;
		tree.notifyListeners(SWT.Selection, check);
		assertEquals(Arrays.asList(true, true), Arrays.asList(group.getItem(0).getChecked(), group.getItem(1).getChecked()));
		assertFalse(tree.getItem(1).getChecked());
	}

	@Test
	public void tableTreeShowsTheRowsOfAnExpandedChildBeforeItsNextSibling() {
		com.ibm.itp.widgets.TableTree tree = new com.ibm.itp.widgets.TableTree(example.getShell(), 0);
		try {
			new com.ibm.swt.widgets.TableColumn(tree.getTable(), 0);
			com.ibm.itp.widgets.TableTreeItem top = new com.ibm.itp.widgets.TableTreeItem(tree, 0);
			top.setText("top");
			com.ibm.itp.widgets.TableTreeItem first = new com.ibm.itp.widgets.TableTreeItem(top, 0);
			first.setText("first");
			new com.ibm.itp.widgets.TableTreeItem(first, 0).setText("inner");
			new com.ibm.itp.widgets.TableTreeItem(top, 0).setText("second");
			// The inner child is expanded before its parent, so expanding the parent must also
			// show the child's row, placed before "second".
			first.setExpanded(true);
			top.setExpanded(true);
			assertEquals(Arrays.asList("top", "first", "inner", "second"), texts(((Table) peer(tree.getTable())).getItems()));
		} finally {
			tree.dispose();
		}
	}

	@Test
	public void tableTreeWithoutColumnsShowsTheTextOfAChildOnExpand() {
		com.ibm.itp.widgets.TableTree tree = new com.ibm.itp.widgets.TableTree(example.getShell(), 0);
		try {
			com.ibm.itp.widgets.TableTreeItem top = new com.ibm.itp.widgets.TableTreeItem(tree, 0);
			top.setText("top");
			new com.ibm.itp.widgets.TableTreeItem(top, 0).setText("child");
			top.setExpanded(true);
			assertEquals(Arrays.asList("top", "child"), texts(((Table) peer(tree.getTable())).getItems()));
		} finally {
			tree.dispose();
		}
	}

	@Test
	public void preferenceChangedInThePageIsStoredAndShownAtTheNextStart() throws IOException {
		// The page is found by its "Keyword colour" label; field 0 holds the keyword list and Red
		// is a radio button.
		on("Keyword colour", d -> {
			type(d, 0, "while return count");
			press(d, "Red");
			press(d, "OK");
		});
		menu("Tools", "Preferences");
		Properties stored = new Properties();
		try (InputStream in = new FileInputStream(prefs)) {
			stored.load(in);
		}
		assertEquals("while return count", stored.get("keywords"));
		// Checks the number the page stores for Red, which keywordColoured later reads back as a
		// system colour.
		assertEquals("3", stored.get("keywordColour"));

		// Restarts on the same preference file, so the page and the colouring must come from what
		// was stored.
		example.close();
		start();
		on("Keyword colour", d -> {
			assertEquals("while return count", all(d, Text.class).get(0).getText());
			for (Button b : all(d, Button.class))
				assertEquals(b.getText(), b.getText().equals("Red"), b.getSelection());
			press(d, "Cancel");
		});
		menu("Tools", "Preferences");
		StyledText text = (StyledText) peer(example.sourceViewer.getTextPart().getTextEditor());
		// The replaced keyword list colours "count" and no longer colours "if".
		waitFor(() -> keywordColoured(text, text.getText().indexOf("count")) && !keywordColoured(text, text.getText().indexOf("if")));
	}

	@Test
	public void domainEventMonitorListsTheModelsEventsAndDumpVisualPartsListsTheParts() throws Exception {
		menu("Tools", "Domain Event Monitor");
		pump(300);
		Shell monitor = null;
		// The monitor is found by its title prefix.
		for (Shell s : display.getShells())
			if (s.getText().startsWith("Domain Event Monitor"))
				monitor = s;
		press(monitor, "Start");
		example.modify(example.nut, "kind", "steel");
		// A cancelled operation is logged with result Cancel and does not throw.
		new Operation() {
			protected void execute(IProgressMonitor pm) {
				throw new OperationCanceledException();
			}
		}.run(false, true);
		// Any other exception leaves run, and the monitor logs result Unknown.
		assertThrows(IllegalStateException.class, () -> new Operation() {
			protected void execute(IProgressMonitor pm) {
				throw new IllegalStateException();
			}
		}.run(false, false));
		press(monitor, "Dump Listeners");
		pump(300);
		String log = all(monitor, Text.class).get(0).getText();
		assertTrue(log, log.contains("ended with result: Cancel\n") && log.contains("ended with result: Unknown\n"));
		assertTrue(log, log.contains("Event fired: <Non structural change> <Nut> <kind> <null>. Listeners: 4"));
		assertTrue(log, log.contains("Event handled: <Non structural change> <Nut> <kind> <null>. Listener: com.ibm.jface.viewer.TableViewer[ TableViewer ]"));
		assertTrue(log, log.contains("  com.ibm.itp.sef.SourceViewer[ TextViewer ]\n") && log.contains("Count=4"));
		monitor.dispose();

		// The dump goes to System.err, so it is captured and the stream is restored even if the
		// menu fails.
		PrintStream err = System.err;
		ByteArrayOutputStream dump = new ByteArrayOutputStream();
		System.setErr(new PrintStream(dump, true));
		try {
			menu("Tools", "Dump Visual Parts");
		} finally {
			System.setErr(err);
		}
		assertTrue(dump.toString(), dump.toString().contains("      com.ibm.jface.Pane\n        com.ibm.itp.sef.SourceViewer\n"));
	}

	/** Opens the table's cell editor on the first row's column and works it. */
	private static void editCell(int column, Consumer<Control> work) {
		example.table.editElement(example.bolt, column);
		// The cell editor's own SWT control; the work runs before finishEditing, so a value set
		// through a button is applied too.
		work.accept((Control) peer(example.table.getColumnAt(column).getCellEditor().getControl()));
		example.table.finishEditing();
		pump(100);
	}

	private static boolean keywordColoured(StyledText text, int offset) {
		StyleRange style = text.getStyleRangeAtOffset(offset);
		// Read on each call, so the check follows a colour changed in the preference page.
		int colour = Integer.parseInt(JFaceExample.store.getString("keywordColour"));
		// No style or no foreground counts as not coloured.
		return style != null && style.foreground != null && style.foreground.getRGB().equals(display.getSystemColor(colour).getRGB());
	}

	private static Object peer(Object widget) {
		return ((com.ibm.swt.widgets.Widget) widget).peer;
	}

	private static List<String> texts(TableItem[] items) {
		List<String> result = new ArrayList<>();
		for (TableItem i : items)
			result.add(i.getText());
		return result;
	}

	/**
	 * Queues a step: when a window other than the example's shows a control with the given text
	 * (or the native colour dialog opens), {@code act} runs on it.
	 */
	private static void on(String text, Consumer<Shell> act) {
		steps.add(new Object[] {text, act, System.currentTimeMillis() + 20000, null});
		// Only the first queued step starts the timer; poll reschedules itself while steps remain,
		// and a second timer would poll twice.
		if (steps.size() == 1)
			display.timerExec(200, JFaceExampleTest::poll);
	}

	private static void poll() {
		Object[] step = steps.peek();
		if (step == null)
			return;
		// Rescheduled before any return or action, so the chain runs on until the queue is empty,
		// when the check above ends it.
		display.timerExec(200, JFaceExampleTest::poll);
		Shell shell = find((String) step[0]);
		// No window yet and time is left: try at the next poll.
		if (shell == null && System.currentTimeMillis() < (Long) step[2])
			return;
		// A window is worked from its event loop at the poll after the one that first finds it:
		// Shell.open runs events before it returns, and the native colour dialog takes keys only
		// once it has the focus.
		if (shell != null && (step[3] != shell || running("org.eclipse.swt.widgets.Shell", "setVisible"))) {
			// Remembers the shell so the next poll can see it twice in a row.
			step[3] = shell;
			return;
		}
		// Removed before acting, so a window the action opens can be worked by the next step from
		// the timers in its own loop.
		steps.poll();
		try {
			// The deadline passed with no matching window.
			if (shell == null)
				throw new AssertionError("no window with " + step[0]);
			@SuppressWarnings("unchecked")
			Consumer<Shell> act = (Consumer<Shell>) step[1];
			act.accept(shell);
		} catch (RuntimeException | AssertionError e) {
			// Remaining steps are dropped, and every window but the example's is disposed so the
			// blocked call that opened a dialog returns and the test can end.
			failures.add(e);
			steps.clear();
			for (Shell s : display.getShells())
				if (s != window)
					s.dispose();
		}
	}

	private static Shell find(String text) {
		if (text == COLOUR_DIALOG)
			return running("org.eclipse.swt.widgets.ColorDialog", "open") ? window : null;
		for (Shell s : display.getShells()) {
			// The example window and hidden shells never match.
			if (s == window || !s.isVisible())
				continue;
			// Matches a label, a button or a table entry, which is how pop-up lists are found.
			for (Control c : all(s, Control.class))
				if (c instanceof Label && text.equals(((Label) c).getText()) || c instanceof Button && text.equals(((Button) c).getText())
						|| c instanceof Table && texts(((Table) c).getItems()).contains(text))
					return s;
		}
		return null;
	}

	/** Whether this thread is inside the given method, e.g. a timer run from a dialog's own loop. */
	private static boolean running(String className, String method) {
		// Scans this thread's stack for any frame of that class and method.
		for (StackTraceElement e : Thread.currentThread().getStackTrace())
			if (e.getClassName().equals(className) && e.getMethodName().equals(method))
				return true;
		return false;
	}

	private static <T extends Control> List<T> all(Composite parent, Class<T> type) {
		List<T> result = new ArrayList<>();
		// Depth-first in child order, so the index-based helpers depend on the widget tree's
		// order.
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c))
				result.add(type.cast(c));
			if (c instanceof Composite)
				result.addAll(all((Composite) c, type));
		}
		return result;
	}

	/** Types into the editable text field number {@code index} of the window. */
	private static void type(Shell shell, int index, String value) {
		List<Text> fields = new ArrayList<>();
		// Read-only fields are skipped, so index counts editable fields only.
		for (Text t : all(shell, Text.class))
			if (t.getEditable())
				fields.add(t);
		fields.get(index).setText(value);
	}

	/** Presses the enabled button with the given label (without mnemonic); a radio button is chosen. */
	private static void press(Composite parent, String label) {
		for (Button b : all(parent, Button.class)) {
			// Mnemonic ampersands are stripped before comparing.
			if (b.isEnabled() && b.getText().replace("&", "").equals(label)) {
				// notifyListeners does not change a radio button's selection, so it is set first.
				if ((b.getStyle() & SWT.RADIO) != 0)
					b.setSelection(true);
				b.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	/** Picks an entry of a pop-up list. */
	private static void choose(Shell popup, String entry) {
		Table list = all(popup, Table.class).get(0);
		// DefaultSelection on the chosen entry is what accepts it.
		list.setSelection(texts(list.getItems()).indexOf(entry));
		list.notifyListeners(SWT.DefaultSelection, new Event());
	}

	/** Chooses a menu bar entry by its path of labels, e.g. "Edit", "Format". */
	private static void menu(String... path) {
		Menu menu = window.getMenuBar();
		MenuItem item = null;
		for (String label : path) {
			if (item != null)
				menu = item.getMenu();
			// The Show event lets a menu fill or update its items before they are read.
			menu.notifyListeners(SWT.Show, new Event());
			item = null;
			// Prefix match, and the last match wins.
			for (MenuItem mi : menu.getItems())
				if (mi.getText().replace("&", "").startsWith(label))
					item = mi;
			assertTrue("no menu entry " + label, item != null);
		}
		// A dialog-opening entry blocks here until its dialog closes.
		item.notifyListeners(SWT.Selection, new Event());
		pump(200);
	}

	/** Types the given characters into the control. */
	private static void type(Control control, String keys) {
		for (char c : keys.toCharArray()) {
			Event e = new Event();
			// Newlines are sent as CR, the character the editors check for.
			e.character = c == '\n' ? SWT.CR : c;
			e.keyCode = e.character;
			// Only KeyDown is sent, which reaches keyPressed listeners but not keyReleased ones.
			control.notifyListeners(SWT.KeyDown, e);
		}
		pump(200);
	}

	/** Presses a key on the keyboard. */
	private static void key(int code) {
		for (int type : new int[] {SWT.KeyDown, SWT.KeyUp}) {
			Event e = new Event();
			e.type = type;
			e.keyCode = code;
			// Codes like SWT.ARROW_UP carry SWT.KEYCODE_BIT, so they are at least 0x10000 and get
			// no character.
			e.character = code < 0x10000 ? (char) code : 0;
			// Posted to the OS queue, so the native window with focus receives it.
			display.post(e);
			pump(20);
		}
	}

	private static void waitFor(BooleanSupplier condition) {
		long until = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			// Fails after 10 seconds of pumping without the condition turning true.
			assertTrue("timed out", System.currentTimeMillis() < until);
			pump(50);
		}
	}

	private static void pump(long ms) {
		long until = System.currentTimeMillis() + ms;
		// readAndDispatch returns false when no event is pending; sleeping then avoids a busy loop
		// until the time is up.
		while (System.currentTimeMillis() < until)
			if (!display.readAndDispatch())
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					// Restores the interrupt flag instead of swallowing it.
					Thread.currentThread().interrupt();
				}
	}
}
