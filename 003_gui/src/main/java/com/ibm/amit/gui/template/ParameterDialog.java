/*
 * Edits one template parameter element held in me: it shows the parameter's name read-only and
 * lets the user change its mask in a Text and its type in a Combo of PARAMETER_TYPES. Mask edits
 * go to the superclass's modifyText, and type selections call setPageComplete. isPageComplete
 * requires both fields to be non-empty. finish writes the mask and type back as attributes of me.
 */
package com.ibm.amit.gui.template;

import com.ibm.amit.gui.DialogWizardPage;
import com.ibm.swt.events.ModifyEvent;
import com.ibm.swt.events.SelectionEvent;
import com.ibm.swt.events.SelectionListener;
import com.ibm.swt.widgets.Combo;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;
import com.ibm.swt.widgets.Text;

public class ParameterDialog extends DialogWizardPage implements 
	TemplateConst,SelectionListener {

	protected Label nameLabel;	
	protected Label nameValueLabel;	
	protected Label maskLabel;	
	protected Text mask;
	protected Label typeLabel;	
	protected Combo type;
	protected	String			projectName;		//helper
  
	public ParameterDialog(String projectName)
	{
		  super();
		  setTitle("Template parameter properties"); //NLS-1
		  setDescription("View or modify \"{0}\" parameters properties."); //NLS-1
		  this.projectName = projectName; //helper
	}
	
	public Control createContents(Composite parent) 
	{
	    Composite content = (Composite) super.createContents( parent );
	    
	    nameLabel = new Label(content, 64);
	    nameLabel.setText("Parameter name");	    
	    
		nameValueLabel = new Label(content, 64);
	    // The name is shown as a label only; finish never writes it, so it cannot change here.
	    nameValueLabel.setText(me.getAttribute(
			TemplateConst.PARAMETER_ATTRIBUTES[TemplateConst.NAME]));
	    
	    maskLabel = new Label(content, 64);
	    maskLabel.setText("Parameter mask");
	    
	    mask = new Text(content, 2048);
	    mask.setFocus();
	    mask.setLayoutData(createHorizontalFill());	    
	    // Mask and type start from the attributes already stored on me.
	    mask.setText(me.getAttribute(
			TemplateConst.PARAMETER_ATTRIBUTES[TemplateConst.MASK]));
		mask.addModifyListener(this);
	    
		typeLabel = new Label(content, 64);
	    typeLabel.setText("Parameter type");
	    	
	    type = new Combo(content, 8);
	    type.setItems(TemplateConst.PARAMETER_TYPES);
	    type.setLayoutData(createHorizontalFill());
	    type.setText(me.getAttribute(TemplateConst.PARAMETER_ATTRIBUTES[TemplateConst.TYPE]));
	    type.addSelectionListener(this);
	    return content;
	}
 
	
	protected boolean isPageComplete() 
	{
		boolean maskOk = false;
		boolean typeOk = false;
	
		// Both checks test only for non-empty text; the type is not matched against the combo's
		// items.
		if ((mask.getText() != null) && (mask.getText().length() > 0)) 
		{
			maskOk = true;
		}
		
		if ((type.getText() != null) && (type.getText().length() > 0)) 
		{
			typeOk = true;
		}
		
		if (maskOk && typeOk) return true;
		else return false;
	}
	
	/**
	 * Called whenever any of the text widgets have changed. Calls the super method.
	 */
	public void modifyText(ModifyEvent event) 
	{
		super.modifyText(event);		
	}
	
	/**
	 * Called whenever a widget has been double-selected.
	 */
   public void widgetDoubleSelected(SelectionEvent e) {
	
   }

   /**
    * A new type choice rechecks completeness; mask changes go through modifyText instead.
    */
   public void widgetSelected(SelectionEvent e) {
		setPageComplete();
   }   
   
    public boolean finish() 
	{
	   	// Both attributes are written as they stand, and the method returns true in every case.
	   	me.setAttribute(TemplateConst.PARAMETER_ATTRIBUTES[TemplateConst.MASK],mask.getText());	   	  
	   	me.setAttribute(TemplateConst.PARAMETER_ATTRIBUTES[TemplateConst.TYPE],type.getText());
	   	return true;
	}
}
