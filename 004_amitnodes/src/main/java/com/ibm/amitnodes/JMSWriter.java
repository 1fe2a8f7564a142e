package com.ibm.amitnodes;

import com.ibm.amitnodes.utils.Logger;
import com.ibm.amitnodes.utils.Printer;
import com.ibm.mq.jms.MQQueueConnectionFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * <p>
 * Situation notification mechanism.
 * </p>
 * <p>
 * Uses JMS for delivery of XML messages.
 * </p>
 * @see com.ibm.amitnodes.SituationWriter
 */
public class JMSWriter implements SituationWriter, Constants {
	/**
	 * These are created by initResources and cleared by releaseResources. One session and one
	 * message are shared by every sender.
	 */
	protected MQQueueConnectionFactory factory = null;
	protected QueueConnection connection = null;
	protected QueueSession session = null;
	protected QueueSender[] senders = null;
	protected TextMessage message = null;
	protected StringBuffer xml = new StringBuffer();
	protected String key = null;
	protected String qname = null;
	protected String qmname = null;
	protected Printer p = null;
	
	/**
	 * Prefix of XML for situation message
	 * @see <code>JMSWriter.setXML(String, HashMap)</code>
	 * @see <code>setXML(String, HashMap)</code> 
	 */
	public static final String SITUATION_MSG_PREFIX = "<?xml version=\"1.0\"?><!DOCTYPE NETSALES SYSTEM \"netsales.dtd\"><SITUATION><SNAME>";
	
	/**
	 * Creates mechanism for SituationWriter with default Logger
	 * @see com.ibm.amitnodes.SituationWriter#initResources(Properties)
	 * @see com.ibm.amitnodes.SituationWriter#sendSituation(String, HashMap)
	 * @see com.ibm.amitnodes.SituationWriter#releaseResources()
	 * @see com.ibm.amitnodes.utils.Logger
	 */
	public JMSWriter() {
		this(new Logger());
	}
	
	/**
	 * Creates mechanism for SituationWriter using provided Logger
	 * @see com.ibm.amitnodes.SituationWriter#initResources(Properties)
	 * @see com.ibm.amitnodes.SituationWriter#sendSituation(String, HashMap)
	 * @see com.ibm.amitnodes.SituationWriter#releaseResources()
	 * @see com.ibm.amitnodes.utils.Logger
	 */
	public JMSWriter(Logger logger) {
		p = new Printer(this, logger);
		p.printC1();
		p.printC0();
	}

	/**
	 * Initializes resources for JMS-based situation writing.
	 * Uses MQQueueConnection
	 * 
	 * @param prop <code>Properties</code> containing all needed information
	 * 
	 * @return <code>true</code> if all needed data is provided and queues are available, <code>false</code> otherwise.
	 */
	public boolean initResources(Properties prop) {
		p.print1("initResources");
		
		// get queue manager name and output queue name
		qmname = prop.getProperty(ATTR_QMANAGER);
		if (qmname == null) {
			p.print("initResources", "got null queue manager name, exiting...");
			return false;
		}
		qname = prop.getProperty(ATTR_OUTPUT_Q);
		if (qname == null) {
			p.print("initResources", "got null output queue name, exiting...");
			return false;
		}
		p.print("initResources", "Queue Manager = " + qmname + ", Output Queue(s) = " + qname);

		// Space, tab, comma and semicolon all split queue names, so "Q1, Q2;Q3" gives three
		// senders. An empty or separator-only value gives no tokens and fails.
		StringTokenizer st = new StringTokenizer(qname, " \t,;");
		if (st.countTokens() < 1) {
			p.print("initResources","no queues to initialize");
			return false;
		}
		int counter = 0;
		try {
			// create queue's and message
			factory = new MQQueueConnectionFactory();
			factory.setQueueManager(qmname);
			connection = factory.createQueueConnection();
			session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			message = session.createTextMessage();
			// The JMS type is set only here; sendEvent only changes the text of this same message.
			message.setJMSType(XML_MESSAGE_TYPE);
			connection.start();
			// countTokens() is read before any nextToken(), so the array gets one slot per queue
			// name.
			senders = new QueueSender[st.countTokens()];
			for (int i = 0; st.hasMoreTokens(); i++) {
				String name = st.nextToken();
				p.print("initResources", "queue name = " + name);
				senders[i] = session.createSender(session.createQueue("queue:///" + name));
				p.print("initResources", "sender[" + i + "] for queue " + name);
				++counter;
			}	
			p.print0("initResources");
			return true; 
		} catch (JMSException ex) {
			p.printE("initResources", ex);		
			// counter holds how many senders were made. A failure before the first one releases
			// everything and reports failure. A failure after it keeps the writer with the senders
			// made so far.
			if (counter < 1) {
				releaseResources();
				return false;
			} 
			QueueSender[] made = new QueueSender[counter];
			System.arraycopy(senders, 0, made, 0, counter);
			senders = made;
			return true;
		}
	}
	
