package com.ibm.amit.situationManager;

import com.ibm.amit.api.EepExpression;
import com.ibm.amit.message.SituationMessage;
import com.ibm.amit.metaData.AmitTerminator;
import com.ibm.amit.metaData.Attribute;
import com.ibm.amit.metaData.Event;
import com.ibm.amit.metaData.Initiator;
import com.ibm.amit.metaData.Operand;
import com.ibm.amit.metaData.ReferenceEvent;
import com.ibm.amit.runtimeData.AfterLifespan;
import com.ibm.amit.runtimeData.AllLifespan;
import com.ibm.amit.runtimeData.AtLifespan;
import com.ibm.amit.runtimeData.AtleastLifespan;
import com.ibm.amit.runtimeData.AtmostLifespan;
import com.ibm.amit.runtimeData.Cluster;
import com.ibm.amit.runtimeData.CrossesLifespan;
import com.ibm.amit.runtimeData.EveryLifespan;
import com.ibm.amit.runtimeData.Instance;
import com.ibm.amit.runtimeData.Lifespan;
import com.ibm.amit.runtimeData.NotLifespan;
import com.ibm.amit.runtimeData.NthLifespan;
import com.ibm.amit.runtimeData.PercentageLifespan;
import com.ibm.amit.runtimeData.ReferenceFinder;
import com.ibm.amit.runtimeData.ReportLifespan;
import com.ibm.amit.runtimeData.SequenceLifespan;
import com.ibm.amit.runtimeData.TemporalLifespan;
import com.ibm.amit.runtimeData.UnlessLifespan;
import com.ibm.amit.statistics.Statistics;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * The Detector is the situation detection thread of the runtime environment.
 * It maintains the clusters and lifespans structures, and it initiates, manages
 * and terminates the lifespans.
 *
 */
final class Detector extends Thread {
	private SituationManager situationManager;
	private DbWriter dbwriter;
	/**
	 * Since the user is allowed to stop the Detector thread, this variable is
	 * used to store the running status of the Detector, by default it is set to true.
	 */
	boolean ok;

	/** The maximum number of incoming events to be consumed in one detection cycle. */
	public static final int MAX_EVENT_NUM=500;

 /** The maximum number of timer notifications to be consumed from each timer in one detection cycle. */
	public static final int MAX_NOTIFICATIONS_NUM=15;

    private int eventCounter;
    private int timerCounter;
    private int expirationTimerCounter;

	private Statistics statistics;

	/** Set when the last load of stored instances from the database failed. */
	private boolean loadFailed;

	/**
	 * Constructor that initializes needed variables.
     * @param sm the situation manager
	 */
	Detector(SituationManager sm){
		super("Detector Thread");
		situationManager=sm;
		statistics=sm.getStatistics();
		ok=true;
		eventCounter=0;
		timerCounter=0;
        expirationTimerCounter=0;
	}

	/**
	 * This method manages the situation detection process.
	 */
	public void run(){
		 dbwriter=new DbWriter(situationManager);
		 dbwriter.setDaemon(true);
		 dbwriter.start();

		// Get a reference to the Timer/expiration timer to consume notifications from it.
		Timer timer=situationManager.getTimer();
        Timer expirationTimer=situationManager.getExpirationTimer();

		// Register the Detector as a timer listener in order to let the timer notify the Detector.
		timer.setListener(this);
        expirationTimer.setListener(this);

		while(ok){
			Event event;

			// Consume all oldEvent notifications from the event switch
			event=situationManager.getOldEvent();
			while(event!=null){
				terminateEvent(event);
				event=situationManager.getOldEvent();
			}

			// Consume all newEvent notifications from the event switch
			event=situationManager.getNewEvent();
			while(event!=null){
				initiateEvent(event);
				event=situationManager.getNewEvent();
			}

			// Consume expiration timer notifications from the timer
            expirationTimerCounter=0;
            while(expirationTimer.hasNotification() && expirationTimerCounter < MAX_NOTIFICATIONS_NUM){
                LifespanEntry lsEntry=(LifespanEntry) expirationTimer.get();
                expire(lsEntry.lifspan, lsEntry.terminationMode);
				expirationTimerCounter++;
			}

			// Consume Timer notifications from the timer
			timerCounter=0;
			while( timer.hasNotification() && timerCounter < MAX_NOTIFICATIONS_NUM ){
				TemporalLifespan lifespan=(TemporalLifespan) timer.get();
				lifespan.timerNotification();
				timerCounter++;
			}

			// Consume incoming situation messages from the event switch
			eventCounter=0;
			SituationMessage msg=situationManager.getInSitMsg();
			while(msg!=null){
				eventCounter++;
				addInstance(msg);
				if( eventCounter < MAX_EVENT_NUM){
   					msg=situationManager.getInSitMsg();
   				}
   				else {
   					msg=null;
   				}
   			}
			// Allow other threads to proceed.
			yield();

			// Synchronized with the Switch wait() statements
			synchronized (this) {
				if(noMessages(timer,expirationTimer)){
					// Check whether there exists situation types that their clusters should be hard resetted
					situationManager.checkUpdate();
					try{
						wait();
					}
					catch(InterruptedException e){
						ok=false;
						System.err.println ("Detector Interrupted");
					 }
				}
			}
		}
	}

