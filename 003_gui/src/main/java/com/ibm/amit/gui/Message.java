/*
 * Holds the fixed user-facing text of the GUI: the window title, menu and toolbar labels with
 * their tooltips, the titles and bodies of warning, error and confirmation dialogs, and the page
 * titles, descriptions and table column headers of the event, lifespan, key, situation, database
 * and template wizards. Every field is a constant on an interface, so each is implicitly public,
 * static and final, and any class can read it as Message.NAME or, by implementing the interface,
 * by its bare name. The String values are compile-time constants that Java copies into each class
 * that reads them, so after editing a text those classes must be recompiled; the String[] header
 * arrays are not copied this way. Many texts carry numbered {0}, {1}, {2} slots in
 * java.text.MessageFormat syntax, where every occurrence of one slot number takes the same
 * argument.
 */
package com.ibm.amit.gui;

/**
 * The messages class
 */
public interface Message
{

 // Browser frame title
    public static final String BROWSER_TITLE="Amit - Active Middleware Technology";

 // Browser actions and Labels
    public static final String CREATE_WORKSPACE="Create &Workspace...@Ctrl+W";

    /**
     * Tips pair with labels by shared name prefix. Each label packs three parts in one string:
     * words, an '&' placed before one letter, and, after '@', a key combination such as Ctrl+W;
     * new labels should keep that same form so all three parts travel together.
     */
    public static final String CREATE_WORKSPACE_TIP="Create a new workspace";

    /**
     * New-definition labels bind Ctrl plus a letter, and the matching edit labels bind Alt plus
     * the same letter, e.g. Ctrl+E here and Alt+E for editing an event. Letters already taken in
     * these pairs are W, E, K, L, S, D and T, so a new action needs a different one.
     */
    public static final String ACTION_NEW_EVENT_LABEL="&Event...@Ctrl+E";
    public static final String ACTION_NEW_EVENT_TIP="Create a new event";

    public static final String ACTION_EDIT_EVENT_LABEL="&Event...@Alt+E";
    public static final String ACTION_EDIT_EVENT_TIP="Edit an existing event";

    public static final String EVENT_NOT_DEFINED_TITLE="Event not defined warning";
    /**
     * The {0} slot takes the event name, and the escaped quotes print as literal double quotes
     * around it; with the name Alarm the text reads: Event "Alarm" has not been defined !
     */
    public static final String EVENT_NOT_DEFINED_MESSAGE="Event \"{0}\" has not been defined !";

    public static final String ACTION_NEW_KEY_LABEL="&Key...@Ctrl+K";
    public static final String ACTION_NEW_KEY_TIP="Create a new key";

    public static final String ACTION_EDIT_KEY_LABEL="&Key...@Alt+k";
    public static final String ACTION_EDIT_KEY_TIP="Edit an existing key";

    public static final String KEY_NOT_DEFINED_TITLE="Key not defined warning";
    /**
     * The \n splits the text into two lines; the second states the rule that a key, once defined,
     * has to contain every operand of the situation.
     */
    public static final String KEY_NOT_DEFINED_MESSAGE="Key \"{0}\" has not been defined !\nWhen defined , it should contain all the situation operands";
    /**
     * Title shared in spirit by two key texts declared further down, one checking a key against a
     * lifespan and one against a situation; only the title is declared here.
     */
    public static final String KEY_WARNING_TITLE="Key warning";

    public static final String ACTION_NEW_LIFESPAN_LABEL="&Lifespan...@Ctrl+L";
    public static final String ACTION_NEW_LIFESPAN_TIP="Create a new lifespan";

    public static final String ACTION_EDIT_LIFESPAN_LABEL="&Lifespan...@Alt+L";
    public static final String ACTION_EDIT_LIFESPAN_TIP="Edit an existing lifespan";

    /**
     * {0} is the key name; the rule stated is that the key covers each initiator and each
     * terminator the lifespan defines, and this text reports a key that leaves one out.
     */
    public static final String KEY_WARNING_MESSAGE="Key \"{0}\" does not contains all the initiators and terminators defined by this lifespan !";

    public static final String STARTUP_WITH_KEY_TITLE="Lifespan Error";
    /**
     * Three lines of text ending in a yes or no question: going on makes start up an initiator and
     * drops the keys already defined for the lifespan, so a No answer has to leave those keys in
     * place.
     */
    public static final String STARTUP_WITH_KEY_MESSAGE="One or more keys have been defined for this lifespan\nChoosing start up as an initiator will discard the keys definition\nDo you wish to continue?";
    
    public static final String ACTION_NEW_SITUATION_LABEL="&Situation...@Ctrl+S";
    public static final String ACTION_NEW_SITUATION_TIP="Create a new situation";

    public static final String ACTION_EDIT_SITUATION_LABEL="Situation...@Alt+S";
    public static final String ACTION_EDIT_SITUATION_TIP="Edit an existing situation";

    public static final String LIFESPAN_NOT_DEFINED_TITLE="Lifespan not defined warning";
    /**
     * {0} is the lifespan name, filled the same way as the event and operand texts near it.
     */
    public static final String LIFESPAN_NOT_DEFINED_MESSAGE="Lifespan \"{0}\" has not been defined !";

    public static final String OPERAND_NOT_DEFINED_TITLE="Operand not defined warning";
    public static final String OPERAND_NOT_DEFINED_MESSAGE="Operand \"{0}\" has not been defined !";

    public static final String OPERAND_NOT_IN_KEY_WARNING_TITLE="Operand warning";
    /**
     * {0} is the operand name; the text reports an operand missing from the lifespan key, the
     * reverse view of the key texts that report a key missing operands.
     */
    public static final String OPERAND_NOT_IN_KEY_WARNING_MESSAGE="Operand \"{0}\" is not part of the lifespan key !";

