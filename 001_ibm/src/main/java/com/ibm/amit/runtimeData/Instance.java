/*
 * Holds one runtime occurrence of an event or situation: its attribute map, the ids of the
 * instances that created it, and built-in values such as count, sum, min, max, average,
 * percentage, certainty and detection time. Most constructors fill these fields, set statistics
 * not supplied to NaN, stamp the detection time from the clock, and register the instance with a
 * Graph when one is given. getData(String) resolves built-in names first, then plain keys, then
 * dotted paths through nested HashMaps, and records an access in the situation manager's
 * statistics when they are enabled. The influenceOn and dependOn lists are created on first use
 * and rendered as fixed-width text.
 */
package com.ibm.amit.runtimeData;

import com.ibm.amit.metaData.Attribute;
import com.ibm.amit.metaData.Event;
import com.ibm.amit.situationManager.InvalidDataException;
import com.ibm.amit.statistics.Statistics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * This class represents real data of a pattern of an instance of an event. 
 */
public final class Instance implements java.io.Serializable {
	
	/**
	 * Column widths used by toFixLength when getDependOnString and getInfluenceOnString render
	 * each Dependency as name, distance and certainty, so one record takes 10+3+5 = 18 characters.
	 */
	static final int DESC_LENGTH=10;
	static final int DISTANCE_LENGTH=3;
	static final int CERTAINTY_LENGTH=5;

	/**
	 * The unique id of the instance in the runtime.
	 */
	private final long id;

	/**
	 * A value that indicates there is no active event or situation instance
	 */
	public static final int NO_INSTANCE = -1;

	private Event event;

	/**
	 * The actual data of the instance as a name value pair.
	 */
	private HashMap data;

	/**
	 * The ids of the instances that cause this instance to occur
	 */
	private long[] instancesIDs;

	/**
	 * Built-in attributes returned by getData(String) under their own names; a statistic not
	 * supplied by the caller stays NaN.
	 */
	private long detectionTime;
	private long count;
	private double sum;
	private double max;
	private double min;
	private double average;
	private double percentage;

	/**
	 * Creation type code, passed to the Graph as the node type and turned into text by
	 * Event.getTypeStr.
	 */
	private int eventType;
	/**
	 * Set only by the constructor that takes creator arguments; every other constructor leaves
	 * both null, so getCreatorStr returns an empty string for those instances.
	 */
	private final Instance creator;
	private double certainty;
	
	
	/**
	 * One entry of the influenceOn or dependOn list; distance and certainty are boxed so the
	 * string getters can call toString on them.
	 */
	class Dependency implements java.io.Serializable {
		String eventName;
		Integer distance;
		Double certainty;
		Dependency(String eventName, int distance, double certainty){
			this.eventName=eventName;
			this.distance=new Integer(distance);
			this.certainty=new Double(certainty);
		}
	}

	/**
	 * influenceOn and dependOn stay null until the first add call, and the string getters return
	 * an empty string while they are null.
	 */
	private int distance;
	private final Instance directCreator;
	private LinkedList influenceOn;
	private LinkedList dependOn;

