/*
 * Lists the lifespan's expirationTime elements in a table, mapping columns to
 * ABSOLUTE_EXP_ATTRIBUTES by index. Rows are edited through the plain or the advanced absolute
 * time dialog installed in aboutToOpen. The page is complete only while the table has at least one
 * row.
 */
package com.ibm.amit.gui.lifespan;

import com.ibm.amit.gui.Message;
import com.ibm.amit.gui.TabularWizardPage;

import org.w3c.dom.Element;

public final class AbsoluteExpirationPage extends TabularWizardPage implements ExpirationConst {
    public AbsoluteExpirationPage(String name, Element me) {
        super(name, me);

        setTitle("Lifespan expiration time - Step 5 of 6");
        setDescription("View or modify \"{0}\" lifespan expiration time.\n\"{0}\" lifespan should have exactly one expiration time.\nPress the \"advanced\"  button to reveal additional expiration interval properties.");

        setHeaders(Message.LIFESPAN_WIZARD_ABSOLUTE_EXPIRATION_PAGE_HEADER);
        setAdvanceHeaders(Message.LIFESPAN_WIZARD_ABSOLUTE_EXPIRATION_PAGE_ADV_HEADER);
    }

    protected void selectionChanged() {
        int size = table.getItemCount();
        // Add is enabled only while the table is empty, so the add button can create at most one
        // expiration time.
        addButton.setEnabled(size < 1);
        super.selectionChanged();
    }

    protected final String getElementName() {
        return ABSOLUTE_EXP_ELEMENT;
    }

    protected final String getAttributeName(int i) {
        return ABSOLUTE_EXP_ATTRIBUTES[i];
    }

    protected boolean isPageComplete() {
        boolean tableOk = table.getItemCount() >= 1;
        return tableOk;
    }

    protected void aboutToOpen() {
        super.aboutToOpen();
        setInputDialog(new AbsoluteExpirationDialog());
        setAdvanceInputDialog(new AbsoluteExpirationDialogAdv());
    }
}
