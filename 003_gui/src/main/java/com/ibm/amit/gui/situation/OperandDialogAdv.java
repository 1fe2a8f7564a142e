/*
 * Edits one operand element of a situation definition for the more advanced operator types. It
 * extends the base operand dialog with extra label and field pairs, chosen by operatorType.
 * createContents builds the fields from the element's current attributes. modifyText checks edits
 * as they are typed and shows or clears an error message, and isPageComplete repeats those checks.
 * finish copies the field values back to the element under the same operatorType tests used to
 * build them, so a field that was never created is never read.
 */
package com.ibm.amit.gui.situation;

import com.ibm.amit.gui.AmitUtil;
import com.ibm.amit.gui.DialogWizardPage;
import com.ibm.swt.events.ModifyEvent;
import com.ibm.swt.layout.GridLayout;
import com.ibm.swt.widgets.Button;
import com.ibm.swt.widgets.Combo;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;
import com.ibm.swt.widgets.Text;

import org.w3c.dom.Element;

/**
 * Fields for options an operator type does not show stay null, so code that reads a field must
 * first pass the same operatorType test that created it.
 */
public final class OperandDialogAdv extends OperandDialog {

	protected Label thresholdLabel;
	protected Text threshold;
	protected Label quantifierLabel;
	protected Combo quantifier;
	protected Label quantifierTypeLabel;
	protected Combo quantifierType;
	protected Label overrideLabel;
	protected Text override;
	protected Label retainLabel;
	protected Text retain;
	protected Label weightLabel;
	protected Text weight;

	protected Label sampleMeasurementUnitLabel;
	protected Combo sampleMeasurementUnit;
	protected Label sampleRateLabel;
	protected Text sampleRate;
	protected Label maxLabel;
	protected Text max;
	protected Label partMaxLabel;
	protected Text partMax;
	protected Label minLabel;
	protected Text min;
	protected Label partMinLabel;
	protected Text partMin;
	protected Label averageLabel;
	protected Text average;
	protected Label partAvgLabel;
	protected Text partAvg;
	protected Label sumLabel;
	protected Text sum;

	protected Label necessityLabel;
	protected Text necessity;
	
	protected Label addToSumLabel;
	protected Text addToSum;
	
	protected Label countedLabel;
	protected Button counted;

	protected OperandDialogAdv(String projectName,int operatorType) {
		super(projectName,operatorType);
	}
	
	/**
	 * Widgets are added in a fixed order after the base contents, and each create method adds one
	 * label and one control. In a grid, that order decides where each pair appears.
	 */
	public Control createContents(Composite parent) {
		Composite content = (Composite) super.createContents(parent);
		createThreshold(content);
		if (operatorType != NOT && operatorType != AFTER) {
			createQuantifier(content);
			if (operatorType!= PERCENTAGE 
					&& operatorType!= REPORT 
					&& operatorType!= CROSSES) {
				createQuantifierType(content);
			}
			createOverride(content);
			if (operatorType!= UNLESS
					&& operatorType!= ATMOST) {
				createRetain(content);
			}
			if (operatorType == ATLEAST 
					|| operatorType == ATMOST
					|| operatorType == NTH	) {
				createWeight(content);
				createCounted(content);
			}
			// operator types 10, 11 and 12 get a four-column layout with the sampling fields
			if (operatorType == PERCENTAGE 
					|| operatorType == REPORT 
					|| operatorType == CROSSES) {
				GridLayout contentLayout = new GridLayout();
				contentLayout.numColumns = 4;
				contentLayout.makeColumnsEqualWidth = true;
				content.setLayout(contentLayout);
				content.setLayoutData(DialogWizardPage.createHorizontalFill());
				// The grid is padded with empty cells before the sampling fields: 6 for PERCENTAGE
				// and 4 for REPORT or CROSSES. Each later pair fills two of the four columns, so
				// every row holds two pairs. For example, Max expression and Max condition share a
				// row, then Min expression and Min condition. Reordering these calls would split
				// an expression from its condition.
				int emptyFillNeeded = operatorType==PERCENTAGE?6:4;
				for (int i = 0; i < emptyFillNeeded; i++) {
					AmitUtil.createEmptyFill(content);	
				}
				craeteSampleMeasurementUnit(content);
				createSampleRate(content);
				createMax(content);
				createPartMax(content);
				createMin(content);
				createPartMin(content);
				createAverage(content);
				createPartAvg(content);
				createSum(content);
				createAddToSum(content);
			}
		}
		// Necessity is tested apart from the NOT/AFTER block, so it depends only on operatorType
		// being ALL.
		if (operatorType == ALL) {
			createNecessity(content);
		}
		return content;
	}
	
