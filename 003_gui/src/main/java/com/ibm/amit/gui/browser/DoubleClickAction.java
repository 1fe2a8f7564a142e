/*
 * Routes a double click on a browser element to an action already held by the AmitBrowser window.
 * The first selected element's name is matched against the category node names, and each match
 * runs the matching "new" action. The two template nodes reuse the situation and lifespan actions.
 * Any other element that is a file is either edited, for non-template XML files, or filled, for
 * template files. Every other case does nothing.
 */
package com.ibm.amit.gui.browser;

import com.ibm.amit.gui.AmitConstants;
import com.ibm.jface.Action;
import com.ibm.jface.elements.ElementBrowser;
import com.ibm.jface.parts.Window;
import com.ibm.jface.viewer.IStructuredSelection;

/**
 * Action for opening appropriate wizard for the selected element type and file.
 */
public class DoubleClickAction extends Action implements AmitConstants
{
    /**
     *Constructor for the DoubleClickAction object
     */
  public DoubleClickAction(ElementBrowser elementBrowser)
    {
        super("");
    }


    /**
     *  performs the action-
     * calls specific action according to the selected element
     */
    public void actionPerformed(Window sheet)
    {
        // The window is later cast to AmitBrowser, so this action works only on that browser.
        IStructuredSelection selection = (IStructuredSelection) sheet.getSelection();
        FileElement  element = (FileElement) selection.getElements().nextElement();
        // The names are compared exactly, with case. Node names come first, so a file named like a
        // category still starts a new definition.
        if (element.getName().equals("event")){
            ((AmitBrowser)(sheet)).getNewEventAction().actionPerformed(sheet);
        }

        else if (element.getName().equals("database")){
            ((AmitBrowser)(sheet)).getNewDatabaseAction().actionPerformed(sheet);
        }

        else if (element.getName().equals("lifespan")){
            ((AmitBrowser)(sheet)).getNewLifespanAction().actionPerformed(sheet);
        }


        else if (element.getName().equals("situation")){
            ((AmitBrowser)(sheet)).getNewSituationAction().actionPerformed(sheet);
        }


        else if (element.getName().equals("key")){
            ((AmitBrowser)(sheet)).getNewKeyAction().actionPerformed(sheet);
        }

        else if (element.getName().equals("template")){
            ((AmitBrowser)(sheet)).getNewTemplateAction().actionPerformed(sheet);
        }

        else if (element.getName().equals("templateSituation")){
            ((AmitBrowser)(sheet)).getNewSituationAction().actionPerformed(sheet);
        }

        else if (element.getName().equals("templateLifespan")){
            ((AmitBrowser)(sheet)).getNewLifespanAction().actionPerformed(sheet);
        }
        else if (element.getFile().isFile()) {
            // An XML file that is not a template goes to the shared editAction. A template file is
            // filled whatever its extension, and any other file is ignored.
            if(element.getFile().getName().endsWith(".xml") && !element.getType().equals("template") ){
                ((AmitBrowser)(sheet)).editAction.actionPerformed(sheet);
            }
            else if (element.getType().equals("template") ){ //template
                ((AmitBrowser)(sheet)).getFillTemplateAction().actionPerformed(sheet);
            }
        }
    }




}
