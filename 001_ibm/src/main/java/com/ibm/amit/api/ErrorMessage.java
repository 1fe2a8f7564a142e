/*
 * Defines the error catalogue for an engine that validates event, key, lifespan and situation
 * definitions and later runs, modifies and recovers them. Each entry appears in two forms. One is
 * a shared ErrorMessage constant that pairs a short fixed text with an integer code. The other is
 * a static method of the same name that builds a longer message, with the offending element's
 * names in quotes. Callers pick the constant when they need the code and the method when they need
 * readable detail. The Message array gathers the constants in declaration order. None of the
 * formatting methods keep state between calls.
 */
package com.ibm.amit.api;

import java.util.HashMap;

public class ErrorMessage {

  /**
   * Short, fixed text with no element names in it. It is set only by the constructor and is
   * exposed only through toString.
   */
  private String eMessage;
  /**
   * The number given at construction. It is not computed from the constant's position in the
   * Message array, so read it through getErrorCode rather than from an array index.
   */
  private int errorCode;


  /**
   * Stores both values as given, without checking them. A null msg is accepted, and toString would
   * then return null.
   */
  public ErrorMessage(String msg, int ec) {
     eMessage = msg; errorCode = ec;
  }
   /**
    * Returns only the fixed text, never the code. Concatenating a constant into a string therefore
    * gives, for example, "Failed to load JDBC/ODBC driver" with no number attached.
    */
   public String toString()
   {
      return eMessage;
   }

  /**
   * Returns the code supplied to the constructor. This is the only way to read the number, since
   * the field is private.
   */
  public int getErrorCode()
   {
      return errorCode;
    }
   /**
    * All constants are declared in one comma-separated statement and are created during class
    * initialization in textual order. Each one is built once and shared, so comparing with ==
    * against a constant identifies the error kind. Every constant has a static method with the
    * same name, which Java tells apart by the call parentheses: DATABASE_LOCATE_DRIVER_ERROR is
    * the shared object, and DATABASE_LOCATE_DRIVER_ERROR("x") is a new String.
    */
   public static final ErrorMessage
      DATABASE_LOCATE_DRIVER_ERROR = new ErrorMessage("Failed to load JDBC/ODBC driver",0),
      DATABASE_CONNECT_URL_ERROR = new ErrorMessage("Problems connecting to url",1),
      EXPRESSION_ERROR = new ErrorMessage("InvalidDataException while trying to Evaluate the conditional expression",2),
      EXPRESSION_ATTRIBUTE_ERROR = new ErrorMessage("InvalidDataException while trying to Evaluate event's attribute in the conditional expression",3),
      EVENT_ATTRIBUTE_EXIST_ERROR = new ErrorMessage("Attribute already exists.",4),
      EVENT_ATTRIBUTE_TYPE_ERROR = new ErrorMessage("Attribute type should be: string / number / boolean / date.",5),
      EVENT_REFERENCE_EXIST_ERROR = new ErrorMessage("event referenced is allready exist",6),
      EVENT_REFERENCE_NOT_EXIST_ERROR = new ErrorMessage("event referenced doesn't exist",7),
      EVENT_ATTRIBUTE_CERTAINTY_VALUE_ERROR = new ErrorMessage("Certainty of should be between 0 and 1.",8),
      EVENT_ATTRIBUTE_CERTAINTY_FORMAT_ERROR = new ErrorMessage("Certainty of should be a number.",9),
      EVENT_REFERENCE_COND_ERROR = new ErrorMessage("InvalidDataException while trying to Evaluate referenceEvent's condition",10),
      EVENT_REFERENCE_TYPE_ERROR = new ErrorMessage("ReferenceEvent's type should be: generalizedEvent / crossSectionEvent / influenceOn / dependOn / secInfluenced / invalid ",11),
      SITUATION_KEY_NOT_EXIST_ERROR = new ErrorMessage("Key doesn't exists in all of the operands of the situation",12),
      SITUATION_EVENT_NOT_EXIST_ERROR = new ErrorMessage("Event participating in the situation isn't defined",13),
      SITUATION_ATTRIBUTE_TYPE_ERROR = new ErrorMessage("Attribute type should be: string / number / boolean / date.",14),
      SITUATION_QUANTITY_FORMAT_ERROR = new ErrorMessage("quantity should be integer positive number ",15),
      SITUATION_QUANTITY_INTERVAL_FORMAT_ERROR = new ErrorMessage("interval should be integer positive number",16),
      SITUATION_TIME_PATTERN_FORMAT_ERROR = new ErrorMessage("time pattern format should be: dd/mm/yyyy hr:min:sec",17),
      SITUATION_OPERAND_EXIST_ERROR = new ErrorMessage("Operand already exists in situation (you can use 'as' attribute to distinguish between operands with the same name)",18),
      SITUATION_OPERAND_WEIGHT_FORMAT_ERROR = new ErrorMessage("Weight should be a number.",19),
      SITUATION_OPERAND_COUNTED_FORMAT_ERROR = new ErrorMessage("Counted Weight should be a number.",20),
      SITUATION_OPERAND_QUANTIFIER_ERROR = new ErrorMessage("Quantifier should be: first / last / each.",21),
      SITUATION_OPERAND_QUANTIFIER_TYPE_ERROR = new ErrorMessage("QuantifierType should be: absolute / relative.",22),
      SITUATION_ATTRIBUTE_EXISTS_ERROR = new ErrorMessage("Attribute already exists ",23),
      SITUATION_KEY_EXISTS_ERROR = new ErrorMessage("Key already exists in the situation ",24),
      SITUATION_KEY_TYPE_ERROR = new ErrorMessage("Key type should be: global / local ",25),
      SITUATION_EXPIRATION_TIME_FORMAT_ERROR = new ErrorMessage("Expiration time should be integer positive number",26),
      SITUATION_STARTUP_FORMAT_ERROR = new ErrorMessage("Startup value should be: true / false",27),
      SITUATION_INTERNAL_FORMAT_ERROR = new ErrorMessage("Internal value should be: true / false",28),
      SITUATION_OPERATOR_FORMAT_ERROR = new ErrorMessage("Operator value should be: \nall / sequence / nth / atmost / atleast / not / unless / every / after / at",29),
      SITUATION_TOO_MANY_OPERATORS_ERROR = new ErrorMessage("There should be only 1 operator per situation",30),
      SITUATION_DETECTION_MODE_ERROR = new ErrorMessage("detectionMode value should be:  immediate / deferred / delayed",30),
      SITUATION_EXPIRATION_TYPE_MODE_ERROR = new ErrorMessage("ExpirationType value should be:  terminate / discard ",31),
      SITUATION_REPEAT_MODE_ERROR = new ErrorMessage("RepeatMode value in should be:  once / always ",32),
      SITUATION_CORRELATE_ERROR = new ErrorMessage("Correlate value in should be:  add / ignore / replace",33),
      SITUATION_INITIATOR_CORRELATE_ERROR = new ErrorMessage("Correlate value should be:  add / ignore",34),
      SITUATION_TERMINATOR_QUANTIFIER_ERROR = new ErrorMessage("quantifier value should be: first / last / each",35),
      SITUATION_TERMINATOR_TYPE_ERROR = new ErrorMessage("Terminator's type value should be: terminate / discard ",36),
      SITUATION_TERMINATOR_DETECTION_ERROR = new ErrorMessage("The situation terminates itself and is not in Immediate detection mode",37),
      SITUATION_LIFESPAN_NOT_EXIST_ERROR = new ErrorMessage("Lifespan declared in the situation doesn't exist",38),
      SITUATION_LOCAL_KEY_NOT_EXIST_ERROR = new ErrorMessage("LocalKey declared in the situation doesn't exist",39),
      SITUATION_OPERAND_SAMPLE_RATE_FORMAT_ERROR = new ErrorMessage("SampleRate should be a number.",40),
      SITUATION_ELEMENT_NOT_EXIST_ERROR = new ErrorMessage("Element declared in the situation doesn't exist",41),
      SITUATION_OPERAND_SAMPLE_MEASUREMENT_UNIT_FORMAT_ERROR = new ErrorMessage("sample measurement unit should be: milliseconds / occurrences.",42),
      LIFESPAN_INITIATOR_ERROR = new ErrorMessage("Initator should have at least one eventInitator or startup",43),
      LIFESPAN_EVENT_INITIATOR_NOT_EXIST_ERROR = new ErrorMessage("Event participating in the lifespan's initiators isn't defined",44),
      LIFESPAN_INITIATOR_CORRELATE_ERROR = new ErrorMessage("Correlate value should be:  add / ignore",45),
      LIFESPAN_TERMINATOR_ERROR = new ErrorMessage("Terminator should have atleast one eventTerminator, expirationTime or noTerminator",46),
      LIFESPAN_EVENT_TERMINATOR_NOT_EXIST_ERROR = new ErrorMessage("Event participating in the lifespan's terminators isn't defined",47),
      LIFESPAN_TERMINATOR_QUANTIFIER_ERROR = new ErrorMessage("quantifier value should be: first / last / each",48),
      LIFESPAN_TERMINATOR_TYPE_ERROR = new ErrorMessage("Terminator's type value should be: terminate / discard ",49),
      LIFESPAN_EXPIRATION_TIME_FORMAT_ERROR = new ErrorMessage("Expiration time should be integer positive number",50),
      LIFESPAN_KEY_NOT_EXIST_ERROR = new ErrorMessage("Key doesn't exists in all the eventInitators or eventTerminators of the lifespan",51),
      LIFESPAN_TERMINATION_TYPE_FORMAT_ERROR = new ErrorMessage("TerminationType should be terminate / discard",52),
      LIFESPAN_KEY_NOT_DEFINED_ERROR = new ErrorMessage("Key declared in the lifespan doesn't exist",53),
      LIFESPAN_ELEMENT_NOT_EXIST_ERROR = new ErrorMessage("Element declared in the lifespan doesn't exist",54),
      KEY_EVENT_NOT_EXISTS_ERROR = new ErrorMessage("The event requested by key doesn't exist",55),
      KEY_ATTRIBUTE_NOT_EXIST_ERROR = new ErrorMessage("The event doesn't contain the requested attribute",56),
      EVENT_DEFINITION_NOT_EXIST = new ErrorMessage("The event definition doesn't exist",57),
      INSTANCE_NUMBER_OF_ATTRIBUTES_ERROR = new ErrorMessage("The instance has incompatible number of attributes",58),
      INSTANCE_ATTRIBUTE_TYPE_ERROR = new ErrorMessage("The instance has incompatible attribute type",59),
      XML_DEFINITION_INCOMPATIBLE_DTD = new ErrorMessage("The xml definition is not DTD compatible",60),
      RUNTIME_ERROR = new ErrorMessage("Run time error",61),
      SITUATION_NOT_DETECTED_ERROR = new ErrorMessage("detection mode error",62),

