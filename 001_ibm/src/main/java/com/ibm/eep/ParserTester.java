/*
 * Console driver that reads expressions from stdin, or first from the file named by an optional
 * second argument, and parses each with an Eep built from args[0]. Each new parse is stored by
 * index so that a later numeric input reuses it. Each round then asks for a type for every
 * typeless variable, either global or per-expression, and a value for every typed variable. It
 * finishes the round by printing whether the expression is legal and its value. An exception ends
 * only the current round; "quit" or end of stdin ends the program.
 */
package com.ibm.eep;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * For internal testing of expression parsing.
 *
 */

public class ParserTester
{
	/**
	 * Size of the array that stores parsed expressions, so it caps how many can be kept and reused
	 * by index.
	 */
	private static final int maxExpressionsNumber = 256;

	public static void main(String[] args)
	{
		try {
			BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
			ParsedExpression parsed = null;
			Iterator iter;
			String activeExpression = "";
			String varname;

			Eep eep = new Eep(args[0]);
			FileInputStream lines = null;
			boolean linesFile = false;
		
			if (args.length == 2) {
				lines = new FileInputStream(args[1]);
				linesFile = true;
			}

			ParsedExpression[] expressions = new ParsedExpression[maxExpressionsNumber];
			int currentNumberOfExpressions = 0;
		    
		    while (true) {
			    try {
					parsed = null;
				    System.out.println("\nEnter the expression to parse:");
					if (linesFile) {
                        // Once the file is exhausted readNextLine returns null, and this round and
                        // all later ones read from stdin.
                        activeExpression = readNextLine(lines);
						if (activeExpression == null)
							linesFile = false;
					}
				    if (!linesFile) { 
						activeExpression = stdin.readLine();
					}
					
					if (activeExpression == null || activeExpression.toLowerCase().equals("quit")) {
						break;
					}
				
				    // Input made only of digits is taken as the index of an earlier expression, so
				    // "0" reuses the first one. An empty line also passes isIndex, and parseInt
				    // then throws, which the round's catch reports.
				    if (isIndex(activeExpression)) {
						parsed = expressions[Integer.parseInt(activeExpression)];
					}
					else {
						parsed = eep.parseExpression(activeExpression);
						expressions[currentNumberOfExpressions] = parsed;
						System.out.println("New expression's index is: " + currentNumberOfExpressions++);
					}
				    	
				    // getTypelessVarNames iterates over a cloned map, so setVarType removing
				    // entries does not disturb this loop.
				    iter = parsed.getTypelessVarNames();
				    while (iter.hasNext()) {
						String entry_type = null;

						varname = (String) iter.next();
						System.out.println("Found variable: " + varname);
						System.out.print("Give it a type:");

						activeExpression = stdin.readLine();
						
						System.out.println("Is it a global type?");

                        // Input lines must come in this order: the type, the global answer, then
                        // the entry type only when the type is "array".
                        String answer = stdin.readLine();
                        if (activeExpression.equals("array")) {
                            System.out.println("Give the array entry type?");
                            entry_type = stdin.readLine();
                        }
                        
						// An answer is yes when its first character is 'y' or 'Y'. An empty answer
						// throws and ends the round.
						if (answer.toLowerCase().charAt(0) == 'y') {
							System.out.println("Is it a global value?");
							answer = stdin.readLine();
							if (answer.toLowerCase().charAt(0) == 'y') {
								parsed.setGlobalVarType(varname, activeExpression, entry_type, true);
							} else {
								parsed.setGlobalVarType(varname, activeExpression, entry_type, false);
							}
						}
						else {
						    if (activeExpression.equals("array")) {
                                parsed.setArrayVarType(varname, activeExpression, entry_type);
                            } else {
                                parsed.setVarType(varname, activeExpression);
                            }
                        }
				    }

                    // Lists the variables that now have typed operands, and each one is given a
                    // value.
                    iter = parsed.getVarNames();
                    while (iter.hasNext()) {
						varname = (String) iter.next();
                        System.out.println("Found variable: " + varname);
						System.out.print("Give it a value:");
						Operand op = parsed.getVarOperand(varname);
                        fillOperand(op, stdin, parsed);
			        }
			
			        // isLegal and getValue both finalize the expression first. getValue throws
			        // VariableWithoutTypeException if any variable is still typeless.
			        System.out.println("The expression is " + (parsed.isLegal() ? "legal." : "illegal."));
			        System.out.println("And the answer is: " + printString(parsed.getValue()));
				} catch (Exception e ) {
					System.err.println("Parser Tester caught exception: " + e.toString());
					e.printStackTrace();
			    }
			}
		}
		catch (Exception e)
		{
			System.err.println("Parser Tester caught exception: " + e.toString());
		}
	}

