package com.ibm.jface.viewer;

import com.ibm.jface.parts.IImage;
import com.ibm.jface.parts.IVisualPart;

/**
 * Provides support for showing a label in columns of a table based on object types.
 * <p>
 * In this context, columns describe how data is presented,
 * not how it is used or categorized.
 * There is no intrinsic relationship between column names
 * and elements. The element which corresponds to a cell (i.e., the intersection
 * of a column and an element) is computed by the viewer.
 * </p>
 * <p>
 * Each column can have a corresponding column label provider which interprets the
 * column type. The columns are identified by column indices.
 * </p>
 * <p>
 * For example, a particular table layout could define three columns
 * for a column type called "person". One has column type "person.lastname", another
 * "person.firstname", and the third "person.age". A corresponding column label
 * provider interprets these column types. Suppose the column type of the first column is
 * "person.lastname". The value of its label as derived from an element (say of type "person")  
 * is just its last name. Joe's value for this column would be "Smith". 
 * The computed value for the third column might be 35. (To be more
 * interesting, a column label provider's column type would also be used to 
 * differentiate, say, a payroll or benefits package layout from a membership 
 * layout).
 * </p>
 * <p>
 * This defines the analogous label provider for tables. Column ids are
 * unique within an element (a particular column indeed
 * might not apply to all elements).
 * 
 * </p>
 * <p>
 * This interface is intended to be implemented by viewer type consumers
 * or by subclassing <code>LabelProvider</code> instead.
 * </p> 
 */
public interface ITableColumnLabelProvider extends IBaseLabelProvider {
	/**
 	 * Returns the image for the given column of the given element.
 	 * The image is owned by the label provider and must not be disposed directly. Instead,
 	 * dispose the label provider when it is no longer needed.
 	 *
 	 * @param viewer the viewer using the label provider
 	 * @param element the element
 	 * @param index the column index
 	 * @param id the column id
 	 * @return the image, or <code>null</code> if there is no image for the given object at the given index
 	 */
	IImage getLabelImage(IVisualPart viewer, Object element, int index, Object id);
	/**
 	 * Returns the text for the given column of the given element.
 	 *
 	 * @param viewer the viewer using the label provider
 	 * @param element the element
 	 * @param index the column index
 	 * @param id the column id 	 
 	 * @return the text string used to label the element for the given column
 	 */
	String getLabelText(IVisualPart viewer, Object element, int index, Object id);
}