    /**
     * Counterpart of KEY_WARNING_MESSAGE: that text measures a key against a lifespan's initiators
     * and terminators, this one against a situation's operands, and both take the key name as {0}.
     */
    public static final String KEY_OPERANDS_WARNING_MESSAGE="Key \"{0}\" does not contains all the operands of the situation !";

    public static final String ACTION_NEW_DATABASE_LABEL="&Database...@Ctrl+D";
    public static final String ACTION_NEW_DATABASE_TIP="Create a new database";
    public static final String ACTION_EDIT_DATABASE_LABEL="&Database...@Alt+D";
    public static final String ACTION_EDIT_DATABASE_TIP="Edit an existing database";

    /**
     * Template labels spell out New and Edit in their own words, unlike the other definition
     * types, while keeping the Ctrl and Alt pairing on the letter T.
     */
    public static final String ACTION_NEW_TEMPLATE_LABEL="&New Template...@Ctrl+T";
    public static final String ACTION_NEW_TEMPLATE_TIP="Create a new template";
    public static final String ACTION_EDIT_TEMPLATE_LABEL="&Edit Template...@Alt+T";
    public static final String ACTION_EDIT_TEMPLATE_TIP="Edit an existing template";
    public static final String EDIT_TEMPLATE_WARNING_LABEL="Edit Template Warning";
    /**
     * No slot here, but the text holds single quotes; java.text.MessageFormat treats a single
     * quote as a quoting mark, so if this text is ever given to it, each quote must be written
     * twice to stay visible.
     */
    public static final String EDIT_TEMPLATE_WARNING_TEXT="This action might change the template definition.\nIn order to fill the template, use 'fill template'  button or double click on the actual template.\n\n\nDo you wish to continue? ";

    public static final String ACTION_FILL_TEMPLATE_LABEL="&Fill Template";
    public static final String ACTION_FILL_TEMPLATE_TIP="Fill template parameters";
    public static final String FILL_TEMPLATE_ERROR_LABEL="Fill Template Error";
    /**
     * The second line states the rule that the fill operation does not commit until every field
     * holds a value; one empty field is enough to show this text.
     */
    public static final String FILL_TEMPLATE_ERROR_TEXT="One or more fields are empty\nOperation cannot commit until all fields are filled";
    public static final String FILE_TEMPLATE_ERROR_TEXT="Can not save defintion to the file";
    public static final String REPLACE_TEMPLATE_ERROR_TEXT="Error occurred - operation aborting";
    public static final String FILL_TEMPLATE_NAME_ERROR_LABEL="Name Error";
    /**
     * Same wording as WIZARD_FIRST_PAGE_ERROR but a separate constant, so editing one text leaves
     * the other unchanged.
     */
    public static final String FILL_TEMPLATE_NAME_ERROR_TEXT="Error - Element already exists";
    public static final String FILL_TEMPLATE_TYPE_ERROR_LABEL="Type Error";
    /**
     * Two slots: {0} is the parameter name and {1} its required type; with limit and integer it
     * reads: Error - Parameter "limit" should be of type integer, followed by the trailing space
     * kept in the literal.
     */
    public static final String FILL_TEMPLATE_TYPE_ERROR_TEXT="Error - Parameter \"{0}\" should be of type {1} ";
    public static final String FILL_TEMPLATE_CONFIRM_LABEL="Fill Template Confirmation";
    /**
     * The \n splits the confirmation into two lines; it has no slot, so it reads the same for
     * every template.
     */
    public static final String FILL_TEMPLATE_CONFIRM_TEXT="A new definition based on these parameters\nwill be save to your workspace";

    public static final String NO_PARAMETERS_TITLE="Template without parameters warning";
    /**
     * States the rule that a template needs at least one parameter; a template whose parameter
     * list is empty gets this text.
     */
    public static final String NO_PARAMETERS_MESSAGE="No parameters have been defined in this template. A template without parameters is meaningless";

    public static final String FILL_TEMPLATE_DIALOG_TITLE="Fill Template";
    /**
     * Opens with a line break and ends with 'Description Sentence :' with no closing line break,
     * so any text appended to this string continues on that last line.
     */
    public static final String FILL_TEMPLATE_DIALOG_MESSAGE="\nRead the description sentence\nThen fill all fields.\n\nDescription Sentence :";


    public static final String ACTION_EDIT_LABEL ="Edit";
    public static final String ACTION_EDIT_TIP ="Edit existing definition";
    public static final String ACTION_DELETE_LABEL ="Delete";
    public static final String ACTION_DELETE_TIP ="Delete existing definition";
    public static final String ACTION_DELETE_TITLE ="Confirm definition delete";
    /**
     * {0} is the name of the definition to delete; with Alarm it reads: Are you sure you want to
     * delete "Alarm" ?
     */
    public static final String ACTION_DELETE_MESSAGE ="Are you sure you want to delete \"{0}\" ?";
    public static final String ACTION_DELETE_WORKSPACE_TITLE ="Confirm workspace delete";

    public static final String ACTION_DELETE_ERROR_MESSAGE ="Cannot delete \"{0}\" ?";
    /**
     * Title paired with ACTION_DELETE_ERROR_MESSAGE above, which takes the name that could not be
     * deleted as {0}.
     */
    public static final String ACTION_DELETE_ERROR_TITLE ="Delete Error";

    public static final String ACTION_CONFIG_LABEL ="Configurate workspace";
    public static final String ACTION_CONFIG_TIP ="Configurate workspace external resources";

    public static final String CONFIG_DIALOG_TITLE ="Configurate workspace";
    public static final String CONFIG_DIALOG_DESC ="Configurate workspace for external resource";

    /**
     * Function keys bind the workspace-wide actions: F3 export, F5 compile, F7 update and F9
     * import, keeping them apart from the Ctrl and Alt letter bindings of the definition actions.
     */
    public static final String ACTION_EXPORT_LABEL ="Export...@F3";
    public static final String ACTION_EXPORT_TIP ="Export existing definitions to situation manager";