      //Modification Errors
      DEFINITION_MODIFICATION_MISSING_ARGUMENTS = new ErrorMessage("There are missing arguments in the modification command",63),
      DEFINITION_MODIFICATION_TYPE_ERROR = new ErrorMessage("The modification type should be add / remove / update",64),
      DEFINITION_TYPE_NOT_EXIST = new ErrorMessage("The definition type should be event / key / lifespan / situation",65),
      DEFINITION_ADDED_EXIST_ERROR = new ErrorMessage("The definition to be added already exists",66),
      DEFINITION_UPDATED_NOT_EXIST_ERROR = new ErrorMessage("The definition to be updated does not exist",67),
      DEFINITION_REMOVED_NOT_EXIST_ERROR = new ErrorMessage("The definition to be removed does not exist",68),
      MODIFIED_DEFINITION_SET_CONSISTENCY_ERROR = new ErrorMessage("The modified definition set is not consistent",69),
      CURRENT_EVENT_DEFINITION_NOT_EXIST_ERROR = new ErrorMessage("The event definition required does not exist in the current definition set",70),
      EXPORT_EVENT_KEY_ERROR = new ErrorMessage("The eventKey cannot be exported to the new definition set",71),
      SITUATION_INTERVAL_EXPRESSION_ERROR = new ErrorMessage("The interval expression is not a valid expression",72),
      RECOVERY_FAILED_DESERIALIZED_DEFINITIONS_ERROR = new ErrorMessage("Failed to recover definition set",73),
      RECOVERY_CANT_FIND_DEFINITION_FILE_ERROR = new ErrorMessage("Failed to recover definition set, file not found",74),
      RECOVERY_METADATA_DESERIALIZATION_ERROR = new ErrorMessage("Failed to recover metadata",75),
      RECOVERY_RUNTIME_DATA_DESERIALIZATION_ERROR = new ErrorMessage("Failed to recover runtime data",76),

      //Recovery Errors.
      RECOVERY_DEFINITION_SERIALIZATION_ERROR = new ErrorMessage("Failed to serialized definitions for future recovery capability",77),
      RECOVERY_METADATA_SERIALIZATION_ERROR = new ErrorMessage("Failed to serialized metadate for future recovery capability",78),
      ECOVERY_DETECTED_SITUATIONS_SERIALIZATION_ERROR = new ErrorMessage("failed serialized detected situations for future recovery capability",79),
      RECOVERY_RUNTIME_DATA_SERIALIZATION_ERROR = new ErrorMessage("failed serialized runtime data for future recovery capability",80),
      RECOVERY_RUNTIME_FILE_DELETION_ERROR = new ErrorMessage("failed to delete old run time instances file",81),
      RECOVERY_INSTANCE_SERIALIZATION_ERROR = new ErrorMessage("failed to serialized instance for future recovery capability",82),

