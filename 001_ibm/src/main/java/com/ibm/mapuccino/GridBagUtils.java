/*
 * Each call builds a fresh GridBagConstraints, copies the given cell, span, fill, anchor, weights
 * and insets into it, registers it for the component when the container uses a GridBagLayout, and
 * then adds the component. The two shorter overloads pass no fill, a north-west anchor and zero
 * weights to the full one.
 */
package com.ibm.mapuccino;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Static helpers that add a component to a container laid out by a GridBagLayout, at a grid
 * cell with the given span, fill, anchor, weights and insets.
 */
public class GridBagUtils {
    static final String COPYRIGHT = "(C) Copyright Example Corp. 1996-1997";

    public static void constrain(Container container, Component component,
				 int gridx, int gridy, int gridwidth, int gridheight,
				 int fill, int anchor, double weightx, double weighty,
				 int top, int left, int bottom, int right) {
	GridBagConstraints c = new GridBagConstraints();
	c.gridx = gridx;
	c.gridy = gridy;
	c.gridwidth = gridwidth;
	c.gridheight = gridheight;
	c.fill = fill;
	c.anchor = anchor;
	c.weightx = weightx;
	c.weighty = weighty;
	// Insets are set only when the four values sum to more than zero; otherwise the constraints
	// keep their default insets.
	if (top + left + bottom + right > 0)
	    c.insets = new Insets(top, left, bottom, right);
	LayoutManager lm = container.getLayout();
	// With any other layout manager the constraints are dropped, but the component is still added.
	if (lm instanceof GridBagLayout)
	    ((GridBagLayout)lm).setConstraints(component, c);
	container.add(component);
    }

    public static void constrain(Container container, Component component,
				 int gridx, int gridy, int gridwidth, int gridheight) {
	constrain(container, component, gridx, gridy, gridwidth, gridheight,
		  GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 0, 0, 0);
    }

    public static void constrain(Container container, Component component,
				 int gridx, int gridy, int gridwidth, int gridheight,
				 int top, int left, int bottom, int right) {
	constrain(container, component, gridx, gridy, gridwidth, gridheight,
		  GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, top, left, bottom, right);
    }
}