	/**
	 * Creates an instance that has no creator instance ids.
	 */
	public Instance(Event event, HashMap data, int eventType, long uniqueID, Graph graph) {
		// Root instance with no creators: count 0, certainty 1.0, statistics NaN, registered with
		// no initiator or terminator.
		this.id = uniqueID;
		this.event = event;
		this.data = data;
		this.eventType = eventType;
		this.detectionTime = System.currentTimeMillis();
		this.count = 0;
		this.sum = Double.NaN;
		this.min = Double.NaN;
		this.max = Double.NaN;
		this.average = Double.NaN;
		this.percentage = Double.NaN;		
		this.creator = null;
		this.directCreator=null;
		this.distance=0;
		this.influenceOn=null;
		this.dependOn=null;
		this.instancesIDs = null;
		this.certainty = 1.0;
		
		// Graph registration runs after every field is set, because addInstanceToGraph reads event
		// and eventType from the fields rather than from its arguments.
		addInstanceToGraph(this.id, event.getDesc(), data, null, Instance.NO_INSTANCE, Instance.NO_INSTANCE, eventType, event.isExternal(), graph);
		
	}
	
	
	public Instance(Event event,
	        		HashMap data,
					long[] instancesIDs,
					int eventType,
					Instance creator,
					Instance directCreator,
					int distance,
					double certainty,
					long uniqueID,
					Graph graph) {
		this.id = uniqueID;
		this.event = event;
		this.data = data;
		this.instancesIDs = instancesIDs;
		this.eventType= eventType;
		this.detectionTime = System.currentTimeMillis();
		this.creator=creator;
		this.directCreator=directCreator;
		this.distance=distance;
		this.certainty = certainty;
		this.sum = Double.NaN;
		this.min = Double.NaN;
		this.max = Double.NaN;	
		this.average = Double.NaN;
		this.percentage = Double.NaN;
		// Count follows the number of creator ids, e.g. three ids give count 3, and a null array
		// gives 0.
		if (instancesIDs == null) this.count = 0;
		else this.count = instancesIDs.length;
		
		addInstanceToGraph(this.id, event.getDesc(), data, instancesIDs, Instance.NO_INSTANCE, Instance.NO_INSTANCE, eventType, event.isExternal(), graph);		
	}
	

	public Instance(Event event,
		        HashMap data, 
					long[] instancesIDs,
					long initiatorID,
					long terminatorID,
					int count,
			int eventType,
			long uniqueID,
			Graph graph) {
		// Takes count from the caller and forwards initiator and terminator ids to the graph;
		// statistics stay NaN.
		this.id = uniqueID;
		this.event = event;
		this.data = data;
		this.instancesIDs = instancesIDs;
		this.count = count;
		this.sum = Double.NaN;
		this.min = Double.NaN;
		this.max = Double.NaN;
		this.average = Double.NaN;
		this.percentage = Double.NaN;		
		this.eventType= eventType;
		this.detectionTime = System.currentTimeMillis();
		this.creator=null;
		this.directCreator=null;
		this.certainty=1.0;
		this.distance=0;
		
		addInstanceToGraph(this.id, event.getDesc(), data, instancesIDs, initiatorID, terminatorID, eventType, event.isExternal(), graph);

	}

	public Instance(Event event,
					HashMap data, 
					long[] instancesIDs,
					long initiatorID, 
					long terminatorID, 
					int count,
					double sum,
					double min,
					double max,
					double average,
					double percentage,
					int eventType,
					long uniqueID,
					Graph graph) {
		// Like the constructor above, but the caller supplies every aggregate statistic.
		this.id = uniqueID;
		this.event = event;
		this.data = data;
		this.instancesIDs = instancesIDs;
		this.count = count;
		this.sum = sum;
		this.min = min;
		this.max = max;
		this.average = average;
		this.percentage = percentage;
		this.eventType= eventType;
		this.detectionTime = System.currentTimeMillis();
		this.creator=null;
		this.directCreator=null;
		this.certainty=1.0;
		this.distance=0;
		
		addInstanceToGraph(this.id, event.getDesc(), data, instancesIDs, initiatorID, terminatorID, eventType, event.isExternal(), graph);
	}

	// for Aggregation
	public Instance(int count, double sum, double min, double max, double average, double percentage) {
		// Carries only aggregate statistics: id is NO_INSTANCE, event and data are null and no
		// graph is touched, so getData(String) skips the statistics call and returns null for any
		// non-built-in name.
		this.id = Instance.NO_INSTANCE;
		this.event = null;
		this.detectionTime = System.currentTimeMillis();
		this.count = count;
		this.sum = sum;
		this.min = min;
		this.max = max;
		this.average = average;
		this.percentage = percentage;
		this.creator=null;
		this.directCreator=null;
		this.eventType= 6;
		this.certainty=1.0;
		
	}	

