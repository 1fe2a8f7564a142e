/*
 * Shows a modal dialog telling the user that no new URLs were found and suggesting ways to widen
 * the search. Its Exit button closes and disposes the dialog, gives focus to the SubWeb's skinny
 * component, and then calls the SubWeb's exit.
 */
package com.ibm.mapuccino;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;

public class NoResultDialog extends Dialog {
  static final String COPYRIGHT = "(C) Copyright Example Corp. 1996-1997";
   
  private Button exitB;
  private SubWeb subweb;

  public NoResultDialog(Frame parent, String title, SubWeb subweb) {
    super(parent, title, true);
    this.subweb = subweb;
    setLayout(new BorderLayout());
    add("Center", new MultiLineLabel("Mapuccino did not come up with any new URLs.\n" +
				     "To improve the search results you may try one\n" + 
				     "of the following:\n " +
				     "\n \n+ giving Mapuccino more time,\n " +
				     "\n+ modifying your query, supplying more\n  " +
				     "information,\n " +
				     "\n" +
				     "+ enabling search in external sites, by\n  " +
				     "checking the appropriate checkbox in the\n  " +
				     "form.", MultiLineLabel.LEFT));
    Panel pButtons = new Panel();
    pButtons.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 15));
    exitB = new Button("Exit");
    pButtons.add(exitB);
    add("South", pButtons);
    pack();
  }

  /**
   * Any button closes the dialog first; Exit then passes focus to skinny and exits, while any
   * other button returns focus to the panel frame. Returning false leaves non-button actions for
   * other handlers.
   */
  public boolean action(Event e, Object arg) {
    if (e.target instanceof Button) {
      hide();
      dispose();
      if (e.target == exitB) {
	subweb.skinny.requestFocus();
	subweb.exit();
      }
      else
	subweb.panelFrame.requestFocus();
      return true;
    }
    return false;
  }

  public static void main(String[] argv) {
    Frame f = new Frame();
    f.resize(500,500);
    f.show();
    NoResultDialog d = new NoResultDialog(f, "Search", null);
    d.pack();
    d.show();
  }
}