	protected void createThreshold(Composite parent) {
		thresholdLabel = new Label(parent,64);
		thresholdLabel.setText("Threshold condition");
		threshold = new Text (parent,2048);
		threshold.setLayoutData (DialogWizardPage.createHorizontalFill());
		// A DOM element returns an empty string for an attribute that is not set, so a new operand
		// starts with empty fields.
		threshold.setText(me.getAttribute("threshold"));
		// Registering the listener lets modifyText pass threshold edits on to the event name
		// check.
		threshold.addModifyListener(this);
	}
	
	protected void createQuantifier(Composite parent) {
		quantifierLabel = new Label(parent,64);
		quantifierLabel.setText("Quantifier");
		quantifier = new Combo (parent,8);
		quantifier.setLayoutData (DialogWizardPage.createHorizontalFill());
		// Quantifier gets no modify listener, so its value is checked only by the base page logic
		// and is saved as is by finish.
		quantifier.setItems(new String[]{"first","last","each"});
		quantifier.setText(me.getAttribute("quantifier"));
	}
	
	protected void createQuantifierType(Composite parent) {
		quantifierTypeLabel = new Label(parent,64);
		quantifierTypeLabel.setText("Quantifier type");
		quantifierType = new Combo (parent,8);
		quantifierType.setLayoutData (DialogWizardPage.createHorizontalFill());
		quantifierType.setItems(new String[]{"absolute","relative"});
		quantifierType.setText(me.getAttribute("quantifierType"));
	}
	
	protected void createOverride(Composite parent) {
		overrideLabel = new Label(parent,64);
		overrideLabel.setText("Override condition");
		override = new Text (parent,2048);
		override.setLayoutData (DialogWizardPage.createHorizontalFill());
		override.setText(me.getAttribute("override"));
	}
	
	protected void createRetain(Composite parent) {
		retainLabel = new Label(parent,64);
		retainLabel.setText("Retain condition");
		retain = new Text (parent,2048);
		retain.setLayoutData (DialogWizardPage.createHorizontalFill());
		retain.setText(me.getAttribute("retain"));
	}
	
	protected void createWeight(Composite parent) {
		weightLabel = new Label(parent,64);
		weightLabel.setText("Weight");
		weight = new Text (parent,2048);
		weight.setLayoutData (DialogWizardPage.createHorizontalFill());
		weight.setText(me.getAttribute("weight"));
		weight.addModifyListener(this);
	}
	
	protected void createCounted(Composite parent) {
		countedLabel = new Label(parent,64);
		countedLabel.setText("Counted");
		counted = new Button(parent, 32);
		// Boolean parsing gives true only for "true" in any letter case. A missing attribute ("")
		// or any other text leaves the box unchecked.
		counted.setSelection(new Boolean(me.getAttribute("counted")).booleanValue());
	}
	
	/**
	 * Adds the measurement unit combo, offered as milliseconds or occurrences. It is the first
	 * pair after the padding cells.
	 */
	protected void craeteSampleMeasurementUnit(Composite parent) {
		sampleMeasurementUnitLabel = new Label(parent,64);
		sampleMeasurementUnitLabel.setText("Sample Measurement Unit");
		sampleMeasurementUnit = new Combo(parent,8);
		sampleMeasurementUnit.setLayoutData (DialogWizardPage.createHorizontalFill());
		sampleMeasurementUnit.setItems(new String[] {"milliseconds","occurrences"});
		sampleMeasurementUnit.setText(me.getAttribute("sampleMeasurementUnit"));
	}
	
	protected void createSampleRate(Composite parent) {
		sampleRateLabel = new Label (parent,64);
		sampleRateLabel.setText("Sample Rate");
		sampleRate = new Text(parent,2048);
		sampleRate.setLayoutData(DialogWizardPage.createHorizontalFill());
		sampleRate.setText(me.getAttribute("sampleRate"));
		sampleRate.addModifyListener(this);
	}
	
	protected void createNecessity(Composite parent) {
		necessityLabel = new Label(parent,64);
		necessityLabel.setText("Necessity");
		necessity = new Text (parent,2048);
		necessity.setLayoutData (DialogWizardPage.createHorizontalFill());
		necessity.setText(me.getAttribute("necessity"));
		necessity.addModifyListener(this);
	}
	
	protected void createMax(Composite parent) {
		maxLabel = new Label(parent,64);
		maxLabel.setText("Max expression");
		max = new Text (parent,2048);
		max.setLayoutData (DialogWizardPage.createHorizontalFill());
		max.setText(me.getAttribute("max"));
		max.addModifyListener(this);
	}
	
