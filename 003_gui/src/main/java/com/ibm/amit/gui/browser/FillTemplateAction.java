/*
 * Opens a template's fill-in dialog; it listens to the browser's selection and enables itself only
 * when exactly one template definition is selected.
 */
package com.ibm.amit.gui.browser;

import com.ibm.amit.gui.AmitConstants;
import com.ibm.amit.gui.AmitDef;
import com.ibm.amit.gui.template.FillTemplateDialog;
import com.ibm.jface.Action;
import com.ibm.jface.elements.ElementBrowser;
import com.ibm.jface.parts.ISelectionChangedListener;
import com.ibm.jface.parts.SelectionChangedEvent;
import com.ibm.jface.parts.Window;
import com.ibm.jface.viewer.IStructuredSelection;

import java.util.Enumeration;

public class FillTemplateAction
  extends Action
  implements AmitConstants, ISelectionChangedListener {

  /**
 * Constructor for FillTemplateAction.
 * @param window
 */
  public FillTemplateAction(ElementBrowser window) {
    super("");
    setLabel("&Fill Template");
    setToolTipText("Fill template parameters");

    // Registering here keeps the enabled state in step with every selection change.
    window.addSelectionChangedListener(this);
  }
  /**
   * @see com.ibm.jface.Action#actionPerformed(Window)
   */
  public void actionPerformed(Window window) {
    IStructuredSelection selection =
      (IStructuredSelection) window.getSelection();
    FileElement element =
      (FileElement) selection.getElements().nextElement();
    // The dialog is looked up in the project's templateDialogs by the file name less its last four
    // characters, so "T.xml" maps to "T", and is then opened modally.
    FillTemplateDialog fillTemplateDialog = 
    (FillTemplateDialog) 
      AmitDef.getProject(element.getProject()).
      templateDialogs.
	get(
          element.getName().substring(
            0,
            element.getName().length() - 4));
            fillTemplateDialog.openAndWait(window);
  }
  /**
   * @see com.ibm.jface.parts.ISelectionChangedListener#selectionChanged(SelectionChangedEvent)
   */
  public void selectionChanged(SelectionChangedEvent event) {
    setEnabled(
      testSelection((IStructuredSelection) event.getSelection()));
  }
  
  /**
   * Method testSelection.
   * @param selection
   * @return boolean
   */
  protected boolean testSelection(IStructuredSelection selection) {
    FileElement element = null;
    int count;
    if (selection.isEmpty())
      return false;
    Enumeration e = selection.getElements();
    count = 0;
    while (e.hasMoreElements()) {
      // Counts all selected elements; element ends as the last one, which matters only when the
      // count is one.
      count++;
      element = (FileElement) e.nextElement();
    }
    // More than one file selected
    if (count > 1) {
      return false;
    }
    // Not a template definition
    if (!element.getType().equals("template")) {
      return false;
    }
    return true;
  }
}
