/*
 * Runs a three-page wizard for a key element: key properties, event keys and comments, all editing
 * the same parsed element. The extended flag, set by the first page, decides which headers the
 * event page shows and which rules finish applies. Before finishing, a non-extended key has its
 * aliases stripped from every keyAttribute. Every eventKey is then checked against the expression
 * variables, and any failure shows an error and blocks finish.
 */
package com.ibm.amit.gui.key;

import com.ibm.amit.gui.AmitUtil;
import com.ibm.amit.gui.AmitWizard;
import com.ibm.amit.gui.AmitWizardPage;
import com.ibm.amit.gui.CommentPage;
import com.ibm.jface.parts.MessageDialog;
import com.ibm.jface.wizards.WizardPage;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class KeyWizard extends AmitWizard implements EventConst {
    /**
     * True while the first page's extended box is checked; starts false.
     */
    private boolean extended;

    public KeyWizard() {
        super();
        setTitle("Key Wizard - Amit");
        setElementPath("key");
        elementType = "key";
    }

    protected void buildNewWizard() {
        buildWizard();
    }

    protected void buildEditWizard() {
        buildWizard();
    }

    /**
     * New and edit modes build the same pages. getPageAt relies on this order, with index 0 being
     * FirstPage and index 1 EventPage.
     */
    protected void buildWizard() {
        AmitWizardPage p1 = new FirstPage("1", parsedElement);
        AmitWizardPage p2 = new EventPage("2", parsedElement);
        AmitWizardPage p3 = new CommentPage("3", parsedElement, "key");

        addPage(p1);
        addPage(p2);
        addPage(p3);
    }

    public void setExtended(boolean val) {
        extended = val;
    }

    public boolean getExtended() {
        return extended;
    }

    /**
     * Expression variables from the first page, or null when that page has no expression or
     * parsing fails.
     */
    public ArrayList getAliases() {
        return ((FirstPage) getPageAt(0)).reviewExpressionVariables();
    }

    public WizardPage getNextPage(WizardPage page) {
        EventPage eventPage = (EventPage) getPageAt(1);

        // Headers are refreshed each time the event page is about to be shown, so toggling the
        // extended box on page one takes effect when the user moves forward.
        WizardPage nextPage = super.getNextPage(page);

        if (nextPage == eventPage) {
            eventPage.headersToShow(getExtended());
        }
        return nextPage;
    }

    public boolean finish() {

        // Aliases are removed before the check; for a non-extended key the check only counts
        // attributes.
        if (!getExtended())
            removeAliasAttr();

        if (!checkKeySegments(getExtended()))
            return false;

        else
            return super.finish();
    }

    private void removeAliasAttr() {
        Element[] eventElems = AmitUtil.getChildElements(parsedElement, "eventKey");

        for (int i = 0; i < eventElems.length; i++) {
            Element[] attrElems = AmitUtil.getChildElements(eventElems[i], "keyAttribute");

            for (int j = 0; j < attrElems.length; j++)
                attrElems[j].removeAttribute(ATTRIBUTES[ALIAS]);
        }

    }

    /**
     * In extended mode, each eventKey must have exactly as many keyAttributes as the expression
     * has variables, every alias must be one of those variables, and no alias may repeat within
     * one event. Otherwise each eventKey may hold at most one keyAttribute. The first violation
     * opens an error dialog and returns false.
     */
    private boolean checkKeySegments(boolean extended) {
        Element[] eventElems = AmitUtil.getChildElements(parsedElement, "eventKey");
        ArrayList aliasList = getAliases();
        // A null list becomes empty, so an extended key whose expression did not parse only
        // accepts events with no key attributes.
        if (aliasList == null)
            aliasList = new ArrayList();
        ArrayList usedAliasList = new ArrayList();

        for (int i = 0; i < eventElems.length; i++) {
            Element[] attrElems = AmitUtil.getChildElements(eventElems[i], "keyAttribute");

            if (extended) {
                if (attrElems.length != aliasList.size()) {
                    MessageDialog.openError(getCurrentPage().getShell(),
                            "Key Segment Error",
                            "Atleast one of the events participating in this key has a wrong number of aliases according to the variables used in the key expression ",
                            null);
                    return false;
                } else {
                    // Cleared for each event, so the same alias may be reused across different
                    // events.
                    usedAliasList.clear();
                    for (int j = 0; j < attrElems.length; j++) {
                        String aliasName = attrElems[j].getAttribute(ATTRIBUTES[ALIAS]);

                        // Example: with variables x and y, attributes aliased y and x pass in
                        // either order, but z, or x used twice, is rejected.
                        if (!aliasList.contains(aliasName)) {
                            MessageDialog.openError(getCurrentPage().getShell(),
                                    "Alias Name Error",
                                    "Alias \"{0}\" declared for attribute  \"{1}\" in event \"{2}\"  is not a variable used in key expression  ",
                                    new String[] {aliasName,
                                            attrElems[j].getAttribute(ATTRIBUTES[ATTRIBUTE]),
                                            eventElems[i].getAttribute(ATTRIBUTES[EVENT_NAME])});
                            return false;
                        } else if (usedAliasList.contains(aliasName)) {
                            MessageDialog.openError(getCurrentPage().getShell(),
                                    "Alias Name Error",
                                    "Alias \"{0}\" declared for attribute  \"{1}\" in event \"{2}\"  was allready used for this event  ",
                                    new String[] {aliasName,
                                            attrElems[j].getAttribute(ATTRIBUTES[ATTRIBUTE]),
                                            eventElems[i].getAttribute(ATTRIBUTES[EVENT_NAME])});
                            return false;
                        } else {
                            usedAliasList.add(aliasName);
                        }
                    }
                }
            } else if (attrElems.length > 1) {
                MessageDialog.openError(getCurrentPage().getShell(),
                        "Attribute Error",
                        "Event \"{0}\" contains more than one attribute ",
                        new String[] {eventElems[i].getAttribute(ATTRIBUTES[EVENT_NAME])});
                return false;
            }
        }
        return true;
    }
}
