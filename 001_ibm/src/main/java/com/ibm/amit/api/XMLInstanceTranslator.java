package com.ibm.amit.api;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * this class is a subclass of Instance translator which translate from XML format
 * into an instance data object
 *
 */
public class XMLInstanceTranslator extends InstanceTranslator{

	/**
	 * initialize an xml instance translator 
	 */
	public XMLInstanceTranslator(AbstractAdapter sourceAdapter) {
		super(sourceAdapter);
	}
	
    /**
     * this method translates an xml instance into an instance data object
     * @param instance - a data source dependent instance
     * @return the instance data
     */
    public synchronized InstanceData toInstanceData(Object instance) {
    	// Synchronized on this translator. The instance must be a DOM Element, because
    	// getAttribute casts it. An empty or absent instanceName becomes null.
    	InstanceData instanceData = null;
 		String instanceName = getAttribute((Node) instance, "instanceName");
 		instanceData = new InstanceData(instanceName);
 		
		for (Node attributeNode = ((Node) instance).getFirstChild(); 
			 	  attributeNode != null; 
			 	  attributeNode = attributeNode.getNextSibling()) {
			String nodeName = attributeNode.getNodeName();
			// Only children named "attribute" are read; text nodes and other elements are skipped.
			if(nodeName.equals("attribute")){
	     		String currentAttributeName = getAttribute(attributeNode, "name");
	       		String currentAttributeValue = getAttribute(attributeNode, "value");
				// Values are stored as strings with no type conversion, and a missing value is
				// stored as null.
				InstanceTranslator.addAttribute(instanceData, currentAttributeName , currentAttributeValue);		 
				
			}		 	
		}
    	return instanceData;
    }

    /**
     * this method takes a node and a description and returns the element attribute or a null 
     * if the attribute doesn't exist 
     * @param node - the element node
     * @param desc - the attribute name
     * @return the attribute value, or null if it is empty or missing
     */
    String getAttribute(Node node, String desc) {
        String value = ((Element) node).getAttribute(desc);
        // DOM getAttribute returns "" for an absent attribute, so absent and empty both map to
        // null.
        if(value.equals(""))
            value = null;
        return value;
    }
                
}
