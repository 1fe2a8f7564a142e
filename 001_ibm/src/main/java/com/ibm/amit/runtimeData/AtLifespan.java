package com.ibm.amit.runtimeData;

import com.ibm.amit.metaData.Attribute;
import com.ibm.amit.metaData.Event;
import com.ibm.amit.situationManager.SituationManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Emits one situation at the absolute time given by the event's time pattern.
 */
public final class AtLifespan extends TemporalLifespan {
  public AtLifespan(Event event) {
    super(event);
  }

  public final void setSituationManager(SituationManager situationManager) {
    super.setSituationManager(situationManager);
    // Scheduling needs situationManager, so it can only happen once the manager has been set.
    createInterval();
  }

  //Handles at's terminator
  final void terminate() {
    //Only removes the lifespan from the timer.
    situationManager.getTimer().remove(this);
  }

  //Creates a notification and sends it when the timer fires.
  public final void timerNotification() {
    createNotification();
    sendNotification(true);
  }

  void createNotification() {
    // A fresh SituationData is created for every firing and queued in readySituations.
    SituationData situationData = new SituationData(event);
    //Update situation data with info about the just-detected composite
    Attribute attr = new Attribute("detectionTime" , new Long(System.currentTimeMillis()));
    situationData.setAttrValue("detectionTime" , attr);
    // The situation is put in the last slot so attribute expressions can read detectionTime.
    instances[instances.length-1] = new Instance(situationData);
    HashMap notificationData = new HashMap();
    Iterator iter = event.getAttributeIterator();
    Map.Entry entry;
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
    readySituations.add(situationData);
  }

  private void createInterval() {
    long pattern = event.getTimePattern();
    // The pattern is an absolute time in milliseconds; a pattern 5000 ms ahead gives an interval
    // of 5000.
    long interval = (pattern) - System.currentTimeMillis();
    // A time already past schedules nothing, so this lifespan never fires.
    if (interval > 0) {
    situationManager.getTimer().add(this , interval);
    }
  }

  //The at-lifespan has no composition operands, so there is nothing to set.
  public void setSituationDataInstances() {
  }
}
