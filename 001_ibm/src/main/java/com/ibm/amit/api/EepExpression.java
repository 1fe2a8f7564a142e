package com.ibm.amit.api;

import com.ibm.amit.message.ErrorDefinitionMessage;
import com.ibm.amit.metaData.Attribute;
import com.ibm.amit.metaData.Event;
import com.ibm.amit.metaData.Operand;
import com.ibm.amit.runtimeData.Instance;
import com.ibm.amit.situationManager.InvalidDataException;
import com.ibm.amit.situationManager.SituationManager;
import com.ibm.eep.ParseException;
import com.ibm.eep.ParsedExpression;
import com.ibm.eep.UnloadableElementException;
import com.ibm.eep.UnreadableFileException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Class holding an EEP expression with an array that assigns
 * an Instance to each of the expression's variables.
 * It supports processing logic, for every expression managed here, around its evaluation.
 */
public class EepExpression implements Serializable {
    /**
     * Member used as static representation of the logical value TRUE.
     */
    public static EepExpression TRUE = null;
    /**
     * Member used as static representation of the logical value FALSE.
     */
    public static EepExpression FALSE = null;
    /**
     * The Expression object
     */
    private ParsedExpression expression;
    /**
     * holds expression variables (the order is important).
     */
    private String variables[];

    /**
     * names of attributes (i.e. instance full.name)
     */
    private String attributeNames[];
    /**
     * holds for every expression variable the index in the
     * relevant array of instances (-1 for key variables).
     */
    private int instanceIndexes[];
    /**
     * Hold a pointer to the situation manager.
     */
    private transient SituationManager situationManager;

    /**
     * Constructor.
     *
     * @param expressionString The pure string representing the expression
     * @param elements         A basic configuration member containing the
     *                         definitions of all elements that may appear in the expression. Used
     *                         to detect to what types the expression's variables should be cast.
     * @param elementIndexes   A basic configuration member containing the indexes
     *                         of all elements that may appear in the expression. Used
     *                         to detect from what indexes of the <i>instancesData</i> array of
     *                         <i>InstanceData</i> values should be taken.
     * @param sitMgr           A Situation Engine Kernel object.
     * @throws InvalidDataException Thrown if the expression is illegal (not important
     *                              if it actually parses or not).
     * @throws ParseException       Thrown if the expression actually failed to parse (something is wrong with
     *                              its syntax).
     */
    public EepExpression(String expressionString,
                         HashMap elements,
                         HashMap elementIndexes,
                         SituationManager sitMgr)
            throws InvalidDataException,
            ParseException {
        // The manager is stored before the check because the check reads the parser from it. A
        // manager without a parser gives a ParseException here, before any parsing is tried.
        situationManager = sitMgr;
        if (situationManager.getEep() == null) {
            throw new ParseException("Eep object wasn't initialized. Can't parse expressions.");
        }
        // For the "true" and "false" constants, review sets only variables, to an empty array.
        // attributeNames and instanceIndexes then stay null.
        variables = null;
        attributeNames = null;
        instanceIndexes = null;

        // parse expression
        expressionString = this.preProcess(new String(expressionString));
        // Parsing runs on the preprocessed string, so "key(x)" and "[name]" forms already reach
        // the parser in dotted form.
        this.expression = situationManager.getEep().parseExpression(expressionString);
        // Variables are typed before the legality check, so an unknown attribute fails here with
        // InvalidDataException before isLegal is asked.
        reviewExpressionVariables(elements, elementIndexes);

        // check expression's legality
        if (!expression.isLegal()) {
            // expression is illegal
            throw new InvalidDataException("The parsed expression is illegal: " +
                    expressionString);
        }
    }


