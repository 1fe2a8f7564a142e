/*
 * Builds a modal About dialog with a clickable product logo at the top, a credits label and a
 * clickable lab image in the middle, and a build label with a Close button at the bottom. Clicking
 * either image asks the applet context of skinny to open a web page. Close, or closing the window,
 * hides and disposes the dialog and hands focus back to the parent frame.
 */
package com.ibm.mapuccino;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Panel;
import java.net.MalformedURLException;
import java.net.URL;

public class About extends Dialog {
	
	static final String COPYRIGHT
		= "(C) Copyright Example Corp. 1996-1998";
		
	DrawnButton dbLogo, dbHRL;
	SkinnySubWeb skinny;
	
	public About(SkinnySubWeb skinny, Frame parent) {
		// Passing true makes the dialog modal, so the parent frame gets no input until the dialog
		// is closed.
		super(parent, "About Mapuccino", true);
		this.skinny = skinny;
		setLayout(new BorderLayout());
		setLayout(new BorderLayout());
		
		FlowLayout centering = new FlowLayout(FlowLayout.CENTER, 15, 15);
		
		Panel logoPanel = new Panel();
		logoPanel.setLayout(centering);
		
		dbLogo = new DrawnButton(327, 224);
		dbLogo.setShadowProperties(2, Color.lightGray, Color.darkGray);
		// Release events go to this dialog, and action tells the two image buttons apart by
		// comparing e.arg with dbLogo and dbHRL.
		dbLogo.setReceiver(this, DrawnButton.RELEASE_MASK);
		Image logoG = skinny.getImage(
			"com/ibm/mapuccino/images/mapuccino_logo_link.gif");
		// The button is 327 by 224 and the image 323 by 220, which leaves 4 pixels in each
		// direction for the 2-pixel shadow on both sides.
		dbLogo.setImage(logoG, 320+3, 217+3);
		logoPanel.add(dbLogo);
		
		add("North", logoPanel);
		
		// With 0 rows and 1 column, the grid stacks any number of children vertically.
		GridLayout grid = new GridLayout(0, 1);
		
		Panel centerPanel = new Panel();
		centerPanel.setLayout(grid);
		
		Panel hrlPanel = new Panel();
		hrlPanel.setLayout(grid);
		
		hrlPanel.add(new MultiLineLabel(
			"developed at\nExample's Sample Lab\nIsrael" +
			"\n\n(C) Copyright Example 1996-1998\nAll rights reserved", MultiLineLabel.CENTER));
			
		Panel hrlLogoPanel = new Panel();
		hrlLogoPanel.setLayout(centering);
		
		dbHRL = new DrawnButton(40+4, 40+4);
		dbHRL.setShadowProperties(2, Color.lightGray, Color.darkGray);
		dbHRL.setReceiver(this, DrawnButton.RELEASE_MASK);
		Image hrlG = skinny.hrl;
		dbHRL.setImage(hrlG, 40, 40);
		hrlLogoPanel.add(dbHRL);
		hrlPanel.add(hrlLogoPanel);
		
		centerPanel.add(hrlPanel);
		
		add("Center", centerPanel);
		
		Panel bottomPanel = new Panel();
		bottomPanel.setLayout(grid);
		
		bottomPanel.add(
			new MultiLineLabel(
			"Last build: Sun, Mar 22 13:15:00  1998", MultiLineLabel.CENTER));
		
		Panel buttonPanel = new Panel();
		buttonPanel.setLayout(centering);
		
		buttonPanel.add(new Button("Close"));
		
		bottomPanel.add(buttonPanel);
		
		add("South", bottomPanel);
		
		pack();
	}
	
	public boolean handleEvent(Event evt) {
		switch (evt.id) {
			case Event.ACTION_EVENT:
				// Other event ids return false, so the event is not marked as handled.
				return action(evt, evt.arg);
	
			case Event.WINDOW_DESTROY:
				hide();
				dispose();
				getParent().requestFocus();
				return true;
			
			default:
				return false;
		}
	}
	
	public boolean action(Event e, Object arg) {
		if (e.arg == dbHRL) {
			try {
				URL url = new URL("http://www.lab.example/research");
				skinny.getAppletContext().showDocument(url);
			} catch (MalformedURLException ex) {
				System.out.println("malformed URL for lab");
			}
			return true;
		} else if (e.arg == dbLogo) {
			try {
				URL url = new URL("http://www.vendor.example/java/viewer");
				skinny.getAppletContext().showDocument(url);
			} catch (MalformedURLException ex) {
				System.out.println("malformed URL for Mapuccino");
			}
			return true;
		} else if (e.target instanceof Button) {
			hide();
			dispose();
			getParent().requestFocus();
			return true;
		}
		return false;
	}
}
