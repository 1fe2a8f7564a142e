/*
 * Collects counters keyed by event and situation description strings, and writes them to a file as
 * sorted text tables. The add methods only increment counts: either a flat count per event, or a
 * count per situation and event pair. enable sets the flag and the start time. print stamps the
 * end time, then writes the rates followed by each table. Descriptions are resolved through the
 * situation manager only when printing, to mark each row.
 */
package com.ibm.amit.statistics;

import com.ibm.amit.metaData.Event;
import com.ibm.amit.situationManager.NoSuchElementException;
import com.ibm.amit.situationManager.SituationManager;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public final class Statistics {
	public static final String NO_EVENT = "";
	/**
	 * Flat counters mapping an event description to a Long count; accessEvents below has the same
	 * shape.
	 */
	private HashMap incomingEvents = new HashMap();
	private HashMap accessEvents = new HashMap();
	/**
	 * Nested counters, as are the five maps after it: a situation description maps to a HashMap of
	 * event description to Long count.
	 */
	private HashMap candidates = new HashMap();
	private HashMap initiatedLifespans = new HashMap();
	private HashMap terminatedLifespans = new HashMap();
	private HashMap condition = new HashMap();
	private HashMap localCondition = new HashMap();
	private HashMap lifespanCondition = new HashMap();
	private boolean enabled = false;
	/**
	 * Millisecond timestamps: startTime is set by enable and endTime by print, and their
	 * difference drives the rates.
	 */
	private long startTime;
	private long endTime;
	private SituationManager situationManager;

	public Statistics(SituationManager sMgr) {
		this.situationManager = sMgr;
	}

	/**
	 * An event counted here may have been removed since: it is then unknown (null).
	 */
	private Event getEvent(String eventDesc) {
		try {
			return situationManager.getEvent(eventDesc);
		} catch (NoSuchElementException e) {
			return null;
		}
	}

	private void incOneDimensionalMap(HashMap map, String eventDesc) {
		// A missing key counts as zero, so the first call stores 1 and the second stores 2; Long
		// is immutable, so a new value replaces the old one.
		Long oldValue = (Long) map.get(eventDesc);
		long newValue;
		if (oldValue != null) {
			newValue = oldValue.longValue() + 1;
		} else {
			newValue = 1;
		}
		map.put(eventDesc, new Long(newValue));
		return;
	}

	//The first hash map key is the parent description and the second map is addressed via the children descriptions
	private void incTwoDimensionalMap(HashMap map, String situationDesc,
			String eventDesc) {
		// The inner map is created on the first count for a situation, so every stored inner map
		// holds at least one count.
		HashMap eventMap = (HashMap) map.get(situationDesc);
		if (eventMap == null) {
			eventMap = new HashMap();
			map.put(situationDesc, eventMap);
		}
		incOneDimensionalMap(eventMap, eventDesc);
		return;
	}

	private void printEventRate(PrintWriter writer) {
		long situations = 0;
		long events = 0;
		Iterator itr = incomingEvents.entrySet().iterator();
		Map.Entry me;
		while (itr.hasNext()) {
			me = (Map.Entry) itr.next();

			// An event the manager no longer knows still adds to the event total, but never to the
			// situation total.
			Event event = getEvent((String) me.getKey());
			if (event != null && event.isSituation()) {
				situations += ((Long) me.getValue()).longValue();
			}
			events += ((Long) me.getValue()).longValue();
		}

		// Elapsed time is floored at 1 ms so the division is never by zero. Rates use integer
		// division, so 250 events over 500 ms print 500 per second, while the printed time keeps
		// the raw difference.
		long elapsed = Math.max(endTime - startTime, 1);
		writer.println("preformance time " + (endTime - startTime));
		writer.println("incoming events " + events
				+ "  - incoming events per second " + events * 1000
				/ elapsed);

		writer.println("detected situations " + situations
				+ "  - detected situations per second " + situations * 1000
				/ elapsed);
	}

	private void printOneDimensionalMap(HashMap map, PrintWriter writer,
			String header) {
		Iterator eventIterator = situationManager.getEventIterator();
		// Rows are the union of the counted keys and every event the manager currently knows, so
		// known events print 0 and counted but removed events still appear.
		HashSet eventSet = new HashSet(map.keySet());
		long sum = 0;

		while (eventIterator.hasNext()) {
			eventSet.add(((Event) eventIterator.next()).getDesc());
		}
		String[] sortedEvents = (String[]) eventSet.toArray(new String[0]);
		Arrays.sort(sortedEvents);
		writer.println();
		writer.println(header);
		for (int i = 0; i < sortedEvents.length; i++) {
			// Each row starts with a marker: * for a description the manager no longer knows, s
			// for a situation and e for a plain event.
			if (getEvent(sortedEvents[i]) == null) {
				writer.print("*");
			} else if (getEvent(sortedEvents[i]).isSituation()) {
				writer.print("s");
			} else {
				writer.print("e");
			}

			writer.print(" " + sortedEvents[i]);
			long value;
			if (!map.containsKey(sortedEvents[i]))
				value = 0;
			else {
				value = ((Long) map.get(sortedEvents[i])).longValue();
			}
			sum += value;
			writer.println(" " + value);
		}
		// The closing line carries the sum of all printed counts.
		writer.println("* * " + sum);
		return;
	}

	private void printTwoDimensionalMap(HashMap map, PrintWriter writer,
			String header) {
		Iterator eventIterator = situationManager.getEventIterator();
		// Columns are the situations that have counts plus every known situation; rows start from
		// the same keys and gain every known event and every inner key below.
		HashSet situationSet = new HashSet(map.keySet());
		HashSet eventSet = new HashSet(map.keySet());
		long sum = 0;

		while (eventIterator.hasNext()) {
			Event e = (Event) eventIterator.next();
			if (e.isSituation())
				situationSet.add(e.getDesc());
			eventSet.add(e.getDesc());
		}
		Iterator situationIterator = map.values().iterator();
		while (situationIterator.hasNext()) {
			eventSet
					.addAll(((HashMap) situationIterator.next()).keySet());
		}
		String[] sortedEvents = (String[]) eventSet.toArray(new String[0]);
		String[] sortedSituations = (String[]) situationSet
				.toArray(new String[0]);
		Arrays.sort(sortedEvents);
		Arrays.sort(sortedSituations);

		// sumx holds one total per row and sumy one per column, both indexed like the sorted
		// arrays.
		long[] sumx = new long[sortedEvents.length];
		long[] sumy = new long[sortedSituations.length];
		Arrays.fill(sumx, 0);
		Arrays.fill(sumy, 0);

		//print title line and situations line
		writer.println();
		writer.println(header);
		// The leading placeholders line up with the marker and description of each row, and the
		// trailing * heads the row total column.
		writer.print("* *");
		for (int i = 0; i < sortedSituations.length; i++) {
			writer.print(" " + sortedSituations[i]);
		}
		writer.println(" *");
		long value;
		for (int i = 0; i < sortedEvents.length; i++) {
			if (getEvent(sortedEvents[i]) == null) {
				writer.print("*");
			} else if (getEvent(sortedEvents[i]).isSituation()) {
				writer.print("s");
			} else {
				writer.print("e");
			}
			writer.print(" " + sortedEvents[i]);
			for (int j = 0; j < sortedSituations.length; j++) {
				// A situation without an inner map, or an event absent from that map, prints as 0.
				if (!map.containsKey(sortedSituations[j])) {
					value = 0;
				} else {
					if (!((HashMap) map.get(sortedSituations[j]))
							.containsKey(sortedEvents[i])) {
						value = 0;
					} else {
						value = ((Long) ((HashMap) map.get(sortedSituations[j])).get(sortedEvents[i])).longValue();
					}
				}
				writer.print(" " + value);
				sumx[i] += value;
				sumy[j] += value;
				sum += value;
			}
			writer.println(" " + sumx[i]);
		}
		// The closing line holds each column total, then the grand total.
		writer.print("* *");
		for (int i = 0; i < sumy.length; i++) {
			writer.print(" " + sumy[i]);
		}
		writer.println(" " + sum);
		return;
	}

	public void addIncomingEvent(String eventDesc) {
		incOneDimensionalMap(incomingEvents, eventDesc);
		return;
	}

	public void addAccessEvent(String eventDesc) {
		incOneDimensionalMap(accessEvents, eventDesc);
		return;
	}

	public void addCandidates(String situationDesc, String eventDesc) {
		incTwoDimensionalMap(candidates, situationDesc, eventDesc);
		return;
	}
	
	public void addInitiatedLifespan(String situationDesc, String eventDesc) {
		incTwoDimensionalMap(initiatedLifespans, situationDesc, eventDesc);
		return;
	}

	public void addTerminatedLifespan(String situationDesc, String eventDesc) {
		incTwoDimensionalMap(terminatedLifespans, situationDesc, eventDesc);
		return;
	}
	
	public void addCondition(String situationDesc, String eventDesc) {
		incTwoDimensionalMap(condition, situationDesc, eventDesc);
		return;
	}

	public void addLocalCondition(String situationDesc, String eventDesc) {
		incTwoDimensionalMap(localCondition, situationDesc, eventDesc);
		return;
	}

	public void addLifespanCondition(String situationDesc, String eventDesc) {
		incTwoDimensionalMap(lifespanCondition, situationDesc, eventDesc);
		return;
	}

	public void enable() {
		enabled = true;
		startTime = System.currentTimeMillis();
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void print(String fileName) {
		PrintWriter writer = null;
		// The end time is taken before the file is opened, so file setup is not counted in the
		// elapsed time.
		endTime = System.currentTimeMillis();
		System.out.println("Print statistics");
		try {
			writer = new PrintWriter(new BufferedWriter(new FileWriter(
					fileName)));
		} catch (IOException e) {
			// Failing to open the file ends the whole process with status 1 instead of throwing to
			// the caller.
			System.err.println("Error - Exiting : " + e.getMessage());
			System.exit(1);
		}
		try {
			printEventRate(writer);

			printOneDimensionalMap(incomingEvents, writer, "incoming events");
			printOneDimensionalMap(accessEvents, writer, "accessed events");
			printTwoDimensionalMap(candidates, writer, "candidates");
			printTwoDimensionalMap(initiatedLifespans, writer, "initiated lifespans");
			printTwoDimensionalMap(terminatedLifespans, writer, "terminated lifespans");
			printTwoDimensionalMap(condition, writer, "condition");
			printTwoDimensionalMap(localCondition, writer, "local condition");
			printTwoDimensionalMap(lifespanCondition, writer, "lifespan condition");
		} finally {
			// Closing in finally flushes the buffered output even when a table fails part way.
			writer.close();
		}
		System.out.println("end statistics");
		return;
	}
}