	protected void createPartMax(Composite parent) {
		partMaxLabel = new Label(parent,64);
		partMaxLabel.setText("Max condition");
		partMax = new Text (parent,2048);
		partMax.setLayoutData (DialogWizardPage.createHorizontalFill());
		partMax.setText(me.getAttribute("partMax"));
		partMax.addModifyListener(this);
	}
	
	protected void createMin(Composite parent) {
		minLabel = new Label(parent,64);
		minLabel.setText("Min expression");
		min = new Text (parent,2048);
		min.setLayoutData (DialogWizardPage.createHorizontalFill());
		min.setText(me.getAttribute("min"));
		min.addModifyListener(this);
	}	
	
	protected void createPartMin(Composite parent) {
		partMinLabel = new Label(parent,64);
		partMinLabel.setText("Min condition");
		partMin = new Text (parent,2048);
		partMin.setLayoutData (DialogWizardPage.createHorizontalFill());
		partMin.setText(me.getAttribute("partMin"));
		partMin.addModifyListener(this);
	}
	
	protected void createAverage(Composite parent) {
		averageLabel = new Label(parent,64);
		averageLabel.setText("Average expression");
		average = new Text (parent,2048);
		average.setLayoutData (DialogWizardPage.createHorizontalFill());
		average.setText(me.getAttribute("average"));
		average.addModifyListener(this);
	}
	
	protected void createPartAvg(Composite parent) {
		partAvgLabel = new Label(parent,64);
		partAvgLabel.setText("Average condition");
		partAvg = new Text (parent,2048);
		partAvg.setLayoutData (DialogWizardPage.createHorizontalFill());
		partAvg.setText(me.getAttribute("partAvg"));
		partAvg.addModifyListener(this);
	}
	
	protected void createSum(Composite parent) {
		sumLabel = new Label(parent,64);
		sumLabel.setText("Sum expression");
		sum = new Text (parent,2048);
		sum.setLayoutData (DialogWizardPage.createHorizontalFill());
		sum.setText(me.getAttribute("sum"));
		sum.addModifyListener(this);
	}	

	protected void createAddToSum(Composite parent) {
		addToSumLabel = new Label(parent,64);
		addToSumLabel.setText("Sum condition");
		addToSum = new Text (parent,2048);
		addToSum.setLayoutData (DialogWizardPage.createHorizontalFill());
		addToSum.setText(me.getAttribute("addToSum"));
		addToSum.addModifyListener(this);
	}		

	/**
	 * The tests are independent, not else-if. Each one matches at most one widget, and
	 * super.modifyText always runs after it. Fields that were never created are null, and null
	 * never equals a real event source.
	 */
	public void modifyText(ModifyEvent event) {
		if (event.widget == weight) {
			weightModified();
		}
		if (event.widget == threshold) {
			eventNameModified() ;
		}
		if (event.widget == necessity) {
			necessityModified();
		}
		// Any edit to a sampling expression or its condition rechecks all four pairs, because one
		// message area reports whichever pair fails first.
		if (event.widget == partMax
				|| event.widget == partMin
				|| event.widget == partAvg
				|| event.widget == addToSum
				|| event.widget == max
				|| event.widget == min
				|| event.widget == average
				|| event.widget == sum) {
			isConditionOk();
		}
		super.modifyText(event);
	}
	
	/**
	 * An empty weight counts as valid, so the error is cleared. For example, "12" passes, while
	 * "1.5" or "abc" shows the message.
	 */
	protected void weightModified() {
		if (!isWeightFormatOk()) {
			displayErrorMessage("Weight should be an integer number ");
		} else {
			clearErrorMessage();
		}
	}
	
	/**
	 * The range is inclusive: "0" and "1" pass, "1.2" and "-0.1" fail. An empty field fails the
	 * parse and shows the same message.
	 */
	protected void necessityModified() {
		if (!isDouble(necessity.getText())) {
			displayErrorMessage("Necessity must be between 0 and 1");
		} else {
			Double thresholdNumericValue = new Double(necessity.getText());
			if (thresholdNumericValue.doubleValue()<0 || thresholdNumericValue.doubleValue()>1) {
				displayErrorMessage("Necessity must be between 0 and 1");
			} else {
				clearErrorMessage();
			}			
		}
	}
	
	/**
	 * Accepts any text that Double's string constructor can parse, such as "1e-3". A
	 * NumberFormatException from that constructor gives false.
	 */
	protected boolean isDouble(String text){
		try {
			new Double(text);
		} catch (NumberFormatException nfe){
			return false;
		}
		return true;
	}
	
