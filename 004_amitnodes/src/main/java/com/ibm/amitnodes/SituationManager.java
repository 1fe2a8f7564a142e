package com.ibm.amitnodes;

import com.ibm.amit.api.Adapter;
import com.ibm.amit.api.Definition;
import com.ibm.amit.api.DefinitionHandler;
import com.ibm.amit.api.ErrorMessage;
import com.ibm.amit.api.SituationHandler;
import com.ibm.amit.api.ThreadAdapter;
import com.ibm.amit.message.SituationMessage;
import com.ibm.amitnodes.utils.Logger;
import com.ibm.amitnodes.utils.MQUtils;
import com.ibm.amitnodes.utils.Printer;
import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbInputTerminal;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbNode;
import com.ibm.broker.plugin.MbNodeInterface;
import com.ibm.broker.plugin.MbOutputTerminal;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

/**
 * Broker node that passes every input message unchanged to its "out" terminal and feeds it to Amit
 * as an event. Situations that Amit detects are sent to every writer that initialized
 * successfully.
 */
public class SituationManager extends MbNode implements MbNodeInterface, Constants, DefinitionHandler, SituationHandler {

	/**
	 * A reference to the controlling Amit system of the node.<br>
	 * Set when Amit is loaded
	 */
	protected com.ibm.amit.situationManager.SituationManager amitControler ;

	/**
	 * A counter reference to the last allocated instance number of the node.<br>
	 * Shared between all instances. Incremented in the constructor of the instance
	 */
	protected static int instanceCounter = 0 ;
	/**
	 * Counts the total number of detected situations during the node lifetime
	 */
	protected long situation_counter=0 ;

	/**
	 * The Properties collection of a node instance from which all the 
	 * relevant attributes are read and passed to the writers
	 */
	protected Properties prop = new Properties() ;
	
	/**
	 * The name of the queue for the situation messages. 
	 * Set by the outputQ attribute setter
	 */
	protected String outputQ = null ;
	/**
	 * The name of the Amit workspace for the situation messages. 
	 * Set by the workspace attribute setter
	 */
	protected String workspace = null ;
	/**
	 * A Logger for the instance. 
	 * Initialized in the constructor of the instance
	 */
	protected Logger logger = null ;
	/**
	 * Printer - an auxiliary object 
	 */
	protected Printer p = null ;

	/**
	 * Output terminal to propagate the situation messages to. 
	 * Set in the constructor of the instance
	 */
	protected MbOutputTerminal out = null;
	
	/**
	 * Null until loadAmit assigns it. It is also the monitor that loadAmit waits on and
	 * definitionParsed notifies.
	 */
	protected Adapter adapter = null ;
	/**
	 * General purpose hash map
	 */
	protected HashMap myDefinitions = new HashMap () ;

	/**
	 * Holds only writers whose initResources returned true, in the order they were added.
	 */
	protected Vector writers = new Vector () ;

	/**
	 * A count down counter for the the attributes set type functions
	 */
	protected int attributesSet = NUM_BASE_ATTRIBUTES ;
	/**
	 * A dictionary (String items) mapping numbers to string amit constants
	 */
	public static String[]        amitNumericConstants     = new String[10];
	
	/**
	 * Set to true by definitionParsed. Until then evaluate drops every message, and loadAmit
	 * blocks.
	 */
	protected boolean parsedFlag = false ;
	
	/**
	 * Holds the parsing outcome. It is meaningful only once parsedFlag is true.
	 */
	protected boolean parsedOKFlag = false ;

	/**
	 * Broker-only calls (message flow, terminals, queue manager) are made only when this is true.
	 */
	protected boolean calledByBroker = false ;

	/**
	 * Set by setWorkspace and read by loadAmit. The workspace setter must therefore run before
	 * loading.
	 */
	protected String defFile = null ;


    /**
     * The incremented value numbers this instance's log file.
     */
    protected int incInstanceCounter () { return ++instanceCounter ; }
    protected int decInstanceCounter () { return --instanceCounter ; }
	public static int getInstanceCounter () { return instanceCounter; }

