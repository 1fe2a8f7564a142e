package com.ibm.mapuccino;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.io.PrintStream;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Index 0 of children is always the form itself, so attachment value FORM (0) means the form.
 */
public class FormLayout implements LayoutManager
{
	static final String COPYRIGHT = "(C) Copyright Example Corp. 1996-1997";

	/**
	 * edge ^ FLIP gives the opposite edge: TOP 0 and BOTTOM 3 swap, as do LEFT 1 and RIGHT 2.
	 */
	static final int FORM   = 0,
	                         TOP    = 0,
	                                  LEFT   = 1,
	                                           RIGHT  = 2,
	                                                    BOTTOM = 3,
	                                                             FLIP   = 3,
	                                                                      MAX_FRACTION_BASE = 64;

	static final String left = "left",
	                           right = "right",
	                                   top = "top",
	                                         bottom = "bottom",
	                                                  ATTACH_FORM = "form",
	                                                                ATTACH_POSITION = "position";

	// internal storage for the layout
	Vector children; // Form children
	ChildComponent form; // Top level Form of this layout
	Dimension preferred_size = new Dimension(); // The minimum size that "fits"
	Dimension layout_size = new Dimension(); // The current size being used
	PrintStream log = System.out;
	int fraction_base_x,
	fraction_base_y;
	int[] fraction_pos_x, // The current positions
	fraction_pos_y;
	int child_count;
	boolean calculated_sizes;

	/**
	* Creates a form layout manager
	*/
	public FormLayout()
	{
		fraction_base_x = 1;
		fraction_base_y = 1;
		fraction_pos_x = new int[2];
		fraction_pos_y = new int[2];
		form = new ChildComponent(null, fraction_base_x, fraction_base_y);
		children = new Vector(8, 4);
		children.addElement(form);
		child_count = 1;
	}

	/**
	* Creates a form layout manager with the fraction_base x and y parameters
	* supplied. These are ints in the range (0,MAX_FRACTION_BASE].
	* @see LayoutManager
	*/
	public FormLayout(int x, int y)
	{
		// Out-of-range bases fall back to 1. The arrays hold base+1 entries because positions run
		// from 0 to base inclusive.
		if (x > 0 && x <= MAX_FRACTION_BASE)
			fraction_base_x = x;
		else
			fraction_base_x = 1;

		if (y > 0 && y <= MAX_FRACTION_BASE)
			fraction_base_y = y;
		else
			fraction_base_y = 1;

		fraction_pos_x = new int[fraction_base_x + 1];
		fraction_pos_y = new int[fraction_base_y + 1];
		form = new ChildComponent(null, fraction_base_x, fraction_base_y);
		children = new Vector(8, 4);
		children.addElement(form);
		child_count = 1;
	}