    public static final String EXPORT_NOT_ALLOWED_TITLE="Export error";
    /**
     * {0} names the item that could not be exported; the second line sends the user to compiling
     * the workspace for the reason.
     */
    public static final String EXPORT_NOT_ALLOWED_MESSAGE="cannot export  \"{0}\"\nCompile the workspace for details";

    public static final String ACTION_IMPORT_LABEL ="Import workspace...@F9";
    public static final String ACTION_IMPORT_TIP ="Import existing definitions as a workspace";


    public static final String RENAME_WORKSPACE_MESSAGE="Rename Workspace";
    /**
     * Carries no slot, so it reads the same whether the name was rejected as invalid or as already
     * in use.
     */
    public static final String IDENTICAL_OR_INVALID_NAMES_MESSAGE="The workspace's name is either invalid or already in use.  Please choose a new one:";

    public static final String ACTION_UPDATE_LABEL ="Update...@F7";
    public static final String ACTION_UPDATE_TIP ="Update definition set ";

    public static final String UPDATE_NOT_ALLOWED_TITLE="Update error";
    /**
     * {0} names the item that could not be updated; the second line points to the Messages part
     * for details.
     */
    public static final String UPDATE_NOT_ALLOWED_MESSAGE="cannot updatet  \"{0}\"\nSee Messages part for details";

    public static final String ACTION_COMPILE_LABEL ="Compile...@F5";
    public static final String ACTION_COMPILE_TIP ="Compile workspace";

 /*  Wizards */

    public static final String WIZARD_FIRST_PAGE_ERROR="Error - Element already exists";


// Event Wizards Messages
    public static final String EVENT_WIZARD_TITLE="Event Wizard - Amit";

    /**
     * Wizard page titles carry their place as 'Step n of m' in the text itself, so adding or
     * removing a page means editing every title of that wizard; the event wizard counts three
     * steps.
     */
    public static final String EVENT_WIZARD_FIRST_PAGE_TITLE="Event properties - Step 1 of 3";
    public static final String EVENT_WIZARD_FIRST_PAGE_DESC="View or modify event properties.";

    public static final String EVENT_WIZARD_ATTRIBUTE_PAGE_TITLE="Event attributes - Step 2 of 3";
    /**
     * In MessageFormat syntax each occurrence of {0} takes the same argument, so both event
     * mentions show one name; with Order the second line reads: "Order" event should have at least
     * one attribute.
     */
    public static final String EVENT_WIZARD_ATTRIBUTE_PAGE_DESC="View or modify \"{0}\" event attributes.\n\"{0}\" event should have at least one attribute.";
    /**
     * Column headers for the attribute table, one string per column: two basic columns here, and
     * the ADV array on the next line holds two more.
     */
    public static final String[] EVENT_WIZARD_ATTRIBUTE_PAGE_HEADER={"name","type"};
    /**
     * The final modifier fixes only the array reference; its elements can still be assigned, and
     * since one array is shared by every reader, a write into it would change these headers
     * everywhere they are used.
     */
    public static final String[] EVENT_WIZARD_ATTRIBUTE_PAGE_ADV_HEADER={"entry type (array only)","depth (array only)"};

    public static final String EVENT_WIZARD_ATTRIBUTE_DIALOG_TITLE="Event attribute properties";
    public static final String EVENT_WIZARD_ATTRIBUTE_DIALOG_DESC="View or modify \"{0}\" event attribute properties.";
    public static final String EVENT_WIZARD_ATTRIBUTE_DIALOG_ERROR_EXIST="Attribute already exists.";
    /**
     * Rejects an attribute whose name equals the event's own name, a separate case from a
     * duplicate attribute name covered by the line above.
     */
    public static final String EVENT_WIZARD_ATTRIBUTE_DIALOG_ERROR_SIMILAR_NAMES="Identical attribute and event names.";
    public static final String EVENT_WIZARD_ATTRIBUTE_DAILOG_ERROR_ILLEGAL_CHAR="Illegal name";


    public static final String EVENT_WIZARD_REFERENCE_PAGE_TITLE="Event references - Step 3 of 3";
    /**
     * The second line tells the user that the advanced button brings out more reference
     * properties; those columns are listed in EVENT_WIZARD_REFERENCE_PAGE_ADV_HEADER below.
     */
    public static final String EVENT_WIZARD_REFERENCE_PAGE_DESC="View or modify \"{0}\" event references.\nPress the \"advanced\"  button to reveal additional event references properties.";
    public static final String[] EVENT_WIZARD_REFERENCE_PAGE_HEADER={"event name","reference type"};
    public static final String EVENT_WIZARD_REFERENCE_DIALOG_ERROR_EXIST=" event referenced is already exist";
    public static final String EVENT_WIZARD_REFERENCE_ERROR=" event can not reference itself ";


    /**
     * Advanced reference columns: condition and certainty; the certainty value is checked by the
     * two certainty texts a few lines down.
     */
    public static final String[] EVENT_WIZARD_REFERENCE_PAGE_ADV_HEADER={"condition","certainty"};
    public static final String EVENT_WIZARD_REFERENCE_DIALOG_TITLE="Event reference properties";
    public static final String EVENT_WIZARD_REFERENCE_DIALOG_DESC="View or modify \"{0}\" event reference properties.";
    /**
     * Two checks on one value: the FORMAT text on the next line for input that is not a number,
     * this VALUE text for a number outside 0 to 1; e.g. abc gets the format text, 1.5 gets this
     * one, 0.5 passes both.
     */
    public static final String EVENT_WIZARD_ATTRIBUTE_DIALOG_ERROR_CERTAINTY_VALUE="Certainty should be between 0 and 1.";
    public static final String EVENT_WIZARD_ATTRIBUTE_DIALOG_ERROR_CERTAINTY_FORMAT="Certainty should be a number.";
    /**
     * By its wording, 3 passes, while 0 and -2 both fall outside the stated rule.
     */
    public static final String EVENT_WIZARD_ATTRIBUTE_ARRAY_DEPTH_ERROR="Depth must be a positive integer.";


