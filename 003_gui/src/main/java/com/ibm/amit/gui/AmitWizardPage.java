package com.ibm.amit.gui;

import com.ibm.jface.parts.ImageDescriptor;
import com.ibm.jface.util.GridUtil;
import com.ibm.jface.wizards.IWizardPageContainer;
import com.ibm.jface.wizards.WizardPage;
import com.ibm.swt.layout.GridData;

import java.text.MessageFormat;

import org.w3c.dom.Element;

//  <class desc="This class is an abstract Wizard Page. It contains fields or methods that are used in
//               almost all the AMIt definitions  Wizards. It will be extended in each of them.">
public abstract class AmitWizardPage extends WizardPage implements AmitConstants {

    //  <property name="me" qualifier="protected" type="Element" desc="corresponding element in AMIt XML definitions file"/>
    protected Element me;

    //  <property name="projectName" qualifier="protected" type="String" desc="project currently opened"/>
    protected String projectName;

    //  <property name="elementPath" qualifier="protected" type="String" desc="path of the element inside the project"/>
    protected String elementPath;

    //  <property name="elementType" qualifier="protected" type="String" desc="type of the corresponding element"/>
    protected String elementType;

    /**
     * me is the element this page reads and writes. The wizard shares it with its other pages.
     */
    protected AmitWizardPage(String name, Element me) {
        super(name);
        this.me = me;
        setImage(new ImageDescriptor("icons/AmitLogo.bmp"));
    }

    //	<method desc="Marks the page as complete.">
    protected void setPageComplete() {
        super.setPageComplete(true);
    }

    //  <method desc="Performing what is needed if we can leave the page : checking or changes and write what is needed to save in the XML definition.">
    protected boolean leave(int pageChange) {
        // A pageChange of 0 leaves without saving. Any other value saves through finish, and a
        // false result keeps the user on the page.
        if (pageChange == IWizardPageContainer.CANCEL)
            return true;
        else
            return finish();
    }

    // <method desc="Performing what is needed when entering the page.">
    protected void enter(int pageChange) {
        // This walks up from me to the nearest ancestor with a non-empty name attribute and puts
        // that name into the {0} placeholder of the description. Once the placeholder has been
        // replaced, later calls have nothing left to substitute.
        Element elem = me;
        String elementType = elem.getAttribute("name");
        while (((elem.getParentNode() instanceof Element)) && (elementType.equals(""))) {
            elem = (Element) elem.getParentNode();
            elementType = elem.getAttribute("name");
        }
        setDescription(MessageFormat.format(getDescription(), new String[] { elementType }));

    }

    //	<method
    //		desc="Method called when the page is currently created but not opened, giving the information of which object
    // the definition is associated whith and the definition type.">
    protected void aboutToOpen() {
        // The wizard must be an AmitWizard. The values are copied when the page opens, so a later
        // setElementPath on the wizard does not change this page's elementPath.
        AmitWizard parent = (AmitWizard) getWizard();
        projectName = parent.getProjectName();
        elementPath = parent.getElementPath();
        elementType = parent.getElementType();
    }

    // <method desc="creates a grid data that is filling horizontally.">
    protected static GridData createHorizontalFill() {
        GridData temp = GridUtil.createHorizontalFill();
        // A width hint of 1 keeps the field's preferred width small, so a long text cannot widen
        // the dialog. The field still stretches to fill its column.
        temp.widthHint = 1;
        return temp;
    }
}
