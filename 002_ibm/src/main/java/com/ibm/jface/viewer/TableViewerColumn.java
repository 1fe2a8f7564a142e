package com.ibm.jface.viewer;

import com.ibm.itp.common.Assert;
import com.ibm.itp.common.OperationFailedException;
import com.ibm.itp.widgets.TableTreeItem;
import com.ibm.jface.debugsupport.HackFinder;
import com.ibm.jface.parts.IImage;
import com.ibm.jface.viewer.celleditors.CellEditor;
import com.ibm.jface.viewer.celleditors.ICellModifier;
import com.ibm.swt.widgets.TableItem;

/**
 * A column of a table viewer. fLogicalColumnIndex picks this column's element from the content
 * provider. The index a cell is written to is the physical one the caller passes to updateItem,
 * and the two can differ.
 */
public class TableViewerColumn {
	private static class LabelImagePair {
		public String text;
		public IImage image;
		
		public LabelImagePair(String text, IImage image) {
			this.text = text;
			this.image = image;
		}
	}		

	private String fHeader;
	private ColumnLayoutData fLayoutData;
	private boolean fVisible = true;
	/**
	 * Stays -1 until internalSetWidth stores a width.
	 */
	private int fWidth = -1;
	private IBaseLabelProvider fLabelProvider;
	private boolean fUseTableLabelProvider;
	private CellEditor fCellEditor;
	private ICellModifier fCellModifier;
	private Object fProperty;
	private int fLogicalColumnIndex;

	public TableViewerColumn() {}

	public TableViewerColumn(ILabelProvider labelProvider) {
		Assert.isTrue(labelProvider != null);
		fLabelProvider = labelProvider;
	}
	
	public TableViewerColumn(ITableColumnLabelProvider labelProvider) {
		Assert.isTrue(labelProvider != null);
		fLabelProvider = labelProvider;
	}
	
	/**
	 * Returns the editor only when an editor and a modifier are both set and the modifier allows
	 * editing this element. The editor is first loaded with the modifier's current value. A null
	 * result means the cell is not editable.
	 */
	public CellEditor activateCellEditor(Object element) {
		if (fCellEditor != null && fCellModifier != null && fCellModifier.canModify(element, fProperty)) {
			fCellEditor.setValue(fCellModifier.getValue(element, fProperty));
			return fCellEditor;
		} else
			return null;
	}
	
	/**
	 * Expects setCellEditor to have been called, since both the editor and the modifier are
	 * dereferenced. An invalid value throws OperationFailedException carrying the editor's
	 * message, and the element is left unmodified.
	 */
	public void deactivateCellEditor(Object element) throws OperationFailedException {
		if (! fCellEditor.isValueValid()) {
			throw new OperationFailedException(fCellEditor.getErrorMessage());
		} else {
			fCellModifier.modify(element, fProperty, fCellEditor.getValue());
		}
	}
	
	public CellEditor getCellEditor() {
		return fCellEditor;
	}
	
	public ICellModifier getCellModifier() {
		return fCellModifier;
	}

	public String getHeader() {
		return fHeader;
	}
	
	/**
	 * An ITableColumnLabelProvider also gets the row element and the logical index. A plain
	 * ILabelProvider sees only the column element. Any other provider type fails the cast.
	 */
	private LabelImagePair getLabel(ContentViewer viewer, ITableContentProvider contentProvider, Object rowElement) {
		Object columnElement = contentProvider.getElementAt(rowElement, fLogicalColumnIndex);
		IBaseLabelProvider labelProvider = getLabelProvider(viewer);
		String text = "";
		IImage image = null;
		if (labelProvider instanceof ITableColumnLabelProvider) {
			ITableColumnLabelProvider mlp = (ITableColumnLabelProvider) labelProvider;
			text = mlp.getLabelText(viewer, rowElement, fLogicalColumnIndex, columnElement);
			image = mlp.getLabelImage(viewer, rowElement, fLogicalColumnIndex, columnElement);
		} else {
			ILabelProvider lp = (ILabelProvider) labelProvider;
			text = lp.getLabelText(viewer, columnElement);
			image = lp.getLabelImage(viewer, columnElement);
		}
		return new LabelImagePair(text, image);
	}
	
	public IBaseLabelProvider getLabelProvider() {
		return fLabelProvider;
	}
	
	/**
	 * The order is: own provider, then the viewer's provider if setUseTableLabelProvider(true) was
	 * called, then a new SimpleLabelProvider. Only the SimpleLabelProvider is cached in
	 * fLabelProvider, so once one is created a viewer provider set later is no longer consulted.
	 */
	private IBaseLabelProvider getLabelProvider(ContentViewer viewer) {
		// if I already have one, return it.
		if (fLabelProvider != null)
			return fLabelProvider;
		
		IBaseLabelProvider result = null;
		
		// if I'm instructed to use a viewer one, get it if available.
		if (fUseTableLabelProvider)	{
			result = viewer.getLabelProvider();
		}
		
		// if I have none, create a default one.
		if (result == null) {
			fLabelProvider = new SimpleLabelProvider();
			result = fLabelProvider;
		}
		
		return result;
	}
		
