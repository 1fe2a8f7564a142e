package com.ibm.eep;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

/**
 * The SQLOperator provides access to a database.  To use the SQLOperator,
 * set the static SQL Statement using the setSQLStatement(Statement) method once
 * before using it.  Then set the operand to the query you wish to create.
 *
 */

public class SQLOperator extends AbstractOperator {

  /**
   * The static statement by which to perform SQL queries.
   */
  static Statement statement = null;
  
  /**
   * The string naming this operator.
   */
  public static final String SQL_OPERATOR = "sql";

  /* inherited doc comment */
  public boolean isLegal() {
    // validate superclass
    if (!super.isLegal()) {
      return false;
    } // if
    
    // it takes a single operand
    if (operands.length != 1) {
      return false;
    } // if
    
    return true;
  } // isLegal
  
  /* inherited doc comment */
  protected void calculateValue() throws IncompatibleTypeException {
    try {
      String query = EepUtil.getStringValue(operands[0]);
      ResultSet rs = statement.executeQuery(query);

      if (rs == null) {
        value = null;
      } // if
      else {
        if (!rs.next()) {
          System.err.println("Warning: A query returned no values: " + query);
          value = null;
          return;
        } // if
        
        ResultSetMetaData md = rs.getMetaData();
        if (md.getColumnCount() != 1) {
          System.err.println("Warning: A query returned more than one attribute: " + query);
          value = null;
          return;
        } // if
        
        Object r = rs.getObject(1);
        
        if (rs.next()) {
          System.err.println("Warning: A query returned more than one record: " + query);
          value = null;
          return;
        } // if
        
        value = r;
      } // else
    } // try
    catch (Exception e) {
      throw new IncompatibleTypeException("database query failed: " + e.toString());
    } // catch
  } // calculateValue
  
  /* inherited doc comment */
  public String getName() {
    return SQL_OPERATOR;
  } // getName
  
  /* inherited doc comment */
  public String getReturnType() {
    return "native_object";
  } // getReturnType
  
  public static void setSQLStatement(Statement stmt) {
    statement = stmt;
  } // setSQLStatement
  
} // SQLOperator
