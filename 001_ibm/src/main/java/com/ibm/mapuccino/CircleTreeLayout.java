package com.ibm.mapuccino;

import java.awt.Dimension;

/**Constructs a forest of trees and allows
   to display the tree representation on the Panel.
   Nodes of each tree are laid onto a phantom grid,
   parent hand are displayed in the center line of that grid, and the children
   are displayed as a leaves of that tree (usally as circle).
*/
   
class CircleTreeLayout extends ForestLayout {
	static final String COPYRIGHT
		= "(C) Copyright Example Corp. 1996-1997";

	final double radiusUnit = 100.0;			// radius of the smallest circle	.
	
	double minX;
	
	/**Constructor. Does nothing but pass the parameters to the inhereted.
	   @param panel a panel on which the tree will be aligned
	   @param subweb a subweb of CoveredImage to which it belongs
	*/
	public CircleTreeLayout(SubWeb subweb, SubWebPanel panel) {
		super(subweb, panel);
	}

							   	
	/** a constructor which constructs visible representation for the tree
	 * implements the layout algorithm by overloading createLayout(void)
	 * method from ForestLayout and add it encircle() method
	 */
	void createLayout(){
		// first compute appropriate depth of the nodes
		ForestLayout.needConstruction = true;
		// Order matters. Build the tree, place nodes linearly by DFS, and normalise. Then reset
		// the bounds before encircle accumulates them, and finally fit to the panel.
		constructTree();
		// now compute node locations
		unsetVisited();
		DFS(root);
		// update negative and > 1.0 coordinates so that they'll be inside range (0,1)
		super.scale();
		maxX = 0.0;
		maxY = 0.0;
		minX = 0.0;
		minY = 0.0;
		encircle();
		scale();
	}
	
	/** way to arrange in circles 
	 * should be redefined
	 */
	void encircle() {
		// The x coordinate becomes an angle, where the panel width is a full turn, and the level
		// becomes the radius in units of 100. For x at width/4, alpha is pi/2, so a level-2 node
		// lands at (200, 0).
		double width = (double)panel.width;
		double toAlpha = 2.0 * Math.PI / width;
		double maxRadius = (maxLevel * radiusUnit);
		double radiusRate =  Math.pow(maxRadius, 2.0) / Math.pow(radiusUnit, 2.0);
		ListItem p = panel.revealedNodes.head;
		// for each node
		while (p != null) {
			// change linear coordinate to angle
			Node n = (Node)p.contents;
			// convert the linear x coordinate to an alpha angle
			double alpha = n.x * toAlpha;
			double x = Math.sin(alpha) * radiusUnit * (double)n.level;
			double y = Math.cos(alpha) * radiusUnit * (double)n.level;
			n.rePosition(x, y);
			// update border maxX and maxY
			if (maxX < x) maxX = x;
			if (maxY < y) maxY = y;
			// update border minX and minY
			if (minX > x) minX = x;
			if (minY > y) minY = y;
			// update maxLevel
			if (maxLevel < n.level) maxLevel = n.level;
			
			p = p.next;
		}
	}
	
	/**
	Spreads the tree horizontally and vertically to fit the panel.
	*/
	void scale() {
		// The circle diameter plus the gap is fitted to the panel and then centred, because the
		// circle coordinates are around the origin. With maxLevel 2, width 440, gapX 40 and zoom
		// 1, the factor is 440/(400+40) = 1, so (200, 0) maps to x = 420.
		findMinMaxValues();
		double maxRadius = (double)maxLevel * radiusUnit;
		double drp = 2.0 * maxRadius;
		Dimension d = panel.size();

		double scale2DX = ((double)panel.zoom * (double)d.width / (drp + gapX));
		double scale2DY = ((double)panel.zoom * (double)d.height / (drp + gapY));
		// for each node
		ListItem p = panel.revealedNodes.head;
		while (p != null) {
			Node n = (Node)p.contents;
			double new2DX = n.x * scale2DX + (panel.width / 2);
			double new2DY = n.y * scale2DY + (panel.height / 2);
			n.rePosition(new2DX, new2DY); // scale, and shift
			p = p.next;
		}
	}		

	/**Constructs the visible representation of the trees.
	   Sets negative levels for the roots of the trees.
	   Calculates maxDepth
	*/
	void constructTree ()
	{
		// Rebuilds only when needConstruction is set. createLayout always sets it first.
		if (!ForestLayout.needConstruction)
			return;
		minX = 0;
		minY = 0;
		super.constructTree();
		
		return;
	}
	
	/** found limits of x,y */
	void findMinMaxValues(){
		// Virtual nodes are left out of the bounds and maxLevel. With no real nodes, the minimums
		// stay at Double.MAX_VALUE and maxLevel stays 0.
		maxLevel = 0;
		maxY = maxX = 0.0;
		minX = minY = Double.MAX_VALUE;
		ListItem p = panel.revealedNodes.head;
		while (p != null) {
			Node n = (Node)p.contents;
			if (!n.virtual) {
				// update border maxX and maxY
				if (maxX < n.x) maxX = n.x;
				if (maxY < n.y) maxY = n.y;
				// update border minX and minY
				if (minX > n.x) minX = n.x;
				if (minY > n.y) minY = n.y;
				// update maxLevel
				if (maxLevel < n.level) maxLevel = n.level;
			}
			p = p.next;
		}
	}	
	
}
