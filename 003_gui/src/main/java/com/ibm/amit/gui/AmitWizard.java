package com.ibm.amit.gui;

import com.ibm.jface.parts.DialogWindow;
import com.ibm.jface.parts.Window;
import com.ibm.jface.wizards.Wizard;
import com.ibm.jface.wizards.WizardDialog;
import com.ibm.swt.widgets.Shell;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is the AMIT definitions wizard. it is used to perform the common stuff of all the definitions wizards.
 * The specific tasks are done in inheriting classes that should implement the abstract methods of this class.
 */
public abstract class AmitWizard extends Wizard implements AmitConstants {

    /**
     * Type of the wizard definition:
     * <list>
     * <li>0 : new wizard</li>
     * <li>1 : edit wizard</li>
     * <list>
     */
    protected int type;

    /**
     * The parsed XML document the wizard is working on.
     */
    protected Document doc;

    /**
     * the name of the project currently opened.
     */
    protected String projectName;

    /**
     * the path of the XML element the wizard is working on. this path is relative to the project folder.
     */
    protected String elementPath;

    /**
     * the path the element the wizard is working on had. this is relevant to indicate "delete" aspect as it may have
     * changed its location within the project path.
     */
    protected String oldPath;

    /**
     * the type of the AMIT definition being handled by the wizard.
     */
    protected String elementType;

    /**
     * the XML file containing AMIT definitions of elementType.
     */
    protected File xmlFile;

    /**
     * old XML File in case of "delete" aspect.
     */
    protected File oldFile;

    /**
     * The parsed element the wizard is working on.
     */
    protected Element parsedElement;

    /**
     * Shell holding the wizard.
     */
    protected Shell wizardshell;

    /**
     * constructor.
     */
    public AmitWizard() {
        setHelpAvailable(true);
    }

    // <method desc="Sets the DialogWizard as modal and opens it.">
    protected void openWizardDialog(Shell shell) {
        // The wizard is held by the dialog, and openAndWait blocks until the dialog closes.
        // wizardshell is assigned only after that, so it holds the shell of an earlier opening
        // while this dialog is showing.
        WizardDialog dialog = new WizardDialog(this);
        // The page area never shrinks below 500 by 350.
        dialog.setMinimumPageSize(500, 350);
        dialog.openAndWait(shell);
        wizardshell = shell;
    }

    // <method desc="Method called when closing, applying results if if needed: writing changed to the XML model.">
    public boolean finish() {
        // Any exception from the branches below is caught and makes finish return false, so the
        // dialog is told the changes were not applied.
        try {
            // Doing this if we created a new API
            if (type == NEW) {
                // The new element becomes a child of the document root only now. Until finish, the
                // pages fill it while it is detached.
                doc.getDocumentElement().appendChild(parsedElement);
                // The file name comes from the name attribute the pages have set. For example,
                // project "p1", path "events" and name "e1" give workspaces/p1/events/e1.xml.
                xmlFile =
                    new File(
                        "workspaces/"
                            + projectName
                            + "/"
                            + elementPath
                            + "/"
                            + parsedElement.getAttribute("name")
                            + ".xml");
                AmitUtil.saveDocument(doc, xmlFile);
                // update the situation sub elements of the project
                AmitUtil.updateSitSubElements(projectName, doc);
            }
            // Doing this if we are editing de API
            else if (type == EDIT) {
                // Le path n'a pas toujours ete modifie (old path = elementPath si le path n'a pas ete modifie)
                if (oldPath == null ? elementPath != null : !oldPath.equals(elementPath)) {
                    // This runs when a page has set a different elementPath through setElementPath. The
                    // file is then rebuilt from the new path and the name, as for a new
                    // definition. Otherwise xmlFile stays the file opened in editElement.
                    xmlFile =
                        new File(
                            "workspaces/"
                                + projectName
                                + "/"
                                + elementPath
                                + "/"
                                + parsedElement.getAttribute("name")
                                + ".xml");
                }
                // The document is saved and the sub-elements are updated before the backup is
                // deleted. If either step throws, the .old file remains and cancel can still
                // rename it back.
                AmitUtil.saveDocument(doc, xmlFile);
                // update the situation sub elements of the project
                AmitUtil.updateSitSubElements(projectName, doc);
                oldFile.delete();
            }
            // This runs for both types once the file is saved. It registers the definition under
            // its name, path and project.
            AmitDef.setDef(doc, parsedElement.getAttribute("name"), elementPath, projectName);
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            System.err.println("Error reading definition file: " + e.getMessage());
            return false;
        }
    }

