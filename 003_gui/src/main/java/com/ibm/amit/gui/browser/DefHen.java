package com.ibm.amit.gui.browser;

import com.ibm.amit.api.Definition;
import com.ibm.amit.api.DefinitionHandler;
import com.ibm.amit.api.ErrorMessage;
import com.ibm.amit.message.SituationMessage;

import java.io.Serializable;

/**
 * Definition handler that keeps the Amit definitions, errors and warnings up to date.
 */
class DefHen implements DefinitionHandler, Serializable
{
    /**
     * Shared state. Definitions, messages and parsingEnded are written straight into these Amit
     * fields.
     */
    Amit amit;
    SitHen situationHandler;

    /**
     * Constructor for the DefHen object
     */
    public DefHen(Amit amit)
    {
        this.amit = amit;
        situationHandler = new SitHen(amit);
    }


    /**
     * Stores the added definition.
     *
     * @param d the added definition
     */
    public void definitionAdded(Definition d)
    {
        System.out.println("definition " + d.getDesc() + " added");
        // Keyed by description, so a later definition with the same description replaces the
        // earlier one.
        amit.definitions.put(d.getDesc(), d);
    }


    /**
     * Updates are ignored; the definitions map keeps the entry it already had.
     */
    public void definitionUpdated(Definition newDef, Definition oldDef)
    {
    }


    /**
     * Appends the error of a definition to the collected error message.
     *
     * @param d the faulty definition
     * @param e the reported error
     */
    public void definitionError(Definition d, ErrorMessage e)
    {
        System.out.println("definition " + d.getDesc() + " has an error");
        // The first error starts the message and later ones are appended on new lines. Nothing in
        // this class resets it, so errors keep accumulating.
        if(amit.errorMessage==null){
            amit. errorMessage  =  "definition \"" + d.getDesc() + "\"  has an Error   " + e.toString() ;
        }
        else{
              amit. errorMessage  =  amit. errorMessage  +  "\n" + "definition \"" + d.getDesc() + "\"  has an  Error    " + e.toString() ;
        }


    }



    /**
     * Appends the warning to the collected warning message and passes it to the compile action.
     *
     * @param warningMessage the reported warning
     */
    public void warningReported(ErrorMessage warningMessage)
    {
        if(amit.warningMessage==null){
            amit.warningMessage = warningMessage.toString();
        }
        else{
              amit.warningMessage  =  amit. warningMessage  +  "\n" + warningMessage.toString() ;
        }
        // The compile action always receives the whole accumulated warning text, not only the
        // newest warning.
        amit.compileAction.setWarningMessage(amit.warningMessage);
    }



    /**
     * Passes the parsing result to the compile action and marks parsing as ended.
     *
     * @param desc the parsed definition
     * @param success whether parsing succeeded
     */
     public void definitionParsed(String desc, boolean success)
    {
        // Null when no error has been reported.
        amit.compileAction.setErrorMessage(amit.errorMessage);
        amit.compileAction.setCompileSuccess(success);
        // Set last, after the compile action already has the error text and the result.
        amit.parsingEnded = true;
    }



    /**
     * Removes the definition.
     *
     * @param d the removed definition
     */
    public void definitionRemoved(Definition d)
    {
        System.out.println("definition " + d.getDesc() + " removed");
        amit.definitions.remove(d.getDesc());
    }


    /**
     * Reports the recovered definition; situations get the situation handler.
     *
     * @param d the recovered definition
     */
    public void definitionRecovered(Definition d)
    {
        // Only type 2 gets the situation handler attached. The other codes are only printed, and
        // an unknown type prints just the description line.
        switch (d.getType())
        {
            case Definition.EVENT:
                System.out.print("Event ");
                break;

            case Definition.SITUATION:
                d.setHandler(situationHandler);
                System.out.print("Situation ");
                break;

           case Definition.KEY:
               System.out.print("Key ");
                break;

           case Definition.DATABASE:
               System.out.print("Database ");
                break;

         case Definition.LIFESPAN:
               System.out.print("Lifespan ");
                break;

            default:
                break;
        }
        System.out.print("definition " + d.getDesc() + " recovered" + '\n');
    }



   /**
     * Reports the result of the recovery.
     *
     * @param success whether process was ok.
     * @param definitionID ID of last recovered definition.
     * @param instID last recovered instance.
     * @param sitExtMessID last external situation msg ID.
     */
    public void recoveryTerminated(boolean success, Integer definitionID,
        SituationMessage instID, Long sitExtMessID)
    {
        // On success all three arguments are dereferenced and must be non-null. On failure they
        // are ignored.
        if (success) {
            System.out.println("Recovery of definitions and data succeeded: \n");
            System.out.println("   last recovered definition ID: "
                + definitionID.toString() + "\n");
            System.out.println("   last recovered instance ID: "
                + instID.getID() + "\n");
            System.out.println("   last recovered external situation message ID: "
                + sitExtMessID.toString() + "\n");
        }
        else {
            System.out.println("Recovery of definitions and data FAILED \n");
        }
    }

}
