/*
 * A card panel that switches between an empty card and a fish-eye card holding a distortion
 * scrollbar above the fish-eye minimap. flip shows the card that matches the panel's fishEye flag.
 * Scrollbar events set the panel's distortion to the bar value divided by 10 and ask for the
 * fish-eye view to be rebuilt.
 */
package com.ibm.mapuccino;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Event;
import java.awt.Panel;
import java.awt.Scrollbar;

public class FishCtrls extends Panel
{
    static final String COPYRIGHT = "(C) Copyright IBM Corp. 1996-1997";

    Scrollbar bar;
    SubWeb subweb;
    Panel fishOn;
    Panel fishOff;
    CardLayout CL;

    public FishCtrls(SubWeb subweb)
    {
	this.subweb = subweb;

	fishOn = new Panel();
	fishOn.setLayout(new BorderLayout());
	// Creating the controls also creates the minimap and stores it on the SubWeb.
	subweb.fishMini = new FishEyeApplet(subweb, subweb.ctrlsTF);
	// The bar holds the distortion times 10, so 2.5 maps to 25. With a visible amount of 1 and a
	// maximum of 51, the values run from 0 to 50, which is a distortion of 0 to 5.0.
	bar = new Scrollbar(Scrollbar.HORIZONTAL, (int)(subweb.panel.distortion* 10), 1, 0, 51);
	bar.setLineIncrement(10);
	bar.setPageIncrement(10);
	bar.resize(subweb.fishMini.size().width, subweb.fishMini.size().height);
	fishOn.add("North", bar);
	fishOn.add("Center", subweb.fishMini);

	fishOff = new Panel();
	CL = new CardLayout();
	setLayout(CL);
	add("fishOn", fishOn);
	add("fishOff",fishOff);
	// The empty card shows first, until flip is called.
	CL.show(this, "fishOff");
    }

    public void flip()
    {
	if (subweb.panel.fishEye)
	    {
		CL.show(this, "fishOn");
	    }
	else
	    {
		CL.show(this, "fishOff");
	    }
    }


    public boolean handleEvent(Event e)
    {
	switch (e.id) 
	    {
	    case Event.SCROLL_LINE_UP:
	    case Event.SCROLL_LINE_DOWN:
	    case Event.SCROLL_PAGE_UP:
	    case Event.SCROLL_PAGE_DOWN:
	    case Event.SCROLL_ABSOLUTE:
		// A bar value of 25 gives a distortion of 2.5. needFishConstruction tells the panel to
		// rebuild its fish-eye layout on the next repaint.
		subweb.panel.distortion = bar.getValue() / 10.0;
		subweb.panel.needFishConstruction = true;
		subweb.panel.repaint();
		return true;
	    default:
		return false;
	    }
    }
}
