package com.ibm.amit.gui;

import com.ibm.amit.gui.key.EventDialog;
import com.ibm.amit.gui.key.EventPage;
import com.ibm.jface.parts.BaseVisualPart;
import com.ibm.jface.util.GridUtil;
import com.ibm.swt.events.SelectionEvent;
import com.ibm.swt.events.SelectionListener;
import com.ibm.swt.events.TypedEvent;
import com.ibm.swt.layout.GridLayout;
import com.ibm.swt.widgets.Button;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;
import com.ibm.swt.widgets.Table;
import com.ibm.swt.widgets.TableColumn;
import com.ibm.swt.widgets.TableItem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This is the base for all of the pages that allow the entry of data in a tabular form.
 *  A TabularPage contains a table along with a button box to the 
 *  right of the table with the buttons "Add", "Edit", "Remove",
 * "Move Up", "Move Down", and "Advanced".  The "Add", "Edit", and
 * "Remove" buttons do as their names suggest and bring up the dialog 
 * created by <code>setInputDialog</code> under the hood.  "Move Up"
 * and "Move Down" buttons swap the selected  table element with the 
 * element directly above or below it and updates the underlying document
 * appropriately.  The"Advanced" button presents (or hides) the extended
 * columns set by <code>setAdvanceHeaders</code>.  Subclasses are only
 * responsible for providing much of the behavior through protected API's,
 * there is no interaction with the UI required.
 * 
 * Subclasses configure the page with the following methods:
 * 
 * <code>setHeaders()</code> - sets the base column headers for the table
 * <code>setAdvanceHeaders()</code> - sets additional advanced columns as described above
 * <code>setInputDialog()</code> - sets the dialog as prescribed above
 * <code>setAdvanceInputDialog()</code> - sets the advanced dialog as prescribed above
 * The following methods are also called internally:
 * 
 * <code>getElementName()</code> - returns the name(eg <code>eventTerminator</code>) of the element that represents a row of the table
 * <code>getAttributeName(int column_num)</code> - returns the name of the attribute contained in the given column.
 * <code>setPageComplete()</code> - performs validation checking on the page
 * <code>fillTable()</code> - fills the table
 */

public abstract class TabularWizardPage extends AmitWizardPage  implements SelectionListener {
	// UI Components
	protected static final int COLUMN_WIDTH = 120;
	
	/**
	 * A table filled with TableItem "rows" and their attribute "columns".
	 */
	 public Table table;
	
	 //Dialog buttons
	/**
	 * Button presents and processes the add dialog.
	 */
	protected Button addButton;
	
	/**
	 * Button presents and processes the edit dialog.
	 */
	protected Button editButton;
	
	/**
	 * Removes the selected element from the view and the document.
	 */
	protected Button removeButton;
	
	//Labels used to separate the buttons into groups
	protected Label spaceLabel;
	
	// Swap Buttons
	/**
	 * Button swaps the selected element with its preceding element.
	 */
	protected Button upButton;
	
	/**
	 * Button swaps the selected element with its lower element.
	 */
	protected Button downButton;
	
	//Advance Dialog Button
	/**
	 * Button presents the advanced dialog.
	 */
	protected Button advanceButton;
	
	protected String[] headers;
	private static final String EVENT_TERMINATOR = "eventTerminator";
	private static final String EXPIRATION_INTERVAL = "expirationInterval";
	private static final String REFERENCE_EVENT = "referenceEvent";
	private static final String EVENT_ATTRIBUTE = "eventAttribute";
	protected String[] advanceHeaders;
	private DialogWizard dialog, advanceDialog;
	private DialogWizardPage dialogPage;
	private boolean advance;
	
	protected TabularWizardPage(String name, Element me) {
		super(name, me);
	}
	
