package com.ibm.eep;

/**
  * This interface defines the main usage for the <code>Eep</code> elements.
  * <code>Element</code> interface is implemented by the general operator and operand.
  */
public interface Element
{
    //  constants ****************************************************************

    // Native type constants.
    /**
      * Returns native <code>Object</code> class. Supports only the basic method, such as <code>equals</code>.
      */
    static final String NATIVE_OBJECT = "native_object";

    /**
      * Returns native <code>Number</code> class. Supports only the basic method, such as <code>doubleValue</code>.
      */
    static final String NATIVE_NUMBER = "native_number";

    /**
      * Returns native <code>Integer</code> class.
      */
    static final String NATIVE_INTEGER = "native_integer";

    /**
      * Returns native <code>Boolean</code> class.
      */
    static final String NATIVE_BOOLEAN = "native_boolean";

    /**
      * Returns native <code>String</code> class.
      */
    static final String NATIVE_STRING = "native_string";

    /**
      * Returns native <code>java.util.Date</code> class.
      */
    static final String NATIVE_DATE = "native_date";

    //  Basic operation
    public static final String NATIVE_ADD = "native_add";
    /**
     * Eep stores and looks up element names in lower case, so these lower-case values match
     * however an expression spells them.
     */
    public static final String NATIVE_SUB = "native_sub";
    public static final String NATIVE_DIV = "native_div";
    public static final String NATIVE_MUL = "native_mul";
    public static final String NATIVE_AVERAGE = "native_average";
    /**
     * The values spell out "maximum" and "minimum" in full, unlike the constant names, so compare
     * against the constants, not a guessed spelling.
     */
    public static final String NATIVE_MAX = "native_maximum";
    public static final String NATIVE_MIN = "native_minimum";

    /**
     * Names for the boolean operators, with the same lower-case rule as above.
     */
    public static final String NATIVE_OR = "native_or";
    public static final String NATIVE_XOR = "native_xor";
    public static final String NATIVE_AND = "native_and";
    public static final String NATIVE_NOT = "native_not";

    // Comperator operators constants.
    /**
      * Returns a <code>BooleanOperator</code> that implements equality operator.
      */
    public static final String NATIVE_EQ = "native_eq";

    /**
      * Returns a <code>BooleanOperator</code> that implements greater or equal to operator.
      */
    public static final String NATIVE_GE = "native_ge";

    /**
      * Returns a <code>BooleanOperator</code> that implements greater than operator.
      */
    public static final String NATIVE_GT = "native_gt";

    /**
      * Returns a <code>BooleanOperator</code> that implements less or equal to operator.
      */
    public static final String NATIVE_LE = "native_le";

    /**
      * Returns a <code>BooleanOperator</code> that implements less than operator.
      */
    public static final String NATIVE_LT = "native_lt";

    /**
      * Returns a <code>BooleanOperator</code> that implements not equal to operator.
      */
    public static final String NATIVE_NE = "native_ne";

    //String operators
    public static final String NATIVE_SUBSTRING = "native_substring";
    /**
     * The value keeps the spelling "comperator"; lookups must use it exactly as written.
     */
    public static final String NATIVE_CONCAT = "native_concat";
    public static final String NATIVE_COMPERATOR = "native_comperator";

    //special operators
    public static final String NATIVE_IF = "native_if";
    /**
     * Name for the null element; Element.NULL_ELEMENT holds a shared instance.
     */
    public static final String NATIVE_NULL = "native_null";

    /**
     * EepUtil.getTypeOf returns this for a GeneralVariable. It has no native_ prefix, unlike the
     * native type names above.
     */
    public static final String GENERAL_VARIABLE = "variable";

    // constants
    public static final Element NULL_ELEMENT = new NullElement();

    //  methods ******************************************************************

    /**
      * The unique name of the element. The element is accessed and activated according to this name.
      *
      * @return The unique name of the element.
      */
    String getName();

    /**
      * Returns the value of the element after applying all the needed transformations.
      *
      * @return value of the element.
      */
    Object getValue() throws IncompatibleTypeException;

    /**
      * The return type of the element.
      *
      * @return The return type of the element.
      */
    String getReturnType();

    /**
      * Checks whether the element suits its requirements.
      *
      * @return Whether the element is legal.
      */
    boolean isLegal();

    /**
      * Checks whether the element is updated.
      *
      * @return Whether the element is updated.
      */
    boolean isUpdated();

    /**
      * Marks the element as updated.
      */
    void setAsUpdated();

    /**
      * Returns the value of the element as a String object.
      *
      * @return value of the element.
      */
    String getStringValue() throws IncompatibleTypeException;
}
