/*
 * Builds one application window over an in-memory model of Part elements that share one
 * DomainNotifier. The source viewer shows a document held in a part, and the table lists the
 * catalog's three parts with a cell editor per column. The table tree and checkbox tree both show
 * the groups. Edits from table cells and from the in-place count editor both go through Part.set,
 * which fires a domain event. The static preference store must be loaded by loadPreferences first,
 * since the highlighter, code assist and preference page all read keywords and colour from it.
 */
import com.ibm.itp.common.IElement;
import com.ibm.itp.sef.SEFRichTextDocument;
import com.ibm.itp.sef.SourceViewer;
import com.ibm.itp.sef.SourceViewerConfiguration;
import com.ibm.itp.sef.TextAttributes;
import com.ibm.itp.sef.codeassist.CodeAssistItem;
import com.ibm.itp.sef.codeassist.CodeAssistProcessor;
import com.ibm.itp.sef.codeassist.ICodeAssistProcessor;
import com.ibm.itp.sef.contentformatter.ContentFormatter;
import com.ibm.itp.sef.contentformatter.IContentFormatter;
import com.ibm.itp.sef.contentformatter.IFormatterContext;
import com.ibm.itp.sef.syntaxhighlighter.ISyntaxHighlighter;
import com.ibm.itp.sef.syntaxhighlighter.ISyntaxReconciler;
import com.ibm.itp.sef.syntaxhighlighter.StyledTextRegion;
import com.ibm.itp.sef.syntaxhighlighter.SyntaxReconciler;
import com.ibm.itp.widgets.TableEditor;
import com.ibm.jface.Action;
import com.ibm.jface.ApplicationWindow;
import com.ibm.jface.DomainEvent;
import com.ibm.jface.DomainNotifier;
import com.ibm.jface.IBasicPropertyConstants;
import com.ibm.jface.JFaceResources;
import com.ibm.jface.MenuBarManager;
import com.ibm.jface.MenuManager;
import com.ibm.jface.Pane;
import com.ibm.jface.debugsupport.DomainEventMonitor;
import com.ibm.jface.debugsupport.DumpVisualParts;
import com.ibm.jface.elements.Element;
import com.ibm.jface.elements.ElementLabelProvider;
import com.ibm.jface.elements.ElementViewerAdapter;
import com.ibm.jface.elements.IndexedProperty;
import com.ibm.jface.enhancements.FindReplaceAction;
import com.ibm.jface.enhancements.GotoLineAction;
import com.ibm.jface.parts.DialogWindow;
import com.ibm.jface.parts.Splitter;
import com.ibm.jface.parts.VisualContainer;
import com.ibm.jface.parts.Window;
import com.ibm.jface.preferences.IPreferencePage;
import com.ibm.jface.preferences.PreferenceManager;
import com.ibm.jface.preferences.PreferenceNode;
import com.ibm.jface.preferences.PreferencePage;
import com.ibm.jface.preferences.PreferenceStore;
import com.ibm.jface.preferences.fieldeditors.FieldEditor;
import com.ibm.jface.preferences.fieldeditors.RadioGroupFieldEditor;
import com.ibm.jface.preferences.fieldeditors.StringFieldEditor;
import com.ibm.jface.viewer.CheckStateChangedEvent;
import com.ibm.jface.viewer.CheckboxTreeViewer;
import com.ibm.jface.viewer.ColorLabelProvider;
import com.ibm.jface.viewer.ColumnWeightData;
import com.ibm.jface.viewer.ICheckStateListener;
import com.ibm.jface.viewer.StandardTextViewerAction;
import com.ibm.jface.viewer.TableTreeViewer;
import com.ibm.jface.viewer.TableViewer;
import com.ibm.jface.viewer.TableViewerColumn;
import com.ibm.jface.viewer.celleditors.BooleanCellEditor;
import com.ibm.jface.viewer.celleditors.CellEditor;
import com.ibm.jface.viewer.celleditors.CellEditorAdapter;
import com.ibm.jface.viewer.celleditors.ColorCellEditor;
import com.ibm.jface.viewer.celleditors.ComboBoxCellEditor;
import com.ibm.jface.viewer.celleditors.ComboBoxItem;
import com.ibm.jface.viewer.celleditors.ICellModifier;
import com.ibm.jface.viewer.celleditors.IntegerCellEditor;
import com.ibm.jface.viewer.celleditors.StringCellEditor;
import com.ibm.swt.graphics.RGB;
import com.ibm.swt.layout.GridLayout;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Table;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The UI framework (jface and the source editor framework) as a library: a window on sample parts
 * of its own, with a source viewer, a table whose cells are edited through cell editors, a table
 * tree, a checkbox tree, and menus for the text actions, a preference page over a store file and
 * the debug aids. Started with the store file as argument (by default JFaceExample.prefs).
 */
