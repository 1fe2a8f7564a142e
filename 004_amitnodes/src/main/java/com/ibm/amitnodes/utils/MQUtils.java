package com.ibm.amitnodes.utils;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;

import java.util.HashMap;
import java.util.Vector;

/**
 * This abstract class provides utilities for manipulation with MQ APIs message tree.
 */
public abstract class MQUtils {

/**
 * Delimiter using by the flatten method defines the way to create flatten hash key: foo_foo2_foo3...
 */
public static final String FLATTEN_DELIMITER = "_";

/**
 * Traverses subtree starting from specified element and prints its structure.
 *
 * @param level current level of traversing subtree
 * @param n ordering number of current traversing element
 * @param elem current traversing element
 * @param logger logger
 */
public static void traverseElement(int level, int n, MbElement elem, Logger logger)
{
  // Each accessor is guarded separately, so a failing call leaves its placeholder ("NO_TYPE",
  // "no_name", "no_value") and the line is still logged.
  int itype = -1;
  String stype = "NO_TYPE";
	try {
		itype = elem.getType();
	  switch(itype) {
	    case MbElement.TYPE_NAME: stype = "TYPE_NAME"; break;
	    case MbElement.TYPE_NAME_VALUE: stype = "TYPE_NAME_VALUE"; break;
	    case MbElement.TYPE_VALUE: stype = "TYPE_VALUE"; break;
	    case MbElement.TYPE_UNKNOWN: stype = "TYPE_UNKNOWN"; break;
	    default: break;
	  }
  } catch (MbException e)
  {logger.log("MQUtils::traverseElement: getType Exception: " + e);}

  String name = "no_name";
	try {
		name = elem.getName();
	} catch (MbException e) {logger.log("MQUtils::traverseElement: getName Exception: " + e);}

	Object value = "no_value";
	try {
		value = elem.getValue();
	} catch (MbException e) {logger.log("MQUtils::traverseElement: getValue Exception: " + e);}

  MbElement child = null;
	try {
		child = elem.getFirstChild();
	} catch (MbException e) {logger.log("MQUtils::traverseElement: getFirstChild Exception: " + e);}

  // A failed getFirstChild also leaves child null, so the element is logged as a leaf.
  if (child == null)
  {
    logger.log(Printer.getNSpaces(level) + level + "." + n + ":: " + name +
        " <" + stype + "," + value + "> (no children)");
    return;
  }
  else
  {
    logger.log(Printer.getNSpaces(level) + level + "." + n + ":: " + name +
        " <" + stype + "," + value + ">, has children:");
  }

try {
    // n is reused as the sibling counter, numbering children from 1.
    n = 0;
    while (child != null)
    {
      MQUtils.traverseElement(level + 1, ++n, child, logger);
      child = child.getNextSibling();
    }
  } catch (MbException e) {logger.log("MQUtils::traverseElement: getNextSibling Exception: " + e);}

}

/**
 * Creates a flattened version of the message tree whose root is MbElement.
 *
 * @param elem root
 * @param logger logger
 * @return resultant hash table
 * @throws MbException MbException
 */
public static HashMap flattenMbElementTree(MbElement elem, Logger logger) throws MbException {
  // The root is also passed as the stop point. Keys are the element names below it, joined by
  // FLATTEN_DELIMITER.
  return flattenMbElementTree(elem, new HashMap(), new Vector(), elem, logger);
}

private static HashMap flattenMbElementTree(MbElement elem, HashMap keys, Vector names, MbElement rootelem, Logger logger) throws MbException {
  String name = elem.getName();
  int type = 0;

    type = elem.getType();
    // Only name and name-value elements are kept. Any other type is logged and its whole subtree
    // is skipped.
    if (type != MbElement.TYPE_NAME_VALUE && type != MbElement.TYPE_NAME) {
      logger.log("invalid type of element "+name);
      return keys;
    }

    if (type == MbElement.TYPE_NAME_VALUE) {
      // names is scratch space shared across the recursion and is rebuilt for each leaf.
      names.clear();
      names.addElement(name);
      MbElement parent = elem.getParent();
      // The climb stops at the first ancestor whose name equals the root's name, compared by name
      // rather than identity.
      while (parent != null && !parent.getName().equals(rootelem.getName())) {
        names.addElement(parent.getName());
        parent = parent.getParent();
      }
      String key = new String("");
      // Names were collected leaf first, so they are joined in reverse. Root > A > B gives "A_B".
      // A repeated key overwrites the earlier value.
      for (int i = names.size() - 1; i >= 0; i--) {
        if (!key.equals("")) key += FLATTEN_DELIMITER;
        key += (String) names.elementAt(i);
      }
      keys.put(key, elem.getValue());
      return keys;
    }

  for (MbElement child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
    flattenMbElementTree(child, keys, names, rootelem, logger);
  }
  return keys;
}

}
