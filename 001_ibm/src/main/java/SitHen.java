/*
 * Turns each detected situation into one text line, the name followed by its attributes. The line
 * is logged through amit, and a copy is passed to the GUI when one is enabled. Aborted situations
 * and infinite-loop messages are logged as their message text.
 */
import com.ibm.amit.api.ErrorMessage;
import com.ibm.amit.api.SituationHandler;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This is a handler for situations.
 */

class SitHen implements SituationHandler, Serializable {
    private Amit amit;

    public SitHen(Amit amit) {
        this.amit = amit;
    }

    /* Reports the detected situation to the user */
    public void situationDetected(String situationName, HashMap data) {
		// extract relevant data from the situation message
        String output = new String();      
        output = situationName;
        // Attributes appear in the HashMap's iteration order, which has no fixed sequence.
        Iterator iter = data.keySet().iterator();
        while (iter.hasNext()) {
            String attributeName = (String)(iter.next());
            Object currentData = data.get(attributeName);
            // An array is written in braces, e.g. ids = {1, 2} gives " ids:  { 1 2 }" with two
            // spaces after the colon. A null element prints as "null".
            if (currentData instanceof Object[]) {
                Object[] innerData = (Object[]) currentData; 
                output += " " + attributeName + ": " + " {";
                for (int j=0; innerData != null && j<innerData.length; j++) {
                    output +=  " " +innerData[j];
                }
                output += " }";
            }
            else { // "normal" data
                output += " " + attributeName + ": " + currentData;
            }
        }
        amit.contentToFile("Situation: " + output + "!" + '\n');
        // The GUI receives the line without the "Situation: " prefix and "!" suffix, ending with a
        // newline.
        if (amit.withGui()) {
            output += "\n";
            amit.gui.addSituation(output); // situationName already concatenated
        }
    }

    public void situationAborted(ErrorMessage msg) {
            amit.contentToFile(msg.toString() + '\n');
    }
    public void runTimeInfiniteLoopDetected(ErrorMessage msg) {
            amit.contentToFile(msg.toString() + '\n');
    }
}
