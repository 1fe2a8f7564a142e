package com.ibm.amit.gui;

import com.ibm.jface.wizards.WizardPage;
import com.ibm.swt.events.ModifyEvent;
import com.ibm.swt.events.ModifyListener;
import com.ibm.swt.events.SelectionEvent;
import com.ibm.swt.events.SelectionListener;
import com.ibm.swt.events.TypedEvent;
import com.ibm.swt.layout.GridLayout;
import com.ibm.swt.widgets.Button;
import com.ibm.swt.widgets.Combo;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;
import com.ibm.swt.widgets.Text;
import com.ibm.swt.widgets.TextEditor;

import org.w3c.dom.Element;

/**
 * This class is an abstract Wizard Page. It contains fields or methods that are used in almost all the AMIt
 * definitions Wizards. It will be extended in each of them.
 *        
 */
// all Amit definitions GUI are using these checks.

public abstract class FirstWizardPage extends AmitWizardPage implements AmitConstants, ModifyListener, SelectionListener {

    /*
     * Fields part
     */
    // 	<property name="projectLabel" qualifier="protected" type="Label" desc="Label for the project currently opened"/>
    protected Label projectLabel;

    // <property name="project" qualifier="protected" type="Combo" desc="project currently opened"/>
    protected Combo project;

    //  <property name="asTemplateLabel" qualifier="protected" type="Label" desc="Label for the template checkbox"/>
    protected Label asTemplateLabel;

    // <property name="asTemplate" qualifier="protected" type="Button" desc="checkbox to mark this defintion as a template"/>
    protected Button asTemplate;

    //  <property name="asTemplateIndicator" qualifier="protected" type="boolean" desc="whether this defintion is marked as a template"/>
    protected boolean asTemplateIndicator;

    //  <property name="nameLabel" qualifier="protected" type="Label" desc="Label for the definition name"/>
    protected Label nameLabel;

    // <property name="name" qualifier="protected" type="Text" desc="Name of the definition"/>
    protected Text name;


    /*
     * Methods part
     */
    //  <method desc="Constructor with its parameters.">
    public FirstWizardPage(String name, Element me) {
        // The indicator starts false even when me carries asTemplate="true". Only
        // asTemplateModified changes it afterwards.
        super(name, me);
        setTemplateIndicator(false);
    }

    // <method desc="create the page body">
    protected Control createContents(Composite parent, String definitionType) {
        Composite content = new Composite(parent, 0);
        GridLayout contentLayout = new GridLayout();
        // Two columns hold label and field pairs.
        contentLayout.numColumns = 2;
        contentLayout.makeColumnsEqualWidth = true;
        content.setLayout(contentLayout);
        // as Template part
        if ((!definitionType.equals("event")) &&
        (!definitionType.equals("database")) &&
        (!definitionType.equals("key")) &&
        (!definitionType.equals("template"))) {
            // The template checkbox is not offered for event, database, key and template. For
            // those, asTemplate stays null and widgetSelected never matches it.
            asTemplateLabel = new Label(content, 64);
            asTemplateLabel.setText("Create as template :");
            asTemplate = new Button(content, 32);
            asTemplate.setSelection(false);
            // The checkbox reflects the stored attribute. An absent attribute reads as an empty
            // string, which gives false, and only "true" in any letter case gives true.
            asTemplate.setSelection((new Boolean(me.getAttribute("asTemplate"))).booleanValue());
            asTemplate.addSelectionListener(this);
        }

        // project part
        projectLabel = new Label(content, 64);
        projectLabel.setText("Workspace (required)");
        project = new Combo(content, 8);
        // The combo lists only the current project, taken from the projectName copied in
        // aboutToOpen.
        String projectArray[] = { projectName };
        project.setItems(projectArray);
        project.setLayoutData(createHorizontalFill());
        project.setText(projectName);
        project.setToolTipText(project.getText());

        // name part
        nameLabel = new Label(content, 64);
        // The first letter of the type is capitalized, so "event" gives "Event name (required)".
        // An empty definitionType would throw in substring.
        nameLabel.setText(definitionType.substring(0, 1).toUpperCase() + definitionType.substring(1) + " name (required)");
        name = new Text(content, 2048);
        name.setLayoutData(createHorizontalFill());
        name.setFocus();
        name.setText(me.getAttribute("name"));
        name.addModifyListener(this);
        name.setToolTipText(name.getText());
        // The name can be typed only when me has none yet. An existing definition keeps its name,
        // which is also its file name.
        name.setEditable(name.getText().length() == 0);
        return content;
    }

