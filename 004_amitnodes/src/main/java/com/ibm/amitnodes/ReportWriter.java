/*
 * Writes each situation as plain text to a report file. initResources opens the file named by the
 * reportFile property, replacing any earlier content, and must run before the other calls.
 * sendSituation then appends a timestamp, the name and numbered attribute lines, and
 * releaseResources flushes and closes the file.
 */
package com.ibm.amitnodes;

import com.ibm.amitnodes.utils.Logger;
import com.ibm.amitnodes.utils.Printer;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class ReportWriter implements SituationWriter, Constants {
	protected BufferedWriter report = null;
	protected Date timestamp = new Date();
	/**
	 * The length of one Date string is taken once here and used to write every later timestamp.
	 */
	protected int length = timestamp.toString().length();
	protected String fname = null;
	protected String key = null;
	protected String attribute = null;
	protected Printer p = null;
	
	public ReportWriter() {
		this(new Logger());
	}
	
	public ReportWriter(Logger logger) {
		p = new Printer(this, logger);
		p.printC1();
		p.printC0();
	}
	
	public boolean initResources(Properties prop) {
		p.print1("initResources");
		fname = prop.getProperty(ATTR_REPORT_FILE);
		p.printC("Report file name = " + fname);
		try {
			// Passing false truncates an existing file rather than appending to it.
			report = new BufferedWriter(new FileWriter(fname, false));	
			p.print0("initResources");
			return true;
		} catch (IOException e) {
			p.printE("initResources", e);
			return false;
		}
	}
	
	public void releaseResources() {
		try {
			try {
				report.flush();
			} finally {
				// Closing in finally releases the file even when flush fails.
				report.close();
			}
		} catch (IOException e) { 
			p.printE(e);
		}
	}
	
	public void sendSituation(String name, HashMap attr) {
		try {
			timestamp.setTime(System.currentTimeMillis());
			report.write(timestamp.toString(), 0, length);
			// " :: " and ":\r\n" add 7 characters to the name
			report.write(" :: " + name + ":\r\n", 0, name.length() + 7);
			// Attributes are numbered from 1 in HashMap order, so {a=5} yields a tab, then "1. a
			// -> 5" and CRLF.
			int i = 1;
			for (Iterator k = attr.keySet().iterator(); k.hasNext(); i++) {
				key = (String) k.next();
				key = "\t" + i + ". " + key + " -> " + attr.get(key) + "\r\n";
				report.write(key, 0, key.length());
			}
			// Flushing after each situation puts it on disk without waiting for releaseResources.
			report.flush();
			p.print("sendSituation", name + " is written to " + fname);
		} catch (IOException e) {
			p.printE("sendSituation", e);
			p.print("sendSituation", name + " is not written to " + fname);
		}
		p.println();
	}
}
