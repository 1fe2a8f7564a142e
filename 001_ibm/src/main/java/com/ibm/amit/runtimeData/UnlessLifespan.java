/*
 * Implements a lifespan over operand 0 in which an instance of any other operand only sets the
 * inherited reject flag. operatorCompose declines when the first composed situation has no
 * instance 0, and otherwise defers to AbsenceLifespan. createNotification turns every composed
 * situation into a ready one: it fills the inherited instances array, stores the count and
 * detectionTime built-in attributes, the keys and this lifespan, creates a new Instance, evaluates
 * the event's attributes into the external map and queues the result. setSituationDataInstances
 * stores only instances[0] in the situation.
 */
package com.ibm.amit.runtimeData;

import com.ibm.amit.metaData.Attribute;
import com.ibm.amit.metaData.Event;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class UnlessLifespan extends AbsenceLifespan {
    public UnlessLifespan(Event event) {
        super(event);
    }

    final void addInstance(Instance instance, int opNum) {
        // Only opNum 0 reaches the parent, so for opNum 1 nothing is added; the shared data just
        // gets reject set.
        if (opNum == 0) {
            super.addInstance(instance, opNum);
        } else {
            data.reject = true;
        }
    }

    final boolean operatorCompose() {
        // Only the first entry of composedSituations is inspected.
        SituationData situationData = (SituationData) composedSituations.getFirst();
        Instance[] instances = situationData.getInstances();

        //in Unless situation, either instance 0 is composed
        //or not
        if (instances[0] == null)
            return false; // don't compose
        else
            return super.operatorCompose();
    }

    void createNotification() {
        // Read once before the loop, so every situation in this batch gets the same detectionTime.
        long currentTime = System.currentTimeMillis();
        Attribute attribute;

        for (Iterator itr = composedSituations.iterator(); itr.hasNext(); ) {
            SituationData situationData = (SituationData) itr.next();

            //set instances
            instances[0] = situationData.getInstances()[0];

            attribute = new Attribute("count", new Integer(getOperandsCount()));
            situationData.setAttrValue("count", attribute);
            attribute = new Attribute("detectionTime", new Long(currentTime));
            situationData.setAttrValue("detectionTime", attribute);

            situationData.setGlobalKeyValue(globalKeyValue);
            situationData.setLocalKeyValue(data.localKeyValue);
            situationData.setLifespan(this);

            /* Create the current instance */
            instances[instances.length - 1] = new Instance(situationData);

            Iterator iter = event.getAttributeIterator();
            int type;
            HashMap notificationData = new HashMap();
            while (iter.hasNext()) {
                attribute = (Attribute) (((Map.Entry) iter.next()).getValue());
                // Active values are cast by declared type, so a value of another class throws
                // ClassCastException; types outside these five cases add nothing.
                if (attribute.isActive()) {
                    type = attribute.getType();

                    // 1 boolean, 2 numeric, 3 string, 4 date, 8 table
                    switch (type) {
                        case Attribute.BOOLEAN:
                            notificationData.put(attribute.getDesc(), (Boolean) attribute.getExpr().getValue(instances));
                            break;
                        case Attribute.NUMBER:
                            notificationData.put(attribute.getDesc(), (Number) attribute.getExpr().getValue(instances));
                            break;
                        case Attribute.STRING:
                            notificationData.put(attribute.getDesc(), (String) attribute.getExpr().getValue(instances));
                            break;
                        case Attribute.DATE:
                            notificationData.put(attribute.getDesc(), caluclateDateExpression(attribute, instances));
                            break;
                        case Attribute.ARRAY:
                            notificationData.put(attribute.getDesc(), (HashMap) attribute.getExpr().getValue(instances));
                            break;
                    } //end switch 
                } // end if
                else if (attribute.isTransparent() || (!situationData.getEvent().getInternal())) {
                    notificationData.put(attribute.getDesc(), attribute.getExpr().getValue(instances));
                }
            } //end while loop

            // Stored by reference; getExterAttrValues returns a clone.
            situationData.setExterAttrValues(notificationData);
            readySituations.add(situationData);
        }// end for loop
    }

    void setSituationDataInstances() {
        event.getOperandsNum();
        // One slot only, so just operand 0 is kept even when instances is longer.
        Instance[] situationDataInstances = new Instance[1];

        //instances[0] must be ready at this state
        situationDataInstances[0] = instances[0];
        situationData.setInstances(situationDataInstances);
    }

}
