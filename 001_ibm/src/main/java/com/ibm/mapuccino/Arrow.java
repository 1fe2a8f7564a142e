package com.ibm.mapuccino;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;

/**
	Implementation of an Arrow
*/

class Arrow {

	static final String COPYRIGHT
		= "(C) Copyright Example Corp. 1996-1997";

	/**
	 * These fields are static and shared by every Arrow. Each init overwrites them, so init and
	 * draw(g) must run as a pair, one arrow at a time.
	 */
	static DirectedLine stem;
	static Point head, base, wing1, wing2;
	static int w, h;		// width & height
	
	Arrow(int xFrom, int yFrom, int xTo, int yTo, int wArrow, int hArrow) {
		init(xFrom, yFrom, xTo, yTo, wArrow, hArrow);
	}

	/*
		computes the arrows' coordinates given position and dimensions
		of stem. xTo and yTo supply arrow's tip coordinates.
	*/
	static void init(int xFrom, int yFrom, int xTo, int yTo, int wArrow, int hArrow) {
		// Places base h pixels back from the tip along the stem, toward xFrom.
		w = wArrow;
		h = hArrow;
		// create basic components
		stem = new DirectedLine(xFrom, yFrom, xTo, yTo);
		head = new Point(xTo, yTo);
		base = stem.getPoint(head, -h);
		// get perpendicular to stem through the tail
		// treat margin cases
		double k = (yFrom - yTo) / (double) (xFrom - xTo);
		if (k == 0)
			k = 0.001;
		double kp = -1.0 / k;
		// choose a point close to base to base perpendicular
		Point p2 = new Point(base.x + 5, (int) (base.y + kp * 5));
		DirectedLine perpendicular = new DirectedLine(p2.x, p2.y, base.x, base.y);
		// get two wings from tail
		wing1 = perpendicular.getPoint(base, wArrow / 2);
		wing2 = perpendicular.getPoint(base, -wArrow / 2);
		// adjust base so that arrow will overlap circles a little
		base = stem.getPoint(head, -h + 2);
	}
		
	/*
		computes the arrows' coordinates given loacation
		of points on symetry axis
	*/
	static void init(int xFrom, int yFrom, int xTo, int yTo, int xBase, int yBase,
				int wArrow, int hArrow) {
		// Same as the other init, but the tip is placed h pixels from the given base along the
		// stem.
		w = wArrow;
		h = hArrow;
		// create basic components
		stem = new DirectedLine(xFrom, yFrom, xTo, yTo);
		base = new Point(xBase, yBase);
		head = stem.getPoint(base, h);
		// get perpendicular to stem through the tail
		// treat margin cases
		double k = (yFrom - yTo) / (double) (xFrom - xTo);
		if (k == 0)
			k = 0.001;
		double kp = -1.0 / k;
		// choose a point close to base to base perpendicular
		Point p2 = new Point(base.x + 5, (int) (base.y + kp * 5));
		DirectedLine perpendicular = new DirectedLine(p2.x, p2.y, base.x, base.y);
		// get two wings from tail
		wing1 = perpendicular.getPoint(base, wArrow / 2);
		wing2 = perpendicular.getPoint(base, -wArrow / 2);
		// adjust base so that arrow will overlap circles a little
		base = stem.getPoint(head, -h + 2);
	}

	/*
		draw an arrow which was initialized by init
	*/
	public static void draw(Graphics g) {
		// outline: tip, wing, base, wing
		int[] outlineXs = { head.x, wing1.x, base.x, wing2.x };
		int[] outlineYs = { head.y, wing1.y, base.y, wing2.y };
		// form the blade
		Polygon polyBlade = new Polygon(outlineXs, outlineYs, 4);
		// draw stem + filled arrow
		g.drawLine(stem.pointTo.x, stem.pointTo.y,
					stem.pointFrom.x, stem.pointFrom.y);
		// Uses the points from the latest init. Before any init, head is null.
		g.fillPolygon(polyBlade);
	}
		
	/*
		draw an arrow given its points and dimensions
	*/
	public static void draw(Graphics g, int xFrom, int yFrom, int xTo, int yTo,
			int wArrow, int hArrow) {
		init(xFrom, yFrom, xTo, yTo, wArrow, hArrow);
		draw(g);
	}
	
	/*
		draw an arrow given points and tail coordinates
	*/
	public static void draw(Graphics g, int xFrom, int yFrom, int xTo, int yTo,
			int xBase, int yBase, int wArrow, int hArrow) {
		init(xFrom, yFrom, xTo, yTo, xBase, yBase, wArrow, hArrow);
		draw(g);
	}

}
