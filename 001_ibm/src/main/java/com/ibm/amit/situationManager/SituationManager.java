package com.ibm.amit.situationManager;

import com.ibm.amit.api.AbstractAdapter;
import com.ibm.amit.api.Adapter;
import com.ibm.amit.api.Definition;
import com.ibm.amit.api.EepExpression;
import com.ibm.amit.api.ErrorMessage;
import com.ibm.amit.api.ThreadAdapter;
import com.ibm.amit.message.AbortSituationMessage;
import com.ibm.amit.message.AddDefinitionMessage;
import com.ibm.amit.message.Message;
import com.ibm.amit.message.ModDefinitionMessage;
import com.ibm.amit.message.NewDefinitionMessage;
import com.ibm.amit.message.SituationMessage;
import com.ibm.amit.metaData.AmitTerminator;
import com.ibm.amit.metaData.Attribute;
import com.ibm.amit.metaData.Database;
import com.ibm.amit.metaData.Event;
import com.ibm.amit.metaData.Initiator;
import com.ibm.amit.metaData.Key;
import com.ibm.amit.metaData.Lifespan;
import com.ibm.amit.metaData.ReferenceEvent;
import com.ibm.amit.runtimeData.Cluster;
import com.ibm.amit.runtimeData.Graph;
import com.ibm.amit.runtimeData.RuntimeData;
import com.ibm.amit.runtimeData.SituationData;
import com.ibm.amit.runtimeData.UniqueIDGenerator;
import com.ibm.amit.statistics.Statistics;
import com.ibm.eep.Eep;
import com.ibm.eep.UnloadableElementException;
import com.ibm.eep.UnreadableFileException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
* Implements the SituationManager abstraction.
*/
public final class SituationManager extends Thread {
    //	fields

    public static final String SEPARATOR = ".";
    public static final char PATTERN = '*';
    private int id;
    private Timer timer;
    private Timer expirationTimer;
    private Detector detector;
    private Updater updater;
    private AmitRecoveryManager amitRecoveryManager;
    private DependencyGraph dependencyGraph;

    private HashMap events;
    private HashMap eventsID;
    private HashMap lifespans;
    private Database database = null; // database

    // simulate set parsing
    private HashMap keys; // store keys - by name
    private HashMap keysEvents; // store keys-Events Pairs
    private HashMap clusters; // store clusters

    // for set parsing
    private HashMap copyEvents; // store events - by name
    private HashMap copyEventsID; // store events by ID
    private HashMap copyLifespans; // store lifespans - by name
    private HashMap copyKeys; // store keys - by name
    private HashMap copyKeysEvents; // store keys-Events Pairs

    private LinkedList inDefMsg; // queue for incoming definition messages
    private LinkedList modDefMsg;

    /**
     * Slot 0 is the only list the detector reads. Slot 1 collects instances during runtime
     * updates.
     */
    private LinkedList[] inSitMsg;

    public AdiQueue adiQueue; // queue for incoming messages for the ADI fix
    /**
     * 0 for normal operation. 1 from startRuntimeUpdates until finishRuntimeUpdates.
     */
    private int useBackupList = 0;

    private LinkedList outMsg; // queue for outgoing messages
    private LinkedList oldEvents; // event that should be detected
    private LinkedList newEvents; // events that should not be detected

    private HashMap unParsedReferences; // unParsed reference events - the condition is contain reference
    HashSet adapters; // connected adapters

    /**
     * Routes getEvent, getLifespan, getKey, getKeyEvents, hasKey and the add methods to the copy
     * maps.
     */
    private boolean useCopyDefinitions = false;

    //Add - ADI fix
    private boolean activeADI = false;

    private boolean setParse = false;
    boolean ok;
    int cyclesNum = 1;
    boolean useUncertainty = false; //Indicator of using the lifespan uncertainty
    boolean useDefinitionGui = false; //Indicator of using the GUI for definition set
    boolean persistencyMode = false; //Indicator of using the Persistency Mode
    private Database persistencyDB = null; // persistency database
    private RuntimeData runtimeData = null;
    private long startupTime = -1;

    /**
     * Constructor. Creates a new instance of SituationManager
     */
    public SituationManager() {
        // Worker threads are started inside the constructor and receive this before construction
        // ends. start() comes last so that every field set here exists before run begins.
        super("SituationManager Thread");
        this.ok = true;
        timer = new Timer();
        expirationTimer = new Timer();
        timer.start();
        expirationTimer.start();
        // start the containers
        events = new HashMap();
        eventsID = new HashMap();
        lifespans = new HashMap();
        keys = new HashMap();
        keysEvents = new HashMap();
        clusters = new HashMap();
        inDefMsg = new LinkedList();
        modDefMsg = new LinkedList();

        // Slot 1 stays null until startRuntimeUpdates creates it.
        this.inSitMsg = new LinkedList[2];
        inSitMsg[0] = new LinkedList();

        adiQueue = new AdiQueue();

        outMsg = new LinkedList();
        newEvents = new LinkedList();
        oldEvents = new LinkedList();
        adapters = new HashSet();

        //set the recovery manager
        this.amitRecoveryManager = new AmitRecoveryManager(this);

        //set detection/update threads
        detector = new Detector(this);
        detector.start();

        updater = new Updater(this);
        updater.start();
        start();
    }

    //////////////////////////////////////////////////////////////////////////
    // Queries
    //////////////////////////////////////////////////////////////////////////

    /**
	 * Utility Method used to extract Token In the position n From Given String
	 * str. getToken("Hello*Good*Bye", "*", 5) will return null.
	 * 
	 * @param str
	 *            the string from where the token will be extracted
	 * @param delim
	 *            the delimiter to use
	 * @param n
	 *            the position of the token to be retrived
	 * @return the token in the position n. If n larger than number of tokens,
	 *         returns null
	 **/
    public static String getToken(String str, String delim, int n) {
        String token = null;
        String curToken;
        int counter = 0;
        // StringTokenizer merges runs of delimiters and skips empty tokens. Positions are 1-based,
        // so getToken("a..b", ".", 2) returns "b". For n of 0 or less the counter never matches
        // and the result is null.
        StringTokenizer st = new StringTokenizer(str, delim);
        while (true) {
            if (st.hasMoreTokens()) {
                curToken = st.nextToken();
                counter++;
                token = curToken;
                // Returns as soon as the n-th token is reached. Any later tokens are never read.
                if (counter == n) {
                    return token;
                }
            } else {
                //reached more tokens than number of tokens
                return null;
            }
        }
    }

    /**
	 * AmitRecoveryManager keeps the instances/messages sent to the adapter
	 * (with an ID) so that in case of recovery it will be possible to
	 * perform the recovery easily.
	 **/
    public AmitRecoveryManager getRecoveryManager() {
        return this.amitRecoveryManager;
    }

    /**
	 * 
	 * @return a queue containing all the Modified Definitions that are not
	 *         served yet by Situation Manager.
	 * 
	 **/
    public LinkedList getModDefQueue() {
        return modDefMsg;
    }

    /**
	 * 
	 * @return a queue containing all the situation instnaces that are not
	 *         served yet by detector.
	 * 
	 **/
    public LinkedList getInSitQueue() {
        return inSitMsg[0];
    }

    /**
	 * 
	 * @return a queue containing all the outgoing messages send by Situation
	 *         Manage that are not served yet by an adapter.
	 * 
	 **/
    public LinkedList getOutMsgQueue() {
        return outMsg;
    }

    /**
	 * Sets list of events indexed by unique name.
	 **/
    public void setEventsList(HashMap events) {
        this.events = events;
    }

    /**
	 * Retrieves list of events (indexed by unique name) from the SituationManager.
	 * 
	 * @return list of events indexed by unique name from the SituationManager.
	 **/
    public HashMap getEventsList() {
        return this.events;
    }

    /**
	 * Sets list of events indexed by unique event id.
	 **/
    public void setEventsIDList(HashMap eventsID) {
        this.eventsID = eventsID;
    }

    /**
	 * Retrieves list of events (indexed by unique event id) from the SituationManager.
	 * 
	 * @return list of events (indexed by unique event id) from the SituationManager.
	 **/
    public HashMap getEventsIDList() {
        return this.eventsID;
    }

    /**
	 * Sets list of keys from the SituationManager.
	 * 
	 **/
    public void setKeysList(HashMap keys) {
        this.keys = keys;
    }

    /**
	 * Retrieves list of keys from the SituationManager.
	 * 
	 * @return list of keys from the SituationManager.
	 **/
    public HashMap getKeysList() {
        return this.keys;
    }

    /**
	 * startupTime - the time the SituationManager was started.
	 */
    public long getStartupTime() {
        return startupTime;
    }

    /**
	 * startupTime - the time the SituationManager was started.
	 */
    public void setStartupTime(long startupTime) {
        this.startupTime = startupTime;
    }

    /**
	 * Sets list of events associated with the appropriate key from the SituationManager.
	 * 
	 **/
    public void setKeyEventsList(HashMap keysEvents) {
        this.keysEvents = keysEvents;
    }

    /**
	 * Retrieves list of events associated with the appropriate key from the SituationManager.
	 * 
	 * @return list of events associated with the appropriate key from the SituationManager.
	 **/
    public HashMap getKeyEventsList() {
        return this.keysEvents;
    }

    /**
	 * Sets list of lifespans from the SituationManager.
	 * 
	 **/
    public void setLifespansList(HashMap lifespans) {
        this.lifespans = lifespans;
    }

    /**
	 * Retrieves List of Life Spans from the SituationManager.
	 * 
	 * @return the list of Life Spans from the SituationManager.
	 **/
    public HashMap getLifespansList() {
        return this.lifespans;
    }

