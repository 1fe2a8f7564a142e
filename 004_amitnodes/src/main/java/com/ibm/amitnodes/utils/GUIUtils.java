package com.ibm.amitnodes.utils;

import com.ibm.spinner.CalendarSpinner;
import com.ibm.spinner.DateSpinner;
import com.ibm.spinner.NumericSpinner;
import com.ibm.spinner.Spinner;
import com.ibm.spinner.SpinnerGUI;
import com.ibm.spinner.TimeSpinner;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * This abstract class provides various spinner components and
 * several auxiliary methods for the GUI components.
 */
public abstract class GUIUtils {

/**
 * Returns numeric spinner with specified initial parameters.
 *
 * @param val numeric spinner initial value
 * @param min numeric spinner minimal value
 * @param max numeric spinner maximum value
 * @param step numeric spinner step
 * @param tooltip ToolTipText
 * @return numeric spinner
 */
public static NumericSpinner getNumericSpinner(int val, int min, int max, int step, String tooltip)
{
  // Not editable and not wrapping, so the value moves only by step and stays within [min, max].
  NumericSpinner ns = new NumericSpinner(val, min, max, step);
  ns.setEditable(false);
  ((SpinnerGUI)ns).setColumns(2);
  ((Spinner) ns).setWrap(false);
  if (tooltip != null) ((SpinnerGUI)ns).setToolTipText(tooltip);
  return ns;
}

/**
 * Returns time spinner.
 *
 * @param tool_tip ToolTipText
 * @param cal time spinner calendar
 * @return time spinner
 */
public static TimeSpinner getTimeSpinner(String tool_tip, GregorianCalendar cal)
{
  // Six columns wide. Without a calendar, the spinner keeps its own initial time.
  TimeSpinner ts = new TimeSpinner();
  ((SpinnerGUI)ts).setColumns(6);

  if (tool_tip != null) ((SpinnerGUI)ts).setToolTipText(tool_tip);
  if (cal != null) ts.setCalendar(cal);

  return ts;
}

/**
 * Returns calendar spinner.
 * @param tool_string ToolTipText
 * @param cal calendar spinner calendar
 * @return calendar spinner
 */
public static CalendarSpinner getCalendarSpinner(String tool_string, GregorianCalendar cal)
{
  // Thirteen columns wide. Without a calendar, the spinner keeps its own initial value.
  CalendarSpinner cs = new CalendarSpinner();
  ((SpinnerGUI)cs).setColumns(13);
  if (tool_string != null) ((SpinnerGUI)cs).setToolTipText(tool_string);
  if (cal != null) cs.setCalendar(cal);
  return cs;
}

/**
 * Returns date spinner.
 *
 * @param tool_string ToolTipText
 * @param cal date spinner calendar
 * @return date spinner
 */
public static DateSpinner getDateSpinner(String tool_string, GregorianCalendar cal)
{
  // Seven columns wide. The cast reaches setCalendar, which is only applied when cal is non-null.
  DateSpinner ds = new DateSpinner();
  ((SpinnerGUI)ds).setColumns(7);
  if (tool_string != null) ((SpinnerGUI)ds).setToolTipText(tool_string);
  if (cal != null) ((CalendarSpinner)ds).setCalendar(cal);
  return ds;
}

/**
 * Creates GridBagConstraints.
 * @return GridBagConstraints
 */
public static GridBagConstraints getGridBagConstraints()
{
  // Starts at cell (0,0), spanning one cell, with a 5-pixel inset on each side, anchored
  // bottom-left. Callers mutate and reuse the returned object.
  GridBagConstraints res = new GridBagConstraints();

  res.gridx = 0;
  res.gridy = 0;
  res.gridwidth = 1;
  res.gridheight = 1;
  res.insets = new Insets(5, 5, 5, 5);
  res.anchor = GridBagConstraints.SOUTHWEST;

  return res;
}

/**
 * Creates JPanel component.
 * @param name panel name
 * @param layout panel layout
 * @return JPanel
 */
public static JPanel getJPanel(String name, GridBagLayout layout)
{
  JPanel jpanel = new JPanel(layout);
  jpanel.setName(name);
  jpanel.setBorder(BorderFactory.createEtchedBorder());
  return jpanel;
}

/**
 * Creates titled JPanel component.
 * @param name panel name
 * @param title panel title
 * @param layout panel layout
 * @return JPanel
 */
public static JPanel getTitledJPanel(String name, String title, GridBagLayout layout)
{
  JPanel jpanel = new JPanel(layout);
  jpanel.setName(name);
  jpanel.setBorder(BorderFactory.createTitledBorder(title));
  return jpanel;
}

/**
 * Sets x and y position to GridBagConstraints.
 *
 * @param constraints GBC constraints
 * @param j x position
 * @param k y position
 * @return updated GridBagConstraints
 */
public static GridBagConstraints setXYConstraints(GridBagConstraints constraints, int j, int k)
{
  // Mutates and returns the same object, so every holder of it sees the new position.
  constraints.gridx = j;
  constraints.gridy = k;
  return constraints;
}

/**
 * Adds array components to JPanel component with GridBagLayout.
 *
 * @param contents array of components
 * @return JPanel with components arranged by GridBagLayout
 */
public static JPanel addComponentsToPanel(JComponent[] contents)
{
  // contents must hold at least one component; the first goes to cell (0,0).
  GridBagConstraints c = GUIUtils.getGridBagConstraints();
  GridBagLayout g = new GridBagLayout();
  JPanel temp = new JPanel(g);

  g.setConstraints(contents[0], c);
  temp.add(contents[0]);

  for (int i = 1; i < contents.length; i++)
  {
    // gridx -1 is GridBagConstraints.RELATIVE, which places each component right after the
    // previous one in row 0. Reusing c is fine because GridBagLayout.setConstraints stores a copy.
    g.setConstraints(contents[i], GUIUtils.setXYConstraints(c, GridBagConstraints.RELATIVE, 0));
    temp.add(contents[i]);
  }
  return temp;
};

/**
 * Adds the JPanel component to JFrame and places resulted frame into the screen center.
 *
 * @param panel JPanel component
 * @param frame JFrame container
 * @param deltax intentional x position offset from the screen center
 * @param deltay intentional y position offset from the screen center
 */
public static void addPanelToFrame(JPanel panel, JFrame frame, int deltax, int deltay)
{
  // The frame takes the panel's current size, so the panel must be sized before this call.
  frame.setSize(panel.getSize());
  frame.getContentPane().add(panel, BorderLayout.CENTER);

  Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
  // Offsets are subtracted, moving the frame's top-left corner up and left of center. On a
  // 1280x1024 screen with deltax 200 and deltay 150, the location is (440, 362).
  frame.setLocation(d.width/2 - deltax, d.height/2 - deltay);
  frame.setVisible(true);

}

} // GUIUtils
