package com.ibm.itp.core.plugins.model;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * An extension point declared by a plug-in. It collects the extensions that
 * ExtensionModel._resolve links to it.
 */
public class ExtensionPointModel implements IModel {

    private String _id = null;

    private String _name = null;

    private String _description = null;

    private String _schema = null;

    private PluginDescriptorModel _pluginDesc = null;

    private Vector _cfigExt = null;

    /* 
     * Adds a new association end to the
     * 'configuredExtensions' association
     *
     * @param obj ExtensionModel
     *
     */
    public void _addToConfiguredExtensionsRel(Object obj) {

        // The list is created on first link, so null means no extension has been resolved to this
        // point.
        if (_cfigExt == null)
            _cfigExt = new Vector();

        _cfigExt.addElement(obj);
    }

    /*      
     * Copy all 'configuredExtensions' association ends 
     * into array 'arr'
     *
     * @param arr ExtensionModel[]
     *
     */
    public void _copyConfiguredExtensionsRelInto(Object[] arr) {

        if (_cfigExt != null)
            _cfigExt.copyInto(arr);
    }

    /*      
     * @return an enumeration of 'configuredExtensions' roles
     */
    public Enumeration _enumerateConfiguredExtensionsRel() {

        if (_cfigExt == null)
            return new Vector().elements();

        return _cfigExt.elements();
    }

    /*      
     * /MEGetter/
     *
     * @return Vector
     */
    public Vector _getConfiguredExtensionsRel() {

        return _cfigExt;
    }

    /*      
     * /MappedRoleGetter/
     *
     * @return PluginDescriptorModel - _pluginDesc
     */
    public PluginDescriptorModel _getDeclaringPluginDescriptor() {

        return _pluginDesc;
    }

    /*      
     * /MappedRoleGetter/
     *
     * @return String - _description
     */
    public String _getDescription() {

        return _description;
    }

    /*      
     * /MappedRoleGetter/
     *
     * @return String - _id
     */
    public String _getId() {

        return _id;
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
     * /MappedRoleGetter/
     *
     * @return String - _schema
     */
    public String _getSchema() {

        return _schema;
    }

    /*      
     * @return int - count in 'configuredExtensions' association
     */
    public int _getSizeOfConfiguredExtensionsRel() {

        return (_cfigExt == null ? 0 : _cfigExt.size());
    }

    /*      
     * Creates ExtensionPointModel from manifest or cache
     *
     * @param element Node
     * @param parent PluginDescriptorModel
     * @param fromCache boolean
     * @param helper IFactory
     *
     */
    public void _load(Node element, PluginDescriptorModel parent, boolean fromCache, IFactory helper) {

        // extension-point
        // 		name="abc"
        // 		id="abc"

        // attributes

        NamedNodeMap attrs = element.getAttributes();

        int sz = ((attrs == null) ? 0 : attrs.getLength());

        for (int i = 0; i < sz; ++i) {

            Attr attr = (Attr) attrs.item(i);
            String name = attr.getNodeName();
            String value = attr.getNodeValue().trim();

            if (name.equals("name")) {

                _setName(value);
                continue;
            }

            if (name.equals("id")) {

                // The id is kept unqualified, unlike extension ids; _resolve finds it through the
                // plug-in descriptor by the part after the last dot.
                _setId(value);
            }
        }

        // Registered with the plug-in last, after the attributes are read.
        _setDeclaringPluginDescriptor(parent);
        parent._addToExtensionPointsRel(this);
    }

    /*      
     * Utility Method
     *
     * @param extensionId String
     *
     * @return ExtensionModel
     *
     */
    public ExtensionModel _lookupConfiguredExtension(String extensionId) {

        // A null id returns null rather than matching extensions whose id is null.
        if (extensionId == null)
            return null;

        for (Enumeration list = _enumerateConfiguredExtensionsRel();
            list.hasMoreElements();
            ) {

            ExtensionModel obj = (ExtensionModel) list.nextElement();

            // Linear scan in link order, where the first match wins. Ids are the qualified
            // extension ids, such as "a.b.x".
            if (extensionId.equals(obj._getId()))
                return obj;
        }

        return null;
    }

    /*      
     * /MappedRoleSetter/
     *
     * @param desc PluginDescriptorModel
     */
    public void _setDeclaringPluginDescriptor(PluginDescriptorModel desc) {

        _pluginDesc = desc;
    }

    /*      
     * /MappedRoleSetter/
     *
     * @param description String
     */
    public void _setDescription(String description) {

        _description = description;
    }

    /*      
     * /MappedRoleSetter/
     *
     * @param id String
     */
    public void _setId(String id) {

        _id = id;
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
     * /MappedRoleSetter/
     *
     * @param schema String
     */
    public void _setSchema(String schema) {

        _schema = schema;
    }

    /*      
     * Serializes ExtensionPointModel
     *
     * @param writer PrintWriter
     * @param level int
     *
     */
    public void _write(PrintWriter writer, int level) {

        // extension-point
        // 		id="abc"
        // 		name="abc"

        String indent = "";

        for (int i = 0; i < level; ++i)
            indent += " ";

        String indent2 = indent;

        for (int i = 0; i < 2; ++i)
            indent2 += " ";

        writer.print((indent) + ("<") + ("extension-point"));

        // attributes

        if (_getId() != null)
            writer.print(
                " "
                    + ("id") + "=" + ("\"")
                    + ModelHelper.xmlSafe(_getId())
                    + "\"");

        if (_getName() != null)
            writer.print(
                " "
                    + ("name") + "=" + ("\"")
                    + ModelHelper.xmlSafe(_getName())
                    + "\"");

        // Only the description toggles an empty open/close pair; the schema is never written.
        if (_getDescription() == null) {
            writer.println(("/>"));
        } else {
            writer.println((">"));
            writer.println(
                (indent) + ("</") + ("extension-point") + (">"));
        }
    }
}
