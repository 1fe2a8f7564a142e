package com.ibm.itp.core.plugins.model;

import com.ibm.itp.core.plugins.ToBe;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ModelHelper
{

    public ModelHelper()
    {
    }

    /**
     * Joins the direct text children (type 3, Node.TEXT_NODE) and trims the result. Text of nested
     * elements is not included. Type 4, CDATA, is not added. With no text the result is "".
     */
    public static String getNodeValue(Node node)
    {
        String data = "";
        NodeList children = node.getChildNodes();
        if(children != null)
        {
            int len = children.getLength();
            for(int i = 0; i < len; i++)
                if(children.item(i).getNodeType() == Node.TEXT_NODE)
                    data = data + children.item(i).getNodeValue();
                else
                if(children.item(i).getNodeType() == Node.CDATA_SECTION_NODE)
                    ToBe.done("handle CDATA");

        }
        return data.trim();
    }

    public static String replace(String str, String what, String byWhat)
    {
        String result = str;
        int length = what.length();
        int resultLength = byWhat.length();
        // The search resumes after the inserted text, so a replacement containing the searched
        // string is not replaced again. For example, "a&b" with "&" to "&amp;" gives "a&amp;b".
        for(int i = result.indexOf(what); i != -1; i = result.indexOf(what, i + resultLength))
            result = result.substring(0, i) + byWhat + result.substring(i + length);

        return result;
    }

    public static String xmlSafe(String value)
    {
        String result = value;
        // "&" must stay first in _from. Otherwise the "&" of an "&lt;" produced earlier would be
        // turned into "&amp;lt;".
        for(int i = 0; i < _from.length; i++)
            result = replace(result, _from[i], _to[i]);

        return result;
    }

    /**
     * Matched to _to by index.
     */
    public static final String _from[] = {
        "&", "<", ">", "\""
    };
    public static final String _to[] = {
        "&amp;", "&lt;", "&gt;", "&quot;"
    };

}
