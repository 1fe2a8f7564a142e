package com.ibm.amitnodes.utils;

import com.ibm.ivm.tools.model.ToolsModelUtil;

import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This abstract class provides methods for manipulation of WebSphere NodeAgents DOM tree nodes.
 */
public abstract class DOMUtils {

/**
 * Hashtable that helps to eliminate duplicates that can occur in WAS definition files
 */
protected static Hashtable noDuplicates = new Hashtable();

/**
 * Vector of attribute values
 */
protected static Vector values = new Vector();

/**
 * Depth-first walk that collects the "value" of every Element whose "xmi.label" equals key,
 * keeping only the first copy of each value. Results go into the shared static fields, so the
 * caller must clear them first, as searchAllAttrValues does. key must not be null.
 */
protected static void fillValues(Node node, String key) {
  if (node instanceof Element) {
    if (key.equals(((Element)node).getAttribute("xmi.label"))) {
      String val = ((Element)node).getAttribute("value");
      if (!noDuplicates.containsKey(val)){
        values.addElement(val);
        noDuplicates.put(val, val);
      }
    }
  }
    // Children are visited even after their parent matched, so matches nested inside a match are
    // collected too.
    NodeList children = node.getChildNodes();
    for (int i=0; i<children.getLength(); ++i) {
      fillValues(children.item(i), key);
    }
  return;
}

/**
 Traverses DOM tree starting from the specified node and logs the structure.

 @param node starting node for the traverse
 @param logger logger
*/
public static void parseNode (Node node, Logger logger)
{
  if (node.getParentNode() != null)
    logger.log("DOMUtils::parseNode: parsing node " + node.getNodeName() + " (ben " + node.getParentNode().getNodeName() + ")");
  else
    logger.log("DOMUtils::parseNode: parsing node " + node.getNodeName());

  // Root entry is level 0, number 0; children are numbered from 1.
  parseNode(node, 0, 0, logger);
} // parseNode

/**
 Traverses DOM tree starting from the specified node and logs the structure.

 @param node starting node for the traverse
 @param level level in the DOM tree of the specified node
 @param no entry number for the specified node in the DOM tree level it belongs to
 @param logger logger
*/
protected static void parseNode (Node node, int level, int no, Logger logger)
{
  // Indent is two spaces per level, capped by Printer.getNSpaces. For example, level 3, child 2
  // starts as "      3::2 name=".
  String str = Printer.getNSpaces(2 * level) + level + "::" + no +
               " name=" + node.getNodeName();

  if (node instanceof Element) {
    // Reference elements show their title; all other elements show their xmi.label.
    if (ToolsModelUtil.isReference((Element) node)) {
      str += ", title=" + ((Element)node).getAttribute("title");
    } else {
      str += ", label=" + ((Element)node).getAttribute("xmi.label");
    }
  }
  NodeList children = node.getChildNodes();
  if (children.getLength() == 0)
    str += "; has no children.";
  else
    str += "; has " + children.getLength() + " children:";

  logger.log(str);

  for (int i=0; i<children.getLength(); ++i) {
    parseNode(children.item(i), level + 1, i + 1, logger);
  }
} // parseNode

/**
 Searches for WAS definition parameter value.

 @param node starting node for the search
 @param key parameter name
 @return all parameter values
 */
public static Vector searchAllAttrValues(Node node, String key) {
    // Both static collections are reset on every call. The returned Vector is that same shared
    // instance, so a later call empties and refills what an earlier caller still holds.
    noDuplicates.clear();
    values.clear();

    DOMUtils.fillValues(node, key);

    return values;
  } // searchAllAttrValues

/**
 Searches for WAS definition parameter value.

 @param node starting node for the search
 @param key parameter name
 @return parameter value
 */
public static String searchAttrValue(Node node, String key) {
    // Returns the first match in depth-first document order, or null if none matches.
    String val = null;
    if (node instanceof Element) {
      if (key.equals(((Element)node).getAttribute("xmi.label"))) {
        return ((Element)node).getAttribute("value");
      }
    }
    NodeList children = node.getChildNodes();
    // The loop stops at the first child subtree that yields a value.
    for (int i=0; i<children.getLength() && val==null; ++i) {
      val = searchAttrValue(children.item(i), key);
    }
    return val;
  } // searchAttrValue

/**
 Creates WAS definition document element with specified parameters.

 @param doc element whose owner document creates the new element
 @param name parameter label
 @param value parameter value
 @param type parameter type
 @param valueMandatory flag
 @param encoded 'encoded' flag
 @param logger logger
 @return definition document element
 */
public static Element createAttribute (Element doc, String name, String value, String type, String valueMandatory, boolean encoded, Logger logger)
{
  try {
    // The new element belongs to doc's owner document but is not appended; the caller must insert
    // it. Any failure is logged and null is returned.
    Element attr = doc.getOwnerDocument().createElement("Attribute");
    attr.setAttribute("xmi.label", name);

    // With a null value, neither "value" nor "encoded" is set.
    if (value != null) {
      if ( encoded ) {
        attr.setAttribute("encoded", "true");
        attr.setAttribute("value", ToolsModelUtil.encodeAttribute(value));
      } else {
        attr.setAttribute("encoded", "false");
        attr.setAttribute("value", value);
      }
    }

    if (type != null)
      attr.setAttribute("type", type);
    if (valueMandatory != null)
      attr.setAttribute("valueMandatory", valueMandatory);

    return attr;
  }
  catch (Throwable exc) {
    logger.log("DOMUtils::createAttribute: " + exc);
    return null;
  }
}

/**
 * One parser instance is reused by every parseDefinitionName call.
 */
private static DOMParser parser = new DOMParser();

public static String parseDefinitionName (String fname, Logger logger)
{
  String name = null;

  try {
    parser.parse(new InputSource(new FileInputStream(fname)));
    // Reads "name" from the second child node of the document element. A missing file, parse
    // error, absent node or non-Element node is logged, and null is returned.
    name = ((Element)(parser.getDocument().getDocumentElement().getFirstChild().getNextSibling())).getAttribute("name");
  } catch (Exception e) {
    logger.log("DOMUtils::parseDefinitionName: " + e);
  }

  return name;
}

} // DOMUtils
