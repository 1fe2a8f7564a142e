/*
 * Menu and toolbar action for lifespan definitions; it reports the "lifespan" element to
 * AmitAction and supplies a new LifespanWizard whenever one is requested.
 */
package com.ibm.amit.gui.browser;

import com.ibm.amit.gui.AmitWizard;
import com.ibm.amit.gui.lifespan.LifespanWizard;
import com.ibm.jface.elements.ElementBrowser;
import com.ibm.jface.parts.ImageDescriptor;

public class LifespanAction extends AmitAction {

    public LifespanAction(ElementBrowser window, int type) {
        super(window, type);

        // NEW and EDIT differ only in label and tooltip; any other type sets neither, while the
        // lifespan icon is set for all types.
        switch (type) {
        case NEW:
            setLabel("&Lifespan...@Ctrl+L");
            setToolTipText("Create a new lifespan");
            break;
        case EDIT:
            setLabel("&Lifespan...@Alt+L");
            setToolTipText("Edit an existing lifespan");
            break;
        }
        setImage(new ImageDescriptor("icons/lifespan.gif"));
    }

    protected String getElement() {
        return "lifespan";
    }

    protected AmitWizard getWizard() {
        return new LifespanWizard();
    }
}