    public void setAndActivateDatabase(Database database) throws Exception {
        // The field is set before the connection is opened, so it keeps the database even when
        // openDBCon throws. null clears the field and opens nothing.
        this.database = database;
        try {
            if (this.database != null) {
                this.database.openDBCon();
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
	 * Retrieve the database connected to the SituationManager
	 * 
	 * @return the database connected to the SituationManager
	 * 
	 **/
    public Database getDatabase() {
        return this.database;
    }

    /**
	 * Retrieve the persistency database connected to the SituationManager
	 * 
	 * @return the persistency database connected to the SituationManager
	 * 
	 **/
    public Database getPersistencyDB() {
        return this.persistencyDB;
    }

    /**
	 * Set the persistency database connected to the SituationManager
	 * 
	 * @param db
	 *            the persistency database
	 **/
    public void setPersistencyDB(Database db) {
        this.persistencyDB = db;
    }

    /**
	 * Sets the Eep file name for SituationManager.
	 * 
	 * @param fileName
	 *            name of the Eep file to be set to the SituationManager.
	 **/
    public void setEepFileName(String fileName) {
        eepFileName = fileName;
    }

    /**
	 * @return RuntimeData associated with the SituationManager. {@link RuntimeData RuntimeData}
	 **/
    public RuntimeData getRuntimeData() {
        return runtimeData;
    }

    public void stopAll(AbstractAdapter adapter) {
        //stop all other threads
        if (updater != null) {
            // The field is nulled before the thread is interrupted, so getters return null from
            // this point. After stopAll, detector is null, and every method that synchronizes on
            // it throws NullPointerException.
            Thread remove = updater;
            updater = null;
            remove.interrupt();
        }
        if (detector != null) {
            Thread remove = detector;
            detector = null;
            remove.interrupt();
        }
        if (timer != null) {
            Thread remove = timer;
            timer = null;
            remove.interrupt();
        }
        if (expirationTimer != null) {
            Thread remove = expirationTimer;
            expirationTimer = null;
            remove.interrupt();
        }
        synchronized (adapters) {
            System.out.println("Number of adapters: " + adapters.size());
            Iterator itr = adapters.iterator();
            while (itr.hasNext()) {
                // Every registered adapter must be an AbstractAdapter, or this cast throws
                // ClassCastException. The adapter passed in, usually the caller, and adapters that
                // are not ThreadAdapters stay registered and are not interrupted.
                AbstractAdapter curAdapter = (AbstractAdapter) itr.next();
                if ((curAdapter != adapter) && (curAdapter instanceof ThreadAdapter)) {
                    Thread remove = curAdapter;
                    itr.remove();
                    remove.interrupt();
                }
            }
        }
        // This manager's own thread is interrupted last. The next outMsg.wait in run then throws
        // and ends the loop.
        if (!isInterrupted()) {
            interrupt();
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //	updates
    //////////////////////////////////////////////////////////////////////////

    /**
	 * returns an integer for future ID of events, clusters, etc.
	 * 
	 * @return integer for future ID
	 **/
    public Integer getUniqueID() {
        // Pre-increment: starting from 0, the first call returns 1. After setLastID(41) the next
        // call returns 42. This method has no lock, unlike incrementLastInstanceID.
        id++;
        return new Integer(id);
    }

    /**
	 * Set the last unique SituationManager id.
	 * 
	 * @param id
	 *            the id to set to SituationManager.
	 * @see com.ibm.amit.situationManager.SituationManager#getLastID()
	 **/
    public void setLastID(int id) {
        this.id = id;
    }

    /**
	 * Gets the last unique SituationManager id.
	 * 
	 * @return the last unique SituationManager id.
	 * @see com.ibm.amit.situationManager.SituationManager#setLastID(int)
	 **/
    public int getLastID() {
        return this.id;
    }

    /**
	 * @return the Timer associated with the SituationManager. @see
	 *         Functions that timer activate each cycle (timer.set)
	 **/
    public Timer getTimer() {
        return this.timer;
    }

    /**
	 * @return the Expiration Timer associated with the SituationManager. @see
	 *         Functions that expiration timer activate each cycle (timer.set)
	 */
    public Timer getExpirationTimer() {
        return this.expirationTimer;
    }

    /**
	 * extract an event from the memory.
	 * 
	 * @param eventDesc
	 *            the name of the event
	 * @return Event the event is asked for
	 **/
    public Event getEvent(String eventDesc) throws NoSuchElementException {
        // Lookups and adds follow useCopyDefinitions: live maps normally, copy maps while a new
        // definition set is being built. The getRuntime* methods always read the live maps.
        if (!useCopyDefinitions) {
            if (events.containsKey(eventDesc)) {
                return (Event) events.get(eventDesc);
            }
            throw new NoSuchElementException(eventDesc);
        }
        // use copy set
        if (copyEvents.containsKey(eventDesc)) {
            return (Event) copyEvents.get(eventDesc);
        }
        throw new NoSuchElementException(eventDesc);
    }

    /**
	 * extract a runtime event from the memory.
	 * 
	 * @param eventDesc
	 *            the name of the event
	 * @return Event the event is asked for
	 **/
    public Event getRuntimeEvent(String eventDesc) throws NoSuchElementException {
        if (events.containsKey(eventDesc)) {
            return (Event) events.get(eventDesc);
        }
        throw new NoSuchElementException(eventDesc);
    }

    /**
	 * extract an event according to event ID from the memory.
	 * 
	 * @param eventID
	 *            the ID of the event
	 * @return the event with the given ID
	 **/
    public Event getRuntimeEvent(Integer eventID) throws NoSuchElementException {
        if (eventsID.containsKey(eventID)) {
            return (Event) eventsID.get(eventID);
        }
        throw new NoSuchElementException(eventID);
    }

    /**
	 * returns an iterator of all the events.
	 * 
	 * @return Iterator the events
	 **/
    public Iterator getEventIterator() {
        return this.events.values().iterator();
    }

    /**
	 * return the number of active events.
	 * 
	 * @return the number of events
	 */
    public int getEventsNumber() {
        return this.events.size();
    }

    /**
	 * returns true if we want to use Uncertainty.
	 * 
	 * @return boolean
	 **/
    public boolean getUseUncertainty() {
        return useUncertainty;
    }

    /**
	 * returns an iterator of all the events that were in or are in change
	 * process by GUI.
	 * 
	 * @return set of copyEvents
	 */
    public Iterator getCopyEventIterator() {
        return copyEvents.values().iterator();
    }

    /**
	 * extract a lifespan from the memory.
	 * 
	 * @param obj
	 *            the desc of the lifespan
	 * @return lifespan is asked for
	 **/
    public Lifespan getLifespan(Object obj) throws NoSuchElementException {
        if (!useCopyDefinitions) {
            if (lifespans.containsKey(obj)) {
                return (Lifespan) lifespans.get(obj);
            }
            throw new NoSuchElementException(obj);
        }
        // use copy set
        if (copyLifespans.containsKey(obj)) {
            return (Lifespan) copyLifespans.get(obj);
        }
        throw new NoSuchElementException(obj);
    }

    /**
	 * returns an iterator of all the lifespans.
	 * 
	 * @return iterator of all the lifespans.
	 */
    public Iterator getLifespanIterator() {
        return this.lifespans.values().iterator();
    }

    /**
	 * returns an iterator of all the copy lifespans.
	 * 
	 * @return Iterator of copylifespans
	 */
    public Iterator getCopyLifespanIterator() {
        return this.copyLifespans.values().iterator();
    }

    public Lifespan getCopyLifespan(String desc) {
        return (Lifespan) copyLifespans.get(desc);
    }

    /**
	 * extract a key from the memory.
	 * 
	 * @param obj
	 *            the name of the key
	 * @return the key
	 **/
    public Key getKey(Object obj) throws NoSuchElementException {
        if (!useCopyDefinitions) {
            if (keys.containsKey(obj)) {
                return (Key) keys.get(obj);
            }
            throw new NoSuchElementException(obj);
        }
        // use copy set
        if (copyKeys.containsKey(obj)) {
            return (Key) copyKeys.get(obj);
        }
        throw new NoSuchElementException(obj);
    }

    /**
	 * extract a Runtime key from the memory.
	 * 
	 * @param obj
	 *            the name of the key
	 * @return the key
	 **/
    public Key getRuntimeKey(Object obj) throws NoSuchElementException {
        if (keys.containsKey(obj)) {
            return (Key) keys.get(obj);
        }
        throw new NoSuchElementException(obj);
    }

    /**
	 * returns a list of keys events from the memory.
	 * 
	 * @param obj
	 *            the name of the key
	 * @return the eventList
	 **/
    public ArrayList getKeyEvents(Object obj) throws NoSuchElementException {
        if (!useCopyDefinitions) {
            if (keys.containsKey(obj)) {
                // Membership is checked in keys but the list is read from keysEvents. addKey
                // creates both entries together, which keeps the two in step.
                return (ArrayList) keysEvents.get(obj);
            }
            throw new NoSuchElementException(obj);
        }
        // use copy set
        if (copyKeys.containsKey(obj)) {
            return (ArrayList) copyKeysEvents.get(obj);
        }
        throw new NoSuchElementException(obj);
    }

    /**
	 * returns a list of keys events from the runtime.
	 * 
	 * @param obj
	 *            the name of the key
	 * @return the eventList
	 **/
    public ArrayList getRuntimeKeyEvents(Object obj) throws NoSuchElementException {
        if (keys.containsKey(obj)) {
            return (ArrayList) keysEvents.get(obj);
        }
        throw new NoSuchElementException(obj);
    }

    /**
	 * extract a Runtime Lifespan from the memory.
	 * 
	 * @param obj
	 *            the desc of the lifespan
	 * @return Runtime lifespan is asked for
	 **/
    public Lifespan getRuntimeLifespan(Object obj) throws NoSuchElementException {
        if (lifespans.containsKey(obj)) {
            return (Lifespan) lifespans.get(obj);
        }
        throw new NoSuchElementException(obj);
    }

    /**
	 * returns an iterator of all the keys.
	 * 
	 * @return Iterator
	 **/
    public Iterator getKeyIterator() {
        return this.keys.keySet().iterator();
    }

    /**
	 * extract a cluster from the memory.
	 * 
	 * @param obj
	 *            the desc of the cluster
	 * @return the cluster, or null if there is none
	 **/
    public Cluster getCluster(Object obj) {
        // Unlike the other lookups, a missing cluster yields null instead of an exception.
        // Clusters always use the live map.
        return clusters.containsKey(obj) ? (Cluster) clusters.get(obj) : null;
    }

    public HashMap getClusters() {
        return clusters;
    }

    public void setClusters(HashMap clusters) {
        this.clusters = clusters;
    }

    /**
	 * Sets the "useCopyDefiantion" to work with the copy of the data
	 * structure (event,lifespans,keys) to prepare for new set of definitions
	 **/
    public void setUseCopyDefinition() {
        this.useCopyDefinitions = true;
    }

    /**
	 * Resets the copy data Set
	 **/
    public void resetUseCopyDefinition() {
        this.useCopyDefinitions = false;
    }

    /**
	 * Checks whether SituationManager is using Copy Definitions of just Definitions.
	 * 
	 * @return true in case of using Copy Definitions, false otherwise
	 **/
    public boolean isCopyDefinitionsUsed() {
        return this.useCopyDefinitions;
    }

    /**
	 * Returns the Dependency Graph object. The Dependency Graph Handles the
	 * dependencies which created by the refernce events.
	 * 
	 * @return a DependencyGraph object
	 * @see com.ibm.amit.situationManager.DependencyGraph
	 **/
    public DependencyGraph getDependencyGraph() {

        return this.dependencyGraph;
    }

    /**
	 * Checks whether there is an unparsed reference for the given event
	 * description. Use it in the time of unloading definition set and when we
	 * can't parse a condition depending on the loading order
	 * 
	 * @param refEventDesc
	 *            name description of a reference event
	 * @return true if and only if there is an unparsed reference for the given refEventDesc
	 **/
    public boolean isUnParsedReference(String refEventDesc) {
        return unParsedReferences.containsKey(refEventDesc);
    }

    /**
	 * adds the reference event description and the basic description to the
	 * unParsed references. Use it in the time of unloading definition set and
	 * when we can't parse a condition depending on the loading order
	 * 
	 * @param refEventDesc
	 *            name description of a reference event.
	 * @param BasicEventDesc
	 *            name description of a basic event
	 **/
    public void addUnParsedReferences(String refEventDesc, String BasicEventDesc) {
        unParsedReferences.put(refEventDesc, BasicEventDesc);
    }

    /**
	 * returns the basic event which refernce event description references. Use
	 * it in the time of unloading definition set and when we can't parse a
	 * condition depending on the loading order
	 * 
	 * @return requested basic event description
	 **/
    public String getBasicEventDesc(String refEventDesc) {
        return (String) unParsedReferences.get(refEventDesc);
    }

    /**
	 * sets the Dependency Graph to SituationManager's dependencyGraph member.
	 * Use this method in the time of loading Definition Set
	 * 
	 * @param dependencyGraph
	 *            a DependencyGraph object
	 * @see com.ibm.amit.situationManager.DependencyGraph
	 **/
    public void setDependencyGraph(DependencyGraph dependencyGraph) {
        this.dependencyGraph = dependencyGraph;
    }

    //////////////////////////////////////////////////////////////////////////
    // Updates
    //////////////////////////////////////////////////////////////////////////

    /**
	 * Adds an event to the situationManager memory.
	 * 
	 * @param event
	 *            the event that will be added.
	 **/
    public void addEvent(String eventDesc, Event event) {
        if (!useCopyDefinitions) {
            if (events.containsKey(eventDesc)) {
                throw new ElementExistException(eventDesc);
            }
            events.put(eventDesc, event);
        } else {
            // use copy set to add the new event
            if (copyEvents.containsKey(eventDesc)) {
                throw new ElementExistException(eventDesc);
            }
            copyEvents.put(eventDesc, event);
        }
    }

    /**
	 * Adds an event to the situationManager memory.
	 * 
	 * @param eventID
	 *            the eventID
	 * @param event
	 *            the event that will be added.
	 **/
    public void addEvent(Integer eventID, Event event) {
        if (!useCopyDefinitions) {
            if (eventsID.containsKey(eventID)) {
                throw new ElementExistException(eventID);
            }
            eventsID.put(eventID, event);
        } else {
            // use copy set to add the new event
            if (copyEventsID.containsKey(eventID)) {
                throw new ElementExistException(eventID);
            }
            copyEventsID.put(eventID, event);
        }
    }

    /**
	 * Adds a lifespan to the situationManager memory, or to the copy set while
	 * a new Set of Definitions is being added.
	 * 
	 * @param lifespan
	 *            to add
	 **/
    public void addLifespan(Object obj, Lifespan lifespan) {
        if (!useCopyDefinitions) {
            if (lifespans.containsKey(obj)) {
                throw new ElementExistException(obj);
            }
            lifespans.put(obj, lifespan);
        } else {
            // use copy set to add the new lifespan
            if (copyLifespans.containsKey(obj)) {
                throw new ElementExistException(obj);
            }
            copyLifespans.put(obj, lifespan);
        }
    }

    /**
	 * Stores a database.
	 * 
	 * @param db
	 *            the database to store.
	 **/
    public void storeDB(Database db) {
        // Unlike setAndActivateDatabase, no connection is opened here.
        this.database = db;
    }

    /**
	 * Checks whether the situationManager has a database
	 * 
	 * @return TRUE if the situationManager has a database
	 **/
    boolean hasDB() {
        if (this.database != null) {
            return true;
        }
        return false;
    }

    /**
	 * Adds a key to the situationManager memory, or to the copy set while a
	 * new Set of Definitions is being added.
	 * 
	 * @param key
	 *            the key that will be added.
	 **/
    public void addKey(Object obj, Key key) {
        if (!useCopyDefinitions) {
            if (keys.containsKey(obj)) {
                throw new ElementExistException(obj);
            }
            keys.put(obj, key);
        } else {
            // use copy set to add the new key
            if (copyKeys.containsKey(obj)) {
                throw new ElementExistException(obj);
            }
            copyKeys.put(obj, key);
        }

        // update list of Events
        if (!useCopyDefinitions) {
            if (keysEvents.containsKey(obj)) {
                throw new ElementExistException(obj);
            }
            ArrayList keyEventsList = new ArrayList();
            keysEvents.put(obj, keyEventsList);
        } else {
            // if we are in proccess of uploading new definitions set
            if (copyKeysEvents.containsKey(obj)) {
                throw new ElementExistException(obj);
            }
            ArrayList keyEventsList = new ArrayList();
            copyKeysEvents.put(obj, keyEventsList);
        }
    }

    /**
	 * Associate an event to the key
	 * 
	 * @param obj
	 *            the key name
	 * @param event
	 *            the Event
	 **/
    public void addKeyEvent(Object obj, Event event) {
        if (!useCopyDefinitions) {
            if (!keysEvents.containsKey(obj)) {
                throw new NoSuchElementException(obj);
            }
            ArrayList keyEventsList = (ArrayList) keysEvents.get(obj);
            // The list stores event names, not Event objects, and ignores a name that is already
            // present. contains is a linear scan.
            if (!keyEventsList.contains(event.getDesc())) {
                keyEventsList.add(event.getDesc());
            }
        } else {
            // use copy set
            if (!copyKeysEvents.containsKey(obj)) {
                throw new NoSuchElementException(obj);
            }
            ArrayList keyEventsList = (ArrayList) copyKeysEvents.get(obj);
            if (!keyEventsList.contains(event.getDesc())) {
                keyEventsList.add(event.getDesc());
            }
        }
    }

    /**
	 * addtionally adds a cluster to be associated with an event.
	 * 
	 * @param cluster
	 *            the cluster
	 **/
    public void addCluster(Object obj, Cluster cluster) {
        // Clusters ignore useCopyDefinitions and always go to the live map.
        if (clusters.containsKey(obj)) {
            throw new ElementExistException(obj);
        }
        clusters.put(obj, cluster); // add the cluster with the key
    }

    /**
	 * Returns Cluster's Desc if exists If it not exists, add the cluster to the
	 * clusters hash map and return the new cluster
	 * 
	 * @return cluster.
	 **/
    public Cluster getOrAddCluster(Object obj) {
        Cluster cluster;
        if (clusters.containsKey(obj)) {
            cluster = (Cluster) clusters.get(obj);
        } else {
            // obj must be a String naming a live event. Otherwise getRuntimeEvent throws
            // NoSuchElementException, or the cast throws ClassCastException, and no cluster is
            // stored.
            cluster = new Cluster(getRuntimeEvent((String) obj), statistics);
            clusters.put(obj, cluster);
        }
        return cluster;
    }

    public Cluster removeCluster(Object obj) {
        if (clusters.containsKey(obj)) {
            return ((Cluster) clusters.remove(obj));
        }
        throw new NoSuchElementException(obj);
    }

    /**
	 * Checks whether the situationManager has a key object with the Desc
	 * descriptor.
	 * 
	 * @return TRUE if the situationManager has a key object with the descriptor Desc
	 **/
    public boolean hasKey(Object obj) {
        // Honors the copy flag, like getKey.
        if (!useCopyDefinitions) {
            return keys.containsKey(obj);
        }
        return copyKeys.containsKey(obj);
    }

    /**
	 * Adds a NewDefinitionMessage to the SituationManager and notifies the
	 * threads waiting on the definition queue.
	 * 
	 * @param msg
	 *            the NewDefinitionMessage to add.
	 * @see com.ibm.amit.message.AddDefinitionMessage
	 * @see com.ibm.amit.message.NewDefinitionMessage
	 **/
    public void addInDefMsg(NewDefinitionMessage msg) {
        synchronized (inDefMsg) {
            inDefMsg.addLast(msg);
            inDefMsg.notifyAll();
        }
    }

    /**
	 * Adds a LinkedList of recovered NewDefinitionMessage from the failed
	 * SituationManager and notifies the threads waiting on the definition queue.
	 * 
	 * @param recoveredMsg
	 *            a LinkedList of recovered NewDefinitionMessages to be added
	 * @see com.ibm.amit.message.AddDefinitionMessage
	 * @see com.ibm.amit.message.NewDefinitionMessage
	 **/
    private void addRecoveredInDefMsg(LinkedList recoveredMsg) {
        synchronized (inDefMsg) {
            // Recovered definitions are appended at the end, unlike recovered events and outgoing
            // messages, which go to the front.
            inDefMsg.addAll(recoveredMsg);
            inDefMsg.notifyAll();
        }
    }

    /**
	 * Adds a ModDefinitionMessage to the SituationManager and notifies the
	 * threads waiting on the modification queue.
	 * 
	 * @param msg
	 *            the ModDefinitionMessage to add.
	 * @see com.ibm.amit.message.ModDefinitionMessage
	 **/
    public void addModDefMsg(ModDefinitionMessage msg) {
        // init the copy struures
        copyEvents = new HashMap();
        copyEventsID = new HashMap();
        copyLifespans = new HashMap();
        copyKeys = new HashMap();
        copyKeysEvents = new HashMap();

        // The copy maps above are replaced with empty ones before the message is queued. A copy
        // set still being built from an earlier modification is discarded. Until the first call
        // here the copy maps are null, so copy-mode lookups and the copy iterators need this to
        // have run.
        synchronized (modDefMsg) {
            modDefMsg.addLast(msg);
            modDefMsg.notifyAll();
        }
    }

    /**
	 * Adds a SituationMessage to the SituationManager. If there was no Messages
	 * in the queue, detector is notified.
	 * 
	 * @param msg
	 *            the SituationMessage to add.
	 * @see com.ibm.amit.message.SituationMessage
	 **/
    public void addInSitMsg(SituationMessage msg) {
        // once the ADI event queue holds 1000 instances, new instances are dropped

        // Add - suport ADI option - licated instances are prioritized as follow:
        // licated situation instances - situation instances - licated event
        // instances - events instances
        synchronized (adiQueue) {
            // The ADI event queue is capped at 1000 entries. A message that arrives when the cap
            // is reached is left out of that queue but still enters inSitMsg below. This overload
            // feeds the ADI event queue whether or not activeADI is set.
            if (adiQueue.adiEventQueue.size() < 1000) {
                adiQueue.adiEventQueue.addLast(msg);
                adiQueue.notifyAll();
            }
        }

        boolean wakeDetector;
        // The target list is picked by useBackupList. It is 0 for the detector's own list and 1
        // while runtime updates are in progress (startRuntimeUpdates to finishRuntimeUpdates).
        synchronized (inSitMsg[useBackupList]) {
            wakeDetector = inSitMsg[useBackupList].isEmpty();
            inSitMsg[useBackupList].addLast(msg);
        }
        // The detector is woken only when the live list goes from empty to non-empty. Messages
        // added to a non-empty list, or to the backup list, rely on the detector already running
        // or on finishRuntimeUpdates.
        if (wakeDetector && useBackupList == 0) {
            synchronized (detector) {
                detector.notifyAll();
            }
        }
    }

    /**
	 * Used to add many situation instances into the instance set, so that they
	 * will be handled
	 */
    public void addInSitMsgAll(LinkedList msgList) {
        boolean wakeDetector;
        synchronized (inSitMsg[useBackupList]) {
            wakeDetector = inSitMsg[useBackupList].isEmpty();
            // The whole batch goes in front of what is already queued, and keeps its own order.
            // For a pending [x, y] and a batch [a, b], the result is [a, b, x, y].
            inSitMsg[useBackupList].addAll(0, msgList);
        }
        if (wakeDetector && useBackupList == 0) {
            synchronized (detector) {
                detector.notifyAll();
            }
        }
    }

    /**
	 * Adds a SituationMessage to the SituationManager and the ADI is activated.
	 * If there was no Messages in the queue, detector is notified.
	 * 
	 * @param msg
	 *            the SituationMessage to add.
	 * @see com.ibm.amit.message.SituationMessage
	 **/
    public void addInSitMsg(SituationMessage msg, SituationMessage adiMsg) {

        if (activeADI) {
            // Add - suport ADI option - lincated instances are prioritized as
            // follow: licated situation instances - situation instances - licated event instances - events instances
            
              synchronized (adiQueue) {
            	// With ADI active, the second message, not msg, is queued for ADI. A null adiMsg,
            	// or a full queue of 1000, skips only the ADI step.
            	if (adiMsg != null && adiQueue.adiEventQueue.size() < 1000){
                    adiQueue.adiEventQueue.addLast(adiMsg);
                    adiQueue.notifyAll();
            	}
              }
        }

        boolean wakeDetector;

        synchronized (inSitMsg[useBackupList]) {
            wakeDetector = inSitMsg[useBackupList].isEmpty();
            inSitMsg[useBackupList].addLast(msg);
        }
        if (wakeDetector && useBackupList == 0) {
            synchronized (detector) {
                detector.notifyAll();
            }
        }
    }

    /**
	 * Adds a SituationMessage to the SituationManager.
	 * 
	 * @param msg
	 *            the SituationMessage to add.
	 * @see com.ibm.amit.message.SituationMessage
	 **/
    public void addInSituationMsg(SituationMessage msg) {

        // Add - suport ADI option - licated instances are prioritized as follow:
        // licated situation instances - situation instances - licated event
        // instances - events instances
        
        if (activeADI) {
        	synchronized (adiQueue) {
                // The situation queue has no size cap, unlike the 1000-entry cap on adiEventQueue.
                adiQueue.adiSituationQueue.addLast(msg);
                adiQueue.notifyAll();
            }
        }

        boolean wakeDetector;
        synchronized (inSitMsg[0]) {
            wakeDetector = inSitMsg[0].isEmpty();
            // Situation instances go to the head, ahead of queued event instances. Two that arrive
            // in a row come out in reverse order: A then B is read as B, A. Unlike the other add
            // methods, this one always writes to slot 0, even during runtime updates.
            inSitMsg[0].addFirst(msg);
        }
        if (wakeDetector) {
            synchronized (detector) {
                detector.notifyAll();
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // This section is for for test purposes and visualization
    //////////////////////////////////////////////////////////////////////////

    // print attributes of event
    private void printDefinitionData(Message msg) {

        if (msg instanceof AddDefinitionMessage) {
            int type = ((AddDefinitionMessage) msg).getType();
            if (type == Definition.EVENT) {
                // print the event
                String eventName = ((AddDefinitionMessage) msg).getDesc();
                Event event = (Event) events.get(eventName);
                if (event.hasReferenceConnections()) {
                    Iterator itr = event.getReferenceIterator();
                    while (itr.hasNext()) {
                        ReferenceEvent refEvent = (ReferenceEvent) itr.next();
                        System.out.println("Reference Event: " + refEvent.getName()
                                + " Condition: " + refEvent.getCondStr());
                    }
                }
            }
            if (type == Definition.KEY) {
                // print the key
                String keyName = ((AddDefinitionMessage) msg).getDesc();
                ArrayList eventList = (ArrayList) keysEvents.get(keyName);
                System.out.println("Key Definition: " + keyName);
                System.out.print("  ");
                Iterator itr = eventList.iterator();
                while (itr.hasNext()) {
                    Object eventDesc = itr.next();
                    System.out.print(((String) eventDesc) + "   ");
                }
                System.out.println("   ");

            }
            if (type == Definition.SITUATION) {
                // print the situation
                String situationName = ((AddDefinitionMessage) msg).getDesc();
                System.out.println("Situation Definition: " + situationName);
                System.out.print("  ");
                // locate the event for situation
                Event situation = getEvent(situationName);

                System.out.println(" Situation where condition: "
                        + situation.getConditionString());
                //print all the thresolds
                for (int i = 0; i < situation.getOperandsNum(); i++) {
                    System.out.println("   "
                            + situation.getOperand(i).getThresholdString());

                    System.out.println("   "
                            + situation.getOperand(i).getOverrideString());

                    System.out.println("   "
                            + situation.getOperand(i).getRetainString());
                }

                // iterate the attributes
                Iterator iter = situation.getAttributes().entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    Attribute value = (Attribute) entry.getValue();
                }
                // print over periode
                if (situation.getOperator() == Event.AT) {
                    System.out.println("TimePattern = " + situation.getTimePatternStr());
                }
            }
        }
    }

    public String printEventSet() {
        String outputStr = new String();
        String modStr;
        String eventDesc;
        Integer eventId;
        Iterator itr = events.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry entry = (Map.Entry) itr.next();
            Event event = (Event) entry.getValue();
            eventDesc = event.getDesc();
            eventId = event.getID();
            if (event.isModified()) {
                modStr = new String(" Modified");
            } else {
                modStr = new String(" Not Modified");
            }
            outputStr += "   Event Name: " + eventDesc + " id: " + eventId.toString() + modStr + "\n";
        }
        return (outputStr);
    }

    public String printCopyEventSet() {
        String outputStr = new String();
        String modStr;
        String eventDesc;
        Integer eventId;
        Iterator itr = copyEvents.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry entry = (Map.Entry) itr.next();
            Event event = (Event) entry.getValue();
            eventDesc = event.getDesc();
            eventId = event.getID();
            if (event.isModified()) {
                modStr = new String(" Modified");
            } else {
                modStr = new String(" Not Modified");
            }
            outputStr += "   Event Name: " + eventDesc + " id: " + eventId.toString() + modStr + "\n";
        }
        return (outputStr);
    }

    public String printKeySet() {
        String outputStr = new String();
        String modStr;
        Integer keyId;
        String keyDesc;
        Iterator itr = keys.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry entry = (Map.Entry) itr.next();
            Key key = (Key) entry.getValue();
            keyDesc = key.getDesc();
            keyId = key.getID();
            if (key.isModified()) {
                modStr = new String(" Modified");
            } else {
                modStr = new String(" Not Modified");
            }
            outputStr += "   Key Name: " + keyDesc + " id: " + keyId.toString() + modStr + "\n";
            // keysEvents must hold a list under each key's own name. Each listed event must carry
            // that key, or the chained calls below throw.
            ArrayList eventKeys = (ArrayList) keysEvents.get(keyDesc);
            Iterator eItr = eventKeys.iterator();
            while (eItr.hasNext()) {
                String eventDesc = (String) eItr.next();
                Event eventKey = (Event) events.get(eventDesc);
                Integer eventKeyID = (eventKey.getKey(keyDesc)).getID();
                outputStr += "     eventKey: " + eventDesc + " contains key id: "
                        + eventKeyID.toString() + "\n";
            }
        }
        return (outputStr);
    }

    public String printCopyKeySet() {
        String outputStr = new String();
        String modStr;
        Integer keyId;
        String keyDesc;
        Iterator itr = copyKeys.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry entry = (Map.Entry) itr.next();
            Key key = (Key) entry.getValue();
            keyDesc = key.getDesc();
            keyId = key.getID();
            if (key.isModified()) {
                modStr = new String(" Modified");
            } else {
                modStr = new String(" Not Modified");
            }
            outputStr += "   Key Name: " + keyDesc + " id: " + keyId.toString() + modStr + "\n";
            ArrayList eventKeys = (ArrayList) copyKeysEvents.get(keyDesc);
            Iterator eItr = eventKeys.iterator();
            while (eItr.hasNext()) {
                String eventDesc = (String) eItr.next();
                Event eventKey = (Event) copyEvents.get(eventDesc);
                Integer eventKeyID = (eventKey.getKey(keyDesc)).getID();
                outputStr += "     eventKey: " + eventDesc + " contains key id: "
                        + eventKeyID.toString() + "\n";
            }
        }
        return (outputStr);
    }

    public String printLifespanSet() {
        String outputStr = new String();
        String modStr;
        Integer lifespanId;
        String lifespanDesc;
        Iterator itr = lifespans.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry entry = (Map.Entry) itr.next();
            Lifespan lifespan = (Lifespan) entry.getValue();
            lifespanDesc = lifespan.getDesc();
            lifespanId = lifespan.getID();
            if (lifespan.isModified()) {
                modStr = new String(" Modified");
            } else {
                modStr = new String(" Not Modified");
            }
            outputStr += "   Lifespan Name: " + lifespanDesc + " id: " + lifespanId.toString() + modStr + "\n";
            // output the initiators
            Initiator initiator;
            String eventDesc;
            Iterator itr1 = lifespan.getInitiatorIterator();
            while (itr1.hasNext()) {
                initiator = (Initiator) itr1.next();
                eventDesc = (initiator.getInitiatorEvent()).getDesc();
                outputStr += "      EventInitiator: " + eventDesc + "\n";
            }
            AmitTerminator terminator;
            itr1 = lifespan.getTerminatorIterator();
            while (itr1.hasNext()) {
                terminator = (AmitTerminator) itr1.next();
                eventDesc = (terminator.getTerminatorEvent()).getDesc();
                outputStr += "      EventTerminator: "
                        + eventDesc + "\n";
            }
            for (int i = 0; i < lifespan.getKeysNum(); i++) {
                outputStr += "      Key: " + lifespan.getKeyDesc(i) + "\n";
            }
        }
        return (outputStr);
    }

    public String printCopyLifespanSet() {
        String outputStr = new String();
        String modStr;
        Integer lifespanId;
        String lifespanDesc;
        Iterator itr = copyLifespans.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry entry = (Map.Entry) itr.next();
            Lifespan lifespan = (Lifespan) entry.getValue();
            lifespanDesc = lifespan.getDesc();
            lifespanId = lifespan.getID();
            if (lifespan.isModified()) {
                modStr = new String(" Modified");
            } else {
                modStr = new String(" Not Modified");
            }
            outputStr += "   Lifespan Name: " + lifespanDesc + " id: " + lifespanId.toString() + modStr + "\n";
            // output the initiators
            Initiator initiator;
            String eventDesc;
            Iterator itr1 = lifespan.getInitiatorIterator();
            while (itr1.hasNext()) {
                initiator = (Initiator) itr1.next();
                eventDesc = (initiator.getInitiatorEvent()).getDesc();
                outputStr += "      EventInitiator: " + eventDesc + "\n";
            }
            AmitTerminator terminator;
            itr1 = lifespan.getTerminatorIterator();
            while (itr1.hasNext()) {
                terminator = (AmitTerminator) itr1.next();
                eventDesc = (terminator.getTerminatorEvent()).getDesc();
                outputStr += "      EventTerminator: "
                        + eventDesc + "\n";
            }
            for (int i = 0; i < lifespan.getKeysNum(); i++) {
                outputStr += "      Key: " + lifespan.getKeyDesc(i) + "\n";
            }
        }
        return (outputStr);
    }

    /**
	 * adds new list for incoming messages and so the detector new incoming messages 
	 * should be added to the new list
	 */
    public void startRuntimeUpdates() {
        // The backup list is created before useBackupList is set to 1. A producer that sees 1
        // therefore never finds slot 1 null. While the value is 1, new instances wait in slot 1
        // and the detector is not woken for them, because it reads only slot 0.
        inSitMsg[1] = new LinkedList();
        this.useBackupList = 1;
    }

    /**
	 * signals to the dector that the second list should be used and also the first 
	 * list should be merge with the backup. the goal is to allow new situation 
	 * instances to enter the system and be prepared 
	 */
    public void finishRuntimeUpdates() {

        // -1 means not yet started. Only the first completed update sets the time.
        if (startupTime == -1) {
            //Update the startupTime
            this.startupTime = System.currentTimeMillis();
        }

        // Locks are taken in the order inSitMsg[1], inSitMsg[0], detector. Any other code that
        // holds more than one of these must take them in the same order, or it can deadlock with
        // this method.
        synchronized (inSitMsg[1]) {
            synchronized (inSitMsg[0]) {
                synchronized (detector) {
                    // The list that collected messages during the update becomes the detector's
                    // list. Instances still pending in slot 0 are moved to its front first.
                    // useBackupList drops back to 0 while the detector's monitor is held, so a
                    // woken detector sees both changes together.
                    inSitMsg[1].addAll(0, inSitMsg[0]);
                    inSitMsg[0] = inSitMsg[1];
                    this.useBackupList = 0;
                    detector.notifyAll();
                }
            }
        }
    }

    /**
	 * when loading new definition set some existing
	 * situations will be modified \ removed. need to close all there instances
	 */
    public void closeModifiedSituations() {

        // each situation is closed only once
        ArrayList closedSituations = new ArrayList();

        // This walks the new (copy) set and matches each entry by name against the live events. A
        // situation that exists only in the new set has no old event and is skipped.
        Iterator itr = copyEvents.entrySet().iterator();
        while (itr.hasNext()) {
            Event event = (Event) ((Map.Entry) itr.next()).getValue();

            // closedSituations holds IDs of the new events, so each new definition triggers at
            // most one close.
            if ((closedSituations.contains(event.getID()) == false)
                    && event.isSituation()
                    && event.isModified()) {

                try {
                    Event oldEvent = (Event) events.get(event.getDesc());
                    
                    if (oldEvent != null) {
                        // A given situation might not yet be defined
                        // need to send an abort situation msg
                        Cluster cluster = getCluster(oldEvent.getDesc());
                        // verify that there is an instance
                        if (cluster != null) {
                            // The abort goes out only when a cluster exists under the old
                            // situation's name. The old event is still passed to the updater below
                            // either way.
                            String abortErrorMsg = ErrorMessage.SITUATION_TERMINATED_ABNORMALY_ERROR(oldEvent.getDesc());
                            int abortErrorId = ErrorMessage.SITUATION_TERMINATED_ABNORMALY_ERROR.getErrorCode();
                            ErrorMessage situationAbortMsg = new ErrorMessage(abortErrorMsg, abortErrorId);
                            AbortSituationMessage msg = new AbortSituationMessage(situationAbortMsg, oldEvent.getID());
                            addOutMsg(msg);
                        }

                        // send for updater to accurately close the modified situation
                        addOldEvent(oldEvent);

                        // The abort is queued for adapters before the old event reaches the
                        // updater. The ID is recorded only when an old event was found.
                        closedSituations.add(event.getID());
                    }
                } catch (NoSuchElementException e) {
                } //nothing
            }
        }
    }

    /**
	 * replaces all data structures kept about situations/keys/lifespans with the
	 * data derieved from copy generated while definitions set was parsed
	 */
    public void replaceDefinitionSet() {
        // situation - replace definition set when all the events were restated
        events = copyEvents;
        // From here on, the live fields and the copy fields refer to the same map objects until
        // the next addModDefMsg. clusters and unParsedReferences are not part of the copy set and
        // carry over unchanged.
        eventsID = copyEventsID;
        lifespans = copyLifespans;
        keys = copyKeys;
        keysEvents = copyKeysEvents;

        // 	 resetModified of all Lifespans
        Lifespan ls;
        Iterator itr = lifespans.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry lifespanl = (Map.Entry) itr.next();
            ls = (Lifespan) lifespanl.getValue();
            ls.resetModified();
        }
        Iterator eItr = events.entrySet().iterator();

        // 	 resetModified of all Key s and finally resetModified all non situations event
        while (eItr.hasNext()) {
            Map.Entry eventl = (Map.Entry) eItr.next();
            Event event = (Event) eventl.getValue();
            Key key;
            Iterator keyItr = keys.keySet().iterator();
            while (keyItr.hasNext()) {
                String keyDesc = (String) keyItr.next();
                try {
                    // Only keys the event actually carries are reset. NoSuchElementException for
                    // the others is ignored. The key names are cast to String, so the keys map
                    // must be keyed by String.
                    key = event.getKey(keyDesc);
                    key.resetModified();
                } catch (NoSuchElementException e) {
                } // nothing
            }
            // Situations keep their modified flag so that restartModifiedDefinitions can find them
            // and queue them again. Lifespans, keys and plain events are all cleared.
            if (!event.isSituation()) {
                event.resetModified();
            }
        }
        // reset the use of the copy set
        resetUseCopyDefinition();
    }