	/**
	 * Returns true if there is no messages in the event switch.
     * @param timer the timer
     * @param expirationTimer the expiration timer
	 */
	private boolean noMessages(Timer timer, Timer expirationTimer){
		if(situationManager.isEmptyOldEvent() && situationManager.isEmptyNewEvent() && !expirationTimer.hasNotification() && !timer.hasNotification() && situationManager.isEmptyNewInst())
		   return true;
		return false;
	}

	/**
	* This method initiates all lifespans that has
	* no elements or their first element was of this event.
	*/
	private void initiateEvent(Event event){
		if(event.getStartup()){
			Lifespan ls=initiateLifespan(event);
			Cluster cluster = situationManager.getOrAddCluster(event.getDesc());
			cluster.add(ls,null);
			if(event.isPersistent())
			    event.setRuntimePosition(new Date(System.currentTimeMillis()));
		}
	}

	/**
	 * Add a new situation message to the runtime environment<br>
	 * Handle monitored instances and references (influences, depends) between instances.
	 */
	private void addInstance(SituationMessage msg){
		 Integer eventID = msg.getID();
		 ReferenceFinder refFinder;
		 LinkedList references;
		 Attribute att;
		 new ArrayList();
		 Event event=situationManager.getRuntimeEvent(eventID);

		 // No need to backup instances in persistence mode.
		 if( !situationManager.isPersistentyModeActive() ) {
		     // Backup message
			 situationManager.getRecoveryManager().backupInstanceMsg(msg);
			 // Backup instance creation time in the database
			 if( event.isOperandOfPersistent() ) {
                 Date timestamp = new Date(System.currentTimeMillis());
                 dbwriter.addInstance(msg, timestamp);
             }
		 }

		 if( !event.isSituation() ) {
             situationManager.setResetEventCycleCounter(true);
         }


         // For the very first time the instance is added to the server detectionTime will be added.
		 // In case of persistence mode the message was added before but does not have
		 // this builtin attribute yet.
         if ( (att=(Attribute)msg.getBuiltInData().get("detectionTime"))==null ) {
             att = new Attribute("detectionTime", new Long(System.currentTimeMillis()) );
             msg.getBuiltInData().put("detectionTime", att);
         }

               Instance newInstance = new Instance(event,
                                                   msg.getExternalData(),
                                                   msg.getBuiltInData(),
						   msg.getElementsID(),
						   msg.getInitiatorID(),
						   msg.getTerminatorID(),
                                                   msg.getType(),
						   msg.getMsgSN(),
                                                   situationManager.getMapuccinoGraph());
		 // Find/build a list of references (influences and depends) from the new instance
		 if(event.hasReferenceConnections()){
			 refFinder=new ReferenceFinder(newInstance,situationManager);
			 references=refFinder.getReferences();
			 addInstances(references);
		 }
		else
			addInstance(newInstance);

		if( situationManager.getRecoveryManager().isStateBackupRequired() ) {
		 // A request for state backup might already have been submitted
	     // as a result from the lifespans processing in the detection cycle.
		 // This might be the situation where the backup is performed with persistence off.
		     situationManager.getRecoveryManager().backupMetadataAndUpdatedState(true);
		}

	}

