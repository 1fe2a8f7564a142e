/*
 * A push button drawn on a canvas: an image framed by a bevelled border of shadow_thickness rings.
 * It has pressed, disabled and reversed looks. The gray and reversed variants are built on demand
 * through the shared image filters the first time disable or reverse needs them, and are then
 * cached. reshape records the size and centres the image, and paint reads both. Mouse presses and
 * releases are forwarded to a receiver's action method according to action_mask. Entering the
 * button draws a popup string on a separate component, and leaving repaints that component.
 */
package com.ibm.mapuccino;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.FilteredImageSource;

public class DrawnButton extends Canvas
{
    static final String COPYRIGHT = "(C) Copyright IBM Corp. 1996-1997";
    /**
     * Side length of the preferred size used when no size or image is given.
     */
    static final int DEFAULT_SIZE = 32;
    /**
     * Thicknesses outside 0..8 are not clamped but turn the border off; see setShadowProperties.
     */
    static final int MAX_SHADOW_THICKNESS = 8;
    /**
     * Bits of action_mask: bit 1 forwards presses, bit 2 forwards releases, and 3 forwards both.
     */
    static final int PRESS_MASK = 1;
    static final int RELEASE_MASK = 2;
    /**
     * Static, so one filter instance serves every button.
     */
    static final GrayFilter gf = new GrayFilter(0.5);
    static final ReverseFilter rf = new ReverseFilter();
    /**
     * grayImage and reverseImage are derived from image by the filters and cached after their
     * first creation.
     */
    Image image = null, grayImage = null, reverseImage = null;
    /**
     * Bounds recorded by reshape and returned by the size() override, so paint works from this
     * object.
     */
    Dimension size = new Dimension();
    /**
     * The image constructors leave this null so that setImage can derive it from the image.
     */
    Dimension preferred_size;
    Color light_shadow = Color.white;
    Color dark_shadow = Color.gray;
    Component receiver = null;
    String flyover;
    Component flyoverComp;
    Graphics flyoverGraphics;
    Font font;
    /**
     * Popup height: font height plus 4, computed once with the cached flyover graphics.
     */
    int h;
    boolean disabled = false;
    boolean reversed = false;
    /**
     * image_x and image_y are the centring offsets set in reshape, and the width and height are
     * the drawn image size.
     */
    int image_x, image_y, image_width, image_height;
    int shadow_thickness = 2;
    int action_mask = 0;
    boolean pressed = false;


    public DrawnButton()
    {
	this.image = null;
	preferred_size = new Dimension (DEFAULT_SIZE, DEFAULT_SIZE);
    }

    public DrawnButton(int width, int height)
    {
	this.image = null;
	preferred_size = new Dimension (width, height);
    }

    public DrawnButton(Image an_image)
    {
	setImage (an_image);
    }

    public DrawnButton(Image an_image, int width, int height)
    {
	setImage (an_image, width, height);
    }


    public void disable()
    {
	disabled = true;
	if (grayImage == null)
	    {
		grayImage = createImage(new FilteredImageSource(image.getSource(), gf));
	    }
	repaint();
    }


    public void enable()
    {
	disabled = false;
	repaint();
    }

	
    public void reverse()
    {
	if (!reversed && reverseImage == null)
	    {
		reverseImage = createImage(new FilteredImageSource(image.getSource(), rf));
	    }
	reversed = !reversed;
	repaint();
    }


    public void setImage(Image an_image)
    {
	image = an_image;
	// Image.getWidth returns -1 while the width is not yet known, and that value would flow into
	// the preferred size.
	image_width = image.getWidth(this);
	image_height = image.getHeight(this);
	if (preferred_size == null)
	    {
		// The shift doubles the thickness because the border lies on both sides; a 32x32 image
		// with thickness 2 gives 36x36.
		preferred_size = new Dimension(image_width + (shadow_thickness << 1),
					       image_height + (shadow_thickness << 1));
	    }
    }
    

    public void setImage(Image an_image, int width, int height)
    {
	image = an_image;
	image_width = width;
	image_height = height;
	// The preferred size is set only while still null, so a later setImage keeps the first size.
	if (preferred_size == null)
	    {
		preferred_size = new Dimension(image_width + (shadow_thickness << 1),
					       image_height + (shadow_thickness << 1));
	    }
    }
    

    public void setShadowProperties(int thickness, Color light, Color dark)
    {
	// An out-of-range value gives no border; for example 10 gives 0, not 8.
	if (thickness < 0 || thickness > MAX_SHADOW_THICKNESS)
	    {
		shadow_thickness = 0;
	    }
	else
	    {
		shadow_thickness = thickness;
	    }
	// A null colour keeps the current shadow colour.
	if (light != null)
	    {
		light_shadow = light;
	    }
	if (dark != null)
	    {
		dark_shadow = dark;
	    }
    }

    public void setReceiver(Component a_receiver, int mask)
    {
	receiver = a_receiver;
	// Bits other than press and release are dropped; a mask of 7 becomes 3.
	action_mask = mask & (PRESS_MASK | RELEASE_MASK);
    }


    public void setFlyover(Component flyoverComp, String flyover)
    {
	this.flyoverComp = flyoverComp;
	this.flyover = flyover;
    }


