/*
 * Runs the first step of the situation editor: the user picks an operator and a lifespan, and the
 * page builds input rows for that operator below them. Picking an operator, or opening with an
 * existing operator element, runs operatorSelected. It makes sure a child element named after the
 * operator sits under operatorElement, disposes the previous operator's rows and creates the new
 * ones, each seeded from attributes of operElement or of the situation element me. Modify events
 * go to validators that set or clear the error message, and isPageComplete repeats those checks to
 * decide completion. getNextPage and finish then use the same selection index to choose the next
 * page and to write values back into the DOM.
 */
package com.ibm.amit.gui.situation;

import com.ibm.amit.gui.AmitUtil;
import com.ibm.amit.gui.AmitWizardPage;
import com.ibm.amit.gui.FirstWizardPage;
import com.ibm.jface.parts.MessageDialog;
import com.ibm.jface.wizards.Wizard;
import com.ibm.jface.wizards.WizardPage;
import com.ibm.swt.events.ModifyEvent;
import com.ibm.swt.events.SelectionEvent;
import com.ibm.swt.events.SelectionListener;
import com.ibm.swt.widgets.Button;
import com.ibm.swt.widgets.Combo;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;
import com.ibm.swt.widgets.Text;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.w3c.dom.Element;

public final class FirstPage extends FirstWizardPage
                             implements SelectionListener,
                                        SituationConst
{
   /**
    * The create* helpers fill these fields for whichever operator is selected, so after an
    * operator change a field can still point at a disposed widget. Only the widgets that the
    * current selection's switch case creates should be used.
    */
   private Label operLabel;
   private Combo oper;
   private Label lifespanLabel;
   private Combo lifespan;
   private Button lifespanButton;
   private Label quantityLabel;
   private Text quantity;
   private Label certaintyThresholdLabel;
   private Text certaintyThreshold;
   private Label detectionModeLabel;
   private Combo detectionMode;
   private Label whereLabel;
   private Text where;
   private Label statusFunctionLabel;
   private Text statusFunction;
   private Label boundariesLabel;
   private Text boundaries;
   private Label resolutionLabel;
   private Text resolution;
   private Button localKeyButton;

   private Label repeatModeLabel;
   private Combo repeatMode;

   private Label internalLabel;
   private Button internal;

   private Label persistentLabel;
   private Button persistent;

   private Label intervalLabel;
   private Text interval;

   private Label timePatternLabel;
   private Text timePattern;

   private Label correlateLabel;
   private Combo correlate;

   private Composite content;

   /**
    * Child of operatorElement whose tag is the operator name. It is null for a new situation until
    * operatorSelected creates it, and it is replaced by a fresh empty element whenever the
    * operator changes.
    */
   protected Element operElement;
   /**
    * Parent element to which operElement is appended and from which it is removed; its owner
    * document creates each replacement.
    */
   protected Element operatorElement;

   /**
    * me goes to the superclass and holds situation-level attributes such as lifespan, internal,
    * persistent and certaintyThreshold; operElement may be null when no operator exists yet.
    */
   public FirstPage(String name, Element me, Element operatorElement, Element operElement)
   {
      super(name, me);
      setTitle("Situation properties - Step 1 of 4");
      setDescription("View or modify situation properties.");

      this.operatorElement = operatorElement;
      this.operElement = operElement;
   }

   /**
    * This page is displayed in the first step of the 'situation' editor
    * and shows all the information common to all situation types.
    */
   protected final Control createContents(Composite parent)
   {
      // The superclass builds the shared part of the page on content, and the rows below follow
      // it; operatorSelected depends on the early children numbering ten.
      content = (Composite) super.createContents(parent, "situation");

      operLabel = new Label(content, 64);
      operLabel.setText("Operator (required)");
      oper = new Combo(content, 8);
      oper.setLayoutData(AmitWizardPage.createHorizontalFill());
      oper.addSelectionListener(this);
      oper.setItems(
         new String[] {"at", "all", "sequence", "atleast", "atmost", "nth",
         "not", "every", "after", "unless", "report", "crosses", "percentage"});
      // For the later switches to find the stored operator, this text has to match one of the
      // items above; with no operator element the combo starts empty.
      oper.setText(operElement == null ? "" : operElement.getTagName());

      // Lifespan
      createLifespanArea(content);

      // Only an existing operator gets its rows built now; for a new situation they appear once
      // the user picks an operator.
      if( operElement != null ){
         operatorSelected();
      }

      // Evaluates completion against the initial values before the user edits anything.
      setPageComplete();

      return content;
   } // createContents(Composite)

   private void createLifespanArea(Composite parent)
   {
     lifespanLabel = new Label(parent, 64);
     lifespanLabel.setText("Lifespan (required)");
     lifespan = new Combo(parent, 4);
     lifespan.setLayoutData(AmitWizardPage.createHorizontalFill());
     // Offers the project's lifespans; if the text is not one of these names, finish warns through
     // isLifespanDefined.
     lifespan.setItems(AmitUtil.getLifespans(projectName));
     lifespan.setText(me.getAttribute("lifespan"));
     lifespan.addModifyListener(this);
   }

   /**
    * Operator changes rebuild the operator-specific rows, other selections go to the superclass,
    * and completion is recomputed after every selection.
    */
   public void widgetSelected(SelectionEvent e)
   {
      if (e.widget == oper)
      {
         operatorSelected();
      }
  else if (e.widget == lifespanButton)
   {
   }
   else
   {
      super.widgetSelected(e);
   }
   setPageComplete();
} // widgetSelected(SelectionEvent)

   /**
    * This method is called when either a new operator has been
    * selected from the combo, or when existing properties are being
    * edited.
    */
   private void operatorSelected()
   {
      // A new situation gets its operator element here, named from the current selection;
      // getElementName returns null when nothing is selected.
      if (operElement == null)
      {
         operElement = operatorElement.getOwnerDocument().createElement(getElementName());
         operatorElement.appendChild(operElement);
      }
      else
      {
         // the operator element is only recreated when its element name changes
         if (!operElement.getTagName().equals(getElementName()))
         {

            // Errors raised for the previous operator's fields no longer apply once those fields
            // are discarded.
            clearErrorMessage();

            // Removing the old element drops its attributes and children. The new empty element
            // makes the helpers below show blank values, and getNextPage then sees a different
            // element and rebuilds the operand page.
            operatorElement.removeChild(operElement);
            operElement = operatorElement.getOwnerDocument().createElement(getElementName());
            operatorElement.appendChild(operElement);
         }
      }

      Control[] widgets = content.getChildren();

      // Loop through the controls and dispose of any of the controls from the
      // previous selection that are no longer required.
      for (int i=10; i<widgets.length; i++)
      {
         widgets[i].dispose();
      }

      // Force the controls to be reconfigured after disposing some of them.
      content.layout();



      // Create new controls for each operator selection.
      switch (oper.getSelectionIndex())
      {
         // Case constants come from SituationConst and are compared with the combo's selection
         // index, so the item order set in createContents must match them. With nothing selected,
         // no case matches and no rows are added.
         case AT : // At
            createTimePattern(content);
            createPersistent(content);
            createInternal(content);
            break;
         case EVERY : // Every
            createInterval(content);
            createPersistent(content);
            createInternal(content);
            break;
         // These cases fall through: atleast, nth and percentage add a quantity row and continue
         // into the all and sequence blocks, and only all adds the certainty threshold. Example:
         // nth yields quantity, detection mode, condition, repeat mode, persistent and internal,
         // while all yields certainty threshold followed by the same last five.
         case ATLEAST: // Atleast
         case NTH: // Nth
         case PERCENTAGE: // Percentage
         	createQuantity(content);
         case ALL: // All
            if (oper.getSelectionIndex() == ALL) { // All
               createCertaintyThreshold(content);
            }
         case SEQUENCE: // Sequence
            createDetectionMode(content);
            createWhere(content);
            createRepeatMode(content);
            createPersistent(content);
            createInternal(content);
            break;
         case REPORT: // Report
            createDetectionMode(content);
            createWhere(content);
            createRepeatMode(content);
            createPersistent(content);
            createInternal(content);
            break;
         case ATMOST: // Atmost
            createQuantity(content);
            createDetectionMode(content);
            createWhere(content);
            createPersistent(content);
            createInternal(content);
            break;
         case NOT: // Not
            createPersistent(content);
            createInternal(content);
            break;
         case AFTER: // After
            createCorrelate(content);
            createInterval(content);
            createPersistent(content);
            createInternal(content);
            break;
         case UNLESS: // Unless
            createDetectionMode(content);
            createWhere(content);
            createPersistent(content);
            createInternal(content);
            break;
         case CROSSES:        // Crosses
            createStatusFunction(content);
            createBoundaries(content);
            createResolution(content);
            createDetectionMode(content);
            createWhere(content);
            createRepeatMode(content);
            createPersistent(content);
            createInternal(content);
            break;
         default:
            break;
      }

      // Lays out the newly appended rows.
      content.layout();
   }

   private void createDetectionMode(Composite parent)
   {
      detectionModeLabel = new Label(parent, 64);
      detectionModeLabel.setText("Detection mode");
      detectionMode = new Combo(parent, 8);
      detectionMode.setLayoutData(AmitWizardPage.createHorizontalFill());
      detectionMode.setItems(new String[] {"immediate", "deferred", "delayed"});
      // For atmost and unless the mode is fixed at deferred and locked, and finish writes deferred
      // for them regardless of this combo.
      if (oper.getSelectionIndex() == ATMOST/* atmost */ ||
           (oper.getSelectionIndex() == UNLESS/* unless */))
      {
         detectionMode.setText("deferred");
         detectionMode.setEnabled(false);
      }
      else
      {
      // Other operators show the stored mode; a missing attribute comes back from getAttribute as
      // an empty string, leaving the combo blank.
      detectionMode.setText(operElement.getAttribute("detectionMode"));
      }
   }

   private void createWhere(Composite parent)
   {
      // The condition has no listener or check, so any text is stored as the where attribute.
      whereLabel = new Label(parent, 64);
      whereLabel.setText("Condition");
      where = new Text(parent, 2048);
      where.setLayoutData(AmitWizardPage.createHorizontalFill());
      where.setText(operElement.getAttribute("where"));
   }

   private void createStatusFunction(Composite parent)
   {
      // Edits reach modifyText, which has no branch for this field and passes them to the
      // superclass; isPageComplete requires it to be non-empty for crosses.
      statusFunctionLabel = new Label(parent, 64);
      statusFunctionLabel.setText("Status Function (required)");
      statusFunction = new Text(parent, 2048);
      statusFunction.setLayoutData(AmitWizardPage.createHorizontalFill());
      statusFunction.setText(operElement.getAttribute("statusFunction"));
      statusFunction.addModifyListener(this);
   }

   private void createBoundaries(Composite parent)
   {
      boundariesLabel = new Label(parent, 64);
      boundariesLabel.setText("Boundaries ( X , Y , Z , ... ) (required)");
      // Stored after normalisation by getBoundariesText, which adds missing parentheses.
      boundaries = new Text(parent, 2048);
      boundaries.setLayoutData(AmitWizardPage.createHorizontalFill());
      boundaries.setText(operElement.getAttribute("boundaries"));
      boundaries.addModifyListener(this);
   }

   private void createResolution(Composite parent)
   {
      resolutionLabel = new Label(parent, 64);
      resolutionLabel.setText("Resolution");
      // Checked by resolutionModified and isPageComplete as a real number or a parameter.
      resolution = new Text(parent, 2048);
      resolution.setLayoutData(AmitWizardPage.createHorizontalFill());
      resolution.setText(operElement.getAttribute("resolution"));
      resolution.addModifyListener(this);
   }


   private void createRepeatMode(Composite parent)
   {
      repeatModeLabel = new Label(parent, 64);
      repeatModeLabel.setText("Repeat mode");
      repeatMode = new Combo(parent, 8);
      repeatMode.setLayoutData(AmitWizardPage.createHorizontalFill());
      repeatMode.setItems(new String[] {"always", "once"});
      repeatMode.setText(operElement.getAttribute("repeatMode"));
   }

   private void createInternal(Composite parent)
   {
      internalLabel = new Label(parent, 64);
      internalLabel.setText("Internal ");
      internal = new Button(parent, 32);
      // Boolean(String) is true only for "true" in any letter case, so a missing or other value
      // leaves the box unchecked. The flag lives on me rather than operElement, so it survives an
      // operator change.
      internal.setSelection((new Boolean(me.getAttribute("internal"))).booleanValue());
   }

   private void createPersistent(Composite parent)
   {
      persistentLabel = new Label(parent, 64);
      persistentLabel.setText("Persistent ");
      persistent = new Button(parent, 32);
      // Read from me with the same true-only-for-"true" rule as internal.
      persistent.setSelection((new Boolean(me.getAttribute("persistent"))).booleanValue());
   }

   private void createQuantity(Composite parent)
   {
      quantityLabel = new Label(parent, 64);
      quantityLabel.setText("Quantity (required)");
      quantity = new Text(parent, 2048);
      quantity.setLayoutData(AmitWizardPage.createHorizontalFill());
      // Percentage keeps its amount under percentageQuantity, while the other operators use
      // quantity, matching the names finish writes.
      if (oper.getSelectionIndex() == PERCENTAGE)
      	quantity.setText(operElement.getAttribute("percentageQuantity"));
      else
        quantity.setText(operElement.getAttribute("quantity"));
      quantity.addModifyListener(this);
   }

   private void createInterval(Composite parent)
   {
      intervalLabel = new Label(parent, 64);
      intervalLabel.setText("Interval(required)");
      // Shared by every and after, which differ in how strictly intervalModified and
      // isPageComplete check it.
      interval = new Text(parent, 2048);
      interval.setLayoutData(AmitWizardPage.createHorizontalFill());
      interval.setText(operElement.getAttribute("interval"));
      interval.addModifyListener(this);
   }

   private void createTimePattern(Composite parent)
   {
      timePatternLabel = new Label(parent, 64);
      timePatternLabel.setText("Time pattern (required)");
      timePattern = new Text(parent, 2048);
      timePattern.setLayoutData(AmitWizardPage.createHorizontalFill());
      // Expected to match the dd/MM/yyyy HH:mm:ss form that isTimePatternFormatOk parses.
      timePattern.setText(operElement.getAttribute("timePattern"));
      timePattern.addModifyListener(this);
   }

   private void createCorrelate(Composite parent)
   {
      correlateLabel = new Label(parent, 64);
      correlateLabel.setText("Correlation code");
      correlate = new Combo(parent, 8);
      correlate.setLayoutData(AmitWizardPage.createHorizontalFill());
      correlate.setItems(new String[] {"add", "ignore", "replace"});
      correlate.setText(operElement.getAttribute("correlate"));
   }

   public void widgetDoubleSelected(SelectionEvent e) {}
   
   /**
    * Completion needs a non-empty operator and lifespan, an operator-specific field check, and the
    * superclass's own check. Operators not listed here (all, sequence, not, unless, report) add no
    * field check. A field written as a parameter, such as $name$, skips its numeric or date check.
    */
   protected boolean isPageComplete()
   {
      boolean operOk = oper.getText() != null && oper.getText().length() > 0;
      boolean lifespanOk = lifespan.getText() != null && lifespan.getText().length() > 0;
      boolean formatOk = true;
      switch (oper.getSelectionIndex())
      {
      case AT: //At
         // at passes with a strictly valid date-time or a parameter.
         formatOk = isTimePatternFormatOk() || isParameter(timePattern);
         break;
      case ATLEAST: //Atleast
      case ATMOST: //Atmost
      case NTH: //Nth
      case PERCENTAGE: //Percentage  
         // Quantity must be a whole number in the range isTextValueOk applies, or a parameter.
         // Example: "-1" fails for atleast, and "150" fails for percentage.
         formatOk = (isTextFormatOk(quantity) && isTextValueOk(quantity)) || isParameter(quantity);
         break;
      case EVERY: //Every
         // every accepts any integer or a parameter here.
         formatOk = isTextFormatOk(interval) || isParameter(interval);
         break;
      case AFTER: //After 
         // after accepts any non-empty interval text.
         formatOk = (interval.getText()!= null && interval.getText().length() > 0) || isParameter(interval);
         break;
      case CROSSES: //Crosses
         // crosses needs a resolution that parses as a double or is a parameter, plus a non-empty
         // status function and boundaries.
         formatOk = (isDouble(resolution.getText())||isParameter(resolution)) && 
                    statusFunction.getText() != null && 
                    statusFunction.getText().length() > 0 &&
                    boundaries.getText() != null &&          
                    boundaries.getText().length() > 0;
         break;
      default:
         break;
      }
      if (operOk && lifespanOk && formatOk && super.isPageComplete())
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   /**
    * Each validated field's handler sets or clears the page's error message, and the event then
    * always reaches the superclass.
    */
   public void modifyText(ModifyEvent event)
   {
      if (event.widget == quantity)
      {
         quantityModified();
      }
      else if (event.widget == interval)
      {
         intervalModified();
      }
      else if (event.widget == timePattern)
      {
         timePatternModified();
      }
      else if (event.widget == resolution)
      {
         resolutionModified();
      }
   else if (event.widget == certaintyThreshold)
   {
     certaintyThresholdModified();
   }
      super.modifyText(event);
   }

   /**
    * The message names the range that applies: 0 to 100 for percentage, non-negative integers
    * otherwise; parameters are always accepted.
    */
   protected void quantityModified()
   {
   		if ((isTextFormatOk(quantity) && isTextValueOk(quantity)) || isParameter(quantity))
      {
         clearErrorMessage();
      }
      else 
   	  {
   	  	if (oper.getSelectionIndex() != PERCENTAGE)
      		displayErrorMessage("quantity should be non negative integer ");
   	  	else
   	  		displayErrorMessage("percentage quantity is between 0-100");   	
   	  }
   }
    
   protected void intervalModified()
   {
      // Only every is checked; for after, the message is cleared whatever the text. Example: every
      // with "0" shows the error, because isTextValueOk needs an interval above 0, while after
      // with "abc" clears it.
      if ((isTextFormatOk(interval) && isTextValueOk(interval))|| isParameter(interval) || oper.getSelectionIndex() != EVERY)
      {
         clearErrorMessage();
      }
      else
      {
         displayErrorMessage("interval should be positive integer number");
      }
   }

   protected void timePatternModified()
   {
      if (isTimePatternFormatOk() || isParameter(timePattern))
      {
         clearErrorMessage();
      }
      else
      {
         displayErrorMessage("time pattern format is  dd/mm/yyyy hr:min:sec");
      }
   }
   
   protected void resolutionModified()
   {
      if (isDouble(resolution.getText()) || isParameter(resolution))
      {
         clearErrorMessage();
      }
      else
      {
         displayErrorMessage("resolution should be a real number ");
      }
   }

  protected void certaintyThresholdModified()
  {

    // A parameter such as "$t$" clears the message without a range check, while a number must lie
    // between 0 and 1 inclusive. Example: "0.5" clears; "1.5" and "abc" show the error; "NaN"
    // parses but fails both comparisons, so it is rejected too.
    if ( (isDouble(certaintyThreshold.getText())) || isParameter(certaintyThreshold))
    {
      if ( isDouble(certaintyThreshold.getText()) )
      {
                Double thresholdNumericValue = new Double(certaintyThreshold.getText());
                if ( (thresholdNumericValue.doubleValue() >= 0) && (thresholdNumericValue.doubleValue() <= 1) )
                {
                  clearErrorMessage();
                }
                else
                  displayErrorMessage("Certainty threshold must be between 0 and 1");
      }
      else
        clearErrorMessage();
            }
    else
    {
      displayErrorMessage("Certainty threshold must be between 0 and 1");
    }
   }


   /**
    * The Double constructor also accepts forms such as "1e-3", "NaN" and "Infinity" and ignores
    * surrounding whitespace.
    */
   protected boolean isDouble(String text)
   {
      try
      {
         new Double(text);
         return true;
      }
      catch(NumberFormatException e)
      {
         return false;
      }
   }

   /**
    * Accepts only whole numbers that fit in an int: "1.5", "", " 5" and values beyond the int
    * range all fail.
    */
   protected boolean isTextFormatOk(Text text)
   {
      try{
         new Integer(text.getText());
         return true;
      }catch(NumberFormatException e){
         return false;
      }
   }

   /**
    * Applies a range by field. Interval values must be above 0, any field checked while percentage
    * is selected must be 0 to 100, and other fields must be 0 or more. Example: "0" fails as an
    * interval but passes as a quantity, and "101" fails only under percentage.
    */
   protected boolean isTextValueOk(Text text)
   {
      if ( ! isTextFormatOk(text))
      {
         return false;
      }
      
      int value = new Integer(text.getText()).intValue();

      if (text == interval || oper.getSelectionIndex() == PERCENTAGE)
      {
      	if (oper.getSelectionIndex() == PERCENTAGE)
      	{
      		if (value >= 0 && value <= 100)
      			return true;
      		else
      			return false;
		  }else
		  {
         if (value > 0)
         {
            return true;
         }
         else
         {
            return false;
         }
		  }
      }
      else
      {
         if (value >= 0)
         {
            return true;
         }
         else
         {
            return false;
         }
      }
   }

   /**
    * Text counts as a parameter when it starts and ends with "$" and is longer than one character,
    * so "$rate$" and even "$$" qualify while a lone "$" does not.
    */
   private boolean isParameter( Text text ){
      String textValue = text.getText();
      if(textValue.startsWith("$") && (textValue.length() > 1) && (textValue.endsWith("$")))
         return true;
      else
         return false;
   }
      
   /**
    * Non-lenient parsing rejects out-of-range fields, such as day 32 or hour 25, instead of
    * rolling them over. DateFormat.parse(String) needs only a leading match, so extra text after
    * the seconds does not cause a failure.
    */
   private boolean isTimePatternFormatOk()
   {
      SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
      String pattern = timePattern.getText();
      boolean timePatternFormatOk = true;
      
      try {
         dateFormat.setLenient(false);
         dateFormat.parse(pattern);
      } catch (ParseException e) {
         timePatternFormatOk = false;
      }

      return timePatternFormatOk;
   }

   /**
    * Returns no page until an operator is selected, and the attribute page for at and every, where
    * displayOperandPage and displayKeyPage also return false. Otherwise it returns the page named
    * "--". That operand page is rebuilt when it was made for another element, as after
    * operatorSelected replaces operElement, so it edits the current operator element.
    */
   protected WizardPage getNextPage()
   {
      Wizard wizard = (Wizard)getWizard();
      OperandPage operandPage;
      switch( oper.getSelectionIndex() ){
         case -1 :/* No operator selected yet */
            return null;
         case AT:/* At */
         case EVERY:/* Every */  
            return wizard.getPage("situationAttribute");
         default:
            operandPage = (OperandPage) wizard.getPage("--");
            if( operandPage.getElement() != operElement ){
               wizard.removePage(operandPage);
               operandPage = new OperandPage("--", operElement, oper.getSelectionIndex(), getWizard());
               wizard.addPage(operandPage);
            }

            return operandPage;         
      }
   }

   /**
    * Operand and key pages are skipped only for at and every; with no operator selected, both
    * methods still return true.
    */
   boolean displayOperandPage()
   {
      if (  (oper.getSelectionIndex() == AT)||
            (oper.getSelectionIndex() == EVERY) )
      {
         return false;
      }
      return true;
   }

   boolean displayKeyPage()
   {
      if(   (oper.getSelectionIndex() == AT ) ||
            (oper.getSelectionIndex() == EVERY ) )
      {
         return false;
      }
      return true;
   }

   boolean displayAttributePage()
   {
    return true;
   }

   /**
    * Convert the combo index to the actual element name.
    */
   protected String getElementName()
   {
      // Returns null when nothing is selected; the names equal the combo items, so a saved tag is
      // shown again by createContents through getTagName.
      String element = null;
      switch (oper.getSelectionIndex())
      {
         case AT : // At
            element = "at";
            break;
         case ALL : // All
            element = "all";
            break;
         case SEQUENCE : // Sequence
            element = "sequence";
            break;
         case ATLEAST : // Atleast
            element = "atleast";
            break;
         case ATMOST : // Atmost
            element = "atmost";
            break;
         case NTH : // Nth
            element = "nth";
            break;
         case NOT : // Not
            element = "not";
            break;
         case EVERY : // Every
            element = "every";
            break;
         case AFTER : // After
            element = "after";
            break;
         case UNLESS : // Unless
            element = "unless";
            break;
         case REPORT : // Report
            element = "report";
            break;
         case CROSSES : // Crosses
            element = "crosses";
            break;
		case PERCENTAGE : // Percentage
            element = "percentage";
            break;
         default :
            break;
      }
      return element;
   }

   /**
    * A name is rejected if any event or any situation in the project already uses it.
    */
   protected boolean isNameSemanticOk()
   {
    //need to check for already existing situations and Events
    return ( ! AmitUtil.hasElement(projectName, "event", name.getText())
                &&
             ! AmitUtil.hasElement(projectName, "situation", name.getText()) );
   }

   /**
    * Wraps the trimmed list in parentheses only where they are missing: "1, 2" becomes "(1, 2)",
    * "(1,2" becomes "(1,2)", and an empty field becomes "()" because the added "(" is then the
    * last character.
    */
   protected String getBoundariesText()
   {
   		String BoundariesText=boundaries.getText().trim();
   		if (!BoundariesText.startsWith("("))
   			BoundariesText="(" + BoundariesText;
   		if (!(")".equals(""+BoundariesText.charAt(BoundariesText.length()-1))))
   			BoundariesText=BoundariesText+")";
   		return BoundariesText;
   }

   /**
    * Compares the lifespan text with each project lifespan by exact match; when none matches, it
    * only shows a warning, and finish goes on storing the value.
    */
   private void isLifespanDefined(){
      boolean lifespanIsInList = false;
      String [] lifespanList = AmitUtil.getLifespans(projectName);
      for(int i =0; i < lifespanList.length;i++){
         if(lifespanList[i].equals(lifespan.getText())){
            lifespanIsInList = true;
            break;
         }
      }
      if(lifespanIsInList == false){
         MessageDialog.openWarning( getShell() ,
                "Lifespan not defined warning",
                "Lifespan \"{0}\" has not been defined !",
                new Object[] { lifespan.getText() } );
      }
   }

   /**
    * Created only for all, and read from and written to me rather than the operator element.
    */
   private void createCertaintyThreshold(Composite parent)
   {
      certaintyThresholdLabel = new Label( parent , 64 );
      certaintyThresholdLabel.setText( "Certainty threshold" );
      certaintyThreshold = new Text( parent , 2048 );
      certaintyThreshold.setLayoutData( AmitWizardPage.createHorizontalFill() );
      certaintyThreshold.setText( me.getAttribute("certaintyThreshold"));
      certaintyThreshold.addModifyListener(this);
   }


   /**
    * Situation-level values go to me first, and the lifespan warning does not stop saving. The
    * switch then writes operator attributes through the widgets that operatorSelected created for
    * the same selection index.
    */
   public boolean finish(){
      isLifespanDefined();
      me.setAttribute("lifespan", lifespan.getText());
      me.setAttribute("internal", String.valueOf(internal.getSelection()));
      me.setAttribute("persistent", String.valueOf(persistent.getSelection()));

      // Cases fall through: atleast and nth write quantity, the all check stores the certainty
      // threshold on me only for all, and then all four write detection mode, condition and repeat
      // mode. Atmost and unless store deferred whatever the combo shows, and not stores nothing.
      switch( oper.getSelectionIndex() ){
         case AT : // At
            operElement.setAttribute("timePattern",    timePattern.getText());
            break;
         case ATLEAST : // Atleast
         case NTH : // Nth
            operElement.setAttribute("quantity", quantity.getText());
         case ALL: // All
       if ( oper.getSelectionIndex() == ALL) // All
       {
      me.setAttribute("certaintyThreshold", certaintyThreshold.getText());
       }
         case SEQUENCE : // Sequence
            operElement.setAttribute("detectionMode",  detectionMode.getText());
            operElement.setAttribute("where",          where.getText());
            operElement.setAttribute("repeatMode",     repeatMode.getText());
            break;
         case REPORT : // Report
            operElement.setAttribute("detectionMode",  detectionMode.getText());
            operElement.setAttribute("where",          where.getText());
            operElement.setAttribute("repeatMode",     repeatMode.getText());
            break;
         case ATMOST : // At most
            operElement.setAttribute("quantity", quantity.getText());
            operElement.setAttribute("where",          where.getText());
            operElement.setAttribute("detectionMode","deferred");
            break;
         case NOT : // Not
            // no operator attributes to store
            break;
         case EVERY : // Every
            operElement.setAttribute("interval", interval.getText());
         break;
         case AFTER : // After
            operElement.setAttribute("correlate", correlate.getText());
            operElement.setAttribute("interval",          interval.getText());
            break;
         case UNLESS : // Unless
            operElement.setAttribute("where", where.getText());
            operElement.setAttribute("detectionMode", "deferred");
            break;
         case CROSSES :// Crosses
            operElement.setAttribute("statusFunction", statusFunction.getText());
            operElement.setAttribute("boundaries", getBoundariesText());
            operElement.setAttribute("resolution", resolution.getText());
            operElement.setAttribute("detectionMode", detectionMode.getText());
            operElement.setAttribute("where", where.getText());
            operElement.setAttribute("repeatMode",     repeatMode.getText());
            break;
         case PERCENTAGE : // Percentage
            operElement.setAttribute("percentageQuantity", quantity.getText());
            operElement.setAttribute("detectionMode",  detectionMode.getText());
            operElement.setAttribute("where",          where.getText());
            operElement.setAttribute("repeatMode",     repeatMode.getText());
            break;
         default :
            break;
      }
      // The page's result is whatever the superclass's finish returns.
      return super.finish();
   }

}