      RUNTIME_INFINITE_LOOP_DETECTED_ERROR = new ErrorMessage("An infinite loop was detected",83),
      SITUATION_OPERAND_DEGREE_OF_NECESSITY_FORMAT_ERROR = new ErrorMessage("Degree of Necessity should be number between 0 and 1",84),
      SITUATION_CERTAINTY_THRESHOLD_FORMAT_ERROR = new ErrorMessage("Certainty Threshold should be number between 0 and 1",85),
      SITUATION_TERMINATED_ABNORMALY_ERROR = new ErrorMessage("Situation was terminated abnormally",86),
      STATIC_CYCLE_DETECTED_WARNING = new ErrorMessage("Warning : a cycle was detected",87),
      SITUATION_PERSISTENT_FORMAT_ERROR = new ErrorMessage("Persistent value should be: true / false",88),
      SITUATION_PERSISTENT_DB_NOT_EXIST_WARNING = new ErrorMessage("No persistency datbase is declared, situation can't be persistent",89),
      SITUATION_GLOBAL_KEY_NOT_EXIST_ERROR = new ErrorMessage("Key doesn't exists in all of the operands of the situation",90),
      KEY_EXPRESSION_VARIABLES_ATTRIBUTES_MISMATCH = new ErrorMessage("Error: the key expression does not have a matching number of attributes in the eventKey.",91),
      KEY_EXPRESSION_MISSING = new ErrorMessage("Error: there is no key expression but there is more than one attribute for the eventKey.",92),
      TYPE_MISMATCH_KEY_EXPRESSION = new ErrorMessage("Error: The type of the key expression does not fit the key type for key",93),
      REDUNDANT_EVENTKEY_DEFINITION = new ErrorMessage("Error: there is already an eventkey with this name for this key",94),
      ILLEGAL_COUNTING_ATTRIBUTE    = new ErrorMessage("Error: It is illegal tp put an operand of atleast, at most or nth in a multiple variable expression",95);

   /**
    * Lists the constants in the same order as they are declared. It must stay below the constant
    * declarations: static initializers run top to bottom, and an array placed above them would
    * capture null references. The array is final, but its slots are not, so code that holds it can
    * still replace entries. Adding a new constant means appending it here too, or it will be
    * absent from any loop over Message.
    */
   public static final ErrorMessage[] Message ={
      DATABASE_LOCATE_DRIVER_ERROR,
      DATABASE_CONNECT_URL_ERROR,
      EXPRESSION_ERROR,
      EXPRESSION_ATTRIBUTE_ERROR,
      EVENT_ATTRIBUTE_EXIST_ERROR,
      EVENT_ATTRIBUTE_TYPE_ERROR,
      EVENT_REFERENCE_EXIST_ERROR,
      EVENT_REFERENCE_NOT_EXIST_ERROR,
      EVENT_ATTRIBUTE_CERTAINTY_VALUE_ERROR,
      EVENT_ATTRIBUTE_CERTAINTY_FORMAT_ERROR,
      EVENT_REFERENCE_COND_ERROR,
      EVENT_REFERENCE_TYPE_ERROR,
      SITUATION_KEY_NOT_EXIST_ERROR,
      SITUATION_EVENT_NOT_EXIST_ERROR,
      SITUATION_ATTRIBUTE_TYPE_ERROR,
      SITUATION_QUANTITY_FORMAT_ERROR,
      SITUATION_QUANTITY_INTERVAL_FORMAT_ERROR,
      SITUATION_TIME_PATTERN_FORMAT_ERROR,
      SITUATION_OPERAND_EXIST_ERROR,
      SITUATION_OPERAND_WEIGHT_FORMAT_ERROR,
      SITUATION_OPERAND_COUNTED_FORMAT_ERROR,
      SITUATION_OPERAND_QUANTIFIER_ERROR,
      SITUATION_OPERAND_QUANTIFIER_TYPE_ERROR,
      SITUATION_ATTRIBUTE_EXISTS_ERROR,
      SITUATION_KEY_EXISTS_ERROR,
      SITUATION_KEY_TYPE_ERROR,
      SITUATION_EXPIRATION_TIME_FORMAT_ERROR,
      SITUATION_STARTUP_FORMAT_ERROR,
      SITUATION_INTERNAL_FORMAT_ERROR,
      SITUATION_OPERATOR_FORMAT_ERROR,
      SITUATION_TOO_MANY_OPERATORS_ERROR,
      SITUATION_DETECTION_MODE_ERROR,
      SITUATION_EXPIRATION_TYPE_MODE_ERROR,
      SITUATION_REPEAT_MODE_ERROR,
      SITUATION_CORRELATE_ERROR,
      SITUATION_INITIATOR_CORRELATE_ERROR,
      SITUATION_TERMINATOR_QUANTIFIER_ERROR,
      SITUATION_TERMINATOR_TYPE_ERROR,
      SITUATION_TERMINATOR_DETECTION_ERROR,
      SITUATION_LIFESPAN_NOT_EXIST_ERROR,
      SITUATION_LOCAL_KEY_NOT_EXIST_ERROR,
      SITUATION_OPERAND_SAMPLE_RATE_FORMAT_ERROR,
      SITUATION_ELEMENT_NOT_EXIST_ERROR,
      SITUATION_OPERAND_SAMPLE_MEASUREMENT_UNIT_FORMAT_ERROR,
      LIFESPAN_INITIATOR_ERROR,
      LIFESPAN_EVENT_INITIATOR_NOT_EXIST_ERROR,
      LIFESPAN_INITIATOR_CORRELATE_ERROR,
      LIFESPAN_TERMINATOR_ERROR,
      LIFESPAN_EVENT_TERMINATOR_NOT_EXIST_ERROR,
      LIFESPAN_TERMINATOR_QUANTIFIER_ERROR,
      LIFESPAN_TERMINATOR_TYPE_ERROR,
      LIFESPAN_EXPIRATION_TIME_FORMAT_ERROR,
      LIFESPAN_KEY_NOT_EXIST_ERROR,
      LIFESPAN_TERMINATION_TYPE_FORMAT_ERROR,
      LIFESPAN_KEY_NOT_DEFINED_ERROR,
      LIFESPAN_ELEMENT_NOT_EXIST_ERROR,
      KEY_EVENT_NOT_EXISTS_ERROR,
      KEY_ATTRIBUTE_NOT_EXIST_ERROR,
      EVENT_DEFINITION_NOT_EXIST,
      INSTANCE_NUMBER_OF_ATTRIBUTES_ERROR,
      INSTANCE_ATTRIBUTE_TYPE_ERROR,
      XML_DEFINITION_INCOMPATIBLE_DTD,
      RUNTIME_ERROR,
      SITUATION_NOT_DETECTED_ERROR,

      //Modification Messages
      DEFINITION_MODIFICATION_MISSING_ARGUMENTS,
      DEFINITION_MODIFICATION_TYPE_ERROR,
      DEFINITION_TYPE_NOT_EXIST,
      DEFINITION_ADDED_EXIST_ERROR,
      DEFINITION_UPDATED_NOT_EXIST_ERROR,
      DEFINITION_REMOVED_NOT_EXIST_ERROR,
      MODIFIED_DEFINITION_SET_CONSISTENCY_ERROR,
      CURRENT_EVENT_DEFINITION_NOT_EXIST_ERROR,
      EXPORT_EVENT_KEY_ERROR,
      SITUATION_INTERVAL_EXPRESSION_ERROR,

      RECOVERY_FAILED_DESERIALIZED_DEFINITIONS_ERROR,
      RECOVERY_CANT_FIND_DEFINITION_FILE_ERROR,
      RECOVERY_METADATA_DESERIALIZATION_ERROR,
      RECOVERY_RUNTIME_DATA_DESERIALIZATION_ERROR,
      RECOVERY_DEFINITION_SERIALIZATION_ERROR,
      RECOVERY_METADATA_SERIALIZATION_ERROR,
      ECOVERY_DETECTED_SITUATIONS_SERIALIZATION_ERROR,
      RECOVERY_RUNTIME_DATA_SERIALIZATION_ERROR,
      RECOVERY_RUNTIME_FILE_DELETION_ERROR,
      RECOVERY_INSTANCE_SERIALIZATION_ERROR,
      RUNTIME_INFINITE_LOOP_DETECTED_ERROR,
      SITUATION_OPERAND_DEGREE_OF_NECESSITY_FORMAT_ERROR,
      SITUATION_CERTAINTY_THRESHOLD_FORMAT_ERROR,
      SITUATION_TERMINATED_ABNORMALY_ERROR,
      STATIC_CYCLE_DETECTED_WARNING,
      SITUATION_PERSISTENT_FORMAT_ERROR,
      SITUATION_PERSISTENT_DB_NOT_EXIST_WARNING,
      SITUATION_GLOBAL_KEY_NOT_EXIST_ERROR,
      KEY_EXPRESSION_VARIABLES_ATTRIBUTES_MISMATCH,
      KEY_EXPRESSION_MISSING,
      TYPE_MISMATCH_KEY_EXPRESSION,
      REDUNDANT_EVENTKEY_DEFINITION,
      ILLEGAL_COUNTING_ATTRIBUTE

   };