	/**
	 * This method inserts a list of instances into the runtime environment<br>
	 * First, add all references (influences, depends) among all instances in the list
	 * and then insert all instances.<br>
	 * This method is called if an instance created depends/influences or depended/influenced on other references
	 */
	private void addInstances(LinkedList instances){
		Instance instance;
		Iterator itr=instances.iterator();
		while(itr.hasNext()){
			instance=(Instance) itr.next();
			// type 3: influence reference, type 4: depend reference
			if( instance.getType()==ReferenceEvent.INFLUENCED ){
				instance.getCreator().addInfluenceOn(instance.getEvent(),instance.getDistance(),instance.getCertainty());
			}
			else if(instance.getType()==ReferenceEvent.DEPENDENT){
				instance.getCreator().addDependOn(instance.getEvent(),instance.getDistance(),instance.getCertainty());
			}
		}
		itr=instances.iterator();
		while(itr.hasNext())
			addInstance((Instance) itr.next());
	}

	/**
	 * Add a single instance to all clusters this instance is an operand of.
	 */
	private void addInstance(Instance instance){
		Event event=instance.getEvent();
		if(statistics.isEnabled())
		    statistics.addIncomingEvent(event.getDesc());

        // In persistence mode no need to monitor situations,
         // until the cluster is initialized with events form DB
         // (these are not new events but events that have been monitored before).
         if( !situationManager.isPersistentyModeActive() ) {
		    // Terminate lifespans with the new instance
		    for (Iterator itr=event.getSortedTerminatorsIterator();itr.hasNext() ;){
			terminate((AmitTerminator)itr.next(),instance);
			while(situationManager.isNextInstanceSituation()){
			    SituationMessage msg=situationManager.getInSitMsg();
	                    addInstance(msg);
			}
		    }
         }

		// If the last terminator has not deleted the lifespan,
		// add the instance as a situation to all lifespans its event is their operand.
		for (Iterator itr=event.getSiblingIterator();itr.hasNext(); ) {
			Event ev=(Event)itr.next();
			if( situationManager.isPersistentyModeActive() ) {
                if ( ev.isActive() ) {
				          // Persistent event in persistence mode
                    addInstance ( ev, instance );
                }
			}
			else {
				if ( !ev.isPersistent() || ev.isActive() ) {
                    addInstance ( ev, instance );
                }
			}
		}

        if ( !situationManager.isPersistentyModeActive() ) {
            // Initiate lifespans with the new instance
            for (Iterator itr=event.getInitiatorIterator();itr.hasNext(); )
                initiate((Initiator)itr.next(),instance);
         }
    }

    /**
     * Removes or discards the lifespans of the terminator's cluster whose global key value
     * equals the instance global key value.
     */
    private void terminate(AmitTerminator terminator, Instance instance) {

        Event event = terminator.getEvent ();

        if ( event.isPersistent() ) {
            // Change to persistence mode (if already not)
            situationManager.setPersistentyMode();
            event.setActive ( true );
            loadFromDB(event);
            event.setActive ( false );
            if ( !loadFailed )
                event.setRuntimePosition(new Date(System.currentTimeMillis()));
            // Change back to normal mode
            situationManager.resetPersistentyMode();
        }

		String clusterDesc;
		Cluster cluster;
		Object keyValue;
		EepExpression condition;

		// Only the first terminator element is handled
		byte i=0;
		if(i < terminator.getDataSize()){
			if(statistics.isEnabled() && terminator.hasCondition(i)){
				String situationDesc=event.getDesc();
				String eventDesc=instance.getEvent().getDesc();
				statistics.addLifespanCondition(situationDesc,eventDesc);
			}
			condition=terminator.getCondition(i);
			clusterDesc=terminator.getClusterDesc(i);
		    cluster=situationManager.getCluster(clusterDesc);
			keyValue=event.getGlobalKeyValue(instance);
			if(cluster!=null){
				// termination type 1: remove, 2: discard; quantifier 1: first, 2: last, 3: all
				switch(terminator.getTermType(i)){
				case AmitTerminator.TERMINATE:
   				switch(terminator.getQuantifier(i)){
					case AmitTerminator.FIRST:
						cluster.removeFirst(keyValue,instance,terminator.getDesc(i),condition);
   					break;
					case AmitTerminator.LAST:
						cluster.removeLast(keyValue,instance,terminator.getDesc(i),condition);
   					break;
					case AmitTerminator.EACH:
						cluster.removeAll(keyValue,instance,terminator.getDesc(i),condition);
  					break;
   				}
   			break;
   			case AmitTerminator.DISCARD:
			    switch(terminator.getQuantifier(i)){
   				case AmitTerminator.FIRST:
						cluster.discardFirst(keyValue, condition);
   					break;
   				case AmitTerminator.LAST:
						cluster.discardLast(keyValue, condition);
   					break;
					case AmitTerminator.EACH:
							cluster.discardAll(keyValue, condition);
   					break;
   				}
			}
			cluster.removeKeyValue(keyValue);
			removeCluster(clusterDesc, cluster);
		}
	}
	}