    /**
	 * try restart all situations that were not finished during the load situtation
	 * process (did not complate)
	 */
    public void restartModifiedDefinitions() {
        Event event;
        Iterator itr = events.entrySet().iterator();

        while (itr.hasNext()) {
            event = (Event) ((Map.Entry) itr.next()).getValue();

            // restart the modified situation definitions
            if (event.isSituation() && event.isModified()) {
                // Queuing comes first, then the flag is cleared. A second call therefore does not
                // queue the same situation twice.
                addNewEvent(event);
                event.resetModified();
            }
        }
    }

    /**
	 * Set the SituationManager to work in set parsing mode
	 **/
    public void setSetParseMode() {
        this.setParse = true;
    }

    /**
	 * Resets the work of the SituationManager in set parsing mode to the
	 * default.
	 **/
    public void resetSetParseMode() {
        this.setParse = false;
    }

    /**
	 * Checks whether SituationManager is using Set Parsing mode.
	 * 
	 * @return true in case of using Set Parsing Mode, false otherwise.
	 **/
    public boolean isSetParseModeUsed() {
        return this.setParse;
    }

    /**
	 * Checks whether the next instance is situation instance.
	 * 
	 * @return true in case of the next instance is situation instance, false otherwise.
	 **/
    public boolean isNextInstanceSituation() {
        if (!inSitMsg[0].isEmpty()) {
            // Decided from the type of the head message in slot 0. It is false when that list is
            // empty.
            return Event.isSituation(((SituationMessage) inSitMsg[0].getFirst()).getType());
        }
        return false;
    }