	public SituationManager() throws MbException {
		// detect whether the node runs inside the broker
		calledByBroker = System.getProperty("user.dir").indexOf("WebSphere MQ Integrator 2.1\\bin")!= -1 || getBroker() != null ;
		// The log name is an optional "<flow>-" prefix, then Printer's class name, then "_", the
		// instance number and ".log".
		logger = new Logger (  (calledByBroker? getMessageFlow().getName()+"-":"")+Printer.getClassName (this)+"_"+incInstanceCounter()+".log");
		p = new Printer (this,logger) ;
		p.print ("SituationManager", "BEGIN");
		p.print ("SituationManager", "directory = "+System.getProperty("user.dir"));
		if ( calledByBroker )  {
			p.print ("SituationManager", "called by Broker");
			p.print ("SituationManager", "Message Flow - "+getMessageFlow().getName());
			p.print ("SituationManager", "Execution Group - "+getExecutionGroup().getName());
			p.print ("SituationManager", "Queue Manager - "+this.getBroker().getQueueManagerName());
			// Outside the broker no terminals exist and out stays null. evaluate's catch then
			// absorbs the failed propagate.
			out = this.createOutputTerminal("out");
			this.createInputTerminal("in");
			// Writers receive the queue manager name through prop.
			prop.setProperty("qmanager", this.getBroker().getQueueManagerName());
		}
		p.print ("SituationManager", "END");
		p.println () ;
	}
	
	public void onDelete ()
	{
		p.println () ;
		p.print1 ("onDelete") ;
		p.print ("onDelete", "instance counter decremented - "+decInstanceCounter()) ;
		// The adapter is null when Amit was never loaded, either because fewer than two setters
		// ran or because loadAmit failed before assigning it.
		if ( adapter != null ) {
			p.print ("onDelete", "detected old Amit instance - closing threads...") ;
			((ThreadAdapter)adapter).stopAll();
			p.print ("onDelete",  "all Amit threads have been closed") ;
		} 
		else
			p.print ("onDelete",  "no old Amit instances detected") ;
		p.print0 ("onDelete") ;
	}
	
	/**
	 * Called by every attribute setter. Decrements the attribute counter and,
	 * once the last attribute has been set, initializes the situation writers and loads Amit.
	 */
	protected void initialize ()
	{
		p.print1 ("initialize") ;
		// The count starts at 2, one for each setter. Initialization runs when it reaches 0. Any
		// later setter call takes it below 0 and runs initialization again.
		if ( --attributesSet > 0 ) {
			p.print ("initialize", "pending initialization - not the last attribute") ;
			p.print0 ("initialize") ;
			return ;
		}
		// else got last attribute - start initialization
		p.println () ;
		p.print ("initialize", "starting initialization - got the last attribute") ;
		if ( calledByBroker )
			p.print ("initialize", "MbNode.getName () = <"+getName()+">") ;

		p.print ("initialize", "initializing situation writers") ;
		// Writers read prop, which holds outputQ and reportFile only after both setters have run.
		// A writer that fails to initialize is skipped, not fatal.
		SituationWriter w = new JMSWriter(logger);
		if ( w.initResources (prop))
			writers.addElement(w) ;
		else
			p.print("initialize", "failed to initialize JMSWriter") ;

		w = new ReportWriter(logger);
		if ( w.initResources (prop))
			writers.addElement(w) ;
		else
			p.print("initialize", "failed to initialize ReportWriter") ;

			
		p.println () ;
		p.print ("initialize", "loading Amit") ;
		// Blocks until Amit reports parsing. The result is not checked here; evaluate checks the
		// flags instead.
		loadAmit () ;
		
		p.print0 ("initialize") ;
		p.println () ;
	}
	
	public String getOutputQ () { return outputQ ; }
	public String getWorkspace () { return workspace ; }
	/**
	 * Generic validation rule. All the attributes of the node should be 
	 * initialized to some string of a nonzero length
	 */
	protected String verifyAttribute (String attr, String def, String name)
	{
		p.print ("verifyAttribute", name+": got <"+attr+">, default <"+def+">") ;
  		
   		// A null or empty value falls back to the default. For example, "" for outputQ becomes
   		// "ECE_FALSE".
   		return attr != null && attr.length() >= 1 ? attr : def ;
	}
	