	/**
	 * Expire a lifespan
	 */
    private void expire(Lifespan ls, int terminationType) {
		String clusterDesc;
		Cluster cluster;

		Event event=ls.getEvent();
        if( event.isPersistent() ) {
            // Change to persistence mode (if already not)
            situationManager.setPersistentyMode();

            event.setActive ( true );
            loadFromDB(event);
            event.setActive ( false );
            if ( !loadFailed )
                event.setRuntimePosition(new Date(System.currentTimeMillis()));
            // Change back to normal mode
            situationManager.resetPersistentyMode();
        }
        clusterDesc=event.getDesc();
        cluster=situationManager.getCluster(clusterDesc);
        if(cluster!=null){
           // termination type 1: remove, 2: discard
           switch(terminationType) {
           case AmitTerminator.TERMINATE:
                cluster.remove(ls);
                break;
           case AmitTerminator.DISCARD:
                cluster.discard(ls);
                break;
           }
           removeCluster(clusterDesc,cluster);
       }
    }
    /**
	 * For each element in the initiator, and for each
	 * of the lifespans of its cluster instance it using the correlation value.
	 */
	private void initiate(Initiator initiator, Instance instance){
		Object keyValue=null;
		String clusterDesc;
		Cluster cluster=null;
		Lifespan ls=null;
		String linkedClusterDesc;
		Cluster linkedCluster;
		Event event=initiator.getEvent();
		// For all initiators where pattern=true (i.e. have conditions)
		// only the pattern of the instance should be checked not its global key value (for sub/full correlation).
		Instance[] instances=new Instance[event.getElementsNum()+1];
		// for all elements of initiator check whether the
		// instance can be initiated with or should just be added to existing lifespan.
		for(int i=0;i < initiator.getDataSize();i++){
			if(statistics.isEnabled() && initiator.hasCondition(i)){
				String situationDesc=event.getDesc();
				String eventDesc=instance.getEvent().getDesc();
				statistics.addLifespanCondition(situationDesc,eventDesc);
			}
			instances[event.getElementsNum()]=instance;
			if(initiator.hasCondition(i) && !((Boolean)initiator.getCondition(i).getValue(instances)).booleanValue()) {
				instances[event.getElement(initiator.getDesc(i))]=null;
				continue;
			}
			clusterDesc=initiator.getClusterDesc(i);
			cluster=situationManager.getOrAddCluster(clusterDesc);
			// Connect the linked cluster of an interaction
			if(clusterDesc.indexOf(".")>0){
				linkedClusterDesc=SituationManager.getToken(clusterDesc,".",1);
				linkedCluster=situationManager.getOrAddCluster(linkedClusterDesc);
				linkedCluster.addLink(cluster);
				cluster.addLink(linkedCluster);
			}
			keyValue=event.getGlobalKeyValue(instance);
			// correlation 1: always initiate, 2: initiate only if no lifespan exists for the key
			switch(initiator.getCorrelate(i)){
			case Initiator.ADD:
				ls=initiateLifespan(event);
				break;
			case Initiator.IGNORE:
				if(cluster.isEmpty(keyValue)){ls=initiateLifespan(event);}
				break;
			}
			if(ls!=null){
				ls.setInitiator(instance,initiator.getDesc(i));
				if(statistics.isEnabled()){
				String situationDesc=event.getDesc();
				String eventDesc=instance.getEvent().getDesc();
				statistics.addInitiatedLifespan(situationDesc,eventDesc);
				}
			}
		    break;
	}
	if(ls!=null){
		cluster.add(ls,keyValue);
		cluster.addKeyValue(event,instance,keyValue);
		ls.setGlobalKeyValue(keyValue);
		}
	}

