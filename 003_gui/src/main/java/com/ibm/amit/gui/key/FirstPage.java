/*
 * Builds the first page of the key wizard, which edits the key element's type attribute and, while
 * the extended box is checked, its keyExpression attribute. Checking the box adds an expression
 * label and text field to the page and tells the owning KeyWizard that the key is extended.
 * Unchecking it, after the user confirms, removes them again. expressionString mirrors the
 * expression text and feeds reviewExpressionVariables, which KeyWizard also calls when it
 * validates events. finish writes the type, the expression and one alias child per expression
 * variable back into the element.
 */
package com.ibm.amit.gui.key;

import com.ibm.amit.gui.AmitUtil;
import com.ibm.amit.gui.AmitWizardPage;
import com.ibm.amit.gui.FirstWizardPage;
import com.ibm.eep.ParseException;
import com.ibm.eep.UnloadableElementException;
import com.ibm.eep.UnreadableFileException;
import com.ibm.jface.parts.DialogWindow;
import com.ibm.jface.parts.MessageDialog;
import com.ibm.swt.events.ModifyEvent;
import com.ibm.swt.events.SelectionEvent;
import com.ibm.swt.widgets.Button;
import com.ibm.swt.widgets.Combo;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;
import com.ibm.swt.widgets.Text;

import java.util.ArrayList;

import org.w3c.dom.Element;

public final class FirstPage extends FirstWizardPage {
    private final static String ATTRIBUTE_NAME = "attributeName"; //$NON-NLS-1$
    private final static String KEY_EXPRESSION = "keyExpression";  //$NON-NLS-1$
    private final static String ALIAS = "alias"; //$NON-NLS-1$
    private final static String ALIAS_NAME = "aliasName"; //$NON-NLS-1$
    final static String TYPE = "type"; //$NON-NLS-1$

    private Label attrTypeLabel;
    private Combo attrType;
    private Label extendedLabel;
    private Button extendedButton;

    private Label expressionLabel;
    private Text expressionText;

    private Composite content;

    /**
     * Null whenever no expression field is shown; otherwise modifyText keeps it equal to the
     * expression text.
     */
    private String expressionString = null;

    public FirstPage(String name, Element me) {
        super(name, me);
        setTitle("Key properties - Step 1 of 2");
        setDescription("View or modify key properties.");
    }

    protected final Control createContents(Composite parent) {
        content = (Composite) super.createContents(parent, "key");

        attrTypeLabel = new Label(content, 64);
        attrTypeLabel.setText("Type (required)");

        attrType = new Combo(content, 8);
        attrType.setLayoutData(AmitWizardPage.createHorizontalFill());
        attrType.setItems(new String[] {"string", "number", "boolean", "date"}); //$NON-NLS-1$ $NON-NLS-2$ $NON-NLS-3$ $NON-NLS-4$
        attrType.setText(me.getAttribute(TYPE));
        attrType.addModifyListener(this);

        extendedLabel = new Label(content, 64);
        extendedLabel.setText("Extended Key");

        extendedButton = new Button(content, 32);
        extendedButton.addSelectionListener(this);
        // Checked when the element already has a non-empty keyExpression. DOM getAttribute returns
        // an empty string for a missing attribute, so an absent expression leaves the box
        // unchecked.
        extendedButton.setSelection(!"".equals(me.getAttribute(KEY_EXPRESSION)));

        // The wizard's extended flag is set here as well, because KeyWizard reads it for the event
        // page headers and again at finish.
        if (extendedButton.getSelection()) {
            KeyWizard wiz = (KeyWizard) getWizard();
            wiz.setExtended(true);
            showExpression();
        }

        setPageComplete();
        return content;
    }