 // Lifespan Wizard Messages
    public static final String LIFESPAN_WIZARD_TITLE="Lifespan Wizard - Amit";

    /**
     * After this properties page the lifespan wizard goes through initiators (step 2), terminators
     * (3), expiration interval (4) and the key-by list (5).
     */
    public static final String LIFESPAN_WIZARD_FIRST_PAGE_TITLE="Lifespan properties - Step 1 of 5";
    public static final String LIFESPAN_WIZARD_FIRST_PAGE_DESC="View or modify lifespan properties.\nChoose at least one initiation method and one termination method.";

    public static final String LIFESPAN_WIZARD_INITIATOR_PAGE_TITLE="Lifespan initiators - Step 2 of 5";
    /**
     * {0} is the lifespan name and appears twice; the stated rule is at least one initiator per
     * lifespan.
     */
    public static final String LIFESPAN_WIZARD_INITIATOR_PAGE_DESC="View or modify \"{0}\" lifespan initiators.\n\"{0}\" lifespan should have at least one initiator.\nPress the \"advanced\"  button to reveal additional initiators properties.";
    public static final String[] LIFESPAN_WIZARD_INITIATOR_PAGE_HEADER={"event name","as"};
    /**
     * Advanced initiator columns, shown beside the two basic ones, event name and as, from the
     * array above.
     */
    public static final String[] LIFESPAN_WIZARD_INITIATOR_PAGE_ADV_HEADER={"correlation code","condition"};

    public static final String LIFESPAN_WIZARD_INITIATOR_DIALOG_TITLE="Lifespan initiator properties";
    public static final String LIFESPAN_WIZARD_INITIATOR_DIALOG_DESC="View or modify \"{0}\" lifespan initiator properties.";
    public static final String LIFESPAN_WIZARD_INITIATOR_DIALOG_ERROR_EXIST=" initiator is allready exist";

    public static final String LIFESPAN_WIZARD_TERMINATOR_PAGE_TITLE="Lifespan terminators - Step 3 of 5";
    /**
     * {0} is the lifespan name and appears twice; the stated rule is at least one terminator per
     * lifespan.
     */
    public static final String LIFESPAN_WIZARD_TERMINATOR_PAGE_DESC="View or modify \"{0}\" lifespan terminators.\n\"{0}\" lifespan should have at least one terminator.\nPress the \"advanced\"  button to reveal additional terminators properties.";
    public static final String[] LIFESPAN_WIZARD_TERMINATOR_PAGE_HEADER={"event name","as"};
    /**
     * Terminators carry three advanced columns, one more than initiators: quantifier and
     * termination type come before the shared condition column.
     */
    public static final String[] LIFESPAN_WIZARD_TERMINATOR_PAGE_ADV_HEADER={"quantifier","termination type","condition"};
    public static final String LIFESPAN_WIZARD_TERMINATOR_DIALOG_TITLE="Lifespan terminator properties";
    public static final String LIFESPAN_WIZARD_TERMINATOR_DIALOG_DESC="View or modify \"{0}\" lifespan terminator properties.";
    public static final String LIFESPAN_WIZARD_TERMINATOR_DIALOG_ERROR_EXIST=" terminator is allready exist";

    public static final String LIFESPAN_WIZARD_EXPIRATION_PAGE_TITLE="Lifespan expiration interval - Step 4 of 5";
    /**
     * States exactly one expiration interval, which matches the single-column table whose header
     * follows.
     */
    public static final String LIFESPAN_WIZARD_EXPIRATION_PAGE_DESC="View or modify \"{0}\" lifespan expiration interval.\n\"{0}\" lifespan should have exactly one expiration interval.\nPress the \"advanced\"  button to reveal additional expiration interval properties.";
    /**
     * Single-column headers are still arrays, so every page table takes its headers in the same
     * String[] form.
     */
    public static final String[] LIFESPAN_WIZARD_EXPIRATION_PAGE_HEADER={"expiration interval"};
    public static final String[] LIFESPAN_WIZARD_EXPIRATION_PAGE_ADV_HEADER={"termination type"};

    /**
     * By its wording the expiration field takes either an integer or a parameter form, and any
     * other input gets this text.
     */
    public static final String LIFESPAN_WIZARD_EXPIRATION_FORMAT_ERROR="Only parameter format or integer is allowed";


    public static final String LIFESPAN_WIZARD_ABSOLUTE_EXPIRATION_PAGE_TITLE="Lifespan expiration time - Step 5 of 6";
    public static final String LIFESPAN_WIZARD_ABSOLUTE_EXPIRATION_PAGE_DESC="View or modify \"{0}\" lifespan expiration time.\n\"{0}\" lifespan should have exactly one expiration time.\nPress the \"advanced\"  button to reveal additional expiration interval properties.";
    public static final String[] LIFESPAN_WIZARD_ABSOLUTE_EXPIRATION_PAGE_HEADER={"expiration time"};
    public static final String[] LIFESPAN_WIZARD_ABSOLUTE_EXPIRATION_PAGE_ADV_HEADER={"termination type"};

