package com.ibm.amit.parser;

import com.ibm.amit.metaData.Attribute;
import com.ibm.amit.situationManager.InvalidDataException;

import java.util.HashMap;

import org.w3c.dom.Node;

/**
 * 
 * This class handles the initial configuration of an array 
 * of a built-in type entries.
 * 
 */
public final class ArrayParser {
	/**
	 * Build the array attributes taking into account their depth.
	 * In the case of a multi-depth array (depth > 1) the entry 
	 * type is defined as the array type and a sub-attribute will 
	 * be associated with the real content. 
	 * 
	 * i.e:
	 *     Lets assume that we would like to define an array with 3 depths:
	 *      then the result will be:
	 *      Array <sub-attribute1, {see further}>
	 *                 sub-attribute1 <Array <sub-attribute2, {see further}>>
	 *                                             sub-attribute2 <Array <content, type>>
	 * 
	 * @param arrayNode  XML node information
	 * @param attr       Attribute
	 * 
	 * @returns -
	 *                
	 */	
	public static void parseArrayNode(Node arrayNode, Attribute attr) throws InvalidDataException{
		boolean arrayParsed = false;
		Node node = arrayNode.getFirstChild();
		String arrayDepth;
		int curDepth = 1;
		
		// Only the first "array" child is used. The loop stops as soon as one has been parsed.
		while (node != null && arrayParsed == false) {
			String desc = node.getNodeName();
			if (desc.equals("array")) {
				// read general information
				String entryType = null;
				
				// get general information
				entryType = AmitParser.getAttribute(node, "entryType");
				arrayDepth = AmitParser.getAttribute(node, "depth");
				arrayParsed = true;
				
				// Validates that the data can be translated  
				// raises the error if occurs
				int entryTypeId = Attribute.getTypeID(entryType);
				// A missing or non-numeric depth throws NumberFormatException here rather than
				// InvalidDataException.
				int depth = (new Integer(arrayDepth)).intValue();
				
				// create map with subAttr
				HashMap subAttributes = new HashMap();
				
				// build the sub-attributes maps taking into account the depth
				buildSubAttr(entryTypeId, depth, curDepth, subAttributes);
				
				// The outer attribute takes the same type 8 that buildSubAttr gives every
				// intermediate level.
				attr.setType(Attribute.ARRAY);
				attr.setSubAttributes(subAttributes);
			}
			node = node.getNextSibling();
		}
	
		// if we didn't find the array node
		//	 then an invalidDataException should be thrown 
		if (arrayParsed == false) {
			throw new InvalidDataException();
		}
	}
	
	/**
	 * Build the entry sub attribute with its new sub-attributes. 
	 */
	public static void buildSubAttr(int entryTypeId, int depth, int curDepth, HashMap subAttributes) {
		// Map<null, Attribute>
		Attribute subAttr = new Attribute();
		
		// if the array contains more depths continue with the next depth/s.
		if (curDepth < depth) {
			// Each level holds exactly one entry. With depth 3, levels 1 and 2 get type 8 and
			// level 3 gets entryTypeId.
			HashMap nodeSubAttributes = new HashMap();
			
			subAttr.setType(Attribute.ARRAY); 					
			buildSubAttr(entryTypeId, depth, (curDepth+1), nodeSubAttributes);
			subAttr.setSubAttributes(nodeSubAttributes);
		}
		
		// Not else if, the last depth sub attribute must be included here
		// and its type is the depth element type.
		if (curDepth == depth) {
			subAttr.setType(entryTypeId);
		}
		
		// Array entries are not named, so the single sub-attribute is stored and found under the
		// null key.
		subAttributes.put(null, subAttr);
	}
}
