/*
 * Extends the expiration dialog with a termination type choice. The combo is filled from the
 * edited element's termination-type attribute when the contents are built. finish copies the combo
 * text back onto that attribute first, then delegates, so the base dialog's own writes still run
 * last.
 */
package com.ibm.amit.gui.lifespan;

import com.ibm.amit.gui.DialogWizardPage;
import com.ibm.swt.widgets.Combo;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;

public final class ExpirationDialogAdv extends ExpirationDialog
{
    protected Label typeLabel;
    protected Combo type;

    public Control createContents(Composite parent)
    {
        // Create a composite
        Composite content = (Composite)super.createContents(parent);

        // Create the 'Termination type' fields
        typeLabel = new Label(content, 64);
        typeLabel.setText("Termination type");
        type = new Combo(content, 8);
        type.setItems(new String[] { "terminate", "discard" });
        type.setLayoutData(DialogWizardPage.createHorizontalFill());
        type.setText(me.getAttribute(ExpirationConst.ATTRIBUTES[ExpirationConst.TERMINATION_TYPE]));

        return content;
    }
    
    public boolean finish()
    {
        me.setAttribute(ExpirationConst.ATTRIBUTES[ExpirationConst.TERMINATION_TYPE], type.getText());
        return super.finish();
    }
}
