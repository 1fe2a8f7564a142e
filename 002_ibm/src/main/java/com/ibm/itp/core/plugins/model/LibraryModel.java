/*
 * Holds one runtime library of a plugin: its name, its type, and two sets of exported names, one
 * plain and one protected, read from a DOM element and written back as XML. _load reads the
 * attributes and hands each "export" child to _loadExportMask. It then appends this object to the
 * parent descriptor's runtime list. A valid export sets the exported flag, and _write uses that
 * flag to choose between a self-closing tag and one with export children.
 */
package com.ibm.itp.core.plugins.model;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LibraryModel
    implements IModel
{

    public LibraryModel()
    {
        _name = null;
        _type = null;
        _exportMask = null;
        _exportMaskProtected = null;
        _isExported = false;
    }

    /**
     * The vector is created on first use, and a name already present (compared by equals) is not
     * added again, so an export repeated in the XML is stored once.
     */
    public void _addToExportMask(String expMask)
    {
        if(_exportMask == null)
            _exportMask = new Vector();
        if(!_exportMask.contains(expMask))
            _exportMask.addElement(expMask);
    }

    public void _addToExportMaskProtected(String expMask)
    {
        if(_exportMaskProtected == null)
            _exportMaskProtected = new Vector();
        if(!_exportMaskProtected.contains(expMask))
            _exportMaskProtected.addElement(expMask);
    }

    /**
     * An empty enumeration stands in for a list that was never created, so callers such as _write
     * can loop without a null check.
     */
    public Enumeration _enumerateExportMask()
    {
        if(_exportMask == null)
            return new Vector().elements();
        else
            return _exportMask.elements();
    }

    public Enumeration _enumerateExportMaskProtected()
    {
        if(_exportMaskProtected == null)
            return new Vector().elements();
        else
            return _exportMaskProtected.elements();
    }

    /**
     * Returns null, not an empty array, both when no mask was ever added and when the list is
     * empty; a returned array keeps insertion order.
     */
    public String[] _getExportMaskAsArray()
    {
        if(_exportMask == null || _exportMask.isEmpty())
        {
            return null;
        } else
        {
            String expMaskArray[] = new String[_exportMask.size()];
            _exportMask.copyInto(expMaskArray);
            return expMaskArray;
        }
    }

    public String[] _getExportMaskProtectedAsArray()
    {
        if(_exportMaskProtected == null || _exportMaskProtected.isEmpty())
        {
            return null;
        } else
        {
            String expMaskArray[] = new String[_exportMaskProtected.size()];
            _exportMaskProtected.copyInto(expMaskArray);
            return expMaskArray;
        }
    }

    public String _getName()
    {
        return _name;
    }

    public String _getType()
    {
        return _type;
    }

    public boolean _isExported()
    {
        return _isExported;
    }

    public void _isExported(boolean isExp)
    {
        _isExported = isExp;
    }

    /**
     * Attributes other than "name" and "type" are ignored, and values are trimmed, so " lib.jar "
     * becomes "lib.jar". Non-element children such as text and comments are skipped. The object
     * adds itself to the parent's runtime list on every call, so loading it twice lists it twice.
     */
    public void _load(Node node, PluginDescriptorModel parent, boolean isCache, IFactory factory)
    {
        NamedNodeMap nm = node.getAttributes();
        int len = nm == null ? 0 : nm.getLength();
        for(int i = 0; i < len; i++)
        {
            Attr att = (Attr)nm.item(i);
            String name = att.getNodeName();
            String value = att.getNodeValue().trim();
            if(name.equals("name"))
            {
                _setName(value);
                continue;
            }
            if(name.equals("type"))
                _setType(value);
        }

        NodeList children = node.getChildNodes();
        if(children != null)
        {
            len = children.getLength();
            for(int i = 0; i < len; i++)
            {
                Node child = children.item(i);
                if(child.getNodeType() != Node.ELEMENT_NODE)
                    continue;
                String childName = child.getNodeName();
                if(childName.equals("export"))
                    _loadExportMask(child, parent, isCache, factory);
            }

        }
        parent._addToRuntimeRel(this);
    }

    /**
     * Without attributes or a "name" attribute the element is dropped without error, and the
     * exported flag stays as it was. Only a trimmed "protected" value of exactly "true" selects
     * the protected set; "TRUE", "yes" or a missing attribute all go to the plain set.
     */
    public void _loadExportMask(Node node, PluginDescriptorModel parent, boolean isCache, IFactory factory)
    {
        NamedNodeMap attrs = node.getAttributes();
        if(attrs == null)
        {
            return;
        } else
        {
            Attr attr = (Attr)attrs.getNamedItem("name");
            if(attr == null)
            {
                return;
            } else
            {
                String name = attr.getNodeValue().trim();
                attr = (Attr)attrs.getNamedItem("protected");
                String isProtectedAttr = attr == null ? "false" : attr.getNodeValue().trim();
                // Setting the flag before the mask is added means any named export, plain or
                // protected, makes _write emit export children.
                _isExported(true);
                if(!"true".equals(isProtectedAttr))
                    _addToExportMask(name);
                else
                    _addToExportMaskProtected(name);
                return;
            }
        }
    }

    public void _setName(String newValue)
    {
        _name = newValue;
    }

    public void _setType(String newValue)
    {
        _type = newValue;
    }

    /**
     * The library tag is indented by tab spaces and its exports by two more, so tab 4 gives 4 and
     * 6 spaces. All plain exports are written before all protected ones, each name escaped by
     * xmlSafe.
     */
    public void _write(PrintWriter w, int tab)
    {
        String t1 = "";
        for(int i = 0; i < tab; i++)
            t1 = t1 + " ";

        String t2 = t1;
        for(int i = 0; i < 2; i++)
            t2 = t2 + " ";

        w.print(t1 + "<" + "library");
        if(_getName() != null)
            w.print(new StringBuffer(" name=\"")
		       .append(ModelHelper.xmlSafe(_getName()))
		       .append("\"").toString());
        if(_getType() != null)
            w.print(new StringBuffer(" type=\"")
	    	.append(ModelHelper.xmlSafe(_getType()))
	    	.append("\"").toString());
        // When the flag was set through _isExported(true) without any mask, an open tag and a
        // close tag with nothing between them are written.
        if(_isExported())
        {
            w.println(">");
            for(Enumeration expm = _enumerateExportMask(); expm.hasMoreElements(); w.println(t2 + "<" + "export" + " " + "name" + "=\"" + ModelHelper.xmlSafe((String)expm.nextElement()) + "\"/>"));
            for(Enumeration expmp = _enumerateExportMaskProtected(); expmp.hasMoreElements(); w.println(t2 + "<" + "export" + " " + "name" + "=\"" + ModelHelper.xmlSafe((String)expmp.nextElement()) + "\" " + "protected" + "=\"true\"/>"));
            w.println(t1 + "</" + "library" + ">");
        } else
        {
            w.println("/>");
        }
    }

    private String _name;
    private String _type;
    private Vector _exportMask;
    private Vector _exportMaskProtected;
    private boolean _isExported;
}