   //messages
   public static final String DATABASE_LOCATE_DRIVER_ERROR(String ExcMessage)
   {
      // Appends the caller's exception text right after the colon, with no space. Passing "no
      // suitable driver" gives "Error: Failed to load JDBC/ODBC driver :no suitable driver". A
      // null argument is appended as the word null by StringBuffer.
      return new StringBuffer("Error: Failed to load JDBC/ODBC driver :").append(ExcMessage).toString();

   }


   /**
    * The url is wrapped in quotes and the exception text follows the closing quote and colon. For
    * url "db" and message "refused" the result is Error: Problems connecting to "db":refused.
    */
   public static String DATABASE_CONNECT_URL_ERROR(String url,String ExcMessage)
   {
      return new StringBuffer("Error: Problems connecting to \"").append(url).append("\":").append(ExcMessage).toString();
   }

    /**
     * Joins the event and attribute descriptions with a dot inside one pair of quotes. For event
     * "Order" and attribute "price" the message contains "Order.price", so readers see a qualified
     * attribute reference.
     */
    public static String EXPRESSION_ATTRIBUTE_ERROR(String eventDesc,String attrDesc)
   {
      return new StringBuffer("Error: InvalidDataException while trying to Evaluate event's attribute \"").
         append(eventDesc).append(".").append(attrDesc).append("\"").append(" in the conditional expression").toString();
   }

   /**
    * Names the source whose conditional expression failed in quotes, then appends the exception
    * text after " : ". The srcDesc argument can describe any definition that holds an expression,
    * since nothing here restricts it to events or situations.
    */
   public static String EXPRESSION_ERROR(String srcDesc,String ExcMessage)
   {
      return new StringBuffer("Error: InvalidDataException while trying to Evaluate the conditional expression in \"").append(srcDesc).append("\" : ").append(ExcMessage).toString();
   }

  /**
   * Uses only the attribute name. The enclosing event or situation is not part of this message, so
   * the caller's log context must supply it.
   */
  public static final String EVENT_ATTRIBUTE_EXIST_ERROR(String attribDesc)
   {
      return new StringBuffer("Error: attribute \"").append(attribDesc).append("\" already exists.").toString();
  }

   /**
    * The first argument is the attribute and the second the event. For ("amount", "Payment") the
    * text reads: attribute "amount" type in event "Payment" should be ..., followed by the list of
    * allowed type names.
    */
   public static final String EVENT_ATTRIBUTE_TYPE_ERROR(String attribDesc,String eventDesc)
   {
      return new StringBuffer("Error: attribute \"").append(attribDesc).
             append("\" type in event \"").append(eventDesc).
             append("\" should be string / number / boolean / date / object/ array.").toString();
   }

    public static final String EVENT_REFERENCE_EXIST_ERROR(String refDesc)
   {
      return new StringBuffer("Error: event referenced \"").append(refDesc).append("\" is allready exist").toString();
  }

  /**
   * Reports a reference that could not be resolved. Its counterpart, EVENT_REFERENCE_EXIST_ERROR,
   * reports the opposite case of a reference declared twice.
   */
  public static final String EVENT_REFERENCE_NOT_EXIST_ERROR(String refDesc)
   {
      return new StringBuffer("Error: event referenced \"").append(refDesc).append("\" doesn't exist").toString();
  }

  /**
   * Reports a certainty value that parsed as a number but fell outside the range 0 to 1. A value
   * that did not parse at all uses EVENT_ATTRIBUTE_CERTAINTY_FORMAT_ERROR instead.
   */
  public static final String EVENT_ATTRIBUTE_CERTAINTY_VALUE_ERROR(String attribDesc)
   {
      return new StringBuffer("Error: certainty of \"").append(attribDesc).append("\" should be between 0 and 1.").toString();
  }

  public static final String EVENT_ATTRIBUTE_CERTAINTY_FORMAT_ERROR(String attribDesc)
   {
      return new StringBuffer("Error: certainty of \"").append(attribDesc).append("\" should be a number.").toString();
  }

  /**
   * The argument order differs from the text order. The reference description comes first in the
   * message, then the event, then the exception text. For ("E", "R", "bad") the result is Error:
   * invalidDataException while trying to Evaluate the referenceEvent "R" in event "E" : bad.
   */
  public static final String EVENT_REFERENCE_COND_ERROR(String eventDesc,String refernceDesc,String ExcMessage)
   {
      return new StringBuffer("Error: invalidDataException while trying to Evaluate the referenceEvent \"").append(refernceDesc).append("\" in event \"").append(eventDesc).append("\" : ").append(ExcMessage).toString();

  }

   /**
    * Lists the six accepted referenceEvent type names in the message. Any change to the accepted
    * set elsewhere needs the same change in this text and in the constant of the same name.
    */
   public static final String EVENT_REFERENCE_TYPE_ERROR(String eventDesc,String refernceDesc)
   {
      return new StringBuffer("Error: referenceEvent \"").append(refernceDesc).
             append("\" type in event \"").append(eventDesc).
         append("\" should be: generalizedEvent / crossSectionEvent / influenceOn / dependOn / secInfluenced / invalid ").toString();
   }

   /**
    * Reports a key that is missing from at least one operand of the situation. The situation is
    * quoted last, after the key.
    */
   public static final String SITUATION_KEY_NOT_EXIST_ERROR(String KeyDesc,String situDesc)
   {
      return new StringBuffer("Error: key \"").append(KeyDesc).append("\" doesn't exists in all the operands of \"").append(situDesc).append("\"").toString();
   }

   /**
    * Takes the same arguments as SITUATION_KEY_NOT_EXIST_ERROR, but its text points at initiators
    * and terminators instead of operands. Only this formatted text tells the two cases apart,
    * because the two constants carry identical short text.
    */
   public static final String SITUATION_GLOBAL_KEY_NOT_EXIST_ERROR(String KeyDesc,String situDesc)
   {
      return new StringBuffer("Error: key \"").append(KeyDesc).append("\" doesn't exists in all the initiators/terminators of \"").append(situDesc).append("\"").toString();
   }