	/**
	 * Returns a subclass of a new lifspan according to event operator.
	 */
	private Lifespan initiateLifespan(Event event){
		Lifespan ls=null;
		switch(event.getOperator()){
			case Event.ALL:
				ls=new AllLifespan(event);
				break;
			case Event.SEQUENCE:
				ls=new SequenceLifespan(event);
				break;
			case Event.NTH:
				ls=new NthLifespan(event);
				break;
			case Event.ATMOST:
				ls=new AtmostLifespan(event);
				break;
			case Event.ATLEAST:
				ls=new AtleastLifespan(event);
				break;
			case Event.NOT:
				ls=new NotLifespan(event);
				break;
			case Event.UNLESS:
				ls=new UnlessLifespan(event);
				break;
			case Event.EVERY:
				ls=new EveryLifespan(event);
				break;
			case Event.AFTER:
				ls=new AfterLifespan(event);
				break;
			case Event.AT:
				ls=new AtLifespan(event);
				break;
			case Event.REPORT:
				ls=new ReportLifespan(event);
				break;
			case Event.PERCENTAGE:
				ls=new PercentageLifespan(event);
				break;
			case Event.CROSSES:
				ls=new CrossesLifespan(event);
				break;
		}
		ls.setSituationManager(situationManager);
		// Add the LifespanEntry to the expiration timer
		if( event.hasExpirationInterval() ) {
            LifespanEntry lsEntry = new LifespanEntry(ls, event.getExpirationIntervalType());
            ls.setExpirationIntervalLsEntry(lsEntry);
            situationManager.getExpirationTimer().add(lsEntry, event.getExpirationInterval());
		}
		if( event.hasExpirationTime() ) {
		  long timeInterval = event.getExpirationTime() - System.currentTimeMillis();
		  // If the time has not yet passed just add the new notification to expiration timer.
		  // Otherwise ignore this expiration requirement.
		  if( timeInterval > 0 ) {
		      LifespanEntry lsEntry = new LifespanEntry(ls, event.getExpirationTimeType());
		      ls.setExpirationTimeLsEntry(lsEntry);
		      situationManager.getExpirationTimer().add(lsEntry, timeInterval);
		   }
		}
                if( event.isPersistent() ) {
                Date creationTime = new Date(System.currentTimeMillis());
                ls.setCreationTime(creationTime);
             if (event.getRuntimePosition() == null)
                 event.setRuntimePosition(creationTime);
                }
		return ls;
		}

	/**
	 * This method add instance as situation to any lifespan (ls) it is its
	 * operand(at the position) and all sibilings of this lifespan up.
	 */
	private void addInstance(Event event, Instance instance){
		String subKeyName   = null;
		Object keyValue     = null;
 		Iterator itr        = null;

 		subKeyName=event.getSubKeyName(instance.getEvent().getDesc());
 		keyValue=event.getGlobalKeyValue(instance);
        Cluster cluster=situationManager.getCluster(event.getDesc());
		if(cluster != null){
            ArrayList keyValuesList = cluster.getKeyValuesList(subKeyName,keyValue);
            if(keyValuesList != null) {
                for (int i=0; i<keyValuesList.size();i++) {
                    itr = cluster.getLifespanIterator(keyValuesList.get(i));
                    if (itr != null) {
                        while(itr.hasNext()) {
                            Lifespan ls=(Lifespan)itr.next();
                            if ( !situationManager.isPersistentyModeActive() || ls.getCreationTime().getTime() < instance.getDetectionTime() ){
                                ls.addInstance(instance);
                            }
                        }
                    }
                }
            }
        }
    }

