/*
 * Deletes the selected definition file or workspace directory from the browser tree, the
 * definition model and the disk. actionPerformed first calls canDelete, which reads the same first
 * selected element and refuses elements under templateLifespan or templateSituation. For any other
 * element it asks the user to confirm. After confirmation, the element is removed from its parent
 * node. For a file, AmitDef is told the element, parent and grandparent labels and the file is
 * deleted. For a directory, AmitDef is told the element label and the whole directory is removed.
 */
package com.ibm.amit.gui.browser;

import com.ibm.amit.gui.AmitDef;
import com.ibm.amit.gui.AmitUtil;
import com.ibm.amit.gui.AmitWizard;
import com.ibm.jface.elements.ElementBrowser;
import com.ibm.jface.parts.DialogWindow;
import com.ibm.jface.parts.ImageDescriptor;
import com.ibm.jface.parts.MessageDialog;
import com.ibm.jface.parts.Window;
import com.ibm.jface.viewer.IStructuredSelection;

import java.io.File;

/**
 * Action for deleting a definition file.
 */

public class DeleteAction extends AmitAction
{
    //constructs the action
  public DeleteAction(ElementBrowser elementBrowser)
    {
        super(elementBrowser,DELETE);
        setLabel("Delete");
        setToolTipText("Delete existing definition");
        setImage(new ImageDescriptor("icons/delete.gif"));
    }

    //performs the action - deleting file, updating the browser tree and notifying model
    public void actionPerformed(Window sheet)
    {
        if(canDelete(sheet)){
            IStructuredSelection selection = (IStructuredSelection) sheet.getSelection();
            // Only the first selected element is handled, and it must be a FileElement.
            FileElement  element = (FileElement) selection.getElements().nextElement();
            // The tree node is removed before the disk checks. A path that is neither a file nor a
            // directory is therefore only removed from the tree.
            element.getParent().removeElement(element);
            File file = element.getFile();
            if(file.isFile()){
                AmitDef.deleteDef(element.getElementLabel(), element.getParent().getElementLabel(),element.getParent().getParent().getElementLabel());
                file.delete();
            }
            if(file.isDirectory()){
                AmitDef.deleteProjectDef(element.getElementLabel());
                AmitUtil.deleteDirectory(file);
            }
        }
    }

    //confirms whether element can be deleted; template elements cannot
    protected boolean canDelete(Window sheet) {
        int  answer  = 0;
        IStructuredSelection selection = (IStructuredSelection) sheet.getSelection();
        FileElement  element = (FileElement) selection.getElements().nextElement();
        String  parentPath= element.getParent().getName();
        // Compares the parent's name, not its label, so only children of the two template nodes
        // are protected.
        if(  parentPath.equals("templateLifespan")  || parentPath.equals("templateSituation")  )
        {

              MessageDialog.openError(sheet, "Delete Error", "Cannot delete \"{0}\" ?", new Object[] {element.getElementLabel() });
              return false;
        }
        // Only an answer equal to DialogWindow.OK allows deletion. Any other answer returns false.
        // The title says workspace when the element is not a plain file.
        answer = MessageDialog.openConfirm(sheet,
            element.getFile().isFile()?"Confirm definition delete":"Confirm workspace delete",
                "Are you sure you want to delete \"{0}\" ?",new Object[] {element.getElementLabel() });
        if(DialogWindow.OK == answer)
        {
            return true;
        }
        else
        {
            return false;
        }

    }

    /**
     * This action replaces actionPerformed itself, and both of these return null.
     */
    protected String getElement() {
        return null;
    }
    protected AmitWizard getWizard()
    {
        return null;
    }

}
