/*
 * A directed link between two graph nodes. In the table-of-contents layout it is drawn as a plain
 * line; otherwise it is an arrow with a small ball two thirds of the way along that shows the
 * link's href and acts as its hit target. The href is read from a parameter named
 * "<fromId>-<toId>-href", with "<None>" meaning none, and it is written back in the same form.
 * Painting stores the line end points and the ball centre in fields, so contains answers for the
 * most recent paint.
 */
package com.ibm.mapuccino;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.io.PrintStream;

class Edge extends GraphElement
{
    static final String COPYRIGHT = "(C) Copyright IBM Corp. 1996-1997";

    Node from, to;
    String href;
    boolean pressed = false;
    /**
     * Non-tree edges are drawn only when the panel shows them or their source node is the pressed
     * node.
     */
    boolean inTree = true; // default: treeEdge.
    boolean newEdge = false;
    boolean abstractEdge = false;
    /**
     * Written by paintLine2D and read by paintPopup2D to place the ball.
     */
    double x2D1, y2D1, x2D2, y2D2;  // End points of the drawn line
    /**
     * Whether the last paintLine2D drew the line; paintPopup2D draws no ball when it is false.
     */
    boolean draw;
    /**
     * Ball centre from the last paintPopup2D, tested by contains.
     */
    int b2DX, b2DY;
    static final Color treeArcColor = Color.black;
    static final Color nonTreeArcColor = Color.black;
    static final Color newArcColor = Color.pink;
    static final Color TOCArcColor = Color.lightGray;
    static final Color brokenArcColor = Color.red;
    boolean virtual = false;  // edges between virtual Nodes.



    public Edge(SubWebPanel panel, Node from, Node to)
    {
	super(panel);
	this.from = from;
	this.to = to;
    }


    void writeParameters(PrintStream out)
    {
	if (href != "<None>")
	    {
		// For ids a and b this writes a tag such as <param name=a-b-href value="...">.
		out.println("<param name="+from.id+"-"+to.id+"-href value=\""+href+"\">");
	    }
    }


    void parseParameters()
    {
	String paramName = from.id+"-"+to.id+"-href";
	String href = subweb.skinny.getParameter(paramName);
	// A missing or empty parameter is stored as "<None>".
	if (href==null || href.equals(""))
	    href="<None>";
	this.href = href;	
    }

    void paint2D(Graphics g)
    {
	if (virtual || from.hidden || from.collapsed || to.hidden || to.collapsed)
	    {
		return;
	    }

	paintLine2D(g);
	// No ball is drawn for abstract edges, in the TOC layout, or for edges into picture nodes.
	if (!abstractEdge && !(panel.subweb.layout instanceof TOCLayout) && to.status!=Node.PICTURE)
	    {
		paintPopup2D(g);
	    }
    }

    void paintLine2D(Graphics g)
    {
	if (panel.subweb.layout instanceof TOCLayout)
	    {
		// In the TOC layout, an edge from a dummy node is a horizontal line at the source's y,
		// ending at the left side of the target's label. Any other TOC edge is a vertical line at
		// the target's x, running from the bottom of the source's label to the target.
		if (from.dummy)
		    {
			x2D1 = from.x;
			x2D2 = to.x - to.w/2;
			y2D1 = y2D2 = from.y + panel.translate.y;
		    }
		else
		    {
			x2D2 = x2D1 = to.x;
			y2D1 = from.y + from.h/2 + panel.translate.y;
			y2D2 = to.y + panel.translate.y;
		    }
	    }
	else
	    {
		// Without fish-eye, model coordinates are shifted by the panel's translation; with it, the
		// precomputed fish positions are used as they are.
		if (!panel.fishEye)
		    {
			x2D1 = from.x + panel.translate.x;
			y2D1 = from.y + panel.translate.y;
			x2D2 = to.x + panel.translate.x;
			y2D2 = to.y + panel.translate.y;
		    }
		else
		    {
			x2D1 = from.fishX;
			y2D1 = from.fishY;
			x2D2 = to.fishX;
			y2D2 = to.fishY;
		    }
		// Pulls the end point back from the target centre to the edge of the target's label box.
		Point temp = calcToPoint(g);
		x2D2 = temp.x;
		y2D2 = temp.y;
	    }

	draw = false;
	if (subweb.layout instanceof TOCLayout) // Set color based on Edge type
	    {
		g.setColor(TOCArcColor);
		draw = true;
	    }
	else if (inTree)
	    {
		// Colour priority for tree edges: pink when new edges are highlighted, red when the target
		// is unreachable, otherwise black.
		if (panel.newEdgesExist && newEdge==true)
		    {
			g.setColor(newArcColor);
		    }
		else if (to.status == Node.NOT_REACHABLE)
		    {
			g.setColor(brokenArcColor);
		    }
		else
		    {
			g.setColor(treeArcColor);
		    }
		draw = true;
	    }
	else if (panel.showNonTree || from.equals(panel.pressedN))
	    {
		if (panel.newEdgesExist && newEdge==true)
		    {
			g.setColor(newArcColor);
		    }
		else
		    {
			g.setColor(nonTreeArcColor);
		    }
		draw = true;
	    }
	if (draw)
	    {
		if (panel.subweb.layout instanceof TOCLayout) // Don't want to draw expensive in TOC.
		    {
			g.drawLine(((int)x2D1), (int)y2D1, (int)x2D2, (int)y2D2);
		    }
		else
		    {
			Arrow.draw(g, ((int)x2D1), (int)y2D1, (int)x2D2, (int)y2D2, 8, 16);
		    }
	    }
    }