	/**
	 * This method terminates all lifespans of a cluster with the type of
	 * this event.
	 */
	private void terminateEvent(Event event) {

        if ( event.isPersistent() ) {
		// Change to persistence mode (if already not)
		situationManager.setPersistentyMode();
		event.setActive ( true );
		loadFromDB(event);
		event.setActive ( false );
		if ( !loadFailed )
		    event.setRuntimePosition(new Date(System.currentTimeMillis()));
		// Change back to normal mode
		situationManager.resetPersistentyMode();
        }

		Iterator itr,lifespansItr;
		Cluster cluster;
		LinkedList lifespans;
		Lifespan lifespan;
		cluster=situationManager.getCluster(event.getDesc());
		if(cluster!=null){
			// Scan all cluster lifespans
   		for(itr=cluster.getKeyMapIterator();itr.hasNext();){
				// for each list of lifespans scan
				lifespans=(LinkedList)((Map.Entry)itr.next()).getValue();
				for (lifespansItr=lifespans.iterator();lifespansItr.hasNext() ;){
					lifespan=(Lifespan)lifespansItr.next();
					lifespan.setTerminatedAbnormally();
					try {
						situationManager.getTimer().remove(lifespan);
					}
					catch(NoSuchElementException e) {}
					try {
                        situationManager.getExpirationTimer().remove(lifespan);
					}
					catch(NoSuchElementException e) {}
					// In case this lifespans has a notification scheduled in timer or in expiration timer
					// remove this notification from timer.
					try {
						situationManager.getTimer().removeNotification(lifespan);
					}
					catch(NoSuchElementException e) {}
					try {
						situationManager.getExpirationTimer().removeNotification(lifespan);
					}
					catch(NoSuchElementException e) {}
				}
			}
			situationManager.removeCluster(event.getDesc());
		}
	}

	/**
	 * remove a cluster in case it is empty
	 */
	private void removeCluster(String clusterDesc,Cluster cluster){
		Iterator itr;
		Cluster linkedCluster;
		// if there are no lifespans for the cluster, remove the
		// cluster from the memory.
		if(cluster.isEmpty()){
			situationManager.removeCluster(clusterDesc);

			// if the cluster has a linked cluster, remove the link.
			for(itr=cluster.getLinkIterator();itr.hasNext() ;){
				linkedCluster=(Cluster)itr.next();
				linkedCluster.removeLink(cluster);
				if(linkedCluster.isEmpty()){
					situationManager.removeCluster(linkedCluster);
				}
			}
		}
	}

	/**
	 * Prints the cluster keys of all situations to standard error.
	 */
	private void debugClusterKeys(){
		Event situation;
		Iterator sitItr,subKeyItr,subKeyValItr;
		// debugging the local/global key
		for(sitItr=situationManager.getEventIterator();sitItr.hasNext() ;){
			situation=(Event)sitItr.next();
			if(situation.isSituation()){
				System.err.println("*** Cluster Keys for "+situation.getDesc());
				Cluster cluster=situationManager.getCluster(situation.getDesc());
				if(cluster!=null){
					for(subKeyItr=cluster.getSubKeyMapIterator();subKeyItr.hasNext() ;){
						Map.Entry entry=(Map.Entry)subKeyItr.next();
						String subKeyName=(String)entry.getKey();
						System.err.println("***** SubKey Name: "+subKeyName);
						HashMap subKeyValueMap=(HashMap)entry.getValue();
						for(subKeyValItr=subKeyValueMap.entrySet().iterator(); subKeyValItr.hasNext();){
							Map.Entry entry1=(Map.Entry)subKeyValItr.next();
							Object subKeyValue=entry1.getKey();
							System.err.println("******* SubKey Value: "+subKeyValue.toString());
							ArrayList keyValuesList=(ArrayList)entry1.getValue();
							System.err.print("********* Full Key Values: ");
							for(int i=0;i<keyValuesList.size();i++){
								System.err.print(" "+keyValuesList.get(i));
							}
							System.err.println("");
                                                }
						}
					}
				}
			}
   	}