    /**
	 * Set the SituationManager to use ADI fix.
	 * 
	 **/
    public void setActiveADI() {
        activeADI = true;
    }

    //////////////////////////////////////////////////////////////////////////
    //	getters
    //////////////////////////////////////////////////////////////////////////

    /**
	 * Adds a Message to the SituationManager. If there was no Messages in the
	 * queue, adapter is notified.
	 * 
	 * @param msg
	 *            the message to add.
	 **/
    public void addOutMsg(Message msg) {
        synchronized (outMsg) {
            outMsg.addLast(msg);
            outMsg.notifyAll();
        }
    }

    /**
	 * Adds a LinkedList of Messages to the front of the outMsg queue. If there
	 * was no Messages in the queue, adapter is notified.
	 * 
	 * @param msgList
	 *            the Linked List of messages to add.
	 **/
    public void addOutMsgAll(LinkedList msgList) {
        synchronized (outMsg) {
            // The list goes to the front, in list order, ahead of messages already waiting.
            outMsg.addAll(0, msgList);
            outMsg.notifyAll();
        }
    }

    /**
	 * Removes a NewDefinitionMessage from the front of inDefMsg LinkedList of
	 * the SituationManager.
	 * 
	 * @return a NewDefinitionMessage
	 * @see com.ibm.amit.message.AddDefinitionMessage
	 * @see com.ibm.amit.message.NewDefinitionMessage
	 **/
    public NewDefinitionMessage getInDefMsg() throws InterruptedException {
        NewDefinitionMessage msg;

        synchronized (inDefMsg) {
            if (inDefMsg.isEmpty()) {
                try {
                    // This waits at most once. A wake-up that finds the queue empty (another
                    // consumer took the item, or a spurious wake-up) falls through and returns
                    // null, so callers must accept null. An interrupt is passed on to the caller.
                    inDefMsg.wait();
                } catch (InterruptedException e) {
                    throw e;
                }
            }

            msg = inDefMsg.isEmpty() ? null : (NewDefinitionMessage) inDefMsg.removeFirst();
            return msg;
        }
    }

