/*
 * Shows and edits, as a table, the operands of one situation operator element; the row limits,
 * headers, dialogs, child tag name and column-to-attribute mapping are all chosen by an int
 * operator code from SituationConst. SituationWizard builds one page named "--" for the operator
 * it finds, or with code -1 when none is found. The "unless" operator spans two pages: the UNLESS
 * page holds the expected operand and, on its first getNextPage call, builds a NOT-coded page on
 * the same element, which sees the "unless" tag, sets unlessFlag and then acts as the single
 * not-operand page. After the operand pages, navigation goes either to the key page, rebuilt when
 * bound to another element, or straight to the attribute page.
 */
package com.ibm.amit.gui.situation;

import com.ibm.amit.gui.Message;
import com.ibm.amit.gui.TabularWizardPage;
import com.ibm.jface.wizards.IWizardPageContainer;
import com.ibm.jface.wizards.Wizard;
import com.ibm.jface.wizards.WizardPage;

import org.w3c.dom.Element;

public final class OperandPage extends TabularWizardPage implements SituationConst {

    /**
     * One of the SituationConst operator codes, or -1 when the wizard found no operator; fixed at
     * construction and drives the per-operator choices below.
     */
    private int operatorType;
    /**
     * True only for a NOT-coded page whose element is tagged "unless", that is, the not-operand
     * page built by an UNLESS page; set in setPageConstUI, it limits the table to exactly one
     * operand and sends navigation to the key page.
     */
    private boolean unlessFlag = false;
    /** The not-operand page that follows an UNLESS page, built once and then reused. */
    private OperandPage unlessNotPage = null;

    /**
     * setPageConstUI runs only after operatorType is stored, because its switch reads it; this
     * constructor sets no wizard and no input dialogs.
     */
    public OperandPage(String name, Element me, int operatorType) {
		super(name, me);
        this.operatorType = operatorType;
		setPageConstUI();
    }

    /*
     * Creates the page, attaches it to the given wizard and prepares its dialogs.
     */
    public OperandPage(String name, Element me, int operatorType, IWizardPageContainer wizard) {
		// The wizard is attached before aboutToOpen, which runs the superclass preparation and
		// then creates both operand dialogs for this operator code.
		this(name, me, operatorType);
		setWizard(wizard);
		aboutToOpen();
    }