	/**
	* Adds the specified component with the specified name to the layout.
	* @param parameters, a comma or blank seperated list of attachments.
	*	Each attachment names an edge ('left', 'right', 'top' or
	*	'bottom'), then what it is attached to: the index of an
	*	earlier child (negative values count back from this one),
	*	'form' for the top level Form, or 'position' followed by a
	*	fraction position of this layout.
	*	Lastly, specify the distance to the item this is attached to.
	* @param widget, the component to be added
	* @see LayoutManager
	*/
	public void addLayoutComponent(String parameters, Component widget)
	{
		StringTokenizer st = new StringTokenizer(parameters, " \t\n\r,");
		String token = null;
		ChildComponent c =
		        new ChildComponent(widget, fraction_base_x, fraction_base_y);

		int position = FORM;
		int edge, pos;
		int tokens, attachment, margin;

		pos = child_count;
		tokens = st.countTokens();

		// Every attachment needs at least an edge, a target and a margin, so fewer than three
		// remaining tokens ends parsing. Malformed groups are skipped with continue.
		while (tokens > 2)
		{
			token = st.nextToken();
			tokens--;

			if (token.equalsIgnoreCase(left))
				edge = LEFT;
			else if (token.equalsIgnoreCase(right))
				edge = RIGHT;
			else if (token.equalsIgnoreCase(top))
				edge = TOP;
			else if (token.equalsIgnoreCase(bottom))
				edge = BOTTOM;
			else
				continue;

			if (edge < TOP || edge > BOTTOM)
				continue;

			try
			{
				token = st.nextToken();
				tokens--;
				attachment = Integer.parseInt(token);
				position = form.positions[edge];
			}
			catch (NumberFormatException e)
			{
				if (token.equalsIgnoreCase(ATTACH_FORM))
				{
					attachment = FORM;
					position = form.positions[edge];
				}
				else if (token.equalsIgnoreCase(ATTACH_POSITION))
				{
					attachment = FORM;

					try
					{
						position = Integer.parseInt(st.nextToken());
						tokens--;
					}
					catch (NumberFormatException ee)
					{
						continue;
					}

					switch (edge)
					{
					case TOP:
						if (position < 0 || position > (fraction_base_y - 1))
							position = FORM;

						break;

					case LEFT:
						if (position < 0 || position > (fraction_base_x - 1))
							position = FORM;

						break;

					case RIGHT:
						if (position < 1 || position > fraction_base_x)
							position = fraction_base_x;

						break;

					case BOTTOM:
						if (position < 1 || position > fraction_base_y)
							position = fraction_base_y;

						break;
					}
				}
				else
					continue;
			}

			try
			{
				margin = Integer.parseInt(st.nextToken());
				tokens--;
			}
			catch (NumberFormatException e)
			{
				continue;
			}

			// Negative indices count back from this child: -1 with child_count 3 gives child 2.
			// Only earlier children can be targets.
			if (attachment < 0)
				attachment += pos;

			if (attachment >= pos)
				continue;

			if (attachment == FORM)
			{
				c.attachments[edge] = form;
				c.positions[edge] = position;
				c.margins[edge] = margin;
			}
			else
			{
				// If otherside is attached to this form, then
				//   I can make the semantics be easier
				ChildComponent cc = (ChildComponent)children.elementAt(attachment);

				// If the target's opposite edge hangs on the form, this edge is attached to the
				// form at that position instead. Its margin becomes the given margin minus the
				// target's margin, for example 5 - 10 = -5.
				if (cc.attachments[edge ^ FLIP] == form)
				{
					c.attachments[edge] = form;
					c.positions[edge] = cc.positions[edge ^ FLIP];
					c.margins[edge] = margin - cc.margins[edge ^ FLIP];
				}
				else
				{
					c.attachments[edge] = cc;
					c.positions[edge] = cc.positions[edge];
					c.margins[edge] = margin;
				}
			}
		} // end while

// Now fix positions if opposite sides are equal or reversed,
//   and set the attach_stretch flags
		if (c.positions[LEFT] == c.positions[RIGHT])
		{
			c.positions[LEFT] = 0;
			c.positions[RIGHT] = fraction_base_x;
		}
		else if (c.positions[LEFT] > c.positions[RIGHT])
		{
			position = c.positions[LEFT];
			c.positions[LEFT] = c.positions[RIGHT];
			c.positions[RIGHT] = position;
		}

		if (c.positions[TOP] == c.positions[BOTTOM])
		{
			c.positions[TOP] = 0;
			c.positions[BOTTOM] = fraction_base_y;
		}
		else if (c.positions[TOP] > c.positions[BOTTOM])
		{
			position = c.positions[TOP];
			c.positions[TOP] = c.positions[BOTTOM];
			c.positions[BOTTOM] = position;
		}

		// A child attached on both opposite edges stretches along that axis.
		if (c.attachments[TOP] != null && c.attachments[BOTTOM] != null)
			c.stretch_in_y = true;

		if (c.attachments[LEFT] != null && c.attachments[RIGHT] != null)
			c.stretch_in_x = true;

		children.addElement(c);
		child_count ++;
		calculated_sizes = false;
		layout_size.width = -1;
	} // end addLayoutComponent

