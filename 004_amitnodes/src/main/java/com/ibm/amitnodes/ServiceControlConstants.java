package com.ibm.amitnodes;

/**
 * This interface contains all the service control related definitions
 */

public interface ServiceControlConstants extends Constants
{
   /**
    * Placeholder that marks each value slot in the patterns below. Slots per pattern: simple
    * lifespan 2 (start event, expiration interval), complex with expiration 1 (interval), complex
    * without expiration 0, false simple situation 1 (internal flag), complex situation 2
    * (quantity, failedDeliveries expression). This text must not occur in a pattern's fixed text,
    * or a slot would be misplaced.
    */
   final static String SUBST = ")%^$^#^(" ;
   /**
    * All durations here are in milliseconds, as the defaults below show.
    */
   final static long SEC_IN_MS = 1000 ;
   /**
    * 60 * 1000 = 60000 ms.
    */
   final static long MIN_IN_MS = 60 * SEC_IN_MS ;


   /**
    * general purpose
    * ===============
    */

   /**
    * the service control workspace name
    */
   final static String SERVICE_CONTROL_WORKSPACE = "serviceControl" ;

   /**
    * the service control workspace directory
    */
   final static String DATA_DIR = ".\\data\\workspaces\\" + SERVICE_CONTROL_WORKSPACE + "\\" ;


   /**
    * the name of the event type used for all the service control events
    */
   final static String EVENT_NAME = "mqsiamitEvent" ;
  
   /**
    * the simple initiator name
    */
   final static String SIMPLE_INITIATOR_NAME = "mqsiamitSimpleInitiator" ;
   /**
    * the complex situation initiator name
    */
   final static String COMPLEX_INITIATOR_NAME = "mqsiamitComplexInitiator" ;
   /**
    * the simple situation lifespan name
    */
   final static String SIMPLE_LIFESPAN_NAME = "mqsiamitSimpleLifespan" ;
   /**
    * the complex situation lifespan name
    */
   final static String COMPLEX_LIFESPAN_NAME = "mqsiamitComplexLifespan" ;
   /**
    * the Delay situation lifespan name
    */
   final static String DELAY_LIFESPAN_NAME = "mqsiamitDelayLifespan" ;
   /**
    * the False situation lifespan name
    */
   final static String FALSE_LIFESPAN_NAME = "mqsiamitFalseLifespan" ;

  
   /**
    * the Complex  situation name
    */
   final static String COMPLEX_SITUATION_NAME = "mqsiamitComplexSituation" ;
   /**
    * the No Service (simple) situation name
    */
   final static String NO_SERVICE_SITUATION_NAME = "mqsiamitNoServiceSituation" ;
   /**
    * the True (simple) situation name
    */
   final static String TRUE_SIMPLE_SITUATION_NAME = "mqsiamitTrueSimpleSituation" ;
   /**
    * the False (simple) situation name
    */
   final static String FALSE_SIMPLE_SITUATION_NAME = "mqsiamitFalseSimpleSituation" ;
   /**
    * the Growing Delay (simple) situation name
    */
   final static String GROWING_DELAY_SITUATION_NAME = "mqsiamitGrowingDelaySituation" ;
   /**
    * the Delayed Delivery (simple) situation name
    */
   final static String DELAYED_DELIVERY_SITUATION_NAME = "mqsiamitDelayedDeliverySituation" ;
  /**
    * the Non Delayed Delivery (simple) situation name
    */
   final static String NO_DELAYED_DELIVERY_SITUATION_NAME = "mqsiamitNoDelayedDeliverySituation" ;
   /**
    * the name of the amit static definition file which contains simple situations only
    */
   final static String AMIT_STATIC_SIMPLE_DEFINITION_FILE = "\\StaticSimpleAmitDefinitions.xml" ;
   /**
    * the name of the amit static definition file which contains complex situations
    */
   final static String AMIT_STATIC_COMPLEX_DEFINITION_FILE = "\\StaticComplexAmitDefinitions.xml" ;

