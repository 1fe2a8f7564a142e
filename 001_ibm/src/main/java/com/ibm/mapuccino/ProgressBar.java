package com.ibm.mapuccino;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;

/**
 * A small window with a title and a bar that fills one step for each updateProgress(), out of
 * the total given. It closes itself when the total is reached.
 */
public class ProgressBar extends Frame {
    static final String COPYRIGHT = "(C) Copyright Example Corp. 1996-1997";

    private int total;
    private int done = 0;
    private Canvas bar;

    public ProgressBar(String title, int total) {
	super(title);
	this.total = total;
	setLayout(new BorderLayout(5, 5));
	add("North", new Label(title, Label.CENTER));
	bar = new Canvas() {
	    public Dimension getPreferredSize() {
		return new Dimension(300, 20);
	    }
	    public void paint(Graphics g) {
		Dimension d = getSize();
		g.setColor(Color.white);
		g.fillRect(0, 0, d.width - 1, d.height - 1);
		g.setColor(Color.blue);
		if (ProgressBar.this.total > 0)
		    g.fillRect(0, 0, (d.width - 1) * done / ProgressBar.this.total, d.height - 1);
		g.setColor(Color.black);
		g.drawRect(0, 0, d.width - 1, d.height - 1);
	    }
	};
	add("Center", bar);
	pack();
	Dimension s = getToolkit().getScreenSize();
	Dimension d = getSize();
	setLocation((s.width - d.width) / 2, (s.height - d.height) / 2);
    }

    public void updateProgress() {
	done++;
	bar.repaint();
	if (done >= total) {
	    hide();
	    dispose();
	}
    }
}