	public ColumnLayoutData getLayoutData() {
		return fLayoutData;
	}
	
	int getLogicalColumnIndex() {
		return fLogicalColumnIndex;
	}
	
	public Object getProperty() {
		return fProperty;
	}
	
	/*
	 * Returns the raw internal width value.
	 */
	int internalGetWidth() {
		return fWidth;
	}
	
	void internalSetVisible(boolean b) {
		fVisible = b;
	}
	
	void internalSetWidth(int width) {
		fWidth = width;
	}
	
	public boolean isVisible() {
		return fVisible;
	}
	
	public void setCellEditor(CellEditor cellEditor, ICellModifier cellModifier, Object property) {
		// All three are required. The property is handed back to the modifier on every call to
		// identify this column.
		Assert.isTrue(cellEditor != null && cellModifier != null && property != null);
		fCellEditor = cellEditor;
		fCellModifier = cellModifier;
		fProperty = property;
	}
	
	public void setHeader(String header) {
		fHeader = header;
	}
	
	public void setLayoutData(ColumnLayoutData data) {
		Assert.isNotNull(data);
		fLayoutData = data;
	}
	
	void setLogicalColumnIndex(int logicalColumnIndex) {
		// Used as the column argument for both getElementAt and the table column label provider.
		Assert.isTrue(logicalColumnIndex >= 0);
		fLogicalColumnIndex = logicalColumnIndex;
	}
	
	public void setUseTableLabelProvider(boolean b) {
		fUseTableLabelProvider = b;
	}

	/**
	 * Updates the given item to show the current label and icon
	 * for the given column.
	 *
	 * @param contentProvider the content provider (must be non-null)
	 * @param item the item widget to update
	 * @param physicalColumnIndex the index of this logicalColumn in the item it is
	 * rendered in. This may not be the same as it's column id.
	 * For the first visible column, the physical column index is 0.
	 * For the next visible column, its physical column index is 1, etc.
	 * @param rowElement the row element providing the labels
	 */
	public void updateItem(TableTreeViewer viewer, ITableContentProvider contentProvider, TableTreeItem item, int physicalColumnIndex, Object rowElement) {
		LabelImagePair result = getLabel(viewer, contentProvider, rowElement);
		item.setText(physicalColumnIndex, result.text);
		// With no image, the cell image is reset only when one is currently set, so null is passed
		// only to cells that hold an image.
		if (result.image != null) {
			item.setImage(physicalColumnIndex, result.image.getImage(item.getDisplay()));
		} else {
			HackFinder.workaround("SWT PR needed. Null adds blank image.");
			if (item.getImage(physicalColumnIndex) != null)
				item.setImage(physicalColumnIndex, null);
		}
	}
	
	public final void updateItem(TableTreeViewer viewer, ITableContentProvider contentProvider, TableTreeItem item, Object rowElement) {
		// Always fails the assertion. A physical index is required because it can differ from the
		// logical column index.
		Assert.isTrue(false, "Shouldn't be called. Call updateItem(TableViewer viewer, ITableContentProvider contentProvider, TableTreeItem item,  int physicalColumnIndex, Object rowElement) instead.");
	}	


	/**
	 * Updates the given item to show the current label and icon
	 * for the given column.
	 *
	 * @param viewer the ContentViewer
	 * @param contentProvider a content provider
	 * @param item the item widget to update
	 * @param physicalColumnIndex the index of this logicalColumn in the item it is
	 * rendered in. This is not the same as it's column id
	 * since columns can be reordered and hidden.
	 * For the first column, the physical column index is 0.
	 * For the next column to the right, its physical column index is 1, etc.
	 * @param rowElement the row element providing the labels
	 */
	public void updateItem(TableViewer viewer, ITableContentProvider contentProvider, TableItem item, int physicalColumnIndex, Object rowElement) {
		LabelImagePair result = getLabel(viewer, contentProvider, rowElement);
		item.setText(physicalColumnIndex, result.text);
		if (result.image != null) {
			item.setImage(physicalColumnIndex, result.image.getImage(item.getDisplay()));
		} else {
			HackFinder.workaround("SWT PR needed. Null adds blanks image.");
			if (item.getImage(physicalColumnIndex) != null)
				item.setImage(physicalColumnIndex, null);
		}
	}
	

	public final void updateItem(TableViewer viewer, ITableContentProvider contentProvider, TableItem item, Object rowElement) {
		Assert.isTrue(false, "Shouldn't be called. Call updateItem(TableViewer viewer, ITableContentProvider contentProvider, TableItem item,  int physicalColumnIndex, Object rowElement) instead.");
	}

}
