/*
 * Menu and toolbar action for key definitions; it reports the "key" element to AmitAction and
 * creates a new KeyWizard on each request.
 */
package com.ibm.amit.gui.browser;

import com.ibm.amit.gui.AmitWizard;
import com.ibm.amit.gui.key.KeyWizard;
import com.ibm.jface.elements.ElementBrowser;
import com.ibm.jface.parts.ImageDescriptor;

public class KeyAction extends AmitAction {
    public KeyAction(ElementBrowser window, int type) {
        super(window, type);
        // Only NEW and EDIT set a label and tooltip, while the key icon is set for every type.
        switch (type) {
        case NEW:
            setLabel("&Key...@Ctrl+K");
            setToolTipText("Create a new key");
            break;
        case EDIT:
            setLabel("&Key...@Alt+k");
            setToolTipText("Edit an existing key");
            break;
        }
        setImage(new ImageDescriptor("icons/key.gif"));
    }

    protected String getElement() {
        return "key";
    }

    protected AmitWizard getWizard() {
        return new KeyWizard();
    }

}
