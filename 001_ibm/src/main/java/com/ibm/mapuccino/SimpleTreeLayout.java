/*
 * Tree layout that is either horizontal, with the axes swapped so that depth runs down the panel,
 * or vertical, which uses ForestLayout's own scaling.
 */
package com.ibm.mapuccino;

import java.awt.Dimension;

class SimpleTreeLayout extends ForestLayout
{
   static final String COPYRIGHT="(C) Copyright IBM Corp. 1996-1997";
   static final int HORIZONTAL=1;
   static final int VERTICAL=2;

   int kind=HORIZONTAL;

   public SimpleTreeLayout(SubWeb subweb,SubWebPanel panel)
   {
      super(subweb,panel);
   }
   
   public SimpleTreeLayout(SubWeb subweb,SubWebPanel panel, int kind)
   {	
      super(subweb,panel);
      this.kind=kind;
   }

   void scale()
   {
      // Any other kind value leaves node positions unchanged.
      switch(kind)
      {
	 case HORIZONTAL:
	    horizontalScale();
	    break;
	 case VERTICAL:
	    super.scale();
	    break;
      }
   }

   void horizontalScale()
   {
      findMinMaxValues();

      //scale to panel
      Dimension d=panel.size();
 
      // Stored x maps to screen y. For example, with zoom 1, a height of 400, maxX 190 and gapX
      // 20, the scale is 400/200=2, so a node at x=50 is placed at y=100.
      double scale2DX=((double)panel.zoom*d.height)/(maxX+(gapX/2.0));
      double scale2DY=((double)panel.zoom*d.width)/(maxY-minY+(gapY));
      
      //scale & translate to fit in panel window
      for(ListItem item=panel.revealedNodes.head;item!=null;item=item.next)
      {
	 Node n=(Node)item.contents;
	 // Stored y is shifted by minY minus half a gap, so the topmost node sits gapY/2 from the
	 // edge.
	 double new2DX=((n.y-((minY)-(gapY)/2.0))*scale2DY);
	 double new2DY=(n.x*scale2DX);
	 n.rePosition(new2DX,new2DY);
      } 
  
   }
}
