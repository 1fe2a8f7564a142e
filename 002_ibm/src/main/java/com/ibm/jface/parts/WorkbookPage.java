package com.ibm.jface.parts;

/**
 * Plain IWorkbookPage holding the label, image and tool tip for its tab. It never vetoes leaving
 * and does nothing on enter.
 */
public class WorkbookPage extends SinglePartContainer implements IWorkbookPage {
	private String fLabel;
	private IImage fImage;
	private String fTooltipText;

public WorkbookPage() {
	super();
}

public WorkbookPage(String ID, String label, IImage image) {
	super();
	setID(ID);
	fLabel = label;
	fImage = image;
}
/**
 * Constructor
 *
 * @param ID page ID
 * @param label text for tab item label
 * @param image image for tab item label
 * @param tooltip tool tip text for tab item
 */
public WorkbookPage(String ID, String label, IImage image, String tooltip) {
	this(ID, label, image);
	fTooltipText = tooltip;
}
/**
 * @see IWorkbookPage#enter.
 */
public void enter() {
}
/**
 * @see IWorkbookPage#getImage.
 */
public IImage getImage() {
	return fImage;
}
/**
 * @see IWorkbookPage#getLabelText.
 */
public String getLabelText() {
	return fLabel;
}
/**
 * @see IWorkbookPage#getTooltipText.
 */
public String getTooltipText() {
	return fTooltipText;
}
/**
 * @see IWorkbookPage#leave.
 */
public boolean leave() {
	// Always allows the workbook to switch away; override to veto.
	return true;
}
/**
 * @see IWorkbookPage#setImage.
 */
public void setImage(IImage image) {
	// The workbook reads these only when creating the tab item. Later changes need
	// Workbook.setImage, setLabel or setToolTipText.
	fImage = image;
}
/**
 * @see IWorkbookPage#setLabelText.
 */
public void setLabelText(String label) {
	fLabel = label;
}
/**
 * @see IWorkbookPage#setTooltipText.
 */
public void setTooltipText(String tooltiptext) {
	fTooltipText = tooltiptext;
}
}
