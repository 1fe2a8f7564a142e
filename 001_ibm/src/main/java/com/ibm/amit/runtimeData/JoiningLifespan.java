/*
 * Base for lifespans whose operator joins one instance per operand into a situation.
 * checkCandidates rejects an empty candidate slot, or one that repeats an earlier operand's
 * instance, before deferring to the parent check. For each composed situation, createNotification
 * loads its operands into the shared instances array, stamps count and detection time, evaluates
 * the event's attribute expressions over that array, and queues the result in readySituations.
 */
package com.ibm.amit.runtimeData;

import com.ibm.amit.metaData.Attribute;
import com.ibm.amit.metaData.Event;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class JoiningLifespan extends GeneralLifespan
{    
    JoiningLifespan(Event ev)
    {
        super(ev);
    }
    
    /**
     * Joining adds no quantity test of its own, so it composes whenever the candidates pass.
     */
    final boolean operatorCompose()
    {
        return true;
    }
    
    boolean checkCandidates()
    {
        //Joining part - no duplicates
        if (composition)
        {
            // Under composition, slot opNum must hold an instance that is not the same object as
            // any earlier slot, so one instance never fills two operands.
            if(instances[opNum] == null) 
                return false;
            for (int i=0;i<opNum;i++)
            {
                if (instances[opNum] == instances[i])
                    return false;
            }
        }
        return super.checkCandidates();
    }
    
    
    void createNotification()
    {
        Iterator itr;
        SituationData situationData;
        Instance[] operandInstances;
        Attribute attr;
        // One timestamp is shared by every situation produced in this call.
        long currentTime = System.currentTimeMillis();
        int operandNum = event.getOperandsNum();
        
        //add "count" attribute om situation
        itr = composedSituations.iterator();
        while(itr.hasNext() == true)
        {
            situationData = (SituationData)itr.next();

              operandInstances = situationData.getInstances();            
              // Overwrites the shared instances array so the expressions below see this
              // situation's operands.
              for (int j=0;j<operandNum;j++) {
                instances[j]=operandInstances[j]; 
                }
              
                
            attr = new Attribute("count", new Integer(getOperandsCount()));
            situationData.setAttrValue("count", attr);                

            attr = new Attribute("detectionTime", new Long(currentTime));
            situationData.setAttrValue("detectionTime", attr);                                     
        

            situationData.setGlobalKeyValue(globalKeyValue);
            situationData.setLocalKeyValue(data.localKeyValue);
            situationData.setLifespan(this);
            
            //update the instances field with the new instance
    		instances[instances.length-1] = new Instance(situationData);
    		//creating the real data of the notification
    		HashMap notificationData = new HashMap();
    		
        	// The last slot of instances now holds an Instance built from situationData, so
        	// expressions can read the count and detectionTime set above.
        	Iterator AttrItr = event.getAttributeIterator();

        	while (AttrItr.hasNext() == true)
        	{
        		attr = (Attribute)((Map.Entry)AttrItr.next()).getValue();

        		// Active attributes are evaluated and cast by their declared type, and a type
        		// outside these cases adds nothing; DATE turns a millisecond Number into a Date.
        		if (attr.isActive()) {
            	
	            	//relevant only to situtation and operators... for event that type signs
    	        	int type = attr.getType();
        	    	switch (type)
            		{
	                	case Attribute.BOOLEAN:
                			notificationData.put(attr.getDesc(), (Boolean)attr.getExpr().getValue(instances));
                			break;
	                	case Attribute.NUMBER:
        	        		notificationData.put(attr.getDesc(), (Number)attr.getExpr().getValue(instances));
            	    		break;
            		    case Attribute.STRING:
                			notificationData.put(attr.getDesc(), (String)attr.getExpr().getValue(instances));
                			break;
	        	        case Attribute.DATE:
    	    	            notificationData.put(attr.getDesc(), caluclateDateExpression(attr,instances));
        	                break;
                   		case Attribute.ARRAY:
                   			notificationData.put(attr.getDesc(), (HashMap)(attr.getExpr().getValue(instances)));
                   			break;
                   		default:
                   			break;
		    	    }
            	}
            	else {
            		// Inactive attributes are copied without a cast, and only when they are
            		// transparent or the event is not internal.
            		if ((attr.isTransparent()) || (!situationData.getEvent().getInternal()))
                		notificationData.put(attr.getDesc(), attr.getExpr().getValue(instances));
            	}
        	}
        	
            //add to situationData instances and data
            situationData.setExterAttrValues(notificationData);

            //upadte readySituations list           
            readySituations.add(situationData);
        }//while
    }
    
    
    /**
     * Copies just the operand slots into a new array, leaving out the final situation slot, so
     * later writes to the shared instances array do not change what situationData holds.
     */
    void setSituationDataInstances()
    {
        int operandsNum = event.getOperandsNum();
        Instance[] operandInstances = new Instance[operandsNum];
        
            for (int i=0;i<operandsNum;i++)
                operandInstances[i] = instances[i];
      
        this.situationData.setInstances(operandInstances); 
    }    
}
