package com.ibm.amit.gui.template;

import com.ibm.amit.gui.AmitUtil;
import com.ibm.amit.gui.AmitWizardPage;
import com.ibm.amit.gui.FirstWizardPage;
import com.ibm.amit.gui.TabularWizardPage;
import com.ibm.jface.util.GridUtil;
import com.ibm.swt.events.SelectionEvent;
import com.ibm.swt.layout.GridLayout;
import com.ibm.swt.widgets.Combo;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;
import com.ibm.swt.widgets.Text;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Represents the first page of the template wizard.<br>
 * The page contains 3 fields: template name, template type, referred element name,<br>
 * and a description sentence.
 * <i>template name</i> - will be shared with all the other pages of the wizard.<br>
 * <i>template type</i> - should be a situation or lifespan.<br>
 * <i>element name</i> - an existing element the template will be based on.
 * <i>description sentence</i> - string to be shown in the file browser for states of this template.
 */
public class FirstPage extends FirstWizardPage implements TemplateConst 
{
	private Label templateTypeLabel;
	
	/** template type selection widget. */
	private Combo templateType;

	private Label elementLabel;
	
	/** the currently selected definition name. */
	private Combo elementName;
	
	private String elementNameStr;

	private Label descriptionLabel;
	
	/** text area for enter a description sentence associated with this template. */
	private Text descriptionText;
	
	/**
	 * Constructor
	 */
	public FirstPage(String name,Element me)
	{
		super(name,me);
		setTitle("Template properties - Step 1 of 2"); //NLS-1
		setDescription("View or modify template properties."); //NLS-1
	}
	
	/**
	 * Creates all the controls residing in the content area of this page.
	 */
	private void createMainArea(Composite parent)
	{
		Composite mainArea = (Composite) super.createContents(parent, "template");
		
		GridLayout mainLayout = (GridLayout) mainArea.getLayout();
		mainLayout.marginWidth = 0;
		mainArea.setLayoutData( AmitWizardPage.createHorizontalFill() );
		
		//template type selection
		templateTypeLabel = new Label(mainArea, 64);
		templateTypeLabel.setText("Template type (required) ");
		
		templateType = new Combo(mainArea, 8);
		templateType.setItems(TEMPLATE_TYPES);
		templateType.setLayoutData(AmitWizardPage.createHorizontalFill());
		// Preselects the type stored in the template element, if any.
		templateType.setText(me.getAttribute(TEMPLATE_ATTRIBUTES[TEMPLATE_TYPE]));
		templateType.addSelectionListener(this);
		
		//definition selection
		elementLabel = new Label(mainArea, 64);
		elementLabel.setText("Element to create template from (required)");
		
		elementName = new Combo(mainArea, 8);
		elementName.setLayoutData(AmitWizardPage.createHorizontalFill());
		
		//fill the element list for the stored template type (if any)
		if (me.getAttribute(TEMPLATE_ATTRIBUTES[TEMPLATE_TYPE]) != null) {
			templateTypeSelected(
				getTypeIndex(me.getAttribute(TEMPLATE_ATTRIBUTES[TEMPLATE_TYPE])), 
				me.getAttribute(TEMPLATE_ATTRIBUTES[REFERENCE_DEFINITION]));
		}
		elementName.addSelectionListener(this);
	}
	
	
	/**
	 * Creates this page's content area, but calls a different controls constructor
	 * for template name.
	 * 
	 * @param parent The parent composite.
	 */
	protected final Control createContents(Composite parent)
	{
		Composite content = new Composite(parent, 0);
		
		GridLayout contentLayout = new GridLayout();
	    contentLayout.numColumns = 1;
	    contentLayout.makeColumnsEqualWidth = true;
	    content.setLayout(contentLayout);
	    
	    content.setLayoutData( AmitWizardPage.createHorizontalFill() );
	    
		createMainArea(content);
		createDescriptionArea(content);
		// Called only after every widget exists, because isPageComplete reads all of them.
		setPageComplete();
	    return content;
	}
	
