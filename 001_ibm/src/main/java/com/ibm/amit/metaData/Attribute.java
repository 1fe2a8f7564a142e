package com.ibm.amit.metaData;

import com.ibm.amit.api.EepExpression;
import com.ibm.amit.situationManager.InvalidDataException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * represents the actual attribute found within d- and CrossSectionEvent
 * instances.
 */
public final class Attribute implements Serializable {

    //A string array containing the names of all types supported by this application
    private String[] types = {"Any", "Boolean", "Number", "String", "Date", "Key", "Structure", "Object", "Array"};
    /**
     * Each constant is an index into types, so getTypeAsString depends on both staying in the same
     * order; for example NUMBER = 2 gives "Number".
     */
    public static final int ANY = 0;
    public static final int BOOLEAN = 1;
    public static final int NUMBER = 2;
    public static final int STRING = 3;
    public static final int DATE = 4;
    public static final int KEY = 5;
    public static final int STRUCTURE = 6;
    public static final int OBJECT = 7;
    public static final int ARRAY = 8;
    
    /**
     * These are the names of the built-in attributes, each paired with its type id. isBuiltIn
     * checks exactly these twelve names.
     */
    public static final String DETECTION_T_STR = "detectionTime";
    public static final int DETECTION_T_TYPE = NUMBER;
    public static final String COUNT_STR = "count";
    public static final int COUNT_TYPE = NUMBER;
    public static final String INFLUENCEON_STR = "influenceOn";
    public static final int INFLUENCEON_TYPE = STRING;
    public static final String DEPENDON_STR = "dependOn";
    public static final int DEPENDON_TYPE = STRING;
    public static final String CREATION_TYPE_STR = "creationType";
    public static final int CREATION_TYPE_TYPE = STRING;
    public static final String CREATOR_STR = "creator";
    public static final int CREATOR_TYPE = STRING;
    public static final String CERTAINTY_STR = "certainty";
    public static final int CERTAINTY_TYPE = NUMBER;
    public static final String SUM_STR = "sum";
    public static final int SUM_TYPE = NUMBER;
    public static final String MAX_STR = "max";
    public static final int MAX_TYPE = NUMBER;
    public static final String MIN_STR = "min";
    public static final int MIN_TYPE = NUMBER;
    public static final String AVERAGE_STR = "average";
    public static final int AVERAGE_TYPE = NUMBER;
    public static final String PERCENTAGE_STR = "percentage";
    public static final int PERCENTAGE_TYPE = NUMBER;

    private String desc;
    private String name;
    private int num;
    private int type;
    private EepExpression expr;
    private String exprStr;
    private String stringValue;
    private Number numberValue;
    private Boolean booleanValue;
    private HashMap arrayValue;
    private HashMap subAttributes;
    
    // used to determine when an attribute may be removed.
    private ArrayList activeUsersList = new ArrayList(); // contains a list of situations strictly using it   
    private ArrayList transparentUsersList = new ArrayList(); //contains a list of transparent situations
    
    private String alias; //define an attribute alias

    //constructors

    /**
     * Constructor for the Attribute object, creates empty lists of
     * active and transparent users.
     */
    public Attribute() {
        activeUsersList  = new ArrayList();
        transparentUsersList = new ArrayList();
    }

    /**
     * Constructor for the Attribute object
     *
     * @param desc the attribute description
     * @param stringValue value of the String attribute
     */
    public Attribute(String desc, String stringValue) {
        this.desc = desc;
        // The value 3 is STRING, and getStringValue returns the value only while type stays 3.
        type = STRING;
        this.stringValue = stringValue;
    }

    /**
     * Constructor for the Attribute object
     *
     * @param desc the attribute description
     * @param numberValue value of the Number attribute
     */
    public Attribute(String desc, Number numberValue) {
        this.desc = desc;
        type = NUMBER;
        this.numberValue = numberValue;
    }

    /**
     * Constructor for the Attribute object
     *
     * @param desc the attribute description
     * @param booleanValue value of the Boolean attribute
     */
    public Attribute(String desc, Boolean booleanValue) {
        this.desc = desc;
        type = BOOLEAN;
        this.booleanValue = booleanValue;
    }

    /**
     * Constructor sets the value of the array to arrayValue
     *
     * @param desc the attribute description
     * @param arrayValue a HashMap object representing the elements of an Array
     * type Attribute
     * @param entryType type of the innermost array entries
     */
    public Attribute(String desc, HashMap arrayValue, int entryType) {
        this.desc = desc;
        this.arrayValue = arrayValue;
        type = ARRAY;
        subAttributes = new HashMap();
        // Nesting is decided from the entry under key Integer(0) only, so an empty map, or one
        // without key 0, is treated as an array of simple entries. For example, a map of maps of
        // numbers with entryType NUMBER builds ARRAY -> ARRAY -> NUMBER, because entryType is
        // passed down unchanged and used only at the innermost level.
        Object entry = arrayValue.get(new Integer(0));
        //the array entries are of Array type
        if (entry != null && entry instanceof HashMap) {
            // recursive call
            Attribute subAttr = new Attribute(desc, (HashMap) entry, entryType);
            // The element description is stored under the null key, which HashMap accepts and
            // which getSubAttribute falls back to.
            subAttributes.put(null, subAttr);
        } //the array entries are of a simple type
        else {
            // At the innermost level, a bare Attribute carries only entryType and no value.
            Attribute subAttr = new Attribute();
            subAttr.type = entryType;
            subAttributes.put(null, subAttr);
        }
    }

