package com.ibm.amitnodes.utils;

import java.util.HashMap;
import java.util.Iterator;

import javax.jms.JMSException;

/**
 * This class provides methods to print information on class methods
 * behaviour and exceptions.
 *
 * All methods suitable for appropriate printing of current
 * class name are overloaded except for those where the name is additionally provided.
 * Before any printing activity the name of class
 * must be set into the CLASSNAME global variable.
 *
 */
public class Printer {

/**
 * Class name that is used in all print operations except where name is explicitly provided for
 *
 */
public String CLASSNAME=null;

/**
 * Must be non-null before any print call.
 */
protected Logger logger=null;

/**
 * Uses the simple class name of obj, so "pkg.Foo" gives "Foo".
 */
public Printer(Object obj, Logger lg) {this(Printer.getClassName(obj), lg);}

public Printer(String name, Logger lg) {
  CLASSNAME = name;
  logger = lg;
}

public static String getClassName(Object obj) {
  // For a class with no package, lastIndexOf returns -1, so the whole name is kept. Nested classes
  // keep the "Outer$Inner" form.
  return obj.getClass().getName().substring(obj.getClass().getName().lastIndexOf('.') + 1);
}

/**
 * Appends the name of current class to specified string and prints it to the logger.
 *
 * @param s string to print
 */
public void print(String s){
  log(CLASSNAME + "::" + s);
}

public void log(String s){
	logger.log(s);
}

/**
 * Puts specified string and method name together and prints the result to the logger.
 *
 * @param methodName name of the method
 * @param s string to print
 */
public void print(String methodName, String s){
  // Produces "Class::method (): text".
  print(methodName + " (): " + s);
}

/**
 * Appends "END" suffix to the specified string, which is supposed to be the name of a method, and prints the result to the logger.
 *
 * @param s string to print
 */
public void print0(String s){
  print(s + " (): END");
}

/**
 * Appends "BEGIN" suffix to the specified string, which is supposed to be the name of a method, and prints the result to the logger.
 *
 * @param s string to print
 */
public void print1(String s){
  print(s + " (): BEGIN");
}

/**
 * Appends the name of current class and "()" suffix that are supposed to be the name of a method, to the specified string and prints the result to the logger.
 *
 * @param s string to print
 */
public void printC(String s){
  // Uses the class name as the method name: "Class::Class (): s".
  print(CLASSNAME, s);
}

/**
 * Appends "()" suffix and "END" suffix to the name of current class and then prints the result,
 * which is supposed to be the name of a method, to the logger.
 *
 */
public void printC0(){
  print0(CLASSNAME);
}

/**
 * Appends "()" suffix and "BEGIN" suffix to the name of current class and then prints the result,
 * which is supposed to be the name of a method, to the logger.
 *
 */
public void printC1(){
  print1(CLASSNAME);
}

/**
 * Prints the specified string, which is supposed to be the name of Class/method, and <code>Throwable</code> to the logger.
 *
 * If <code>Throwable</code> is <code>JMSException</code>, the linked exception <code>le</code> is determined and, if it is not null then it is printed too.
 *
 * @param methodName name of class/method
 * @param e Throwable object
 */
public void printE(String methodName, Throwable e){
	// The linked exception is only looked up for a JMSException and is printed on its own line.
	print(methodName + " () exception: " + e);
  Exception le = null;
  if (e instanceof JMSException)
  {
    le = ((JMSException)e).getLinkedException();
    if (le != null)
    {
      print(methodName + " () linked exception: " + le);
    }
  }
}

/**
 * Prints the string "class name () exception: exception name" to the logger.
 *
 * If <code>Throwable</code> is <code>JMSException</code>, the linked exception <code>le</code> is determined and, if it is not null, then it is printed too.
 *
 * @param e Throwable object
 */
public void printE(Throwable e){
  printE(CLASSNAME, e);
}

/**
 * Prints empty line to the logger.
 *
 */
public void println(){
  log("");
}

protected String key = null;

/**
 * Prints entries of the hash table to the logger.
 * @param ht hash table to print
 */
public void printHashMap(HashMap ht){
  for (Iterator ki = ht.keySet().iterator(); ki.hasNext(); ) {
    // Overwrites the shared key field on every entry. Keys must be Strings, or the cast throws
    // ClassCastException.
    key = (String) ki.next();
    print(key + " - " + ht.get(key));
  }
}

protected static String space = "                                                                       ";

/**
 * Returns N spaces.
 *
 * @param N number of spaces
 * @return generated string
 */
public static String getNSpaces(int N) {
  // N larger than the padding string is capped at its length. A negative N makes substring throw.
  return space.substring(0, N > space.length() ? space.length() : N);
}

} // Printer