	/**
	 * Releases all controlled resources
	 * 
	 * @see com.ibm.amitnodes.SituationWriter#releaseResources() 
	 */
	public void releaseResources() {
		p.print1("releaseResources");
		try {
			try {
				if (session != null) session.close();
			} finally {
				if (connection != null) connection.close();
			}
        } catch (JMSException exc) {
			p.printE("releaseResources", exc);
            Exception e =  exc.getLinkedException();
			if (e != null) {
				p.print("releaseResources", "linked exception: " + e);
            }
        }
		// Under JMS rules, closing the connection also closes its session and senders, so the
		// array entries are only cleared here.
		if (senders != null) {
			for (int i = 0; i < senders.length; senders[i++] = null)
				;
		}
		// The fields are reset so a later initResources builds everything afresh.
		session = null;
		connection = null;
		factory = null;
		p.print0("releaseResources");
	}

	/**
	 * Composes an XML for Situation notification from its name and all
	 * its attributes.
	 * The format is:
	 * XML = SITUATION_MSG_PREFIX + situation_name</SNAME>
	 * 			<SATTRIBUTE><SATTNAME>attribute_name</SATTNAME><SATTVALUE>attribute_value</SATTVALUE></SATTRIBUTE>
	 *			... for other expressions of situation' attribute list
	 * 		 </SITUATION>
	 * @param name  Situation name.
	 * @param attr  List of Situation attributes for composing XML message
	 * @return String XML representing the situation
	 */
	protected String setXML(String name, HashMap attr){
		// The instance buffer and the key field are reused by every call, so one writer must not
		// build two messages at once.
		xml.delete(0, xml.length());
		xml.append(SITUATION_MSG_PREFIX).append(escape(name)).append("</SNAME>");
		// Attributes come out in HashMap order, not insertion order. For example, name S1 with
		// {a=5} gives the prefix, then
		// S1</SNAME><SATTRIBUTE><SATTNAME>a</SATTNAME><SATTVALUE>5</SATTVALUE></SATTRIBUTE></SITUATION>.
		// Ampersand and less-than in text are written as entity references, and a null value
		// appears as null.
		for (Iterator i = attr.keySet().iterator(); i.hasNext(); ) {
			key = (String) i.next();
			xml.append("<SATTRIBUTE>");
			xml.append("<SATTNAME>").append(escape(key)).append("</SATTNAME>");
			xml.append("<SATTVALUE>").append(escape(attr.get(key))).append("</SATTVALUE>");
			xml.append("</SATTRIBUTE>");
		}
		xml.append("</SITUATION>");
		return xml.toString();
	}

	private static String escape(Object value) {
		String s = String.valueOf(value);
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '&') out.append("&amp;");
			else if (c == '<') out.append("&lt;");
			else out.append(c);
		}
		return out.toString();
	}


	/**
	 * Sends XML message to output queues' list
	 * @see com.ibm.amitnodes.SituationWriter#sendEvent(String) 
	 */
	public void sendEvent(String event){
		// An exception from any sender ends the loop and is only logged, so queues after the
		// failing one do not get this message.
		try {				
			p.print("sendEvent", "sending msg to queues:");
			message.setText(event);
			for (int i = 0; i < senders.length ; i++) {
				p.print("sendEvent", "\tmessage sent to " + senders[i].getQueue().getQueueName());
				senders[i].send(message);
			}	
		}catch (Exception e) {
			p.printE("sendEvent", e);
		}
		p.println();
	}
	
	/**
	 * Composes the situation XML from its name and list "key -> value" of its attributes
	 * and sends it to the output queues.
	 * 
	 * @param name Situation name
	 * @param attr Attribute list for constructing XML message
	 * @see <code>JMSWriter#setXML(String, HashMap)</code>
	 * @see com.ibm.amitnodes.SituationWriter#sendSituation(String, HashMap)
	 */
	public void sendSituation(String name, HashMap attr) {
		p.println();
		p.print("sendSituation", "sending situation " + name);
		sendEvent(setXML(name, attr));
	}
}
