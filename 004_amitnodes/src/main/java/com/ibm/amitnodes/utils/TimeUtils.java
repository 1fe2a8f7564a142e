package com.ibm.amitnodes.utils;

import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

import javax.swing.Timer;

/**
 * This class provides utilities for timing operations.
 */
public class TimeUtils {

public static final long SEC_IN_MS = 1000;
public static final long MIN_IN_MS = 60000;
public static final long HOUR_IN_MS = 3600000;
public static final long DAY_IN_MS = 86400000;

/**
 * Returns current time string in the java format, t.e. "hour:minute:second", plus N seconds.
 *
 * @param N time additive in seconds
 * @return result timestamp
 */
public static String getCurrentTimePlusNSecs(int N)
{
  GregorianCalendar cal = new GregorianCalendar();
  cal.add(Calendar.SECOND, N);

  // Fields are not zero-padded, so 9:05:03 becomes "9:5:3".
  return "" + cal.get(Calendar.HOUR_OF_DAY) + ":"
                                    + cal.get(Calendar.MINUTE) + ":"
                                    + cal.get(Calendar.SECOND);
}

/**
 * Returns calendar constructed from a string of the form "hour:minute:second",
 * optionally preceded by "year month date"; fields may be separated by ':', '-', '/' or ' '.
 *
 * @param str string to make calendar from
 * @return calendar, or null if the string cannot be parsed
 */
public static GregorianCalendar getCalendarFromString(String str) {
  GregorianCalendar resultcal = null;
  StringTokenizer tok = new StringTokenizer(str, ":-/ ");
  int ntokens = tok.countTokens();

  // Only 3 or 6 tokens are accepted; any other count returns null.
  if (ntokens == 3 || ntokens == 6) {
    try {
      // Unset fields keep the current values, including today's date in the 3-token form and the
      // current milliseconds.
      resultcal = new GregorianCalendar();
      int year = 0;
      int month = 0;
      int date = 0;

      if (ntokens == 6) {
        year = Integer.parseInt(tok.nextToken());
        month = Integer.parseInt(tok.nextToken());
        date = Integer.parseInt(tok.nextToken());
        resultcal.set(Calendar.YEAR, year);
        // Calendar.MONTH is zero-based, and the token is stored unchanged, so 0 is January. The
        // calendar is lenient, so out-of-range values roll over: second 75 becomes the next minute
        // plus 15.
        resultcal.set(Calendar.MONTH, month);
        resultcal.set(Calendar.DATE, date);
      }
      int hour = Integer.parseInt(tok.nextToken());
      int minute = Integer.parseInt(tok.nextToken());
      int second = Integer.parseInt(tok.nextToken());

      resultcal.set(Calendar.HOUR_OF_DAY, hour);
      resultcal.set(Calendar.MINUTE, minute);
      resultcal.set(Calendar.SECOND, second);

    } catch (Throwable t) {
      resultcal = null;
    }
  }
  return resultcal;
}

/**
 * Returns days value from specified time in ms.
 *
 * @param ms time in ms.
 * @return days
 */
public static int getDaysFromMS(long ms) {
  // Division truncates toward zero, so a negative ms gives zero or negative parts.
  return (int) (ms / DAY_IN_MS);
}
/**
 * Returns hours value from specified time in ms.
 *
 * @param ms time in ms.
 * @return hours
 */
public static int getHoursFromMS(long ms) {
  // 90061000 ms is 1 day + 1 h + 1 min + 1 s, so this returns 1.
  return (int) ((ms - (getDaysFromMS(ms) * DAY_IN_MS)) / HOUR_IN_MS);
}
/**
 * Returns minutes value from specified time in ms.
 *
 * @param ms time in ms.
 * @return minutes
 */
public static int getMinsFromMS(long ms) {
  return (int) ((ms - (getDaysFromMS(ms) * DAY_IN_MS) - (getHoursFromMS(ms) * HOUR_IN_MS)) / MIN_IN_MS);
}

/**
 * Returns seconds value from specified time in ms.
 *
 * @param ms time in ms.
 * @return seconds
 */
public static int getSecsFromMS(long ms) {
  return (int) ((ms - (getDaysFromMS(ms) * DAY_IN_MS) - (getHoursFromMS(ms) * HOUR_IN_MS) - (getMinsFromMS(ms) * MIN_IN_MS)) / SEC_IN_MS);
}

/**
 * Returns formatted time in the "d:h:m:s" format from specified time in ms.
 *
 * @param ms time in ms.
 * @return generated "d:h:m:s"-formatted string
 */
public static String parseMS(long ms) {
  // Days are omitted when zero and nothing is padded. 3723000 ms gives "1:2:3".
  return (getDaysFromMS(ms) > 0 ? "" + getDaysFromMS(ms) + ":" : "") +
         getHoursFromMS(ms) + ":" +
         getMinsFromMS(ms) + ":" +
         getSecsFromMS(ms);
}

/**
 * Creates the timer to generate event at some moment in time (just once or periodically).
 *
 * @param strStart start moment - string in the format accepted by getCalendarFromString
 * @param period repeat period of the timer, in ms; 0 means fire just once
 * @param actionlistener action listener of timer's event
 * @param logger logger
 * @return created timer or null if the start moment cannot be parsed
 */
public static Timer createTimer(String strStart, long period, ActionListener actionlistener, Logger logger) {
	GregorianCalendar gcCurrent = new GregorianCalendar();
	GregorianCalendar gcStart = TimeUtils.getCalendarFromString(strStart);
	if (gcStart == null) return null;

	long timerPeriod = period;
	// A zero period still needs a delay value for the Timer, but repeats are turned off below.
	if (timerPeriod == 0) timerPeriod = DAY_IN_MS; // 1 day

  // The gap is kept as a long; the Timer's int delay holds about 24.8 days, so a larger gap is capped.
  long remained = gcStart.getTime().getTime() - gcCurrent.getTime().getTime();

  // A start moment already passed fires as soon as the timer starts.
  if (remained < 0) remained = 0;

  // The timer is returned unstarted; the caller must call start().
  Timer timer = new Timer((int)timerPeriod, actionlistener);
  timer.setInitialDelay((int) Math.min(remained, Integer.MAX_VALUE));

  // Tests the caller's period, not the substituted one.
  if (period == 0) timer.setRepeats(false);

  logger.log("TimeUtils::createTimer: now " + gcCurrent.getTime().toString());
  logger.log("TimeUtils::createTimer: when " + gcStart.getTime().toString());
  logger.log("TimeUtils::createTimer: remained " + TimeUtils.parseMS(remained));
  logger.log("TimeUtils::createTimer: period " + (period == 0 ? "unlimited" : parseMS(timerPeriod)));

  return timer;
}

/**
 * Generates current time string in java style "hour:minute:second", plus N secs.
 *
 * @param N time additive in seconds
 * @return result timestamp
 */
public static String generateCurrentTimePlusSeconds(int N)
{
  // Output is identical to getCurrentTimePlusNSecs.
  GregorianCalendar cal = new GregorianCalendar();
  cal.add(Calendar.SECOND, N);

  return "" + cal.get(Calendar.HOUR_OF_DAY) + ":"
                                    + cal.get(Calendar.MINUTE) + ":"
                                    + cal.get(Calendar.SECOND);
}

/**
 * Suspends current thread for specified timeout interval.
 *
 * @param seconds interval of time in secs
 */
public static void sleepSec(int seconds)
{
  try {
    for (int i=0; i < seconds; ++i)
    {
      // Sleeps one second per step and prints a dot. An interrupt ends the loop and prints the
      // exception.
      Thread.currentThread().sleep(SEC_IN_MS);
      System.out.print(".");
    }
    System.out.println();
  } catch (InterruptedException e) {
    System.out.println(e);
  }
}

}