	protected Control createContents(Composite parent) {
		Composite content = new Composite (parent, 0 );
		GridLayout contentLayout = new GridLayout();
		contentLayout.numColumns = 2;
		content .setLayout(contentLayout);
		
		table = new Table (content ,68356);
		table .setLayoutData(GridUtil .createFill());
		
		// Make the headers visible and add listeners to the table
		table .setHeaderVisible(true );
		table .addSelectionListener(this);
		
		// Add the headers to the table
		if(headers!=null){
			// Columns are created only here, so headers must be set before createContents runs.
			for(int i = 0; i < headers .length; i++){
				TableColumn tc = new TableColumn (table , 0 );
				tc .setText(headers [i]);
				tc .setWidth(COLUMN_WIDTH );
			}
		}
		if (advanceHeaders!=null)
		{
			for(int i = 0; i < advanceHeaders .length; i++){
				TableColumn tc = new TableColumn (table , 0 );
				tc .setText(advanceHeaders [i]);
				// Width 0 hides an advanced column until advancePressed widens it. It is not
				// resizable, so the user cannot drag it open.
				tc.setWidth(0); //invisible by default
				tc.setResizable(false);
			}
		}
		
		// Controls the placement and sizing of the buttons
		Composite buttonBox = new Composite (content ,0 );
		GridLayout boxLayout = new GridLayout();
		buttonBox .setLayout(boxLayout);
		
		// Create the add button and its listeners and layout information
		addButton = new Button (buttonBox, 8 );
		addButton .setText("add");
		addButton .setLayoutData(GridUtil .createHorizontalFill());
		addButton .addSelectionListener(this);
		
		// Create the edit button and its listeners and layout information
		editButton = new Button (buttonBox, 8 );
		editButton .setText("edit");
		editButton .setLayoutData(GridUtil .createHorizontalFill());
		editButton .addSelectionListener(this);
		
		// Create the remove button and its listeners and layout information
		removeButton = new Button (buttonBox, 8);
		removeButton .setText("remove");
		removeButton .setLayoutData(GridUtil .createHorizontalFill());
		removeButton .addSelectionListener(this);
		
		// Create the spacer for the button box
		spaceLabel = new Label (buttonBox, 258 );
		
		// Create the up button and its listeners and layout information
		upButton = new Button (buttonBox, 8);
		upButton .setText("move up");
		upButton .setLayoutData(GridUtil .createHorizontalFill());
		upButton .addSelectionListener(this);
		
		// Create the down button its listeners and layout information
		downButton = new Button (buttonBox, 8);
		downButton .setText("move down");
		downButton .setLayoutData(GridUtil .createHorizontalFill());
		downButton .addSelectionListener(this);
		
		// If the headers exist create the advanced button and its listeners and layout information
		if(advanceHeaders!=null){
			new Label (buttonBox, 258 );
			advanceButton = new Button (buttonBox, 8);
			advanceButton .setText("advanced");
			advanceButton .setLayoutData(GridUtil .createHorizontalFill());
			advanceButton .addSelectionListener(this);
		}
		
		// Set the values in the table and check if the selection is valid
		fillTable();
		// Runs after fillTable so the initial button states match the loaded rows.
		selectionChanged();
		
		return content ;
	}
	
	public void widgetSelected(SelectionEvent event) {
		// used to navigate the button options pushed
		if (((TypedEvent )event).widget == addButton) addPressed();
		else if (((TypedEvent )event).widget == editButton) editPressed();
		else if (((TypedEvent )event).widget == removeButton) removePressed();
		else if (((TypedEvent )event).widget == upButton) swap(true);
		else if (((TypedEvent )event).widget == downButton) swap(false);
		else if (((TypedEvent )event).widget == advanceButton) advancePressed();
		// Every button action can change the selection or row count, so button states and page
		// completeness are refreshed afterwards.
		selectionChanged();
	}
	
	public void widgetDoubleSelected(SelectionEvent event) {
		// used to navigate the button if dblclicked
		if (((TypedEvent)event).widget == table) {
			editPressed();
		}
		selectionChanged();
	}
	
	/**
	 * Opens the input dialog (or the advanced one when the advanced columns are shown).
	 * If it is ok pressed the new <code>element</code> is added into the tree and the selected
	 * element is set to it.
	 */
	protected void addPressed() {
		DialogWizard d;
		if (!advance) {
			d = dialog;
		}
		else {
			d = advanceDialog;
		}
		Document doc = me .getOwnerDocument();
		Element e = doc.createElement(getElementName());
		// A new element goes right after the last existing element of the same name. This keeps
		// document order equal to table order, which edit, remove and swap rely on when they map a
		// row index to a child index.
		Element siblings[] = AmitUtil.getChildElements(me, getElementName());
		if (siblings.length>0){
			me.insertBefore(e, siblings[siblings.length-1].getNextSibling());
		} else if (getElementName()==EVENT_TERMINATOR){
			siblings = AmitUtil.getChildElements(me, EXPIRATION_INTERVAL);
			if (siblings.length>0){
				me.insertBefore(e, siblings[0]);
			} else {
				me.appendChild(e);
			}
		} else if (getElementName()==EVENT_ATTRIBUTE){
			siblings = AmitUtil.getChildElements(me, REFERENCE_EVENT);
			if (siblings.length>0){
				me.insertBefore(e, siblings[0]);
			} else {
				me.appendChild(e);
			}
		} else {
			me.appendChild(e);
		}
		// The element is inserted into the document before the dialog opens so the dialog edits it
		// in place. Only a return value of 2 keeps it; any other result removes it again below.
		if(d.openAndWait(getShell(), e) == 2) {			
			String values[];
			if (!getElementName().equals("eventKey")){
				values = getAttributes(e);				
			} else {
				// For eventKey rows the values come from this page, so such a page must be an
				// EventPage.
				values = ((EventPage) this).getValues();
			}
			TableItem ti=new TableItem (table , 0 );
			for (int i = 0; i < values.length; i++) {
				if (values[i]!=null) ti.setText(i,values[i]);
			}
			table.setSelection(table.indexOf(ti));
			// drop an existing row that duplicates the new one
			for (int i=0;i<table.getItems().length;i++){
				TableItem item=table.getItem(i);
				if (ti!=item && ti.getText(0).equals(item.getText(0)) &&
					ti.getText(1).equals(item.getText(1)) &&
					ti.getText(2).equals(item.getText(2)) ) {
					// eventKey rows are one per keyAttribute (see EventPage), so a row index is no
					// eventKey index there; only the row goes.
					if (!getElementName().equals("eventKey"))
						me.removeChild(AmitUtil.getChildElements(me, getElementName())[i]);
					table.remove(i);
					return;
				}
			}
		}
		else {
			me .removeChild(e );
		}
	}
	
