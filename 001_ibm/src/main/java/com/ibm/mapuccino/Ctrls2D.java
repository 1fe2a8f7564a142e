package com.ibm.mapuccino;

import java.awt.Color;
import java.awt.Event;
import java.awt.Point;

/**
	a combination of subclassed FishEyeApplet and arrow buttons
	intended to move the mapuccino widget across
*/
public class Ctrls2D extends Ctrls {
	
	static final String COPYRIGHT
		= "(C) Copyright Example Corp. 1996-1997";
		
	DrawnButton left, right, up, down;
	FishEyeApplet fishEye;
	SubWeb subweb;
	
	/** just a constructor
		@param subweb		this is the SubWeb the control is attached to
	*/
	public Ctrls2D(SubWeb subweb) {
		super();
		this.subweb = subweb;			
		setBackground(Color.white);
		String directoryS = "com/ibm/mapuccino/images/";
		String suffixS = ".gif";
		subweb.skinny.getCodeBase();
		// left
		left = new DrawnButton(20, 20);
		left.setShadowProperties(1, null, null);
		left.setImage(subweb.getImage(directoryS + "left" + suffixS), 18, 18);
		left.setReceiver(this, DrawnButton.RELEASE_MASK);
		left.setFlyover(subweb.ctrlsTF, "left");
		// right
		right = new DrawnButton(20, 20);
		right.setShadowProperties(1, null, null);
		right.setImage(subweb.getImage(directoryS + "right" + suffixS), 18, 18);
		right.setReceiver(this, DrawnButton.RELEASE_MASK);
		right.setFlyover(subweb.ctrlsTF, "right");
		// up
		up = new DrawnButton(20, 20);
		up.setShadowProperties(1, null, null);
		up.setImage(subweb.getImage(directoryS + "up" + suffixS), 18, 18);
		up.setReceiver(this, DrawnButton.RELEASE_MASK);
		up.setFlyover(subweb.ctrlsTF, "up");
		// down
		down = new DrawnButton(20, 20);
		down.setShadowProperties(1, null, null);
		down.setImage(subweb.getImage(directoryS + "down" + suffixS), 18, 18);
		down.setReceiver(this, DrawnButton.RELEASE_MASK);
		down.setFlyover(subweb.ctrlsTF, "down");
		// fishEye
		fishEye = new FishEyeApplet(subweb, subweb.ctrlsTF);
		fishEye.init();
		// use the FormLayout
		FormLayout fl = new FormLayout();
		setLayout(fl);
		// Up and down share offset -28, and left and right share bottom 39, so the four buttons
		// form a cross.
		add("left form 20, bottom 0 31", fishEye);
		add("left -1 -28 , bottom 0 67", up);
		add("left -2 -56, bottom 0 39", left);
		add("left -3 0, bottom 0 39", right);
		add("left -4 -28, bottom 0 11", down);
	}
	
	/** just a super handle
		@param evt	event an applet is to process
	*/
	public boolean handleEvent(Event evt) {
		// Only events from the four arrow buttons are consumed. Each press pans the view by 50
		// pixels.
		if (evt.arg == up || evt.arg == down ||	evt.arg == left || evt.arg == right) {
			// ok, it's me
			if (evt.arg == up) {
				// up
				translate(0, -50);
			} else if (evt.arg == down) {
				// down
				translate(0, 50);
			} else if (evt.arg == left) {
				// left
				translate(-50, 0);
			} else if (evt.arg == right) {
				// right
				translate(50, 0);
			}
			// repaint
			subweb.panel.repaint();
			return true;
		} else {
			// not me
			return false;
		}
	} // handleEvent
	
	/**
	 * The old focus is saved before moving. The focus and every node in panel.nodes shift by the
	 * same amount, so relative positions stay the same.
	 */
	void translate(double x, double y){
		// compute difference
		Point focus = subweb.panel.focus;
		subweb.panel.oldFocus = new Point(focus.x, focus.y);
		focus.x += x;
		focus.y += y;
		// move each node
		ListItem p = subweb.panel.nodes.head;
		while (p != null) {
			Node n = (Node)p.contents;
			n.x += x;
			n.y += y;
			p = p.next;
		}
	}

}