    // Ball placed two thirds of the way along the drawn line.
    void paintPopup2D(Graphics g)
    {
	if (draw)
	{
	    // Two thirds toward the target: a line from (0,0) to (30,60) puts the ball at (20,40).
	    b2DX = (int)((x2D1+2*x2D2)/3.0);
	    b2DY = (int)((y2D1+2*y2D2)/3.0);
	
	    PopupString.paintBall(g, b2DX, b2DY, pressed, href);
	}
    }

    boolean contains(int x, int y)
    {
	int bs = 8;
	boolean result = false;
	int absX = Math.abs(b2DX - x);
	int absY = Math.abs(b2DY - y);
	// The hit box is 8 pixels wide, so a click up to 3 pixels from the ball centre on each axis
	// counts.
	result = absX < bs/2 & absY < bs/2;
	return result;
    }


    // Point where the line towards the target meets the target's label box.
    Point calcToPoint(Graphics g)
    {
	// The label is set first so that w and h hold the target's current label size.
	to.setLabel(g);
	int w = to.w; int h = to.h;
	double x3,y3;
	if (x2D1 != x2D2)
	    {
		// a and b describe the line through both end points as y = a*x + b.
		double a = (y2D1 - y2D2)/(x2D1 - x2D2);
		double b = y2D1 - a*x2D1;

		// a1 and a2 are the slopes of the two diagonals of the target box through its centre.
		// Comparing the source's y with each diagonal at the source's x tells which of the four
		// sectors the source is in, and so which side of the box the line crosses.
		double a1 = -((double)h)/w;
		double b1 = y2D2 - a1*x2D2;
		double a2 = -a1;
		double b2 = y2D2 - a2*x2D2;

		double ty1 = a1*x2D1 + b1;
		double ty2 = a2*x2D1 + b2;

		if (ty1 <= y2D1)
		    {
			if (ty2 <= y2D1)
			    {
				x3 = (y2D2 + h/2 - b)/a;
				y3 = y2D2 + h/2;
			    }
			else
			    {
				// Right side: with the target at (100,100), a 40x20 label and the source at
				// (200,100), this gives (120,100).
				x3 = x2D2 + w/2;
				y3 = a*x2D2 + a*w/2.0 + b;
			    }
		    }
		else
		    {
			if (ty2 <= y2D1)
			    {
				x3 = x2D2 - w/2;
				y3 = a*x2D2 - a*w/2.0 + b;
			    }
			else
			    {
				x3 = (y2D2 - h/2 - b)/a;
				y3 = y2D2 - h/2;
			    }
		    }

	    }
	else 
	    {
		// For a vertical line the end point sits on the top side when the source is above the
		// target, and on the bottom side otherwise.
		x3 = x2D1;
		if (y2D1 <= y2D2)
		    y3 = y2D2 - h/2;
		else
		    y3 = y2D2 + h/2;
	    }
	Point targetP = new Point((int)x3, (int)y3);
	return targetP;
    }


    void parseNewParameters(SubWebInput swInput)
    {
	// Only fills an href that is still unset or "<None>"; an existing href is never overwritten.
	if (href==null || href.equals("<None>"))
	    {
		String paramName = from.id+"-"+to.id+"-href";
		String href = swInput.getParameter(paramName);
		if (href==null || href.equals(""))
		    href="<None>";
		this.href = href;
	    }
    }



    /**
     * Edges are equal when both end ids match, so a->b and b->a are different edges.
     */
    public boolean equals(Object obj)
    {
	if (obj != null && obj instanceof Edge)
	    {
		if (from.id.equals(((Edge)obj).from.id) && to.id.equals(((Edge)obj).to.id))
		    {
			return true;
		    }
		else
		    {
			return false;
		    }
	    }
	else
	    {
		return false;
	    }
    }
}
