package com.ibm.amit.gui.situation;

import com.ibm.amit.gui.AmitUtil;
import com.ibm.amit.gui.AmitWizard;
import com.ibm.amit.gui.AmitWizardPage;
import com.ibm.amit.gui.CommentPage;
import com.ibm.jface.wizards.Wizard;

import org.w3c.dom.Element;

/**
 * supports the definition of new or modifying an existing "situation" element
 */
public class SituationWizard extends AmitWizard implements SituationConst {

    /**
     * Constructor.
     */
     public SituationWizard() {
         super();
         setTitle("Situation Wizard - Amit");
  		 setElementPath(ELEMENT);
         elementType = ELEMENT;
    }
    
    /**
     * Constructor for processing of template definitions.
     * @param templatePath Path of the template definition.
     */
     public SituationWizard(String templatePath) {
         super();
         setTitle("Situation Wizard - Amit");
  		 // Edits an element under the template definitions; for example, "x" becomes
  		 // "templateDefinitions/x".
  		 setElementPath(new StringBuffer("templateDefinitions/").append(templatePath).toString());
         elementType = ELEMENT;
    }
    
    /* (non-Javadoc)
     * Build the situation wizard when a new element is defined.
     * @see AmitWizard#buildNewWizard()
     */
    protected void buildNewWizard() {
        buildWizard();
    }
    
    /* (non-Javadoc)
     * Build the situation wizard when an existing element is edited.
     * @see AmitWizard#buildEditWizard()
     */
    protected void buildEditWizard() {
        buildWizard();
    }

    /* (non-Javadoc)
     * Adds the necessary pages to build the wizard.
     * @see com.ibm.amit.gui.AmitWizard#buildWizard()
     */
    protected void buildWizard() {
        // Expected layout: leading situationAttribute children, then the operator element. The
        // first child of the operator element whose tag maps to a code is the operator.
        Element[] list = AmitUtil.getChildElements(parsedElement);
        Element operatorElement = null;
        int i = 0;
        /* skip situation attributes */
        for (; i < list.length; i++) {
            if (!list[i].getTagName().equals("situationAttribute")) {
                break;
            }
        }
        // With no operator element, an empty operator element is created and appended. No
        // operator is then found, so the pages below are built on the situation element.
        if (i < list.length){
            operatorElement = list[i];
            list = AmitUtil.getChildElements(operatorElement);
            /* skip elements that are not operators */
            for (i = 0; i < list.length; i++) {
                // Stops at the first child whose tag maps to an operator code.
                if (getElementID(list[i].getTagName()) != -1) {
                    break;
                }
            }
        } else {
            operatorElement = parsedElement.getOwnerDocument().createElement(OPERATOR);
            parsedElement.appendChild(operatorElement);
        }
        System.out.println(list.length);
        AmitWizardPage temp = null;
        // With no operator found, the operand page gets type -1 and thus no next page, and the key
        // page is built on the situation element.
        temp = (i >= list.length ? new FirstPage("first", parsedElement, operatorElement, null) : new FirstPage("first", parsedElement, operatorElement, list[i]));
        super.addPage(temp);
        // The name "--" is how canFinish finds this page.
        temp = (i >= list.length ?  new OperandPage("--", parsedElement, -1) :
                                   new OperandPage("--", list[i], getElementID(list[i].getTagName())) );
        super.addPage(temp);
        // The name "keyBy" is how OperandPage.getNextPage finds this page and swaps it for another
        // operator element.
        temp = (i >= list.length ? new KeyPage("keyBy", parsedElement) : new KeyPage("keyBy", list[i]) );
        super.addPage(temp);
        temp = new AttributePage("situationAttribute", parsedElement);
        super.addPage(temp);
        temp = new CommentPage("5", parsedElement, ELEMENT);
        super.addPage(temp);
    }
    
    /* (non-Javadoc)
     * 
     * @see com.ibm.amit.gui.AmitWizard#canFinish()
     */
    protected boolean canFinish() {
        // The first page must always be complete. The operand, key and attribute pages count only
        // when the first page reports that they are shown.
        FirstPage tempFirstPage = (FirstPage)super.getPageAt(0);
        OperandPage tempOperandPage = ((OperandPage)super.getPage("--"));
        KeyPage tempKeyByPage = ((KeyPage)super.getPage("keyBy"));
        AttributePage tempAttributePage = (AttributePage)super.getPage("situationAttribute");
        boolean firstPage = tempFirstPage.isPageComplete();
        boolean operandPage = !tempFirstPage.displayOperandPage() || tempOperandPage.isPageComplete();
        boolean keyByPage = !tempFirstPage.displayKeyPage() || tempKeyByPage.isPageComplete();
        boolean attributePage = !tempFirstPage.displayAttributePage() || tempAttributePage.isPageComplete();
        if (firstPage && operandPage && keyByPage && attributePage) {
            return true;
        }
        return false;
    }
    
    /*
     * Helper method that determines the <operatorType> of an element
     * @param elementName
     * @return int
     */
    protected int getElementID(String elementName) {
    	// Returns -1 for unknown tags; the comparison is case-sensitive, and a null name throws
    	// NullPointerException.
    	int returnValue = -1;
    	if (elementName.equals(ALL_ELEMENT)) { 
			returnValue = ALL;
    	} else if (elementName.equals(SEQUENCE_ELEMENT)) { 
			returnValue = SEQUENCE;
    	} else if (elementName.equals(ATLEAST_ELEMENT)) {
			returnValue = ATLEAST; 
    	} else if (elementName.equals(ATMOST_ELEMENT)) {
			returnValue = ATMOST;
    	} else if (elementName.equals(NTH_ELEMENT)) { 
			returnValue = NTH;
    	} else if (elementName.equals(NOT_ELEMENT)) { 
			returnValue = NOT;
    	} else if (elementName.equals(EVERY_ELEMENT)) { 
			returnValue = EVERY;
    	} else if (elementName.equals(AT_ELEMENT)) { 
			returnValue = AT;
    	} else if (elementName.equals(AFTER_ELEMENT)) { 
			returnValue = AFTER;
    	} else if (elementName.equals(UNLESS_ELEMENT)) { 
			returnValue = UNLESS;
    	} else if (elementName.equals(REPORT_ELEMENT)) { 
			returnValue = REPORT;
    	} else if (elementName.equals(PERCENTAGE_ELEMENT)) { 
			returnValue = PERCENTAGE;
    	} else if (elementName.equals(CROSSES_ELEMENT)) { 
			returnValue = CROSSES;
        }
        return returnValue;
    }
}