    /**
     * Creates a copy of an Attribute object
     *
     * @return The attributeClone
     */
    public Attribute attributeClone() {
        // The clone starts with empty user lists and no alias, and its expr, array value and
        // sub-attributes are shared rather than copied.
        Attribute cloneAttribute = new Attribute();
        cloneAttribute.setDesc(this.desc);
        cloneAttribute.setNum(this.num);
        cloneAttribute.setType(this.type);
        cloneAttribute.expr = this.expr;
        cloneAttribute.setExprStr(this.exprStr);
        cloneAttribute.numberValue = this.numberValue;
        cloneAttribute.stringValue = this.stringValue;
        cloneAttribute.booleanValue = this.booleanValue;
        cloneAttribute.arrayValue = this.arrayValue;
        cloneAttribute.subAttributes = this.subAttributes;

        return cloneAttribute;
    }

    /**
     * Returns the ID corresponding to a type name
     *
     * @param desc the type name
     * @return The typeID value
     * @exception InvalidDataException if the type name is unknown
     */
    public static int getTypeID(String desc)
            throws InvalidDataException {
        // Matching is exact and case-sensitive. The names "key" and "any" are not accepted here,
        // so KEY and ANY can only be set through setType(int).
        if (desc.equals("string")) {
            return STRING;
        }
        if (desc.equals("number")) {
            return NUMBER;
        }
        if (desc.equals("boolean")) {
            return BOOLEAN;
        }
        if (desc.equals("date")) {
            return DATE;
        }
        if (desc.equals("structure")) {
            return STRUCTURE;
        }
        if (desc.equals("object")) {
            return OBJECT;
        }
        if (desc.equals("array")) {
            return ARRAY;
        }
        throw new InvalidDataException(desc);
    }

    /**
     * Returns the Attribute description used to match with event.
     *
     * @return The desc value
     */
    public String getDesc() {
        return desc;
    }

    /**
     * Returns the Attribute number
     *
     * @return The num value
     */
    public int getNum() {
        return num;
    }

    /**
     * Returns a pre-defined integer value representing the Attribute type
     *
     * @return The type value
     */
    public int getType() {
        return type;
    }

    /**
     * Returns the expression associated to this simple Attribute
     *
     * @return The expr value
     */
    public EepExpression getExpr() {
        return expr;
    }

    /**
     * Returns the string associated to the String attribute, returns null if
     * attribute is of another type
     *
     * @return The stringValue value
     */
    public String getStringValue() {
        // Each value getter answers only while type matches the type the value was stored for.
        // After setType(NUMBER) on a String attribute this returns null, although stringValue is
        // kept.
        if (type != STRING) {
            return null;
        }
        return stringValue;
    }

    /**
     * Returns the number associated to the Number attribute, returns null if
     * attribute is of another type
     *
     * @return The numberValue value
     */
    public Number getNumberValue() {
        if (type != NUMBER) {
            return null;
        }
        return numberValue;
    }

    /**
     * Returns the boolean associated to the Boolean attribute, returns null if
     * attribute is of another type
     *
     * @return The booleanValue value
     */
    public Boolean getBooleanValue() {
        if (type != BOOLEAN) {
            return null;
        }
        return booleanValue;
    }

    /**
     * Returns the expression string associated with this simple Attribute
     *
     * @return The exprStr value
     */
    public String getExprStr() {
        return exprStr;
    }

    /**
     * Returns a map from Number to Object<br/>
     * where each Object represents an entry of the array part of this Attribute,
     * returns null if attribute is not of Array type
     *
     * @return The arrayValue value
     */
    public HashMap getArrayValue() {
        if (type != ARRAY) {
            return null;
        }
        return arrayValue;
    }

    /**
     * returns type of the entries of this Array-type Attribute
     *
     * @return The arrayEntryType value or -1 if not of type 8
     */
    public int getArrayEntryType() {
        //if this attribute isn't of type Array so it cannot have any Array entries
        Attribute subAttr = null;
        int subAttrType = type;
        if (type != ARRAY) {
            return -1;
        }
        //recursive part using subAttributes Map
        subAttr = this;
        // Follows the null-keyed sub-attribute of each level until it reaches a non-array type;
        // for example ARRAY -> ARRAY -> NUMBER returns 2. Every ARRAY level must have
        // subAttributes with a null-keyed entry, as the array constructor builds.
        while (subAttrType == ARRAY) {
            subAttr = subAttr.getSubAttribute(null);
            subAttrType = subAttr.getType();
        }
        return subAttrType;
    }