  /**
   * The event is quoted first and the situation second. The parameters come in the same order, so
   * ("Login", "Fraud") reads event "Login" participating in "Fraud" isn't defined.
   */
  public static final String SITUATION_EVENT_NOT_EXIST_ERROR(String EventDesc,String situDesc)
   {
      return new StringBuffer("Error: event \"").append(EventDesc).append("\" participating in \"").append(situDesc).append("\" isn't defined").toString();
  }

   /**
    * Reports an attribute type outside the allowed list. The full allowed list is written into the
    * text, so it must be kept in step with whatever type parser calls this.
    */
   public static final String SITUATION_ATTRIBUTE_TYPE_ERROR(String attribDesc,String situDesc)
   {
      return new StringBuffer("Error: attribute \"").append(attribDesc).append("\" type in situation: \"").append(situDesc).append("\" should be string / number / boolean / date / object / array.").toString();
   }

   /**
    * Takes only the situation description, so the offending quantity value itself never appears in
    * the message.
    */
   public static final String SITUATION_QUANTITY_FORMAT_ERROR(String situDesc)
   {
      return new StringBuffer("Error: quantity in situation \"").append(situDesc).append("\" should be integer positive number ").toString();
  }

  public static final String SITUATION_QUANTITY_INTERVAL_FORMAT_ERROR(String situDesc)
   {
      return new StringBuffer("Error: interval in situation \"").append(situDesc).append("\" should be integer positive number").toString();
  }

  /**
   * Unlike SITUATION_QUANTITY_INTERVAL_FORMAT_ERROR, this includes the rejected interval text. The
   * interval comes first in the output even though it is the second parameter. For ("S", "5+") the
   * result is Error: interval "5+" in situation "S" is not a valid expression.
   */
  public static final String SITUATION_INTERVAL_EXPRESSION_ERROR(String situDesc,String interval)
   {
      return new StringBuffer("Error: interval \"").append(interval).append("\" in situation \"").append(situDesc).append("\" is not a valid expression").toString();
  }

  /**
   * Spells out the expected day/month/year and hour:minute:second layout, so the message tells the
   * author exactly what form to write.
   */
  public static final String SITUATION_TIME_PATTERN_FORMAT_ERROR(String situDesc)
   {
      return new StringBuffer("Error: time pattern in situation \"").append(situDesc).append("\" format should be: dd/mm/yyyy hr:min:sec").toString();
  }

  public static String SITUATION_OPERAND_EXIST_ERROR(String OpDesc,String situDesc)
   {
      return new StringBuffer("Error: operand \"").append(situDesc).append("\" already exists in situation \"").append(OpDesc).append("\"  (you can use 'as' attribute to distinguish between operands with the same name)").toString();
  }

   /**
    * Quotes only the event description, without the situation.
    * SITUATION_OPERAND_COUNTED_FORMAT_ERROR below has no space between the closing quote and
    * "should", so the two outputs differ slightly in spacing.
    */
   public static final String SITUATION_OPERAND_WEIGHT_FORMAT_ERROR(String eventDesc)
   {
      return new StringBuffer("Error: weight in \"").append(eventDesc).append("\" should be a number.").toString();
   }

   public static final String SITUATION_OPERAND_COUNTED_FORMAT_ERROR(String eventDesc)
   {
      return new StringBuffer("Error: counted weight in \"").append(eventDesc).append("\"should be a number.").toString();

   }

   /**
    * Embeds a newline before "should be", so the message prints on two lines. Log parsers that
    * read one line per message will split it.
    */
   public static final String SITUATION_OPERAND_QUANTIFIER_ERROR(String OpDesc,String situDesc)
   {
      return new StringBuffer("Error: quantifier in event \"").append(OpDesc).append("\" participating in \"").append(situDesc).append("\"\nshould be: first / last / each.").toString();
   }

   /**
    * Shares its first line with SITUATION_OPERAND_QUANTIFIER_ERROR. Only the second line, listing
    * absolute and relative, tells the two apart.
    */
   public static final String SITUATION_OPERAND_QUANTIFIER_TYPE_ERROR(String OpDesc,String situDesc)
   {
      return new StringBuffer("Error: quantifier in event \"").append(OpDesc).append("\" participating in \"").append(situDesc).append("\"\nshould be: absolute / relative").toString();
   }

  public static final String SITUATION_ATTRIBUTE_EXISTS_ERROR(String AttDesc,String situDesc)
   {
      return new StringBuffer("Error: attribute \"").append(AttDesc).append("\" already exists in situation \"").append(situDesc).append("\"").toString();
  }

   /**
    * Reports a key declared twice in one situation. SITUATION_KEY_TYPE_ERROR below handles a key
    * whose global or local type is invalid.
    */
   public static final String SITUATION_KEY_EXISTS_ERROR(String KeyDesc,String situDesc)
   {
      return new StringBuffer("Error: key \"").append(KeyDesc).append("\" already exists in situation \"").append(situDesc).append("\"").toString();
  }

  public static final String SITUATION_KEY_TYPE_ERROR(String KeyDesc,String situDesc)
   {
      return new StringBuffer("Error: key type of : \"").append(KeyDesc).append("\" in situation \"").append(situDesc).append("\" should be: global / local").toString();
  }

   /**
    * Takes only the situation, so the rejected expiration value is not shown.
    * LIFESPAN_EXPIRATION_TIME_FORMAT_ERROR gives the same wording for lifespans.
    */
   public static final String SITUATION_EXPIRATION_TIME_FORMAT_ERROR(String situDesc)
   {
      return new StringBuffer("Error: expiration time in situation \"").append(situDesc).append("\" should be integer positive number").toString();
   }

   /**
    * Used for a boolean-valued situation field. SITUATION_INTERNAL_FORMAT_ERROR and
    * SITUATION_PERSISTENT_FORMAT_ERROR follow the same pattern for their own fields.
    */
   public static final String SITUATION_STARTUP_FORMAT_ERROR(String situDesc)
   {
      return new StringBuffer("Error: startup value in situation \"").append(situDesc).append("\" should be: true / false").toString();
   }

  public static final String SITUATION_INTERNAL_FORMAT_ERROR(String situDesc)
   {
      return new StringBuffer("Error: internal value in situation \"").append(situDesc).append("\" should be: true / false").toString();
  }

  /**
   * Lists the ten accepted operator names after a newline. The constant of the same name carries
   * the same list, so both must change together if operators are added.
   */
  public static final String SITUATION_OPERATOR_FORMAT_ERROR(String situDesc)
   {
      return new StringBuffer("Error: operator value in situation \"").append(situDesc).append("\" should be: \nall / sequence / nth / atmost / atleast / not / unless / every / after / at").toString();
  }

   /**
    * Reports more than one operator in a situation. The message gives no count; it only names the
    * situation.
    */
   public static final String SITUATION_TOO_MANY_OPERATORS_ERROR(String situDesc)
   {
      return new StringBuffer("Error: situation \"").append(situDesc).append("\" have too many operators").toString();
   }


