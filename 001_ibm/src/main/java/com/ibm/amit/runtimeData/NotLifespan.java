package com.ibm.amit.runtimeData;

import com.ibm.amit.metaData.Attribute;
import com.ibm.amit.metaData.Event;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class NotLifespan extends AbsenceLifespan 
{
    public NotLifespan(Event ev)
    {
        super(ev);
    }
    
    
    /**
     * Any operand instance marks the lifespan as rejected. The instance itself is not stored.
     */
    final void addInstance(Instance inst, int opNum)
    {
        data.reject = true;
    }
    
    /**
     * Only the first composed situation is reported. All operand slots are cleared, so expressions
     * see null operands.
     */
    void createNotification()
    {
        Iterator AttrItr;
        Attribute attr;
        SituationData situationData;
        for(int j=0; j<event.getOperandsNum();j++) instances[j]=null;
        
        //there are no operand instances here (only notification data)
        
        //add "detectionTime" attribute om situation
        situationData = (SituationData)composedSituations.getFirst();
        
        attr = new Attribute("detectionTime", new Long(System.currentTimeMillis()));
        situationData.setAttrValue("detectionTime", attr);                
        
        
	    //update the instances field with the new instance
	    instances[instances.length-1] = new Instance(situationData);

    	// The last slot of instances holds the situation's Instance, built after detectionTime was
    	// set and before its external values exist.
    	AttrItr = event.getAttributeIterator();
    	
    	//creating the real data of the notification
    	HashMap notificationData = new HashMap();
    	
    	while (AttrItr.hasNext() == true)
    	{
    		attr = (Attribute)((Map.Entry)AttrItr.next()).getValue();
    		
    		if (attr.isActive()) {
 
		    	//relevant only to situtation and operators... for event that type signs
				int type = attr.getType();
		    	// A wrong result type throws ClassCastException. Types other than 1, 2, 3, 4 and 8
		    	// are left out.
		    	switch (type)
		    	{
			    	case Attribute.BOOLEAN:
			    		notificationData.put(attr.getDesc(), (Boolean)attr.getExpr().getValue(instances));break;
			    	case Attribute.NUMBER:
    	        		notificationData.put(attr.getDesc(), (Number)attr.getExpr().getValue(instances));break;
			    	case Attribute.STRING:
			    		notificationData.put(attr.getDesc(), (String)attr.getExpr().getValue(instances));break;
        	    	case Attribute.DATE:
        	    		notificationData.put(attr.getDesc(), caluclateDateExpression(attr,instances)); break;
			   		case Attribute.ARRAY:
			   			notificationData.put(attr.getDesc(), (HashMap)(attr.getExpr().getValue(instances)));break;
			   		default:
			   			break;
			   	}
    		}
    		else {
    			if ((attr.isTransparent()) || (!(situationData.getEvent().getInternal())))
    				notificationData.put(attr.getDesc(), attr.getExpr().getValue(instances));
    		}
    	}
        
	    //add to situationData instances and data
	    situationData.setExterAttrValues(notificationData);
	    // Key values and the lifespan are attached only after the external values are set.
	    situationData.setGlobalKeyValue(globalKeyValue);
	    situationData.setLocalKeyValue(data.localKeyValue);
	    situationData.setLifespan(this);
	   		
	    //update list of composed and ready situations        
	    readySituations.add(situationData);
    }

    //there are no instances here (only notification data)
	void setSituationDataInstances(){
	};
}
