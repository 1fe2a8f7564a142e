/*
 * Starting from one incoming instance, derives instances of the events it references, directly or
 * through chains of references, and returns them in the order they are processed. The constructor
 * seeds bucket 0 with the incoming instance and marks its event name. getReferences then drains
 * the buckets by index. For each reference whose condition holds, it either builds a new instance
 * or, if that event name is already marked, may move the existing one to a lower bucket and
 * rebuild it. The create and update paths share buildRefData, computeCertainty and the same
 * distance rule.
 */
package com.ibm.amit.runtimeData;

import com.ibm.amit.api.AmitUtil;
import com.ibm.amit.api.ErrorMessage;
import com.ibm.amit.metaData.Attribute;
import com.ibm.amit.metaData.Event;
import com.ibm.amit.metaData.ReferenceEvent;
import com.ibm.amit.situationManager.NoSuchElementException;
import com.ibm.amit.situationManager.SituationManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * ReferenceFinder class gets a reference to an incoming instance, and traverse all of the refernces of this instance
 * to find other instances that are ilicitly detected due to this reference.
 */

public class ReferenceFinder {

    /**
     * Maps an event name to the instance created for it, so each event name yields at most one
     * reference instance and the incoming event is never recreated.
     */
    private HashMap marked;     //Hash Table that contains the names of marked events
    /**
     * Queues indexed by the reference type taken from ReferenceEvent.REFERENCE_MATRIX, which must
     * fall in 0 to 5; only bucket 0 exists from the start and the others are created when first
     * needed.
     */
    private LinkedList buckets[];              //Array of bercket according to their reference relationships
    /**
     * Instances in the order they were taken from the buckets, starting with the incoming
     * instance.
     */
    private LinkedList referenceInst;   //Linked list which will be returned containing the referenced instances
    SituationManager situationManager;

    public ReferenceFinder (Instance incomingInst, SituationManager situationManager) {

        String instName = incomingInst.getEvent().getDesc();
        this.situationManager = situationManager;

        marked = new HashMap ();

        // Six buckets because getReferences scans indexes 0 to 5.
        buckets = new LinkedList [6];
        buckets[0] = new LinkedList();
        buckets[0].add(incomingInst);
        marked.put(instName, incomingInst);
        referenceInst = new LinkedList();
    }


    public LinkedList getReferences () {

        int currentBucket = 0;
        // currentBucket only advances when its bucket is empty, so a lower bucket is drained
        // completely before a higher one is looked at, and instances appended to the current
        // bucket during processing are still handled in this pass.
        while (currentBucket < 6) {

            if (buckets[currentBucket] == null || buckets[currentBucket].size() == 0) {
                currentBucket++;
                continue;
            }
            // removeFirst keeps each bucket first-in first-out.
            Instance source = (Instance) buckets[currentBucket].removeFirst();
            // Every processed instance, the incoming one included, is added to the situation
            // manager's graph before it is appended to the result.
            source.addInstanceToGraph(situationManager.getMapuccinoGraph());
            referenceInst.add(source);
            int refType;
            Event sourceEvent = source.getEvent();

            if (sourceEvent.hasReferenceConnections()) {

                Iterator itr;
                itr = sourceEvent.getReferenceIterator();

                while (itr.hasNext()) {

                    ReferenceEvent ref = (ReferenceEvent) itr.next();
                    if (refCondHold(source,ref)) {
                        // The matrix combines the source instance's type with the reference's own
                        // type into the type the referenced instance will get, which also picks
                        // its bucket.
                        refType = ReferenceEvent.REFERENCE_MATRIX[source.getType()][ref.getType()];

                        if (refType == ReferenceEvent.INVALID)
                            continue;

                        Instance refInst;
                        String refName = ref.getName();

                        // First time this event name is reached: if building fails with
                        // NoSuchElementException the reference is skipped and the name stays
                        // unmarked, so a later reference may try it again.
                        if (!marked.containsKey (refName)) {
                            try {
                                refInst = getReferenceInstance (source,ref,ref.getType(),refType,source.getCertainty());
                            }
                            catch (NoSuchElementException e) {
                                continue;
                            }

                            if (buckets[refType] == null)
                                buckets[refType] = new LinkedList ();

                            buckets[refType].add(refInst);
                            marked.put (refName,refInst);
                            continue;
                        }

                        refInst = (Instance) marked.get(refName);
                        int oldType;
                        // Already marked: a lower type number wins, so the instance moves to the
                        // lower bucket and its data, certainty, distance and creator are rebuilt
                        // from the current source; an equal or higher type leaves it untouched.
                        if ((oldType = refInst.getType()) > refType) {
                            buckets[oldType].remove(refInst);
                            updateInstance(refInst,source,refType,ref.getCertainty());
                            if (buckets[refType] == null)
                                buckets[refType] = new LinkedList ();
                            buckets[refType].add(refInst);
                        }
                    }
                }
            }
        }
        return referenceInst;
    }

    /**
     * This method checks whether a references condition holds for a give instance
     */

