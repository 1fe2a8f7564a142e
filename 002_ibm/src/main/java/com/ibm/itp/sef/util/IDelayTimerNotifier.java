/*
 * Callback that DelayTimer runs on its own thread each time a full delay interval passes with no
 * reset.
 */
package com.ibm.itp.sef.util;

public interface IDelayTimerNotifier {

  public void timeToNotify();

}