public class JFaceExample extends ApplicationWindow implements ICellModifier, ICheckStateListener, IBasicPropertyConstants {
	static final String KEYWORDS= "keywords", COLOUR= "keywordColour";
	/**
	 * Static so the static nested Configuration and Page can reach it; null until loadPreferences
	 * runs.
	 */
	static PreferenceStore store;
	static String storeFile;

	/** An element of the sample model: values by property, and child elements. */
	public static class Part extends Element {
		Hashtable values= new Hashtable();
		Vector children= new Vector();

		/**
		 * The notifier goes in first under P_NOTIFIER, then keysAndValues is read as alternating
		 * keys and values. An odd length throws ArrayIndexOutOfBoundsException on the last key,
		 * and a repeated key keeps its last value.
		 */
		Part(DomainNotifier notifier, Object[] keysAndValues) {
			values.put(P_NOTIFIER, notifier);
			for (int i= 0; i < keysAndValues.length; i += 2)
				values.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		/**
		 * Returns this so adds can be chained, as catalog and groups do.
		 */
		Part add(Part child) {
			children.addElement(child);
			return this;
		}
		public Object getElementProperty(Object key) {
			// Every key but P_CHILDREN is read from values; P_CHILDREN gets a new indexed view
			// over the children vector itself, so later adds show through it.
			if (!P_CHILDREN.equals(key))
				return values.get(key);
			return new IndexedProperty() {
				public IElement elementAt(int index) {
					return (IElement) children.elementAt(index);
				}
				public Enumeration elements() {
					return children.elements();
				}
				public int getSize() {
					return children.size();
				}
			};
		}
		/** Sets a value and tells the model's listeners. */
		public void set(Object key, Object value) {
			values.put(key, value);
			// The event names only the changed key and is a non-structure change, since children
			// are untouched.
			fireDomainChanged(new DomainEvent(DomainEvent.NON_STRUCTURE_CHANGE, this, new Object[] {key}));
		}
	}

	/** Keywords coloured as the preferences say, proposed by code assist; braces indent lines. */
	public static class Configuration extends SourceViewerConfiguration implements ISyntaxHighlighter {
		public ISyntaxReconciler getSyntaxReconciler(SourceViewer viewer) {
			return new SyntaxReconciler(viewer, this);
		}
		public TextAttributes defaultTextAttributes() {
			return new TextAttributes(2);
		}
		public void createStyledTextRegions(ISyntaxReconciler reconciler, String text, int unused, int start, int length) {
			// Colour and keywords are read from the store on every pass, so saved preferences
			// apply to the next highlighting; a colour that is not an integer throws
			// NumberFormatException.
			TextAttributes keyword= new TextAttributes(Integer.parseInt(store.getString(COLOUR)));
			Vector keywords= keywords();
			int end= Math.min(text.length(), start + length);
			// Each run of letters that starts inside start..end becomes a region, even if it goes
			// on past end. The boolean is true for a run at index 0 or right after '\n'. For
			// "while (count" from 0, "while" gives region (0, 5) as a keyword and "count" gives
			// (7, 5) with default attributes.
			for (int i= start; i < end; i++) {
				int j= i;
				while (j < text.length() && Character.isLetter(text.charAt(j)))
					j++;
				if (j > i)
					reconciler.addStyledTextRegion(new StyledTextRegion(i, j - i, i == 0 || text.charAt(i - 1) == '\n',
						keywords.contains(text.substring(i, j)) ? keyword : defaultTextAttributes()));
				// The loop's i++ then skips the character at j, which is not a letter and so
				// cannot start a run.
				i= j;
			}
		}
		public ICodeAssistProcessor getCodeAssistProcessor(SourceViewer viewer) {
			return new CodeAssistProcessor(viewer) {
				protected Vector findDomainSpecificCompletions(int position, String prefix) {
					Vector items= new Vector();
					for (Enumeration e= keywords().elements(); e.hasMoreElements(); ) {
						String keyword= (String) e.nextElement();
						// Matching is case-sensitive and an empty prefix proposes every keyword.
						// With prefix "wh" at position 10, "while" is proposed with start 8, end
						// 10 and length 5.
						if (keyword.startsWith(prefix))
							items.addElement(new CodeAssistItem(keyword, position - prefix.length(), position, keyword.length()));
					}
					return items;
				}
			};
		}
		public IContentFormatter getContentFormatter(SourceViewer viewer) {
			return new ContentFormatter() {
				public String formatContent(IFormatterContext context) {
					String text= context.getContent().substring(context.getRegion().getRegionStart(), context.getRegion().getRegionEnd());
					StringBuffer result= new StringBuffer();
					// The pattern takes LF or CRLF, and limit -1 keeps trailing empty strings, so
					// a final newline survives; lines are rejoined with the context's delimiter,
					// none after the last.
					String[] lines= text.split("\r?\n", -1);
					int depth= 0;
					for (int i= 0; i < lines.length; i++) {
						String line= lines[i].trim();
						// Depth drops before indenting so a closing brace lines up with its
						// opener; the sample text's lines get 0, 1, 2, 1, 1 and 0 tabs. Empty
						// lines get none, and so does a line at the negative depth an extra "}"
						// causes.
						if (line.startsWith("}"))
							depth--;
						for (int d= 0; d < depth && line.length() > 0; d++)
							result.append('\t');
						result.append(line).append(i + 1 < lines.length ? context.getLineDelimiter() : "");
						if (line.endsWith("{"))
							depth++;
					}
					return result.toString();
				}
			};
		}
	}