    private boolean refCondHold (Instance source, ReferenceEvent ref) {

        // The condition is evaluated over a one-element array holding the source, and its value
        // must be a Boolean for the cast to succeed.
        Instance instances[] = new Instance[1];
        instances[0] = source;
        return ((Boolean) ref.getCond().getValue(instances)).booleanValue();
    }

    /**
     * Builds a new instance of the referenced event with data copied from the source, the source's
     * ID as its only creator ID, a fresh unique ID, and certainty and distance derived from the
     * source.
     */
    private Instance getReferenceInstance (Instance source, ReferenceEvent reference, int conType, int creationType, double sourceCertainty)
        throws NoSuchElementException {

        Instance referenceInst;

        try {

            Event referenceEvent = situationManager.getRuntimeEvent(reference.getName());
            long id[] = new long[1];
            HashMap referenceData = buildRefData (source,referenceEvent);
            Instance creator;
            // The creator passed on is the source's own creator, or the source itself when it has
            // none.
            if ((creator = source.getCreator()) == null)
                creator = source;

            int referenceDistance;

            // Generalized and cross-section references keep the source's distance; any other type
            // adds one, so a source at distance 2 gives 3.
            if (conType == ReferenceEvent.GENERALIZED || conType == ReferenceEvent.CROSS_SECTION) 
                referenceDistance = source.getDistance();
            else
                referenceDistance = source.getDistance() + 1;

            double certainty = computeCertainty (sourceCertainty,reference.getCertainty());
            id[0] = source.getID();

            long newInstanceID = situationManager.getUniqueIDGenerator().generateUniqeID();

            Graph mapuccinoGraph = situationManager.getMapuccinoGraph();

            referenceInst = new Instance (referenceEvent, referenceData, id, creationType, creator, source, referenceDistance, certainty, newInstanceID,
                        mapuccinoGraph);
   
        }
        catch (NoSuchElementException e) {
            // The error is printed and reported to the situation manager, then rethrown so
            // getReferences skips this reference.
            System.err.println(ErrorMessage.EVENT_REFERENCE_NOT_EXIST_ERROR (reference.getName()));
            situationManager.handleError(ErrorMessage.EVENT_REFERENCE_NOT_EXIST_ERROR (reference.getName())); 
            throw e;
        } 

        return referenceInst;

   }

   /**
    * Builds the referenced event's attribute map from the source's data, matching attributes by
    * name.
    */
   private HashMap buildRefData (Instance source, Event referenceEvent) {

       HashMap referenceData = new HashMap ();
       HashMap sourceData = source.getData();

       Iterator itr = referenceEvent.getAttributeIterator();
       while (itr.hasNext()) {
           Attribute refAttr = (Attribute) ( (Map.Entry) itr.next()).getValue();
           Object sourceAttr = sourceData.get(refAttr.getDesc());
           // An active attribute takes a non-null source value as is when the source event's
           // attribute is also active, converts it with AmitUtil.buildAttribute against the
           // referenced event's definition when it is not, and is left out when the source has no
           // value.
           if (refAttr.isActive()) {
               if (sourceAttr != null && source.getEvent().getAttribute(refAttr.getDesc()).isActive())
                   referenceData.put (refAttr.getDesc(),sourceAttr);
               else {
                   if (sourceAttr != null) {
                       sourceAttr = AmitUtil.buildAttribute
                               (referenceEvent.getDesc(),referenceEvent.getAttribute(refAttr.getDesc()),sourceAttr, situationManager);

                       referenceData.put (refAttr.getDesc(), sourceAttr);
                   }
               }
           }

           else {
               // Inactive attributes are copied only when transparent, even if the source value is
               // null; all others are left out.
               if (refAttr.isTransparent())

                   referenceData.put (refAttr.getDesc(), sourceAttr);
           }
      }

      return referenceData;
    }

    //Update the reference instance due to a mark

    private void updateInstance (Instance instance, Instance newSource, int newType, double refCertainty) {

        // Rewrites an already built instance as if newSource had created it, using the same data,
        // distance and certainty rules as getReferenceInstance; the creator ID array is replaced
        // by the new source's ID alone.
        long id[] = new long [1];
        HashMap newData = buildRefData (newSource,instance.getEvent());
        id[0] = newSource.getID(); 
        
        int newDistance;
        if (newType == ReferenceEvent.GENERALIZED || newType == ReferenceEvent.CROSS_SECTION) 
           newDistance = newSource.getDistance();
        else
           newDistance = newSource.getDistance() + 1;
        double newCertainty = computeCertainty (newSource.getCertainty(),refCertainty);
        instance.setCertainty(newCertainty);
        instance.setType(newType);
        instance.setDistance(newDistance);
        instance.setCreatorIDs(id);
        instance.setData(newData);

    }
        
    private double computeCertainty (double sourceCer, double creationCer) {

        double certainty;

        // Certainties multiply, so a source at 0.8 through a reference at 0.5 gives 0.4.
        certainty = sourceCer * creationCer;
        return certainty;
    }
}
