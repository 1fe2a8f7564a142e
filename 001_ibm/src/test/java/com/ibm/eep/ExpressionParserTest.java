/*
 * Tests the expression parser of an Eep built from the definitions file. Each test parses a
 * string, declares types and values for any variables on the returned ParsedExpression, and reads
 * the result with getValue. One parsed expression can be evaluated again after its variable values
 * change, as the IF test does. Malformed input must fail with ParseException when it is parsed,
 * not when it is evaluated.
 */
package com.ibm.eep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.junit.Test;

public class ExpressionParserTest
{
    private final Eep eep;

    public ExpressionParserTest() throws Exception
    {
        // The path is relative, so the tests must run from the project root; JUnit builds a new
        // instance, and so a new Eep, for each test method.
        eep = new Eep("src/main/resources/eepDefinitions.txt");
    }

    private Object value(String expression) throws Exception
    {
        // Shortcut for expressions that have no variables to set.
        return eep.parseExpression(expression).getValue();
    }

    @Test
    public void arithmeticKeepsPrecedenceAndIntegerType() throws Exception
    {
        // 14 rather than 20 shows that multiplication binds tighter than addition, and integer
        // operands keep an Integer result.
        assertEquals(new Integer(14), value("2 + 3 * 4"));
        assertEquals(new Integer(20), value("(2 + 3) * 4"));
        // 5 proves left associativity: (10 - 3) - 2, where 10 - (3 - 2) would give 9.
        assertEquals(new Integer(5), value("10 - 3 - 2"));
        assertEquals(new Integer(-6), value("-2 * 3"));
        // One double operand makes the result the Double 3.5 instead of an integer 3.
        assertEquals(new Double(3.5), value("7.0 / 2"));
    }

    @Test
    public void ifChoosesTheBranchOfTheVariableValue() throws Exception
    {
        ParsedExpression parsed = eep.parseExpression(
            "IF x > 3 THEN 'big' ELSEIF x >= 1 and not x = 2 THEN 'mid' ELSE 'small' ENDIF");

        parsed.setVarType("x", "native_integer");
        parsed.setVarValue("x", new Integer(5));
        assertEquals("big", parsed.getValue());
        // With x = 1 the first test fails, 1 >= 1 holds and not 1 = 2 holds, so 'mid'; with x = 2
        // the not-clause is false, so 'small'.
        parsed.setVarValue("x", new Integer(1));
        assertEquals("mid", parsed.getValue());
        parsed.setVarValue("x", new Integer(2));
        assertEquals("small", parsed.getValue());
    }

    @Test
    public void literalsDottedVariablesAndFunctions() throws Exception
    {
        ParsedExpression parsed = eep.parseExpression("\"id-\" ++ Event.attr ++ MAX(1, Event.attr, 3)");

        parsed.setVarType("Event.attr", "native_number");
        parsed.setVarValue("Event.attr", new Double(7));
        // Double 7 prints as "7.0" and MAX(1, 7.0, 3) is 7.0, so the concatenation is "id-" +
        // "7.0" + "7.0".
        assertEquals("id-7.07.0", parsed.getValue());

        assertEquals(Boolean.TRUE, value("01/02/2001-10:00:00 < 02/02/2001-10:00:00"));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss").parse("31/12/2001-23:59:58"),
            ExpressionParser.parseDate("31/12/2001-23:59:58"));
        // Start 1 and end 3 take the characters at indexes 1 and 2 of "hello".
        assertEquals("el", value("substring('hello', 1, 3)"));
    }

    @Test
    public void malformedExpressionsAreParseExceptions() throws Exception
    {
        // The last case is an IF without an ELSE branch, which the parser must reject.
        String[] malformed = { "2 + * 3", "2 # 3", "unknownFunction(1)", "IF TRUE THEN 1 ENDIF" };

        for (int i = 0; i < malformed.length; i++)
        {
            try
            {
                eep.parseExpression(malformed[i]);
                fail(malformed[i]);
            }
            catch (ParseException e)
            {
            }
        }
    }

    @Test
    public void substringStartingPastTheEndIsEmpty() throws Exception
    {
        // A start of 9, past the length 5, gives an empty string both with and without an end
        // index.
        assertEquals("", value("substring('hello', 9)"));
        assertEquals("", value("substring('hello', 9, 12)"));
    }

    @Test
    public void angleDueEastIsZero() throws Exception
    {
        assertEquals(new Double(0), value("angle(0, 0, 1, 0)"));
    }

    @Test
    public void wholeNumberIsFoundInIntegerArray() throws Exception
    {
        // Each array element is a map; arrayIndexOf returns the key whose value equals the number
        // searched for, here "second" for 3.
        HashMap entries = new HashMap();
        entries.put("first", new Integer(1));
        entries.put("second", new Integer(3));

        ParsedExpression indexOf = eep.parseExpression("arrayIndexOf(a, 3)");
        indexOf.setArrayVarType("a", "array", "native_integer");
        indexOf.setVarValue("a", new Object[] { entries });
        assertEquals("second", indexOf.getValue());

        ParsedExpression contains = eep.parseExpression("arrayContains(a, 3)");
        contains.setArrayVarType("a", "array", "native_integer");
        contains.setVarValue("a", new Object[] { entries });
        assertEquals(Boolean.TRUE, contains.getValue());
    }
}
