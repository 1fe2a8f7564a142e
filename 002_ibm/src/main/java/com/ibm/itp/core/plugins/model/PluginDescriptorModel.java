/*
 * Models one plugin element: its identity attributes, its install location, a stamp, and four
 * lazily created lists of prerequisites, runtime libraries, extension points and extensions. _load
 * parses a DOM "plugin" element and hands runtime, extension-point and extension children to
 * models from the factory, with this object as parent. It then sets the registry and adds itself
 * to that registry. The isCache flag switches between two input forms: without it, prerequisites
 * come from a comma-separated "requires" attribute; with it, "stamp", "base" and "dir" attributes
 * and "requires" child elements are read. _write emits the second form, and _resolve passes the
 * factory on to each extension.
 */
package com.ibm.itp.core.plugins.model;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PluginDescriptorModel
    implements IModel
{
    /**
     * Pairs a required plugin id with its export flag, both fixed at construction. As an inner
     * class, each instance is bound to an enclosing descriptor and needs one to be created.
     */
    public class Prerequisite
    {

        public Prerequisite(String id, boolean isExported)
        {
            _id = id;
            _isExported = isExported;
        }

        public String _getId()
        {
            return _id;
        }

        public boolean _isExported()
        {
            return _isExported;
        }

        private String _id;
        private boolean _isExported;
    }


    /**
     * Every relationship vector starts null. While a vector is null, the _get...Rel methods return
     * null, and the _enumerate... and _getSizeOf... methods treat it as empty. Only _enabled
     * starts true.
     */
    public PluginDescriptorModel()
    {
        _id = null;
        _name = null;
        _vendorName = null;
        _version = null;
        _installRoot = null;
        _installDirectory = null;
        _description = null;
        _pluginClass = null;
        _stamp = 0L;
        _requires = null;
        _runtime = null;
        _extensionPoints = null;
        _extensions = null;
        _registry = null;
        _enabled = true;
    }

    /**
     * Unlike LibraryModel's export sets, the four _addTo...Rel methods keep duplicates and accept
     * any Object. The lookup and write methods later cast elements to the model types and throw
     * ClassCastException on anything else.
     */
    public void _addToExtensionPointsRel(Object expPoint)
    {
        if(_extensionPoints == null)
            _extensionPoints = new Vector();
        _extensionPoints.addElement(expPoint);
    }

    public void _addToExtensionsRel(Object extension)
    {
        if(_extensions == null)
            _extensions = new Vector();
        _extensions.addElement(extension);
    }

    public void _addToRequiresRel(Object preRequ)
    {
        if(_requires == null)
            _requires = new Vector();
        _requires.addElement(preRequ);
    }

    public void _addToRuntimeRel(Object libraryModel)
    {
        if(_runtime == null)
            _runtime = new Vector();
        _runtime.addElement(libraryModel);
    }

    /**
     * The destination must hold at least _getSizeOf...Rel() elements or Vector.copyInto throws
     * IndexOutOfBoundsException; when the list was never created, the array is left untouched.
     */
    public void _copyExtensionPointsRelInto(Object dest[])
    {
        if(_extensionPoints != null)
            _extensionPoints.copyInto(dest);
    }

    public void _copyExtensionsRelInto(Object dest[])
    {
        if(_extensions != null)
            _extensions.copyInto(dest);
    }

    public void _copyRequiresRelInto(Object dest[])
    {
        if(_requires != null)
            _requires.copyInto(dest);
    }

    public void _copyRuntimeRelInto(Object dest[])
    {
        if(_runtime != null)
            _runtime.copyInto(dest);
    }

    public Enumeration _enumerateExtensionPointsRel()
    {
        if(_extensionPoints == null)
            return new Vector().elements();
        else
            return _extensionPoints.elements();
    }

    public Enumeration _enumerateExtensionsRel()
    {
        if(_extensions == null)
            return new Vector().elements();
        else
            return _extensions.elements();
    }

    public Enumeration _enumerateRequiresRel()
    {
        if(_requires == null)
            return new Vector().elements();
        else
            return _requires.elements();
    }

    public Enumeration _enumerateRuntimeRel()
    {
        if(_runtime == null)
            return new Vector().elements();
        else
            return _runtime.elements();
    }

    public String _getDescription()
    {
        return _description;
    }

    public boolean _getEnabled()
    {
        return _enabled;
    }

    /**
     * Returns the live vector, or null, rather than a copy, so changes a caller makes to it show
     * up in this model.
     */
    public Vector _getExtensionPointsRel()
    {
        return _extensionPoints;
    }

    public Vector _getExtensionsRel()
    {
        return _extensions;
    }

    public String _getId()
    {
        return _id;
    }

    public String _getInstallDirectory()
    {
        return _installDirectory;
    }

    public String _getInstallRoot()
    {
        return _installRoot;
    }

    public String _getName()
    {
        return _name;
    }

    public String _getPluginClass()
    {
        return _pluginClass;
    }

    public PluginRegistryModel _getRegistry()
    {
        return _registry;
    }

    public Vector _getRequiresRel()
    {
        return _requires;
    }

    public Vector _getRuntimeRel()
    {
        return _runtime;
    }

    public int _getSizeOfExtensionPointsRel()
    {
        return _extensionPoints != null ? _extensionPoints.size() : 0;
    }

    public int _getSizeOfExtensionsRel()
    {
        return _extensions != null ? _extensions.size() : 0;
    }

    public int _getSizeOfRequiresRel()
    {
        return _requires != null ? _requires.size() : 0;
    }

    public int _getSizeOfRuntimeRel()
    {
        return _runtime != null ? _runtime.size() : 0;
    }

    public long _getStamp()
    {
        return _stamp;
    }

    public String _getVendorName()
    {
        return _vendorName;
    }

    public String _getVersion()
    {
        return _version;
    }

    /**
     * A null node, a non-element node or an element not named "plugin" returns at once, leaving
     * the model unfilled and not added to any registry.
     */
    public void _load(Node node, PluginRegistryModel parent, boolean isCache, IFactory factory)
    {
        if(node == null)
            return;
        if(node.getNodeType() != Node.ELEMENT_NODE)
            return;
        String nodeName = node.getNodeName();
        if(!nodeName.equals("plugin"))
            return;
        NamedNodeMap nm = node.getAttributes();
        int len = nm != null ? nm.getLength() : 0;
        for(int i = 0; i < len; i++)
        {
            Attr att = (Attr)nm.item(i);
            String name = att.getNodeName();
            String value = att.getNodeValue().trim();
            if(name.equals("id"))
            {
                _setId(value);
                continue;
            }
            if(name.equals("name"))
            {
                _setName(value);
                continue;
            }
            if(name.equals("version"))
            {
                _setVersion(value);
                continue;
            }
            if(name.equals("vendor-name"))
            {
                _setVendorName(value);
                continue;
            }
            if(name.equals("class"))
            {
                _setPluginClass(value);
                continue;
            }
            // "stamp", "base" and "dir" count only in the cache form and are ignored otherwise.
            // The stamp is read in base 36, so "1z" gives 1*36+35 = 71, and a malformed value lets
            // NumberFormatException escape from _load.
            if(name.equals("stamp") && isCache)
            {
                _setStamp(Long.parseLong(value, 36));
                continue;
            }
            if(name.equals("base") && isCache)
            {
                _setInstallRoot(value);
                continue;
            }
            if(name.equals("dir") && isCache)
            {
                _setInstallDirectory(value);
                continue;
            }
            // The value is split on commas and each token is trimmed; blank tokens are skipped. A
            // token starting with "export " is marked exported and keeps the rest as its id, so
            // "a, export b,,c" gives a, an exported b, and c. A bare "export" has no trailing
            // space and becomes a plain id.
            if(name.equals("requires") && !isCache && !value.equals(""))
            {
                StringTokenizer toks = new StringTokenizer(value, ",");
                while(toks.hasMoreTokens()) 
                {
                    String id = toks.nextToken().trim();
                    if(!id.equals(""))
                    {
                        boolean isExported = false;
                        if(id.startsWith("export "))
                        {
                            isExported = true;
                            id = id.substring("export".length() + 1).trim();
                        }
                        _addToRequiresRel(new Prerequisite(id, isExported));
                    }
                }
            }
        }

        // Only element children are dispatched, by name, and unknown names are ignored; each
        // extension point and extension is a new factory object loaded with this descriptor as
        // parent.
        NodeList children = node.getChildNodes();
        if(children != null)
        {
            len = children.getLength();
            for(int i = 0; i < len; i++)
            {
                Node child = children.item(i);
                if(child.getNodeType() != Node.ELEMENT_NODE)
                    continue;
                nodeName = child.getNodeName();
                if(nodeName.equals("runtime"))
                {
                    _loadRuntime(child, this, isCache, factory);
                    continue;
                }
                if(nodeName.equals("extension-point"))
                {
                    factory.createExtensionPoint()._load(child, this, isCache, factory);
                    continue;
                }
                if(nodeName.equals("extension"))
                {
                    factory.createExtension()._load(child, this, isCache, factory);
                    continue;
                }
                // In the cache form the text of each "requires" element, gathered and trimmed by
                // ModelHelper.getNodeValue, is the id. Only an "export" attribute equal to "true"
                // after trimming marks it exported.
                if(nodeName.equals("requires") && isCache)
                {
                    boolean isExported = false;
                    NamedNodeMap attrs = child.getAttributes();
                    if(attrs != null)
                    {
                        Attr attr = (Attr)attrs.getNamedItem("export");
                        if(attr != null && attr.getNodeValue().trim().equals("true"))
                            isExported = true;
                    }
                    _addToRequiresRel(new Prerequisite(ModelHelper.getNodeValue(child), isExported));
                }
            }

        }
        // The registry link and the registration come last, after all children are loaded, and
        // each successful call adds this descriptor to the parent's plugin list again.
        _setRegistry(parent);
        parent._addToPluginsRel(this);
    }

    /**
     * Only "library" children are read; each is loaded with this descriptor as parent, and
     * LibraryModel's _load then appends itself to the runtime list.
     */
    public void _loadRuntime(Node node, PluginDescriptorModel parent, boolean isCache, IFactory factory)
    {
        node.getAttributes();
        NodeList children = node.getChildNodes();
        if(children != null)
        {
            int len = children.getLength();
            for(int i = 0; i < len; i++)
            {
                Node child = children.item(i);
                if(child.getNodeType() != Node.ELEMENT_NODE)
                    continue;
                String childName = child.getNodeName();
                if(childName.equals("library"))
                    factory.createLibrary()._load(child, this, isCache, factory);
            }

        }
    }

    /**
     * Runs a linear search and returns the first extension whose id equals extId. A null extId
     * returns null without scanning, and an extension with a null id never matches.
     */
    public ExtensionModel _lookupExtension(String extId)
    {
        if(extId == null)
            return null;
        for(Enumeration all = _enumerateExtensionsRel(); all.hasMoreElements();)
        {
            ExtensionModel ret = (ExtensionModel)all.nextElement();
            if(extId.equals(ret._getId()))
                return ret;
        }

        return null;
    }

    /**
     * Searches the extension-point list the same way _lookupExtension searches the extensions,
     * returning the first match or null.
     */
    public ExtensionPointModel _lookupExtensionPoint(String extPoint)
    {
        if(extPoint == null)
            return null;
        for(Enumeration all = _enumerateExtensionPointsRel(); all.hasMoreElements();)
        {
            ExtensionPointModel ret = (ExtensionPointModel)all.nextElement();
            if(extPoint.equals(ret._getId()))
                return ret;
        }

        return null;
    }

    /**
     * Calls _resolve with the same factory on each extension in insertion order; with no
     * extensions it does nothing.
     */
    public void _resolve(IFactory factory)
    {
        Enumeration all = _enumerateExtensionsRel();
        do
        {
            if(!all.hasMoreElements())
                break;
            ExtensionModel element = (ExtensionModel)all.nextElement();
            element._resolve(factory);
        } while(true);
    }

    public void _setDescription(String newValue)
    {
        _description = newValue;
    }

    public void _setEnabled(boolean newValue)
    {
        _enabled = newValue;
    }

    public void _setId(String newValue)
    {
        _id = newValue;
    }

    public void _setInstallDirectory(String value)
    {
        _installDirectory = value;
    }

    public void _setInstallRoot(String value)
    {
        _installRoot = value;
    }

    public void _setName(String newValue)
    {
        _name = newValue;
    }

    public void _setPluginClass(String value)
    {
        _pluginClass = value;
    }

    public void _setRegistry(PluginRegistryModel parent)
    {
        _registry = parent;
    }

    public void _setStamp(long value)
    {
        _stamp = value;
    }

    public void _setVendorName(String newValue)
    {
        _vendorName = newValue;
    }

    public void _setVersion(String newValue)
    {
        _version = newValue;
    }

    /**
     * Writes the cache form that _load reads when isCache is true. Attributes appear only when
     * non-null, in a fixed order and escaped by xmlSafe. The stamp is always written, in base 36,
     * so 71 becomes "1z" and 0 becomes "0". Extension points and extensions are written at tab +
     * 2.
     */
    public void _write(PrintWriter w, int tab)
    {
        String t1 = "";
        for(int i = 0; i < tab; i++)
            t1 = t1 + " ";

        String t2 = t1;
        for(int i = 0; i < 2; i++)
            t2 = t2 + " ";

        w.print(t1 + "<" + "plugin");
        if(_getId() != null)
            w.print(new StringBuffer(" id=\"")
	    		.append(ModelHelper.xmlSafe(_getId())).append("\"").toString());
        if(_getName() != null)
            w.print(new StringBuffer(" name=\"")
	    		.append(ModelHelper.xmlSafe(_getName())).append("\"").toString());
        if(_getVendorName() != null)
            w.print(new StringBuffer(" vendor-name=\"")
	    		.append(ModelHelper.xmlSafe(_getVendorName())).append("\"").toString());
        if(_getVersion() != null)
            w.print(new StringBuffer(" version=\"")
	    		.append(ModelHelper.xmlSafe(_getVersion())).append("\"").toString());
        if(_getInstallRoot() != null)
            w.print(new StringBuffer(" base=\"")
	    		.append(ModelHelper.xmlSafe(_getInstallRoot())).append("\"").toString());
        if(_getInstallDirectory() != null)
            w.print(new StringBuffer(" dir=\"")
	    		.append(ModelHelper.xmlSafe(_getInstallDirectory())).append("\"").toString());
        if(_getPluginClass() != null)
            w.print(new StringBuffer(" class=\"")
	    		.append(ModelHelper.xmlSafe(_getPluginClass())).append("\"").toString());
        w.print(new StringBuffer(" stamp=\"")
	    	.append(ModelHelper.xmlSafe(Long.toString(_getStamp(), 36))).append("\"").toString());
        w.println(">");
        if(_getRequiresRel() != null)
        {
            // The loop's update step prints the closing tag. Each prerequisite therefore becomes
            // an open tag, an export="true" attribute only when exported, the escaped id, and then
            // that closing tag.
            for(Enumeration list = _enumerateRequiresRel(); list.hasMoreElements(); w.println("</requires>"))
            {
                Prerequisite element = (Prerequisite)list.nextElement();
                w.print(t2 + "<" + "requires");
                if(element._isExported())
                    w.print(" export=\"true\"");
                w.print(">");
                w.print(ModelHelper.xmlSafe(element._getId()));
            }

        }
        if(_getRuntimeRel() != null)
        {
            // The runtime wrapper sits at tab + 2 and the libraries inside it are written at tab +
            // 4, so their export children land at tab + 6.
            w.println(t2 + "<" + "runtime" + ">");
            for(Enumeration list = _enumerateRuntimeRel(); list.hasMoreElements();)
            {
                LibraryModel ret = (LibraryModel)list.nextElement();
                ret._write(w, tab + 4);
            }
            w.println(t2 + "</" + "runtime" + ">");
        }
        if(_getExtensionPointsRel() != null)
        {
            for(Enumeration list = _enumerateExtensionPointsRel(); list.hasMoreElements();)
            {
                ExtensionPointModel ret = (ExtensionPointModel)list.nextElement();
                ret._write(w, tab + 2);
            }
        }
        if(_getExtensionsRel() != null)
        {
            for(Enumeration list = _enumerateExtensionsRel(); list.hasMoreElements();)
            {
                ExtensionModel ret = (ExtensionModel)list.nextElement();
                ret._write(w, tab + 2);
            }
        }
	w.println(t1 + "</" + "plugin" + ">");
    }

    private String _id;
    private String _name;
    private String _vendorName;
    private String _version;
    private String _installRoot;
    private String _installDirectory;
    private String _description;
    private String _pluginClass;
    /**
     * Held as a long, and both read and written in base 36.
     */
    private long _stamp;
    private Vector _requires;
    private Vector _runtime;
    private Vector _extensionPoints;
    private Vector _extensions;
    /**
     * Set by _load to the registry that received this descriptor; null until then.
     */
    private PluginRegistryModel _registry;
    private boolean _enabled;
}