    /**
     * Constructor from an expression whose variables are aliases.
     *
     * @param expressionString The pure string representing the expression.
     * @param elements         A basic configuration member containing the
     *                         definitions of all elements that may appear in the expression. Used
     *                         to detect to what types the expression's variables should be cast.
     * @param elementIndexes   A basic configuration member containing the indexes
     *                         of all elements that may appear in the expression. Used to detect
     *                         from what indexes of the <i>instancesData</i> array of
     *                         <i>InstanceData</i> values should be taken.
     * @param aliasMap         A map from the aliased names of <i>expressionString</i> to
     *                         its definition.
     * @param eventDesc        Uniquely identifies the aliases by the event they reside in.
     * @param sitMgr           A Situation Engine Kernel object.
     * @throws InvalidDataException Thrown if the expression is illegal (not important
     *                              if it actually parses or not).
     * @throws ParseException       Thrown if the expression actually failed to parse (something is wrong with
     *                              its syntax).
     */
    public EepExpression(String expressionString,
                         HashMap elements,
                         HashMap elementIndexes,
                         HashMap aliasMap,
                         String eventDesc,
                         SituationManager sitMgr)
            throws InvalidDataException,
            ParseException {
        // Same order as the other constructor: the parser check, then parse, then type the
        // variables, then the legality check.
        situationManager = sitMgr;
        if (situationManager.getEep() == null) {
            throw new ParseException("Static Eep object wasn't initialized. Can't parse expressions.");
        }
        variables = null;
        attributeNames = null;
        instanceIndexes = null;

        // parse expression
        expressionString = this.preProcess(new String(expressionString));
        this.expression = situationManager.getEep().parseExpression(expressionString);
        // Alias names are resolved against aliasMap rather than read as "event.attribute".
        reviewExpressionVariablesWithMapping(elements, elementIndexes, aliasMap, eventDesc);


        // check expression's legality
        if (!expression.isLegal()) {
            // expression is illegal
            throw new InvalidDataException("The parsed expression is illegal: " +
                    expressionString);
        }

    }

    /**
     * Retrives the value of the expression, given the fact that an array of its variable's values
     * has been given to the function. User must make sure
     * that the order of the data array's elements is the same
     * as that of the expression variables received.<p>
     *
     * @param data An array of <i>Instance</i>.
     * @return The evaluation of the expression, using the values contained in the data provided in <i>data</i>.
     * @see #getMultipleValue(Instance[], Instance[], Event)
     */
    public Object getValue(Instance[] data) {
        // variables, attributeNames and instanceIndexes are read by the same position i. An empty
        // variables array, as for TRUE and FALSE, skips the loop, so the null arrays are never
        // touched.
        int i;
        Object value;
        // set variables
        for (i = 0; i < variables.length; i++) {
            // -1 marks a key variable, which receives the whole data array rather than one
            // attribute value.
            if (instanceIndexes[i] == -1) {
                expression.setVarValue(variables[i],
                        data);
            } else {// it's an attribute
                // data must be long enough for every stored index, including the
                // elementIndexes.size() slot given to bare attribute names.
                Instance instance = data[instanceIndexes[i]];
                // A missing instance makes the variable null instead of failing the evaluation.
                if (instance == null) {
                    expression.setVarValue(variables[i], null);
                } else {
                    // A failed read is logged and treated as a null value, so evaluation still
                    // goes on.
                    try {
                        value = instance.getData(attributeNames[i]);
                    } catch (InvalidDataException invDataEx) {
                        System.err.println(invDataEx.getMessage());
                        invDataEx.printStackTrace();
                        value = null;
                    }
                    expression.setVarValue(variables[i], value);
                }
            }
        }
        // return value
        try {
            // Null values can make evaluation throw NullPointerException; that case yields null
            // rather than an exception.
            return expression.getValue();
        } catch (NullPointerException e) {
            // case of null data, i.e. in case of null arrays.
            return null;
        }
    }