    public static final String LIFESPAN_WIZARD_EXPIRATION_DIALOG_TITLE="Lifespan expiration interval properties";
    public static final String LIFESPAN_WIZARD_EXPIRATION_DIALOG_DESC="View or modify \"{0}\" lifespan expiration interval properties.";
    /**
     * Hour has only a format text, while minute and second each have a format text and a 0 to 59
     * range text; e.g. 75 minutes is a number, so it gets the VALUE text rather than the FORMAT
     * one.
     */
    public static final String LIFESPAN_WIZARD_EXPIRATION_DIALOG_ERROR_HOUR_FORMAT="Hour should be a number.";
    public static final String LIFESPAN_WIZARD_EXPIRATION_DIALOG_ERROR_MINUTE_VALUE="Minute should be between 0 and 59.";
    public static final String LIFESPAN_WIZARD_EXPIRATION_DIALOG_ERROR_MINUTE_FORMAT="Minute should be a number.";
    public static final String LIFESPAN_WIZARD_EXPIRATION_DIALOG_ERROR_SECOND_VALUE="Second should be between 0 and 59.";
    public static final String LIFESPAN_WIZARD_EXPIRATION_DIALOG_ERROR_SECOND_FORMAT="Second should be a number.";
    /**
     * The range stated for milliseconds is 0 to 99; the text and the accepted range have to match,
     * so changing one means changing the other.
     */
    public static final String LIFESPAN_WIZARD_EXPIRATION_DIALOG_ERROR_MILLI_VALUE="Millisecond should be between 0 and 99.";
    public static final String LIFESPAN_WIZARD_EXPIRATION_DIALOG_ERROR_MILLI_FORMAT="Millisecond should be a number.";

    public static final String LIFESPAN_WIZARD_ABSOLUTE_EXPIRATION_DIALOG_TITLE="Lifespan expiration time properties";
    public static final String LIFESPAN_WIZARD_ABSOLUTE_EXPIRATION_DIALOG_DESC="View or modify \"{0}\" lifespan expiration time properties.";

    public static final String LIFESPAN_WIZARD_KEY_PAGE_TITLE="Lifespan key-by list - Step 5 of 5";
    /**
     * Unlike the initiator and terminator pages, this page states zero or more entries, so an
     * empty key-by list is allowed by its wording.
     */
    public static final String LIFESPAN_WIZARD_KEY_PAGE_DESC="View or modify \"{0}\" lifespan key-by list .\n\"{0}\" lifespan could have zero or more key-by.";
    public static final String LIFESPAN_WIZARD_KEY_DIALOG_TITLE="Lifespan key-by names";
    public static final String LIFESPAN_WIZARD_KEY_DIALOG_DESC="View or modify \"{0}\" lifespan key-by list.";
    public static final String[] LIFESPAN_WIZARD_KEY_PAGE_HEADER={"name"};
    public static final String LIFESPAN_WIZARD_KEY_DIALOG_ERROR_EXIST="Key already in list.";


 // Key Wizard Messages
    public static final String KEY_WIZARD_TITLE="Key Wizard - Amit";

    /**
     * The key wizard has two steps: properties, then the events (segments) that make up the key.
     */
    public static final String KEY_WIZARD_FIRST_PAGE_TITLE="Key properties - Step 1 of 2";
    public static final String KEY_WIZARD_FIRST_PAGE_DESC="View or modify key properties.";

    public static final String KEY_WIZARD_EVENT_PAGE_TITLE="Key segments - Step 2 of 2";
    public static final String KEY_WIZARD_EVENT_PAGE_DESC="View or modify events that participate in \"{0}\" key.\n\"{0}\" key should have at least one event.";
    /**
     * Each key segment row names an event and one of its attributes; the alias column in the ADV
     * array is checked against the key expression by the alias texts below.
     */
    public static final String[] KEY_WIZARD_EVENT_PAGE_HEADER={"event","attribute"};
    public static final String[] KEY_WIZARD_EVENT_PAGE_ADV_HEADER={"alias"};

    public static final String KEY_WIZARD_EVENT_DIALOG_TITLE="Key segment properties";
    public static final String KEY_WIZARD_EVENT_DIALOG_DESC="View or modify \"{0}\" key segement properties.";
    public static final String KEY_WIZARD_EVENT_DIALOG_ERROR_EXIST="Event already exists.";
    public static final String KEY_WIZARD_EXPRESSION_CANCELED_WARNING_TITLE="Key Expression Warning";
    public static final String KEY_WIZARD_EXPRESSION_CANCELED_WARNING_MESSAGE="This action might effect all events partipating in this key ";
    public static final String KEY_WIZARD_NAMBER_OF_ALIASES_TITLE="Key Segment Error";
    /**
     * Reports an event whose alias count does not match the number of variables the key expression
     * uses.
     */
    public static final String KEY_WIZARD_NAMBER_OF_ALIASES_ERROR_MESSAGE="Atleast one of the events participating in this key has a wrong number of aliases according to the variables used in the key expression ";
    public static final String KEY_WIZARD_ALIAS_NAME_TITLE="Alias Name Error";
    /**
     * Three slots in order alias, attribute, event; with x, id and Order it reads: Alias "x"
     * declared for attribute  "id" in event "Order"  is not a variable used in key expression,
     * with the double spaces kept as written.
     */
    public static final String KEY_WIZARD_ALIAS_NAME_ERROR_MESSAGE="Alias \"{0}\" declared for attribute  \"{1}\" in event \"{2}\"  is not a variable used in key expression  ";
    /**
     * Same three slots in the same order as the line above, for another case: the alias was
     * already used for that event.
     */
    public static final String KEY_WIZARD_ALIAS_NAME__USED_ERROR_MESSAGE="Alias \"{0}\" declared for attribute  \"{1}\" in event \"{2}\"  was allready used for this event  ";

    public static final String KEY_WIZARD_ATTR_NUM_TITLE="Attribute Error";
    /**
     * {0} is the event name; the text reports an event given more than one attribute in the key.
     */
    public static final String KEY_WIZARD_ATTR_NUM_ERROR_MESSAGE="Event \"{0}\" contains more than one attribute ";



    // Situation Wizard Messages
    public static final String SITUATION_WIZARD_TITLE="Situation Wizard - Amit";

    /**
     * The situation wizard runs properties (step 1), operands (2), local keys (3) and attributes
     * (4); the key page texts are declared after the attribute page texts even though they come
     * first in the wizard.
     */
    public static final String SITUATION_WIZARD_FIRST_PAGE_TITLE="Situation properties - Step 1 of 4";
    public static final String SITUATION_WIZARD_FIRST_PAGE_DESC="View or modify situation properties.";

