/*
 * The constructor splits the text once into lines. Preferred size and paint then measure those
 * lines with the label's font metrics, centre the block vertically and place each line according
 * to the alignment.
 */
package com.ibm.mapuccino;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;

/**
 * A label of several lines, split on '\n'. Alignment 0 is left, 1 centre, 2 right.
 */
public class MultiLineLabel extends Canvas {
    static final String COPYRIGHT = "(C) Copyright Example Corp. 1996-1997";

    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;

    static final int margin = 10;

    String[] lines;
    private int alignment;

    public MultiLineLabel(String label, int alignment) {
	this.alignment = alignment;
	// The tokenizer returns each '\n' as a token of its own, and last starts as "\n". So "\nx"
	// gives an empty first line and then x, while "x\n" gives only x.
	StringTokenizer t = new StringTokenizer(label, "\n", true);
	java.util.Vector v = new java.util.Vector();
	String last = "\n";
	// Each '\n' ends a line, so "a\n\nb" gives an empty line between a and b.
	while (t.hasMoreTokens()) {
	    String s = t.nextToken();
	    if (!s.equals("\n"))
		v.addElement(s);
	    else if (last.equals("\n"))
		v.addElement("");
	    last = s;
	}
	lines = new String[v.size()];
	v.copyInto(lines);
	setFont(new Font("Dialog", Font.PLAIN, 12));
    }

    public Dimension getPreferredSize() {
	FontMetrics fm = getFontMetrics(getFont());
	int w = 0;
	for (int i = 0; i < lines.length; i++)
	    w = Math.max(w, fm.stringWidth(lines[i]));
	// The width is the widest line plus a margin on each side. An empty label has no lines and
	// asks for 20 by 20.
	return new Dimension(w + 2 * margin, lines.length * fm.getHeight() + 2 * margin);
    }

    public Dimension getMinimumSize() {
	return getPreferredSize();
    }

    public void paint(Graphics g) {
	FontMetrics fm = g.getFontMetrics();
	Dimension d = getSize();
	// This is the baseline of the first line. For example, at height 100 with two lines of height
	// 15, it is (100 - 30) / 2 = 35 plus the ascent.
	int y = (d.height - lines.length * fm.getHeight()) / 2 + fm.getAscent();
	for (int i = 0; i < lines.length; i++) {
	    int w = fm.stringWidth(lines[i]);
	    int x;
	    if (alignment == CENTER)
		x = (d.width - w) / 2;
	    else if (alignment == RIGHT)
		x = d.width - margin - w;
	    else
		x = margin;
	    g.drawString(lines[i], x, y);
	    y += fm.getHeight();
	}
    }
}