	public void setOutputQ (String val)
	{ 
   		outputQ = verifyAttribute (val, "ECE_FALSE", "outputQ") ;
   		prop.setProperty ("outputQ", outputQ);
   		initialize () ;
	}

	public void setWorkspace (String val)
	{ 
   		workspace = verifyAttribute (val, "default", "workspace") ;
   		// For example, workspace "default" gives .\data\workspaces\default\report.txt.
   		prop.setProperty ("reportFile", ".\\data\\workspaces\\"+workspace+"\\report.txt");
   		defFile = ".\\data\\workspaces\\"+workspace+"\\AmitDefinitions.xml" ;
   		initialize () ;
	}
	

	/**
	 * @return The name of the node
	 */
	public static String getNodeName() { return ("ComIbmAmitnodesSituationManagerNode"); }


	/**
	 * Hook for subclasses. Returning null keeps the message from Amit. Here the name is returned
	 * unchanged.
	 */
	protected String verifyInstance (String name, HashMap instance)
	{
		return name ;
	}

	/**
	 * Called each time a message arrives on the input terminal of the node.<br>
	 * Propagates the message to the output terminal and passes its MRM body
	 * to Amit as an instance of the event named by the message type.
	 */
	public void evaluate (MbMessageAssembly msg, MbInputTerminal iterm)
	{
			p.println () ;
			p.println () ;
			p.print ("evaluate", "got a msg in "+iterm) ;
			try {
				// Propagation happens before any check, so downstream nodes get every message,
				// even ones Amit never sees.
				out.propagate(msg);
				p.print ("evaluate",  "message propagated to output terminal <out>") ;
				// Get the entire message tree
				MbMessage mess = msg.getMessage () ;
				// Get the root node
				MbElement root = mess.getRootElement() ;
				// the message type names the Amit event
				MbElement type = root.getFirstElementByPath ("/Properties/MessageType") ;
				// cast the type to string
				String name = (String ) type.getValue () ;
				p.print ("evaluate",  "message name = "+name) ;
				// flatten the MRM body into the event attributes
				MbElement msgRoot = root.getFirstElementByPath ("/MRM") ;
				HashMap instance = MQUtils.flattenMbElementTree (msgRoot, logger);
				
				// Messages that arrive before parsing is reported are dropped, not queued.
				if ( !parsedFlag ) {
					p.print ("evaluate",  "message "+name+" arrived before Amit finished initialization") ;
					p.print ("evaluate",  "message "+name+" will be missed") ;
					return ;
				}

				if( !parsedOKFlag ) {
					p.print ("evaluate","Amit initialization failed") ;
					p.print ("evaluate", "check definitions & restart the node") ;
					return ;
				}
				String newname = verifyInstance (name, instance) ;
				// send the instance to Amit
				if ( newname == null ) 
					p.print ("evaluate", "nothing propagated to Amit") ;
				else {
					adapter.addInstance (newname, instance) ;
					p.print ("evaluate", "event "+newname+" propagated to Amit") ;
				}
			}
			catch (Throwable e) {
				p.printE ("evaluate", e) ;
				if (e instanceof MbException) 
					p.print ("evaluate",  "MBEXCEPTION ::: "+e.getMessage()) ;
			}
	}


	
	protected boolean loadAmit ()
	{
		p.print1 ("loadAmit") ; 
   		try {
	 		amitControler = new com.ibm.amit.situationManager.SituationManager ();
			// The path is resolved against the process working directory.
			amitControler.initializeEep ("eepDefinitions.txt");
			p.print ("loadAmit",  "amit controler created");
			adapter = new ThreadAdapter (amitControler);
			p.print ("loadAmit",  "adapter created"); 
			((Thread) adapter).start ();
			p.print ("loadAmit", "adapter started"); 
	   		adapter.setDefinitionHandler (this) ;
	   		p.print ("loadAmit", "sending definitions to Amit"); 
	   		adapter.modDefinition (new FileInputStream (defFile));
			// wait for parsing to complete
			p.print ("loadAmit", "waiting for Amit to complete parsing"); 
			// The flag is rechecked under the lock, so a notification sent before the wait starts
			// is not lost. Interrupts are ignored, so this waits until parsing is reported.
			synchronized (adapter) {
				while ( !parsedFlag ) {
					try { adapter.wait (); } catch (InterruptedException ie) { }
				}
			}
			if ( parsedOKFlag ) {
				p.print ("loadAmit", "definitions parsed successfully"); 
				p.print0 ("loadAmit") ; 
				return true ;
			}
			else
				p.print ("loadAmit", "definition parsing failed"); 
   		}
   		catch ( FileNotFoundException fnfe ) { p.printE ("Defintion file not found", fnfe) ; parsedFlag = true ;}
  		catch ( Exception e ) { p.printE ("loadAmit", e) ;}
		// Reached on parse failure or exception. Messages are then ignored by evaluate.
		return false ;
	}
	