    /**
	 * Removes a ModDefinitionMessage from the front of modDefMsg LinkedList of
	 * the SituationManager.
	 * 
	 * @return a ModDefinitionMessage
	 * @see com.ibm.amit.message.ModDefinitionMessage
	 **/
    public ModDefinitionMessage getModDefMsg() throws InterruptedException {
        ModDefinitionMessage msg;

        synchronized (modDefMsg) {
            if (modDefMsg.isEmpty()) {
                try {
                    modDefMsg.wait();
                } catch (InterruptedException e) {
                    throw e;
                }
            }

            // Same rule as getInDefMsg: null after a wake-up with nothing queued.
            msg = modDefMsg.isEmpty() ? null : (ModDefinitionMessage) modDefMsg.removeFirst();
            return msg;
        }
    }

    /**
	 * Removes a SituationMessage from the front of inSitMsg LinkedList of the
	 * SituationManager.
	 * 
	 * @return a SitutionMessage
	 * @see com.ibm.amit.message.SituationMessage
	 **/
    public SituationMessage getInSitMsg() {
        Message msg;

        synchronized (inSitMsg[0]) {
            // Non-blocking: this returns null at once when the detector's list is empty. It always
            // reads slot 0, never the backup list.
            msg = inSitMsg[0].isEmpty() ? null : (SituationMessage) inSitMsg[0].removeFirst();
            return (SituationMessage) msg;
        }
    }

