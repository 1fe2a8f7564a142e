package com.ibm.itp.core.plugins.model;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One node of an extension's configuration tree. The parent is an ExtensionModel for a top-level
 * element, otherwise another ConfigurationElementModel. The property and sub-element lists are
 * created on first add, so null means nothing was ever added.
 */
public class ConfigurationElementModel implements IModel {

    private String _name = null;

    private String _value = null;

    private Vector _properties = null;

    private Vector _subElements = null;

    private Object _parent = null;

    /* 
     * Adds a new association end to the
     * 'properties' association
     *
     * @param obj ConfigurationPropertyModel
     *
     */
    public void _addToPropertiesRel(Object obj) {

        if (_properties == null)
            _properties = new Vector();

        _properties.addElement(obj);
    }

    /*      
     * Adds a new association end to the
     * 'subElements' association
     *
     * @param obj ConfigurationElementModel
     *
     */
    public void _addToSubElementsRel(Object obj) {

        if (_subElements == null)
            _subElements = new Vector();

        _subElements.addElement(obj);
    }

    /*      
     * Copy all 'properties' association ends 
     * into array 'arr'
     *
     * @param arr ConfigurationPropertyModel[]
     *
     */
    public void _copyPropertiesRelInto(Object[] arr) {

        // arr must hold at least _getSizeOfPropertiesRel() entries; if nothing was added, arr is
        // left untouched.
        if (_properties != null)
            _properties.copyInto(arr);
    }

    /*      
     * Copy all 'subElements' association ends 
     * into array 'arr'
     *
     * @param arr ConfigurationElementModel[]
     *
     */
    public void _copySubElementsRelInto(Object[] arr) {

        if (_subElements != null)
            _subElements.copyInto(arr);
    }

    /*      
     * @return an enumeration of 'properties' roles
     */
    public Enumeration _enumeratePropertiesRel() {

        // Returns an empty enumeration rather than null so callers can loop without a null check.
        if (_properties == null)
            return new Vector().elements();

        return _properties.elements();
    }

    /*      
     * @return an enumeration of 'subElements' roles
     */
    public Enumeration _enumerateSubElementsRel() {

        if (_subElements == null)
            return new Vector().elements();

        return _subElements.elements();
    }

    /*      
     * Walks up the parent chain to the declaring extension
     *
     * @return ExtensionModel
     *
     */
    public ExtensionModel _getDeclaringExtension() {

        Object curr = _getParent();

        // Climbs past nested elements to the first ancestor that is not an element, which is
        // expected to be the ExtensionModel; returns null if the chain ends first.
        while ((curr != null)
            && (curr instanceof ConfigurationElementModel))
            curr = ((ConfigurationElementModel) curr)._getParent();

        return (ExtensionModel) curr;
    }

    /*      
     * /MappedRoleGetter/
     *
     * @return String - _name
     */
    public String _getName() {

        return _name;
    }

    /*      
     * /Indirection/
     *
     * @return Object - _parent
     */
    public Object _getParent() {

        return _parent;
    }

    /*      
     * Returns the parent where the 'parent'
     * role is a ConfigurationElementModel
     *
     * @return ConfigurationElementModel
     *
     */
    public ConfigurationElementModel _getParentElement() {

        if (_parent == null || !(_parent instanceof ConfigurationElementModel))
            return null;

        return (ConfigurationElementModel) _parent;
    }

    /*      
     * /MEGetter/
     *
     * @return Vector
     */
    public Vector _getPropertiesRel() {

        // Returns the live list, or null if no property was added; _write uses null to choose a
        // self-closing tag.
        return _properties;
    }

    /*      
     * @return int - count in 'properties' association
     */
    public int _getSizeOfPropertiesRel() {

        return (_properties == null ? 0 : _properties.size());
    }

    /*      
     * @return int - count in 'subElements' association
     */
    public int _getSizeOfSubElementsRel() {

        return (_subElements == null ? 0 : _subElements.size());
    }

    /*      
     * /MEGetter/
     *
     * @return Vector
     */
    public Vector _getSubElementsRel() {

        return _subElements;
    }

    /*      
     * /MappedRoleGetter/
     *
     * @return String - _value
     */
    public String _getValue() {

        return _value;
    }

    /*      
     * Loads ConfigurationElementModel from manifest or cache
     *
     * @param element Node
     * @param parent ConfigurationElementModel
     * @param fromCache boolean
     * @param helper IFactory
     *
     */
    public void _load(Node element, ConfigurationElementModel parent, boolean fromCache, IFactory helper) {

        if (fromCache)
            _loadFromCache(element, helper);
        else
            _loadFromManifest(element, helper);

        // The parent is set only after the content is loaded, so child elements are already
        // attached to this node before it joins its parent.
        _setParent(parent);

        // The parent must not be null. This also runs when _loadFromCache returned early, so a
        // skipped node is still attached, just empty.
        parent._addToSubElementsRel(this);
    }

    /*      
     * loads ConfigurationElementModel from parent ExtensionModel
     * if it is top-level on extension
     *
     * @param element Node
     * @param parent ExtensionModel
     * @param fromCache boolean
     * @param helper IFactory
     *
     */
    public void _load(Node element, ExtensionModel parent, boolean fromCache, IFactory helper) {

        if (fromCache)
            _loadFromCache(element, helper);
        else
            _loadFromManifest(element, helper);

        _setParent(parent);

        parent._addToConfigurationRel(this);
    }