   /** One and only event type */
   final static int      EVENT                    = 102 ;
   /** One and only initiator type */
   final static int      INITIATOR                = 103 ;
   /** One and only timer type */
   final static int      TIMER                    = 104 ;


   /**
    * name of the STARTUP timer
    */
   public static final String STARTUP = "startup" ;

   /**
    * attributes
    * ==========
    */

   /**
    *  The name of the attribute of the event that describes service type on which the events are coming
    */
   final static String ATTR_EVENT_TYPE = "messageType" ;
   /**
    * The name of the attribute of the event that describes the number of events coming on the service type
    */
   final static String ATTR_NO_EVENTS = "messagesNumber" ;
   /**
    * The name of the attribute of the simple initiator that describes the duration to start the simple situation
    */
   final static String ATTR_SIMPLE_INIT_TYPE = "startOn" ;
   /**
    * The name of the attribute of the simple initiator that describes the duration of the simple situation
    */
   final static String ATTR_SIMPLE_DURATION = "serviceDeliveryTime" ;
   /**
    * The name of the attribute of the complex situation that describes the number failed events
    * detected within the simple situation lifetime
    * after which the complex situation is start (in the case of the active complex initiator)
    */
   final static String ATTR_NO_SITUATIONS = "failuresNumber" ;
   /**
    * The name of the attribute of the complex initiator that describes the duration to start the complex situation
    */
   final static String ATTR_COMPLEX_INIT_TYPE = "startObservationOn" ;
   /**
    * The name of the attribute of the complex initiator that describes the duration of the complex situation
    */
   final static String ATTR_COMPLEX_DURATION = "observationPeriod" ;

   /**
    * Defaul values for the various constants
    */
   final static String DEFAULT_EVENT_TYPE = "NETSALES" ;
   /**
    * Defaults are held as strings, the same type as the attribute values they stand in for.
    */
   final static String DEFAULT_NO_EVENTS= "1" ;
   /**
    * With the default of 2, a complex situation needs at least two False situations within its
    * lifespan.
    */
   final static String DEFAULT_NO_SITUATIONS = "2" ;

   /**
    * By default the simple initiator is the startup timer, not an event.
    */
   final static String DEFAULT_SIMPLE_INIT_TYPE = STARTUP ;
   /**
    * By default the complex initiator is also the startup timer.
    */
   final static String DEFAULT_COMPLEX_INIT_TYPE = STARTUP ;

   /**
    * 15 * 1000 gives the string "15000".
    */
   final static String DEFAULT_SIMPLE_DURATION = String.valueOf(15*SEC_IN_MS) ; // 15 sec
   /**
    * 10 * 60000 gives the string "600000".
    */
   final static String DEFAULT_COMPLEX_DURATION = String.valueOf(10*MIN_IN_MS) ; // 10 mins

   /**
    * Defaul "quiet" period between consequent service control runs
    */
   final static int DEFAULT_PAUSE_SEC = 1 ;

   /**
    * the following four constants are used to define amit definitions
    */
   final static String DEFINITION_FILE_PREFIX = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
      "<!DOCTYPE amit SYSTEM \"amit.dtd\">\n<amit>\n" ;
   /**
    * Wraps the whole document once. A definition file is this prefix, any number of the patterns
    * below, then this suffix.
    */
   final static String DEFINITION_FILE_SUFFIX = "</amit>\n" ;
   /**
    * Every pattern below already begins with this text and ends with ADD_DEFINITION_SUFFIX. Only
    * the file prefix and suffix need to be added around them.
    */
   final static String ADD_DEFINITION_PREFIX = "  <updateDefinition>\n    <addDefinition>\n" ;
   /**
    * Closes the two elements opened by ADD_DEFINITION_PREFIX, in reverse order.
    */
   final static String ADD_DEFINITION_SUFFIX = "    </addDefinition>\n  </updateDefinition>\n" ;

