package com.ibm.eep;

import java.util.Map;

/**
 * Returns the size of an entity.
 *
 * <p> A <code>StructureOperand</code> or a HashMap.
 */

public class SizeOf extends AbstractNumericOperator {
  
  public static final String SIZE_OF = "sizeof";
  
  public boolean isLegal() {  
    // validate superclass
    if (!super.isLegal()) {
      return false;
    } // if
    
    // it takes a single operand
    if (operands.length != 1) {
      return false;
    } // if
    
    if (operands[0] instanceof Element) {
      if (!"structure".equals((((Element)operands[0]).getReturnType()))) {
        return false;
      } // if
    } // if
    else if (!(operands[0] instanceof Map)) {
      return false;
    } // else if
    
    return true;
  } // isLegal
  
  /* inherited doc comment */
  protected void calculateValue() throws IncompatibleTypeException {
    int size = -1;
    
    if (operands[0] instanceof Element) {
      size = ((Map)((Element)operands[0]).getValue()).size();
    } // if
    else if (operands[0] instanceof Map) {
      size = ((Map)operands[0]).size();
    } // else if
    else {
      throw new IncompatibleTypeException("operand of SizeOf did not supply a Map");
    } // else
    
    value = new Integer(size);
  } // calculateValue
  
  public String getName() {
    return SIZE_OF;
  } // getName
  
} // SizeOf