    /**
     * Method used for deriving the value of the expression for several instances at once.
     * In case the expression has a single variable of the form "operand.attribute", where
     * the operand is one of the situation's operands, the expression is evaluated for every
     * matching instance in <i>data</i>, and the results are returned as a map from a
     * 1-based index to the value.
     * In any other case, <i>getValue()</i> (single window) method is evaluated on <i>oldData</i>.
     *
     * @param data      An array of instances whose length may be different than one;
     *                  these instances' function is "pushing" the attribute's value to the correct
     *                  variable in the expression.
     * @param oldData   An array of instances used in case the expression is not evaluated
     *                  per instance.
     * @param situation The situation derived.
     * @return The value of the situation given the info given as inputs.
     * @see #getValue(Instance[])
     */
    public Object getMultipleValue(Instance[] data,
                                   Instance[] oldData,
                                   Event situation) {

        // Only an expression with exactly one variable can be spread over several instances.
        if (variables.length == 1) {
            // a single variable naming an operand's attribute is evaluated
            // once for every instance of this operand

            Iterator operandsIter = situation.getOperandsItr();
            // The first name from getVarNames is the single variable, still carrying its
            // "operand." prefix.
            String desc = (String) expression.getVarNames().next();
            // The name is split at the first dot, so "op.a.b" has the operand "op" and the
            // attribute "a.b".
            int separator = desc.indexOf(".");
            if (separator != -1) {
                // variable has attribute value inside it:
                // i.e., event.attribute = name.attribute
                String eventDesc = desc.substring(0, separator);
                boolean isOperand = false;
                // Stops at the first operand whose description equals the prefix.
                while (operandsIter.hasNext()) {
                    String operandDesc = ((Operand) operandsIter.next()).getDesc();
                    if (eventDesc.equals(operandDesc)) {
                        isOperand = true;
                        break;
                    }
                }
                if (isOperand) {
                    String attrDesc = desc.substring(separator + 1);
                    // Keys count only the matching instances and start at 1. For example, matches
                    // in slots 0, 3 and 4 of data get keys 1, 2 and 3.
                    int index = 1;
                    HashMap arrayAttribute = new HashMap();
                    // for every non-null data instance
                    for (int j = 0; j < data.length; j++) {
                        if (data[j] != null) {
                            String eventInstanceDesc = data[j].getEvent().getDesc();
                            // An instance also matches when its event name is the alias the
                            // situation maps the operand name to.
                            String aliasDesc = (String) situation.getAliases().get(eventDesc);
                            if (eventDesc.equals(eventInstanceDesc) || eventInstanceDesc.equals(aliasDesc)) {
                                // store the value under its index
                                Integer arrayIndex = new Integer(index);
                                // The shared expression is set and evaluated at once for each
                                // instance, so each result is taken before the next value
                                // overwrites the variable.
                                expression.setVarValue(variables[0], data[j].getData(attrDesc));
                                arrayAttribute.put(arrayIndex, expression.getValue());
                                index++;
                            }
                        }
                    }
                    // With no matching instance the map is empty, never null.
                    return arrayAttribute;

                }
                getValue(oldData);
            } else {
                getValue(oldData);
            }
        } else {
            getValue(oldData);
        }
        // return value
        try {
            // The values evaluated here are the ones just set from oldData.
            return expression.getValue();
        } catch (NullPointerException e) {
            // case of null data, i.e. in case of null arrays.
            return null;
        }
    }

    /**
     * Gets the types of all variables in the input expression, and
     * casts each's one type in the <i>expression</i> object.
     *
     * @throws InvalidDataException Thrown in case one of the input array's elements has an error in its "data" attribute.
     */

    private void reviewExpressionVariables(HashMap elements,
                                           HashMap elementIndexes)
            throws InvalidDataException {

        // Two passes. The first sets a type on every typeless variable. The second fixes the order
        // of variables, which attributeNames and instanceIndexes then follow position by position.
        String variable;
        LinkedList vars = new LinkedList();
        Iterator iter = expression.getTypelessVarNames();
        String attrType;
        String entryType;
        // set all variables as they appeared in the expression string
        while (iter.hasNext()) {
            variable = (String) iter.next();
            // using the "event_name"+"."+"attribute_name" convention,
            // determine the attribute's type and set it on the variable
            attrType = getAttributeType(variable, elements);
            // Array variables also need the type of their entries.
            if (attrType.equals("array")) {
                entryType = getArrayEntryType(variable, elements);
                expression.setArrayVarType(variable,
                        attrType,
                        entryType);
            } else {
                expression.setVarType(variable,
                        attrType);
            }
        }
        // create the attribute names and indexes arrays;
        // must take as "variables" only those variables that aren't "false" or "true"
        iter = expression.getVarNames();
        // The order of getVarNames becomes the position order that getValue uses.
        while (iter.hasNext()) {
            vars.add(iter.next());
        }
        // Constants have no variables. attributeNames and instanceIndexes are then left null, and
        // getValue never reads them.
        if (vars.size() == 0) {
            // boolean expressions "true" and "false" - the vector wouldn't have a size
            variables = new String[0];
            return;
        }
        // casting to arrays
        variables = (String[]) vars.toArray(new String[vars.size()]);
        // collecting attribute names and indexes
        attributeNames = new String[variables.length];
        instanceIndexes = new int[variables.length];

        for (int i = 0; i < variables.length; i++) {
            // Keeps the part after the first dot, e.g. "order.price" becomes "price", which is the
            // key getValue reads from the instance.
            attributeNames[i] = getAttributeName(variables[i]);
            // Key variables get -1 here.
            instanceIndexes[i] = getInstanceIndex(variables[i],
                    elementIndexes);
        }

    }

