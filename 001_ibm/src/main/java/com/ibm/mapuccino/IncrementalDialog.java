/*
 * Builds a modal dialog that collects a free-text topic query, a time limit, a width and a depth.
 * When Search is pressed, it writes those values as strings into the owning SubWebPanel, then
 * starts that panel's incremental search and recomputes its sets table. The constructor lays out
 * and packs every control. handleEvent closes the dialog on either button, and only Search passes
 * values on. toSeconds turns the chosen time label into a number of seconds.
 */
package com.ibm.mapuccino;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

public class IncrementalDialog extends Dialog {
  static final String COPYRIGHT = "(C) Copyright Example Corp. 1996-1997";
   
  private String searchString;
  private TextField searchField;
  private Choice widthC;
  private Choice depthC;
  private Choice timeC;
  private Button cancelB;
  private Button searchB;
  private SubWebPanel panel;
  /**
   * Starts true in the constructor and is flipped by each Checkbox action event this dialog
   * handles.
   */
  public boolean restrict;

  public IncrementalDialog(Frame parent, String title, String prevString, SubWebPanel panel) {
    super(parent, title, true);
    this.panel = panel;
    setLayout(new GridBagLayout());
    // Field
    searchField = new TextField(prevString, 30);
    searchField.setEditable(true);
    // Label
    if ( ((System.getProperty("os.name")).equals("Windows 95")) &&
	 ((System.getProperty("java.vendor")).equals("Netscape Communications Corporation"))) {
      if ((prevString != null) && !(prevString.equals(""))) { 
	GridBagUtils.constrain(this, new MultiLineLabel("Exploration will look for: \n" + prevString, MultiLineLabel.CENTER), 0, 1, 1, 1);
      }
    }
    else {
      GridBagUtils.constrain(this, new MultiLineLabel("Type in plain English, the topics you are interested in\n", MultiLineLabel.CENTER), 0, 0, 1, 1);
      GridBagUtils.constrain(this, searchField, 0, 1, 1, 1);
    }
    // Fourteen entries: 15 Sec, 1 to 10 Min, 15 Min, 30 Min and 1 Hour; each label must keep the
    // number-space-unit form that toSeconds parses.
    timeC = new Choice();
    timeC.addItem("15 Sec");
    for (int i = 1; i <= 10; i++) {
      timeC.addItem(String.valueOf(i) + " Min");
    }
    timeC.addItem("15 Min");
    timeC.addItem("30 Min");
    timeC.addItem("1 Hour");
    timeC.select("15 Sec");
    Panel timeP = new Panel();
    timeP.setLayout(new BorderLayout(15, 5));
    timeP.add("North", new Label("Time Limit"));
    timeP.add("Center", timeC);

    restrict = true;
    GridBagUtils.constrain(this, timeP, 0, 2, 1, 1);
    GridBagUtils.constrain(this, new MultiLineLabel("In case you haven't specified your interests, please indicate the width and depth", MultiLineLabel.CENTER), 0, 3, 1, 1);
    // Width
    widthC = new Choice();
    // Offers 2 to 10 plus the preselected unlimited, which handleEvent stores as 1000.
    for (int i = 2; i <= 10; i++) {
      widthC.addItem(String.valueOf(i));
    }
    widthC.addItem("unlimited");
    widthC.select("unlimited");
    Panel widthP = new Panel();
    widthP.setLayout(new BorderLayout(15, 5));
    widthP.add("North", new Label("Width"));
    widthP.add("Center", widthC);
    // Depth
    depthC = new Choice();
    for (int i = 0; i <= 10; i++) {
      depthC.addItem(String.valueOf(i));
    }
    depthC.select("1");
    Panel depthP = new Panel();
    depthP.setLayout(new BorderLayout(15, 5));
    depthP.add("North", new Label("Depth"));
    depthP.add("Center", depthC);
    // Panel for Width and Depth
    Panel pChoices = new Panel();
    pChoices.setLayout(new GridLayout(1, 2, 25, 5));
    pChoices.add(widthP);
    pChoices.add(depthP);
    GridBagUtils.constrain(this, pChoices, 0, 4, 1, 1);
    // Buttons
    Panel pButtons = new Panel();
    pButtons.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 15));
    searchB = new Button("Search");
    pButtons.add(searchB);
    cancelB = new Button("Cancel");
    pButtons.add(cancelB);

    GridBagUtils.constrain(this, pButtons, 0, 5, 1, 1);
    GridBagUtils.constrain(this, new MultiLineLabel("This may take some time...", MultiLineLabel.CENTER), 0, 6, 1, 1);
    pack();
  }

  public boolean handleEvent(Event e) {
    if (e.id == Event.ACTION_EVENT) {
      if (e.target instanceof Button) {
	// Either button closes and disposes the dialog and returns focus to the panel's frame before
	// any search is started.
	hide();
	dispose();
	panel.subweb.panelFrame.requestFocus();
	if (e.target == searchB) {
	  // execute the incremental search
	  String widS;
	  panel.newSearchString = searchField.getText();
	  widS = widthC.getSelectedItem();
	  if (widS.equals("unlimited"))
	    panel.searchWidth = "1000";
	  else
	    panel.searchWidth =  widS;
	  panel.searchDepth = depthC.getSelectedItem();
	  // For example, 3 Min is stored as the string 180.
	  panel.searchTime = toSeconds(timeC.getSelectedItem());
	  panel.repaint();
	  panel.incrementalSearch();

          SetListDialog.computeSetsTable(panel, false);
	}
	return true;
      }
      else if (e.target instanceof Checkbox) {
	restrict = ! restrict;
	return true;
      }
    }
    return false;
  }

  /**
   * Moves keyboard focus to the search field whenever the dialog gains focus, and marks the event
   * handled.
   */
  public boolean gotFocus(Event e, Object arg) {
    searchField.requestFocus();
    return true;
  }

  /**
   * Takes the number before the first space and scales it by the unit: 15 Sec gives 15, 3 Min
   * gives 180, and 1 Hour gives 3600, since any label without Sec or Min counts as hours. A label
   * with no space, or with a non-numeric prefix, throws.
   */
  public String toSeconds(String string) {
    String result = null;
    int spaceIndex = string.indexOf(" ");
    String number = string.substring(0, spaceIndex);
    int secIndex = string.indexOf("Sec");
    int minIndex = string.indexOf("Min");
    if (secIndex != -1) {
      result = "" + ((new Integer(number)).intValue());
    }
    else
      if (minIndex != -1) {
	result = "" + ((new Integer(number)).intValue() * 60);
      }
      else {
	result = "" + ((new Integer(number)).intValue() * 3600);
      }
    return result;
  }

  public String getSearchString() {
    return searchField.getText();
  }

  public String getDepth() {
    return depthC.getSelectedItem();
  }

  public String getWidthStr() {
    return widthC.getSelectedItem();
  }

  public String getTime() {
    return timeC.getSelectedItem();
  }

  /**
   * Shows the dialog standalone over a 500 by 500 frame with an empty previous string and no
   * panel; because the dialog is modal, show blocks and the field text is printed once it closes.
   */
  public static void main(String[] argv) {
    Frame f = new Frame();
    f.resize(500,500);
    f.show();
    IncrementalDialog d = new IncrementalDialog(f, "Search", "", null);
    d.pack();
    d.show();
    System.out.println(d.getSearchString());
  }
}
