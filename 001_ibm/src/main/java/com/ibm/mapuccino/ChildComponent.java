package com.ibm.mapuccino;

import java.awt.Component;
import java.io.PrintStream;

/**
   This class is used by the FormLayout
   @see FormLayout
   @see FormLayout#addLayoutComponent
*/
class ChildComponent
{
	static final String COPYRIGHT
		= "(C) Copyright Example Corp. 1996-1997";

	/**
	 * These are indices into attachments, margins and positions. FLIP equals BOTTOM, so both name
	 * slot 3.
	 */
	static final int TOP = 0;
	static final int LEFT = 1;
	static final int RIGHT = 2;
	static final int BOTTOM = 3;
	static final int FLIP = 3;

	/**
	   The component to layout
	*/
	public Component component;
	public ChildComponent[] attachments = new ChildComponent[4];
	public int[] margins = new int[4];
	/**
	 * The entries are indices into the fraction_pos arrays. By default left and top use entry 0,
	 * and right and bottom use entry 1.
	 */
	public int[] positions = {0, 0, 1, 1};
	public int left = 0, right = 0, top = 0, bottom = 0;
	public boolean stretch_in_y = false, stretch_in_x = false;


	/**
	   Default constructor
	*/
	ChildComponent() { component = null; }

	/**
	   Constructor

	   @param widget  the component to layout
	*/
	ChildComponent(Component widget) { component = widget; }

	/**
	   Constructor

	   @param widget  the component to layout

	   @param fraction_x
	   the fraction of the containing widget's width at which the width of
	   this component should stretch to

	   @param fraction_y
	   the fraction of the containing widget's height at which the height of
	   this component should stretch to
	*/
	ChildComponent(Component widget, int fraction_x, int fraction_y)
	{
		component = widget;
		positions[RIGHT] = fraction_x;
		positions[BOTTOM] = fraction_y;
	}

	/**
	   Called from FormLayout's layoutContainer method.

	   @see FormLayout#layoutContainer
	*/
	public void place(ChildComponent form, int[] fraction_pos_x,
			  int[] fraction_pos_y, boolean sizing, PrintStream log)
	{
		// When sizing is true, this only grows form.right and form.bottom to the size this child
		// needs. Otherwise it reshapes the component. The left, right, top and bottom it stores
		// are read by siblings attached to this child, so a child must be placed after the ones it
		// attaches to.
		int x, y, width, height;
		width = component.preferredSize().width;
		height = component.preferredSize().height;
		x = 0;
		y = 0;
		ChildComponent attachment;
		if ((attachment = attachments[LEFT]) != null) {
			if (attachment.equals(form)) {
				x = fraction_pos_x[positions[LEFT]] + margins[LEFT];
			}
			else {
				x = attachment.right + margins[LEFT];
			}
		}
		if ((attachment = attachments[RIGHT]) != null) {
			if (attachment.equals(form)) {
				// When attached on both sides and stretching, the width fills the gap. Otherwise
				// the right attachment moves x and keeps the preferred width.
				if (stretch_in_x) {
					width = fraction_pos_x[
						positions[RIGHT]] - margins[RIGHT] - x;
				}
				else {
					x = fraction_pos_x[positions[RIGHT]] -
							margins[RIGHT] - width;
				}
			}
			else {
				if (stretch_in_x) {
					width = attachment.left - margins[RIGHT] - x;
				}
				else {
					x = attachment.left - margins[RIGHT] - width;
				}
			}
		}

		if ((attachment = attachments[TOP]) != null) {
			if (attachment == form) {
				y = fraction_pos_y[positions[TOP]] + margins[TOP];
			}
			else {
				y = attachment.bottom + margins[TOP];
			}
		}
		if ((attachment = attachments[FLIP]) != null) {
			if (attachment == form) {
				if (stretch_in_y) {
					height = fraction_pos_y[
						positions[FLIP]] - margins[FLIP] - y;
				}
				else {
					y = fraction_pos_y[positions[FLIP]] -
							margins[FLIP] - height;
				}
			}
			else {
				if (stretch_in_y) {
					height = attachment.top - margins[FLIP] - y;
				}
				else {
					y = attachment.top - margins[FLIP] - height;
				}
			}
		}
		left = x;
		right = x + width;
		top = y;
		bottom = y + height;
		if (sizing) {
			if (stretch_in_x) {
				width = component.preferredSize().width + left - right;
			}
			else {
				if (attachments[LEFT] == null) {
					width = -left;
				}
				else {
					width = right;
				}
			}
			if (stretch_in_y) {
				height = component.preferredSize().height + top - bottom;
			}
			else {
				if (attachments[TOP] == null) {
					height = -top;
				}
				else {
					height = bottom;
				}
			}

  			// The size is multiplied by the form's fraction base before dividing by this
  			// child's span, so a span of 3 in a form of 4 scales by 4/3.
  			width = width * form.positions[RIGHT] / (positions[RIGHT] -
  				positions[LEFT]);
  			height = height * form.positions[FLIP] / (positions[FLIP] -
  				positions[TOP]);
  				
			// The form size only grows, so it ends as the maximum over all children.
			if (width > form.right) {
				form.right = width;
			}
			if (height > form.bottom) {
				form.bottom = height;
			}
		}
		else {
			component.reshape(x, y, width, height);
		}
	}

}