	/**
	 * DefinitionHandler methods
	 */

	public void warningReported (ErrorMessage m)
	{
		p.print ("warningReported", "Warning message: " + m + ", error code: " + m.getErrorCode ());
	}

	public void definitionError (Definition d, ErrorMessage m)
	{ 
 		p.print ("definitionError", "definition "+d.getDesc ()+" message: " + m + ", error code: " + m.getErrorCode ());
	}

	public void definitionRemoved (Definition d)
	{ 
		p.print ("definitionRemoved", "definition "+d.getDesc ()+" removed");

	}
   
	public void definitionUpdated (Definition newDef, Definition oldDef)
	{ 
		p.print ("definitionUpdated", oldDef.getDesc ()+"->"+newDef.getDesc ());
	}

	public void definitionParsed (String streamName, boolean parsing_flag)
	{
		p.print ("definitionParsed", "got notification on "+(parsing_flag?"":"un")+"successful parsing of stream:" + streamName);
		// The outcome flags are set before notifying, so the waiter in loadAmit sees them when it
		// wakes.
		parsedFlag = true ;
		parsedOKFlag = parsing_flag ;
		synchronized (adapter) {
			adapter.notifyAll();
		}
		p.print ("definitionParsed", "Node initialization can start now");
	}

	public void definitionAdded (Definition d)
	{ 
		// Indexed by definition type. Only indices 1 to 5 are filled; other types print "null",
		// and types of 10 or more throw.
		p.print ("definitionAdded", "New definition of " + amitNumericConstants [d.getType ()] + " " + d.getDesc () + " added");
		
		// 2 - situation definition
		if (d.getType () == Definition.SITUATION)
		{
			p.print ("definitionAdded", "Situation handler added");
			// Makes this node receive situationDetected for every situation definition.
			d.setHandler (this);
		}
	}
	
	public void definitionRecovered (Definition d)
	{ 
		p.print ("definitionRecovered", d.getDesc ());

	}

	public void recoveryTerminated (boolean success, Integer lastDefinitionID, SituationMessage lastInstance, Long extSitMsgID)
	{ 
		p.print ("recoveryTerminated", (success ? "" : "un") + "successfully");

	}
	public void situationAborted (ErrorMessage e) {p.print ("situationAborted", e.toString ()); }
	public void runTimeInfiniteLoopDetected (ErrorMessage e) {p.print ("runTimeInfiniteLoopDetected", e.toString ()); }
	/**
	 * SituationHandler methods
	 */

   /**
    * Prints the details of the detected situations to the log file and sends the
    * situations to all the messages writers that are configured for the instance
    */
	public void situationDetected (String name, HashMap attr)
	{
		p.print ("situationDetected", name);
		situation_counter++ ;
		// Every writer receives every situation, in the order the writers were added.
		for ( int i=0 ; i< writers.size(); i++ )
			((SituationWriter)writers.elementAt(i)).sendSituation(name, attr);

	}

   static {
   	// Initiate numeric constants mapping
   	amitNumericConstants[Definition.EVENT]	= "event";
   	// Index 2 matches the situation-type check in definitionAdded.
   	amitNumericConstants[Definition.SITUATION]	= "situation";
   	amitNumericConstants[Definition.LIFESPAN]	= "lifespan";
   	amitNumericConstants[Definition.KEY]	= "key";
   	amitNumericConstants[Definition.DATABASE]	= "database";
   }
}
