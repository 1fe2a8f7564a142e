/*
 * A modal dialog keeps one TextArea card per search in a CardLayout, with the cards named "1", "2"
 * and so on. The constructor records the panel's current search fields as card 1. Each newSearch
 * call records them again as a new last card and shows it. current tracks the shown card's 1-based
 * number alongside the CardLayout, and the buttons move both together, enabling Previous or Next
 * only when a card exists in that direction.
 */
package com.ibm.mapuccino;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.TextArea;

public class SearchHistory extends Dialog {
	 static final String COPYRIGHT = "(C) Copyright Example Corp. 1996-1997";

    Panel parmsP;
    CardLayout parmsCL;
    SubWebPanel panel;
    int numSearches;
    int current;
    Button next, prev, init, last, close;

    SearchHistory(SubWebPanel panel) {
	super(panel.subweb.panelFrame,"Search History",true);
	this.panel = panel;
	setLayout(new BorderLayout());
	parmsCL = new CardLayout();
	parmsP = new Panel();
	parmsP.setLayout(parmsCL);
	TextArea initial = new TextArea(7,20);
	showSearchParameters(initial);
	parmsP.add("1",initial);

	next = new Button("Next");
	// Both stepping buttons start disabled because there is only one card.
	next.disable();
	prev = new Button("Previous");
	prev.disable();
	init = new Button("Initial");
	last = new Button("Last");
	close = new Button("Close");
	Panel buttonsP = new Panel();
	buttonsP.setLayout(new FlowLayout(FlowLayout.CENTER,15,15));
	buttonsP.add(next);
	buttonsP.add(prev);
	buttonsP.add(init);
	buttonsP.add(last);
	buttonsP.add(close);
	add("Center", parmsP);
	add("South", buttonsP);
	numSearches = 1;
	current = 1;
    }

    void showSearchParameters(TextArea TA) {
	TA.appendText("URL: "+panel.searchNode.url+"\n");
	TA.appendText("Search String: ");
	if (panel.searchString != null && !panel.searchString.equals("")) {
	    TA.appendText(panel.searchString+"\n");
	} else {
	    TA.appendText("None\n");
	}
	TA.appendText("Depth: "+panel.searchDepth+"\n");
	TA.appendText("Width: "+panel.searchWidth+"\n");
	TA.appendText("Time Limit: "+toTime(panel.searchTime)+"\n");
	if (panel.searchRobot.equals("1"))
	    TA.appendText("Robots exclusion protocol enabled\n");
	if (panel.searchRestrict.equals("1"))
	    TA.appendText("Restricted to root site\n");
    }

    String toTime(String seconds) {
	// Integer division truncates, so 90 gives "1 minutes" and 5400 gives "1 hours"; below 60 the
	// input string is returned as given. Non-numeric input makes Integer.valueOf throw
	// NumberFormatException.
	int numSeconds = Integer.valueOf(seconds).intValue();
	if (numSeconds < 60)
	    return seconds+" seconds";
	else if (numSeconds < 3600)
	    return Integer.toString(numSeconds/60)+" minutes";
	else 
	    return Integer.toString(numSeconds/3600)+" hours";
    }

    void newSearch() {
	TextArea newTA = new TextArea(7,20);
	showSearchParameters(newTA);
	numSearches++;
	// The card name is the new count, so the second search becomes card "2", matching the order in
	// which CardLayout steps through the cards.
	parmsP.add(Integer.toString(numSearches),newTA);
	parmsCL.last(parmsP);
	current = numSearches;
	next.disable();
	prev.enable();
    }

    public boolean action(Event e, Object arg) {
	if (e.target == prev) {
	    parmsCL.previous(parmsP);
	    current--;
	    if (current == 1)
		prev.disable();
	    next.enable();
	    return true;
	} else if (e.target == next) {
	    parmsCL.next(parmsP);
	    current++;
	    if (current == numSearches)
		next.disable();
	    prev.enable();
	    return true;
	} else if (e.target == init) {
	    parmsCL.first(parmsP);
	    current = 1;
	    prev.disable();
	    if (numSearches > 1)
		next.enable();
	    return true;
	} else if (e.target == last) {
	    parmsCL.last(parmsP);
	    current = numSearches;
	    next.disable();
	    if (numSearches > 1)
		prev.enable();
	    return true;
	} else if (e.target == close) {
	    // Hiding without disposing leaves the dialog and all its cards in place.
	    hide();
	    return true;
	} else return false;
    }
}