    /**
     * Modifies the Attribute description used to match with event.
     *
     * @param desc the desc to set
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Modifies the Attribute number
     */
    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Modifies the Attribute type
     *
     * @param type the type ID
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Modifies the Attribute type
     *
     * @param type the type name
     * @throws InvalidDataException
     */
    public void setType(String type) {
        if (type.equals("string")) {
            this.type = STRING;
        } else if (type.equals("number")) {
            this.type = NUMBER;
        } else if (type.equals("boolean")) {
            this.type = BOOLEAN;
        } else if (type.equals("date")) {
            this.type = DATE;
        } else if (type.equals("structure")) {
            this.type = STRUCTURE;
        } else if (type.equals("object")) {
            this.type = OBJECT;
        } else if (type.equals("array")) {
            this.type = ARRAY;
        } else {
            // Accepts the same names as getTypeID. Since this method declares no throws clause,
            // InvalidDataException must be unchecked.
            throw new InvalidDataException(type);
        }
    }

    /**
     * Modifies the expression associated to this simple Attribute
     *
     * @param expr The new expr value
     */
    public void setExpr(EepExpression expr) {
        this.expr = expr;
    }

    /**
     * Modifies the expression string associated to this simple Attribute
     *
     * @param exprStr The new exprStr value
     */
    public void setExprStr(String exprStr) {
        this.exprStr = exprStr;
    }

    /**
     * Adds a situation name to the list of situations active users of this
     * Attribute
     *
     * @param activeUserName The situation name to be added to the active users
     */
    public void addActiveUser(String activeUserName) {
        activeUsersList.add(activeUserName);
    }
    
    /**
     * Adds a situation name to the list of transparent users of this
     * Attribute
     *
     * @param transparentUserName The situation name to be added to the transparent users
     */
    public void addTransparentUser(String transparentUserName) {
        transparentUsersList.add(transparentUserName);
    }


    /**
     * Removes a situation name from the list of situations active users of this
     * Attribute
     *
     * @param activeUserName
     */
    public void removeActiveUser(String activeUserName) {
        // ArrayList.remove removes only one occurrence, so a name added twice must be removed
        // twice before isActive() returns false.
        activeUsersList.remove(activeUserName);
    }

    /**
     * Removes a situation name from the list of situations transparent users of this
     * Attribute
     *
     * @param transparentUserName
     */
    public void removeTransparentUser(String transparentUserName) {
        transparentUsersList.remove(transparentUserName);
    }
    
    /**
     * returns false if the Attribute has no active users
     *
     * @return true if the Attribute is used by one or more active
     *         situations
     */
    public boolean isActive() {
        return activeUsersList.size() > 0;
    }

    /**
     * returns false if the Attribute has no transparent users
     *
     * @return true if the Attribute is used by one or more transparent
     *         situations
     */
    public boolean isTransparent() {
        return transparentUsersList.size()>0;
    }

    /**
     * Sets the map of the sub-Attributes of this Attribute
     */
    public void setSubAttributes(HashMap subAttributes) {
        this.subAttributes = subAttributes;
    }

    /**
     * @return the alias
     */
    public String getAlias() {
        return alias;
    }

    /**
     * @param newAlias the alias to set
     */
    public void addAlias(String newAlias) {
        // This replaces the previous alias rather than adding to it, so only one alias is kept.
        this.alias = newAlias;
    }
    
    /**
     * Finds a sub-Attribute of this Attribute<br/>
     * from the name of the sub-Attribute.<br/>
     * Falls back to the sub-Attribute stored without a name, as used by
     * Array-type Attributes.
     *
     * @param attributeName the name of the sub-Attribute we're looking for
     * @return the sub-Attribute we're looking for
     */
    public Attribute getSubAttribute(String attributeName) {
        // subAttributes must already be set, by setSubAttributes or the array constructor, or this
        // throws NullPointerException. An unknown name returns the null-keyed entry, or null if
        // there is none.
        Attribute attribute = (Attribute) subAttributes.get(attributeName);
        if (attribute == null) {
            attribute = (Attribute) subAttributes.get(null);
        }
        return attribute;
    }
    
    
    /**
     * returns true if the attribute is of a builtin type.
     * 
     * @param attrDesc
     * @return boolean
     */
    public static boolean isBuiltIn(String attrDesc){
        // A null name counts as not built-in rather than as an error.
        if(attrDesc == null)
            return false;
        if(attrDesc.equals(DETECTION_T_STR) || 
           attrDesc.equals(COUNT_STR) || 
           attrDesc.equals(INFLUENCEON_STR) || 
           attrDesc.equals(DEPENDON_STR) || 
           attrDesc.equals(CREATION_TYPE_STR) || 
           attrDesc.equals(CREATOR_STR) || 
           attrDesc.equals(CERTAINTY_STR) || 
           attrDesc.equals(SUM_STR) || 
           attrDesc.equals(MIN_STR) || 
           attrDesc.equals(MAX_STR) || 
           attrDesc.equals(AVERAGE_STR) || 
           attrDesc.equals(PERCENTAGE_STR))
            return true;
        else
            return false;
    }
    
    /**
     * return the string representation of the attribute's type
     * @return the type name
     */
    public String getTypeAsString(){
        // type must be in 0..8; -1 or any other value throws ArrayIndexOutOfBoundsException.
        return types[type];
    }
}
