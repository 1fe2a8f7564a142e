/*
 * Receives definition lifecycle callbacks from Amit and logs each one through amit.contentToFile.
 * Situation definitions that are added, updated or recovered get the shared SitHen as their
 * handler, so their detections are reported by SitHen. definitionParsed and recoveryTerminated set
 * amit.defSuccess on success. definitionParsed then ends the process if that flag is still not
 * set.
 */
import com.ibm.amit.api.Definition;
import com.ibm.amit.api.DefinitionHandler;
import com.ibm.amit.api.ErrorMessage;
import com.ibm.amit.message.SituationMessage;

import java.io.Serializable;

/**
 * This is a definition handler for definitions. It sets a SitHen as handler of situation definitions.
 */
class DefHen implements DefinitionHandler, Serializable {

    /**
     * One SitHen is created per DefHen and shared by every situation definition this handler sees.
     */
    SitHen sh;
    Amit amit;
    public DefHen(Amit amit) {
        this.amit = amit;
        sh = new SitHen(amit);
    }

    /**
     * Writes a type prefix and then the description line, e.g. "Situation definition X added". A
     * type outside the five cases gets no prefix.
     */
    public void definitionAdded(Definition d) {

        // definition types: 1 event, 2 situation, 3 key, 4 database, 5 lifespan
        switch(d.getType()) {
        case Definition.EVENT:
            amit.contentToFile("Event ");
            break;
        case Definition.SITUATION:
            // The handler is attached before logging, so the situation reports its detections
            // through sh.
            d.setHandler(sh);
            amit.contentToFile("Situation ");
            break;
        case Definition.KEY:
            amit.contentToFile("Key ");
            break;
        case Definition.DATABASE:
            amit.contentToFile("Database ");
            break;
        case Definition.LIFESPAN:
            amit.contentToFile("Lifespan ");
            break;
        }
        amit.contentToFile("definition " + d.getDesc() + " added" + '\n');

    }

    /**
     * Only the new definition's type and description are logged, e.g. "Key definition K updated".
     */
    public void definitionUpdated(Definition newDef, Definition oldDef) {

        switch(newDef.getType()) {
        case Definition.EVENT:
            amit.contentToFile("Event ");
            break;
        case Definition.SITUATION:
            newDef.setHandler(sh);
            amit.contentToFile("Situation ");
            break;
        case Definition.KEY:
            amit.contentToFile("Key ");
            break;
        case Definition.DATABASE:
            amit.contentToFile("Database ");
            break;
        case Definition.LIFESPAN:
            amit.contentToFile("Lifespan ");
            break;
        }
        amit.contentToFile("definition " + newDef.getDesc() + " updated" + '\n');

    }

    /**
     * Uses the same prefix-then-line pattern as definitionAdded, so recovered situations also get
     * sh as their handler.
     */
    public void definitionRecovered(Definition d) {

        switch(d.getType()) {
        case Definition.EVENT:
            amit.contentToFile("Event ");
            break;
        case Definition.SITUATION:
            d.setHandler(sh);
            amit.contentToFile("Situation ");
            break;
        case Definition.KEY:
            amit.contentToFile("Key ");
            break;
        case Definition.DATABASE:
            amit.contentToFile("Database ");
            break;
        case Definition.LIFESPAN:
            amit.contentToFile("Lifespan ");
            break;
        }
        amit.contentToFile("definition " + d.getDesc() + " recovered" + '\n');

    }

    public void definitionError(Definition d, ErrorMessage e) {
        amit.contentToFile("definition " + d.getDesc() + " has an error:\n" + e.toString() + '\n');
    }

    public void definitionRemoved(Definition d) {
        amit.contentToFile("definition " + d.getDesc() + " removed" + '\n');
    }

    public void warningReported(ErrorMessage warnMsg) {
        amit.contentToFile(warnMsg.toString() + '\n');
    }

    public void definitionParsed(String desc, boolean success) {
        String printSuccess;
        // A success sets amit.defSuccess to true, and this method never sets it back to false. For
        // example, if set A parses with SUCCESS and set B then FAILs, FAIL is logged but the
        // process keeps running.
        if (success == true) {
            amit.defSuccess = true;
            printSuccess = new String("SUCCESS");
        } else {
            printSuccess = new String("FAIL");
        }

        amit.contentToFile("definition set " + desc + " parsed: " + printSuccess + '\n');
        // Amit reads its definitions once: without any definition set it cannot run.
        if (!amit.defSuccess) System.exit(1);
    }

    /**
     * On success the three arguments are dereferenced, so they must be non-null. On failure the
     * flag is left as it is and the process is not stopped.
     */
    public void recoveryTerminated(boolean success, Integer lastDefinitionID, SituationMessage lastInstance, Long extSitMsgID) {
       if (success == true) {
           amit.defSuccess = true;
           amit.contentToFile("Recovery of definitions and data succeeded: \n");
           amit.contentToFile("   last recovered definition ID: "+lastDefinitionID.toString()+"\n");
           amit.contentToFile("   last recovered instance ID: "+lastInstance.getID()+"\n");
           amit.contentToFile("   last recovered external situation message ID: "+extSitMsgID.toString()+"\n");
       }
       else {
           amit.contentToFile("Recovery of definitions and data FAILED \n");
       }
    }

}