	/**
	 * Set page const UI.
	 */
	private void setPageConstUI() {
		setTitle("Situation operands - Step 2 of 4");
		// Each code picks a description and the column headers for the plain and advanced views;
		// code -1 matches no case and leaves both unset.
		switch (operatorType) {
            case (ALL) :
                setDescription("View or modify \"{0}\" situation operands."
                			  + "\n\"{0}\" situation should have at least one operand."
                			  + "\nPress the \"advanced\"  button to reveal additional operand properties.");
				setHeaders(Message.SITUATION_WIZARD_OPERAND_ALL_PAGE_HEADER);
				setAdvanceHeaders(Message.SITUATION_WIZARD_OPERAND_ALL_PAGE_ADV_HEADER);
                break;
            case (SEQUENCE) :
                setDescription("View or modify \"{0}\" situation operands."
                			  + "\n\"{0}\" situation should have at least two operands."
                			  + "\nPress the \"advanced\"  button to reveal additional operand properties.");
				setHeaders(Message.SITUATION_WIZARD_OPERAND_SEQUENCE_PAGE_HEADER);
				setAdvanceHeaders(Message.SITUATION_WIZARD_OPERAND_SEQUENCE_PAGE_ADV_HEADER);
                break;
            case (ATLEAST) :
            	setDescription("View or modify \"{0}\" situation operands."
                			  + "\n\"{0}\" situation should have at least one operand."
                			  + "\nPress the \"advanced\"  button to reveal additional operand properties.");
				setHeaders(Message.SITUATION_WIZARD_OPERAND_ATLEAST_PAGE_HEADER);
				setAdvanceHeaders(Message.SITUATION_WIZARD_OPERAND_ATLEAST_PAGE_ADV_HEADER);
                break;
            case (ATMOST) :
                setDescription("View or modify \"{0}\" situation operands."
                			  + "\n\"{0}\" situation should have at least one operand."
                			  + "\nPress the \"advanced\"  button to reveal additional operand properties.");
				setHeaders(Message.SITUATION_WIZARD_OPERAND_ATMOST_PAGE_HEADER);
				setAdvanceHeaders(Message.SITUATION_WIZARD_OPERAND_ATMOST_PAGE_ADV_HEADER);
                break;
            case (NTH) :
                setDescription("View or modify \"{0}\" situation operands."
                			  + "\n\"{0}\" situation should have at least one operand."
                			  + "\nPress the \"advanced\"  button to reveal additional operand properties.");
				setHeaders(Message.SITUATION_WIZARD_OPERAND_NTH_PAGE_HEADER);
				setAdvanceHeaders(Message.SITUATION_WIZARD_OPERAND_NTH_PAGE_ADV_HEADER);
                break;
			case (NOT):
				// A NOT-coded page on an "unless" element is the second half of an UNLESS
				// situation, so it gets the one-operand text; a plain "not" element gets the
				// at-least-one text, and both share the NOT headers.
				unlessFlag = me.getTagName().equals(UNLESS_ELEMENT);
				if (unlessFlag) {
					setDescription("View or modify \"{0}\" situation not-operand (the absent operand)."
						+ "\n\"{0}\" situation should have exactly one operand of this kind."
						+ "\nPress the \"advanced\"  button to reveal additional operand properties.");					
				} else {
					setDescription("View or modify \"{0}\" situation operands."
						+ "\n\"{0}\" situation should have at least one operand."
						+ "\nPress the \"advanced\"  button to reveal additional operand properties.");
				}
				setHeaders(Message.SITUATION_WIZARD_OPERAND_NOT_PAGE_HEADER);
				setAdvanceHeaders(Message.SITUATION_WIZARD_OPERAND_NOT_PAGE_ADV_HEADER);
				break;
            case (AFTER) :
                setDescription("View or modify \"{0}\" situation operands."
                			  + "\n\"{0}\" situation should have exactly one operand."
                			  + "\nPress the \"advanced\"  button to reveal additional operand properties.");
				setHeaders(Message.SITUATION_WIZARD_OPERAND_AFTER_PAGE_HEADER);
				setAdvanceHeaders(Message.SITUATION_WIZARD_OPERAND_AFTER_PAGE_ADV_HEADER);
                break;
            case (UNLESS) :
                setDescription("View or modify \"{0}\" situation unless-operand (the expected event)."
                			  + "\nPress \"next\" to view or modify the situation not-operand (the absent event)"
                			  + "\nPress the \"advanced\"  button to reveal additional operand properties.\n");
				setHeaders(Message.SITUATION_WIZARD_OPERAND_UNLESS_PAGE_HEADER);
				setAdvanceHeaders(Message.SITUATION_WIZARD_OPERAND_UNLESS_PAGE_ADV_HEADER);
                break;
            case (REPORT) :
                setDescription("View or modify \"{0}\" situation operands."
                			  + "\n\"{0}\" situation should have at least one operand."
                			  + "\nPress the \"advanced\"  button to reveal additional operand properties.");
				setHeaders(Message.SITUATION_WIZARD_OPERAND_REPORT_PAGE_HEADER);
				setAdvanceHeaders(Message.SITUATION_WIZARD_OPERAND_REPORT_PAGE_ADV_HEADER);
                break;
            case (CROSSES) :
                setDescription("View or modify \"{0}\" situation operands."
                			  + "\n\"{0}\" situation should have at least one operand."
                			  + "\nPress the \"advanced\"  button to reveal additional operand properties.");
				setHeaders(Message.SITUATION_WIZARD_OPERAND_CROSSES_PAGE_HEADER);
				setAdvanceHeaders(Message.SITUATION_WIZARD_OPERAND_CROSSES_PAGE_ADV_HEADER);
                break;
            case (PERCENTAGE) :
                setDescription("View or modify \"{0}\" situation operands."
                			  + "\n\"{0}\" situation should have at least one operand."
                			  + "\nPress the \"advanced\"  button to reveal additional operand properties.");
				setHeaders(Message.SITUATION_WIZARD_OPERAND_PERCENTAGE_PAGE_HEADER);
				setAdvanceHeaders(Message.SITUATION_WIZARD_OPERAND_PERCENTAGE_PAGE_ADV_HEADER);
                break;
			// AT and EVERY set no description or headers; their getNextPage goes straight to the
			// attribute page.
			case (AT) :
				break;
			case (EVERY) :
				break;
        }
	}
    
   /* (non-Javadoc)
    * Returns whether this page is complete.
    */
   protected boolean isPageComplete() {
		// Row count rule by code: SEQUENCE needs two or more rows, UNLESS and the unless
		// not-operand page exactly one, all others one or more; for example a SEQUENCE table with
		// 1 row returns false without asking the superclass, which is consulted only when the
		// count passes.
		boolean tableOk = true;
        if (operatorType == SEQUENCE) {
            tableOk = super.table.getItemCount() >= 2;
        } else if (operatorType == UNLESS || unlessFlag){ 
            tableOk = super.table.getItemCount() == 1;
        } else {
            tableOk = super.table.getItemCount() >= 1;
        }
        if (tableOk) {
            return super.isPageComplete();
        }
        return false;
    }

