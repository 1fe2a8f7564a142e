package com.ibm.jface.elements;

import com.ibm.itp.common.Assert;
import com.ibm.itp.common.IElement;
import com.ibm.itp.common.IOperationContext;
import com.ibm.itp.common.OperationFailedException;
import com.ibm.jface.DomainEvent;
import com.ibm.jface.IDomainListener;
import com.ibm.jface.IDomainNotifier;
import com.ibm.jface.parts.IVisualPart;
import com.ibm.jface.text.Document;
import com.ibm.jface.text.IDocument;
import com.ibm.jface.util.EmptyEnumerator;
import com.ibm.jface.viewer.IAnnotationModel;
import com.ibm.jface.viewer.IDocumentProvider;
import com.ibm.jface.viewer.ISimpleContentProvider;
import com.ibm.jface.viewer.IStringProperty;
import com.ibm.jface.viewer.ITableContentProvider;
import com.ibm.jface.viewer.ITableTreeContentProvider;
import com.ibm.jface.viewer.ITreeContentProvider;

import java.util.Enumeration;

/**
 * Selection content provider for an element.
 * It provides default implementation for a tree, table, or a table tree.
 */
public class ElementViewerAdapter
	implements
		ISimpleContentProvider,
		IDocumentProvider,
		ITreeContentProvider,
		ITableContentProvider,
		ITableTreeContentProvider
{
	/**
	 * Set either directly by a single-property constructor or chosen from fProperties for the
	 * current input.
	 */
	private Object fProperty; // As derived from the element properties.
	private Object[] fProperties; // As they where passed in.
	private Object fChildProperty;
	private Object[] fColumnProperties;
	private Object fInput;

	public ElementViewerAdapter(Object[] properties) {
		Assert.isNotNull(properties);
		fProperties= properties;
	}
	public ElementViewerAdapter(Object[] properties, Object[] columnProperties) {
		this(properties);
		Assert.isNotNull(columnProperties);
		fColumnProperties= columnProperties;
	}
	public ElementViewerAdapter(Object[] properties, Object childProperty) {
		this(properties);
		Assert.isNotNull(childProperty);
		fChildProperty= childProperty;
	}
	public ElementViewerAdapter(Object[] properties, Object childProperty, Object[] columnProperties) {
		this(properties, childProperty);
		Assert.isNotNull(columnProperties);
		fColumnProperties= columnProperties;
	}
	public ElementViewerAdapter(Object property) {
		Assert.isNotNull(property);
		fProperty= property;
	}
	public ElementViewerAdapter(Object property, Object[] columnProperty) {
		this(property);
		Assert.isNotNull(columnProperty);
		fColumnProperties= columnProperty;
	}
	public ElementViewerAdapter(Object property, Object childProperty) {
		this(property);
		Assert.isNotNull(childProperty);
		fChildProperty= childProperty;
	}
	public ElementViewerAdapter(Object property, Object childProperty, Object[] columnProperty) {
		this(property, childProperty);
		Assert.isNotNull(columnProperty);
		fColumnProperties= columnProperty;
	}
	/**
	 * The input is compared by identity; the content property is only chosen again when a
	 * different object is passed in.
	 */
	private void checkPropertyName(Object element) {
		if (element != fInput) {
			fInput= element;
			determinePropertyName();
		}
	}
	/**
	 * Returns a new ElementViewerAdapter that uses the given
	 * properties to access list entries.
	 * The content property is automatically detected on the given
	 * content element.
	 */
	public static ElementViewerAdapter createList(Object[] properties) {
		return new ElementViewerAdapter(properties);
	}
	/**
	 * Returns a new ElementViewerAdapter that uses the given
	 * properties to access list entries.
	 */
	public static ElementViewerAdapter createList(Object property) {
		return new ElementViewerAdapter(property);
	}
	/**
	 * Returns a new ElementViewerAdapter that uses the given
	 * properties to access the content element and table entries.
	 * The content property is automatically detected on the given
	 * content element. The table column properties map to the passed
	 * components of the content element.
	 */
	public static ElementViewerAdapter createTable(Object[] properties, Object[] columnProperties) {
		return new ElementViewerAdapter(properties, columnProperties);
	}
	/**
	 * Returns a new ElementViewerAdapter that uses the given
	 * property to access the table entries.
	 */
	public static ElementViewerAdapter createTable(Object property) {
		return new ElementViewerAdapter(property);
	}
	/**
	 * Returns a new ElementViewerAdapter that uses the given
	 * properties to access the content element and table entries.
	 * The table column properties map to the passed
	 * components of the content element.
	 */
	public static ElementViewerAdapter createTable(Object property, Object[] columnProperties) {
		return new ElementViewerAdapter(property, columnProperties);
	}
	/**
	 * Returns a new ElementViewerAdapter that uses the given
	 * properties to access the column ids and table tree hierarchy.
	 * The content property is automatically detected on the given
	 * content element. The table column properties map to the passed
	 * components of the content element.
	 */
	public static ElementViewerAdapter createTableTree(Object[] properties, Object childProperty, Object[] columnProperties) {
		return new ElementViewerAdapter(properties, childProperty, columnProperties);
	}
	/**
	 * Returns a new ElementViewerAdapter that uses the given
	 * properties to access the column ids and table tree hierarchy.
	 * The table column properties map to the passed
	 * components of the content element.
	 */
	public static ElementViewerAdapter createTableTree(Object property, Object childProperty, Object[] columnProperties) {
		return new ElementViewerAdapter(property, childProperty, columnProperties);
	}
	/**
	 * Returns a new ElementViewerAdapter that uses the given
	 * properties to access the content element.
	 * The content property is automatically detected on the given
	 * content element.
	 */
	public static ElementViewerAdapter createText(Object[] properties) {
		return new ElementViewerAdapter(properties);
	}
	/**
	 * Returns a new ElementViewerAdapter that uses the given
	 * property as content element.
	 */
	public static ElementViewerAdapter createText(Object property) {
		return new ElementViewerAdapter(property);
	}
	public static ElementViewerAdapter createTree(Object[] properties, Object childProperty){
		return new ElementViewerAdapter(properties, childProperty);
	}
	/**
	 * Returns a new ElementViewerAdapter that uses the given
	 * property to access both the root and the children elements.
	 */
	public static ElementViewerAdapter createTree(Object property){
		// The same key is used for the top-level elements and for each node's children.
		return new ElementViewerAdapter(property, property);
	}
	public static ElementViewerAdapter createTree(Object property, Object childProperty){
		return new ElementViewerAdapter(property, childProperty);
	}
	/**
	 * The first key in fProperties whose value on the input is non-null wins, so the order of the
	 * array sets the priority. Example: with keys {"a", "b"} and only "b" set, "b" is used.
	 */
	private void determinePropertyName() {
		// Adapters built with a single property have no list and keep that property fixed.
		if (fProperties == null) {
			return;
		}
		if (fInput instanceof IElement) {
			IElement element= (IElement)fInput;
			for (int i= 0; i < fProperties.length; i++) {
				if (element.getElementProperty(fProperties[i]) != null) {
					fProperty= fProperties[i];		
					return;
				}
			}
		}
		else {
			// Only a non-IElement input clears the property; an IElement with none of the keys set
			// keeps the previous choice.
			fProperty= null;
		}
	}
	/**
	 * Returns the annotation model associated with the given
	 * the element. If no annotation model exists null is returned.
	 * This default implementation returns always null
	 */	
	public IAnnotationModel getAnnotationModel(Object element) {
		return null;
	}
	/**
	 * Returns the children of the given parent
	 */
	public Enumeration getChildren(Object parentElement){
		if (fChildProperty == null) {
			// The child key defaults on first use, so tree methods work even when none was passed
			// in.
			fChildProperty= "com.ibm.jface.children";
		}
		return getEnumeration(parentElement, fChildProperty);
	}
	/**
	 * Returns the value of the content property of the given input element.
	 */
	public Object getContents(Object input) {
		checkPropertyName(input);
		return getProperty(input, fProperty);
	}
	/**
	 * Returns the document to be shown for the given input element
	 */
	public IDocument getDocument(Object element) {
		Object contents= getContents(element);
		// A document property is returned as is, so edits go straight into it; any other value is
		// shown as a copy of its text.
		if (contents instanceof IDocument) {
			return (IDocument)contents;
		}

		// With no contents the document is empty rather than null.
		String data= "";
		if (contents instanceof IStringProperty) {
			data= ((IStringProperty)contents).getString();
		} else if (contents != null) {
			data= contents.toString();
		}

		return new Document(data);
	}
	/**
	 * Returns the element for the given table column index.
	 * It asumes that element is as IElement and uses the
	 * column property at the column index as element property key.
	 */
	public Object getElementAt(Object element, int columnIndex) {
		// An element that is not an IElement, a missing column list, or an index past the end
		// gives null.
		if (element instanceof IElement &&
			fColumnProperties != null &&
			columnIndex < fColumnProperties.length)
		{
			return ((IElement)element).getElementProperty(fColumnProperties[columnIndex]);
		}
		return null;
	}
	/**
	 * Returns the elements of the given input element.
	 */	
	public Enumeration getElements(Object input){
		checkPropertyName(input);
		return getEnumeration(input, fProperty);
	}
	/**
	 * Returns an enumeration of elements if the property
	 * access returned an IIndexedPropety. Otherwise it
	 * returns an enumeration with no elements.
	 */
	private Enumeration getEnumeration(Object input, Object property) {
		Object element= getProperty(input, property);
		// A missing or non-indexed property gives an empty enumeration, never null.
		if (element instanceof IIndexedProperty) {
			return ((IIndexedProperty)element).elements();
		}
		return EmptyEnumerator.getInstance();
	}
	/**
	 * Returns the parent of the given element.
	 */
	public Object getParent(Object element){
		return getProperty(element, "com.ibm.jface.parent");
	}
	/**
	 * Returns the property the content is currently mapped to.
	 * The property ID is chosen out of the properties passed
	 * into the ElementViewerAdapter.
	 */
	public Object getProperty() {
		return fProperty;
	}
	/**
	 * Returns a property for the given element and the given
	 * property ID. If either the element doesn't exist or it doesn't
	 * support the passed property names null is returned.
	 */
	private Object getProperty(Object element, Object property) {
		if (element instanceof IElement && property != null) {
			return ((IElement)element).getElementProperty(property);
		}
		return null;
	}
	/**
	 * Returns true if the children count is greater than zero.
	 */
	public boolean hasChildren( Object element ) {
		if (fChildProperty == null) {
			fChildProperty= "com.ibm.jface.children";
		}

		Object p= getProperty(element, fChildProperty);
		if (p instanceof IIndexedProperty) {
			// Only an indexed property can report children; any other value counts as a leaf.
			return !((IIndexedProperty)p).isEmpty();
		}
		return false;
	}
	/**
	 * This method adds and removes a notifier according to the input changes of the part
	 */
	public void inputChanged(IVisualPart part, Object oldInput, Object newInput) {
		Assert.isNotNull(part);

		IDomainNotifier oldNotifier = Element.getDomainNotifier((IElement)oldInput);
		IDomainNotifier newNotifier = Element.getDomainNotifier((IElement)newInput);;
		if (oldNotifier != newNotifier) {
			IDomainListener listener = (IDomainListener)part;
			if (oldNotifier != null) {
				oldNotifier.removeDomainListener(listener);
			}
			if (newNotifier != null) {
				newNotifier.addDomainListener(listener);
			}
		}
	}
	/**
	 * Returns true if the DomainEvent matches the content property
	 * or the child property, false otherwise.
	 */
	public boolean isAffected(DomainEvent event) {
		boolean affected= event.matches(fProperty);
		// The child key is only checked once it has been set, either by a constructor or by the
		// first tree call.
		if (fChildProperty != null) {
			affected |= event.matches(fChildProperty);
		}
		return affected;
	}
	/**
	 * Determines whether the given element is marked as deleted.
	 *@return	boolean   true if the element is marked as deleted; false otherwise
	 */
	public boolean isDeleted(Object element) {
		if (element instanceof IElement) {
			return Element.isDeleted((IElement) element);
		}
		return false;
	}
	public boolean mustSaveDocument(Object element) {
		return true;
	}
	public void saveDocument(IOperationContext context, Object element, IDocument document) throws OperationFailedException {
		// The whole document text replaces the content through setContents, which throws when the
		// property cannot take a string.
		String text= document.getText();
		setContents(element, text);
	}
	public void setContents(Object element, Object value) throws OperationFailedException {
		checkPropertyName(element);
		if (element instanceof IElement) {
			Object p= ((IElement)element).getElementProperty(fProperty);
			// Only a string property can take the new text; every other case ends in the exception
			// below.
			if (p instanceof IStringProperty && value instanceof String) {
				((IStringProperty)p).setString((String)value);
				return;
			}
		}
		throw new OperationFailedException("Can't set content to element");
	}
	public void setProperties(Object[] properties) {
		Assert.isNotNull(properties);
		fProperties= properties;
		// The old choice is cleared so the new list is applied to the input last seen.
		fProperty= null;
		determinePropertyName();
	}
}
