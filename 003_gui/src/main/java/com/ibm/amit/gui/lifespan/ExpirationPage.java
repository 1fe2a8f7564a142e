/*
 * Wizard page that shows the lifespan's expiration interval in a table and keeps it to a single
 * row. Rows are edited through the plain or the advanced expiration dialog, both installed when
 * the page opens. Their attributes are named by the shared expiration attribute table.
 */
package com.ibm.amit.gui.lifespan;

import com.ibm.amit.gui.Message;
import com.ibm.amit.gui.TabularWizardPage;

import org.w3c.dom.Element;

public final class ExpirationPage extends TabularWizardPage implements ExpirationConst
{
    public ExpirationPage(String name, Element me)
    {
        super(name, me);

        setTitle("Lifespan expiration interval - Step 4 of 5");
        setDescription("View or modify \"{0}\" lifespan expiration interval.\n" +
                       "\"{0}\" lifespan should have exactly one expiration interval." +
                       "\nPress the \"advanced\"  button to reveal additional expiration interval properties.");

        setHeaders(Message.LIFESPAN_WIZARD_EXPIRATION_PAGE_HEADER);
        setAdvanceHeaders(Message.LIFESPAN_WIZARD_EXPIRATION_PAGE_ADV_HEADER);
    }

    protected void selectionChanged()
    {
        int size = super.table.getItemCount();
        // The add button stays enabled only while the table is empty, so a second row cannot be
        // added.
        addButton.setEnabled(size < 1);
        
        super.selectionChanged();
    }

    protected final String getElementName()
    {
        return "expirationInterval";
    }

    protected final String getAttributeName(int index)
    {
        return ATTRIBUTES[index];
    }

    protected boolean isPageComplete()
    {
        // Complete only with exactly one row: zero rows or more than one leave the page
        // incomplete.
        boolean tableOk = super.table.getItemCount() == 1;
        return tableOk;
    }

    protected void aboutToOpen()
    {
        super.aboutToOpen();
        // The dialogs are set after the base setup, so they are in place before any row is edited.
        setInputDialog(new ExpirationDialog());
        setAdvanceInputDialog(new ExpirationDialogAdv());
    }
}