    /**
     * Example values these texts reject by their wording: -1 as a quantity, 101 as a percentage
     * quantity, 0 as an interval, and 1.2 as a certainty threshold or necessity.
     */
    public static final String SITUATION_WIZARD_FIRST_PAGE_ERROR_QUANTITY_FORMAT="quantity should be non negative integer ";
    public static final String SITUATION_WIZARD_FIRST_PAGE_ERROR_RESOLUTION_FORMAT="resolution should be a real number ";
    public static final String SITUATION_WIZARD_FIRST_PAGE_ERROR_PERCENTAGE_QUANTITY_FORMAT="percentage quantity is between 0-100";
    public static final String SITUATION_WIZARD_FIRST_PAGE_ERROR_INTERVAL_FORMAT="interval should be positive integer number";
    /**
     * The text states the expected form as dd/mm/yyyy hr:min:sec, date and time split by one
     * space.
     */
    public static final String SITUATION_WIZARD_FIRST_PAGE_ERROR_TIME_PATTERN_FORMAT="time pattern format is  dd/mm/yyyy hr:min:sec";
    public static final String SITUATION_WIZARD_FIRST_PAGE_ERROR_UNCERTAINTY_THRESHOLD_FORMAT="Certainty threshold must be between 0 and 1";
    public static final String SITUATION_WIZARD_FIRST_PAGE_ERROR_NECESSITY_FORMAT="Necessity must be between 0 and 1";




    public static final String SITUATION_WIZARD_OPERAND_PAGE_TITLE="Situation operands - Step 2 of 4";

    public static final String SITUATION_WIZARD_OPERAND_DIALOG_TITLE="Situation operand properties";
    /**
     * Operand page descriptions differ by situation kind in their count rule: this one and most
     * others state at least one operand, the sequence text states at least two, and the after and
     * not-operand texts state exactly one.
     */
    public static final String SITUATION_WIZARD_OPERAND_ALL_PAGE_DESC="View or modify \"{0}\" situation operands.\n\"{0}\" situation should have at least one operand.\nPress the \"advanced\"  button to reveal additional operand properties.";
    public static final String[] SITUATION_WIZARD_OPERAND_ALL_PAGE_HEADER={"event name","alias"};
    /**
     * Six advanced columns; the sixth, necessity, appears only in this list, and its value is
     * checked by the 0 to 1 necessity text on the first page.
     */
    public static final String[] SITUATION_WIZARD_OPERAND_ALL_PAGE_ADV_HEADER={"threshold condition","quantifier","quantifier type","override condition","retain condition","necessity"};
    public static final String SITUATION_WIZARD_OPERAND_ALL_DIALOG_DESC="View or modify \"{0}\" situation operand properties.";


    public static final String SITUATION_WIZARD_OPERAND_SEQUENCE_PAGE_DESC="View or modify \"{0}\" situation operands.\n\"{0}\" situation should have at least two operands.\nPress the \"advanced\"  button to reveal additional operand properties.";
    public static final String[] SITUATION_WIZARD_OPERAND_SEQUENCE_PAGE_HEADER={"event name","alias"};
    /**
     * The same five columns as the list for all operands, without necessity.
     */
    public static final String[] SITUATION_WIZARD_OPERAND_SEQUENCE_PAGE_ADV_HEADER={"threshold condition","quantifier","quantifier type","override condition","retain condition"};
    public static final String SITUATION_WIZARD_OPERAND_SEQUENCE_DIALOG_DESC="View or modify \"{0}\" situation operand properties.";


    public static final String SITUATION_WIZARD_OPERAND_ATLEAST_PAGE_DESC="View or modify \"{0}\" situation operands.\n\"{0}\" situation should have at least one operand.\nPress the \"advanced\"  button to reveal additional operand properties.";
    public static final String[] SITUATION_WIZARD_OPERAND_ATLEAST_PAGE_HEADER={"event name","alias"};
    /**
     * Seven columns: the five shared ones plus weight and counted; weight is checked by the
     * integer-only weight text further down.
     */
    public static final String[] SITUATION_WIZARD_OPERAND_ATLEAST_PAGE_ADV_HEADER={"threshold condition","quantifier","quantifier type","override condition","retain condition","weight","counted"};
    public static final String SITUATION_WIZARD_OPERAND_ATLEAST_DIALOG_DESC="View or modify \"{0}\" situation operand properties.";


    public static final String SITUATION_WIZARD_OPERAND_ATMOST_PAGE_DESC="View or modify \"{0}\" situation operands.\n\"{0}\" situation should have at least one operand.\nPress the \"advanced\"  button to reveal additional operand properties.";
    public static final String[] SITUATION_WIZARD_OPERAND_ATMOST_PAGE_HEADER={"event name","alias"};
    /**
     * Same seven entries as the at-least list but a separate array, so editing one leaves the
     * others unchanged.
     */
    public static final String[] SITUATION_WIZARD_OPERAND_ATMOST_PAGE_ADV_HEADER={"threshold condition","quantifier","quantifier type","override condition","retain condition","weight","counted"};
    public static final String SITUATION_WIZARD_OPERAND_ATMOST_DIALOG_DESC="View or modify \"{0}\" situation operand properties.";


    public static final String SITUATION_WIZARD_OPERAND_NTH_PAGE_DESC="View or modify \"{0}\" situation operands.\n\"{0}\" situation should have at least one operand.\nPress the \"advanced\"  button to reveal additional operand properties.";
    public static final String[] SITUATION_WIZARD_OPERAND_NTH_PAGE_HEADER={"event name","alias"};
    /**
     * Same seven entries again, as its own array.
     */
    public static final String[] SITUATION_WIZARD_OPERAND_NTH_PAGE_ADV_HEADER={"threshold condition","quantifier","quantifier type","override condition","retain condition","weight","counted"};
    public static final String SITUATION_WIZARD_OPERAND_NTH_DIALOG_DESC="View or modify \"{0}\" situation operand properties.";