	/**
	 * Wraps a composed situation so expressions can read it like an instance: its external values
	 * become data, built-in values such as count and detectionTime come from
	 * extractBuiltInAttributes, and the event's operator becomes the type. No graph registration
	 * happens here.
	 */
	public Instance(SituationData situationData) {
		this.id = Instance.NO_INSTANCE;
		this.event = situationData.getEvent();
		this.data = situationData.getExterAttrValues();
		this.creator=null;
		this.directCreator=null;
		this.eventType= situationData.getEvent().getOperator();

		extractBuiltInAttributes(situationData.getBltInAttrValues());		
	}

	public Instance(Event event,
		        HashMap externalData,
				HashMap builtInData,
				long[] instancesIDs,
				long initiatorID,
				long terminatorID,
				int eventType,
				long id,
				Graph graph) {
		// The NaN assignments after extractBuiltInAttributes override any sum, min, max, average
		// or percentage read from builtInData, so only count, detectionTime and certainty from
		// that map are kept.
		this.id = id;
		this.event = event;
		this.data = externalData;
		extractBuiltInAttributes(builtInData);
		this.instancesIDs = instancesIDs;
		this.sum = Double.NaN;
		this.min = Double.NaN;
		this.max = Double.NaN;
		this.average = Double.NaN;
		this.percentage = Double.NaN;
		this.eventType= eventType;
		this.creator=null;
		this.directCreator=null;
		this.distance=0;

		addInstanceToGraph(this.id, event.getDesc(), data, instancesIDs, initiatorID, terminatorID, eventType, event.isExternal(), graph);
	}	

	/**
	 * Sets every default first, then overrides each built-in whose key is in the map; a null map
	 * keeps the defaults. count is cut with intValue, e.g. a value of 4.7 gives 4.
	 */
	private void extractBuiltInAttributes(HashMap attrValues) {
		// Make default values
		this.count = 0;
		this.detectionTime = System.currentTimeMillis();
	    this.certainty = 1.0;
		this.sum = Double.NaN;
		this.min = Double.NaN;
		this.max = Double.NaN;
		this.average = Double.NaN;
		this.percentage = Double.NaN;
		if (attrValues == null)
			return;
		Attribute attr;
		if ((attr = (Attribute) attrValues.get("count")) != null)
			this.count = attr.getNumberValue().intValue();
		if ((attr = (Attribute) attrValues.get("detectionTime")) != null)
			this.detectionTime = attr.getNumberValue().longValue();
		if ((attr = (Attribute) attrValues.get("certainty")) != null)
			this.certainty = attr.getNumberValue().doubleValue();
		if ((attr = (Attribute) attrValues.get("sum")) != null)
			this.sum = attr.getNumberValue().doubleValue();
		if ((attr = (Attribute) attrValues.get("min")) != null)
			this.min = attr.getNumberValue().doubleValue();
		if ((attr = (Attribute) attrValues.get("max")) != null)
			this.max = attr.getNumberValue().doubleValue();
		if ((attr = (Attribute) attrValues.get("average")) != null)
			this.average = attr.getNumberValue().doubleValue();
		if ((attr = (Attribute) attrValues.get("percentage")) != null)
			this.percentage = attr.getNumberValue().doubleValue();
	}

	
	/**
	 * Appends one record per call; duplicates are kept, and call order is the order of the
	 * rendered string.
	 */
	public void addInfluenceOn(Event event, int distance, double certainty){
		if (influenceOn==null) influenceOn= new LinkedList();
		influenceOn.add(new Dependency(event.getDesc(), distance, certainty)) ;
	}
	
	
	public void addDependOn(Event event, int distance, double certainty){
		if (dependOn==null) dependOn= new LinkedList();
		dependOn.add(new Dependency(event.getDesc(), distance, certainty));
	}	


	/**
		 * Returns the unique id of the instance in the runtime.
		 */
	public long getID() {
		return this.id;
	}

