/*
 * A pluggable finish or cancel step run against a Wizard; its result is the outcome.
 */
package com.ibm.jface.wizards;

public interface IWizardDismissStrategy {
	
	public boolean run(Wizard wizard);
}
