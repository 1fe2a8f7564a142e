package com.ibm.amit.api;

import com.ibm.amit.metaData.Attribute;
import com.ibm.amit.situationManager.InvalidDataException;
import com.ibm.amit.situationManager.SituationManager;

import java.util.HashMap;

/**
 * this class translates instance data from a certain data source format into an instance data object
 * 	subclasses of this class supports a specific data source format (e.g. xml)
 * new supported data sources (see subclasses of AbstractAdapter) should have their own subclass of this class
 *
 */
public abstract class InstanceTranslator {

	/**
	 * Adapter used by setDefinition to look up definitions by name and to report a missing one.
	 */
	private AbstractAdapter sourceAdapter;
    
    /**
     * this method initializes an instance translator
     */
    public InstanceTranslator(AbstractAdapter sourceAdapter) {
    	this.sourceAdapter = sourceAdapter;
    }

    /**
     * this method translates a given instance into an instance data object
     * it must be overridden in order to provide specific support for each data source
     * @param instance - a data source dependent instance
     * @return the instance data
     */
    public abstract InstanceData toInstanceData(Object instance); 

    /**
     * this method adds an attribute to the supplied instance data object with the supplied value and attribute number
     *   the attribute number is translated into its string name by using the definition of the event
     * @param instanceData - the instance which the method adds the attribute to
     * @param attributeValue - the new attribute value
     * @param attributeNum - a local attribute number in the definition of the event(identifying the attribute)
     */
    protected static void addAttribute(InstanceData instanceData, String attributeValue, int attributeNum){
    	// The name comes from the instance's definition, so setDefinition must have run on this
    	// instance first.
    	String attributeName = getAttributeName(instanceData, attributeNum);
    	// With a String value this resolves to the name-based overload (String, Object), not back
    	// to this method.
    	addAttribute(instanceData, attributeName, attributeValue);
    }
    
    /**
     * this method add the supplied attribute with the supplied value to the supplied instance data object
	 * @param instanceData - a instance data object that the method add the attribute to
     * @param attributeName - the name of the attribute the method adds
     * @param attributeValue - the value of the attribute
     */
    protected static void addAttribute(InstanceData instanceData, String attributeName, Object attributeValue){
    	instanceData.addAttribute(attributeName,attributeValue);
    }

    /**
     * this method add the supplied attribute with the supplied value to the supplied instance data object
	 * @param instanceData - a instance data object that the method add the attribute to
     * @param attributeNum - a local attribute number in the definition of the event(identifying the attribute)
     * @param attributeValue - the value of the attribute
     */
    protected static void addAttribute(InstanceData instanceData, int attributeNum, Object attributeValue) {
        String attrName = getAttributeName(instanceData, attributeNum);
    	instanceData.addAttribute(attrName, attributeValue);
    }
    
    
    /**
     * Reports one message three ways (stderr, the controller's error log, and the thrown
     * exception), so it never returns normally.
     */
    private static void attributeTypeError(InstanceData instanceData, String attributeName, SituationManager controller) {
    	System.err.println(ErrorMessage.INSTANCE_ATTRIBUTE_TYPE_ERROR(instanceData.getDefinition().getDesc(), attributeName));
		// save error in the error log
		controller.handleError(ErrorMessage.INSTANCE_ATTRIBUTE_TYPE_ERROR(instanceData.getDefinition().getDesc(), attributeName));
		InvalidDataException ide = new InvalidDataException(ErrorMessage.INSTANCE_ATTRIBUTE_TYPE_ERROR(instanceData.getDefinition().getDesc(), attributeName));
		// set the type of exception for cleaning the errorQueue
		ide.setExceptionMessageType(ErrorMessage.INSTANCE_ATTRIBUTE_TYPE_ERROR.getErrorCode());
		throw ide;
    }

    
    /**
	 * this method sets the definition for a given event name into a given instance
	 * 
	 * @param instanceName - a name of the event which definition should be set into the instance
	 * @param instanceData - a instance which the method sets its definition
	 * @return - an instance data object which the definition of <code>instanceName</code> is set
	 */
	public InstanceData setDefinition(InstanceData instanceData, String instanceName) {
		// An unknown name is printed, reported to the adapter and thrown as InvalidDataException.
		// In that case the instance is left without a definition.
		Definition def = sourceAdapter.getDefinition(instanceName);
		if (def == null) {
			System.err.println(ErrorMessage.EVENT_DEFINITION_NOT_EXIST(instanceName));
			sourceAdapter.handleError(ErrorMessage.EVENT_DEFINITION_NOT_EXIST(instanceName));
			InvalidDataException ide = new InvalidDataException(ErrorMessage.EVENT_DEFINITION_NOT_EXIST(instanceName));
			ide.setExceptionMessageType(ErrorMessage.EVENT_DEFINITION_NOT_EXIST.getErrorCode());
			throw ide;
		}
		// Returns the same object that was passed in, so callers can chain calls.
		instanceData.setDefinition(def);
		return instanceData;
	}

    /**
     * this method translates an attribute number into its name by using the event definition of a given instance
     * @param instanceData - a given instance
     * @param attributeNum - an attribute number in the definition of the event
     * @return the name of the attribute
     */
    private static synchronized String getAttributeName(InstanceData instanceData, int attributeNum) {
    	// attributesOrder maps the Integer attribute number to the attribute name. The method is
    	// static synchronized, so it locks InstanceTranslator.class.
    	return (String) instanceData.getDefinition().getAttributesOrder().get(new Integer(attributeNum));
    }

    
    private static synchronized int getAttributeType(InstanceData instanceData, String attributeName) {
    	// A name with no entry in attributeTypes gives a null Integer, and intValue then throws
    	// NullPointerException.
    	return ((Integer) instanceData.getDefinition().getAttributeTypes().get(attributeName)).intValue();		    	    
    }
    
    /**
     * this method returns the type of an attribute for a given instance and local attribute number in the definition of the event
     * of the instance 
     * @param instanceData - a given instance
     * @param attributeNum - an attribute number in the definition of the event
     * @return a Integer number representing the type of the attribute
     */
    public static int getAttributeType(InstanceData instanceData, int attributeNum) {
		// Two lookups: the number gives a name, and the name gives the type.
		String attrName = getAttributeName(instanceData, attributeNum);
		int attrType = getAttributeType(instanceData, attrName);	    	    
    	return attrType;
    }
    
    /**
     * this method returns the number of attributes in a given instance
     * @param instanceData - the given instance
     * @return - the number of attributes of an instance
     */
    public static synchronized int getNumberOfAttributes(InstanceData instanceData) {
        // The count comes from the definition, not from how many attributes were added to this
        // instance.
        return instanceData.getDefinition().getNumberOfAttributes();
    }
    
    /**
     * this method returns the attribute in a given local number
     * @param instanceData - the instance which contains the attribute
     * @param attributeNum - local attribute number to be returned
     * @return the given attribute
     */
    protected static Attribute getAttribute(InstanceData instanceData, int attributeNum){
    	// Returns the metadata Attribute held in the definition, not the value stored in the
    	// instance.
    	String attrName = getAttributeName(instanceData, attributeNum);
    	Definition def = instanceData.getDefinition();
    	HashMap attributes = def.getAttributes();
    	Attribute attr = (Attribute) attributes.get(attrName);
    	return attr;
    }

}
