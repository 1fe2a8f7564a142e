/*
 * A 50x50 minimap of the panel's revealed nodes at their fish-eye positions. It is scaled to keep
 * the panel's aspect ratio and centred horizontally. Clicking or dragging inside it maps the point
 * back to panel coordinates and moves the panel's fish-eye focus. Hovering shows a hint either in
 * the applet status bar or in a text component. Drawing goes through an offscreen image that is
 * created once and redrawn on every paint.
 */
package com.ibm.mapuccino;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.TextComponent;

public class FishEyeApplet extends Applet
{
    static final String COPYRIGHT = "(C) Copyright IBM Corp. 1996-1997";

    SubWeb subweb;
    Component flyover;
    Image offscreen;
    Graphics offgraphics;
    static final Color BACKGROUND = Color.darkGray;
    static final Color SCORED = Color.cyan;
    static final Color NONSCORED = Color.white;
    /**
     * Fixed 50x50 size for the map area and the offscreen image.
     */
    static final Dimension preferredSize = new Dimension(50, 50);
    Image image;
    int prevx, prevy;


    public FishEyeApplet(SubWeb subweb, Component flyover)
    {
	this.subweb = subweb;
	this.flyover = flyover;
    }

    public boolean mouseEnter(Event e, int x, int y)
    {
	// The hint appears only while fish-eye is on, but mouseExit clears it in every case.
	if (!subweb.panel.fishEye)
	    return false;

	if (flyover instanceof Applet)
	    ((Applet)flyover).getAppletContext().showStatus("Change fisheye focus");
	else
	    ((TextComponent)flyover).setText("Change fisheye focus");

	return true;
    }



    public boolean mouseExit(Event e, int x, int y)
    {
	if (flyover instanceof Applet)
	    ((Applet)flyover).getAppletContext().showStatus("");
	else
	    ((TextComponent)flyover).setText("");

	return true;
    }


    public boolean mouseDown(Event e, int x, int y)
    {
	// Removes the horizontal offset of the centred map, then scales to the panel. For a 400x200
	// panel the map is 50x25 with no offset, so a click at (25,10) becomes focus (200,80). y needs
	// no offset because the map is top-aligned.
	int panelX = (int)((float)(x - (preferredSize.width - actualSize().width)/2)/actualSize().width*subweb.panel.size().width);
	int panelY = (int)((float)y/actualSize().height*subweb.panel.size().height);
	subweb.panel.focus = new Point(panelX, panelY);
	subweb.panel.repaint();
	prevx = x; prevy = y;
	return true;
    }



    public boolean mouseDrag(Event e, int x, int y)
    {
	int panelX = (int)((float)(x - (preferredSize.width - actualSize().width)/2)/actualSize().width*subweb.panel.size().width);
	int panelY = (int)((float)y/actualSize().height*subweb.panel.size().height);
	subweb.panel.focus = new Point(panelX, panelY);
	subweb.panel.repaint();
	prevx = x; prevy = y;
	return true;
    }


    /**
     * Skips Component.update's background clear, since both branches of paint cover the area
     * themselves.
     */
    public void update(Graphics g)
    {
	paint(g);
    }


    public void paint(Graphics g)
    {
	if (subweb.panel.fishEye)
	    {
		// The offscreen buffer is made once and reused on each paint.
		if (offscreen == null)
		    {
			offscreen = createImage(preferredSize.width, preferredSize().height);
			offgraphics = offscreen.getGraphics();
		    }
		drawMini(offgraphics);

		g.drawImage(offscreen, 0, 0, this);
	    }
	else
	    {
		g.setColor(getBackground());
		g.fillRect(0,0, size().width, size().height);
	    }
    }

    public Dimension preferredSize()
    {
	return preferredSize;
    }

    /**
     * Scales the longer panel side to 50: 400x200 gives 50x25, and 200x400 gives 25x50. A
     * zero-width panel gives the full 50x50.
     */
    public Dimension actualSize()
    {
	if (subweb.panel.size().width == 0)
	    return preferredSize;
	else if (subweb.panel.size().width > subweb.panel.size().height)
	    return new Dimension(preferredSize.width, preferredSize.width * subweb.panel.size().height/subweb.panel.size().width);
	else
	    return new Dimension(preferredSize.height * subweb.panel.size().width/subweb.panel.size().height, preferredSize.height);
    }

    private void drawMini(Graphics g)
    {
	Dimension actualSize = actualSize();
	g.setColor(getBackground());
	g.fillRect(0, 0, preferredSize.width, preferredSize.height);
	g.setColor(BACKGROUND);
	// The margins take the component background, the map area is dark gray, and the clip keeps
	// node marks inside the map.
	g.fillRect((preferredSize.width - actualSize.width)/2, 0, actualSize.width, actualSize.height);
	g.clipRect((preferredSize.width - actualSize.width)/2, 0, actualSize.width, actualSize.height);

	int panelWidth = subweb.panel.size().width;
	int panelHeight = subweb.panel.size().height;

	Node n;
	for (ListItem item = subweb.panel.revealedNodes.head; item != null; item = item.next)
	    {
		n = (Node)(item.contents);
		// Virtual nodes are not shown on the map.
		if (n.virtual)
		    continue;

		// Fish-eye coordinates are scaled from panel size to map size and shifted right by the
		// centring offset.
		int x = (preferredSize.width - actualSize.width)/2 + (int)(actualSize.width * n.fishX/panelWidth);
		int y = (int)(actualSize.height * n.fishY/panelHeight);

		// Nodes marked SMALL are single white pixels. Other nodes are 3x2 blocks, cyan when the
		// score is positive and white otherwise.
		if (n.fishMark == Node.SMALL)
		    {
			g.setColor(NONSCORED);
			g.drawLine(x, y, x, y);
		    }
		else
		    {
			if (n.score > 0)
			    g.setColor(SCORED);
			else
			    g.setColor(NONSCORED);
			g.fillRect(x-1, y-1, 3, 2);
		    }
	    }
    }
}