	/** The page of the example's preferences; OK writes them to the store file. */
	public static class Page extends PreferencePage {
		FieldEditor[] editors;

		public Page() {
			setDescription("The source viewer's keywords and their colour");
		}
		protected Control createContents(Composite parent) {
			Composite result= new Composite(parent, 0);
			result.setLayout(new GridLayout());
			// The radio group stores the second string of the chosen pair, so the store holds "9",
			// "3" or "6", the form the highlighter parses as an integer.
			editors= new FieldEditor[] {new StringFieldEditor(KEYWORDS, "Keywords:", 40, false),
				new RadioGroupFieldEditor(COLOUR, "Keyword colour", 3, new String[][] {{"Blue", "9"}, {"Red", "3"}, {"Green", "6"}})};
			for (int i= 0; i < editors.length; i++) {
				// The store is set before load so each editor shows the stored value.
				editors[i].getControl(result);
				editors[i].setPreferenceStore(store);
				editors[i].load();
			}
			return result;
		}
		protected void doDefaults() {
			for (int i= 0; i < editors.length; i++)
				editors[i].loadDefault();
			super.doDefaults();
		}
		public boolean okPressed() {
			// The editors' values go into the store, then the whole store is written to storeFile;
			// an IOException gives false.
			for (int i= 0; i < editors.length; i++)
				editors[i].store();
			try {
				store.save(new FileOutputStream(storeFile), "JFaceExample");
				return true;
			} catch (IOException e) {
				return false;
			}
		}
	}

	/** A dialog on a preference page: OK applies the page. */
	static class PreferenceDialog extends DialogWindow {
		IPreferencePage page;

		PreferenceDialog(IPreferencePage page) {
			this.page= page;
			setTitle(page.getTitle());
		}
		protected Control createContents(Composite parent) {
			return ((PreferencePage) page).getControl(parent);
		}
		protected Composite createButtonBar(Composite parent) {
			return createButtonBar(parent, new String[][] {{OK_ID, "OK"}, {CANCEL_ID, "Cancel"}}, OK_ID);
		}
		protected void buttonPressed(String id) {
			// Cancel always reaches super.buttonPressed; OK reaches it only when okPressed returns
			// true, so a failed save does not.
			if (CANCEL_ID.equals(id) || page.okPressed())
				super.buttonPressed(id);
		}
	}