    // <method desc="Method called when leaving the wizard when leaving modifications.">
    public boolean cancel() {
        // Only edit mode has something to undo: editElement renamed the original to the .old
        // backup. A new definition writes nothing before finish. Cancel always succeeds.
        switch (type) {
            case EDIT : // cas delete - on rename pour restaurer l'ancien fichier
                oldFile.renameTo(xmlFile);
                break;
        }
        return true;
    }

    // <method desc="Pops up an empty wizard to create a new AMIT definition.">
    public File newElement(Window window) {
        return newElement(window.getShell());
    }

    // <method desc="Pops up an empty wizard to create a new AMIT definition">
    public File newElement(Shell shell) {
        // The document is parsed from amitgui.xml in the working directory. It serves as the
        // container that finish appends the new element to.
        type = NEW;
        doc = AmitUtil.parseFile(new File("amitgui.xml"));
        parsedElement = doc.createElement(elementType);
        // The pages are built only after type, doc and parsedElement are set, so subclasses can
        // rely on them.
        buildNewWizard();
        openWizardDialog(shell);
        // xmlFile is assigned only in finish. After a cancel, the method returns whatever value
        // the field already held.
        return xmlFile;
    }

    // <method desc="Pops up an empty wizard to modify an existing AMIT definition.">
    public File editElement(Window window, String elementName) {
        return editElement(window.getShell(), elementName);
    }

    /**
     * Pops up a wizard to modify an existing AMIT definition, settings it with the content of an XML file.
     *
     * @param shell     shell holding the wizard.
     * @param elementName   the name of the XML file to modify.
     */
    public File editElement(Shell shell, String elementName) {
        // elementName is the full file name, extension included. The backup adds ".old" to it, so
        // "e1.xml" is kept as "e1.xml.old".
        xmlFile =
            new File(
                "workspaces/" + projectName + "/" + elementPath + "/" + elementName);
        oldFile =
            new File(
                "workspaces/"
                    + projectName
                    + "/"
                    + elementPath
                    + "/"
                    + elementName
                    + ".old");
        // The path at opening is recorded so finish can tell whether a page moved the element.
        oldPath = elementPath;
        type = EDIT;
        // The file is parsed before it is renamed. Only the first child of the root with the tag
        // elementType is edited.
        doc = AmitUtil.parseFile(xmlFile);
        parsedElement =
            AmitUtil.getChildElements(
                doc.getDocumentElement(),
                elementType)[0];
        // The original is moved aside while the wizard is open. Cancel renames it back and finish
        // deletes it after saving. The result of renameTo is not checked.
        xmlFile.renameTo(oldFile);
        buildEditWizard();
        openWizardDialog(shell);
        return xmlFile;
    }
    
    // <method desc="Sets the name of project currently opened">
    /**
     * Sets the name of project currently opened.
     *
     * @param project the name of the project currently opened.
     */
    public void setProjectName(String project) {
        projectName = project;
    }
    
    /**
     * Gets the name of project currently opened.
     *
     * @return the name of project currently opened.
     */
    public String getProjectName() {
        return projectName;
    }

    /**
     * Gets the type of the AMIT definition being handled by the wizard.
     *
     * @return the type of the AMIT definition being handled by the wizard.
     */
    public String getElementType() {
        return elementType;
    }
    
    /**
     * Gets the path of the XML element the wizard is working on.
     *
     * @return the path of the XML element the wizard is working on.
     */
    public String getElementPath() {
        return elementPath;
    }
    
    /**
     * Gets the old path of the XML element the wizard is working on.
     * <p>
     * This is used in case of "delete" action of the wizard to know what is the old path of the element the wizard
     * applies to.
     * </p>
     *
     * @return the old path of the XML element the wizard is working on.
     */
    public String getElementOldPath() {
        return oldPath;
    }
    
    /**
     * Sets the path of the XML element the wizard is working on.
     *
     * @param path sets the path of the XML element the wizard is working on.
     */
    public void setElementPath(String path) {
        elementPath = path;
    }

    /**
     * This is called by newElement after the blank element is created and before the dialog opens.
     * Subclasses add their pages here.
     */
    abstract protected void buildNewWizard();

    /**
     * This is called by editElement after the file is parsed and renamed, and before the dialog
     * opens.
     */
    abstract protected void buildEditWizard();
}