	/**
	 * Opens the input dialog for the element of the selected table row and, if ok is
	 * pressed, updates the row with the new values.
	 */
	protected void editPressed() {
		int index = table.getSelectionIndex();
		if (index<0) return;
		DialogWizard d;
		if (!advance) {
			d = dialog;
		}
		else {
			d = advanceDialog;
		}
		TableItem ti=table.getItem(index);
		if (getElementName().equals("eventKey")){
			// An eventKey row is matched to its element by the "event" attribute against column 0,
			// not by row index.
			Element e=null;
			Element eventElems[] = AmitUtil.getChildElements(me, getElementName());
			for (int i = 0; i < eventElems.length; i++) {
				if (eventElems[i].getAttribute("event").equals(ti.getText(0))){
					e=eventElems[i];
					break;
				}
			}
			((EventDialog) dialogPage).setInitAttr(ti.getText(1));
			((EventDialog) dialogPage).setInitAlias(ti.getText(2));
			if(d.openAndWait(getShell(), e) == 2) {
				String values[] = ((EventPage) this).getValues();
				for (int i = 0; i < values.length; i++) {
					ti.setText(i,values[i]);
				}
				// drop an existing row that duplicates the edited one
				for (int i=0;i<table.getItems().length;i++){
					TableItem item=table.getItem(i);
					if (ti!=item && ti.getText(0).equals(item.getText(0)) &&
						ti.getText(1).equals(item.getText(1)) &&
						ti.getText(2).equals(item.getText(2)) ) {
						table.remove(i);
						return;
					}
				}
			}			
		} else {
			// Row index equals the position among same-named children, which holds only while
			// table and document order agree.
			Element e = AmitUtil.getChildElements(me, getElementName())[index];
			if(d.openAndWait(getShell(), e) == 2) {
				String values[] = getAttributes(e);
				for (int i = 0; i < values.length; i++) {
					ti.setText(i,values[i]);
				}
			}
		}
	}
	
	/**
	 * Removes the given <code>element</code> selected in the table
	 */
	protected void removePressed() {
		// The table row and the document element are removed at the same index to keep both orders
		// aligned.
		int index = table.getSelectionIndex();
		if (index>=0) {
			table.remove(index);
			me.removeChild(AmitUtil.getChildElements(me, getElementName())[index]);
		}
	}
	
	/**
	 * This method takes <code>true</code> as move up the tree and <code>false</code> as move down.
	 *  The selected <code>element</code> is switched with the preceding or following <code>element</code> respectively.
	 * 
	 * @param up to determine whether the swapping is performed in an up or down manner.  
	 */	
	private void swap(boolean up) {
		// Assumes a selected row with a neighbour in the chosen direction. selectionChanged
		// enables the buttons only in that case.
		int fromIndex = table.getSelectionIndex(),toIndex;
		toIndex = (up)? (fromIndex-1) : (fromIndex+1);
		int columnCount = table.getColumnCount();
		TableItem fromItem = table.getItem (fromIndex),
				  toItem = table.getItem (toIndex);    
		for(int i=0;i<columnCount;i++) {
			String swapValue = fromItem.getText(i);
			fromItem.setText(i, toItem.getText(i));
			toItem.setText(i, swapValue);
		}
		// The element list is re-read after the removal. Example: A,B,C with B selected, moving up
		// removes B to give A,C, then inserts B before index 0 to give B,A,C. Both branches insert
		// before the lower of the two indices, which the removal does not shift.
		if (up)
		{
			Node swapNode = AmitUtil.getChildElements(me, getElementName())[fromIndex];
			me.removeChild(swapNode);
			me.insertBefore(swapNode, AmitUtil.getChildElements(me, getElementName())[toIndex]);
		}
		else
		{
			Node swapNode = AmitUtil.getChildElements(me, getElementName())[toIndex];
			me.removeChild(swapNode);
			me.insertBefore(swapNode, AmitUtil.getChildElements(me, getElementName())[fromIndex]);
		}
		// The selection follows the moved row so repeated presses keep moving it.
		table.setSelection( toIndex );	
	}
	
