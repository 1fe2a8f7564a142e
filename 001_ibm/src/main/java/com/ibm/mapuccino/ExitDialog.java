/*
 * A modal confirmation dialog for leaving Mapuccino. Any button closes and disposes the dialog.
 * Exit returns focus to the skinny component and then calls subweb.exit, while Cancel gives focus
 * back to the panel frame.
 */
package com.ibm.mapuccino;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;

public class ExitDialog extends Dialog
{
    static final String COPYRIGHT = "(C) Copyright IBM Corp. 1996-1997";

    private SubWeb subweb;
    private Button cancelB, exitB;


    public ExitDialog (Frame parent, String title, SubWeb subweb)
    {
	// The third argument makes the dialog modal.
	super(parent, title,  true);

        this.subweb = subweb;

	setLayout(new GridLayout(2,1));
	add(new MultiLineLabel("Are you sure you want to exit Mapuccino?\n", MultiLineLabel.CENTER));
	Panel pButtons = new Panel();
	pButtons.setLayout(new FlowLayout(FlowLayout.CENTER, 15,15));
	exitB = new Button("Exit"); pButtons.add(exitB);
	cancelB = new Button("Cancel"); pButtons.add(cancelB);
	add(pButtons);

	pack();
    }

	


    public boolean action(Event e, Object arg)
    {
	if (e.target instanceof Button)
	    {
		// The dialog is hidden and disposed before either choice is acted on.
		hide();
		dispose();
		if (e.target == exitB)
		    {
		    	subweb.skinny.requestFocus();
		    	subweb.exit();
		    }
		else
		    {
		    	subweb.panelFrame.requestFocus();
		    }
		return true;
	    }
	else
	    {
		return false;
	    }
    }


    /**
     * Shows the dialog alone in a 500x500 frame without any SubWeb.
     */
    public static void main(String[] argv)
    {
	Frame f = new Frame();
	f.resize(500, 500);
	f.show();
	ExitDialog d = new ExitDialog(f, "Search", null);
	d.pack();
	d.show();
    }
}