	/**
	 * Returns the really event definiton of the instance.
	 */
	public Event getEvent() {
		return this.event;
	}

	/**
	 * Returns the value of a given description of the data
	 */
	public Object getData(String desc) {
		
		//statistical actions
		if(event != null){
			// Each data read counts as an access of this event, but only when the event is set and
			// the situation manager's statistics are enabled.
			Statistics stat = event.getSituationManager().getStatistics();
			if(stat != null){
				if (stat.isEnabled()){
					stat.addAccessEvent(event.getDesc());
				}
			}
		}
		
		// built-in attributes
		if(desc.equals("detectionTime")) return new Double(this.detectionTime);
		if(desc.equals("count")) 		 return new Long(this.count);
		if(desc.equals("sum")) 			 return new Double(this.sum);
		if(desc.equals("min")) 			 return new Double(this.min);
		if(desc.equals("max")) 			 return new Double(this.max);
		if(desc.equals("average"))  	 return new Double(this.average);
		if(desc.equals("percentage"))  	 return new Double(this.percentage);
		if(desc.equals("dependOn")) 	 return this.getDependOnString();
		if(desc.equals("influenceOn"))  return this.getInfluenceOnString();
		if(desc.equals("creationType")) return this.getCreationTypeString();
		if(desc.equals("creator")) 		 return this.getCreatorStr();
		if(desc.equals("certainty")) 		 return new Double(this.certainty);
				
		//get data
		if (this.data == null) return null;
		
		
		//simple case: no "." in String
		int ix = desc.indexOf(".");
		// A plain name returns the map value, or null when it is absent; unlike the dotted form,
		// it does not throw.
		if (ix == -1)
			return this.data.get(desc);
		
		//expect format type.value
		StringTokenizer tok = new StringTokenizer(desc, ".");
		// Walks nested HashMaps one token at a time, e.g. "order.price" reads data.get("order")
		// and then its "price" entry. A missing or null value at any step, or a value that is not
		// a HashMap while tokens remain, throws InvalidDataException.
		Object obj = this.data;
		while (tok.hasMoreTokens()) {
			String nextObj = tok.nextToken();
			if (obj instanceof HashMap) {
				obj = ((HashMap)obj).get(nextObj);
				if (obj == null) 
					throw new InvalidDataException("Missing data for instance attribute " + desc);
			}
			else {
				throw new InvalidDataException("Invalid data for instance attribute " + desc);
			}
		}
		return obj;		
	}

	/**
	 * Returns all the data in the instance as a HashMap
	 */
	public HashMap getData() {
		
		//statistical actions
		if(event != null){
			Statistics stat = event.getSituationManager().getStatistics();
			if(stat != null){
				if (stat.isEnabled()){
					stat.addAccessEvent(event.getDesc());
				}
			}
		}
		
		return this.data;
	}

	/**
	 * Returns the certainty factor of the instance.
	 */
	public double getCertainty() {
		return this.certainty;
	}

	/**
	 * Returns the instance that caused this instance to occur
	 */
	public Instance getCreator() {
		return this.creator;
	}
	
	/**
	 * Return the Creation type	
	 */
	public int getType(){
		return this.eventType;
	}
	
	/**
	 * Returns the detection time of this instance.
	 */
	public long getDetectionTime(){
		return this.detectionTime;
	}
	
	
	/**
	 * Returns the instance that caused this instance to occure.
	 * The instance is the last in the chain of creation.
	 */
	public Instance getDirectCreator() {
		return directCreator;
	}
	/**
	 * Returns the number of hops in the chain of creation.
	 */
	public int getDistance() {
		return distance;
	}
	/**
	 * Returns creation type (event, situation, etc...) as String
	 */
	public String getCreationTypeString(){
		return(com.ibm.amit.metaData.Event.getTypeStr(this.eventType));
	}
	/**
	 * Returns event name that caused this event to occur as String
	 */
	public String getCreatorStr(){
		// Empty string rather than null when there is no creator.
		if (this.creator==null) return new String();
		return this.creator.getEvent().getDesc();
	}	
	