    //  <method desc="modify text in page">
    public void modifyText(ModifyEvent event) {
        // Only edits to the name field are validated. Every modification refreshes page
        // completion.
        if (event.widget == name)
            nameModified();
        setPageComplete();

    }

    //  <method desc="handle a selection of the template checkbox">
    public void widgetSelected(SelectionEvent event) {
        if (event.widget == (asTemplate))
            asTemplateModified();
    }

    public void widgetDoubleSelected(SelectionEvent event) {
    }

    // validate the GUI

    //  <method desc="checks the semantic and syntax when modifying definition name">
    protected void nameModified() {
        if (name.getText() != null) {
            // The existence check comes before the syntax check, so only the first failing message
            // is shown.
            if (!isNameSemanticOk())
                displayErrorMessage("Error - Element already exists");
            else if (!isNameSyntaxOk())
                displayErrorMessage("Illegal name");
            else
                clearErrorMessage();
        }
    }

    //  <method desc="Action to perform when modifying the as Template checkbox">
    protected void asTemplateModified() {
        // Toggling moves the wizard's element path, and therefore where finish saves the file. The
        // page's own elementPath copy is not updated, so isNameSemanticOk keeps checking the path
        // copied when the page opened.
        AmitWizard w = (AmitWizard) getWizard();
        if (asTemplate.getSelection()) {
            // path set to the path of the template
            String templatePath = (w.getElementType().equals("situation")) ? "templateSituation" : "templateLifespan";
            w.setElementPath("templateDefinitions/" + templatePath);
            me.setAttribute("asTemplate", "true");
            setTemplateIndicator(true);
        } else {
            System.out.println(w.getElementType());
            System.out.println(w.getElementPath());
            // Unchecking restores the default path for the element type.
            w.setElementPath(AmitUtil.getElementPath(w.getElementType()));
            System.out.println(w.getElementType());
            System.out.println(w.getElementPath());
            me.removeAttribute("asTemplate");
            setTemplateIndicator(false);

        }
    }

    // 	<method desc="check if the API name is not already existing">
    protected boolean isNameSemanticOk() {
        // A name is accepted only if no element with it exists under the page's project and path.
        return !AmitUtil.hasElement(projectName, elementPath, name.getText());
    }

    //	<method desc="check if the API name is legal">
    protected boolean isNameSyntaxOk() {
        return AmitUtil.isAttributeCharactersLegal(name.getText());
    }

    //  <method desc="Check if the page is complete">
    protected boolean isPageComplete() {
        // The name must be non-empty, must not already exist and must contain only legal
        // characters.
        boolean nameOk =
            (name.getText() != null)
                && (name.getText().length() > 0)
                && isNameSemanticOk()
                && isNameSyntaxOk();
        return nameOk;
    }

    // <method desc="perform the provided actions when clicking on the finish button in the page">
    public boolean finish() {
        // name attribute
        me.setAttribute("name", name.getText());
        // Only the name attribute is written here, and this step always succeeds.
        return true;
    }

    // <method desc="setTemplateIndicator property">
	public void setTemplateIndicator(boolean templateIndicator) {
		asTemplateIndicator = templateIndicator;
	}
    // <method desc="getTemplateIndicator property">
	public boolean getTemplateIndicator() {
		return asTemplateIndicator;
	}
}
