package com.ibm.amit.runtimeData;

import com.ibm.amit.metaData.Attribute;
import com.ibm.amit.metaData.Event;

/**
 * Composes when all operands are present. With uncertainty, it also computes a certainty for the
 * composite.
 */
public final class AllLifespan extends JoiningLifespan {

  boolean[] operandIsMissing;

  //Constructs an all lifespan
  public AllLifespan(Event event) {
    super(event);
    operandIsMissing = new boolean[event.getOperandsNum()];
  }

  /**
   * Example: necessities 1 and 0.5, certainties 0.8 and 0.6 give (1-0.2)·(1-0.2) = 0.64. A missing
   * operand with necessity 0.5 multiplies by 0.5.
   */
  final boolean checkCandidates() {
    //Uncertainty Support
    if (!useUncertainty) return super.checkCandidates();

    //Check for multiple assignments to one instance using equality of instances
    if (composition && instances[opNum]!=null) {
      for (int i=0; i<opNum; i++) {
        if (instances[opNum] == instances[i]) {
          return false;
        }
      }
    }
    // Partial matches are let through so that the remaining operands can still be filled.
    if (opNum < event.getOperandsNum()-1) return true; //Use special logic only when all places are filled
    //Set certainty value
    double certainty = 1;
    double threshold = event.getCertaintyThreshold();
    boolean atLeastOneInstance = false;
    // The array is reused across calls, so it must be reset every time.
    for (int i=0; i<operandIsMissing.length; i++) operandIsMissing[i] = true;
    for (int i=event.getOperandsNum()-1; i>=0; i--) {
      if (candidates[i] != null) {
        atLeastOneInstance = true;
        int operandNum = candidates[i].opNum;
        operandIsMissing[operandNum] = false;
        certainty *= (1- (event.getOperand(operandNum).getNecessity() * (1-(candidates[i].instance.getCertainty()))));
        // Each factor is at most 1 when necessity and certainty lie in 0..1, so certainty can only
        // fall and an early reject is final.
        if (certainty<threshold) return false;
      }
    }
    //Reject if all instances are missing.
    if (!atLeastOneInstance) return false;
    //Handle Missing Instances and check for threshold over certainty.
    for (int i=0; i<operandIsMissing.length; i++) {
      if (operandIsMissing[i]) {
        certainty *= (1-event.getOperand(i).getNecessity());
        if (certainty<threshold) return false;
      }
    }
    //The composite situation instance is valid!
    //Set certainty value
    Attribute cerAttr = new Attribute("certainty" , new Double(certainty));
    situationData.setAttrValue("certainty" , cerAttr);
    //Accept situation instance
    return true;
  }
}
