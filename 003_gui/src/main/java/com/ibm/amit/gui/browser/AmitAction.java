/*
 * Base for actions that create or edit one definition through a wizard. Each instance registers as
 * a selection listener on the browser and stays disabled until testSelection accepts the current
 * selection. When run, it takes the first selected file element, gets the subclass's wizard, sets
 * the project name, and then creates or edits the element according to type. After an edit that
 * moved the element to a new path, the old tree node and its definition are removed. Finally the
 * file the wizard returned is selected in the tree.
 */
package com.ibm.amit.gui.browser;

import com.ibm.amit.gui.AmitConstants;
import com.ibm.amit.gui.AmitDef;
import com.ibm.amit.gui.AmitWizard;
import com.ibm.jface.Action;
import com.ibm.jface.elements.ElementBrowser;
import com.ibm.jface.parts.DialogWindow;
import com.ibm.jface.parts.ISelection;
import com.ibm.jface.parts.ISelectionChangedListener;
import com.ibm.jface.parts.MessageDialog;
import com.ibm.jface.parts.SelectionChangedEvent;
import com.ibm.jface.parts.Window;
import com.ibm.jface.viewer.IStructuredSelection;

import java.io.File;
import java.util.Enumeration;

/**
 * The AmitAction class.
 *
 */
public abstract class AmitAction extends Action implements AmitConstants,
														   ISelectionChangedListener {

  protected int type;

  /**
   * Create an instance of this class.
   *
   * @param window   the window
   * @param type     type of action
   */
  public AmitAction(ElementBrowser window,int type) {
	super("");
	this.type = type;
	window.addSelectionChangedListener(this);
	// Starts disabled; only the first selection event can enable it, through selectionChanged.
	setEnabled(false);
  }

  /**
   * @see Action#actionPerformed
   */
  public void actionPerformed(Window window) {
	File file = null;

	IStructuredSelection selection = (IStructuredSelection)window.getSelection();
	// Only the first selected element is used; testSelection rejects selections of more than one
	// element.
	FileElement element = (FileElement) selection.getElements().nextElement();
	AmitWizard wizard = getWizard();
	wizard.setProjectName(element.getProject());
	// Types other than NEW and EDIT leave file null, so nothing is selected afterwards.
	switch (type) {
	  case NEW: {
		file = wizard.newElement(window);
	  }
	  break;

	  case EDIT: {
		if (wizard.getElementType().equals("template")){
		  int resp = MessageDialog.openConfirm(window.getShell(),
									"Edit Template Warning",
									"This action might change the template definition.\nIn order to fill the template, use 'fill template'  button or double click on the actual template.\n\n\nDo you wish to continue? ",
									null);
		  if (resp == DialogWindow.CANCEL){
			// Cancelling leaves the switch with file still null, so the wizard is never opened and
			// nothing is reselected.
			break;
		  }
		}
		file = wizard.editElement(window,element.getName());

		// If the wizard saved the element under a different path, the old node is removed; its
		// definition is deleted only when the old file still exists, using the labels of the
		// element, its parent and its grandparent.
		if(!wizard.getElementOldPath().equals(wizard.getElementPath())){
		  element.getParent().removeElement(element);
		  File oldFile=element.getFile();
		  if(oldFile.isFile()){
			AmitDef.deleteDef(element.getElementLabel(), element.getParent().getElementLabel(), element.getParent().getParent().getElementLabel());
		  }
		}
	  }
	  break;

	}
	// A null file means the wizard produced nothing, so there is nothing to select.
	if (file != null && file.exists()) {
	  FileElement.selectDefElement(file);
	}
  }

  /**
   * Test the given selection.
   */
  protected boolean testSelection(IStructuredSelection selection) {
	FileElement element=null;
	if (((ISelection)selection).isEmpty()) {
	  return false;
	}
	int count=0;
	// Counts the elements while keeping the last one; with a single selection that is the selected
	// element.
	for(Enumeration e = selection.getElements(); e.hasMoreElements();count++){
	  element=(FileElement)e.nextElement();
	}
	if(count>1){
	  return false;
	}
	// An edit action enables only for elements whose type equals getElement(); an action whose
	// getElement() is "event" stays disabled on any other type.
	if (type == EDIT &&  !element.getType().equals(getElement())) {
	  return false;
	}
	// For names not ending in ".xml", EDIT is always refused, and DELETE is allowed only when a
	// directory of that name exists under "workspaces".
	if (type == EDIT||type== DELETE) {
	  if (!element.getFile().getName().endsWith(".xml")){
		File projectDir = new File("workspaces",element.getFile().getName());
		if (!projectDir.exists() || type == EDIT){
		  return false;
		}
	  }
	}
	return true;
  }
  /**
   * @see ISelectionChangedListener
   */
  public void selectionChanged(SelectionChangedEvent event) {
	// Enablement is recomputed on every selection change.
	setEnabled(testSelection((IStructuredSelection)event.getSelection()));
  }

  /**
   * Retrieve the element type handled by this action.
   */
  protected abstract String getElement();

  /**
   * Retrieve the wizard for this action.
   */
  protected abstract AmitWizard getWizard();
}