    /**
     * Initializes EepExpression with sort-of system constants: "true" and "false".
     */
    public static void initializeStaticState(SituationManager sMgr)
            throws UnreadableFileException,
            UnloadableElementException {
        // Null element maps are passed because "true" and "false" have no variables, so neither
        // map is looked up.
        try {
            TRUE = new EepExpression("true",
                    null,
                    null,
                    sMgr);
            FALSE = new EepExpression("false",
                    null,
                    null,
                    sMgr);
        } catch (ParseException pe) {

            // A parse failure is only printed, and TRUE and FALSE keep their previous values,
            // which start out null.
            System.err.println(pe.toString());
        }
    }

    /**
     * Gets the types of all variables in the input expression, and
     * casts each's one type in the <i>expression</i> object.
     * This private method if used for handling cases in which there's
     * a name mapping from variables to attributes.
     *
     * @param elements       See [constructor].
     * @param elementIndexes See [constructor].
     * @param aliasMap       See [constructor].
     * @param eventDesc      See [constructor].
     * @throws InvalidDataException Thrown in case of a mismatch between aliases an attributes.
     */

    private void reviewExpressionVariablesWithMapping(HashMap elements,
                                                      HashMap elementIndexes,
                                                      HashMap aliasMap,
                                                      String eventDesc)
            throws InvalidDataException {

        // Every variable must be a key of aliasMap. Its type is taken from the mapped attribute
        // under eventDesc, not from the alias name.
        String variable;
        LinkedList vars = new LinkedList();
        Iterator iter = expression.getTypelessVarNames();
        while (iter.hasNext()) {
            variable = (String) iter.next();
            Attribute attr = (Attribute) aliasMap.get(variable);
            // The error is queued on the situation manager before the throw, so it is reported
            // even though construction fails.
            if (attr == null) {
                // attributes and variables' names don't match
                String errMsgDesc;
                int errMsgID;
                errMsgDesc = ErrorMessage.KEY_EXPRESSION_VARIABLES_ATTRIBUTES_MISMATCH(eventDesc);
                errMsgID = ErrorMessage.KEY_EXPRESSION_VARIABLES_ATTRIBUTES_MISMATCH.getErrorCode();
                reportErrorMessage(new Integer(0),
                        eventDesc,
                        errMsgID,
                        errMsgDesc);
                throw new InvalidDataException("Mismatch between number of variables and number of attributes");
            } else {
                // determine type of map-derived attribute
                String fullDesc = eventDesc + "." + attr.getDesc();
                expression.setVarType(variable, getAttributeType(fullDesc, elements));
            }

        }
        // create the attribute names and indexes arrays;
        // must take as "variables" only those variables that aren't "false" or "true"
        iter = expression.getVarNames();
        while (iter.hasNext()) {
            vars.add(iter.next());
        }
        if (vars.size() == 0) {
            // boolean expressions "true" and "false" - the vector wouldn't have a size
            variables = new String[0];
            return;
        }
        // casting to arrays
        variables = (String[]) vars.toArray(new String[vars.size()]);
        // collecting attribute names and indexes
        attributeNames = new String[variables.length];
        instanceIndexes = new int[variables.length];

        try {
            Attribute attr;
            String fullDesc;
            for (int i = 0; i < variables.length; i++) {
                attr = (Attribute) aliasMap.get(variables[i]);
                // attributeNames holds the real attribute name, not the alias, because getValue
                // reads instance data by that name.
                attributeNames[i] = attr.getDesc();

                fullDesc = eventDesc + "." + attr.getDesc();
                // fullDesc always contains a dot, so the index is the one stored for eventDesc.
                instanceIndexes[i] = getInstanceIndex(fullDesc,
                        elementIndexes);
            }
        } catch (InvalidDataException e) {

            // attributes and variables' names don't match
            String errMsgDesc;
            int errMsgID;
            errMsgDesc = ErrorMessage.KEY_EXPRESSION_VARIABLES_ATTRIBUTES_MISMATCH(eventDesc);
            errMsgID = ErrorMessage.KEY_EXPRESSION_VARIABLES_ATTRIBUTES_MISMATCH.getErrorCode();
            // A lookup failure is reported and rethrown the same way as an unmapped alias above.
            reportErrorMessage(new Integer(0),
                    eventDesc,
                    errMsgID,
                    errMsgDesc);
            throw new InvalidDataException("Mismatch between number of variables and number of attributes");
        }

    }

