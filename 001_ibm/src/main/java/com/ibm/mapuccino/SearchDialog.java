/*
 * A modal dialog asks for a free-form query through a text field with Search and Cancel buttons.
 * action handles either button, or Enter in the field, by closing the dialog and returning focus
 * to the panel's frame. Unless Cancel was pressed, it then stores the text in
 * panel.newSearchString, repaints the panel and calls panel.search.
 */
package com.ibm.mapuccino;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextField;

public class SearchDialog extends Dialog {
    static final String COPYRIGHT = "(C) Copyright Example Corp. 1996-1997";

    private String searchString; 
    private TextField searchField;
    private Button cancelB;
    private Button searchB;
    private SubWebPanel panel;

    public SearchDialog(Frame parent, String title, SubWebPanel panel) {
	super(parent,title,true);
	
	this.panel = panel;
	setLayout(new GridLayout(4,1));
	add(new MultiLineLabel("Enter search query in free form", 
			       MultiLineLabel.CENTER));
	searchField = new TextField();
	add(searchField);
	Panel pButtons = new Panel();
	pButtons.setLayout(new FlowLayout(FlowLayout.CENTER,15,15));
	searchB = new Button("Search");
	pButtons.add(searchB);
	cancelB = new Button("Cancel");
	pButtons.add(cancelB);
	add(pButtons);
	add(new MultiLineLabel("This may take some time...",
			       MultiLineLabel.CENTER));
	pack();
    }
    
    public boolean action(Event e, Object arg) {
	if (e.target instanceof Button) {
	    // Either button closes the dialog first, so it is gone before the search runs.
	    hide();
	    dispose();
	    panel.subweb.panelFrame.requestFocus();
	    if (e.target == searchB) {
		panel.newSearchString = searchField.getText();
		panel.repaint();
		panel.search();
		// Only the Search button recomputes the sets table; pressing Enter in the field skips this
		// step.
		SetListDialog.computeSetsTable(panel, false);
	    }
	    return true;
	} else if (e.target == searchField) {
	    hide();
	    dispose();
	    panel.subweb.panelFrame.requestFocus();
	    // For a TextField action event, e.arg holds the field's text.
	    panel.newSearchString = (String) e.arg;
	    panel.repaint();
	    panel.search();
	    return true;
	}
	return false;
    }

    public boolean gotFocus(Event e, Object arg) {
	searchField.requestFocus();
	return true;
    }

    public String getSearchString() {
	return searchField.getText();
    }

    public static void main(String argv[]) {
	Frame f = new Frame();
	f.resize(500,500);
	f.show();
	SearchDialog d = new SearchDialog(f,"Search",null);
	d.pack();
	// A modal show blocks until the dialog closes, so the text printed is what the field held at
	// that point.
	d.show();
	System.out.println(d.getSearchString());
    }
}