    /*      
     * Loads ConfigurationElementModel from cache
     *
     * @param element Node
     * @param helper IFactory
     *
     */
    public void _loadFromCache(Node element, IFactory helper) {

        // element
        // 		name="abc"
        // 		value="abc"
        // 	property*
        // 	element*

        if (element.getNodeType() != Node.ELEMENT_NODE)
            return;

        // The cache form holds only "element" tags here; any other tag leaves name, value and
        // children unset.
        if (!element.getNodeName().equals("element"))
            return;

        NamedNodeMap attrs = element.getAttributes();

        int sz = ((attrs == null) ? 0 : attrs.getLength());

        for (int i = 0; i < sz; ++i) {

            Attr attr = (Attr) attrs.item(i);
            String name = attr.getNodeName();
            // Cache values are trimmed, while manifest attribute values are stored as written.
            String value = attr.getNodeValue().trim();

            if (name.equals("name")) {
                _setName(value);
                continue;
            }

            if (name.equals("value")) {
                _setValue(value);
            }
        }

        NodeList list = element.getChildNodes();

        if (list == null)
            return;

        sz = list.getLength();

        for (int i = 0; i < sz; ++i) {

            Node node = list.item(i);

            if (node.getNodeType() != Node.ELEMENT_NODE)
                continue;

            String tagName = node.getNodeName();

            // The property's _load adds it to this element's properties itself.
            if (tagName.equals("property")) {
                helper
                    .createConfigurationProperty()
                    ._load(node, this, true, helper);
                continue;
            }

            // Nested elements recurse in cache form and attach themselves as sub-elements.
            if (tagName.equals("element")) {
                helper
                    .createConfigurationElement()
                    ._load(node, this, true, helper);
            }
        }
    }

    /*      
     * Loads ConfigurationElementModel from manifest
     *
     * @param element Node
     * @param helper IFactory
     *
     */
    public void _loadFromManifest(Node element, IFactory helper) {

        // Any tag name and any attributes are accepted;
        // the tag name becomes the element name

        _setName(element.getNodeName());

        // attributes

        NamedNodeMap attrs = element.getAttributes();

        // In the manifest form every attribute, whatever its name, becomes a property; "name" and
        // "value" are not special here as they are in the cache form.
        int sz = ((attrs == null) ? 0 : attrs.getLength());

        for (int i = 0; i < sz; ++i) {

            Attr attr = (Attr) attrs.item(i);

            ConfigurationPropertyModel fact =
                helper.createConfigurationProperty();

            fact._setName(attr.getNodeName());
            fact._setValue(attr.getNodeValue());

            _addToPropertiesRel(fact);
        }

        // PCDATA
        String value = ModelHelper.getNodeValue(element);

        // Empty text leaves _value null, so _write omits the value attribute.
        if (!value.equals(""))
            _setValue(value);

        // child elements

        NodeList list = element.getChildNodes();

        if (list == null)
            return;

        sz = list.getLength();

        for (int i = 0; i < sz; ++i) {

            Node node = list.item(i);

            if (node.getNodeType() != Node.ELEMENT_NODE)
                continue;

            // Every element child becomes a sub-element regardless of its tag, loaded recursively
            // in manifest form.
            helper.createConfigurationElement()._load(node, this, false, helper);
        }
    }

    /*      
     * /MappedRoleSetter/
     *
     * @param name String
     */
    public void _setName(String name) {

        _name = name;
    }

    /*      
     * /Indirection/
     *
     * @param parent Object
     */
    public void _setParent(Object parent) {

        _parent = parent;
    }

    /*      
     * /MappedRoleSetter/
     *
     * @param value String
     */
    public void _setValue(String value) {

        _value = value;
    }

    /*      
     * Serializes ConfigurationElementModel in multiline XML format
     *
     * @param writer PrintWriter
     * @param level int
     *
     */
    public void _write(PrintWriter writer, int level) {

        // element
        // 		name="abc"
        // 		value="abc"
        // 	property*
        // 	element*

        String indent = "";

        // The indent is level spaces; children are written at level + 2.
        for (int i = 0; i < level; ++i)
            indent += " ";

        String indent2 = indent;

        for (int i = 0; i < 2; ++i)
            indent2 += " ";

        // The tag is always "element"; the manifest tag survives only as the name attribute.
        // Example: manifest <run class="x"/> is written as <element name="run">, then <property
        // name="class" value="x"/>, then </element>.
        writer.print((indent) + ("<") + ("element"));

        // attributes

        if (_getName() != null)
            writer.print(
                " "
                    + ("name") + "=" + ("\"")
                    + ModelHelper.xmlSafe(_getName())
                    + "\"");

        if (_getValue() != null)
            writer.print(
                " "
                    + ("value") + "=" + ("\"")
                    + ModelHelper.xmlSafe(_getValue())
                    + "\"");

        // child model elements

        if (_getPropertiesRel() != null || _getSubElementsRel() != null) {
            // The element is opened with a body once either list exists; otherwise it is written
            // self-closed.
            writer.println((">"));

            // property*
            if (_getPropertiesRel() != null) {

                for (Enumeration list = _enumeratePropertiesRel();
                    list.hasMoreElements();
                    ) {
                    // ConfigurationPropertyModel
                    ((ConfigurationPropertyModel) list.nextElement())
                        ._write(writer,
                        level + 2);
                }
            }

            // element*
            if (_getSubElementsRel() != null) {

                for (Enumeration list = _enumerateSubElementsRel();
                    list.hasMoreElements();
                    ) {
                    // ConfigurationElementModel
                    ((ConfigurationElementModel) list.nextElement())
                        ._write(writer,
                        level + 2);
                }
            }

            writer.println(
                (indent) + ("</") + ("element") + (">"));

        } else {
            writer.println(("/>"));
        }
    }
}
