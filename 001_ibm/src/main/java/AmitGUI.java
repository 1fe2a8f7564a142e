/*
 * Shows a window with a logo above two side-by-side read-only text areas, events on the left and
 * situations on the right, both inside one scroll pane. addEvent and addSituation each append text
 * to their own area and a newline to the other, keeping the two columns on matching rows. Once
 * more than 30 rows exist, they scroll the view down to the newest row.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

final class AmitGUI  extends JFrame {

        JScrollPane textScrollPane;
        JTextArea eventTextArea;
        JTextArea situationTextArea;
        /**
         * Static, so the row count is shared by every window in the process rather than kept per
         * window.
         */
        static int rowCount = 0;

        AmitGUI() {
        super("AMIT: Active Middleware Technology      Contoso Institute     Contoso Systems Team");

        Container contentPane = getContentPane();

        // The logo is looked up as a resource relative to this class.
        ImageIcon amitIcon = new ImageIcon(AmitGUI.class.getResource("AmitLogo.jpg"));
        JLabel amitLabel = new JLabel(amitIcon);
        contentPane.setBackground(Color.white);

        // Construct a text area for events and another for situations
        eventTextArea = new JTextArea( 30, 33);
        situationTextArea = new JTextArea( 30, 43);

        // Create a window (JFrame) and a content pane.
        JFrame textFrame = new JFrame();
        Container textPane = textFrame.getContentPane();

        // Put the two text areas in the content pane.
        textPane.add(eventTextArea, "West");
        textPane.add(situationTextArea, "Center");


        //Put the content pane in a scroll pane
        textScrollPane = new JScrollPane(textPane);

        contentPane.add (amitLabel,"North");
        contentPane.add (textScrollPane, "Center");

        eventTextArea.setEditable(false);
        situationTextArea.setEditable(false);
        // pack() is called by Amit.setGui
    }



    void addEvent(String str) {
        eventTextArea.append(" " + str );
        situationTextArea.append("\n");
        rowCount++;
        if (rowCount > 30) {
           Point p;
           try {
               // Scrolling uses the event area's geometry: the end of line rowCount is mapped to
               // view coordinates, and its y becomes the viewport's top. If that line is not yet
               // laid out (null) or does not exist (BadLocationException), the view stays where it
               // is.
               Rectangle r = eventTextArea.modelToView(eventTextArea.getLineEndOffset(rowCount));
               if (r == null) {
                   return;}
               p = new Point(0, r.y);
            }
           catch(BadLocationException e) {
            return;}
            textScrollPane.getViewport().setViewPosition(p);
       }
    }

    void addSituation(String str) {

        // setForeground colours the whole situation area, not only this entry.
        situationTextArea.setForeground(Color.blue);
        situationTextArea.append(" " + str );
        eventTextArea.append("\n");
        rowCount++;
        if (rowCount > 30) {
           Point p;
           try {
               Rectangle r = eventTextArea.modelToView(eventTextArea.getLineEndOffset(rowCount));
               if (r == null) {
                   return;}
               p = new Point(0, r.y);
            }
           catch(BadLocationException e) {
            return;}
            textScrollPane.getViewport().setViewPosition(p);
       }
    }

}