    /**
	 * Removes a SituationMessage from the front of the ADI queues, situation
	 * instances first.
	 * 
	 * @return a SitutionMessage
	 * @see com.ibm.amit.message.SituationMessage
	 **/
    public SituationMessage getAdiMsg() {
        Message msg;

        // handle situation instances first
        synchronized (adiQueue) {
            // Situation instances are served before event instances. null is returned only when
            // both ADI queues are empty.
            msg = (adiQueue.adiSituationQueue.isEmpty()) ? (adiQueue.adiEventQueue.isEmpty()) ? null : (SituationMessage) adiQueue.adiEventQueue.removeFirst()
                    : (SituationMessage) adiQueue.adiSituationQueue.removeFirst();


            return (SituationMessage) msg;
        }
    }

    /**
	 * check whether there are no situation msg that wait to the detection
	 * thanks for the ADI fix
	 **/
    public boolean isEmptyNewInst() {
        return inSitMsg[0].isEmpty();
    }

    /**
	 * wakes the updater while runtime updates are in progress
	 **/
    public void checkUpdate() {
        // Only while runtime updates are in progress. notify wakes a single thread waiting on the
        // updater.
        if (useBackupList == 1) {
            synchronized (updater) {
                updater.notify();
            }
        }
    }

    /**
	 * get a message from the Situation Manager Outgoing Messages Queue.
	 * 
	 * @return msg
	 **/
    public Message getOutMsg() {
        Message msg;
        synchronized (outMsg) {
            msg = outMsg.isEmpty() ? null : (Message) outMsg.removeFirst();
            return msg;
        }
    }

    /**
	 * insert a new event to newEvents linked list of the
	 * situationManager. newEvents hold only that event needed to
	 * become old events list.
	 * 
	 * @param event
	 *            the new event to insert.
	 **/
    public void addNewEvent(Event event) {
        // notify the detector to start detect this event
        synchronized (newEvents) {
            // Locks newEvents, then detector, the same order as addOldEvent and the
            // recovered-event methods. Changing the order in one place risks deadlock.
            synchronized (detector) {
                newEvents.addLast(event);
                detector.notifyAll();
            }
        }
    }

    /**
	 * Adds a LinkedList of recovered Events from the failed situationManager to
	 * the front of newEvents queue.
	 * 
	 * @param recoveredEvents
	 *            The recovered EventList - a LinkedList of Event Object.
	 **/
    private void addRecoveredNewEvents(LinkedList recoveredEvents) {
        if (!(recoveredEvents.isEmpty())) {
            synchronized (newEvents) {
                synchronized (detector) {
                    // Recovered events go ahead of events already queued.
                    newEvents.addAll(0, recoveredEvents);
                    detector.notifyAll();
                }
            }
        }
    }

    /**
	 * insert an event to oldEvents linked list of the situationManager.
	 * 
	 * @param event
	 *            the event to insert.
	 **/
    public void addOldEvent(Event event) {
        // notify the detector to finish detect this event
        synchronized (oldEvents) {
            synchronized (detector) {
                oldEvents.addLast(event);
                detector.notifyAll();
            }
        }
    }

    /**
	 * Adds a LinkedList of recovered Events from the failed situationManager to
	 * the front of oldEvents queue.
	 * 
	 * @param recoveredEvents
	 *            The recovered EventList - a LinkedList of Event Object.
	 **/
    private void addRecoveredOldEvents(LinkedList recoveredEvents) {
        if (!(recoveredEvents.isEmpty())) {
            synchronized (oldEvents) {
                synchronized (detector) {
                    oldEvents.addAll(0, recoveredEvents);
                    detector.notifyAll();
                }
            }
        }
    }

    /**
	 * Removes the first Event from newEvents of the situationManager.
	 * 
	 * @return Event
	 **/
    public Event getNewEvent() {
        Event event;
        synchronized (newEvents) {
            event = newEvents.isEmpty() ? null : (Event) newEvents.removeFirst();
            return event;
        }
    }

    /**
	 * check whether newEvent list is empty
	 * 
	 * @return true if the newEvents list is empty
	 **/
    public boolean isEmptyNewEvent() {
        return this.newEvents.isEmpty();
    }

    /**
	 * Removes the first Event from oldEvents of the situationManager.
	 * 
	 * @return Event
	 **/
    public Event getOldEvent() {
        Event event;
        synchronized (oldEvents) {
            event = oldEvents.isEmpty() ? null : (Event) oldEvents.removeFirst();
            return event;
        }
    }

    /**
	 * check whether oldEvent list is empty
	 * 
	 * @return true if the oldEvents list is empty
	 **/
    public boolean isEmptyOldEvent() {
        return this.oldEvents.isEmpty();
    }

    /**
	 * Checks is Definition Set has been completely loaded and parsed to the SituationMamager
	 *
	 * @return true if 
	 * - newEvents list is empty
	 * - oldEvents list is empty
	 * - inDefMessages list is empty
	 * - modDefMessages list is empty
	 * - there was no DefinitionAck Message added to the outMessages list
	 *  
	 * otherwise, return false
	 */
    public boolean isDefinitionSetReady() {
        // Any message in outMsg that is not a SituationMessage counts as a pending acknowledgement
        // and keeps this false.
        if (this.newEvents.isEmpty() && this.oldEvents.isEmpty()
                && this.inDefMsg.isEmpty() && this.modDefMsg.isEmpty()
                && !isOutMsgContainsDefAck()) {
            return true;
        }
        return false;
    }