   /**
    * The allowed modes follow a newline, which gives a two-line message. The shared constant with
    * the same name carries the same list on one line.
    */
   public static final String SITUATION_DETECTION_MODE_ERROR(String situDesc)
   {
      return new StringBuffer("Error: detectionMode value in situation \"").append(situDesc).append("\" should be:  \nimmediate / deferred / delayed").toString();
   }


   public static final String SITUATION_EXPIRATION_TYPE_MODE_ERROR(String situDesc)
   {
      return new StringBuffer("Error: expirationType value in situation \"").append(situDesc).append("\" should be:  terminate / discard ").toString();
   }

    public static final String SITUATION_REPEAT_MODE_ERROR(String situDesc)
   {
      return new StringBuffer("Error: repeatMode value in situation \"").append(situDesc).append("\" should be:  once / always ").toString();
  }

  public static final String SITUATION_CORRELATE_ERROR(String situDesc)
   {
      return new StringBuffer("Error: correlate value in situation \"").append(situDesc).append("\" should be:  add / ignore / replace ").toString();
  }

  /**
   * The situation is quoted before the initiator even though the initiator is the first parameter.
   * For ("start", "S") the output is Error: correlate value in situation "S"'s initiator "start"
   * should be add / ignore.
   */
  public static final String SITUATION_INITIATOR_CORRELATE_ERROR(String initiator,String situDesc)
   {
      return new StringBuffer("Error: correlate value in situation \"").append(situDesc).append("\"'s initiator \"").append(initiator).append("\" should be add / ignore").toString();
  }

  /**
   * The parameters come in terminator-then-situation order, but the message quotes the situation
   * first. The two terminator checks below follow the same layout.
   */
  public static final String SITUATION_TERMINATOR_QUANTIFIER_ERROR(String terminator,String situDesc)
   {
      return new StringBuffer("Error: quantifier value in situation \"").append(situDesc).append("\"'s terminator \"").append(terminator).append("\" should be first / last / each").toString();
  }

   public static final String SITUATION_TERMINATOR_TYPE_ERROR(String terminator,String situDesc)
   {
     return new StringBuffer("Error: type value in situation \"").append(situDesc).append("\"'s terminator \"").append(terminator).append("\" should be terminate / discard ").toString();
  }

  /**
   * Describes a combination that is not allowed: a situation listed among its own terminators
   * while its detection mode is not immediate. Only the situation name is needed to report it.
   */
  public static final String SITUATION_TERMINATOR_DETECTION_ERROR(String situDesc)
   {
     return new StringBuffer("Error: The situation \"").append(situDesc).append("\" terminates itself and the detection mode is not immediate").toString();
   }

   /**
    * Reports a lifespan name referenced by a situation that has no matching lifespan definition.
    * The lifespan is quoted first, the situation second.
    */
   public static String SITUATION_LIFESPAN_NOT_EXIST_ERROR(String lifespanDesc,String situDesc)
   {
      return new StringBuffer("Error: lifespan \"").append(lifespanDesc).append("\" declared in situation: \"").append(situDesc).append("\" doesn't exist").toString();
   }

    public static String SITUATION_LOCAL_KEY_NOT_EXIST_ERROR(String localKeyDesc,String situDesc)
   {
      return new StringBuffer("Error: localKey \"").append(localKeyDesc).append("\" declared in situation: \"").append(situDesc).append("\" doesn't exist").toString();
   }

    /**
     * Covers a sample rate that is not a number. A bad unit name is reported by
     * SITUATION_OPERAND_SAMPLE_MEASUREMENT_UNIT_FORMAT_ERROR instead.
     */
    public static final String SITUATION_OPERAND_SAMPLE_RATE_FORMAT_ERROR(String eventDesc)
   {
      return new StringBuffer("Error: sampleRate in \"").append(eventDesc).append("\" should be a number.").toString();
   }

   public static final String SITUATION_OPERAND_SAMPLE_MEASUREMENT_UNIT_FORMAT_ERROR(String eventDesc)
   {
      return new StringBuffer("Error: sampleMeasurementUnit in \"").append(eventDesc).append("\" should be a milliseconds/occurrences.").toString();
   }

   /**
    * The element description is appended without quotes, unlike most messages here. The caller's
    * text is shown as given, for example Error: lifespan L declared in situation: "S" doesn't
    * exist when passed "lifespan L".
    */
   public static String SITUATION_ELEMENT_NOT_EXIST_ERROR(String elementDesc,String situDesc)
   {
      return new StringBuffer("Error: ").append(elementDesc).append(" declared in situation: \"").append(situDesc).append("\" doesn't exist").toString();
   }

  /**
   * Reports a lifespan with neither an event initiator nor a startup flag. Only the lifespan name
   * is needed.
   */
  public static final String LIFESPAN_INITIATOR_ERROR(String lifespanDesc)
   {
      return new StringBuffer("Error: initiator in lifespan \"").
         append(lifespanDesc).append("\" should have at least one eventInitator or startup").toString();
  }

  /**
   * The wording matches LIFESPAN_EVENT_TERMINATOR_NOT_EXIST_ERROR except for "initiators" versus
   * "terminators". That one word shows which side of the lifespan holds the undefined event.
   */
  public static final String LIFESPAN_EVENT_INITIATOR_NOT_EXIST_ERROR(String EventDesc,String lifespanDesc)
   {
      return new StringBuffer("Error: event \"").append(EventDesc).append("\" participating in lifespan \"").append(lifespanDesc).append("\"'s initiators isn't defined").toString();
  }

  public static final String LIFESPAN_INITIATOR_CORRELATE_ERROR(String initiator,String lifespanDesc)
   {
      return new StringBuffer("Error: correlate value in lifespan \"").append(lifespanDesc).append("\"'s initiator \"").append(initiator).append("\" should be add / ignore").toString();
  }

  /**
   * Lists the three accepted ways to end a lifespan: an event terminator, an expiration time, or
   * no terminator at all.
   */
  public static final String LIFESPAN_TERMINATOR_ERROR(String lifespanDesc)
   {
      return new StringBuffer("Error: terminator in lifespan \"").append(lifespanDesc).append("\" should have atleast one eventTerminator, expirationTime or noTerminator").toString();
  }

  public static final String LIFESPAN_EVENT_TERMINATOR_NOT_EXIST_ERROR(String EventDesc,String lifespanDesc)
   {
      return new StringBuffer("Error: event \"").append(EventDesc).append("\" participating in lifespan \"").append(lifespanDesc).append("\"'s terminators isn't defined").toString();
  }

  public static final String LIFESPAN_TERMINATOR_QUANTIFIER_ERROR(String terminator,String lifespanDesc)
   {
      return new StringBuffer("Error: quantifier value in lifespan \"").append(lifespanDesc).append("\"'s terminator \"").append(terminator).append("\" should be first / last / each").toString();
  }

   public static final String LIFESPAN_TERMINATOR_TYPE_ERROR(String terminator,String lifespanDesc)
   {
      return new StringBuffer("Error: type value in lifespan \"").append(lifespanDesc).append("\"'s terminator \"").append(terminator).append("\" should be terminate / discard ").toString();
   }

