/*
 * Holds one extension read from a plug-in manifest or cache: its point, id and name attributes,
 * the configuration elements beneath it, and a link to the declaring plug-in descriptor. _load
 * reads the attributes, builds each child element through the factory (each child adds itself here
 * via _addToConfigurationRel), then links itself to the parent descriptor. _resolve must run after
 * loading, once the registry can look plug-ins up, to attach this extension to its target
 * extension point. _write serializes it back in the element format that the cache loader reads.
 */
package com.ibm.itp.core.plugins.model;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ExtensionModel implements IModel {

    private String _extensionPoint = null;

    private String _id = null;

    private String _name = null;

    private String _description = null;

    /**
     * Stays null until the first child is added; _getConfigurationRel then returns null, and
     * _write uses that null to pick the self-closing tag.
     */
    private Vector _configuration = null;

    private PluginDescriptorModel _pluginDesc = null;

    /* 
     * Adds a new association end to the
     * 'configuration' association
     *
     * @param obj ConfigurationElementModel
     *
     */
    public void _addToConfigurationRel(Object obj) {

        // The Vector is created lazily, so an extension with no children keeps the field null.
        if (_configuration == null)
            _configuration = new Vector();

        _configuration.addElement(obj);
    }

    /*      
     * Copy all 'configuration' association ends 
     * into array 'arr'
     *
     * @param arr ConfigurationElementModel[]
     *
     */
    public void _copyConfigurationRelInto(Object[] arr) {

        // Leaves arr untouched when there are no children; arr must hold at least
        // _getSizeOfConfigurationRel() entries, or Vector.copyInto throws.
        if (_configuration != null)
            _configuration.copyInto(arr);
    }

    /*      
     * @return an enumeration of 'configuration' roles
     */
    public Enumeration _enumerateConfigurationRel() {

        // A fresh empty enumeration spares callers a null check when nothing was added.
        if (_configuration == null)
            return new Vector().elements();

        return _configuration.elements();
    }

    /*      
     * /MEGetter/
     *
     * @return Vector
     */
    public Vector _getConfigurationRel() {

        // Returns the live Vector itself, or null if no child was ever added.
        return _configuration;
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
     * @return String - _extensionPoint
     */
    public String _getExtensionPoint() {

        return _extensionPoint;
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
     * @return int - count in 'configuration' association
     */
    public int _getSizeOfConfigurationRel() {

        return (_configuration == null ? 0 : _configuration.size());
    }

    /*      
     * Creates ExtensionModel from manifest or cache
     *
     * @param element Node
     * @param parent PluginDescriptorModel
     * @param fromCache boolean
     * @param helper IFactory
     *
     */
    public void _load(Node element, PluginDescriptorModel parent, boolean fromCache, IFactory helper) {

        // extension
        // 		point="abc"
        // 		id="abc"
        // 		name="abc"
        // 	configuration elements*

        // attributes

        NamedNodeMap attrs = element.getAttributes();

        // getAttributes returns null for nodes that are not elements, which counts as zero
        // attributes here.
        int sz = ((attrs == null) ? 0 : attrs.getLength());

        for (int i = 0; i < sz; ++i) {

            Attr attr = (Attr) attrs.item(i);
            String name = attr.getNodeName();
            // Values are trimmed; attributes other than name, id and point are ignored, so the
            // description is never set from here.
            String value = attr.getNodeValue().trim();

            if (name.equals("name")) {

                _setName(value);
                continue;
            }

            if (name.equals("id")) {

                // The id is qualified with the declaring plug-in's id: plug-in "org.a" with id="x"
                // gives "org.a.x". This needs a non-null parent.
                _setId(((parent._getId()) + ("."))
                    + value);
                continue;
            }

            if (name.equals("point")) {

                // Example: point="views" in plug-in "org.a" becomes "org.a.views", while
                // "org.b.views" is kept as it is; _resolve later splits this value at its last
                // dot.
                String point;

                // an unqualified point refers to the declaring plug-in
                if ((value.lastIndexOf('.')) == -1)
                    point = (parent._getId()) + ("."
                    ) + value;
                else
                    point = value;

                _setExtensionPoint(point);
            }
        }

        // child model elements

        NodeList list = element.getChildNodes();

        // Every element child becomes a ConfigurationElementModel, whatever its tag; fromCache is
        // passed on so children parse the same format as this node.
        if (list != null) {

            sz = list.getLength();

            for (int i = 0; i < sz; ++i) {

                Node node = list.item(i);

                if (node.getNodeType() != Node.ELEMENT_NODE)
                    continue;

                node.getNodeName();

                // ConfigurationElementModel
                helper
                    .createConfigurationElement()
                    ._load(node, this, fromCache, helper);
            }
        }

        // The descriptor link and the parent's extension list are set only after all children have
        // loaded.
        _setDeclaringPluginDescriptor(parent);
        parent._addToExtensionsRel(this);
    }

    /*      
     * Linker Method
     *
     * @param helper IFactory
     *
     */
    public void _resolve(IFactory helper) {

        // Needs the declaring descriptor to be set, by _load or _setDeclaringPluginDescriptor,
        // before this runs.
        PluginRegistryModel registry =
            _getDeclaringPluginDescriptor()._getRegistry();

        String target = _getExtensionPoint();

        // Each failure is reported through helper.error and returns, leaving the extension
        // attached to no point; nothing is thrown.
        if (target == null) {

            helper.error(
                ("Missing extension point specified in plug-in \"")
                + (_getDeclaringPluginDescriptor()._getId())
                + ("\""));

            return;
        }

        // "org.a.views" splits into plug-in "org.a" and point "views". _load always yields a
        // dotted value; a value without a dot would make substring(0, -1) throw.
        int ix = target.lastIndexOf(".");
        String pluginId = target.substring(0, ix);
        String extPointId = target.substring(ix + 1);

        PluginDescriptorModel desc = registry._lookupPluginDescriptor(pluginId);

        if (desc == null) {

            helper.error(
                ("Unknown"
                + (" extension point \"")
                + target)
                + ("\" specified in plug-in \"")
                + (_getDeclaringPluginDescriptor()._getId())
                + ("\""));

            return;
        }

        // A disabled plug-in rejects the extension before its extension points are even looked up.
        if (desc._getEnabled() == false) {

            helper.error(
                ("Extension point"
                + (" \"")
                + target)
                + ("\" specified in plug-in \"")
                + (_getDeclaringPluginDescriptor()._getId())
                + ("\" is disabled"));

            return;
        }

        ExtensionPointModel point = desc._lookupExtensionPoint(extPointId);

        if (point == null) {

            helper.error(
                ("Unknown"
                + (" extension point \"")
                + target)
                + ("\" specified in plug-in \"")
                + (_getDeclaringPluginDescriptor()._getId())
                + ("\""));

            return;
        }

        // On success the extension joins the point's configured extensions; that list does not
        // check for duplicates, so resolving twice adds it twice.
        point._addToConfiguredExtensionsRel(this);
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
     * @param point String
     */
    public void _setExtensionPoint(String point) {

        _extensionPoint = point;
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
     * Serializes ExtensionModel in multiline XML format
     *
     * @param writer PrintWriter
     * @param level int
     *
     */
    public void _write(PrintWriter writer, int level) {

        // extension
        // 		point="abc"
        // 		id="abc"
        // 		name="abc"
        // 	configuration elements*

        String indent = "";

        // One space per level; children are written at level + 2.
        for (int i = 0; i < level; ++i)
            indent += " ";

        String indent2 = indent;

        for (int i = 0; i < 2; ++i)
            indent2 += " ";

        // The opening tag is printed without a newline so the attributes follow on the same line.
        writer.print((indent) + ("<") + ("extension"));

        // attributes

        if (_getExtensionPoint() != null)
            writer.print(
                " "
                    + ("point") + "=" + ("\"")
                    + ModelHelper.xmlSafe(_getExtensionPoint())
                    + "\"");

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

        // A body is opened when either a description or children exist. The description text
        // itself is never written, so a description alone yields an empty open and close pair.
        if (_getDescription() != null
            || _getConfigurationRel() != null) {
            writer.println((">"));

            if (_getConfigurationRel() != null) {

                for (Enumeration list = _enumerateConfigurationRel();
                    list.hasMoreElements();
                    ) {
                    // ConfigurationElementModel
                    ((ConfigurationElementModel) list.nextElement())
                        ._write(writer,
                        level + 2);
                }
            }

            writer.println(
                (indent) + ("</") + ("extension") + (">"));

        } else {
            // Without description or children the tag closes on its own line.
            writer.println(("/>"));
        }
    }
}
