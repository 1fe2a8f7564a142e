/*
 * Builds a two-page wizard over one parsed template element: a first page for template details and
 * a parameter page. Finishing is allowed only when both pages report complete. On finish it reads
 * the name, type, reference definition and description sentence from the first page. It also turns
 * the element's parameter children into Parameter objects and registers a FillTemplateDialog under
 * the template name in the project's templateDialogs before the superclass finish runs.
 */
package com.ibm.amit.gui.template;

import com.ibm.amit.gui.AmitDef;
import com.ibm.amit.gui.AmitUtil;
import com.ibm.amit.gui.AmitWizard;
import com.ibm.amit.gui.AmitWizardPage;

import org.w3c.dom.Element;

public class TemplateWizard extends AmitWizard implements
                                                        TemplateConst {
  
  public TemplateWizard() {
    setTitle("Template Wizard - Amit");
    setElementPath("template");
    
    elementType = "template";
  }
  
  protected void buildNewWizard() {
    buildWizard();
  }
  
  protected void buildEditWizard() {
    buildWizard();
  }
  
  /**
   * New and edit modes build identical pages; the add order matters because canFinish and finish
   * fetch and cast pages by index 0 and 1.
   */
  private void buildWizard() {
    
    // Build the two wizard pages
    
    AmitWizardPage p1 = new FirstPage("0", parsedElement);
    AmitWizardPage p2 = new ParameterPage("1", parsedElement);
    
    addPage(p1);
    addPage(p2);
  }
  
  protected boolean canFinish() {
    
    FirstPage firstPage         = (FirstPage)     getPageAt(0);
    ParameterPage parameterPage = (ParameterPage) getPageAt(1);
    
    boolean firstPageOk         = firstPage.isPageComplete();
    boolean parameterPageOk     = parameterPage.isPageComplete();
    
    if (firstPageOk && parameterPageOk) {
      return true;
    } else {
      return false;
    }
    
  }
  
  public boolean finish() {
    
    String descriptionSentence = ((FirstPage) getPageAt(0)).getDescriptionSentence();
    Parameter paramList[] = buildParamList(parsedElement);
    
    FillTemplateDialog d = new FillTemplateDialog(projectName, 
                                                  ((FirstPage) getPageAt(0)).getTemplateType(),
                                                  ((FirstPage) getPageAt(0)).getTemplateName(),
                                                  ((FirstPage) getPageAt(0)).getRefDefName(),
                                                  descriptionSentence,
                                                  paramList);
    
    AmitDef.getProject(projectName).templateDialogs.put(((FirstPage) getPageAt(0)).getTemplateName(), d);
    
    return super.finish();
  }
  
  /**
   * Static, so it can be called without a wizard; it returns one Parameter per parameter child in
   * element order, or an empty array when there are none.
   */
  public static Parameter[] buildParamList(Element parsedElement) {
    
    Element elementList[] = AmitUtil.getChildElements(parsedElement, PARAMETER_ELEMENT);
    Parameter paramList[] = new Parameter[elementList.length]; 
    
    for (int i = 0; i < elementList.length; i++) {
      
      String paramName = elementList[i].getAttribute(PARAMETER_ATTRIBUTES[NAME]); 
      String paramMask = elementList[i].getAttribute(PARAMETER_ATTRIBUTES[MASK]);
      String paramType = elementList[i].getAttribute(PARAMETER_ATTRIBUTES[TYPE]);
      
      // Parameter is an inner class and needs an enclosing TemplateWizard, so a fresh wizard is
      // constructed here because this method has no instance of its own.
      paramList[i] = new TemplateWizard().new Parameter(paramName, paramMask, paramType);
    }
    
    return paramList;
  }
  
  /**
   * Holds one parameter's name, mask and type; the private constructor means only TemplateWizard
   * code can create one.
   */
  public class Parameter {
    
    private String paramName;
    private String paramMask;
    private String paramType;
    
    private Parameter(String paramName, String paramMask, String paramType) {
      this.paramName = paramName;
      this.paramMask = paramMask;
      this.paramType = paramType;
    }
    
    public String getName() {
      return paramName;
    }
    
    public String getMask() {
      return paramMask;
    }
    
    public String getType() {
      return paramType;
    }
    
  }
  
}
