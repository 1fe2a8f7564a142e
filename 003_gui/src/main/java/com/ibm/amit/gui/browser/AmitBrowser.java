/*
 * Main browser window for definition workspaces. The constructor creates every action once, then
 * builds three panes: a tree of file elements, a read-only viewer of the focused element's
 * content, and a read-only messages pane. The same action objects are then placed in the menu bar,
 * the toolbar and the tree's context menu, so each action's enabled state shows the same in all of
 * them. Other classes reach the messages pane through getTextPart and specific actions through the
 * getters at the end.
 */
package com.ibm.amit.gui.browser;

import com.ibm.amit.gui.AmitConstants;
import com.ibm.jface.AbstractMenuManager;
import com.ibm.jface.Action;
import com.ibm.jface.ContextMenuManager;
import com.ibm.jface.IFillMenuTarget;
import com.ibm.jface.MenuBarManager;
import com.ibm.jface.MenuManager;
import com.ibm.jface.Pane;
import com.ibm.jface.PaneManager;
import com.ibm.jface.ToolBarManager;
import com.ibm.jface.elements.ElementBrowser;
import com.ibm.jface.elements.ElementLabelProvider;
import com.ibm.jface.elements.ElementViewerAdapter;
import com.ibm.jface.parts.IVisualPart;
import com.ibm.jface.parts.ImageDescriptor;
import com.ibm.jface.parts.Splitter;
import com.ibm.jface.text.TextPart;
import com.ibm.jface.viewer.TextViewer;
import com.ibm.jface.viewer.TreeViewer;

/**
 * The AmitBrowser class.
 *
 */
public class AmitBrowser extends ElementBrowser implements AmitConstants, IFillMenuTarget {
  /**
   * Each action is a single instance shared by the menu bar, the toolbar and the context menu.
   */
  private Action newProjectAction, newEventAction, newSituationAction, newLifespanAction;
  private Action newKeyAction, newDatabaseAction, newTemplateAction, editEventAction;
  private Action editSituationAction, editLifespanAction, editKeyAction, editDatabaseAction;
  private Action editTemplateAction, exportAction, updateAction, compileAction;
  private Action doubleClickAction, deleteAction, importAction;
  /**
   * The generic edit action is reachable as a public field, while the others are reached only
   * through getters.
   */
  public Action editAction;
  private Action fillTemplateAction, configAction;

  /**
   * Messages pane; compile results are written into it through getTextPart.
   */
  private TextPart tp;

  public Action getCompileAction(){
	return compileAction;
  }

  /**
   * Construct an instance of this class.
   */
  public AmitBrowser() {
	super();

	setTitleImage(new ImageDescriptor("icons/AmitLogo.bmp"));
	setTitle("Amit - Active Middleware Technology");
	setSize(800, 700);

// Create the actions.
	newProjectAction = new NewProjectAction(this);
	// Each definition kind gets two instances of the same action class, which differ only in the
	// NEW or EDIT constant passed as the second argument.
	newEventAction = new EventAction(this,NEW);
	editEventAction = new EventAction(this,EDIT);
	newLifespanAction = new LifespanAction(this,NEW);
	editLifespanAction = new LifespanAction(this,EDIT);
	newKeyAction = new KeyAction(this,NEW);
	editKeyAction = new KeyAction(this,EDIT);
	newSituationAction = new SituationAction(this,NEW);
	editSituationAction = new SituationAction(this,EDIT);
	newDatabaseAction = new DatabaseAction(this,NEW);
	editDatabaseAction = new DatabaseAction(this,EDIT);
	newTemplateAction = new TemplateAction(this,NEW);
	editTemplateAction = new TemplateAction(this,EDIT);
	editAction = new EditAction(this);
	deleteAction = new DeleteAction(this);
	exportAction = new ExportAction(this);
	compileAction = new CompileAction(this) ;
	updateAction = new UpdateAction(this);
	importAction=new ImportAction(this);
	doubleClickAction=new DoubleClickAction(this);
	configAction = new ConfigAction(this);
	fillTemplateAction= new FillTemplateAction(this);


// Create the pane manager.
	PaneManager pm = new PaneManager();
	setPaneManager(pm);

// Create the first pane.
	TreeViewer trv = new TreeViewer();
	// The tree's content provider is looked up by this id string; the content pane uses a
	// different id.
	trv.setContentProvider(ElementViewerAdapter.createTree("com.ibm.amit.gui.browser.file"));
	trv.setLabelProvider(ElementLabelProvider.INSTANCE);
	// Double-clicking and the Delete key in the tree fire these actions.
	trv.setAction("DoubleClick", doubleClickAction);
	trv.setAction("Delete", deleteAction);
	Pane elementPane = new Pane(pm, trv);

// Create the second pane.
	TextViewer txv = new TextViewer();
	// The content pane only displays definitions; editing goes through the wizards.
	txv.setEditable(false);
	txv.setContentProvider(ElementViewerAdapter.createText("com.ibm.amit.gui.browser.content"));
	txv.setLabelProvider(ElementLabelProvider.INSTANCE);
	Pane contentPane = new Pane(pm, txv);

// Create the messages pane.
	tp = new TextPart();
	tp.setEditable (false);
	Pane errorPane = new Pane(pm, tp);
	errorPane.setTitle("Messages");

// Link the panes together.
	pm.linkToInput(elementPane);
	pm.linkToFocus(contentPane);

// Stack the panes in the window.
	Splitter hsplit = new Splitter(256);
	hsplit.add(elementPane, new Splitter.Weight(200, 0));
	hsplit.add(contentPane);

	Splitter vsplit = new Splitter(512);
	vsplit.add(hsplit);
	vsplit.add(errorPane, new Splitter.Weight(120, 0));

	// Only the outer splitter is added; it holds the inner splitter and the messages pane.
	add(vsplit);
  }


