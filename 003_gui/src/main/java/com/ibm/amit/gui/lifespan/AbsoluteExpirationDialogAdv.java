/*
 * Extends the absolute time dialog with a termination type combo offering terminate or discard.
 * The combo is placed after the date and time fields and saved along with them.
 */
package com.ibm.amit.gui.lifespan;

import com.ibm.swt.widgets.Combo;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;

public final class AbsoluteExpirationDialogAdv extends AbsoluteExpirationDialog {
    // GUI Elements
    protected Label typeLabel;
    protected Combo type;

    public AbsoluteExpirationDialogAdv() {
        super();
    }

    public Control createContents(Composite parent) {
        Composite content = (Composite) super.createContents(parent);

        typeLabel = new Label(content, 64);
        typeLabel.setText("Termination type");
        type = new Combo(content, 8);
        type.setItems(new String[] { "terminate", "discard" });
        type.setLayoutData(createHorizontalFill());
        type.setText(me.getAttribute(ABSOLUTE_EXP_ATTRIBUTES[TERMINATION_TYPE]));

        return content;
    }

    /**
     * The termination type is written first; the superclass then writes the time and returns its
     * result.
     */
    public boolean finish() {
        me.setAttribute(ABSOLUTE_EXP_ATTRIBUTES[TERMINATION_TYPE], type.getText());
        return super.finish();
    }
}