	/**
	 * Creates the area in the page where a description sentence of the template should be written
	 */
	private void createDescriptionArea(Composite parent)
	{
	    Composite descriptionArea = new Composite(parent, 2048);
	    GridLayout descriptionLayout = new GridLayout();
	    descriptionLayout.numColumns = 1;
	    
	    descriptionArea.setLayout(descriptionLayout);
	    
	    descriptionArea.setLayoutData(AmitWizardPage.createHorizontalFill());
	    descriptionArea.setLayoutData(GridUtil.createFill());
	    
	    descriptionLabel = new Label(descriptionArea, 64);
	    descriptionLabel.setText("Template description sentence (required)");
	    
	    AmitUtil.createEmptyFill(descriptionArea);
	    			
	    descriptionText = new Text(descriptionArea, 2048);
	    descriptionText.setLayoutData(GridUtil.createFill());
	    descriptionText.setText(me.getAttribute(TEMPLATE_ATTRIBUTES[DESCRIPTION_SENTENCE]));
	    descriptionText.addModifyListener(this);
	}
	
	
	
	/**
	 * Called whenever a widget has been double-selected.
	 */
	public void widgetDoubleSelected(SelectionEvent e)
	{
	}
	
	/**
	 * Called whenever a widget has been selected.
	 * Updates the element list when the template type changes, and rebuilds
	 * the parameters when the referred element changes.
	 */
	public void widgetSelected(SelectionEvent e)
	{
	    //if the widget is the templateType Combo-box, update the List
	    if (e.widget == templateType)
	    {
	        // Passes the current element name so it can be reselected if the new list still
	        // contains it.
	        templateTypeSelected(templateType.getSelectionIndex(), elementName.getText());
	    }
	    if (e.widget == elementName)
	    {
	        // Choosing a referred element discards and rebuilds all parameter elements and the
	        // parameter table.
	        elementNameSelected(templateType.getSelectionIndex(), elementName.getText());
	    }
	    setPageComplete();
	}
	
	/**
	 * update the element name combo-box elements 
	 * when user changes the selection in templateType Combo-box
	 */
	private void templateTypeSelected(int selectedTypeIndex, String elementNameStr)
	{
	    // Starts from the current items, so an index other than 0 or 1 leaves the list unchanged.
	    String[] items = elementName.getItems();
	    
	    switch (selectedTypeIndex)
	    {
	        case SITUATION_TYPE: //situation selected
	        	items = AmitUtil.getTemplateSituations(projectName);
	            break;
	        case LIFESPAN_TYPE: //lifespan selected
				items = AmitUtil.getTemplateLifespans(projectName);
	            break;
	    } 
	    
	    elementName.setItems(items);
	    //put back element name if possible 
	    for (int i=0; i<items.length; i++)
	    {
	        // elementNameStr must not be null.
	        if (elementNameStr.equals(items[i]))
	        {
	            elementName.setText(items[i]);
	            break;
	        }    	
	    }    
	}

	/**
	 * rebuild the parameter elements and the parameter table
	 * when user changes the selection in elementName Combo-box
	 */
	private void elementNameSelected(int selectedTypeIndex,String elementNameStr)
	{

		//init table (section 2)
		removeParamElements();
		// Page 1 of the wizard is the parameter table page. Its rows are cleared before the
		// parameters are rebuilt.
		TabularWizardPage paramPage = (TabularWizardPage)((TemplateWizard)getWizard()).getPageAt(1);
		paramPage.table.removeAll();
		
		// Any index other than 0 is treated as lifespan.
		final String s = (SITUATION_TYPE == selectedTypeIndex) ? "templateSituation" : "templateLifespan";
		// If reading the template parameters throws, no parameter elements are added and the table
		// stays empty.
		try {
			ArrayList paramList = AmitUtil.getTemplateParameters(s, elementNameStr, projectName);
			buildParamElements(paramList);
		}
		catch(Exception e) {}
		
		ParameterPage paramPage2 = (ParameterPage)getWizard().getNextPage(this);
		paramPage2.fillTable(); //display new values
	}