	/* (non-Javadoc)
	 * Returns the next page in the wizard container.
	 */
    protected WizardPage getNextPage() {
        WizardPage page = null;
        Wizard wizard = (Wizard) this.getWizard();
        switch (operatorType) {
            // Code -1, used when no operator was found, gives no next page.
            case (-1) :
                page = null;
                break;
            case (EVERY) :
            case (AT) :
                page = wizard.getPage("situationAttribute");
                break;
            case (NOT) :
                // The unless not-operand page leads on to the key page, as the default case does,
                // while a plain NOT skips it and goes to the attribute page.
                if (unlessFlag) {
                    page = (KeyPage)wizard.getPage("keyBy");
                    if (((KeyPage)page).getElement() != super.me) {
                        wizard.removePage(page);
                        page = new KeyPage("keyBy", super.me, wizard);
                        wizard.addPage(page);
                    }
                } else {
                    page = wizard.getPage("situationAttribute");
                }
                break;
            case (UNLESS) :
                // The first call builds and adds a page under the same name "--" as this page;
                // later calls reuse it. The NOT type on the "unless" element sets unlessFlag on it.
                if (unlessNotPage == null) {
                    unlessNotPage = new OperandPage("--", super.me, NOT, getWizard());
                    wizard.addPage(unlessNotPage);
                }
                page = unlessNotPage;
                break; 
            default :
                page = (KeyPage)wizard.getPage("keyBy");
                // The key page is tied to one element; when it is bound to another, it is removed
                // and a new one bound to this page's element is added under the same name "keyBy",
                // which is the name canFinish looks it up by.
                if (((KeyPage)page).getElement() != super.me) {
                    wizard.removePage(page);
                    page = new KeyPage("keyBy", super.me, wizard);
                    wizard.addPage(page);
                }
        }
        return page;
	}
	
	/* (non-Javadoc)
	 * Returns the node name associated with this wizard page.
	 */
	protected String getElementName() {
		// Gives the tag for the operand rows of this operator from the operand names in
		// SituationConst; AT, EVERY and code -1 get null.
		String element = null;
		switch (operatorType) {
			case (ALL) :
				element = ALL_OPERAND_ELEMENT;
				break;
			case (SEQUENCE) :
				element = SEQUENCE_OPERAND_ELEMENT; 
				break;
			case (ATLEAST) :
				element = ATLEAST_OPERAND_ELEMENT; 
				break;
			case (ATMOST) :
				element = ATMOST_OPERAND_ELEMENT;
				break;
			case (NTH) :
				element = NTH_OPERAND_ELEMENT;
				break;
			case (NOT) :
				element = NOT_OPERAND_ELEMENT;
				break;
			case (AFTER) :
				element = AFTER_OPERAND_ELEMENT;
				break;
			case (UNLESS) :
				element = UNLESS_OPERAND_ELEMENT;
				break;
			case (REPORT) :
				element = REPORT_OPERAND_ELEMENT;
				break;
			case (CROSSES) :
				element = CROSSES_OPERAND_ELEMENT;
				break;
			case (PERCENTAGE) :
				element = PERCENTAGE_OPERAND_ELEMENT;
				break;
			case (AT) :
				break;
			case (EVERY) :
				break;
		}
		return element;
	}
	
	/* (non-Javadoc)
	 * Returns the element that contains the context of this page.
	 */
	protected Element getElement() {
		return me;
	}

