package com.ibm.itp.core.plugins.model;

import java.io.PrintWriter;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A name/value pair owned by a ConfigurationElementModel, built from a manifest attribute or from
 * a cache "property" tag.
 */
public class ConfigurationPropertyModel implements IModel {

    private String _name = null;

    private String _value = null;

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
     * @return String - _value
     */
    public String _getValue() {

        return _value;
    }

    /*      
     * Loads ConfigurationPropertyModel from manifest or cache
     *
     * @param element Node
     * @param parent ConfigurationElementModel
     * @param fromCache boolean
     * @param helper IFactory
     *
     */
    public void _load(Node element, ConfigurationElementModel parent, boolean fromCache, IFactory helper) {

        // property
        // 		name="abc"
        // 		value="abc"

        NamedNodeMap attrs = element.getAttributes();

        int sz = ((attrs == null) ? 0 : attrs.getLength());

        // Only "name" and "value" attributes are read, trimmed; a missing one stays null and is
        // omitted by _write.
        for (int i = 0; i < sz; ++i) {

            Attr attr = (Attr) attrs.item(i);
            String name = attr.getNodeName();
            String value = attr.getNodeValue().trim();

            if (name.equals("name")) {
                _setName(value);
                continue;
            }

            if (name.equals("value")) {
                _setValue(value);
            }
        }

        // The parent must not be null; the tag name is not checked before attaching.
        parent._addToPropertiesRel(this);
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
     * @param value String
     */
    public void _setValue(String value) {

        _value = value;
    }

    /*      
     * Serializes ConfigurationPropertyModel as a single-line XML element
     *
     * @param writer PrintWriter
     * @param level int
     *
     */
    public void _write(PrintWriter writer, int level) {

        // property
        // 		name="abc"
        // 		value="abc"

        String indent = "";

        for (int i = 0; i < level; ++i)
            indent += " ";

        String indent2 = indent;

        for (int i = 0; i < 2; ++i)
            indent2 += " ";

        // Always written as one self-closing line indented by level spaces.
        writer.print((indent) + ("<") + ("property"));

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

        writer.println(("/>"));
    }
}
