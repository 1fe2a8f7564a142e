/*
 * Groups string constants for operand settings; most values are attribute names such as event, as
 * and threshold.
 */
package com.ibm.amit.gui.situation;

interface OperandConst
{
String ELEMENT = "--";
String EVENT_NAME = "event";
String AS = "as";
String THRESHOLD = "threshold";
String QUANTIFIER = "quantifier";
String QUANTIFIER_TYPE = "quantifierType";
String OVERRIDE = "override";
String RETAIN = "retain";
String WEIGHT = "weight";
String COUNTED = "counted";
}