   public static final String LIFESPAN_EXPIRATION_TIME_FORMAT_ERROR(String lifespanDesc)
   {
      return new StringBuffer("Error: expiration time in lifespan \"").append(lifespanDesc).append("\" should be integer positive number").toString();
   }

    /**
     * The three arguments appear in the text as key, operand, lifespan, while the parameters run
     * key, lifespan, operand. For ("K", "L", "Open") the output is Error: key "K" doesn't exists
     * in "Open" participating in lifespan "L".
     */
    public static final String LIFESPAN_KEY_NOT_EXIST_ERROR(String KeyDesc,String lifespanDesc,String operandDesc)
   {
      return new StringBuffer("Error: key \"").append(KeyDesc).append("\" doesn't exists in \"").append(operandDesc).append("\" participating in lifespan \"").append(lifespanDesc).append("\"").toString();
   }

    public static final String LIFESPAN_TERMINATION_TYPE_FORMAT_ERROR(String lifespanDesc)
   {
      return new StringBuffer("Error: termination type in lifespan \"").append(lifespanDesc).append("\" should be: terminate / discard").toString();
   }

   /**
    * Unlike LIFESPAN_KEY_NOT_EXIST_ERROR, this names no operand. It covers a key declared on the
    * lifespan itself that cannot be found.
    */
   public static final String LIFESPAN_KEY_NOT_DEFINED_ERROR(String KeyDesc,String lifespanDesc)
   {
      return new StringBuffer("Error: key \"").append(KeyDesc).append("\" doesn't exists in lifespan \"").append(lifespanDesc).append("\"").toString();
   }

   /**
    * Like SITUATION_ELEMENT_NOT_EXIST_ERROR, it appends the element text without quotes, so the
    * caller decides how the element is labelled.
    */
   public static final String LIFESPAN_ELEMENT_NOT_EXIST_ERROR(String element,String lifespanDesc)
   {
      return new StringBuffer("Error: ").append(element).append(" participating in lifespan \"").append(lifespanDesc).append("\" isn't defined").toString();
   }

   /**
    * The event is quoted before the key even though the key is the first parameter. For ("K", "E")
    * the output is Error: the event "E" requested by key "K" doesn't exist.
    */
   public static final String KEY_EVENT_NOT_EXISTS_ERROR(String KeyDesc,String EventDesc)
   {
      return new StringBuffer("Error: the event \"").append(EventDesc).append("\" requested by key \"").append(KeyDesc).append("\" doesn't exist").toString();
   }

   /**
    * Again the second parameter, the event, is printed first, and the attribute is quoted after
    * "doesn't contain".
    */
   public static final String KEY_ATTRIBUTE_NOT_EXIST_ERROR(String attrDesc,String EventDesc)
   {
      return new StringBuffer("Error: the event \"").append(EventDesc).append("\" doesn't contain \"").append(attrDesc).append("\"").toString();
   }

    public static final String EVENT_DEFINITION_NOT_EXIST(String eventDesc)
   {
      return new StringBuffer("Error: the event definition \"").append(eventDesc).append("\" doesn't exist").toString();
   }

   /**
    * Begins with WARNING rather than Error. It reports the size of the given map, not the expected
    * count: a map with 3 entries yields "... incompatible number of attributes (3)". A null map
    * throws NullPointerException when size is called.
    */
   public static final String INSTANCE_NUMBER_OF_ATTRIBUTES_ERROR(String eventDesc,HashMap data)
   {
      return new StringBuffer("WARNING: the instance \"").
             append(eventDesc).append("\" has incompatible number of attributes (")
             .append(data.size()).append(")").toString();
   }

   /**
    * The offending attribute text is appended after the colon without quotes, so spaces inside it
    * merge with the surrounding text.
    */
   public static final String INSTANCE_ATTRIBUTE_TYPE_ERROR(String eventDesc,String att)
   {
      return new StringBuffer("Error: the instance \"").append(eventDesc).append("\" has incompatible attribute type value: ").append(att).toString();
   }

   /**
    * Unboxes id with intValue, so a null id throws NullPointerException. The parser text is placed
    * on its own indented line, as in: Error: xml definition #4 is not DTD compatible:, a newline,
    * then three spaces and the message.
    */
   public static final String XML_DEFINITION_INCOMPATIBLE_DTD(Integer id, String msg)
   {
      return new StringBuffer("Error: xml definition #").append(id.intValue()).append(" is not DTD compatible:\n   ").append(msg).toString();
   }

   public static final String RUNTIME_ERROR(String msg)
   {
      return new StringBuffer("Error: run time error: ").append(msg).toString();
    }

   /**
    * The situation is quoted first and the lifespan second, which is the reverse of the parameter
    * order. The message describes a situation in deferred detection mode whose lifespan has no
    * terminator.
    */
   public static final String SITUATION_NOT_DETECTED_ERROR(String lifespanDesc,String situationDesc)
   {
     return new StringBuffer("Error: situation \"").append(situationDesc).
         append("\" has deferred detection mode ,while using lifespan \"").append(lifespanDesc).append("\" who has no termintor").toString();
   }

   /**
    * Echoes the whole command text back in quotes so the user can see which modification request
    * was incomplete.
    */
   public static final String DEFINITION_MODIFICATION_MISSING_ARGUMENTS(String command)
   {
      return new StringBuffer("Error: the modification command \"").append(command).append("\" has missing arguments.").toString();
   }

   /**
    * Names addDefinition, updateDefinition and removeDefinition as the allowed commands. The
    * shared constant of the same name uses the shorter words add, remove and update.
    */
   public static final String DEFINITION_MODIFICATION_TYPE_ERROR(String modType)
   {
      return new StringBuffer("Error: the modification required \"").append(modType).append("\" is illegal. Allowed modifications are: addDefinition, updateDefinition and removeDefinition").toString();
   }

   public static final String DEFINITION_TYPE_NOT_EXIST(String defType)
   {
      return new StringBuffer("Error: the definition type \"").append(defType).append("\" is illegal. Legal types are: event, key, lifespan, situation").toString();
   }

   /**
    * The definition type is inserted unquoted and the name quoted. For ("event", "Order") the
    * output is Error: the event definition to be added "Order" already exists.
    */
   public static final String DEFINITION_ADDED_EXIST_ERROR(String defType,String defName)
   {
      return new StringBuffer("Error: the ").append(defType).append(" definition to be added \"").append(defName).append("\" already exists.").toString();
   }

   public static final String DEFINITION_UPDATED_NOT_EXIST_ERROR(String defType,String defName)
   {
      return new StringBuffer("Error: the ").append(defType).append(" definition to be updated \"").append(defName).append("\" does not exist.").toString();
   }

   public static final String DEFINITION_REMOVED_NOT_EXIST_ERROR(String defType,String defName)
   {
      return new StringBuffer("Error: the ").append(defType).append(" definition to be removed \"").append(defName).append("\" does not exist.").toString();
   }

   /**
    * Returns a fixed literal with no arguments. Its text states that all modifications are
    * aborted, so it fits the case where a whole batch of changes is rejected at once.
    */
   public static final String MODIFIED_DEFINITION_SET_CONSISTENCY_ERROR()
   {
      return "Error: the modified definition set is not consistent. Aborting all modifications.";
   }

