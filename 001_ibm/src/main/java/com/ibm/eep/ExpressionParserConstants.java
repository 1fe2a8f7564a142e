/*
 * Gives each token kind the expression parser recognizes a fixed int. tokenImage holds a printable
 * image for each kind, and its index is the kind number.
 */
package com.ibm.eep;

public interface ExpressionParserConstants
{
    /**
     * EOF and DEFAULT both equal 0 but sit in different groups, so a 0 means end of input only
     * where a token kind is expected.
     */
    int EOF = 0;
    /**
     * Kinds 1 to 3 (space, carriage return and tab) have images in tokenImage but no named
     * constant, and EOL, kind 4, is the newline image.
     */
    int EOL = 4;
    int PLUS = 5;
    int MINUS = 6;
    int MULTIPLY = 7;
    int DIVIDE = 8;
    int AND = 9;
    int OR = 10;
    int XOR = 11;
    int NOT = 12;
    int EQ = 13;
    int NE = 14;
    int GT = 15;
    int GE = 16;
    int LT = 17;
    int LE = 18;
    int CONCAT = 19;
    int IF = 20;
    int THEN = 21;
    int ELSEIF = 22;
    int ELSE = 23;
    int ENDIF = 24;
    int MAX = 25;
    int MIN = 26;
    int AVERAGE = 27;
    int SUBSTRING = 28;
    int NUMBER = 29;
    int FLOAT = 30;
    int INTEGER = 31;
    int DIGIT = 32;
    int BOOLEAN = 33;
    int TRUE = 34;
    int FALSE = 35;
    int STRING = 36;
    int NULL = 37;
    int DATE = 38;
    int DAY = 39;
    int MONTH = 40;
    int YEAR = 41;
    int HOUR = 42;
    int MINUTE = 43;
    int SECOND = 44;
    int VARIABLE = 45;
    int ID = 46;
    int LETTER = 47;
    int FUNCTION = 48;
    int OPEN_TAG = 49;
    int CLOSE_TAG = 50;
    int COMMA = 51;

    int DEFAULT = 0;

    /**
     * Indexed by kind number: for example, tokenImage[PLUS] is the quoted "+" at index 5. Entries
     * 52 and 53, "(" and ")", have no named constant, so any new kind must keep this order in step
     * with the constants above.
     */
    String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\r\"",
    "\"\\t\"",
    "\"\\n\"",
    "\"+\"",
    "\"-\"",
    "\"*\"",
    "\"/\"",
    "<AND>",
    "<OR>",
    "<XOR>",
    "<NOT>",
    "<EQ>",
    "\"!=\"",
    "\">\"",
    "\">=\"",
    "\"<\"",
    "\"<=\"",
    "\"++\"",
    "<IF>",
    "<THEN>",
    "<ELSEIF>",
    "<ELSE>",
    "<ENDIF>",
    "<MAX>",
    "<MIN>",
    "<AVERAGE>",
    "<SUBSTRING>",
    "<NUMBER>",
    "<FLOAT>",
    "<INTEGER>",
    "<DIGIT>",
    "<BOOLEAN>",
    "<TRUE>",
    "<FALSE>",
    "<STRING>",
    "<NULL>",
    "<DATE>",
    "<DAY>",
    "<MONTH>",
    "<YEAR>",
    "<HOUR>",
    "<MINUTE>",
    "<SECOND>",
    "<VARIABLE>",
    "<ID>",
    "<LETTER>",
    "<FUNCTION>",
    "<OPEN_TAG>",
    "<CLOSE_TAG>",
    "\",\"",
    "\"(\"",
    "\")\""
    };
}