	/* (non-Javadoc)
	 * Return the name of the recognized attribute of this element's index.
	 * Assuming in order, return null if unrecognized.
	 */
	protected String getAttributeName(int index) {
		// Maps a table column index to an attribute name; columns 0 and 1 are the same for all
		// codes, PERCENTAGE puts SATISFY at 2 and shifts its later columns by one, and REPORT and
		// CROSSES have no quantifier type, weight or counted columns. For example index 3 gives
		// QUANTIFIER for ATLEAST but THRESHOLD for PERCENTAGE; an index outside 0 to 16 gives
		// null.
		String attribute = null;
		switch (index) {
			case (0) : 
				attribute = EVENT_NAME;
				break;
			case (1) :
				attribute = AS;
				break;
			case (2) :
				if (operatorType == PERCENTAGE) {
					attribute = SATISFY;
				} else {
					attribute = THRESHOLD;
				}
				break;
			case (3) :
				if (operatorType == PERCENTAGE) {
					attribute = THRESHOLD;
				} else {
					attribute = QUANTIFIER;
				}
				break;
			case (4) :
				if (operatorType == PERCENTAGE) {
					attribute = QUANTIFIER;
				} else if (operatorType == REPORT || operatorType == CROSSES) {
					attribute = OVERRIDE;
				} else {
					attribute = QUANTIFIER_TYPE;
				}
				break;
			case (5) :
				if (operatorType == REPORT || operatorType == CROSSES) {
					attribute = RETAIN;
				} else {
					attribute = OVERRIDE;
				}
				break;
			case (6) :
				if (operatorType == REPORT || operatorType == CROSSES) {
					attribute = SAMPLE_MEASUREMENT_UNIT;
				} else {
					attribute = RETAIN;
				}
				break;
			case (7) :
				if (operatorType == PERCENTAGE) {
					attribute = SAMPLE_MEASUREMENT_UNIT;
				} else if (operatorType == REPORT || operatorType == CROSSES) {
                    attribute = SAMPLE_RATE;
                } else {
                    attribute = WEIGHT;
                }
                // ALL replaces the WEIGHT set just above, so column 7 is NECESSITY for ALL and
                // WEIGHT for codes other than PERCENTAGE, REPORT and CROSSES.
                if (operatorType == ALL) {
                    attribute = NECESSITY;
                }
				break;
			case (8) :
				if (operatorType == PERCENTAGE) {
					attribute = SAMPLE_RATE;
				} else if (operatorType == REPORT || operatorType == CROSSES) {
                    attribute = MAX;
                } else {
                    attribute = COUNTED;
				}
				break;
			case (9) :
				if (operatorType == REPORT || operatorType == CROSSES) {
                    attribute = PART_MAX;
                } else {
					attribute = MAX;
				}
				break;
			case (10) :
				if (operatorType == REPORT || operatorType == CROSSES) {
					attribute = MIN;
				} else {
                    attribute = PART_MAX;
				}
				break;
			case (11) :
				if (operatorType == REPORT || operatorType == CROSSES) {
                    attribute = PART_MIN;
                } else {
                    attribute = MIN;
				}
				break;
			case (12) :
				if (operatorType == REPORT || operatorType == CROSSES) {
                    attribute = AVERAGE;
                } else {
                    attribute = PART_MIN;
				}
				break;
			case (13) :
				if (operatorType == REPORT || operatorType == CROSSES) {
                    attribute = PART_AVG;
                } else {
                    attribute = AVERAGE;
				}
				break;
			case (14) :
				if (operatorType == REPORT || operatorType == CROSSES) {
					attribute = SUM;
				} else {
					attribute = PART_AVG;
				}
				break;
			case (15) :
				if (operatorType == REPORT || operatorType == CROSSES) {
                    attribute = ADD_TO_SUM;
                } else {
                    attribute = SUM;
				}
				break;
			// Column 16 is ADD_TO_SUM for any code.
			case (16) :
                attribute = ADD_TO_SUM;
				break;
		}
		return attribute;
	}
    
    /* (non-Javadoc)
	 * Sets the input dialogs used by this page.
	 */
	protected void aboutToOpen() {
		super.aboutToOpen();
		// Runs after super.aboutToOpen; the plain and advanced dialogs are both built from the
		// same project name and operator code.
		setInputDialog(new OperandDialog(projectName,
											operatorType));
		setAdvanceInputDialog(new OperandDialogAdv(projectName,
												   operatorType));
	}
    
    /* (non-Javadoc)
     * Operands may usually be added regardless of the number of existing operands.
     * For a few operator kinds only one operand may exist; this is checked here.
     * @see com.ibm.amit.gui.TabularWizardPage#addPressed()
     */
    protected void addPressed() {
    	switch (operatorType) {
    		case (AFTER) :
    		case (UNLESS) :
    			checkNumOfOperands();
    			break;
    		default :
    			// The break inside this if keeps the unless not-operand page from reaching the
    			// unchecked add below.
    			if (unlessFlag) {
					checkNumOfOperands();
					break;
    			}
    			super.addPressed();
    	}
    }
    
    /*
     * Checks to see that only one operand exist.
     */
    private void checkNumOfOperands() {
        // With an empty table the add goes ahead and any earlier error is cleared; with one or
        // more rows nothing is added and an error is shown, so a table can grow from 0 rows to 1
        // but never to 2.
        if (super.table.getItemCount() < 1) {
            ((WizardPage)this).clearErrorMessage();
            super.addPressed();
        } else {
            ((WizardPage)this).displayErrorMessage("situation can have one operand of that kind");
        }        
    }
}
