package com.ibm.amit.gui.situation;

import com.ibm.amit.gui.AmitUtil;
import com.ibm.amit.gui.DialogWizardPage;
import com.ibm.jface.parts.MessageDialog;
import com.ibm.swt.events.ModifyEvent;
import com.ibm.swt.widgets.Combo;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;

import java.util.HashSet;

import org.w3c.dom.Element;

/**
 * Dialog used to view or modify the properties of a situation key.
 */
public final class KeyDialog extends DialogWizardPage implements KeyConst
{
protected Label nameLabel;
protected Combo name;
protected String projectName;

protected KeyDialog(String projectName)
{
    setTitle("Situation key properties");
    setDescription("View or modify \"{0}\" situation key properties.");
    this.projectName = projectName;
}

public Control createContents(Composite parent)
{
    Composite content = (Composite) super.createContents(parent);

    // name
    nameLabel = new Label(content, 64);
    nameLabel.setText("Name (required)");
    name = new Combo(content, 4);
    name.setLayoutData(DialogWizardPage.createHorizontalFill());
    name.setFocus();
    name.setItems(AmitUtil.getKeys(projectName));
    // Shows the key name already stored on the element, so reopening the dialog starts from the
    // saved value.
    name.setText(me.getAttribute(ATTRIBUTES[NAME]));
    name.addModifyListener(this);
    return content;
} 
//createContents	

public void modifyText(ModifyEvent event)
{
    if (event.widget == name)
    {
        nameModified();
    }
    super.modifyText(event);
} 
//modifyText	

protected void nameModified()
{
    if(isNameOk()==true)
    {
    clearErrorMessage();
    }
    else
    {
    displayErrorMessage("Key already exists.");
    }
} 

/**
   * This sets the logic to determine whether the key name inside a situation OperatorElement is OK 
   * @return true or false
   */
protected boolean isNameOk()
{ 
  // A key name must be unique among the keyBy siblings under the same parent. The element being
  // edited is skipped by identity, so saving an unchanged name does not count as a duplicate.
  Element [] list = AmitUtil.getChildElements((Element) me.getParentNode(), "keyBy"); 
  for (int i = 0; i < list.length; i++)
  { 
    if (list[i] != me && 
      list[i].getAttribute (ATTRIBUTES[NAME]).equals(name.getText()))
    {             
      return false; 
    }
  }
  return true;
}

protected boolean isPageComplete()
{
    // An empty name passes isNameOk and clears the error message, but it still keeps the page
    // incomplete here.
    boolean nameOk = name.getText() != null 
        && name.getText().length() > 0 
        && isNameOk();

    if (nameOk && super.isPageComplete())
    {
        return true;
    }
    else
    {
        return false;
    }
} 
//isPageComplete

public boolean finish()
{
    // The checks below only show warnings. The name is written whatever they find, and finish
    // always returns true.
    isKeyWellDefined();
    me.setAttribute(ATTRIBUTES[NAME], name.getText());
    return true;
} 
//finish

    /**
     * Warns the user if the typed key has not been defined in the project.
     * If the key is defined, checks whether it covers the operands of
     * the situation and warns the user if it does not.
     */
private void isKeyWellDefined()
{
    boolean keyWasDefined=false;
    String keyList[] = AmitUtil.getKeys(projectName);
    for (int i = 0; i < keyList.length; i++)
    {
        if (keyList[i].equals(name.getText()))
        {
           keyWasDefined=true;
           break;
        }
    }
    // if not a valid key, do not look at validate operands 
    if (!keyWasDefined)
    {
       MessageDialog.openWarning(getShell(),
       "Key not defined warning",
       "Key \"{0}\" has not been defined !\nWhen defined , it should contain all the situation operands", 
       new Object[] {  name.getText() });
       return;
    }
     
    // if a valid key, check to see if operands in situation pass key 
    boolean keyContainsOperands=false;
    // The typed key must be one of the keys that match the events used by this situation's
    // operands.
    String localKeyList[] = getKeyItems();
    for (int i = 0; i < localKeyList.length; i++)
    {
        if (localKeyList[i].equals(name.getText()))
        {
            keyContainsOperands=true;
            break;
        }
    }
    if (!keyContainsOperands )
    {
     MessageDialog.openWarning(getShell(),
       "Key warning",
       "Key \"{0}\" does not contains all the operands of the situation !", 
       new Object[] {  name.getText() });
    } 
}

/**
     * Returns the key names that match the set of distinct event names
     * used by the operands of the situation.
     * @return String[]
     */
protected String[] getKeyItems()
{
    Element operatorElement = (Element)me.getParentNode();
    Element [] operatorChildElements = AmitUtil.getChildElements(operatorElement);
    // A set, so operands that use the same event add it once. keyBy siblings are skipped, so only
    // operand elements contribute event names.
    HashSet eventSet = new HashSet();
    for (int i = 0; i < operatorChildElements.length; i++)
    {
        if(!operatorChildElements[i].getTagName().equals("keyBy")){
            eventSet.add(operatorChildElements[i].getAttribute("event"));
        }
    }
    String keyItems[] =  AmitUtil.getKeyItems(eventSet, projectName);
    return keyItems;
}

}