    /**
     * Provides the type of the attribute specified by a given name.<p>
     * The "error" type is returned as "native_object".
     *
     * @param desc     The name of an attribute, possibly including the instance this attribute resides in
     *                 (conventions used: event_name.attribute_name).
     * @param elements A basic configuration member containing the
     *                 definitions of all elements that may appear in the expression.
     * @return A <i>String</i> representing the type of the input attribute.
     * @throws InvalidDataException Thrown in case one of the input array's elements has an error in its "data" attribute.
     */
    private String getAttributeType(String desc, HashMap elements)
            throws InvalidDataException {

        // If no branch sets a type, -1 falls to the default case and throws.
        int attributeType = -1;
        String eventDesc = null;
        String attrDesc = null;
        // extract event and attribute names from the inputed
        // string
        int separator = desc.indexOf(".");
        if (separator != -1) {
            eventDesc = desc.substring(0,
                    separator);
            attrDesc = desc.substring(separator + 1);
        } else {
            eventDesc = desc;
        }

        // deal with the System Configuration attributes
        if ((attrDesc == null &&
                eventDesc.equals("detectionTime")) ||
                (attrDesc != null &&
                        attrDesc.equals("detectionTime"))) {// float
            // Type 2 maps to "native_number" in the switch below.
            attributeType = Attribute.NUMBER;
        } else if ((attrDesc == null &&
                eventDesc.equals("count")) ||
                (attrDesc != null &&
                        attrDesc.equals("count"))) {// float
            attributeType = Attribute.NUMBER;
        } else if ((attrDesc == null &&
                eventDesc.equals("influenceOn")) ||
                (attrDesc != null &&
                        attrDesc.equals("influenceOn")) ||
                (attrDesc == null &&
                        eventDesc.equals("dependOn")) ||
                (attrDesc != null &&
                        attrDesc.equals("dependOn")) ||
                (attrDesc == null &&
                        eventDesc.equals("creationType")) ||
                (attrDesc != null &&
                        attrDesc.equals("creationType")) ||
                (attrDesc == null &&
                        eventDesc.equals("creator")) ||
                (attrDesc != null &&
                        attrDesc.equals("creator"))) {// string
            // Type 3 maps to "native_string" in the switch below.
            attributeType = Attribute.STRING;
        } else if ((attrDesc == null &&
                eventDesc.equals("certainty")) ||
                (attrDesc != null &&
                        attrDesc.equals("certainty"))) {// float
            attributeType = Attribute.NUMBER;
        } else if ((attrDesc == null &&
                eventDesc.equals("sum")) ||
                (attrDesc != null &&
                        attrDesc.equals("sum"))) {// float
            attributeType = Attribute.NUMBER;
        } else if ((attrDesc == null &&
                eventDesc.equals("min")) ||
                (attrDesc != null &&
                        attrDesc.equals("min"))) {// float
            attributeType = Attribute.NUMBER;
        } else if ((attrDesc == null &&
                eventDesc.equals("max")) ||
                (attrDesc != null &&
                        attrDesc.equals("max"))) {// float
            attributeType = Attribute.NUMBER;
        } else if ((attrDesc == null &&
                eventDesc.equals("average")) ||
                (attrDesc != null &&
                        attrDesc.equals("average"))) {// float
            attributeType = Attribute.NUMBER;
        } else if ((attrDesc == null &&
                eventDesc.equals("percentage")) ||
                (attrDesc != null &&
                        attrDesc.equals("percentage"))) {// float
            attributeType = Attribute.NUMBER;


        } else if (eventDesc != null &&
                eventDesc.equalsIgnoreCase("key")) {// key_operand
            try {
                situationManager.getKey(attrDesc);
                attributeType = Attribute.KEY;
            }
            catch (Exception e) {
                throw new InvalidDataException(desc + " key is not exist");
            }
        } else if (attrDesc != null) {// event.attribute case
            try {
                // An unknown event or attribute throws inside the try and is rethrown as
                // InvalidDataException naming desc.
                attributeType = ((Event) elements.get(eventDesc)).getAttribute(attrDesc).getType();
            } catch (Exception e) {
                throw new InvalidDataException(desc);
            }
        } else {// single
            try {
                // Bare attribute names are looked up under the null key of elements.
                attributeType = ((Event) elements.get(null)).getAttribute(eventDesc).getType();
            } catch (Exception e) {
                throw new InvalidDataException(desc);
            }
        }
        switch (attributeType) {
            case Attribute.ANY: { // native_object
                return "native_object";
            }
            case Attribute.BOOLEAN: { // native_boolean
                return "native_boolean";
            }
            case Attribute.NUMBER: { // native_number
                return "native_number";
            }
            case Attribute.STRING: { // native_string
                return "native_string";
            }
            case Attribute.DATE: { // native_date
                return "native_date";
            }
            case Attribute.KEY: { // key_operand
                return "key_operand";
            }
            case Attribute.STRUCTURE: { // structure
                return "structure";
            }
            case Attribute.OBJECT: { // error
                return "native_object";
            }
            case Attribute.ARRAY: { // array
                return "array";
            }
            default: { // something went wrong in define stage..
                throw new InvalidDataException("illegal attribute type for: " +
                        desc);
            }
        }
    }

