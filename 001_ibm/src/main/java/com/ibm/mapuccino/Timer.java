/*
 * Creating a Timer stores a shared static sample; updateTimer returns milliseconds since the last
 * sample and replaces it.
 */
package com.ibm.mapuccino;

class Timer {
	static final String COPYRIGHT = "(C) Copyright IBM Corp. 1996-1997";
	static long last;
	
	Timer() {
		/* take a first sample */
		last = System.currentTimeMillis();			
	}
	
	static long updateTimer() {
		long now = System.currentTimeMillis();
		long ret = now-last;
		last = now;
		return ret;
	}
	
}