	/**
	 * Presents the advanced columns of the table if the are not active.
	 * Hides the advanced columns if they are active.
	 */
	private void advancePressed() {
		if (!advance){
			// Advanced columns are those from headers.length onward, so headers must be set
			// whenever advanced columns exist.
			for(int i = headers .length; i < table.getColumnCount(); i++){
				TableColumn tc = table .getColumn(i );
				tc.setWidth(COLUMN_WIDTH);
				tc.setResizable(true);
			}
		} else {
			for(int i = headers .length; i < table.getColumnCount(); i++){
				TableColumn tc = table .getColumn(i );
				tc.setWidth(0);
				tc.setResizable(false);
			}
		}
		// This flag also chooses which dialog add and edit open.
		advance=!advance;
	}
	
	
	/**
	 * Change Listener for the selection buttons.  Enables the buttons depending on
	 * the state of the table:
	 * 
	 * "Edit" and "Remove" are enabled only when a row is selected.
	 * 
	 * "Move Up" and "Move Down" are enabled only when there is a row above or below the selected one.
	 */
	protected void selectionChanged(){
		int index = table.getSelectionIndex();
		int size = table.getItemCount();
		editButton.setEnabled(index>=0);
		removeButton.setEnabled(index>=0);
		upButton.setEnabled(size>1 && index>0);
		// Example: with 3 rows and row 2 selected, down is disabled and up is enabled.
		downButton.setEnabled(size>1 && index>=0 && index<size-1);
		table.showSelection();
		setPageComplete();
	}
	
	/**
	 * Creates <TableItem> String elements from the given XMLDocument to be placed into the table
	 */
	public void fillTable() {
		// With no element name, the table stays empty.
		if (getElementName()==null)
			return;
		Element[] list=AmitUtil.getChildElements(me, getElementName());
		for (int i = 0; i < list.length; i++) {
			TableItem ti=new TableItem (table , 0 );
			String attr[]=getAttributes(list[i]);
			for (int j = 0; j < attr.length; j++) {
				ti.setText(j,attr[j]);
			}
		}
	}
	
	/**
	 * Sets the base column headers of the table.
	 */
	protected final void setHeaders(String[] headers) {
		this.headers=headers;
	}
	
	protected final void setAdvanceHeaders(String[] headers) {
		this.advanceHeaders=headers;
	}
	
	
	/** Sets the <code>DialogWizardPage</code> used by the "Add" and "Edit" buttons to create and
	 * edit the <code>document</code> <code>elements</code> of the table.
	 */
	
	protected final void setInputDialog(DialogWizardPage dialog) {
		// dialogPage is overwritten by either setter, and getInputDialog returns the last one set.
		this.dialog=new DialogWizard(dialog);
		dialogPage=dialog;
	}
	
	/** Sets the <code>DialogWizardPage</code> used by the "Add" and "Edit" buttons while the
	 * advanced columns are shown.
	 */
	
	protected final void setAdvanceInputDialog(DialogWizardPage dialog) {
		this.advanceDialog=new DialogWizard(dialog);
		dialogPage=dialog;
	}
	
	/** Get the <code>attributes</code> values of the given <code>element</code>
	 * 
	 * @param element
	 * @return String representation of the <code>element's</code> <code>attributes</code> values
	 */
	protected String[] getAttributes(Element element){
		// One entry per column: base columns first, then advanced ones. getAttributeName is called
		// for every index from 0 to that count minus one.
		String[] attrList;
		if(advanceHeaders!=null){
			attrList =new String[headers.length+advanceHeaders.length];
		} else {
			attrList =new String[headers.length];
		}
		for (int i=0;i<attrList.length;i++){
			attrList[i] = element.getAttribute(getAttributeName(i));
		}
		return attrList;
	}
	
	protected final String[] getPageHeaders() {
		// When advanced headers exist, only they are returned, not the base headers.
		if (advanceHeaders!=null) {
			return advanceHeaders;
		} else {
			return headers;
		}
	}
	
	public DialogWizardPage getInputDialog() {
		return dialogPage;
	}
	
	protected abstract String getElementName();
	protected abstract String getAttributeName(int columnNum);
}