    /* Gets the types of entries in an array.

     Limitation: Recursive array definitions such as "[[]]" cannot be handled.


     @param        desc:The name of an array, possibly including the instance this array resides in (conventions used: event_name.attribute_name).

     @returns The type of the array entries as a String.

     @throws InvalidDataException    Thrown in case one of the input array's elements has an error in its definition.
     */
    private static String getArrayEntryType(String desc,
                                            HashMap elements)
            throws InvalidDataException {
        // Same lookup as getAttributeType, but without the reserved names or the key case.
        String eventDesc = null;
        String attrDesc = null;
        Attribute attr;
        int attributeType;
        int entryType = -1;
        String entryTypeStr = null;
        // extract event and attribute names from the inputed
        // string
        int separator = desc.indexOf(".");
        if (separator != -1) {
            eventDesc = desc.substring(0, separator);
            attrDesc = desc.substring(separator + 1);
        } else {
            eventDesc = desc;
        }

        try {
            if (attrDesc != null) {
                attr = ((Event) elements.get(eventDesc)).getAttribute(attrDesc);
            }

            else {
                attr = ((Event) elements.get(null)).getAttribute(eventDesc);
            }
            attributeType = attr.getType();
        } catch (Exception e) {
            throw new InvalidDataException(desc);
        }
        // For a non-array attribute, entryType stays -1 and the switch throws.
        if (attributeType == Attribute.ARRAY) {
            entryType = attr.getArrayEntryType();
        }
        // Entry types 7 and 8 are not listed, so an array of arrays falls to the default and
        // throws.
        switch (entryType) {
            case Attribute.ANY: { // native_object
                entryTypeStr = "native_object";
                break;
            }
            case Attribute.BOOLEAN: { // native_boolean
                entryTypeStr = "native_boolean";
                break;
            }
            case Attribute.NUMBER: { // native_number
                entryTypeStr = "native_number";
                break;
            }
            case Attribute.STRING: { // native_string
                entryTypeStr = "native_string";
                break;
            }
            case Attribute.DATE: { // native_date
                entryTypeStr = "native_date";
                break;
            }
            case Attribute.KEY: { // key_operand
                entryTypeStr = "key_operand";
                break;
            }
            case Attribute.STRUCTURE: { // structure
                entryTypeStr = "structure";
                break;
            }
            default: { // something went wrong in define stage..
                throw new InvalidDataException("illegal attribute type for: " +
                        desc);
            }

        }

        return entryTypeStr;
    } /* End of method getArrayEntryType */