	/**
	* Removes the specified component from the layout.
	* Restitches all components attached to this one and reattaches
	*  them to the component attached to this one that is being removed.
	* @param widget the component to be removed
	* @see LayoutManager
	*/
	public void removeLayoutComponent(Component widget)
	{
		int size = child_count;
		ChildComponent child = null;
		int pos;

		// The search runs from the newest child down and stops before index 0, so the form is
		// never removed.
		for (pos = size - 1; pos > 0; pos--)
		{
			child = (ChildComponent) children.elementAt(pos);

			if (widget.equals(child.component))
				break;
		}

		// the component is not in this layout
		if (pos == 0)
			return;

		// restitch children with this one
		for (int i = pos; i < size; i++)
		{
			ChildComponent c;

			if ((c = (ChildComponent)children.elementAt(i)) == null)
				continue;

			for (int edge = 0; edge < 4; edge++)
			{
				ChildComponent cc = (ChildComponent)children.elementAt(i);

				// Edges that pointed at the removed child take over that child's own attachment on
				// the same edge.
				if (cc.attachments[edge] == child)
				{
					cc.attachments[edge] = child.attachments[edge];
				}
			}
		}

		children.removeElementAt(pos);
		child_count--;
		calculated_sizes = false;
		layout_size.width = -1;
	} // end removeLayoutComponent

	/**
	* Returns the preferred dimensions for this layout, given the components
	*  in the specified target container.
	* @see Container
	* @see #minimumLayoutSize
	* @see java.awt.LayoutManager
	*/
	public Dimension preferredLayoutSize(Container parent)
	{
		if (!calculated_sizes)
			get_extents();

		return preferred_size;
	}

	/**
	* Returns the minimum dimensions needed to layout the components
	* contained in the specified target container.
	* @see Container
	* @see #preferredLayoutSize
	* @see java.awt.LayoutManager
	*/
	public Dimension minimumLayoutSize(Container parent)
	{
		if (!calculated_sizes)
			get_extents();

		return preferred_size;
	}

	/**
	* Lays out the container in the specified panel.
	* @see java.awt.Container
	* @see java.awt.LayoutManager
	*/
	public void layoutContainer(Container parent)
	{
		Dimension new_size = parent.size();
		int size = child_count;

		if (new_size.width < preferred_size.width)
			new_size.width = preferred_size.width;

		if (new_size.height < preferred_size.height)
			new_size.height = preferred_size.height;

		// If the clamped size is unchanged, the children are not placed again.
		if ((new_size.width == layout_size.width)
		        && (new_size.height == layout_size.height))
			return;
		else
		{
			// Fill in the fraction_pos arrays
			int fraction = new_size.width/fraction_base_x;
			int i;

			for (i = 0; i <= fraction_base_x; i++)
				fraction_pos_x[i] = fraction*i;

			fraction = new_size.height/fraction_base_y;

			for (i = 0; i <= fraction_base_y; i++)
				fraction_pos_y[i] = fraction*i;

			for (i = 1; i < size; i++)
			{
				ChildComponent cc = (ChildComponent)children.elementAt(i);
				cc.place(form, fraction_pos_x, fraction_pos_y, false, log);
			}

			layout_size.width = new_size.width;
			layout_size.height = new_size.height;

			return;
		}
	} // end layoutContainer

	void get_extents()
	{
		int fraction_base = fraction_base_x > fraction_base_y ? fraction_base_x : fraction_base_y;

		// This should be one bigger than the fraction base for a quick calculation
		//  where offsets are added to an array
		fraction_base ++;

		// All fraction positions are zero here, so only the components'
		//  own sizes and margins count towards the extents.
		int[] fraction_pos = new int[fraction_base];
		form.right = 0;
		form.bottom = 0;

		while (fraction_base > 1)
		{
			fraction_base --;
			fraction_pos[fraction_base] = 0;
		}

		for (int i = 1; i < child_count; i++)
		{
			ChildComponent cc =  (ChildComponent)children.elementAt(i);
			// The true flag makes place() grow form.right and form.bottom, which become the
			// preferred size.
			cc.place(form, fraction_pos, fraction_pos, true, log);
		}

		preferred_size.width = form.right;
		preferred_size.height = form.bottom;
		calculated_sizes = true;
	} // end get_extents

} // FormLayout
