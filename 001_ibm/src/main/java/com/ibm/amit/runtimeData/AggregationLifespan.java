/*
 * Gathers count, sum, min, max, average and percentage statistics over event instances for one
 * composite situation, kept per local key value when the event has a local key, and turns them
 * into a situation notification. addInstance(Instance) sends each instance to every operand whose
 * event ID matches it and filters it through threshold, override and sampling checks. It then
 * updates that operand's accumulators and, depending on the detection mode, calls compose and
 * sendNotification. compose runs process, which writes summary instances and situation attributes,
 * then the condition and the subclass's operatorCompose, and createNotification leaves the result
 * in readySituation for sendNotification. The data field points at the current key's LifespanData,
 * so retrieveData must run before accumulators are read or changed.
 */
package com.ibm.amit.runtimeData;

import com.ibm.amit.api.EepExpression;
import com.ibm.amit.metaData.Attribute;
import com.ibm.amit.metaData.Event;
import com.ibm.amit.metaData.Operand;
import com.ibm.amit.situationManager.SituationManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public abstract class AggregationLifespan extends Lifespan {
  /**
   * Supplies operands, conditions, detection mode, repeat mode and attributes; it must be assigned
   * before createData runs, since LifespanData reads the operand count from it.
   */
  final Event event;

  /**
   * Transient, so it is not serialized; it must be set through setSituationManager before
   * sendNotification, traceCycle or stopExpiration run, because they dereference it.
   */
  transient SituationManager situationManager;

  /**
   * Maps each local key value to its own LifespanData; it is created only when the event has a
   * local key and otherwise stays null, which terminate checks.
   */
  HashMap    keyMap;
  /**
   * The partition currently being updated or composed; without a local key it is the single
   * LifespanData made in the constructor.
   */
  LifespanData  data;
  Object    globalKeyValue;
  EepExpression  cond;
  /**
   * Evaluation context for every expression: slots indexed by operand or element number, plus one
   * extra last slot where checkCondition puts the candidate instance.
   */
  Instance[]  instances;
  int      opNum;
  SituationData situationData;
  /**
   * Set by createNotification and cleared after sending; null means there is nothing to send.
   */
  SituationData readySituation;
  Instance   initiator;
  Instance   terminator;

  /**
   * Per-operand accumulator; NaN in sum, min and max means no value yet, which keeps it apart from
   * a real zero. As the sampling timer's listener, each tick reopens the sampling window.
   */
  class AggergationOperand implements ActionListener, Serializable {
    int    count;
    double  sum;
    double  min;
    double  max;
    double averageSum;
    int    averageCount;
    double percentageSum;
    int opNum;
    //Time-sampling
    boolean visited;
    /**
     * True after an instance is accepted; further instances for this operand are then refused
     * until a timer tick or the occurrence countdown reopens the window.
     */
    boolean sampleFlag;
    javax.swing.Timer sampleTimer;
    /**
     * Occurrences left before the window reopens when sampling by occurrences.
     */
    int sampleCount;
    int sampleRate;
    int sampleMeasurementUnit; //1 = Units of milliseconds , 2 = Instances
    /**
     * The instance seen when the operand was not yet visited; process copies its data and event
     * into the summary instance.
     */
    Instance instance;

    AggergationOperand(){
      count = 0;
      // NaN marks these as unset, so the first value is taken as it is rather than compared with
      // zero.
      sum = Double.NaN;
      min = Double.NaN;
      max = Double.NaN;
      averageSum = 0;
      averageCount = 0;
      percentageSum=0.0;
      visited=false;
      sampleFlag=false;
      sampleTimer=null;
      // With count and rate both 1, sampling by occurrences reopens the window after every
      // instance, so each instance is accepted.
      sampleCount=1;
      sampleRate=1;
      sampleMeasurementUnit = Operand.OCCURRENCES;
      instance=null;
    }

    int getCount() {return count;}
    double getSum() {return sum;}
    double getMax() {return max;}
    double getMin() {return min;}
    double getAvg() {
      // NaN when no instance passed the PartAvg condition; for example, averageSum 30 over
      // averageCount 3 gives 10.
      if (averageCount==0) return Double.NaN;
      return averageSum/(double)averageCount;
    }
    double getPercentage() {
      // percentageSum counts instances that passed the satisfy condition; 3 of count 4 gives 75.0.
      if (count==0) return Double.NaN;
      return (percentageSum/(double)count)*100;
    }
    //Time-sampling
    public void actionPerformed(ActionEvent e) {
      // Runs on each timer tick and lets the next instance in.
      sampleFlag = false;
    }
  }

  class LifespanData implements Serializable {
    /**
     * Set after a ONCE composition; checkThreshold then refuses every later instance for this key.
     */
    boolean      reject;
    Object       localKeyValue;
    AggergationOperand[] aggergationOperands;
    int         lastKnownArea;

    LifespanData() {
      reject = false;
      aggergationOperands = new AggergationOperand[event.getOperandsNum()];
      for (int i=0; i<aggergationOperands.length; i++) aggergationOperands[i] = new AggergationOperand();
      lastKnownArea = 1;
    }
  }

  /**
   * Last accepted instance, or the terminator inside terminate; sendNotification records its event
   * as the direct parent for cycle detection.
   */
  Instance addedInstance=null;

  //Constructs an aggregation lifespan
  public AggregationLifespan(Event event) {
    this.event = event;

    if (event.hasLocalKey()) keyMap = new HashMap();
    data = createData();
    // One slot per element plus the extra candidate slot used by checkCondition.
    instances = new Instance[event.getElementsNum()+1];

    //Initiator/Terminator
    initiator = null;
    terminator = null;

    //Create SituationData for the SituationEvent
    situationData = new SituationData(event);
    readySituation = null;
  }

  //Returns event descriptor
  public Event getEvent() {return event;}

  //Returns global key value
  public Object getGlobalKeyValue() {return globalKeyValue;}

  //Sets global key value
  public void setGlobalKeyValue(Object value) {globalKeyValue=value;}

  //Sets the instance of the initiator
  public void setInitiator(Instance initiatorInstance , String initiatorDesc){
    // When either argument is null nothing changes; otherwise the instance also fills its element
    // slot so expressions can refer to it.
    if ((initiatorDesc != null) && (initiatorInstance != null)) {
      int num = event.getElement(initiatorDesc);
      instances[num] = initiatorInstance;
      initiator = initiatorInstance;
    }
  }

  //Sets the instance of the terminator
  public void setTerminator(Instance terminatorInstance , String terminatorDesc){
    if ((terminatorDesc != null) && (terminatorInstance != null)) {
      int num = event.getElement(terminatorDesc);
      instances[num] = terminatorInstance;
      terminator = terminatorInstance;
    }
  }

  public void setSituationManager(SituationManager situationManager) {
    this.situationManager = situationManager;
  }

  //Adds an instance to lifespan
  public final void addInstance(Instance instance) {
    // Operands are scanned from the highest index down to 0, and an instance whose event matches
    // several operands is applied to each of them.
    boolean instanceAdded = false;
    int instanceID = instance.getEvent().getID().intValue();
    for (int opNum=event.getOperandsNum()-1; opNum>=0; opNum--) {
      if (event.getOperand(opNum).getEvent().getID().intValue()==instanceID) {
        // Stored before the checks so threshold and override expressions can see it; a rejected
        // instance still stays in this slot.
        instances[opNum] = instance;
        // Switches data to this instance's key partition; checkThreshold reads reject and visited
        // from it, so this must come first.
        retrieveData(instance);
        if (!checkThreshold(instance , opNum)) continue;
        // An override clears the accumulators before this instance is counted.
        if (checkOverride(instance , opNum)) override(opNum);
        //Time-sampling
        AggergationOperand currOperand = data.aggergationOperands[opNum];
        //Invisible-instances , Time-sampling : Create sampling timer at first instance addition
        if (!data.aggergationOperands[opNum].visited) { 
          data.aggergationOperands[opNum].instance=instance;
          currOperand.sampleMeasurementUnit = event.getOperand(opNum).getSampleMeasurementUnit();
          currOperand.sampleRate = event.getOperand(opNum).getSampleRate();
          if (currOperand.sampleMeasurementUnit==Operand.MILLISECONDS) {
              currOperand.sampleTimer = new javax.swing.Timer(currOperand.sampleRate, currOperand);
              currOperand.sampleTimer.start();            
          }
          else {
              currOperand.sampleCount = event.getOperand(opNum).getSampleRate();
          }
        }
        //Time-sampling: Accept Instance at discrete intervals.
        if (!currOperand.sampleFlag) { // Sampling interval has passed - instance is accepted
          // addInstance(instance, opNum) sets sampleFlag, which closes the window again.
          addedInstance = instance;
          //Normal Addition or Override
          addInstance(instance , opNum);
          instanceAdded = true;
        }
        //Time-sampling : Handle Instance - based sampling rate
        if (currOperand.sampleMeasurementUnit==Operand.OCCURRENCES && --currOperand.sampleCount == 0) {
          currOperand.sampleCount = currOperand.sampleRate;
          currOperand.sampleFlag = false;
        }
      }
    }

    if (instanceAdded) {
      // IMMEDIATE composes and sends at once, DELAYED only composes and leaves sending to
      // terminate, and other modes wait for terminate.
      switch (event.getDetectionMode()) {
        case Event.IMMEDIATE  :  compose();
                  sendNotification(true);
                  break;
        case Event.DELAYED  :   compose();
      }
    }
  }
  

  void addInstance(Instance instance , int opNum) {
    //Invisible-instances , Time-sampling : Setting mode for evaluation
    data.aggergationOperands[opNum].visited = true;
    data.aggergationOperands[opNum].sampleFlag = true;
    //Override -  Checking if there is a special quantifier for override
    if (event.getOperand(opNum).getQuantifier() == Operand.LAST) 
      override(opNum);
    //Handle Count
    data.aggergationOperands[opNum].count++;
    //Handle Percentage
    if (checkSatisfy(instance , opNum)) {
      // Each Part and Sum check below returns true when no such condition is configured, so the
      // value expression then applies to every instance.
      data.aggergationOperands[opNum].percentageSum += 1;
    }
    //Handle PartMax
    if (checkPartMax(instance , opNum)) {
      // The value is evaluated over the whole instances array, not just the new instance, and must
      // yield a Number.
      Number currMax = (Number)event.getOperand(opNum).getMax().getValue(instances);
      double oldMax = data.aggergationOperands[opNum].max;
      if (Double.isNaN(oldMax) || currMax.doubleValue()>oldMax) {
        data.aggergationOperands[opNum].max = currMax.doubleValue();
      }
    }
    //Handle PartMin
    if (checkPartMin (instance , opNum)) {
      Number currMin = (Number)event.getOperand(opNum).getMin().getValue(instances);
      double oldMin = data.aggergationOperands[opNum].min;
      if (Double.isNaN(oldMin) || currMin.doubleValue()<oldMin) {
        data.aggergationOperands[opNum].min = currMin.doubleValue();
      }
    }
    //Handle PartAverage
    if (checkPartAvg (instance , opNum)) {
      Number currVal = (Number)event.getOperand(opNum).getAverage().getValue(instances);
      data.aggergationOperands[opNum].averageCount++;
      data.aggergationOperands[opNum].averageSum += currVal.doubleValue();
    }
    //Handle AddToSum
    if (checkAddToSum (instance , opNum)) {
      Number currVal = (Number)event.getOperand(opNum).getSum().getValue(instances);
      // The first contribution starts from 0 instead of NaN.
      if (Double.isNaN(data.aggergationOperands[opNum].sum)) {
        data.aggergationOperands[opNum].sum = 0;
      }
      data.aggergationOperands[opNum].sum += currVal.doubleValue();
    }
  }

  //Gets the data corresponding to an instance
  final void retrieveData(Instance instance) {
    // Without a local key nothing changes; otherwise instances with equal key values share one
    // LifespanData, and a new key gets a fresh one.
    if (event.hasLocalKey()) {
      Object localKeyValue = event.getLocalKeyValue(instance);
      if (keyMap.containsKey(localKeyValue)) data = (LifespanData)keyMap.get(localKeyValue);
      else {
        data = createData();
        data.localKeyValue = localKeyValue;
        keyMap.put(localKeyValue , data);
      }
    }
  }

  //Creates lifespan data
  LifespanData createData() {return new LifespanData();}

  //Checks if an instance pass the threshold condition
  boolean checkThreshold(Instance instance , int opNum) {
    // FIRST keeps only the first accepted instance per window; a rejected partition and a false
    // threshold also refuse the instance.
    if (((event.getOperand(opNum).getQuantifier()==Operand.FIRST)) && (data.aggergationOperands[opNum].visited)) return false;
    if (data.reject) return false;
    if (event.getOperand(opNum).hasThreshold()) {
      if (!checkCondition(event.getOperand(opNum).getThreshold(), instance)) return false;
    }
    return true;
  }

  //Checks if an instance pass the satisfy condition
  boolean checkSatisfy(Instance instance , int opNum) {
    // With no satisfy condition every instance counts as satisfying, which gives 100 percent.
    if (event.getOperand(opNum).hasSatisfy()) {
      if (!checkCondition(event.getOperand(opNum).getSatisfy(), instance)) return false;
    }
    return true;
  }

  //Checks if an instance pass the PartMin condition
  boolean checkPartMin(Instance instance , int opNum) {
    if (event.getOperand(opNum).hasPartMin()) {
      if (!checkCondition(event.getOperand(opNum).getPartMin(), instance)) return false;
    }
    return true;
  }

  //Checks if an instance pass the PartMax condition
  boolean checkPartMax(Instance instance , int opNum) {
    if (event.getOperand(opNum).hasPartMax()) {
      if (!checkCondition(event.getOperand(opNum).getPartMax(), instance)) return false;
    }
    return true;
  }

  //Checks if an instance pass the PartAvg condition
  boolean checkPartAvg(Instance instance , int opNum) {
    if (event.getOperand(opNum).hasPartAvg()) {
      if (!checkCondition(event.getOperand(opNum).getPartAvg(), instance)) return false;
    }
    return true;
  }

  //Checks if an instance pass the AddToSum condition
  boolean checkAddToSum(Instance instance , int opNum) {
    if (event.getOperand(opNum).hasAddToSum()) {
      if (!checkCondition(event.getOperand(opNum).getAddToSum(), instance)) return false;
    }
    return true;
  }

  //Checks if an instance pass the Override condition
  boolean checkOverride(Instance instance , int opNum) {
    if (event.getOperand(opNum).hasOverride()) {
      // Unlike the other checks, a missing override condition means no override.
      if (checkCondition(event.getOperand(opNum).getOverride(), instance)) return true;
    }
    return false;
  }

  //Override the aggregation data
  void override(int opNum) {
    // Leaves count, visited and the sampling state as they are, unlike consume.
    data.aggergationOperands[opNum].min = Double.NaN;
    data.aggergationOperands[opNum].max = Double.NaN;
    data.aggergationOperands[opNum].sum = Double.NaN;
    data.aggergationOperands[opNum].averageSum = 0;
    data.aggergationOperands[opNum].averageCount = 0;
    data.aggergationOperands[opNum].percentageSum = 0.0;
  }

  //Checks a condition
  public final boolean checkCondition(EepExpression cond , Instance instance) {
  boolean returnValue = false;
    this.cond = cond;
    // The candidate goes into the extra last slot; a null result counts as false.
    instances[event.getElementsNum()] = instance;
    Boolean returnValueBool = (Boolean)cond.getValue(instances);
    if (returnValueBool == null)
        returnValue = false;
    else
        returnValue = returnValueBool.booleanValue();
    return returnValue;
  }

  //Composes a composite situation instance
  final void compose() {
    int operandsNum = event.getOperandsNum();
    // The condition at the last operand index is used, for example condition 2 when there are 3
    // operands, or index 0 when there are none; without a condition it is TRUE.
    int conditionIndex = operandsNum>0 ? (operandsNum-1) : 0;
    cond = event.hasCondition(conditionIndex) ? event.getCondition(conditionIndex) : EepExpression.TRUE;
    // process replaces the operand slots with summaries and evaluates the condition;
    // operatorCompose runs only if that condition holds.
    if (process()) if (operatorCompose()) {
      createNotification();
      // ONCE blocks further detection for this partition; otherwise consume resets the
      // accumulators so the next detection starts again.
      if (event.getRepeat() == Event.ONCE) {
        data.reject = true;
      }
      else consume();
    }
  }

  //Handles consumptions
  void consume() {
    for (int opNum=event.getOperandsNum()-1; opNum>=0; opNum--) {
      Operand op = event.getOperand(opNum);
      // An operand whose retain expression is true keeps its accumulated values for the next
      // composition.
      if (! (op.hasRetain() && ((Boolean)op.getRetain().getValue(instances)).booleanValue())) {
        if (data.aggergationOperands[opNum]!=null) {
          data.aggergationOperands[opNum].min = Double.NaN;
          data.aggergationOperands[opNum].max = Double.NaN;
          data.aggergationOperands[opNum].sum = Double.NaN;
          data.aggergationOperands[opNum].averageSum = 0;
          data.aggergationOperands[opNum].averageCount = 0;
          data.aggergationOperands[opNum].percentageSum = 0.0;
          data.aggergationOperands[opNum].visited=false;
          data.aggergationOperands[opNum].sampleFlag=false;
          // The timer is stopped so its ticks no longer reopen the window.
          if (data.aggergationOperands[opNum].sampleTimer!=null) data.aggergationOperands[opNum].sampleTimer.stop();
          data.aggergationOperands[opNum].sampleTimer=null;
          data.aggergationOperands[opNum].sampleCount=1;
          data.aggergationOperands[opNum].sampleRate=1;
          data.aggergationOperands[opNum].sampleMeasurementUnit=Operand.OCCURRENCES;
        }
      }
    }
  }

  //makes preperations to the composition of a composite situation instance
  final boolean process() {
    // Each operand slot is replaced by a summary Instance built from the accumulators, so later
    // expressions read aggregated values; the data and event of a recorded instance are copied in
    // so its attributes still resolve.
    AggergationOperand currOperand = null;
    for (int i=0; i<data.aggergationOperands.length; i++) {
      currOperand = data.aggergationOperands[i];
      instances[i] = new Instance(currOperand.getCount() , currOperand.getSum() , currOperand.getMin() , currOperand.getMax() , currOperand.getAvg() , currOperand.getPercentage());
      //Time-sampling : Set sampled instance for retrieval of attribute values
      if (currOperand.instance!=null) {
        instances[i].setData(currOperand.instance.getData());
        instances[i].setEvent(currOperand.instance.getEvent());
      }
    }

    //Update situation data with info about the just-detected composite
    long currentTime = System.currentTimeMillis();
    // Totals are across all operands, for example counts 2 and 3 give 5.
    Attribute attr=new Attribute("count" , new Integer(getOperandsCount()));
    situationData.setAttrValue("count" , attr);
    attr=new Attribute("detectionTime" , new Long(currentTime));
    situationData.setAttrValue("detectionTime" , attr);
    attr=new Attribute("sum" , new Double(getOperandsSum()));
    situationData.setAttrValue("sum" , attr);
    attr=new Attribute("min" , new Double(getOperandsMin()));
    situationData.setAttrValue("min" , attr);
    attr=new Attribute("max" , new Double(getOperandsMax()));
    situationData.setAttrValue("max" , attr);
    attr=new Attribute("average" , new Double(getOperandsAvg()));
    situationData.setAttrValue("average" , attr);
    attr=new Attribute("percentage" , new Double(getOperandsPercentage()));
    situationData.setAttrValue("percentage" , attr);
    //End update

    return checkCondition(cond, new Instance(situationData));
  }

  //Sends the composite situation to the situation manager.
  final void sendNotification(boolean raiseCycleCounter) {

    // Without a prepared situation there is nothing to send.
    if (readySituation == null) return; //For extreme cases where sendNotification is called without an actual situation.

    //Cyclic-recognition
    if (addedInstance != null){
      event.setDirectParent(addedInstance.getEvent());
      if (raiseCycleCounter){
        event.raiseDetectionCounter();
        if (event.getDetectionCounter() > situationManager.getNumberOfCycles()){
          LinkedList cycle = traceCycle();
          if (cycle != null){
            reportCycleDetction(cycle.toString() , event.getID(), situationManager);
            return;
          }
        }
      }
    }

    //Send SituationData object to the SituationManager
    readySituation.setInitiator(initiator);
    readySituation.setTerminator(terminator);
    situationManager.sendNotification(readySituation);
    // Cleared so a later call cannot send the same situation again.
    readySituation = null;
  }

  LinkedList traceCycle(){
    // Walks direct parents for at most the manager's event count; a null parent or a chain that is
    // too long returns null. For A whose parent is B whose parent is A, it returns [B, A].
    Event currEvent = event;
    LinkedList cycle = new LinkedList();
    for (int i=0 ; i < situationManager.getEventsNumber() ; i++){
      cycle.addFirst(currEvent.getDesc());
      currEvent = currEvent.getDirectParent();
      if (currEvent == null) return null;
      if (currEvent.equals(event)) return cycle;
    }
    return null;
  }

  //Returns the value for count aggregation
  int getOperandsCount() {
    int count = 0;
    for (int i=0; i<data.aggergationOperands.length; i++) {
      // Null operands are skipped.
      if (data.aggergationOperands[i]!=null) count += data.aggergationOperands[i].count;
    }
    return count;
  }

  //Returns the value for min aggregation
  double getOperandsMin() {
    // NaN operand minimums are ignored: NaN, 4 and 2 give 2, and the result is NaN only if every
    // operand is unset.
    double min = Double.NaN;
    for (int i=0; i<data.aggergationOperands.length; i++) {
      double operandMin = data.aggergationOperands[i].min;
      if (!Double.isNaN(operandMin)) {
        if (Double.isNaN(min) || (operandMin<min)) min = operandMin;
      }
    }
    return min;
  }

  //Returns the value for max aggregation
  double getOperandsMax() {
    double max = Double.NaN;
    for (int i=0; i<data.aggergationOperands.length; i++) {
      double operandMax = data.aggergationOperands[i].max;
      if (!Double.isNaN(operandMax)) {
        if (Double.isNaN(max) || (operandMax>max)) max = operandMax;
      }
    }
    return max;
  }

  //Returns the value for average aggregation
  double getOperandsAvg() {
    // Pooled average weighted by counts: 10 over 2 and 20 over 3 give 30/5 = 6, not the mean of
    // the two averages.
    double totalSum = 0;
    int    avgCount = 0;
    for (int i=0; i<data.aggergationOperands.length; i++) {
      AggergationOperand currOperand = data.aggergationOperands[i];
      totalSum += currOperand.averageSum;
      avgCount += currOperand.averageCount;
    }

    if (avgCount != 0) {
      return totalSum / (double)avgCount;
    }
    else {
      return Double.NaN;
    }
  }

  //Returns the value for sum aggregation
  double getOperandsSum() {
    double totalSum = 0;
    // Stays false if every operand sum is NaN, and the result is then NaN rather than 0.
    boolean isValid = false;
    for (int i=0; i<data.aggergationOperands.length; i++) {
      if (!Double.isNaN(data.aggergationOperands[i].sum)) {
        isValid = true;
        totalSum += data.aggergationOperands[i].sum;
      }
    }
    if (isValid) {
      return totalSum;
    }
    else {
      return Double.NaN;
    }
  }

  //Returns the value for percentage aggregation
  double getOperandsPercentage() {
    // Pooled over all operands: 1 satisfying of 2 and 2 of 3 give 3/5*100 = 60.
    int count = getOperandsCount();
    double sum = 0;
    for (int i=0; i<data.aggergationOperands.length; i++) {
      sum += data.aggergationOperands[i].percentageSum;
    }
    if (count==0) return Double.NaN;
    return (sum / (double) count) * 100.0;
  }

  //Handles aggregation's terminator
  void terminate() {
    // The terminator is taken as the triggering instance for cycle tracking.
    addedInstance = terminator;
    switch (event.getDetectionMode()) {
      // DEFERRED composes and sends for every key partition, but only the first send raises the
      // cycle counter; HashMap iteration order decides which partition comes first. DELAYED sends
      // what compose already prepared.
      case Event.DEFERRED  :   if (keyMap == null || keyMap.isEmpty()) {compose();sendNotification(true);}
                else {
                  Iterator itr = keyMap.values().iterator();
                  data = (LifespanData)itr.next();
                  compose();
                  sendNotification(true);
                  while (itr.hasNext()) {
                    data = (LifespanData)itr.next();
                    compose();
                    sendNotification(false);
                  }
                }
                break;
      case Event.DELAYED  :  sendNotification(true);
                break;
    }
  }

  //Stops a lifespan expiration
  void stopExpiration() {
    // Removes this lifespan's scheduled expiration entries from the manager's timer.
    if (event.hasExpirationInterval()) situationManager.getExpirationTimer().remove(expirationIntervalLsEntry);
    if (event.hasExpirationTime()) situationManager.getExpirationTimer().remove(expirationTimeLsEntry);
  }

  abstract boolean operatorCompose();

  void createNotification() {
    // Active attributes are evaluated over instances and cast to their declared type, and DATE
    // values are computed separately; types outside the switch are skipped. Inactive ones are
    // included only when transparent or when the situation is external. The keys and this lifespan
    // are then set on the shared situationData, which becomes ready to send.
    HashMap notificationData = new HashMap();
    Iterator iter = event.getAttributeIterator();
    Map.Entry entry;
    Attribute attr;
    while (iter.hasNext()) {
      entry = (Map.Entry)iter.next();
      attr = (Attribute)entry.getValue();
      if (attr.isActive()) { //Only active attributes are considered
        int type = attr.getType();
        switch (type) {
          case Attribute.STRING : notificationData.put(attr.getDesc() , (String)attr.getExpr().getValue(instances));
                      break;
          case Attribute.NUMBER : notificationData.put(attr.getDesc() , (Number)attr.getExpr().getValue(instances));
                      break;
          case Attribute.BOOLEAN : notificationData.put(attr.getDesc() , (Boolean)attr.getExpr().getValue(instances));
                      break;
          case Attribute.ARRAY : notificationData.put(attr.getDesc() , (HashMap)attr.getExpr().getValue(instances));
                      break;
          case Attribute.DATE : notificationData.put(attr.getDesc() , caluclateDateExpression(attr,instances));
                      break;
        }
      }
      else { //For an inactive attribute , add it if only its transparent or the situation is an external one.
        if (attr.isTransparent() || !situationData.getEvent().getInternal())
          notificationData.put(attr.getDesc() , attr.getExpr().getValue(instances));
      }
    }
    situationData.setExterAttrValues(notificationData);
    situationData.setGlobalKeyValue(globalKeyValue);
    situationData.setLocalKeyValue(data.localKeyValue);
    situationData.setLifespan(this);
    readySituation = situationData;
  }


  public Instance getInitiator(){
    return initiator;
  }

  public Instance getTerminator(){
    return terminator;
  }
}
