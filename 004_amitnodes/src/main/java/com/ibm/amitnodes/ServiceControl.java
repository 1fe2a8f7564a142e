package com.ibm.amitnodes;

import com.ibm.amitnodes.utils.StrUtils;
import com.ibm.amitnodes.utils.TimeUtils;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbNodeInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.Timer;

/**
 * This node allows one to control validity of real-time connection
 * between internal WBIMB components.	
 * Main principle - continuous delivery of messages.
 * SLA specification - Failure is a significant delay during the delivery
 * of the message. 
 * Failure cases:
 * - failed deliveries within the service delivery time (elementary situation) 
 * - <code>failuresNumber</code> or more elementary Situations registered within
 *   the observation period (complex situation)
 */
public class ServiceControl
		extends SituationManager
		implements  MbNodeInterface, ServiceControlConstants, ActionListener
{
	/**
	 * To count the number of instances loaded
	 */
	protected static int instanceCounter = 0;

	/**
	 * These are raw attribute strings set by the seven setters below. The numeric ones are parsed
	 * only in loadAmit and createDynamicDefinitions.
	 */
	private String event_type = null;
	private String no_events = null;
	private String simple_init_type = null;
	private String simple_duration = null;
	private String no_situations = null;
	private String complex_init_type = null;
	private String complex_duration = null;
	
	/**
	 * Internal representations of input:
	 * 102 - started by the message type, 103 - started by an external initiator,
	 * 104 - started by time
	 */
	private int simple_initiator_type = -1;
	
	/**
	 * Timers
	 */
	private Timer simple_timer = null;
	private Timer complex_timer = null;
	
	/**
	 * For Timers' use
	 */
	private long simple_millis = 0;
	/**
	 * Both stay 0 until the matching timer starts. actionPerformed uses them to log the time since
	 * the last fire.
	 */
	private long complex_millis = 0;
	
	/**
	 * Number of complex lifespans started
	 */
	private long lifespan_counter = 0L;
	
	/**
	 * Instrumentation
	 */
	protected static HashMap dummyInstance = createDummyInstance();
	
	/**
	 * Creates and initializes Dummy Instance.
	 * @return Dummy instance {"dummy", 69}.
	 */
	protected static HashMap createDummyInstance() {
		// This runs in the static initializer, and the same map is handed to the adapter on every
		// timer fire.
		dummyInstance = new HashMap(2);
		dummyInstance.put("dummy", new Double(69));
		return dummyInstance;
	}

	/**
	 * Increases instance counter value
	 * @return incremented counter value
	 * @see <code>ServiceControl#instanceCounter</code>
	 */
	protected int incInstanceCounter() {
		return ++instanceCounter;
	}
	
	/**
	 * Decreases instance counter value
	 * @return decremented counter value
	 * @see <code>ServiceControl#instanceCounter</code>
	 */
	protected int decInstanceCounter() {
		return --instanceCounter;
	}
	
	/**
	 * Method for access to the instance counter.
	 * @return Number of instances loaded.
	 * @see <code>ServiceControl#instanceCounter</code>
	 */
	public static int getInstanceCounter() {
		return instanceCounter;
	}

	/**
	 * The default constructor;
	 * counts the node's own attributes as set.
	 * @see <code>public static String getNodeName()</code>
	 */
	public ServiceControl() throws MbException {
		super();
		p.printC1();
		// Seven is the number of this node's own setters, from messageType to observationPeriod.
		// Keep it in step with them.
		attributesSet += 7;
		p.printC0();
		p.println();
	}

	/**
	 * Get method for the constant for identifying this node.
	 * @see <code>public interface MbNodeInterface</code>
	 */
	public static String getNodeName() {
		return "ComIbmAmitnodesServiceControlNode";
	}

	/**
	 * Get method for the attribute type of possible observable message type.
	 * @see <code>ServiceControl#event_type</code>
	 */
	public String getMessageType() {
		return event_type;
	}

	/**
	 * Get method for the attribute for number of observable message must be detected
	 * to get the situation
	 * @see <code>ServiceControl#no_events</code>
	 */
	public String getMessagesNumber() {
		return no_events;
	}

	/**
	 * Get method for the attribute specifying the start of the observation by either
	 * the message type or by the time
	 * @see <code>ServiceControl#simple_init_type</code>
	 */
	public String getStartOn() {
		return simple_init_type;
	}

	/**
	 * Get method for the attribute of service delivery time specifying the 
	 * max delivery time for the Node
	 * @see <code>ServiceControl#simple_duration</code>
	 */
	public String getServiceDeliveryTime() {
		return simple_duration;
	}

	/**
	 * Get method for the attribute specifying number of consecutive insufficient
	 * service delivery observation periods is used to initiate 
	 * the observation of the situations sequence
	 * @see <code>ServiceControl#no_situations</code> 
	 */
	public String getFailuresNumber() {
		return no_situations;
	}

	/**
	 * Get method for the attribute specifying the start of the observation by either
	 * the message type or by the time
	 * @see <code>ServiceControl#complex_init_type</code> 
	 */
	public String getStartObservationOn() {
		return complex_init_type;
	}

	/**
	 * Get method for the attribute defining the how long to observe the Situations sequence
	 * @see <code>ServiceControl#complex_duration</code> 
	 */
	public String getObservationPeriod() {
		return complex_duration;
	}
	
	/** 
     * Set method for the constant defining Workspace name
   	 */
    public void setWorkspace(String val) {
    	// The argument is ignored. The workspace is always serviceControl, which the fixed file
    	// paths in createAmitInputFile rely on.
    	super.setWorkspace("serviceControl");
    }

	/**
	 * Set method for the attribute of message type. <code>NETSALES</code> is default value
	 */
	public void setMessageType(String val) {
		event_type = verifyAttribute(val, "NETSALES", "messageType");
		initialize();
	}

	/**
	 * Set method for the attribute for number of observable message must be detected
	 * to get the situation. '<code>1</code>' is a default value.
	 */
	public void setMessagesNumber(String val) {
		no_events = verifyAttribute(val, "1", "messagesNumber");
		initialize();
	}

	/**
	 * Set method for the attribute specifying the start of the observation by either the message
	 * type or by the time. '<code>startup</code>' is a default value for this attribute
	 */
	public void setStartOn(String val) {
		simple_init_type = verifyAttribute(val, "startup", "startOn");
		initialize();
	}

	/**
	 * Set method for the attribute of service delivery time specifying the 
	 * max delivery time for the Node.
	 */
	public void setServiceDeliveryTime(String val) {
		simple_duration = verifyAttribute(val, DEFAULT_SIMPLE_DURATION, "serviceDeliveryTime");
		initialize();
	}

	/**
	 * Set method for the attribute specifying number of consecutive insufficient
	 * service delivery observation periods is used to initiate 
	 * the observation of the situations sequence. '<code>2</code>' is a default
	 * value.
	 */
	public void setFailuresNumber(String val) {
		no_situations = verifyAttribute(val, "2", "failuresNumber");
		initialize();
	}

	/**
	 * Set method for the attribute specifying the start of the observation by either the
	 * message type or by the time. '<code>startup</code>' is a default value for this attribute
	 */
	public void setStartObservationOn(String val) {
		complex_init_type = verifyAttribute(val, "startup", "startObservationOn");
		initialize();
	}

	/**
	 * Set method for the attribute defining the how long to observe the Situations sequence
	 */
	public void setObservationPeriod(String val) {
		complex_duration = verifyAttribute(val, DEFAULT_COMPLEX_DURATION, "observationPeriod");
		initialize();
	}
	
	/**
	 * Verifies and fills out initiator parameters for generated XMLs and for external Adapter.
	 *
	 * @param name Initiator name
	 * 
	 * @param instance <code>HashMap</code> with instance parameters
	 * Method fills it with the dummy instance.
	 * 
	 * @return name of the initiating event, or <code>null</code> if the name is not an initiator.
	 */
	protected String verifyInstance(String name, HashMap instance) {
		// The caller's map is cleared and refilled with the dummy entry even when null is
		// returned.
		instance.clear();
		instance.put("dummy", new Double(69));
		// simple_initiator_type is -1 until loadAmit runs, so before that only the message type
		// matches. When startOn equals messageType the type is 102, so that name maps to
		// mqsiamitEvent.
		if (name.equals(simple_init_type) && simple_initiator_type == INITIATOR) {
			return "mqsiamitSimpleInitiator";	// need to be loaded explicitly
		}
		if (name.equals(event_type)) {
			return "mqsiamitEvent";
		}
		return null;
	}
	
	/**
	 * This method completes initialization steps as follows:
	 * <table border="0">
	 * <tr valign="top">
	 * 	<td>*</td><td>sets different type of input
	 * 	<ul>
	 * 		<li>the observed message type
	 * 		<li>external initiator
	 * 		<li>time
	 * 	</ul></td>
	 * </tr>
	 * <tr valign="top">
	 * 	<td>*</td><td>generates the Amit definitions</td>
	 * </tr>
	 * <tr valign="top">
	 * 	<td>*</td><td>calls super's</td><td>{@link SituationManager#loadAmit}</td>
	 * </tr>
	 * <tr valign="top">
	 * 	<td>*</td><td>initializes and starts timers</td>
	 * </tr>
	 * </table>
	 * @return boolean whether amit is loaded successfully.
	 * 
	 * @see {@link SituationManager#loadAmit}
	 */
	protected boolean loadAmit() {
		p.print1("loadAmit");
		// verify simple initiator type
		if (simple_init_type.equals(event_type)) {
			simple_initiator_type = EVENT;
		} else if (
			!simple_init_type.equals("startup")
			&&
			TimeUtils.getCalendarFromString(simple_init_type) == null
			)
		{
			simple_initiator_type = INITIATOR;
		} else {
			simple_initiator_type = TIMER;
		}
		// number of situations - for the timers
		int no;
		// A non-numeric failuresNumber throws NumberFormatException out of this method; only
		// IOException is caught below.
		no = Integer.parseInt(no_situations);
		// load Amit
		{
			try {
				p.print("loadAmit", "generating definitions");
				// The definitions file is rewritten before super.loadAmit() runs. A failure here
				// leaves the superclass step and the timers undone.
				createAmitInputFile(no);	
				p.print("loadAmit", "starting Amit");
			} catch (IOException e) {
				p.printE("loadAmit", e);
				p.print("loadAmit", "due to the error Amit is not loaded");
				return false;
			}
		}
		// Timers are created only after the superclass step succeeds.
		if (!super.loadAmit()) return false;
		p.println();
		p.print("loadAmit", "initializing ServiceControl timers");
		// init timers
		if (no > 1) {
			// startup becomes the current time plus zero seconds. Any other value is passed on as
			// the start time.
			complex_timer = TimeUtils.createTimer(
				complex_init_type.equals("startup") ? TimeUtils.generateCurrentTimePlusSeconds(0) : complex_init_type,
				Long.parseLong(complex_duration),
				this,
				logger
			);
			if (complex_timer != null) {
				complex_timer.start();
				complex_millis = System.currentTimeMillis();
			}
		}
		// The simple timer period is twice serviceDeliveryTime, so a value of 30 gives 60.
		// complex_timer uses observationPeriod unchanged.
		simple_timer = TimeUtils.createTimer(
			simple_init_type.equals("startup") ? TimeUtils.generateCurrentTimePlusSeconds(0) : simple_init_type,
			Long.parseLong(simple_duration) * 2,
			this,
			logger
		);
		// createTimer may return null. The timer is then not started, and simple_millis is not
		// updated.
		if (simple_timer != null){
			simple_timer.start();
			simple_millis = System.currentTimeMillis();
		}
		p.print0("loadAmit");
		return true;
	}
	
	/**
	 * Creates input XML file for Amit.
	 * Upon call to this method it is clear which kind of situations must
	 * be processed: elementary situations (simple), complex situations or all.
	 * So their generation is controlled by the parameter to this method.
	 * 
	 * @param no_situations Number of situations used to detect Failure situation
	 *
	 * @throws IOException If there are exceptions while copying static definitions
	 * from file, see {@link #copyStaticDefinitions}.
	 * 
	 * @see {@link #copyStaticDefinitions}
	 * @see {@link #createDynamicDefinitions}
	 */
	protected void createAmitInputFile(int no_situations) throws IOException {
		BufferedWriter out = null;
		p.println();
		p.print1("createAmitInputFile");
		// input file names
		String staticSimpleDef = ".\\data\\workspaces\\serviceControl\\StaticSimpleAmitDefinitions.xml";
		String staticComplexDef = ".\\data\\workspaces\\serviceControl\\StaticComplexAmitDefinitions.xml";
		try {
			// The generated file replaces any previous one on each load.
			out = new BufferedWriter(new FileWriter(".\\data\\workspaces\\serviceControl\\AmitDefinitions.xml"));
			// This order builds one amit document: the header, the static simple definitions, the
			// static complex ones only when failuresNumber > 1, the dynamic definitions, then the
			// closing tag.
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE amit SYSTEM \"amit.dtd\">\n<amit>\n");
			copyStaticDefinitions(out, staticSimpleDef);
			if (no_situations > 1) {
				copyStaticDefinitions(out, staticComplexDef);
			}
			createDynamicDefinitions(out);
			out.write("</amit>\n");
			out.close();
			out = null;
		} finally {
			// Close errors are swallowed so that an IOException from writing still reaches the
			// caller. A failed run can leave a partial file.
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
				out = null;
			} catch (IOException e) {}
		}
		p.print0("createAmitInputFile");
	}
	
	/**
	 * Function copies the static definition file into dynamic Amit file line by line.
	 * Throws <code>FileNotFoundException</code> if the static definition file
	 * is not available.
	 * @param out <code>BufferedWriter</code> to the file where static definitions must be copied.
	 * @param inputFile - file name, where the static definitions are.
	 *
	 * @throws IOException If there are exceptions while copying static definitions
	 * from file
	 */
	protected void copyStaticDefinitions(BufferedWriter out, String inputFile) throws IOException {
		p.println();
		p.print("copyStaticDefinitions", "file=" + inputFile);
		// A missing file throws before the try, so there is no reader to close then. Lines are
		// rewritten with the platform line separator.
		BufferedReader in = new BufferedReader(new FileReader(inputFile));
		try {
			String line;
			for (line = in.readLine(); line != null; line = in.readLine()) {
				out.write(line);
				out.newLine();
			}
		} finally {
			in.close();
		}
		p.print0("copyStaticDefinitions");
	}
	
	/**
	 * Creates the Amit definitions, which correspond
	 * to the node's input parameters.
	 *
	 * @param out <code>BufferedWriter</code> to the file.
	 * @throws IOException 
	 */
	protected void createDynamicDefinitions(BufferedWriter out) throws IOException {
		// The simple lifespan starts on mqsiamitEvent for type 102 and on mqsiamitSimpleInitiator
		// otherwise. Types 103 and 104 both feed that event, through verifyInstance or the simple
		// timer. The simple situation is internal exactly when failuresNumber > 1, that is, when
		// the complex situation built on it is generated.
		p.println();
		p.print1("createDynamicDefinitions");
		
		// create private definitions		
		int numOfSituations = Integer.parseInt(no_situations);
		
		String fileName = ".\\data\\workspaces\\serviceControl\\\\AmitDefinitions.xml";
		/*
		 * Create simple Lifespan
		 */
		StrUtils.appendFileWithPattern(out,
							  "  <updateDefinition>\n    <addDefinition>\n      <lifespan name=\"mqsiamitSimpleLifespan\">\n        <initiator><eventInitiator as=\"start\" event=\")%^$^#^(\"/></initiator>\n        <terminator><expirationInterval timeInterval=\")%^$^#^(\"/></terminator>\n      </lifespan>\n    </addDefinition>\n  </updateDefinition>\n",
							  simple_initiator_type == EVENT ? "mqsiamitEvent" : "mqsiamitSimpleInitiator", 
							  simple_duration); 		
		/*
		 * Create simple Situations
		 */				 
		StrUtils.appendFileWithPattern(out,
							  "  <updateDefinition>\n    <addDefinition>\n     <situation internal=\")%^$^#^(\" lifespan=\"mqsiamitFalseLifespan\" name=\"mqsiamitFalseSimpleSituation\">\n          <operator>\n               <sequence detectionMode=\"immediate\" repeatMode=\"always\" where=\"\">\n                    <operandSequence as=\"no_service\" event=\"mqsiamitNoServiceSituation\"\n                         override=\"false\" quantifier=\"first\" quantifierType=\"relative\" retain=\"false\" threshold=\"\"/>\n                    <operandSequence as=\"no_delay\" event=\"mqsiamitNoDelayedDeliverySituation\"\n                         override=\"false\" quantifier=\"first\" quantifierType=\"relative\" retain=\"false\" threshold=\"\"/>\n               </sequence>\n          </operator>\n          <situationAttribute expression=\"1\" name=\"failedDeliveries\" type=\"number\"/>\n     </situation>\n    </addDefinition>\n  </updateDefinition>\n",
							  numOfSituations > 1 ? "true" : "false"); 

		// observationPeriod 0 selects a complex lifespan with no terminator; otherwise it expires
		// after observationPeriod. The complex situation is built over
		// mqsiamitFalseSimpleSituation from failuresNumber. A non-numeric observationPeriod throws
		// NumberFormatException.
		if (numOfSituations > 1){
			/*
			 * Create complex Lifespan
			 */
			StrUtils.appendFileWithPattern(out,
								  Long.parseLong(complex_duration) == 0
								  ? "  <updateDefinition>\n    <addDefinition>\n     <lifespan name=\"mqsiamitComplexLifespan\">\n          <initiator><eventInitiator as=\"start\" correlate=\"add\" event=\"mqsiamitComplexInitiator\"/></initiator>\n          <terminator><noTerminator/></terminator>\n     </lifespan>\n    </addDefinition>\n  </updateDefinition>\n"
								  : "  <updateDefinition>\n    <addDefinition>\n     <lifespan name=\"mqsiamitComplexLifespan\">\n          <initiator><eventInitiator as=\"start\" correlate=\"add\" event=\"mqsiamitComplexInitiator\"/></initiator>\n          <terminator><expirationInterval timeInterval=\")%^$^#^(\"/></terminator>\n     </lifespan>\n    </addDefinition>\n  </updateDefinition>\n",
								  complex_duration);
			/*
			 * Create complex Situation
			 */
			StrUtils.appendFileWithPattern(out,
								  "  <updateDefinition>\n    <addDefinition>\n     <situation internal=\"false\" lifespan=\"mqsiamitComplexLifespan\" name=\"mqsiamitComplexSituation\">\n          <operator>\n               <atleast detectionMode=\"immediate\" quantity=\")%^$^#^(\" repeatMode=\"always\" where=\"\">\n                    <operandAtleast as=\"simple\" event=\"mqsiamitFalseSimpleSituation\"/>\n               </atleast>\n          </operator>\n          <situationAttribute expression=\")%^$^#^(\" name=\"failedDeliveries\" type=\"number\"/>\n     </situation>\n    </addDefinition>\n  </updateDefinition>\n",
								  no_situations, no_situations);
		}
		p.print0("createDynamicDefinitions");
	}
	////////////////////////////
	// misc operations of node
	////////////////////////////
	/**
	 * Implements an interface <code>ActionListener</code>.
	 * Called upon each fire of <code>simple_timer</code> or <code>complex_timer</code>,
	 * it notifies Amit Adapter about time interval elapsing via placing
	 * the corresponding initiator in the Amit adapter list.
	 *
	 * @param e Action is fired by timer
	 */
	public void actionPerformed(ActionEvent e) {
		// javax.swing.Timer fires on the event dispatch thread, so adapter.addInstance is called
		// from that thread.
		p.print1("actionPerformed");
		Timer t = (Timer)e.getSource();
		if (t == simple_timer) {
			// Elapsed milliseconds are cast to int, which holds about 24.8 days.
			p.print("actionPerformed", "Simple Timer signalled after " + TimeUtils.parseMS((int)(System.currentTimeMillis() - simple_millis)));
			simple_millis = System.currentTimeMillis();
			adapter.addInstance("mqsiamitSimpleInitiator", dummyInstance);
			p.print("actionPerformed", "simple time initiator propagated to Amit");
			p.println();
		} else if (t == complex_timer) {
			p.print("actionPerformed", "Complex Timer signalled after " + TimeUtils.parseMS((int)(System.currentTimeMillis() - complex_millis)));
			complex_millis = System.currentTimeMillis();
			// situation_counter still holds the count for the lifespan now ending. It is logged,
			// then reset before the next initiator is sent, so the new lifespan counts from zero.
			// Nothing is logged on the first fire.
			if (lifespan_counter > 0L)
				p.print("actionPerformed", situation_counter + " situations detected in lifespan " + lifespan_counter);
			lifespan_counter++;
			situation_counter = 0L;
			p.print("actionPerformed", "starting lifespan " + lifespan_counter);

			p.print("actionPerformed", "mqsiamitComplexInitiator");
			adapter.addInstance("mqsiamitComplexInitiator", dummyInstance);
			p.print("actionPerformed", "complex time initiator propagated to Amit");
			p.println();
		} else {
			p.print("actionPerformed", "Unknown Timer signalled - " + t);
		}
		p.print0("actionPerformed");
	}
	
	/**
	 * Performs necessary cleanup operations before node's deletion
	 */
	public void onDelete() {
		p.println();
		p.print1("onDelete");
		// Timers are stopped first so that no further fire calls the adapter during or after the
		// superclass cleanup.
		if (simple_timer != null) {
			p.print("onDelete", "stopping simple timer");
			simple_timer.stop();
		}
		if (complex_timer != null) {
			p.print("onDelete", "stopping complex timer");
			complex_timer.stop();
		}
		super.onDelete();
		p.print0("onDelete");
	}
}