    public static final String SITUATION_WIZARD_OPERAND_NOT_PAGE_DESC="View or modify \"{0}\" situation operands.\n\"{0}\" situation should have at least one operand.\nPress the \"advanced\"  button to reveal additional operand properties.";
    /**
     * The not-operand page (the absent event) states exactly one operand of that kind, unlike the
     * at-least-one rule of the page before it.
     */
    public static final String SITUATION_WIZARD_OPERAND_UNLESSNOT_PAGE_DESC="View or modify \"{0}\" situation not-operand (the absent operand).\n\"{0}\" situation should have exactly one operand of this kind.\nPress the \"advanced\"  button to reveal additional operand properties.";
    public static final String[] SITUATION_WIZARD_OPERAND_NOT_PAGE_HEADER={"event name","alias"};
    /**
     * Single advanced column, threshold condition, the same one the after page uses.
     */
    public static final String[] SITUATION_WIZARD_OPERAND_NOT_PAGE_ADV_HEADER={"threshold condition"};
    public static final String SITUATION_WIZARD_OPERAND_NOT_DIALOG_DESC="View or modify \"{0}\" situation operand properties.";

    /**
     * Built from three literals joined with +, which Java folds into one compile-time constant;
     * the text ends with a line break and points the user to the next page for the not-operand.
     */
    public static final String SITUATION_WIZARD_OPERAND_UNLESS_PAGE_DESC="View or modify \"{0}\" situation unless-operand (the expected event).\n"+
                                                                          "Press \"next\" to view or modify the situation not-operand (the absent event)\n"+
                                                                          "Press the \"advanced\"  button to reveal additional operand properties.\n";
    public static final String[] SITUATION_WIZARD_OPERAND_UNLESS_PAGE_HEADER={"event name","alias"};
    /**
     * Four advanced columns: the first four of the shared operand set, without retain condition.
     */
    public static final String[] SITUATION_WIZARD_OPERAND_UNLESS_PAGE_ADV_HEADER={"threshold condition","quantifier","quantifier type","override condition"};
    public static final String SITUATION_WIZARD_OPERAND_UNLESS_DIALOG_DESC="View or modify \"{0}\" situation unless operand properties.\n";

    /**
     * Shared by the unless and after pages, whose descriptions both limit an operand kind to one.
     */
    public static final String SITUATION_WIZARD_OPERATOR_UNLESS_AFTER_ERROR="situation can have one operand of that kind";


    /**
     * States exactly one operand, and the advanced table beside it has only threshold condition.
     */
    public static final String SITUATION_WIZARD_OPERAND_AFTER_PAGE_DESC="View or modify \"{0}\" situation operands.\n\"{0}\" situation should have exactly one operand.\nPress the \"advanced\"  button to reveal additional operand properties.";
    public static final String[] SITUATION_WIZARD_OPERAND_AFTER_PAGE_HEADER={"event name","alias"};
    public static final String[] SITUATION_WIZARD_OPERAND_AFTER_PAGE_ADV_HEADER={"threshold condition"};
    public static final String SITUATION_WIZARD_OPERAND_AFTER_DIALOG_DESC="View or modify \"{0}\" situation operand properties.";


    public static final String SITUATION_WIZARD_OPERAND_PERCENTAGE_PAGE_DESC="View or modify \"{0}\" situation operands.\n\"{0}\" situation should have at least one operand.\nPress the \"advanced\"  button to reveal additional operand properties.";
    /**
     * The only operand table with three basic columns: satisfy condition joins event name and
     * alias.
     */
    public static final String[] SITUATION_WIZARD_OPERAND_PERCENTAGE_PAGE_HEADER={"event name","alias","satisfy condition"};
    /**
     * Fourteen advanced columns: threshold, quantifier, override and retain conditions, two
     * sampling columns, then condition and expression pairs for max, min, average and sum; unlike
     * the all and sequence lists it has no quantifier type.
     */
    public static final String[] SITUATION_WIZARD_OPERAND_PERCENTAGE_PAGE_ADV_HEADER={"threshold condition","quantifier","override condition","retain condition","sample measurement unit","sample rate","max condition","max expression","min condition","min expression","average condition","average expression","sum condition","sum expression"};
    public static final String SITUATION_WIZARD_OPERAND_PERCENTAGE_DIALOG_DESC="View or modify \"{0}\" situation operand properties.";


    public static final String SITUATION_WIZARD_OPERAND_REPORT_PAGE_DESC="View or modify \"{0}\" situation operands.\n\"{0}\" situation should have at least one operand.\nPress the \"advanced\"  button to reveal additional operand properties.";
    public static final String[] SITUATION_WIZARD_OPERAND_REPORT_PAGE_HEADER={"event name","alias"};
    /**
     * Same fourteen entries as the percentage list, held in a separate array.
     */
    public static final String[] SITUATION_WIZARD_OPERAND_REPORT_PAGE_ADV_HEADER={"threshold condition","quantifier","override condition","retain condition","sample measurement unit","sample rate","max condition","max expression","min condition","min expression","average condition","average expression","sum condition","sum expression"};
    public static final String SITUATION_WIZARD_OPERAND_REPORT_DIALOG_DESC="View or modify \"{0}\" situation operand properties.";


    public static final String SITUATION_WIZARD_OPERAND_CROSSES_PAGE_DESC="View or modify \"{0}\" situation operands.\n\"{0}\" situation should have at least one operand.\nPress the \"advanced\"  button to reveal additional operand properties.";
    public static final String[] SITUATION_WIZARD_OPERAND_CROSSES_PAGE_HEADER={"event name","alias"};
    /**
     * Same fourteen entries again, also as its own array.
     */
    public static final String[] SITUATION_WIZARD_OPERAND_CROSSES_PAGE_ADV_HEADER={"threshold condition","quantifier","override condition","retain condition","sample measurement unit","sample rate","max condition","max expression","min condition","min expression","average condition","average expression","sum condition","sum expression"};
    public static final String SITUATION_WIZARD_OPERAND_CROSSES_DIALOG_DESC="View or modify \"{0}\" situation operand properties.";


