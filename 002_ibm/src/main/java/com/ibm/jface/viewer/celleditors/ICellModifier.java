package com.ibm.jface.viewer.celleditors;

import com.ibm.itp.common.OperationFailedException;

/**
 * A cell modifier is used to modify the value of Table.
 * A Table Viewer will call these modification methods when
 * any modification occurs.
 * <p>
 * Clients of the table are expected to implement the <code>ICellModifier</code> methods.
 * </p>
 */
public interface ICellModifier {
/**
 * Indicates whether the specified property in object of the table can be
 * modified. The viewer will allow an appropriate cell editor to be
 * activated for that property.
 *
 * @param element the element in the viewer.
 * @param property the property id of the object in the table
 * @return <code>true</code> if the property can be modified, and 
 * <code>false</code> otherwise.
 */
public boolean canModify(Object element, Object property);
/**
 * Returns the value for the specified property of the element. This value
 * is typically used to initialize the cell editor.
 *
 * @param element the element in the viewer.
 * @param property the property id of the object in the table.
 * @return the corresponding <b>value</b> or <code>null</code>, indicating
 * that there is no compatible value.
 */
public Object getValue(Object element, Object property);
/**
 * Modify the element for the specified property. The viewer will typically
 * initialize the cell by calling <code>getValue(element, property)</code>; 
 * then the cell editor will use it. After editing the cell editor will
 * call this method asking to modify a value.
 *
 * @param element the element in the viewer.
 * @param property the property id of the object in the table.
 * @param value a new <b>value</b> (usually extracted from the widget) for
 * property of element.
 */ 
public void modify(Object element, Object property, Object value) throws OperationFailedException;
}
