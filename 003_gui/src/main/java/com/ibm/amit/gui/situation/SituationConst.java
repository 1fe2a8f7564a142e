/*
 * Holds the shared names for the situation wizard: XML tag and attribute names as strings, and int
 * codes for operator kinds. SituationWizard.getElementID turns an operator tag such as "sequence"
 * into its code, giving -1 for any other tag, and OperandPage switches on that code to pick
 * headers, row limits, the operand tag and the column attributes. Classes in this package get the
 * names by implementing the interface rather than qualifying them.
 */
package com.ibm.amit.gui.situation;

/**
 * All consts for the <situation> wizard.
 */
public interface SituationConst {

    //////////////////////////////////////////////////////////////////////
    //                            Situation XML format                  //
    //////////////////////////////////////////////////////////////////////
    public static final String ELEMENT = "situation";
    
    /**
     * Tag of the element SituationWizard creates and appends when the situation has no child
     * besides its situationAttribute children.
     */
    public static final String OPERATOR = "operator";
    public static final String LIFESPAN = "lifespan";
    public static final String INTERNAL = "internal";
    public static final String PERSISTENT = "persistent";
    public static final String DETECTION_MODE = "detectionMode";
    public static final String WHERE = "where";
    public static final String CERTAINTY_THRESHOLD = "certaintyThreshold";
    public static final String LOCAL_KEY = "localKey";
    public static final String REPEAT_MODE = "repeatMode";
    public static final String QUANTITY = "quantity";
    public static final String PERCENTAGE_QUANTITY = "percentageQuantity";
    public static final String STATUS_FUNCTION = "statusFunction";

    public static final String BOUNDARIES = "boundaries";
    public static final String RESOLUTION = "resolution";
    public static final String INTERVAL = "interval";
    public static final String TIME_PATTERN = "timePattern";
    public static final String CORRELATE = "correlate";

	//operator options
	public static final int AT = 0;
	/**
	 * The codes must stay distinct because OperandPage uses them as switch labels; -1 is kept
	 * free, since SituationWizard uses it for no operator and OperandPage gives that code no next
	 * page.
	 */
	public final static int ALL = 1;
	public final static int SEQUENCE = 2;
	public final static int ATLEAST = 3;
	public final static int ATMOST = 4;
	public final static int NTH = 5;
	public final static int NOT = 6;
	public final static int EVERY = 7;
	public final static int AFTER = 8;
	public final static int UNLESS = 9;
	public final static int REPORT = 10;
	public final static int CROSSES = 11;
	public final static int PERCENTAGE = 12;
    public final static int UNLESSNOT = 13;

	/**
	 * These thirteen tags are the only ones getElementID recognises as operators; OperandPage also
	 * compares against the "unless" tag to mark its not-operand page.
	 */
	public static final String ALL_ELEMENT = "all";
	public static final String SEQUENCE_ELEMENT = "sequence";
	public static final String ATLEAST_ELEMENT = "atleast";
	public static final String ATMOST_ELEMENT = "atmost";
	public static final String NTH_ELEMENT = "nth";
	public static final String NOT_ELEMENT = "not";
	public static final String UNLESS_ELEMENT = "unless";
	public static final String EVERY_ELEMENT = "every";
	public static final String AT_ELEMENT = "at";
	public static final String AFTER_ELEMENT = "after";
	public static final String REPORT_ELEMENT = "report";
	public static final String CROSSES_ELEMENT = "crosses";
	public static final String PERCENTAGE_ELEMENT = "percentage";
     
	//operands
	public static final String ALL_OPERAND_ELEMENT = "operandAll";
	/**
	 * One operand tag for each operator that has operands, returned by OperandPage.getElementName;
	 * AT and EVERY have none.
	 */
	public static final String SEQUENCE_OPERAND_ELEMENT = "operandSequence";
	public static final String ATLEAST_OPERAND_ELEMENT = "operandAtleast";
	public static final String ATMOST_OPERAND_ELEMENT = "operandAtmost";
	public static final String NTH_OPERAND_ELEMENT = "operandNth";
	public static final String NOT_OPERAND_ELEMENT = "operandNot";
	public static final String UNLESS_OPERAND_ELEMENT = "operandUnless";
	public static final String AFTER_OPERAND_ELEMENT = "operandAfter";
	public static final String REPORT_OPERAND_ELEMENT = "operandReport";
	public static final String CROSSES_OPERAND_ELEMENT = "operandCrosses";
	public static final String PERCENTAGE_OPERAND_ELEMENT = "operandPercentage";

	//attributes
	public static final String EVENT_NAME = "event";
	/**
	 * Operand attribute names, placed in table columns by OperandPage.getAttributeName in an order
	 * that depends on the operator code.
	 */
	public static final String AS = "as";
    public static final String SATISFY = "satisfy";
	public static final String THRESHOLD = "threshold";
	public static final String QUANTIFIER = "quantifier";
	public static final String QUANTIFIER_TYPE = "quantifierType";
	public static final String OVERRIDE = "override";
	public static final String RETAIN = "retain";
	public static final String WEIGHT = "weight";
	public static final String NECESSITY = "necessity";
	public static final String COUNTED = "counted";
	public static final String SAMPLE_MEASUREMENT_UNIT = "sampleMeasurementUnit";
	public static final String SAMPLE_RATE = "sampleRate";
	public static final String MAX = "max";
	public static final String PART_MAX = "partMax";
	public static final String MIN = "min";
	public static final String PART_MIN = "partMin";
	public static final String AVERAGE = "average";
	public static final String PART_AVG = "partAvg";
	public static final String SUM = "sum";
	public static final String ADD_TO_SUM = "addToSum";
    public static final String DEFERRED = "deferred";
}