   /**
    * Simple lifespan Definition
    */
   final static String SIMPLE_LIFESPAN_PATTERN =
   ADD_DEFINITION_PREFIX +
	"      <lifespan name=\"" + SIMPLE_LIFESPAN_NAME + "\">\n" +
	"        <initiator><eventInitiator as=\"start\" event=\"" + SUBST + "\"/></initiator>\n" +
	"        <terminator><expirationInterval timeInterval=\"" + SUBST + "\"/></terminator>\n" +
	"      </lifespan>\n" +
   ADD_DEFINITION_SUFFIX ;


   /**
    * Complex lifespan Definition with expiration terminator
    */
   final static String COMPLEX_LIFESPAN_PATTERN_WITH_EXPIRATION = 
   ADD_DEFINITION_PREFIX +
	"     <lifespan name=\"" + COMPLEX_LIFESPAN_NAME + "\">\n" +
	"          <initiator><eventInitiator as=\"start\" correlate=\"add\" event=\"" + COMPLEX_INITIATOR_NAME + "\"/></initiator>\n" +
	"          <terminator><expirationInterval timeInterval=\"" + SUBST + "\"/></terminator>\n" +
	"     </lifespan>\n" +
   ADD_DEFINITION_SUFFIX ;

   /**
    * Complex lifespan Definition without expiration terminator
    */
   final static String COMPLEX_LIFESPAN_PATTERN_WITHOUT_EXPIRATION = 
   ADD_DEFINITION_PREFIX +
	"     <lifespan name=\"" + COMPLEX_LIFESPAN_NAME + "\">\n" +
	"          <initiator><eventInitiator as=\"start\" correlate=\"add\" event=\"" + COMPLEX_INITIATOR_NAME + "\"/></initiator>\n" +
	"          <terminator><noTerminator/></terminator>\n" +
	"     </lifespan>\n" +
   ADD_DEFINITION_SUFFIX ;

   /**
    * False Situation simple definition
    */
   final static String FALSE_SIMPLE_SITUATION_PATTERN = 

 ADD_DEFINITION_PREFIX +
	"     <situation internal=\"" + SUBST + "\" lifespan=\"" + FALSE_LIFESPAN_NAME + "\" name=\"" + FALSE_SIMPLE_SITUATION_NAME + "\">\n" +
	"          <operator>\n" +
	"               <sequence detectionMode=\"immediate\" repeatMode=\"always\" where=\"\">\n" +
	"                    <operandSequence as=\"no_service\" event=\"" + NO_SERVICE_SITUATION_NAME + "\"\n" +
	"                         override=\"false\" quantifier=\"first\" quantifierType=\"relative\" retain=\"false\" threshold=\"\"/>\n" +
	"                    <operandSequence as=\"no_delay\" event=\"" + NO_DELAYED_DELIVERY_SITUATION_NAME + "\"\n" +
	"                         override=\"false\" quantifier=\"first\" quantifierType=\"relative\" retain=\"false\" threshold=\"\"/>\n" +
	"               </sequence>\n" +
	"          </operator>\n" +
	"          <situationAttribute expression=\"1\" name=\"failedDeliveries\" type=\"number\"/>\n" +
	"     </situation>\n" +
 ADD_DEFINITION_SUFFIX ;

   /**
    * Complex Situation definition (detected when at least the given number of False situations occur within the complex lifespan)
    */
   final static String COMPLEX_SITUATION_PATTERN =
	ADD_DEFINITION_PREFIX +
	"     <situation internal=\"false\" lifespan=\"" + COMPLEX_LIFESPAN_NAME + "\" name=\"" + COMPLEX_SITUATION_NAME + "\">\n" +
	"          <operator>\n" +
	"               <atleast detectionMode=\"immediate\" quantity=\"" + SUBST + "\" repeatMode=\"always\" where=\"\">\n" +
	"                    <operandAtleast as=\"simple\" event=\"" + FALSE_SIMPLE_SITUATION_NAME + "\"/>\n" +
	"               </atleast>\n" +
	"          </operator>\n" +
	"          <situationAttribute expression=\"" + SUBST + "\" name=\"failedDeliveries\" type=\"number\"/>\n" +
	"     </situation>\n" +
   ADD_DEFINITION_SUFFIX ;

}