    private void showExpression() {
        expressionLabel = new Label(content, 64);
        expressionLabel.setText("Expression (required)");

        expressionText = new Text(content, 2048);
        expressionText.setLayoutData(AmitWizardPage.createHorizontalFill());
        expressionText.setText(me.getAttribute(KEY_EXPRESSION));
        // Seeded from the stored attribute, so variables can be reviewed before the user types
        // anything.
        expressionString = me.getAttribute(KEY_EXPRESSION);
        expressionText.addModifyListener(this);
    }

    /**
     * Returns the variables AmitUtil finds in the current expression. It returns null when no
     * expression field is shown or when parsing throws any of the three caught exceptions.
     */
    public ArrayList reviewExpressionVariables() {
        if (expressionString != null) {
            try {
                return AmitUtil.getExprVariables(expressionString);
            } catch (UnreadableFileException e) {
                return null;
            } catch (UnloadableElementException e) {
                return null;
            } catch (ParseException e) {
                return null;
            }

        }
        return null;
    }

    public void modifyText(ModifyEvent e) {
        // Copied before the superclass handler runs, so anything that handler does sees the
        // current expression.
        if (e.widget == expressionText) {
            expressionString = expressionText.getText();
        }
        super.modifyText(e);
    }

    public void widgetSelected(SelectionEvent event) {
        if (event.widget == extendedButton) {
            extendedButtonModified();
        }
        super.widgetSelected(event);
    }

    private void extendedButtonModified() {
        if (extendedButton.getSelection()) {
            showExpression();
            ((KeyWizard) getWizard()).setExtended(true);
        } else {
            // Unchecking asks for confirmation first. On OK the extended flag is cleared, the
            // expression widgets are disposed and expressionString is set to null, so
            // reviewExpressionVariables then returns null.
            if (MessageDialog.openConfirm(getShell(), "Key Expression Warning", "This action might effect all events partipating in this key ", null) == DialogWindow.OK) {
                ((KeyWizard) getWizard()).setExtended(false);
                // Children 8 and 9 are the expression label and text
                Control[] widgets = content.getChildren();
                widgets[8].dispose();
                widgets[9].dispose();
                expressionString = null;
            } else {
                // Cancel restores the check, so the box keeps matching the expression field that
                // is still shown.
                extendedButton.setSelection(true);
            }
        }
        // A relayout is needed after widgets are added or disposed; completeness is then
        // recomputed for the new state.
        content.layout();
        setPageComplete(isPageComplete());

    }

    protected boolean isPageComplete() {
        boolean attrTypeOk = (attrType.getText() != null && attrType.getText().length() > 0);

        boolean exprOk = true;

        // The expression text is read only while the box is checked, so the widget disposed on
        // unchecking is not touched.
        if (extendedButton.getSelection()) {
            exprOk = (expressionText.getText() != null && expressionText.getText().length() > 0);
        }

        if (attrTypeOk && exprOk && super.isPageComplete()) {
            return true;
        }
        return false;

    }

    public boolean finish() {
        me.setAttribute(TYPE, attrType.getText());

        // Every existing alias child is removed first, so after finish the alias children match
        // only the current expression.
        Element[] aliases = AmitUtil.getChildElements(me, ALIAS);

        for (int i = 0; i < aliases.length; i++) {
            me.removeChild(aliases[i]);
        }

        if (extendedButton.getSelection()) {
            me.setAttribute(KEY_EXPRESSION, expressionText.getText());

            ArrayList vars = reviewExpressionVariables();

            // Adds one alias child per variable: variables a and b give two alias elements, with
            // aliasName a and b. A null list, as after a parse failure, adds none.
            for (int i = 0; vars != null && i < vars.size(); i++) {
                Element aliasElem = me.getOwnerDocument().createElement(ALIAS);
                aliasElem.setAttribute(ALIAS_NAME, (String) vars.get(i));
                me.appendChild(aliasElem);
            }
        } else {
            // Without the extended box, the expression attribute is dropped entirely rather than
            // left empty.
            me.removeAttribute(KEY_EXPRESSION);
        }

        return super.finish();
    }

}