    public static final String SITUATION_WIZARD_OPERAND_DIALOG_ERROR_EVENT_EXIST="Operand already exists.";
    /**
     * Covers an alias reused by two operands of one situation, a separate case from the same event
     * added twice, which the line above covers.
     */
    public static final String SITUATION_WIZARD_OPERAND_DIALOG_ERROR_AS_EXIST="Alias was already used in situation.";
    public static final String SITUATION_WIZARD_OPERAND_DIALOG_ERROR_WEIGHT_FORMAT="Weight should be an integer number ";
    /**
     * The four texts from here down pair with the max, min, average and sum condition columns and
     * all state one rule: that condition cannot be false.
     */
    public static final String SITUATION_WIZARD_OPERAND_DIALOG_ERROR_PART_MAX_FORMAT="Max condition can't be false ";
    public static final String SITUATION_WIZARD_OPERAND_DIALOG_ERROR_PART_MIN_FORMAT="Min condition can't be false ";
    public static final String SITUATION_WIZARD_OPERAND_DIALOG_ERROR_PART_AVG_FORMAT="Average condition can't be false ";
    public static final String SITUATION_WIZARD_OPERAND_DIALOG_ERROR_ADD_TO_SUM_FORMAT="Sum condition can't be false ";


    public static final String SITUATION_WIZARD_ATTRIBUTE_PAGE_TITLE="Situation attributes - Step 4 of 4";
    public static final String SITUATION_WIZARD_ATTRIBUTE_PAGE_DESC="View or modify \"{0}\" situation attributes.\n\"{0}\" situation should have at least one attribute.";
    /**
     * Three basic columns, one more than the event attribute table: each situation attribute
     * carries an expression; the advanced columns match the event wizard's.
     */
    public static final String[] SITUATION_WIZARD_ATTRIBUTE_PAGE_HEADER={"name","type","expression"};
    public static final String[] SITUATION_WIZARD_ATTRIBUTE_PAGE_ADV_HEADER={"entry type (array only)","depth (array only)"};

    public static final String SITUATION_WIZARD_ATTRIBUTE_DIALOG_TITLE="Situation attribute properties";
    public static final String SITUATION_WIZARD_ATTRIBUTE_DIALOG_DESC="View or modify \"{0}\" situation attribute properties.";
    public static final String SITUATION_WIZARD_ATTRIBUTE_DIALOG_ERROR_EXIST="Attribute already exists.";
    /**
     * Rejects an attribute whose name equals the situation's own name, as the event wizard does
     * for events.
     */
    public static final String SITUATION_WIZARD_ATTRIBUTE_DIALOG_ERROR_SIMILAR_NAMES="Identical att. and situation names.";
    public static final String SITUATION_WIZARD_ATTRIBUTE_DAILOG_ERROR_ILLEGAL_CHAR="Illegal character";



    public static final String SITUATION_WIZARD_KEY_PAGE_TITLE="Situation local keys - Step 3 of 4";
    /**
     * Ends with a line break and has no count rule, unlike the operand and attribute page
     * descriptions of this wizard.
     */
    public static final String SITUATION_WIZARD_KEY_PAGE_DESC="View or modify \"{0}\" situation keys.\n";
    public static final String[] SITUATION_WIZARD_KEY_PAGE_HEADER={"name"};
    public static final String SITUATION_WIZARD_KEY_DIALOG_TITLE="Situation key properties";
    public static final String SITUATION_WIZARD_KEY_DIALOG_DESC="View or modify \"{0}\" situation key properties.";
    public static final String SITUATION_WIZARD_KEY_DIALOG_ERROR_EXIST="Key already exists.";


    // Database Wizard Messages
    public static final String DATABASE_WIZARD_TITLE="Database Wizard - Amit";

    /**
     * The database wizard has a single properties page, so its title reads Step 1 of 1.
     */
    public static final String DATABASE_WIZARD_FIRST_PAGE_TITLE="Database properties - Step 1 of 1";
    public static final String DATABASE_WIZARD_FIRST_PAGE_DESC="View or modify database properties.";

     // Template Wizard Messages
    public static final String TEMPLATE_WIZARD_TITLE="Template Wizard - Amit";

    /**
     * The template wizard has two steps: properties, then the parameter table.
     */
    public static final String TEMPLATE_WIZARD_FIRST_PAGE_TITLE="Template properties - Step 1 of 2";
    public static final String TEMPLATE_WIZARD_FIRST_PAGE_DESC="View or modify template properties.";

    public static final String TEMPLATE_WIZARD_PARAMETER_PAGE_TITLE="Tamplate parameters - Step 2 of 2";
    public static final String TEMPLATE_WIZARD_PARAMETER_PAGE_DESC="View or modify \"{0}\" template parameters.\n";
    /**
     * Three columns per parameter: parameter name, mask and type.
     */
    public static final String[] TEMPLATE_WIZARD_PARAMETER_PAGE_HEADER={"parameter name","mask","type"};
    public static final String TEMPLATE_WIZARD_PARAMETER_DIALOG_TITLE="Template parameter properties";
    public static final String TEMPLATE_WIZARD_PARAMETER_DIALOG_DESC="View or modify \"{0}\" parameters properties.";


    public static final String COMMENTS_PAGE_TITLE="Comments Page";
    /**
     * {0} is the definition name; the text ends with 'of type: ' and a space, so a type name
     * appended straight after reads as one sentence.
     */
    public static final String COMMENTS_PAGE_DESCRIPTION="Comments for definition \"{0}\" of type: ";




}