	public String getDependOnString() {
		// Concatenates fixed-width records with no separator, e.g. event "Alarm", distance 2 and
		// certainty 0.5 give "Alarm     2  0.5  "; a longer certainty such as 0.3333 is cut to
		// "0.333".
		StringBuffer retValStr=new StringBuffer();
		String fixLengthString;
		if (this.dependOn==null) return new String();
		Iterator itr=this.dependOn.iterator();
		while(itr.hasNext()){
			Dependency dependent=(Dependency)itr.next();
			fixLengthString=toFixLength(dependent.eventName, Instance.DESC_LENGTH);
			retValStr.append(fixLengthString);
			fixLengthString=toFixLength(dependent.distance.toString(),Instance.DISTANCE_LENGTH);
			retValStr.append(fixLengthString);
			fixLengthString=toFixLength(dependent.certainty.toString(), Instance.CERTAINTY_LENGTH);
			retValStr.append(fixLengthString);
		}
		return retValStr.toString();
	}		
	/**
	 * Same fixed-width rendering as getDependOnString, over the influenceOn list.
	 */
	public String getInfluenceOnString() {
		StringBuffer retValStr=new StringBuffer();
		String fixLengthString;		
		if (this.influenceOn==null) return new String();
		Iterator itr=this.influenceOn.iterator();
		while(itr.hasNext()){
			Dependency dependent=(Dependency)itr.next();
			fixLengthString=toFixLength(dependent.eventName, Instance.DESC_LENGTH);
			retValStr.append(fixLengthString);
			fixLengthString=toFixLength(dependent.distance.toString(),Instance.DISTANCE_LENGTH);
			retValStr.append(fixLengthString);			
			fixLengthString=toFixLength(dependent.certainty.toString(), Instance.CERTAINTY_LENGTH);
			retValStr.append(fixLengthString);
		}
		return retValStr.toString();
	}		
	/**
	 * Truncates longer strings and pads shorter ones with spaces from a 20-space literal, so
	 * length must not exceed 20; e.g. "ABCDEFGHIJKL" at width 10 gives "ABCDEFGHIJ".
	 */
	private String toFixLength(String str, int length){
		StringBuffer retStr=new StringBuffer(str);
		int origLength;

		if ((origLength=str.length()) > length) 
				return str.substring(0,length);
		else
			if (origLength < length){
				String whiteSpace="                    ";
				retStr.append(whiteSpace.substring(0,length-origLength));
			}
			return retStr.toString();
		}
	
	public void setType(int type){
		this.eventType=type;
	}
	
	/**
	 * Replaces the creator ids without changing count.
	 */
	public void setCreatorIDs(long[] creatorIDs) {
		this.instancesIDs=creatorIDs;
	}
	
	public void setCertainty(double certainty) {
		this.certainty=certainty;
	}
	
	public void setDistance(int distance) {
		this.distance=distance;
	}
	
	public void setData(HashMap data){
		this.data=data;
	}
	
	public void setEvent(Event event){
		this.event=event;
	}

	/**
	 * Does nothing when graph is null; the graph receives the description, type and external flag
	 * read from this instance's fields.
	 */
	private void addInstanceToGraph(long id, String desc, HashMap data, long[] ids, long initiatorID, long terminatorID, int nodeType, boolean alert, Graph graph) {

		if(graph != null)
			graph.addInstance(id, event.getDesc(), data, ids, initiatorID, terminatorID, eventType, event.isExternal());
	}
	
	/**
	 * Registers this instance using its current fields, always passing NO_INSTANCE as initiator
	 * and terminator; a null graph does nothing, and event must be non-null.
	 */
	public void addInstanceToGraph(Graph graph) {

		if(graph != null)
			graph.addInstance(this.id, event.getDesc(), data, instancesIDs, Instance.NO_INSTANCE, Instance.NO_INSTANCE, eventType, event.isExternal());
	}	
}