   public static final String CURRENT_EVENT_DEFINITION_NOT_EXIST_ERROR(String defName)
   {
      return new StringBuffer("Error: the event definition \"").append(defName).append("\" does not exist in the current definition set.").toString();
   }

   /**
    * The parameter order is key then event, but the eventKey name is printed first. For ("K", "E")
    * the output is Error: unable to export eventKey "E" in key "K".
    */
   public static final String EXPORT_EVENT_KEY_ERROR(String keyName,String eventName)
   {
      return new StringBuffer("Error: unable to export eventKey \"").append(eventName).append("\" in key \"").append(keyName).append("\"").toString();
   }

   /**
    * Returns a fixed literal. RECOVERY_CANT_FIND_DEFINITION_FILE_ERROR below is the variant that
    * names the missing file.
    */
   public static final String RECOVERY_FAILED_DESERIALIZED_DEFINITIONS_ERROR()
   {
      return "Error: failed recover definitions";
   }

   public static final String RECOVERY_CANT_FIND_DEFINITION_FILE_ERROR(String defFile)
   {
      return new StringBuffer("Error: failed recover definitions, definition file \"").append(defFile).append("\" not found").toString();
   }

   /**
    * Quotes the metadata file path that could not be read back. The runtime-data counterpart,
    * RECOVERY_RUNTIME_DATA_DESERIALIZATION_ERROR, takes no file name.
    */
   public static final String RECOVERY_METADATA_DESERIALIZATION_ERROR(String metadataFile)
   {
      return new StringBuffer("Error: failed recover metadata from \"").append(metadataFile).append("\" file").toString();
   }

   public static final String RECOVERY_RUNTIME_DATA_DESERIALIZATION_ERROR()
   {
      return "Error: failed recover runtime data";
   }

    /**
     * The serialization messages from here to RECOVERY_INSTANCE_SERIALIZATION_ERROR take no
     * arguments and return fixed literals. Only RECOVERY_RUNTIME_FILE_DELETION_ERROR adds detail,
     * namely a file name.
     */
    public static final String RECOVERY_DEFINITION_SERIALIZATION_ERROR()
   {
      return "Error: failed serialized definions for future recovery capability";
   }

   public static final String RECOVERY_METADATA_SERIALIZATION_ERROR()
   {
     return "Error: failed serialized metadata for future recovery capability";
   }

   public static final String RECOVERY_DETECTED_SITUATIONS_SERIALIZATION_ERROR()
   {
     return "Error: failed serialized detected situations for future recovery capability";
   }

   public static final String RECOVERY_RUNTIME_DATA_SERIALIZATION_ERROR()
   {
     return "Error: failed serialized runtime data for future recovery capability";
   }

    /**
     * Quotes the file name that could not be deleted. A null name appears as "null" inside the
     * quotes.
     */
    public static final String RECOVERY_RUNTIME_FILE_DELETION_ERROR(String fileName)
   {
     return new StringBuffer("Error: failed to delete old run time instances file \"").append(fileName).append("\"").toString();
   }

   public static final String RECOVERY_INSTANCE_SERIALIZATION_ERROR()
   {
     return "Error: failed to serialized instance for future recovery capability";
    }

    /**
     * Has no "Error:" prefix, unlike most messages here. The loop description follows the colon
     * directly, with no space.
     */
    public static final String RUNTIME_INFINITE_LOOP_DETECTED_ERROR(String infiniteLoop)
   {
      return new StringBuffer("An infinite loop was detected:").append(infiniteLoop).toString();
    }


    /**
     * Despite the parameter name, the argument is printed inside quotes right after "Degree of
     * Necessity". Whatever the caller passes, such as an operand name or the raw value, is what
     * the reader sees.
     */
    public static final String SITUATION_OPERAND_DEGREE_OF_NECESSITY_FORMAT_ERROR(String eventDesc)
   {
      return new StringBuffer("Error: Degree of Necessity \"").append(eventDesc).append("\" should be number between 0 and 1").toString();
   }

   public static final String SITUATION_CERTAINTY_THRESHOLD_FORMAT_ERROR(String eventDesc)
   {
      return new StringBuffer("Error: Certainty Threshold \"").append(eventDesc).append("\" should be number between 0 and 1").toString();
   }

   /**
    * Ends with two exclamation marks. The situation name is quoted after "Situation:".
    */
   public static final String SITUATION_TERMINATED_ABNORMALY_ERROR(String situationDesc)
   {
     return new StringBuffer("Error: Situation: \"").append(situationDesc).append("\" was terminated abnormaly !!").toString();
   }

   /**
    * Begins with "Warning:" and appends the cycle description right after the colon, with no
    * space. Callers decide how the cycle path is written.
    */
   public static final String STATIC_CYCLE_DETECTED_WARNING(String cycle)
   {
     return new StringBuffer("Warning: A cycle was detected:").append(cycle).toString();
   }

   public static final String SITUATION_PERSISTENT_FORMAT_ERROR(String situDesc)
   {
      return new StringBuffer("Error: persistent value in situation \"").append(situDesc).append("\" should be: true / false").toString();
   }

    /**
     * Uses single quotes around the situation, unlike the double quotes used elsewhere. This
     * matters to anyone matching messages by pattern.
     */
    public static final String SITUATION_PERSISTENT_DB_NOT_EXIST_WARNING(String situDesc)
   {
     return new StringBuffer("Warning: No persistency datbase is declared, situation '").append(situDesc).append("' can't be persistent").toString();
   }

    /**
     * Appends the eventKey description unquoted at the end. KEY_EXPRESSION_MISSING below follows
     * the same layout.
     */
    public static final String KEY_EXPRESSION_VARIABLES_ATTRIBUTES_MISMATCH(String eventDesc)
   {
     return new StringBuffer("Error: the key expression does not have a matching number of attributes in the eventKey ").append(eventDesc).toString();
   }

   public static final String KEY_EXPRESSION_MISSING(String eventDesc)
   {
     return new StringBuffer("Error: There is no key expression, but there are more than one keyAttributes for eventKey ").append(eventDesc).toString();
   }

   public static final String TYPE_MISMATCH_KEY_EXPRESSION(String keyDesc)
   {
     return new StringBuffer("Error: The type of the key expression does not fit the key type for key: ").append(keyDesc).toString();
   }

   /**
    * The event name comes first, then the key, both unquoted. For ("Order", "cust") the output is
    * Error: There is already an eventKey with name Order for key: cust.
    */
   public static final String REDUNDANT_EVENTKEY_DEFINITION(String eventDesc, String keyDesc)
   {
     return new StringBuffer("Error: There is already an eventKey with name ").append(eventDesc).append(" for key: ").append(keyDesc).toString();
   }

   /**
    * The first argument is appended after "in situation" and the second after "is expression:".
    * For ("S", "a+b") the output ends with in situation S is expression: a+b.
    */
   public static final String ILLEGAL_COUNTING_ATTRIBUTE(String eventDesc, String exprDesc)
   {
     return new StringBuffer("Error: It is illegal tp put an operand of atleast, at most or nth in a multiple variable expression, in situation ").append(eventDesc).
         append(" is expression: ").append(exprDesc).toString();
   }

}