  /**
   * Return tp, the messages window
   */
  public TextPart getTextPart(){
	return tp;
  }



  /**
   * Create the application menu.
   */
  protected void fillMenuBar(MenuBarManager mbm) {
	// The superclass is called first so that the standard file menu exists before
	// findMenuUsingPath looks it up.
	super.fillMenuBar(mbm);

// Insert the new entries in the file menu.
	AbstractMenuManager fileMenu = mbm.findMenuUsingPath("file");

// Definition Menu.
	MenuManager newMenu = new MenuManager("&New");
	newMenu.add(newProjectAction);
	newMenu.add(newEventAction);
	newMenu.add(newSituationAction);
	newMenu.add(newLifespanAction);
	newMenu.add(newKeyAction);
	newMenu.add(newDatabaseAction);
	// The New and Edit submenus go into the file menu's "open" group, and the export, compile,
	// update and import actions go into its "save" group.
	fileMenu.appendToGroup("open", newMenu);

//Edit Menu.
	MenuManager editMenu = new MenuManager("&Edit");
	editMenu.add(editEventAction);
	editMenu.add(editSituationAction);
	editMenu.add(editLifespanAction);
	editMenu.add(editKeyAction);
	editMenu.add(editDatabaseAction);
	fileMenu.appendToGroup("open", editMenu);

// Deploy Menu.
	fileMenu.appendToGroup("save", exportAction);
	fileMenu.appendToGroup("save", compileAction);
	fileMenu.appendToGroup("save", updateAction);
	fileMenu.appendToGroup("save", importAction);

	// Template Menu.
	MenuManager templateMenu = new MenuManager("Template");
	// The Template menu is inserted after the file menu and filled with the template actions.
	mbm.insertAfter("file", templateMenu);
	templateMenu.add(newTemplateAction);
	templateMenu.add(fillTemplateAction);
	templateMenu.add(editTemplateAction);

   }

  /**
   * Create the toolbar at the top of the window.
   */
  protected void fillToolBar(ToolBarManager tbm) {
	super.fillToolBar(tbm);
	// Paired separators divide the toolbar into groups: project, deployment and configuration,
	// edit and delete, then new definitions.
	tbm.add(newProjectAction);
	tbm.addSeparator();
	tbm.addSeparator();
	tbm.add(exportAction);
	tbm.add(compileAction);
	tbm.add(configAction);
	tbm.addSeparator();
	tbm.addSeparator();
	tbm.add(editAction);
	tbm.add(deleteAction);
	tbm.addSeparator();
	tbm.addSeparator();
	tbm.add(newEventAction);
	tbm.add(newSituationAction);
	tbm.add(newKeyAction);
	tbm.add(newLifespanAction);
	tbm.add(newDatabaseAction);

  }

  /**
   * @see IFillMenuTarget
   */
  public void fillContextMenu(ContextMenuManager menu) {
	// Entries are added only when the tree has focus; the other panes get an empty context menu.
	IVisualPart vp = getFocusPart();
	if (vp instanceof TreeViewer) {
	  menu.add(fillTemplateAction);
	  menu.add(editAction);
	  menu.add(deleteAction);
	  menu.add(configAction);
	  menu.add(compileAction);
	}
  }


  /**
   * Left empty so that the title set in the constructor is kept.
   */
  protected void updateTitle() {

  }

  /**
   * These getters give other classes access to the same action instances used in the menus.
   */
  public Action getNewEventAction(){
	return newEventAction;
  }

  public Action getNewSituationAction(){
	return newSituationAction;
  }

  public Action getNewDatabaseAction(){
	return newDatabaseAction;
  }

  public Action getNewLifespanAction(){
	return newLifespanAction;
  }

  public Action getNewKeyAction(){
	return newKeyAction;
  }

  public Action getNewTemplateAction(){
	return newTemplateAction;
  }

  public Action getFillTemplateAction() {
	return fillTemplateAction;
  }
}