    /**
	 * Adds an Adapter to the adapters HashSet
	 * 
	 **/
    public void addAdapter(Adapter adapter) {
        synchronized (adapters) {
            adapters.add(adapter);
        }
    }

    /**
	 * Removes an Adapter from the adapters HashSet
	 * 
	 **/
    public void removeAdapter(Adapter adapter) {
        synchronized (adapters) {
            adapters.remove(adapter);
        }
    }

    /**
	 * Sends a notification to the adapter for a specific instance of situation
	 * event.
	 * 
	 * @param situationData
	 *            the situation data
	 * @see Adapter
	 * @see SituationData
	 **/
    public void sendNotification(SituationData situationData) {
        // put in logger the situation
        if (runtimeData != null) {
            runtimeData.addSituationData(situationData);
        }
        // External situations get an ID from the recovery manager and go both to adapters and back
        // into detection, adapters first. isInternalSituation throws NoSuchElementException if the
        // event ID is not in eventsID.
        if (!(isInternalSituation(situationData.getEvent().getID()))) {
            //First, create a SituationMessage
            SituationMessage s = new SituationMessage(situationData,
                    getRecoveryManager().incrLastExtSitMsgId(), getUniqueIDGenerator().generateUniqeID());
            // notify the rule engine
            addOutMsg(s);
            // also want to update other detection rules..
            addInSituationMsg(s);
        } else {
            // Internal situations are given -1 in place of a recovery ID and are never sent to
            // adapters.
            SituationMessage s = new SituationMessage(situationData, -1L, getUniqueIDGenerator().generateUniqeID());
            addInSituationMsg(s);
        }


    }

    private boolean isInternalSituation(Integer id) {

        return (getRuntimeEvent(id).getInternal());
    }

