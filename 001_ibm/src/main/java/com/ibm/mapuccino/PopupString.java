/*
 * Static drawing helpers that paint a small marker, either a circle centred on a point or a
 * rectangle, filled with one of two colours chosen by the pressed flag and outlined in black. When
 * pressed, the marker also gets a label box just to its right, drawn by drawPopupString in the
 * current font's face, bold, two points larger. Each method restores the Graphics colour, and
 * drawPopupString also restores the font, so the caller's drawing state is unchanged.
 */
package com.ibm.mapuccino;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

class PopupString {
    final static String COPYRIGHT = "(C) Copyright Example Corp. 1996-1997";

    /**
     * bs is the marker circle's diameter in pixels, and sensitive is twice that, 8.
     */
    static final int bs = 4;
    static final int sensitive = bs * 2;
    static Color normalColor = new Color(250, 220,100);
    static Color pressColor = Color.pink;
    static Color textColor = Color.black;
    static Color tbgcColor = Color.white;

    public static void paintBall(Graphics g, int x, int y, boolean pressed, 
				 String str) {
	paintBall(g, x, y, pressed, str, pressColor, normalColor);
    }

    public static void paintBall(Graphics g, int x, int y, boolean pressed, 
				 String str, Color press, Color normal) {
	Color gc = g.getColor();
	// Shifting by half the diameter centres the circle on (x, y): for x=100 the oval spans 98 to
	// 102, and the label starts at 98+4+1=103.
	int x1 = x - bs / 2;
	int y1 = y - bs / 2;
			
	if (pressed) 
	    g.setColor(press);
	else
	    g.setColor(normal);
	g.fillOval(x1, y1, bs, bs);
	g.setColor(Color.black);
	g.drawOval(x1, y1, bs, bs);
	if (pressed) {
	    Font gf = g.getFont();
	    drawPopupString(g,
			    tbgcColor,
			    textColor,
			    new Font(gf.getName(), Font.BOLD, gf.getSize() + 2),
			    str,
			    x1 + bs + 1,
			    y1 + bs);
	}
	g.setColor(gc);
    }

    public static void paintRect(Graphics g, int x, int y, int w, int h,
				 boolean pressed, String str) {
	paintRect(g, x, y, w, h, pressed, str, pressColor, normalColor);
    }
    
    public static void paintRect(Graphics g, int x, int y, int w, int h,
				 boolean pressed, String str, Color press,
				 Color normal) {
	Color gc = g.getColor();
	if (pressed) 
	    g.setColor(press);
	else
	    g.setColor(normal);
	g.fillRect(x, y, w, h);
	g.setColor(Color.black);
	g.drawRect(x, y, w, h);
	if (pressed) {
	    Font gf = g.getFont();
	    drawPopupString(g,
			    tbgcColor,
			    textColor,
			    new Font(gf.getName(), Font.BOLD, gf.getSize() + 2),
			    str,
			    x + w + 1,
			    y + h - 2);
	}
	g.setColor(gc);
    }

    public static Rectangle drawPopupString(Graphics g,
					    Color background,
					    Color text,
					    Font f,
					    String str,
					    int x,
					    int y) {
	Color gc = g.getColor();
	Font gf = g.getFont();
	if (gf != f)
	    g.setFont(f);
	FontMetrics fm = g.getFontMetrics();
	// The text gets 5 pixels of padding on each side and 2 above and below, and y is the box's
	// bottom edge. With stringWidth 40 and height 12, the box is 49 by 15 starting at y-16, and
	// the returned Rectangle repeats those values.
	int w = fm.stringWidth(str) + 10;
	int h = fm.getHeight() + 4;
	g.setColor(background);
	g.fillRect(x, y - h, w - 1, h - 1);
	g.setColor(text);
	g.drawString(str, x + 5, y - 5);
	if (gf != f)
	    g.setFont(gf);
	g.setColor(gc);
	return new Rectangle(x, y - h, w - 1, h - 1);
    }
}
