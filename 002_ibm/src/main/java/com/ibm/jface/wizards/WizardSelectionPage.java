/*
 * Lets the user pick an IWizardNode, then hosts that node's wizard as a nested wizard, acting as
 * its IWizardContainer by passing each request on to its own wizard. Leaving with NEXT attaches
 * and opens the nested wizard and marks it active; entering again with PREVIOUS detaches it and
 * restores the outer title. Every selected node is remembered, so the outer Wizard can find the
 * visited sub-wizards.
 */
package com.ibm.jface.wizards;

import com.ibm.itp.common.IOperation;
import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.common.OperationFailedException;
import com.ibm.jface.parts.IDialogStore;
import com.ibm.jface.parts.IImage;
import com.ibm.jface.util.EmptyEnumerator;
import com.ibm.jface.util.JFacePropertyChangeEvent;

import java.util.Enumeration;
import java.util.Vector;

public abstract class WizardSelectionPage extends WizardPage implements IWizardContainer {
	private IWizardNode fSelectedNode;
	/**
	 * True between leave(NEXT) and enter(PREVIOUS); read by Wizard.getActiveSubWizard and
	 * isPageComplete.
	 */
	private boolean fInEmbeddedWizard;
	/**
	 * Every distinct node ever selected, in order of first selection; created on the first
	 * non-null selection.
	 */
	private Vector fSelectedWizardNodes;
	public WizardSelectionPage(String name) {
		super(name);
	}
public void advanceToNextPage() {
	getWizard().advanceToNextPage();
}
/**
 * Only the selection matters here; the nested wizard's completeness is reported by isPageComplete.
 */
public boolean canFlipToNextPage() {
	if (fSelectedNode != null)
		return true;
	return false;
}
/**
 * Keeps the list free of repeats by reference; a newly created vector needs no scan, and null
 * selections are not recorded.
 */
private void checkSelected(IWizardNode node) {
	if (node == null)
		return;
	boolean checkExistenz= true;
	if (fSelectedWizardNodes == null) {
		fSelectedWizardNodes= new Vector();
		checkExistenz= false;
	}
	if (checkExistenz) {
		Enumeration e= fSelectedWizardNodes.elements();
		while (e.hasMoreElements()) {
			if (e.nextElement() == node)
				return;
		}
		fSelectedWizardNodes.addElement(node);
	} else
		fSelectedWizardNodes.addElement(node);
}
/**
 * On PREVIOUS, marks the nested wizard inactive, detaches it so a later NEXT can attach it again,
 * and shows the outer title, or an empty string if there is none; a node must be selected.
 */
protected void enter(int actionConstant) {
	if (actionConstant == IWizardPageContainer.PREVIOUS) {
		fInEmbeddedWizard= false;
		Wizard wizard= fSelectedNode.getWizard();
		wizard.resetWizardParent();
		IWizardPageContainer parent= getWizard();
		String title= parent.getTitle();
		if (title == null)
			title= "";
		setWindowTitle(title);
	}
	super.enter(actionConstant);
}
public void execute(IOperation op, IProgressMonitor pm, boolean fork, boolean cancelable) throws OperationFailedException {
	getWizard().execute(op, pm, fork, cancelable);
}
public WizardPage getCurrentPage() {
	return getWizard().getCurrentPage();
}
public IImage getDefaultPageImage() {
	return getWizard().getDefaultPageImage();
}
public IDialogStore getDialogStore() {
	return getWizard().getDialogStore();
}
/**
 * The next page is the nested wizard's starting page, not the outer wizard's following page;
 * createPages is called on each visit until the nested wizard has been opened.
 */
public WizardPage getNextPage() {
	if (fSelectedNode == null)
		return null;
	Wizard wizard= fSelectedNode.getWizard();
	if (wizard == null) {
		// the node has no wizard; drop the selection
		setSelectedNode(null);
		return null;
	}
	if (!wizard.isInitialized())
		wizard.createPages();
	return wizard.getStartingPage();
}
protected final IWizardNode getSelectedNode() {
	return fSelectedNode;
}
/**
 * Returns an Enumeration which, when iterated, returns all wizard nodes that
 * have been "visited" by a user.  A wizard node is considered to be "visited" when
 * the user has selected it.
 * 
 * @return Enumeration an Enumeration which returns the visited nodes
 */
public Enumeration getSelectedNodes() {
	if (fSelectedWizardNodes == null) 
		return EmptyEnumerator.getInstance();
	return fSelectedWizardNodes.elements();
}
protected boolean isNestedWizardActive() {
	return fInEmbeddedWizard;
}
/**
 * False until the nested wizard is active, so the outer wizard's all-pages-complete check fails
 * while the user is still choosing; after that it follows the nested wizard's canFinish.
 */
public boolean isPageComplete() {
	if (fInEmbeddedWizard)
		return fSelectedNode.getWizard().canFinish();
	return false;
}
/**
 * On NEXT: marks the nested wizard active, makes this page its parent, runs its open hooks once
 * and shows its title if it has one; a node must be selected.
 */
protected boolean leave(int actionConstant) {
	if (actionConstant == IWizardPageContainer.NEXT) {
		fInEmbeddedWizard= true;
		Wizard wizard= fSelectedNode.getWizard();
		wizard.setWizardParent(this);
		wizard.triggerAboutToOpen();
		String title= wizard.getTitle();
		if (title != null)
			setWindowTitle(title);
	}
	return super.leave(actionConstant);
}
public void propertyChange(JFacePropertyChangeEvent event) {
	getWizard().propertyChange(event);
}
/**
 * Records the node, then fires PAGE_COMPLETE so the host can refresh its navigation state.
 */
protected final void setSelectedNode(IWizardNode node) {
	checkSelected(node);
	fSelectedNode= node;
	fireStateChanged(PAGE_COMPLETE);
}
public void setWindowTitle(String title) {
	getWizard().setWindowTitle(title);
}
}
