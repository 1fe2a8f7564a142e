package com.ibm.jface.preferences;

import com.ibm.jface.JFaceResources;
import com.ibm.jface.parts.IImage;
import com.ibm.jface.util.GridUtil;
import com.ibm.swt.events.SelectionAdapter;
import com.ibm.swt.events.SelectionEvent;
import com.ibm.swt.graphics.Font;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.layout.GridData;
import com.ibm.swt.layout.GridLayout;
import com.ibm.swt.widgets.Button;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;

/**
 * An abstract superclass providing a customizable
 * implementation of all of the mechanics required for a preference page.  This superclass provides
 * Default and Apply buttons.
 *
 * This class must be subclassed.  Clients must implement
 * <code>createContents(Composite)</code>.  Clients may override
 * <code>contributeButtons(Composite)</code>.
 */
public abstract class PreferencePage extends AbstractPreferencePage {
	private boolean fCreateDefaultAndApplyButton= true;
	private Label fDescription;
	private Control fBody;
	private Button fDefaultButton;
	private Button fApplyButton;
/**
 * Constructor for a preference page. This constructor builds a preference
 * page without a title. A title can be set later using the method <code>setTitle(String)</code>.
 *
 * @see #setTitle(String)
 */
protected PreferencePage() {
}
/**
 * Constructor for a preference page. This constructor builds a preference
 * page with a title.
 */
protected PreferencePage(String title) {
	super(title);
}
/**
 * Constructor for a preference page.
 */
protected PreferencePage(String title, IImage image) {
	super(title, image);
}
/**
 * Clients may contribute buttons to the page's button bar.
 * Contributed buttons are placed before the Default and Apply buttons.
 */
protected void contributeButtons(Composite container) {
}
/**
 * Creates the content area above the button bar.
 *
 * This is ONLY called by createControl().
 *
 * Clients must override.
 */
protected abstract Control createContents(Composite parent);
/*
 * @see AbstractPreferencePage#createControl(Composite)
 */
protected Control createControl(Composite parent) {
	Composite content= new Composite(parent, 0);
	Font font= getFont(content.getDisplay());
	
	GridLayout layout= new GridLayout();
	content.setLayout(layout);
	
	fDescription= createDescriptionLabel(content);
	// The label is absent when getDescription returns null, so later uses must check for null.
	if (fDescription != null)
		fDescription.setLayoutData(GridUtil.createHorizontalFill());
		
	fBody= createContents(content);
	// createContents must return a control, because its result receives layout data here.
	fBody.setLayoutData(GridUtil.createFill());

	Composite buttonBar= new Composite(content, 0);
	layout= new GridLayout();
	// The bar starts with no columns. Each group of buttons must raise numColumns for itself, as
	// the Default and Apply block does below with += 2.
	layout.numColumns= 0;
	layout.makeColumnsEqualWidth= true;
	layout.marginHeight= 0;
	layout.marginWidth= 0;
	buttonBar.setLayout(layout);
	GridData gd= new GridData();
	gd.horizontalAlignment= 3;
	buttonBar.setLayoutData(gd);
	
	// Contributed buttons are created first so they sit before Default and Apply in the bar.
	contributeButtons(buttonBar);
	if (fCreateDefaultAndApplyButton) {
		layout.numColumns += 2;
		String[] labels= JFaceResources.getStrings(new String[] { "defaults", "apply" });
		fDefaultButton= new Button(buttonBar, 8);
		fDefaultButton.setFont(font);
		fDefaultButton.setText(labels[0]);
		fDefaultButton.setLayoutData(GridUtil.createHorizontalFill());
		fDefaultButton.addSelectionListener(new SelectionAdapter() {
			public final void widgetSelected(SelectionEvent e) {
				PreferencePage.this.doDefaults();
			}
		});
		
		fApplyButton= new Button(buttonBar, 8);
		fApplyButton.setFont(font);
		fApplyButton.setText(labels[1]);
		fApplyButton.setLayoutData(GridUtil.createHorizontalFill());
		fApplyButton.addSelectionListener(new SelectionAdapter() {
			public final void widgetSelected(SelectionEvent e) {
				PreferencePage.this.doApply();
			}
		});
		// Apply starts enabled only while the page is valid. After that, setValid and doDefaults
		// keep it in step through updateApplyButton.
		fApplyButton.setEnabled(isValid());
	}
	return content;
}
/**
 * Creates the description label at the top of the page.
 */
private Label createDescriptionLabel(Composite parent) {
	Label result= null;
	String description= getDescription();
	if (description != null) {
		result= new Label(parent, 64);
		result.setFont(getFont(result.getDisplay()));
		result.setText(description);
	}
	return result;
}
/**
 * Handles the press of the Apply button.
 */
protected void doApply() {
	okPressed();
}
/*
 * @see AbstractPreferencePage#doComputeSize()
 */
protected Point doComputeSize() {
	if (fDescription != null) {
		Point size= fBody.computeSize(-1, -1, true);
		GridData gd= (GridData) fDescription.getLayoutData();
		// The description's width hint is tied to the body's preferred width, so the label sizes
		// to the body instead of to its full text.
		gd.widthHint= size.x;
	}
	return super.doComputeSize();
}
/**
 * Handles the press of the Default button.
 */
protected void doDefaults() {
	updateApplyButton();
	fireStateChanged("page_is_valid");
}
/*
 * @see AbstractPreferencePage#handleDispose()
 */
protected void handleDispose() {
	// Once these are cleared, updateApplyButton and doComputeSize skip their widget work.
	fBody= null;
	fDescription= null;
	fDefaultButton= null;
	fApplyButton= null;
	super.handleDispose();
}
/**
 * Subclasses can invoke this method to suppress the creation of the
 * Default and Apply buttons.
 */
protected void noDefaultAndApplyButton() {
	// Takes effect only if called before createControl; buttons already created stay.
	fCreateDefaultAndApplyButton= false;
}
/* (non Javadoc)
 * @see AbstractPreferencePage#setValid(boolean)
 */
public final void setValid(boolean valid) {
	super.setValid(valid);
	updateApplyButton();
}
/**
 * Update the apply button status
 */
protected void updateApplyButton() {
	// The button is null before createControl, after dispose, or when noDefaultAndApplyButton
	// suppressed it.
	if (fApplyButton != null)
		fApplyButton.setEnabled(isValid());
}
}
