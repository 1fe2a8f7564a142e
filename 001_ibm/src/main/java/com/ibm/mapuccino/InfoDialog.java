package com.ibm.mapuccino;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;

/**
 * Modal message box: a multi-line message with an OK button. OK or closing the window hides and
 * disposes it and gives focus back to the parent.
 */
public class InfoDialog extends Dialog {
    static final String COPYRIGHT = "(C) Copyright Example Corp. 1996-1997";

    private Button okB;

    public InfoDialog(Frame parent, String title, String message) {
	super(parent, title, true);
	setLayout(new BorderLayout());
	add("Center", new MultiLineLabel(message, MultiLineLabel.CENTER));
	Panel pButtons = new Panel();
	pButtons.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 15));
	okB = new Button("OK");
	pButtons.add(okB);
	add("South", pButtons);
	pack();
    }

    public boolean handleEvent(Event evt) {
	if (evt.id == Event.WINDOW_DESTROY) {
	    close();
	    return true;
	}
	return super.handleEvent(evt);
    }

    public boolean action(Event e, Object arg) {
	if (e.target == okB) {
	    close();
	    return true;
	}
	return false;
    }

    private void close() {
	hide();
	dispose();
	if (getParent() != null)
	    getParent().requestFocus();
    }
}