    /**
     * Private method.
     * Given a full attribute name, returns the direct attribute name
     * (the one without the event name).
     *
     * @param desc The full name of an attribute, i.e. "event.attribute".
     * @return <i>desc</i> in case no "." appears in it, or
     * the part following the first "." in any other case.
     */
    private static String getAttributeName(String desc) {
        // For example, "order.price" gives "price" and "price" gives "price".
        int separator = desc.indexOf(".");
        if (separator != -1) {
            return desc.substring(separator + 1);
        } else {
            return desc;
        }
    } /* End of method getAttributeName */

    /**
     * Returns the attribute names of the expression's variables.
     *
     * @return The attribute names.
     */
    public String[] getAttributeNames() {
        // Returns the internal array itself, so changes made by a caller change what getValue
        // reads.
        return attributeNames;
    } // End of function getAttributeNames


    /**
     * Replaces the attribute names of the expression's variables.
     *
     * @param newNames The attribute names replacing the previous names.
     */
    public void replaceAttributeNames(String[] newNames) {
        // The new array must keep the length and order of variables, because getValue indexes it
        // by variable position.
        this.attributeNames = newNames;
    }


    /*  Gets the index of the input attribute desc on the instanceData array
     @param
     desc     The name of an attribute, possibly including the event this attribute is of
     (conventions used: EVENT_DESCRIPTOR.ATTRIBUTE_DESCRIPTOR).
     @return
     The index of the attribute on the instanceData array, -1 in case its event name is "key".
     @throws InvalidDataException    Thrown in case one of the input array's elements has an error in its "data" attribute.
     */
    private static int getInstanceIndex(String desc,
                                        HashMap elementsIndexes)
            throws InvalidDataException {
        String eventDesc = null;
        String attrDesc = null;
        int separator = desc.indexOf(".");
        if (separator != -1) {
            eventDesc = desc.substring(0,
                    separator);
            attrDesc = desc.substring(separator + 1);
        } else {
            eventDesc = desc;
        }
        // -1 is the marker getValue reads as a key variable.
        if (eventDesc != null &&// key_operand
                eventDesc.equalsIgnoreCase("key")) {
            return -1;
        } else if (attrDesc != null) {// event.attribute case
            try {
                // An event missing from the map gives a null Integer; the resulting exception is
                // rethrown as InvalidDataException.
                return ((Integer) elementsIndexes.get(eventDesc)).intValue();
            } catch (Exception e) {
                throw new InvalidDataException(desc);
            }
        } else {// single
            try {
                // A bare name gets the map size, e.g. 3 when three events are indexed, so the data
                // array must hold that extra slot.
                return elementsIndexes.size();
            } catch (Exception e) {
                throw new InvalidDataException(desc);
            }
        }

    } /* End of private method getInstanceIndex */

