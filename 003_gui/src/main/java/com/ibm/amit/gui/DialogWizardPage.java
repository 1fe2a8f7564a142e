package com.ibm.amit.gui;

import com.ibm.jface.util.GridUtil;
import com.ibm.jface.wizards.IWizardPageContainer;
import com.ibm.jface.wizards.WizardPage;
import com.ibm.swt.events.ModifyEvent;
import com.ibm.swt.events.ModifyListener;
import com.ibm.swt.layout.GridData;
import com.ibm.swt.layout.GridLayout;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;

import java.text.MessageFormat;

import org.w3c.dom.Element;

//  <class desc="This class is an abstract Wizard Page. It contains fields or methods that are used in
//               all the Dialog Wizards.">
public abstract class DialogWizardPage extends WizardPage implements AmitConstants, ModifyListener {

    /*
     * Fields part
     */
    //  <property name="me" qualifier="protected" type="Element" desc="corresponding element in AMIt XML definitions file"/>
    protected Element me;

    /*
     * Methods part
     */
    protected DialogWizardPage() {
        super("");
    }

    //  <method desc="creating the two-column body of the page">
    protected Control createContents(Composite parent) {
        // Equal-width columns give label and field pairs the same share of the width. Subclasses
        // add their widgets to the returned composite.
        Composite content = new Composite(parent, 0);
        GridLayout contentLayout = new GridLayout();
        contentLayout.numColumns = 2;
        contentLayout.makeColumnsEqualWidth = true;
        content.setLayout(contentLayout);
        return content;
    }

    //  <method desc="use the fact that nothing is needed to check on this page so no validations
    //               are even needed to be able to go the next page.">
    protected void setPageComplete() {
        // No validation is done, so the page counts as complete as soon as this is called.
        super.setPageComplete(true);
    }

    //  <method desc="sets the corresponding tree XML element that will be modified by this page">
    public void setElement(Element me) {
        // This must be called before the page is entered. DialogWizard.openAndWait does so before
        // opening the dialog.
        this.me = me;
    }

    //  <method desc="Performing what is needed if we can leave the page : checking or changes and write what is needed to save in the XML definition.">
    public boolean leave(int pageChange) {
        // Only a pageChange of 3 saves. Every other change leaves without writing, unlike
        // AmitWizardPage, which saves on anything but 0.
        if (pageChange == IWizardPageContainer.FINISH)
            return finish();
        return true;
    }

    //  <method desc="modify the text">
    public void modifyText(ModifyEvent event) {
        // Any edit enables leaving the page. Nothing in the text is checked.
        setPageComplete();
    }

    // <method desc="fill the description with the name of the element or of its nearest named parent">
    protected void enter(int pageChange) {
        // This is the same walk as in AmitWizardPage: it uses the nearest non-empty name attribute
        // from me upward.
        Element elem = me;
        String elementType = elem.getAttribute("name");
        while ((elem.getParentNode() instanceof Element) && (elementType.equals(""))) {
            elem = (Element) elem.getParentNode();
            elementType = elem.getAttribute("name");
        }
        setDescription(MessageFormat.format(getDescription(), new String[] { elementType }));

    }

    //  <method desc="creates a grid data that is filling horizontally.">
    protected static GridData createHorizontalFill() {
        GridData temp = GridUtil.createHorizontalFill();
        temp.widthHint = 1;
        return temp;
    }
}