	/**
	 * An Object array prints as "[a, b]"; anything else goes through String.valueOf, so null
	 * prints as "null".
	 */
	private static String printString(Object obj)
	{
		if (!(obj instanceof Object[]))
			return String.valueOf(obj);

		StringBuffer sb = new StringBuffer("[");
		int i;

		for (i=0; i<((Object[]) obj).length; i++)
		{
			if (i>0) sb.append(", ");
			sb.append(String.valueOf(((Object[])obj)[i]));
		}

		sb.append("]");
		
		return sb.toString();
	}
	
	/**
	 * Reads one byte per character. '#' drops the rest of the line, and blank lines are skipped
	 * because an empty buffer does not return. For example, "a+b # sum\n" yields "a+b ".
	 */
	private static String readNextLine(FileInputStream lines) throws Exception
	{
	    boolean comment = false;
	    StringBuffer list = new StringBuffer(80);
	    char ch;
	    int read;
	    
	    while ((read = lines.read()) != -1) {
			ch = (char) read;

			if (ch == '#') comment = true;

			if ((ch == '\n') || (ch == '\r')) {
				comment = false;
			}
			
			if ((ch == '\n') || (ch == '\r') || (ch == -1)) {
				if (list.length() > 0) {
					return list.toString();
				}
			}
			else {
				if (!comment) {
                    list.append(ch);
				}
                continue;
			}
	    }

		// A last line without a trailing newline is still returned; null means nothing is left to
		// read.
		if (list.length() > 0) {
			return list.toString();
		}

		return null; // When end of file is reached return null
	}
	
    	private static void fillOperand(Operand op, BufferedReader br, ParsedExpression parsed)
    	{
		String value = null;
		
		try {
		    value = br.readLine();
		} catch (IOException ioe) {
		    System.out.println("Encountered stdin error:\n" + ioe.toString());
		}
    		
		// "skip" in any letter case leaves the operand without a value.
		if (value.toLowerCase().equals("skip")) {
			return;
		}
		
		// Converts by operand name: "true" in any letter case gives Boolean true. Non-numeric text
		// for a number or integer type throws NumberFormatException, which ends the round.
		String className = op.getName();
		if ("native_number".equals(className)) {
			parsed.setVarValue(op.getVariableName(), new Double(value));
		}
		else if ("native_string".equals(className)) {
			parsed.setVarValue(op.getVariableName(), value);
		}
		else if ("native_boolean".equals(className)) {
			parsed.setVarValue(op.getVariableName(), new Boolean(value));
		}
		else if ("native_integer".equals(className)) {
			parsed.setVarValue(op.getVariableName(), new Integer(value));
		}
        else {
            // Just store as a String
            parsed.setVarValue(op.getVariableName(), value);
        }
    	}

	private static boolean isIndex(String s)
	{
		// With digits as the delimiters, no tokens remain only when s is all digits or empty. So
		// "12" gives true and "1a" gives false.
		StringTokenizer st = new StringTokenizer(s, "0123456789");

		if (!st.hasMoreTokens())
			return true;
		else
			return false;
	}


}