	DomainNotifier notifier= new DomainNotifier();
	/**
	 * The document sits under "text", the key the source viewer's ElementViewerAdapter reads, and
	 * its braces give the formatter something to indent.
	 */
	Part source= new Part(notifier, new Object[] {P_LABEL, "Source", "text", new SEFRichTextDocument(
		"while (count > 0) {\nif (available) {\nreturn count;\n}\ncount = count - 1;\n}\n")});
	/**
	 * These three parts are the catalog's rows and, as the same objects, the groups' children, so
	 * an edit through either view changes the one shared Part.
	 */
	Part bolt= part("Bolt", 40, true, "steel", new RGB(255, 0, 0)), nut= part("Nut", 120, true, "brass", new RGB(0, 0, 255));
	Part hammer= part("Hammer", 3, false, "wood", new RGB(0, 128, 0));
	Part catalog= new Part(notifier, new Object[] {P_LABEL, "Catalog"}).add(bolt).add(nut).add(hammer);
	/**
	 * The groups' counts are fixed values, not derived from their children, so editing a part's
	 * count leaves them unchanged.
	 */
	Part groups= new Part(notifier, new Object[] {P_LABEL, "Groups"})
		.add(new Part(notifier, new Object[] {P_LABEL, "Fasteners", "count", new Integer(2)}).add(bolt).add(nut))
		.add(new Part(notifier, new Object[] {P_LABEL, "Tools", "count", new Integer(1)}).add(hammer));
	SourceViewer sourceViewer= new SourceViewer(new Configuration());
	TableViewer table= new TableViewer();
	TableTreeViewer tableTree= new TableTreeViewer();
	CheckboxTreeViewer checkboxTree= new CheckboxTreeViewer();
	PreferenceManager preferences= new PreferenceManager();
	TableEditor countEditor;
	static final ElementLabelProvider LABELS= new ElementLabelProvider() {
		public boolean isAffected(DomainEvent event) {
			return true;
		}
	};

	Part part(String name, int count, boolean available, String kind, RGB colour) {
		return new Part(notifier, new Object[] {P_LABEL, name, "count", new Integer(count), "available", Boolean.valueOf(available),
			"kind", kind, "colour", colour});
	}

	public JFaceExample() {
		setTitle("JFace Example");
		setSize(900, 640);
		sourceViewer.setContentProvider(new ElementViewerAdapter("text") {
			// The viewer edits the part's own document, so there is nothing to save.
			public boolean mustSaveDocument(Object element) {
				return false;
			}
		});
		// keys, editors and headers are parallel arrays indexed by column; the fifth, colour, also
		// gets a ColorLabelProvider.
		Object[] keys= {P_LABEL, "count", "available", "kind", "colour"};
		CellEditor[] editors= {new StringCellEditor(), new IntegerCellEditor(), new BooleanCellEditor(), new ComboBoxCellEditor(
			new ComboBoxItem[] {new ComboBoxItem("steel", "steel"), new ComboBoxItem("brass", "brass"), new ComboBoxItem("wood", "wood")}),
			new ColorCellEditor()};
		String[] headers= {"Name", "Count", "Available", "Kind", "Colour"};
		for (int i= 0; i < keys.length; i++) {
			TableViewerColumn column= i == 4 ? new TableViewerColumn(new ColorLabelProvider()) : new TableViewerColumn();
			// This window is the cell modifier, so cell edits go through getValue and modify on
			// the Part.
			column.setCellEditor(editors[i], this, keys[i]);
			// The colour column has twice the room: its editor holds a swatch, the values and a "..." button.
			table.addColumn(head(column, headers[i], i == 4 ? 2 : 1));
			// The table tree gets only the Name and Count columns.
			if (i < 2)
				tableTree.addColumn(head(new TableViewerColumn(), headers[i], 1));
		}
		table.setContentProvider(ElementViewerAdapter.createTable(P_CHILDREN, keys));
		table.setLabelProvider(LABELS);
		tableTree.setContentProvider(ElementViewerAdapter.createTableTree(P_CHILDREN, P_CHILDREN, keys));
		tableTree.setLabelProvider(LABELS);
		// A double click edits the count of the row in place.
		tableTree.setAction("DoubleClick", new Action("Edit Count") {
			public void actionPerformed(Window window) {
				editCount();
			}
		});
		checkboxTree.setContentProvider(ElementViewerAdapter.createTree(P_CHILDREN));
		checkboxTree.setLabelProvider(LABELS);
		checkboxTree.addCheckStateListener(this);
		preferences.addToRoot(new PreferenceNode("source", "Source Viewer", Page.class.getName(), getClass().getClassLoader()));

		Splitter top= new Splitter(256);
		top.add(new Pane(sourceViewer));
		top.add(new Pane(table));
		Splitter bottom= new Splitter(256);
		bottom.add(new Pane(tableTree));
		bottom.add(new Pane(checkboxTree));
		Splitter all= new Splitter(512);
		all.add(top);
		all.add(bottom);
		add(all);
		sourceViewer.setInput(source);
		table.setInput(catalog);
		tableTree.setInput(groups);
		checkboxTree.setInput(groups);
		buildMenuBar();
		buildStatusLine();
	}

	static TableViewerColumn head(TableViewerColumn column, String header, int weight) {
		column.setHeader(header);
		column.setLayoutData(new ColumnWeightData(weight, 60));
		return column;
	}