    public boolean mouseEnter(Event event, int x, int y)
    {
	if (flyoverComp != null && flyover != null)
	    {
		// The flyover Graphics, its font and the popup height are fetched once and reused on every
		// later entry.
		if (flyoverGraphics == null)
		    {
			flyoverGraphics = flyoverComp.getGraphics();
			font = flyoverGraphics.getFont();
			h = flyoverGraphics.getFontMetrics().getHeight() + 4;
		    }

		Rectangle clipRect;
		// The popup is drawn at x 5 on the flyover component, vertically placed from this button's
		// y plus half of (button height + h), with a pale yellow fill and black text.
		clipRect =
		    PopupString.drawPopupString(flyoverGraphics, new Color (0xff, 0xff, 0xc8),
						Color.black, font, flyover,
						5, location().y + (size().height + h)/2);
		flyoverGraphics.setColor(Color.black);
		flyoverGraphics.drawRect(clipRect.x, clipRect.y, clipRect.width -1, clipRect.height -1);
		// clipRect intersects the cached Graphics' clip with the popup box, so later drawing
		// through it, including the repaint in mouseExit, stays inside that box.
		flyoverGraphics.clipRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
	    }

	return true;
    }

    
    public boolean mouseExit(Event event, int x, int y)
    {
	if (flyoverComp != null && flyover != null)
	    {
		// Repainting the flyover component through the clipped Graphics covers the popup area
		// again.
		flyoverComp.paint(flyoverGraphics);
	    }

	return true;
    }


    public boolean mouseDown(Event event, int x, int y)
    {
	// A disabled button ignores the press but still passes the event to super.
	if (!disabled)
	    {
		pressed = true;
		repaint();

		if ((action_mask & PRESS_MASK) != 0)
		    {
			// The button is put in event.arg so the receiver can tell which button fired; the
			// action argument is null.
			event.arg = this;
			receiver.action(event, null);
		    }
	    }

	return super.mouseDown(event, x, y);
    }


    public boolean mouseUp(Event event, int x, int y)
    {
	if (!disabled)
	    {
		pressed = false;
		repaint();

		if ((action_mask & RELEASE_MASK) != 0)
		    {
			event.arg = this;
			receiver.action(event, null);
		    }
	    }

	return super.mouseUp(event, x, y);
    }


    public Dimension size()
    {
	return size;
    }


    public Dimension preferredSize()
    {
	return preferred_size;
    }


    /**
     * The minimum size is the same as the preferred size.
     */
    public Dimension minimumSize()
    {
	return preferred_size;
    }


    public void reshape(int x, int y, int width, int height)
    {
	size.width = width;
	size.height = height;

	if (image != null)
	    {
		// Centres the image when the component is larger; a width of 40 with a 32-wide image gives
		// x 4. Otherwise the offset is 0 and the image is cut off at the right or bottom.
		image_x = (width > image_width) ? (size.width - image_width) / 2 : 0;
		image_y = (height > image_height) ? (size.height - image_height) / 2 : 0;
	    }

	super.reshape(x, y, width, height);
    }

    
    public void paint(Graphics g)
    {
	// Each loop pass draws one ring, from the innermost (thickness-1) outward to ring 0. Raised
	// rings are light on top and left and dark on bottom and right, and pressed rings swap the
	// colours for a sunken look.
	int i = shadow_thickness;
	int width = size.width;
	int height = size.height;


	if (pressed)
	    {
		while (i > 0)
		    {
			--i;
			g.setColor(dark_shadow);
			g.drawLine(i, i, width-i-1, i);
			g.drawLine(i, i, i, height-i-1);
			g.setColor(light_shadow);
			g.drawLine(width-i-1, i, width-i-1, height-i-1);
			g.drawLine(i, height-i-1, width-i-1, height-i-1);
		    }
	    }
	else
	    {
		while (i > 0)
		    {
			--i;
			g.setColor(light_shadow);
			g.drawLine(i, i, width-i-1, i);
			g.drawLine(i, i, i, height-i-1);
			g.setColor(dark_shadow);
			g.drawLine(width-i-1, i, width-i-1, height-i-1);
			g.drawLine(i, height-i-1, width-i-1, height-i-1);
		    }
	    }

	// Without an image, a white X is drawn across the area inside the border.
	if (image == null)
	    {
		System.out.println("Null image");
		g.setColor(Color.white);
		g.drawLine(shadow_thickness, shadow_thickness, width-shadow_thickness-1, height-shadow_thickness-1);
		g.drawLine(shadow_thickness, height-shadow_thickness-1, width-shadow_thickness-1, shadow_thickness);
	    }
	else if (pressed && shadow_thickness > 0)
	    {
		// A pressed button with a border shifts its image one pixel down and right.
		if (reversed)
		    g.drawImage(reverseImage, image_x+1, image_y+1, image_width, image_height, this);
		else
		    g.drawImage(image, image_x+1, image_y+1, image_width, image_height, this);
	    }
	else if (disabled)
	    g.drawImage(grayImage, image_x, image_y, image_width, image_height, this);
	else if (reversed)
	    g.drawImage(reverseImage, image_x, image_y, image_width, image_height, this);
	else
	    g.drawImage(image, image_x, image_y, image_width, image_height, this);

	
    }

}