    /**
	 * Checks whether outgoing queue contains DefinitionAck messages
	 * @return true if exists DefinitionAck messages, false otherwise
	 */
    private boolean isOutMsgContainsDefAck() {
        Message msg;
        synchronized (outMsg) {
            Iterator itr = outMsg.iterator();
            while (itr.hasNext()) {
                // if there is a message but is not a situtaion message
                msg = (Message) itr.next();
                // Only SituationMessage is recognised. Every other Message type is treated as a
                // definition acknowledgement.
                if (!(msg instanceof SituationMessage)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
	 * Initializes mapuccino graph
	 */
    public void initMapuccinoGraph() {
        mapuccinoGraph = new Graph(this);
    }

    /**
	 * Generates mapuccino graph
	 */
    public void drawMapuccinoGraph() {
        // Does nothing until initMapuccinoGraph has been called.
        if (mapuccinoGraph != null) {
            mapuccinoGraph.drawGraph(cutsFileName);
        }
    }

    /**
	 * Prints testing graph
	 */
    public void printTestingGraph() {
        if (mapuccinoGraph != null) {
            mapuccinoGraph.printTestingGraph();
        }
    }

    /**
	 * Sets the number of cycles which detection goes over LinkedList of external incoming AMIT situation instances.
	 * @param cyclesNum the number of cycles
	 */
    public void setNumberOfCycles(int cyclesNum) {
        this.cyclesNum = cyclesNum;
    }

    /**
	 * reset the unParsedReferences map keys->refEvents
	 * values->basicEvent
	 */
    public void clearUnParsedReferences() {
        // The map is created lazily here. isUnParsedReference, addUnParsedReferences and
        // getBasicEventDesc throw NullPointerException until this has run once.
        if (unParsedReferences == null) {
            unParsedReferences = new HashMap();
        } else {
            unParsedReferences.clear();
        } //if
    } //clearUnParsedReferences

    /**
	 * Sets useUncertainty indicator
	 * @param useUncertainty the indicator value
	 */
    public void setUseUncertainty(boolean useUncertainty) {
        this.useUncertainty = useUncertainty;
    }

    /**
	 * Sets useDefinitionGui indicator
	 */
    public void setUseDefinitionGui() {
        this.useDefinitionGui = true;
    }

    /**
	 * Returns useDefinitionGui indicator
	 */
    public boolean getUseDefinitionGui() {
        return this.useDefinitionGui;
    }

    /**
	 * Sets the persistency indicator
	 * The persistency mode can be set only before going to run 
	 */
    public void setPersistentyMode() {
        this.persistencyMode = true;
    }

    /**
	 * Checks if the persistency indicator set to true 
	 * @return true if the persistency indicator set, otherwise, return false
	 */
    public boolean isPersistentyModeActive() {
        return persistencyMode;
    }

    /**
	 * Resets the persistency indicator
	 * In "persistency mode", persistency data cannot be changed during runtimedata 
	 */
    public void resetPersistentyMode() {
        this.persistencyMode = false;
    }

    /**
	 * Returns the number of cycles 
	 */
    public int getNumberOfCycles() {
        return cyclesNum;
    }

    /**
	 * checks whether the get runtime definition is empty
	 */
    public boolean isRunTimeDefinitionSetEmpty() {

        // Only events, lifespans and keys are checked. Clusters and eventsID are not considered.
        if (this.events.isEmpty() && this.lifespans.isEmpty() && this.keys.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
	 * Accepts a message from outgoing queue, and each message will be served here.
	 **/
    public void run() {

        Message msg;

        while (ok) {
            //get an InMessage from the updated linkedList
            synchronized (outMsg) {
                try {
                    // The emptiness check and the wait share the outMsg monitor. Because addOutMsg
                    // notifies under that same monitor, a message added between the check and the
                    // wait cannot be missed.
                    if (outMsg.isEmpty()) {
                        outMsg.wait();
                    }
                } catch (InterruptedException e) {
                    // On interrupt the loop still makes one pass: getOutMsg may return a queued
                    // message, which is delivered, or null. Then the loop ends because ok is
                    // false.
                    ok = false;
                    System.err.println("SituationManager Interrupted");
                }
            }

            msg = getOutMsg();

            // Each message is removed once and handed to every registered ThreadAdapter. Adapters
            // of other types get nothing from this thread.
            if (msg != null) {
                synchronized (adapters) {
                    Iterator itr = adapters.iterator();
                    while (itr.hasNext()) {
                        Object adapter = itr.next();
                        if (adapter instanceof ThreadAdapter) {
                            ((ThreadAdapter) adapter).addMessage(msg);
                        }
                    }
                }
            }
        }
    }

    Eep eep = null;
    String eepFileName = null;
    String cutsFileName = null;
    String mapuccinoFileName = null;
    String testingFileName = null;
    String errorOutputFile = null;
    /**
     * Used as the RuntimeData log name unless RuntimeLogFile is set.
     */
    String runtimeLogFile = "result.xml";
    String statisticsFile = null;
    /**
     * Overridden by the DBDriverFile property. The property names differ from the field names.
     */
    String DBDriverName = "sun.jdbc.odbc.JdbcOdbcDriver"; //param stored in the .properties file, determine the runtime db.
    String DBprotocol = "jdbc";
    String DBsubProtocol = "odbc";
    String DBname = null;
    String DBusername = null;
    String DBpassword = null;
    boolean recovery = false;
    long backupRate;
    long diskRate = 1;
    /**
     * Default used unless BackupDelay is set. It is passed to activateRecovery together with
     * backupRate and diskRate.
     */
    long backupDelay = 10000;
    Graph mapuccinoGraph;
    long lastInstanceID = 0;
    PrintWriter errorWriter = null;
    /**
     * Field initializers run after super() and before the constructor body. statistics and
     * IDgenerator therefore already exist when Detector and Updater start.
     */
    Statistics statistics = new Statistics(this);
    UniqueIDGenerator IDgenerator = new UniqueIDGenerator();
    private boolean resetEventCycleCounter = true;

    /**
	 * Returns a reference to the Eep object associated with this SituationManager
	 * @return the Eep object associated with this SituationManager
	 */
    public Eep getEep() {
        return eep;
    }

    /**
	 * Returns a string denoting the input Eep filename
	 * @return the input Eep filename
	 */
    public String getEepFileName() {
        return eepFileName;
    }

    /**
	 * Returns a string denoting the output cutset filename
	 * @return the output cutset filename
	 */
    public String getCutsFileName() {
        return cutsFileName;
    }

    /**
	 * Returns a string denoting the output Mapuccino filename
	 * @return the output Mapuccino filename
	 */
    public String getMapuccinoFileName() {
        return mapuccinoFileName;
    }

    /**
	 * Returns a string denoting the output testing filename
	 * @return the output testing filename
	 */
    public String getTestingFileName() {
        return testingFileName;
    }

    /**
	 * Returns a string denoting the database driver name
	 * @return the database driver name
	 */
    public String getDBDriverName() {
        return DBDriverName;
    }

    /**
	 * Returns a string denoting the output error filename
	 * @return the output error filename
	 */
    public String getErrorOutputFile() {
        return errorOutputFile;
    }

    /**
	 * Returns a reference to the mapuccino graph object associated with this SituationManager
	 * @return a reference to the mapuccino graph object associated with this SituationManager
	 */
    public Graph getMapuccinoGraph() {
        return mapuccinoGraph;
    }

    /**
	 * Returns the value of last instance ID
	 * @return the value of last instance ID
	 */
    public synchronized long getLastInstanceID() {
        return lastInstanceID;
    }

    /**
	 * Increments and returns the value of last instance ID
	 * @return the new value of last instance ID
	 */
    public synchronized long incrementLastInstanceID() {
        // Pre-increment under the object's lock: from 0, the first call returns 1.
        return ++lastInstanceID;
    }

    /**
	 * Returns a reference to the Statistics object associated with this object
	 * @return a reference to the Statistics object associated with this object
	 */
    public Statistics getStatistics() {
        return statistics;
    }

    /**
	 * Returns a string denoting the output statistic filename
	 * @return statisticsFile
	 */
    public String getStatisticsFile() {
        return statisticsFile;
    }

    /**
	 * Returns a reference to the UniqueIDGenerator object associated with this SituationManager
	 * @return the UniqueIDGenerator object associated with this SituationManager
	 */
    public UniqueIDGenerator getUniqueIDGenerator() {
        return IDgenerator;
    }

    /**
	 * Sets the value of last instance ID
	 * @param id the value of last instance ID
	 */
    public synchronized void setLastInstanceID(long id) {
        this.lastInstanceID = id;
    }

    /**
	 * Sets the value of errorOutputFile
	 * @param errFile
	 */
    public void setErrorOutputFile(String errFile) throws FileNotFoundException {
        if (errFile != null) {
            this.errorOutputFile = errFile;
            this.errorWriter = new PrintWriter(new FileOutputStream(errorOutputFile));
        }
    }

    /**
	 * Sets the SituationManager's parameters for the configuration properties located in input file.
	 * @param fileName the name of the configuration properties file
	 */
    public void setConfiguration(String fileName) throws IOException, FileNotFoundException {
        boolean success = false;
        FileInputStream fis;

        fis = new FileInputStream(fileName);
        try {
            loadConfiguration(fis);
        } finally {
            fis.close();
        }
    }

    /**
	 * Sets the SituationManager's parameters for the given configuration properties InputStream.
	 */
    public void loadConfiguration(InputStream inputStream) throws IOException {
        // Parsing must come first: RuntimeData is built from runtimeLogFile, and the database and
        // recovery steps read fields that parsing sets.
        parseConfiguration(inputStream);
        runtimeData = new RuntimeData(this, runtimeLogFile);

        if (DBname != null) {
            // With the defaults and DBname "events", the URL is "jdbc:odbc:events". No persistency
            // database is created when DBname is absent or empty.
            String url = new String(DBprotocol + ":" + DBsubProtocol + ":" + DBname);
            Database db = new Database(url, DBusername, DBpassword, DBDriverName);
            this.setPersistencyDB(db);
        }

        if (statisticsFile != null) {
            statistics.enable();
        }

        setNumberOfCycles(cyclesNum);
        setUseUncertainty(useUncertainty);

        // init recovery
        if (recovery) {
            // Recovery is switched on only when the Recovery property parsed to a non-zero value,
            // negative values included.
            getRecoveryManager().activateRecovery(backupRate, diskRate, backupDelay);
        }
    }

    /**
	 * Parses the given configuration properties InputStream.
	 * 
	 * @param inputStream input stream of the configuration properties
	 * @throws IOException thrown if an input stream fails or cannot be finished
	 */
    private void parseConfiguration(InputStream inputStream) throws IOException {
        String property;
        Properties configProperties = new Properties();
        configProperties.load(inputStream);

        //assign file paths to the variables accordingly
        try {
            //get cuts file name
            property = configProperties.getProperty("Cuts");
            if (property != null) {
                if (!property.equals("")) {
                    // For file names, a value of spaces only passes the empty check and stores "".
                    cutsFileName = property.trim();
                }
            }

            //get recovery mode
            property = configProperties.getProperty("Recovery");
            // The emptiness test runs before trim. A value of spaces only passes it, trims to "",
            // and makes Long throw, which ends in InvalidDataException.
            if ((property != null) && (!property.equals(""))) {
                // "Recovery= 0 " trims to 0 and leaves recovery off.
                backupRate = new Long(property.trim()).longValue();

                if (backupRate != 0) {
                    recovery = true;
                }
            }

            //get disk backup ratio
            property = configProperties.getProperty("DiskRate");
            if ((property != null) && (!property.equals(""))) {
                diskRate = new Long(property.trim()).longValue();
            }

            //get back up delay
            property = configProperties.getProperty("BackupDelay");
            if ((property != null) && (!property.equals(""))) {
                backupDelay = new Long(property.trim()).longValue();
            }

            //get Eep fileName
            property = configProperties.getProperty("EepDefinitionsFile");
            if (property != null) {
                if (!property.equals("")) {
                    eepFileName = property.trim();
                }
            }

            //get Runtime log name
            property = configProperties.getProperty("RuntimeLogFile");
            if (property != null) {
                if (!property.equals("")) {
                    runtimeLogFile = property.trim();
                }
            }

            //get Statistic log name
            property = configProperties.getProperty("StatisticsFile");
            if (property != null) {
                if (!property.equals("")) {
                    statisticsFile = property.trim();
                }
            }

            //get Mapuccino fileName
            property = configProperties.getProperty("MapuccinoFile");
            if (property != null) {
                if (!property.equals("")) {
                    mapuccinoFileName = property.trim();
                }
            }

            //get testing file name
            property = configProperties.getProperty("TestingFile");
            if (property != null) {
                if (!property.equals("")) {
                    testingFileName = property.trim();
                }
            }
            //get error file name
            property = configProperties.getProperty("ErrorFile");
            if (property != null) {
                if (!property.equals("")) {
                    // The error file is opened at once. A FileNotFoundException here also ends in
                    // InvalidDataException.
                    setErrorOutputFile(property.trim());
                }
            }

            //get cycles number
            property = configProperties.getProperty("Cycles");
            if (property != null) {
                if (!property.equals("")) {
                    // A non-numeric value throws NumberFormatException, which becomes
                    // InvalidDataException below.
                    cyclesNum = (new Integer(property.trim())).intValue();
                }
            }

            //get uncertainty
            property = configProperties.getProperty("Uncertainty");
            if (property != null) {
                if (!property.equals("")) {
                    // Boolean.valueOf yields true only for "true", in any case. Any other text
                    // turns uncertainty off.
                    useUncertainty = Boolean.valueOf(property.trim().toLowerCase()).booleanValue();
                }
            }

            //get database driver file
            property = configProperties.getProperty("DBDriverFile");
            if (property != null) {
                if (!property.equals("")) {
                    DBDriverName = property.trim();
                }
            }

            //get DBprotocol
            property = configProperties.getProperty("DBprotocol");
            if (property != null) {
                if (!property.equals("")) {
                    DBprotocol = property.trim();
                }
            }
            //get DBsubProtocol
            property = configProperties.getProperty("DBsubProtocol");
            if (property != null) {
                if (!property.equals("")) {
                    DBsubProtocol = property.trim();
                }
            }
            //get DBname
            property = configProperties.getProperty("DBname");
            if (property != null) {
                if (!property.equals("")) {
                    DBname = property.trim();
                }
            }
            //get DBusername
            property = configProperties.getProperty("DBusername");
            if (property != null) {
                if (!property.equals("")) {
                    DBusername = property.trim();
                }
            }
            //get DBpassword
            property = configProperties.getProperty("DBpassword");
            if (property != null) {
                if (!property.equals("")) {
                    DBpassword = property.trim();
                }
            }
        } catch (Exception e) {
            // Every parse failure becomes InvalidDataException. Settings read before the failing
            // property keep their new values.
            System.err.println(e);
            System.err.println("Bad arguments");
            throw new InvalidDataException("Bad arguments");
        }
    }

    /**
     * The Eep is loaded first, then this manager is handed to EepExpression's static state. If
     * loading throws, the static state is left as it was.
     */
    public void initializeEep(String eepFileName) throws UnreadableFileException, UnloadableElementException {
        this.eep = new Eep(eepFileName);
        EepExpression.initializeStaticState(this);
    }

    /**
	 * Initializes the Eep object associated with this SituationManager by opening the file with the name specified
	 * by the eepFileName property and loading parsed expressions from that file
	 */
    public void initializeEep() throws UnreadableFileException, UnloadableElementException {
        String eepFileName = getEepFileName();
        this.eep = new Eep(eepFileName);
        EepExpression.initializeStaticState(this);
    }

    /**
	 * Works similar to the standard Java serialization mechanism
	 * @param stream The stream into which to write the object
	 * @throws IOException
	 */
    public void serializeEep(ObjectOutputStream stream) throws IOException {
        stream.writeObject(this.eep);
    }

    /**
	 * Works similar to the standard Java serialization mechanism
	 * @param stream The stream from which to read the object
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
    public void deserializeEep(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        this.eep = (Eep) stream.readObject();
    }

    /**
	 * Handles internal errors
	 * @param errMsg - The error object that contains error code, error description and name of the source that caused the error
	 */
    public void handleError(ErrorMessage errMsg) {
        if (errorWriter != null) {
            errorWriter.println(errMsg.toString());
            errorWriter.flush();
        }
    }

    /**
	 * Handle internal errors
	 * @param errMsg - The error message text - the message will be written to the output error file
	 */
    public void handleError(String errMsg) {
        if (errorWriter != null) {
            errorWriter.println(errMsg);
            errorWriter.flush();
        }
    }

    /**
	 * Sets the value of resetEventCycleCounter flag
	 * @param val boolean value
	 */
    public void setResetEventCycleCounter(boolean val) {
        this.resetEventCycleCounter = val;
    }

    /**
	 * Returns the value of resetEventCycleCounter flag
	 */
    public boolean getResetEventCycleCounter() {
        return this.resetEventCycleCounter;
    }

    /**
	 * When SM shutting off - calls to the print methods of the runtimeData container.
	 * Prints all SituationInstances and AdapterInstances to the output logger xml file
	 */
    public void printOutputFile() {
        if (runtimeData != null) {
            runtimeData.contentToFile();
        }
    } //printOutputFile

    /**
     * Inner (non-static) class. Users synchronize on the AdiQueue instance itself, which is also
     * what addInSitMsg and getAdiMsg notify.
     */
    public class AdiQueue {

        private LinkedList adiEventQueue;
        private LinkedList adiSituationQueue;

        public AdiQueue() {
            adiEventQueue = new LinkedList();
            adiSituationQueue = new LinkedList();
        }

        public boolean isEmpty() {
            if (adiEventQueue.isEmpty() && adiSituationQueue.isEmpty()) {
                return true;

            }
            return false;
        }
    }
}
