/*
 * Builds the main window around the shared SubWeb. The constructor creates the File, Layout, View,
 * Operations and Help menus, keeps the items that need later checks in fields of subweb, and lays
 * out the toolbar, fisheye controls, graph panel and a status line with logos. The checkbox states
 * set here are the starting view settings, and items whose category is absent from panel.sets are
 * disabled. Painting rescales the panel unless a TOCLayout is active, and window events go to
 * subweb, except a close request, which opens an exit dialog.
 */
package com.ibm.mapuccino;

import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.TextField;

public class SubWebOne extends Frame {
	static final String COPYRIGHT = "(C) Copyright IBM Corp. 1996-1997";
	SubWeb subweb;
	
	/**
	 * subweb.panel and subweb.skinny must already be set, since the constructor reads panel.sets,
	 * skinny parameters and images, and passes the panel to the toolbar.
	 */
	public SubWebOne(SubWeb subweb, String title) {
		super(title);
		this.subweb = subweb;
		MenuBar mb;
		Menu menu;
		MenuItem mi;

		mb = new MenuBar();

		menu = new Menu("File");
		// saving is only offered when not working on a local file
		if (!"1".equals(subweb.skinny.getParameter("localFile"))) {
			// Any localFile value other than the string "1", including null, shows Save.
			mi = new MenuItem("Save...");										   
			menu.add(mi);
			menu.addSeparator();
		}

		mi = new MenuItem("Exit");
		menu.add(mi);

		mb.add(menu);

		menu = new Menu("Layout");
		// Items that other code must enable, disable or read are stored in subweb fields; the
		// rest, such as Exit or Select All, live only in local variables.
		subweb.miTOC = new MenuItem("Table of Contents (hierarchical)");
		menu.add(subweb.miTOC);
		MenuItem horTree = new MenuItem("Horizontal tree");
		menu.add(horTree);
		MenuItem verTree = new MenuItem("Vertical tree");
		menu.add(verTree);
		MenuItem circleTree = new MenuItem("Tree as circle");
		menu.add(circleTree);
		menu.addSeparator();
		
		subweb.cbFish = new CheckboxMenuItem("Fisheye view");
		subweb.cbFish.setState(false);
		menu.add(subweb.cbFish);
		subweb.cbZoom = new CheckboxMenuItem("Fit to page");
		subweb.cbZoom.setState(true);
		menu.add(subweb.cbZoom);

		mb.add(menu);

		subweb.view = new Menu("View");
		subweb.cbIrrelevant = new CheckboxMenuItem("In Coming Events (White)");
		subweb.cbIrrelevant.setState(true);
		subweb.view.add(subweb.cbIrrelevant);
		// Each View checkbox is disabled when panel.sets has no entry whose key equals its label
		// exactly, so renaming a label without its set key disables it; the state set above stays
		// even when disabled.
		if (subweb.panel.sets.get("In Coming Events (White)") == null) {
			subweb.cbIrrelevant.disable();
		}
		subweb.cbRelevant = new CheckboxMenuItem("Generated Events (Blue)");
		subweb.cbRelevant.setState(true);
		subweb.view.add(subweb.cbRelevant);
		subweb.cbTimeout = new CheckboxMenuItem("Timed Out Documents");
		subweb.cbTimeout.setState(false);
		subweb.view.add(subweb.cbTimeout);
		if (subweb.panel.sets.get("Timed Out Documents") == null) {
			subweb.cbTimeout.disable();
		}
		subweb.cbUnreachable = new CheckboxMenuItem("Broken Links");
		if (subweb.siteMgmt) {
			// set so that it shows by default with SM
			subweb.cbUnreachable.setState(true);
		} else {
			subweb.cbUnreachable.setState(false);
		}
		subweb.view.add(subweb.cbUnreachable);
		if (subweb.panel.sets.get("Broken Links") == null) {
			subweb.cbUnreachable.disable();
		}
		subweb.cbExternal = new CheckboxMenuItem("Documents Outside Site");
		subweb.cbExternal.setState(true);
		subweb.view.add(subweb.cbExternal);
		if (subweb.panel.sets.get("Documents Outside Site") == null) {
			subweb.cbExternal.disable();
		}
		subweb.cbPictures = new CheckboxMenuItem("Pictures");
		subweb.cbPictures.setState(false);
		subweb.view.add(subweb.cbPictures);
		if (subweb.panel.sets.get("Pictures") == null) {
			subweb.cbPictures.disable();
		}
		subweb.view.addSeparator();

		subweb.cbBacklinks = new CheckboxMenuItem("All Edges");
		subweb.cbBacklinks.setState(true);
		subweb.view.add(subweb.cbBacklinks);
		subweb.cbFullTitle = new CheckboxMenuItem("Full title");
		subweb.cbFullTitle.setState(false);
		subweb.view.add(subweb.cbFullTitle);
		subweb.cbHrefName = new CheckboxMenuItem("Show Link as Name");
		subweb.cbHrefName.setState(false);
		subweb.view.add(subweb.cbHrefName);

		mb.add(subweb.view);

		menu = new Menu("Operations");
		subweb.miSelRelevant = new MenuItem("Select Relevant");
		menu.add(subweb.miSelRelevant);
		mi = new MenuItem("Select All");
		menu.add(mi);
		mi = new MenuItem("Inverse Selection");
		menu.add(mi);
		menu.addSeparator();
		subweb.miShowRelevant = new MenuItem("Show Relevant Document(s)");
		menu.add(subweb.miShowRelevant);
		mi = new MenuItem("Show Information");
		menu.add(mi);
		subweb.miIncSearch = new MenuItem("Incremental Explore...");
		menu.add(subweb.miIncSearch);

		mb.add(menu);

		menu = new Menu("Help");
		mi = new MenuItem("About");
		menu.add(mi);
		mi = new MenuItem("Help");
		menu.add(mi);

		mb.add(menu);
		mb.setHelpMenu(menu);

		setMenuBar(mb);

		TextField status = new TextField(20); 
		                           // the 20 is just a default width
		status.setEditable(false);
		// All three status fields point to one TextField, so text written through any of them
		// appears in the same line.
		subweb.panelTF = status; subweb.toolbarTF = status; 
								subweb.ctrlsTF = status;
		subweb.swToolbar = new SubWebToolbar(subweb, subweb.panel);
		
		// disable these if there are no relevant nodes
		if (subweb.panel.sets.get("Generated Events (Blue)") == null) {
			// A missing Generated Events set disables the checkbox and both the Select Relevant
			// and Show Relevant items together.
			subweb.cbRelevant.disable();
			subweb.miSelRelevant.disable();
			subweb.miShowRelevant.disable();
		}

		Panel left = new Panel();
		left.setLayout(new BorderLayout());        // so that it will grow
		left.add("North", subweb.swToolbar);
		subweb.fishCtrls = new FishCtrls(subweb);               
		left.add("South",subweb.fishCtrls);

		// The logo buttons have shadow setting 0 and use skinny's images; the small logo is 96 by
		// 32, the other two 32 by 32.
		DrawnButton amitLogo = new DrawnButton(32, 32);
		amitLogo.setShadowProperties(0, null, null);
		Image amitLogoG = subweb.skinny.amitLogo;
		amitLogo.setImage(amitLogoG, 32, 32);
		DrawnButton hrl = new DrawnButton(32, 32);
		hrl.setShadowProperties(0, null, null);
		Image hrlG = subweb.skinny.hrl;
		hrl.setImage(hrlG, 32, 32);
		DrawnButton domino = new DrawnButton(96, 32);
		domino.setShadowProperties(0, null, null);
		Image dominoG = subweb.skinny.getImage("com/ibm/mapuccino/images/mapuccino_small_logo.gif");
		domino.setImage(dominoG, 96, 32);
		Panel logos = new Panel();
		logos.setLayout(new BorderLayout());
		logos.add("West", amitLogo);
		logos.add("East", hrl);
		// status line with logos below the panel
		Panel bottom = new Panel();
		bottom.setLayout(new BorderLayout());
		bottom.add("West", domino);
		bottom.add("East", logos);
		bottom.add("Center", status);

		Panel scrollable = new Panel();
		scrollable.setLayout(new BorderLayout());
		scrollable.add("Center", subweb.panel);
		scrollable.add("South", bottom);
	    
		// now, last of all
		setLayout(new BorderLayout());
		// BorderLayout lets the center graph panel and status bar grow with the window, while the
		// toolbar column stays at the west.
		add("Center", scrollable);
		add("West", left);

		// pack then resizes the frame to its components' preferred sizes, so the 480 by 640 size
		// may not survive; the origin stays at 0,0.
		reshape(0, 0, 480, 640);

		pack();
	}
	
	/**
	 * Before each repaint the panel is rescaled to fit, except under TOCLayout, which places nodes
	 * in rows itself; with a null panel nothing happens.
	 */
	public void paint(Graphics g) {
		if (subweb.panel != null) {

			// scale to fit screen
			if (!(subweb.layout instanceof TOCLayout)) {
				subweb.panel.scale();
			}

			subweb.panel.repaint();
		}
	}
	
	/**
	 * Returns true for every event, so none reach default AWT handling; a close request only shows
	 * ExitDialog and does not close the window here.
	 */
	public boolean handleEvent(Event evt) {
		// handle a window close by asking the user if they really want to
		if (evt.id == Event.WINDOW_DESTROY) {
			ExitDialog exitD = new ExitDialog(subweb.dialogParent, "Exit?", subweb);
			exitD.show();
			return true;
		}
		// everything else is passed on to SubWeb to handle
		subweb.postEvent(evt);
		return true;
	}
}