	/**
	 * build param elements according to passed list of param names
	 */
	private void buildParamElements(ArrayList paramList)
	{
		Document doc = me.getOwnerDocument(); //my Document
		for (int i=0; i<paramList.size(); i++) {
			Element e = doc.createElement("parameter");
			// Name and mask both start as the parameter name, and the type defaults to "string".
			// The user changes mask and type later in ParameterDialog.
			e.setAttribute(
				PARAMETER_ATTRIBUTES[NAME], (String)paramList.get(i));
			e.setAttribute(			
				PARAMETER_ATTRIBUTES[MASK],(String)paramList.get(i));
			e.setAttribute(
				PARAMETER_ATTRIBUTES[TYPE],"string"); //set default type
			me.appendChild(e);
		}
	}
	
	/**
	 * remove param elements from doc
	 */
	private void removeParamElements()
	{
		// Old parameter elements are removed first so a new selection does not add to the previous
		// set.
		Element[] elementList = AmitUtil.getChildElements(me,"parameter");
		for (int i=0; i<elementList.length; i++) {
			me.removeChild(elementList[i]);
		}
	}

	/**
	 * Returns the name of currently selected template.
	 */
	public String getTemplateName()
	{
		return name.getText();
	}
	
	/**
	 * Returns the name of currently selected template's type.
	 */
	public String getTemplateType()
	{
		return templateType.getText();
	}
	
	
	/**
	 * Returns the name of the currently selected referred element.
	 */
	public String getRefDefName()
	{
		return elementName.getText();
	}
	
	/**
	 * Retuns the status of the wizard's page. 
	 * The page is considered to be complete if template type, referred definition name
	 * and description sentence were filled and the super page is complete.
	 * @return true, if all fields were filled; false otherwise.
	 */
	protected boolean isPageComplete()
	{
		boolean templateTypeOk = false;
		boolean elementNameOk = false;
		boolean descriptionTextOk = false;
	
		if ((templateType.getText() != null) && (templateType.getText().length() > 0)) 
		{
			templateTypeOk = true;
		}
		
		if ((elementName.getText() != null) && (elementName.getText().length() > 0)) 
		{
			elementNameOk = true;
		}
		
		if ((descriptionText.getText() != null) && (descriptionText.getText().length() > 0)) 
		{
			descriptionTextOk = true;
		}
		
		// The page also depends on the super page's own check of the template name.
		if (templateTypeOk && elementNameOk && descriptionTextOk && super.isPageComplete() == true) return true;
		else return false;
	}
	//End of isPageComplete
	
	/**
	 * Returns an integer represents the combo box input selection.
	 */
	private int getTypeIndex(String typeName)
	{
	    // Returns -1 for any name other than "situation" or "lifespan".
	    int typeIndex = -1;
	    
	    if (typeName.equals("situation"))
	    {
	        typeIndex = SITUATION_TYPE;
	    }
	    
	    if (typeName.equals("lifespan"))
	    {
	        typeIndex = LIFESPAN_TYPE;
	    }
	    return typeIndex;
	}
	
	/**
	 * Returns the description sentence of this template.
	 */
	String getDescriptionSentence()
	{
		return descriptionText.getText();
	}
	
	/**
	 * Update document
	 */
	public boolean finish()
	{
        // Writes type, referred element and description back to the template element before the
        // super page finishes.
        me.setAttribute(TEMPLATE_ATTRIBUTES[TEMPLATE_TYPE], templateType.getText());
        me.setAttribute(TEMPLATE_ATTRIBUTES[REFERENCE_DEFINITION], elementName.getText());
        me.setAttribute(TEMPLATE_ATTRIBUTES[DESCRIPTION_SENTENCE], descriptionText.getText());
		return super.finish();
	}
}