    /**
     * Rewrites "key(operand)" as "key.operand " and "[name]" as ".name"
     * in an expression string.
     *
     * @param expression The pure expression string.
     * @return A new, rewritten expression.
     */
    private static String preProcess(String expression) {
        // first - get rid of "key"s
        StringBuffer newExpression = new StringBuffer(expression);
        // Matching runs on a lower-case copy so "KEY(" is also found, while the operand text is
        // copied in its original case.
        String current = expression.toLowerCase();

        // Only positions with at least four more characters are checked, which keeps i + 3 inside
        // the string.
        for (int i = 0; i < newExpression.length() - 4; i++) {
            if (current.charAt(i) == 'k' &&
                    current.charAt(i + 1) == 'e' &&
                    current.charAt(i + 2) == 'y' &&
                    current.charAt(i + 3) == '(' &&
                    (i == 0 || !isNameChar(current.charAt(i - 1)))) {
                int end = current.indexOf(41, i + 3); // 41: ')'
                // "(Order)" becomes ".Order ", which is the same length. This keeps the indexes of
                // current and newExpression aligned after each rewrite.
                newExpression.replace(i + 3, end + 1, ("." +
                        expression.substring(i + 4, end) + " "));
            }
        }
        // replace [name] by .name
        int exprLength = newExpression.length();
        // "[price]" becomes ".price", one character shorter, so the length is read again after
        // each replacement.
        for (int k = 0; k < exprLength - 2; k++) {
            if (newExpression.charAt(k) == '[') {
                int end = newExpression.toString().indexOf(']', k);
                newExpression.replace(k, end + 1, ('.' + newExpression.substring(k + 1, end)));
                exprLength = newExpression.length();
            }
        }

        return newExpression.toString();
    } /* End of method preProcess */


    // returns whether the given character may serve as part of an attribute name.
    private static boolean isNameChar(char character) {
        // A dot counts as part of a name, so "a.key(" is not treated as a key call.
        if (!Character.isLetterOrDigit(character) &&
                character != '.' &&
                character != '_') {
            return false;
        } else {
            return true;
        }
    } /* End of function isNameChar */

    /**
     * Returns EepExpression's private varaibles array.
     *
     * @return <i>variables</i> array.
     */
    public String[] getExpressionVariables() {
        // Returns the internal array, not a copy.
        return this.variables;
    } // End of method getExpressionVariables()

    /**
     * Returns the expression object.
     *
     * @return The <i>expression</i> member, as specified.
     */
    public ParsedExpression getExpression() {
        return expression;
    } // End of function getExpression()

    /**
     * Serializes the two constants "true" & "false" that are of type EepExpression.
     *
     * @param stream An "opened" stream to an output file.
     * @throws IOException Thrown in case a problem occurs during writings to the input stream.
     */
    public static void serializeStaticState(ObjectOutputStream stream)
            throws IOException {
        // TRUE must be written before FALSE, because deserializeStaticState reads them back in
        // that order.
        stream.writeObject(TRUE);
        stream.writeObject(FALSE);
    }  /* End of method serializeStaticState */



    /**
     * Deserializes the two constants "true" & "false" that are of type EepExpression.
     * This method reads from the stream objects read by <i>serializeStaticState()</i>.
     * The only relevance of this method is to read data in exactly the same order in which it was written.
     *
     * @param stream An "opened" to inpot stream "posiotned properly" (according to the rule above)
     * @throws IOException            Thrown in case a problem occurs during reading from the input stream.
     * @throws ClassNotFoundException Thrown in case cannot create the object correctly.
     */
    public static void deserializeStaticState(ObjectInputStream stream)
            throws IOException,
            ClassNotFoundException {
        // The situation manager field is transient, so the constants read back here have no
        // manager.
        TRUE = (EepExpression) stream.readObject();
        FALSE = (EepExpression) stream.readObject();
    } // End of method deserializeStaticState

    /**
     * Wraps the text and code in an ErrorMessage before it is queued.
     */
    void reportErrorMessage(Integer defId, String defDesc, int errMsgId, String errMsgDesc) {
        ErrorMessage currErrMsg = new ErrorMessage(errMsgDesc, errMsgId);
        errorDefinitionMessage(defId, defDesc, currErrMsg);
    }

    void errorDefinitionMessage(Integer id, String desc, ErrorMessage errorMessage) {
        ErrorDefinitionMessage msg;
        msg = new ErrorDefinitionMessage(id,
                desc,
                errorMessage);
        // Needs a non-null situation manager.
        situationManager.addOutMsg(msg);
    }


} // End of class EepExpression