	/**
	 * Also returns true when the weight field was never created, which happens for operator types
	 * other than ATLEAST, ATMOST and NTH. Text beyond int range, such as "3000000000", throws
	 * NumberFormatException and fails.
	 */
	protected boolean isWeightFormatOk() {
		if (weight != null && weight.getText().length()>0) {
			try {
				new Integer(weight.getText());
			} catch (NumberFormatException e) {
				return false;
			}			
		}
		return true;
	}
	
	/**
	 * The condition check runs only for the three sampling types, because only they create the
	 * fields it reads. Calling it also updates the error message as a side effect.
	 */
	protected boolean isPageComplete() {
		boolean weightOk = isWeightFormatOk();
		boolean conditionOk = true;
		if (operatorType == PERCENTAGE 
				|| operatorType == REPORT 
				|| operatorType == CROSSES) {
			conditionOk =  isConditionOk();
		}
		if (weightOk && conditionOk && super.isPageComplete()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Scans the sibling operandUnless elements under the same parent, skipping this element. It
	 * fails when another one names the same event and both have an empty threshold. Two unless
	 * operands on one event are allowed only if at least one of them has a threshold.
	 */
	protected boolean isUnlessEventNameOk(){
		Element [] list = AmitUtil.getChildElements((Element)me.getParentNode(), "operandUnless");
		for (int i = 0; i < list.length; i++) {
			if (list[i] != me 
					&& list[i].getAttribute("event").equals(eventName.getText())
					&& list[i].getAttribute("threshold").equals("")
					&& threshold.getText().equals("")
					) {
				return false;
			} 
		}
		return true;
	}
	
	/**
	 * The order of checks decides which message appears when several pairs fail: max, then min,
	 * then average, then sum. An expression counts as set unless it is exactly empty. Its
	 * condition is trimmed and must equal the lowercase word false to be rejected, so " false "
	 * fails while "False" passes.
	 */
	protected boolean isConditionOk() {
		boolean conditionOk;
		if (!max.getText().equals("") && partMax.getText().trim().equals("false")) {
			displayErrorMessage("Max condition can't be false ");
			conditionOk = false;
		} else if (!min.getText().equals("") && partMin.getText().trim().equals("false")) {
			displayErrorMessage("Min condition can't be false ");
			conditionOk = false;
		} else if (!average.getText().equals("") && partAvg.getText().trim().equals("false")) {
			displayErrorMessage("Average condition can't be false ");
			conditionOk = false;
		} else  if (!sum.getText().equals("") && addToSum.getText().trim().equals("false")){
			displayErrorMessage("Sum condition can't be false ");
			conditionOk = false;
		}
		else {
			// Clearing here can also remove a message set by another check, such as the weight
			// check.
			clearErrorMessage();
			conditionOk = true;
		}
		return conditionOk;
	}
	
	/**
	 * Writes the attributes into the element before the base dialog finishes, and returns
	 * super.finish(). Attributes whose fields were not built keep their old values.
	 */
	public boolean finish() {
		me.setAttribute("threshold", threshold.getText());
		if (operatorType != NOT && operatorType != AFTER) {		
			me.setAttribute("quantifier",quantifier.getText());
			if (operatorType != PERCENTAGE 
					&& operatorType != REPORT 
					&& operatorType != CROSSES) {
				me.setAttribute("quantifierType", quantifierType.getText());
			}
			me.setAttribute("override", override.getText());
			if (operatorType != ATMOST
				&& operatorType != UNLESS) {
				me.setAttribute("retain", retain.getText());
			}
			// This test sits inside the NOT/AFTER block, while createContents builds the necessity
			// field outside that block.
			if (operatorType == ALL) {
				me.setAttribute("necessity", necessity.getText());
			}
			if (operatorType == ATLEAST 
				|| operatorType == ATMOST
				|| operatorType == NTH) {
				me.setAttribute("weight",weight.getText());
				me.setAttribute("counted", String.valueOf(counted.getSelection()));
			}
			if (operatorType == PERCENTAGE 
				|| operatorType == REPORT 
				|| operatorType == CROSSES) {
				me.setAttribute("sampleMeasurementUnit", sampleMeasurementUnit.getText());
				me.setAttribute("sampleRate",sampleRate.getText());
				me.setAttribute("max", max.getText());
				me.setAttribute("partMax",partMax.getText());
				me.setAttribute("min", min.getText());
				me.setAttribute("partMin", partMin.getText());
				me.setAttribute("average", average.getText());
				me.setAttribute("partAvg", partAvg.getText());
				me.setAttribute("sum", sum.getText());
				me.setAttribute("addToSum", addToSum.getText());
			}
		}
		return super.finish();
	}	
	
}