   void loadFromDB(Event event){
	 loadFailed = false;
	 // reformat dates so that the format of db is not compromised
     	 SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd-HH.mm.ss");
	 // retrieve instances from the database
	 try{
            // start building the query against the persistent DB
	    String queryString = "SELECT INSTANCES.OBJECT FROM INSTANCES  WHERE INSTANCES.ID = ANY(";
	    queryString += "SELECT DISTINCT INSTANCES.ID FROM INSTANCES";
	    String advancedQueryString;
	    Iterator opItr;

	    //go through each operand and add it to the table select part
	    for (opItr=event.getOperandsItr();opItr.hasNext() ;){
			Operand opr = (Operand) opItr.next();
			queryString += ","+opr.getEvent().getDesc();
	    }

	    // go through operands again, these are needed as conditions
	    advancedQueryString = new String(queryString);
	    opItr=event.getOperandsItr();
	    if (opItr.hasNext()){
			String subquery;
			Operand opr = (Operand) opItr.next();
			subquery=" WHERE (INSTANCES.ID = "+opr.getEvent().getDesc()+".ID";
			queryString += subquery;

			// if the operand has threshold, add it to the query

			if( opr.getThresholdString() != null )
			   advancedQueryString += " WHERE ((INSTANCES.ID = "+opr.getEvent().getDesc()+".ID AND "+opr.getThresholdString()+")";
			else
			   advancedQueryString += subquery;
	    }
	    while (opItr.hasNext()){
			Operand opr = (Operand) opItr.next();
			String subquery =" OR INSTANCES.ID = "+opr.getEvent().getDesc()+".ID";
			queryString += subquery;

			if( opr.getThresholdString() != null )
			   advancedQueryString += " OR (INSTANCES.ID = "+opr.getEvent().getDesc()+".ID AND "+opr.getThresholdString()+")";
			else
			   advancedQueryString += subquery;
	    }

	    String queryEnd = ") AND (TIMESTAMP(INSTANCES.CREATIONTIME) - '"+ dateFormat.format(event.getRuntimePosition())+"' > 0)) ORDER BY INSTANCES.CREATIONTIME";
	    advancedQueryString += queryEnd;
	    queryString += queryEnd;
	    ResultSet result;
	    System.out.println(advancedQueryString);
            try {
		result =situationManager.getPersistencyDB().getDBHandle().executeQuery(advancedQueryString);
	    } catch (SQLException exception) {
		System.out.println("advanced query failed");
                System.out.println(queryString);
		result =situationManager.getPersistencyDB().getDBHandle().executeQuery(queryString);
	    }

	    if(result == null)
		return;
	    LinkedList messages=new LinkedList();
	    while ( result.next() ) {
         	messages.addLast(result.getBytes(1));
	    }
	    addMessages(messages);
	}catch (SQLException exception) {
	    loadFailed = true;
	    System.err.println(exception.getMessage());
	}
    }

    void addMessages(LinkedList messages) {
	// go through all retrieved messages and add them back into the situation server runtime environment
	    for (Iterator msgItr=messages.iterator();msgItr.hasNext(); ){
	      try{
			ByteArrayInputStream bis =new ByteArrayInputStream((byte[]) msgItr.next());
			ObjectInputStream ois =new ObjectInputStream(bis);
			SituationMessage msg = (SituationMessage)ois.readObject();
			System.out.println("INSERTING MESSAGE:"+msg.getMsgSN());
			addInstance(msg);
	      }
	      catch( IOException e1 ) {
	        System.err.println(e1.getMessage());
	      }
	      catch( ClassNotFoundException e2 ) {
	        System.err.println(e2.getMessage());
	      }
	    }
    }



    private static void printResultSet(ResultSet rs) throws SQLException {
        ResultSetMetaData rsmd = rs.getMetaData();
        int numCols = rsmd.getColumnCount();

        System.out.println("-----------------------------------------");
        for (int i=1; i<=numCols; i++) {
                   if (i > 1) System.out.print(",");
                   System.out.print(rsmd.getColumnLabel(i));
        }
        System.out.println("");
        System.out.println("-----------------------------------------");

        while(rs.next()) {
          for (int i=1; i<=numCols; i++) {
            if (i > 1) System.out.print(",");
            System.out.print(rs.getString(i));
          }
          System.out.println("");
        }
    }
}