	protected void fillMenuBar(MenuBarManager bar) {
		super.fillMenuBar(bar);
		// ResourceBundle.getBundle throws MissingResourceException if this bundle cannot be found.
		ResourceBundle bundle= ResourceBundle.getBundle("com.ibm.itp.sef.SourceViewer_nls");
		MenuManager edit= new MenuManager("&Edit");
		edit.add(new StandardTextViewerAction(JFaceResources.getBundle(), "UndoTextAction.", 1));
		edit.add(new StandardTextViewerAction(JFaceResources.getBundle(), "RedoTextAction.", 2));
		edit.add(new StandardTextViewerAction(bundle, "CodeAssist.", SourceViewer.CODEASSIST));
		edit.add(new StandardTextViewerAction(bundle, "Format.", SourceViewer.FORMAT));
		edit.add(new FindReplaceAction());
		edit.add(new GotoLineAction(bundle));
		// The tools menu is placed after the id "edit" given here, so the two ids must match.
		bar.insertAfter(FILE_MENU, "edit", edit);
		MenuManager tools= new MenuManager("&Tools");
		tools.add(new Action("&Preferences...") {
			public void actionPerformed(Window window) {
				// The node is found by the id "source" given when it was added to the manager.
				new PreferenceDialog(preferences.findPreferenceNode("source").getPreferencePage()).openAndWait(window);
			}
		});
		tools.add(new Action("Domain &Event Monitor") {
			public void actionPerformed(Window window) {
				new DomainEventMonitor(notifier).open();
			}
		});
		tools.add(new Action("&Dump Visual Parts") {
			public void actionPerformed(Window window) {
				VisualContainer.visit(JFaceExample.this, new DumpVisualParts());
			}
		});
		bar.insertAfter("edit", "tools", tools);
	}

	/** Edits the count of the selected row of the table tree in place; Enter sets it. */
	void editCount() {
		// A row must be selected; indexing an empty selection throws.
		Table rows= tableTree.getTableTree().getTable();
		final Part row= (Part) tableTree.getTableTree().getSelection()[0].getData();
		// One TableEditor is made lazily and reused, while each edit gets a new IntegerCellEditor
		// that is disposed when it finishes or is cancelled.
		if (countEditor == null)
			countEditor= new TableEditor(rows);
		final CellEditor cell= new IntegerCellEditor();
		cell.setValue(row.values.get("count"));
		cell.addListener(new CellEditorAdapter() {
			public void requestFinish() {
				// An invalid value leaves the count unchanged; either way the editor is then
				// removed.
				if (cell.isValueValid())
					row.set("count", cell.getValue());
				requestCancel();
			}
			public void requestCancel() {
				countEditor.setEditor(null, null, 0);
				cell.dispose();
			}
		});
		countEditor.grabHorizontal= true;
		countEditor.setEditor(cell.getControl(rows), rows.getSelection()[0], 1);
		cell.setFocus();
	}

	public boolean canModify(Object element, Object property) {
		return true;
	}
	public Object getValue(Object element, Object property) {
		return ((Part) element).values.get(property);
	}
	/**
	 * Going through Part.set makes every cell edit fire a domain event.
	 */
	public void modify(Object element, Object property, Object value) {
		((Part) element).set(property, value);
	}
	/** Checking a group checks its parts. */
	public void checkStateChanged(CheckStateChangedEvent event) {
		// The whole subtree takes the new state, so unchecking a group unchecks its parts too.
		checkboxTree.setSubtreeChecked(event.getElement(), event.getChecked());
	}

	static Vector keywords() {
		Vector result= new Vector();
		// StringTokenizer's default delimiters split on spaces, tabs and line breaks, so "while if
		// else return" gives four keywords; duplicates are kept.
		for (StringTokenizer t= new StringTokenizer(store.getString(KEYWORDS)); t.hasMoreTokens(); )
			result.addElement(t.nextToken());
		return result;
	}

	/** Reads the preferences from the given store file, if there is one. */
	static void loadPreferences(String file) throws IOException {
		storeFile= file;
		store= new PreferenceStore();
		store.setDefault(KEYWORDS, "while if else return");
		store.setDefault(COLOUR, "9");
		try {
			// Only a missing file is ignored; other read errors reach main.
			store.load(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			// no preferences saved yet
		}
	}

	public static void main(String[] args) throws IOException {
		// Preferences are loaded before the window is built, because the nested classes read the
		// static store.
		loadPreferences(args.length > 0 ? args[0] : "JFaceExample.prefs");
		JFaceExample window= new JFaceExample();
		window.open();
		window.runEventLoop();
	}
}
