/*
 * Builds a toolbar panel of six image buttons that switch the SubWeb view: four layouts
 * (horizontal, vertical, circle, table of contents), fisheye and fit to screen. Each button sends
 * its events to subweb and shows its flyover text on the component passed by the caller.
 */
package com.ibm.mapuccino;

import java.awt.Component;
import java.awt.Panel;

public class SubWebToolbar extends Panel {
	static final String COPYRIGHT = "(C) Copyright IBM Corp. 1996-1997";
	DrawnButton dbHorizontal;
	DrawnButton dbVertical;
	DrawnButton dbCircle;
	DrawnButton dbTOC;
	DrawnButton dbFish;
	DrawnButton dbZoom;
	SubWeb subweb;
	
	// constructor: just add the buttons
	public SubWebToolbar (SubWeb subweb, Component flyoverComp) {
		// set who this is so that the buttons can send back events
		this.subweb = subweb;
		// Image paths join directory, name and suffix, such as
		// com/ibm/mapuccino/images/horizon.gif, and are loaded through skinny.getImage.
		String directoryS = "com/ibm/mapuccino/images/", suffixS = ".gif";

		subweb.skinny.getCodeBase();
		// Each button is 36 by 36 around a 32 by 32 image with shadow setting 1, and subweb
		// receives its events under RELEASE_MASK.
		dbTOC = new DrawnButton(36, 36);                
		dbTOC.setShadowProperties(1,null,null);
		dbTOC.setImage(subweb.skinny.getImage(directoryS + "tcontent"+suffixS),32,32);
		dbTOC.setReceiver(subweb, DrawnButton.RELEASE_MASK);
		dbTOC.setFlyover(flyoverComp, "Table of Contents");
		
		dbHorizontal = new DrawnButton(36, 36);                
		dbHorizontal.setShadowProperties(1,null,null);
		dbHorizontal.setImage(subweb.skinny.getImage(directoryS + "horizon"+suffixS),32,32);
		dbHorizontal.setReceiver(subweb, DrawnButton.RELEASE_MASK);
		dbHorizontal.setFlyover(flyoverComp, "Horizontal tree");         
		
		dbVertical = new DrawnButton(36, 36);                
		dbVertical.setShadowProperties(1,null,null);
		dbVertical.setImage(subweb.skinny.getImage(directoryS + "vertical"+suffixS),32,32);
		dbVertical.setReceiver(subweb, DrawnButton.RELEASE_MASK);
		dbVertical.setFlyover(flyoverComp, "Vertical tree");
		
		dbCircle = new DrawnButton(36, 36);                
		dbCircle.setShadowProperties(1,null,null);
		dbCircle.setImage(subweb.skinny.getImage(directoryS + "circle"+suffixS),32,32);
		dbCircle.setReceiver(subweb, DrawnButton.RELEASE_MASK);
		dbCircle.setFlyover(flyoverComp, "Tree as circle");  
				
		dbFish = new DrawnButton(36, 36);                
		dbFish.setShadowProperties(1,null,null);
		dbFish.setImage(subweb.skinny.getImage(directoryS + "fisheye" + suffixS),32,32);
		dbFish.setReceiver(subweb, DrawnButton.RELEASE_MASK);
		dbFish.setFlyover(flyoverComp, "Fisheye");
		
		dbZoom = new DrawnButton(36, 36);
		dbZoom.setShadowProperties(1,null,null);
		dbZoom.setImage(subweb.skinny.getImage(directoryS + "zoom" + suffixS),32,32);
		dbZoom.setReceiver(subweb, DrawnButton.RELEASE_MASK);
		dbZoom.setFlyover(flyoverComp, "Fit to screen");
		
		// Placement uses FormLayout constraint strings: only the horizontal button anchors to the
		// form's top, each later one uses a top constraint of -1, so the order of these add calls
		// sets the button order, which differs from the creation order above.
		FormLayout fl = new FormLayout();
		setLayout(fl);
			
		add("left form 7, top form 0", dbHorizontal);
		add("left form 7, top -1 2", dbVertical);
		add("left form 7, top -1 2", dbCircle);
		add("left form 7, top -1 2", dbTOC);
		add("left form 7, top -1 2", dbFish);
		add("left form 7, top -1 2", dbZoom);
	} 
}
