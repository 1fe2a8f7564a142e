/*
 * Runs a background thread that writes situation instances to a database. Callers hand messages to
 * addInstance, which pushes each one with its timestamp onto a shared list and wakes the thread.
 * run loops forever, taking messages through getMsg and passing each to saveInstance. saveInstance
 * inserts one row into a table named by the event description, then inserts the serialized message
 * and its timestamp into INSTANCES; caught errors are printed to standard error.
 */
package com.ibm.amit.situationManager;

import com.ibm.amit.message.SituationMessage;
import com.ibm.amit.metaData.Attribute;
import com.ibm.amit.metaData.Event;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

//This class will be responsible for saving the instances to the DB for persistency
public class DbWriter extends Thread{
	private SituationManager situationManager;
	/**
	 * Shared queue guarded by its own monitor. Because messages are added and removed at the
	 * front, the newest pending message is saved first.
	 */
	private LinkedList messages;
	
	private class DbMessage
	{
		SituationMessage msg;
		Date timestamp;
		DbMessage(SituationMessage msg, Date timestamp)
		{
			this.msg = msg;
			this.timestamp = timestamp;
		}
	}
	
	DbWriter(SituationManager situationManager)
	{
		this.situationManager = situationManager;
		messages = new LinkedList();
	}
	
	public void run()
	{
		while(true)
		{
			DbMessage message = getMsg();
			if (message != null)
				saveInstance(message.msg, message.timestamp);
		}
	}
	
	public void addInstance(SituationMessage msg, Date timestamp)
	{
		synchronized (messages) {
			// If A is added and then B, getMsg returns B before A.
			messages.addFirst( new DbMessage(msg,timestamp));
			messages.notifyAll();
		}
	}
	
	private void saveInstance (SituationMessage msg, Date timestamp) {
		// One pattern formats both the DATE attribute values and the instance timestamp.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
		Event event = situationManager.getRuntimeEvent(msg.getID());
		String eventname = event.getDesc();
		String sqlQuery,date;
		// The serial number fills the first column, and active attributes follow in the event's
		// iterator order, so the table's columns must match that order.
		sqlQuery = new StringBuffer("INSERT INTO ").append(eventname).append(" VALUES(").append(msg.getMsgSN()).toString();
		LinkedList stringValues = new LinkedList();
		Iterator attItr = event.getAttributeIterator();
		while(attItr.hasNext())
		{
			Attribute att = (Attribute)((Map.Entry)attItr.next()).getValue();
			msg.getExternalData();
			if(!att.isActive())
				continue;
			switch (att.getType())
			{
			case Attribute.NUMBER:
				sqlQuery = new StringBuffer(sqlQuery).append(',').append(((Number)msg.getExternalData().get(att.getDesc())).toString()).toString();
				break;
			
			case Attribute.STRING:
			{
				String value = (String)msg.getExternalData().get(att.getDesc());
				stringValues.add(value);
				// Strings are bound later as parameters, in the same order as the "?" marks. With
				// NUMBER 5 and STRING "x", the query is VALUES(sn,5,?) and "x" is bound to
				// parameter 1.
				sqlQuery = new StringBuffer(sqlQuery).append(",?").toString();
				break;
			}
			
			case Attribute.DATE:
				date = dateFormat.format((Date)msg.getExternalData().get(att.getDesc()));
				sqlQuery = new StringBuffer(sqlQuery).append(",'").append(date).append("'").toString();
				break;
				
			case Attribute.BOOLEAN:
				sqlQuery = new StringBuffer(sqlQuery).append(",'").append(((Boolean)msg.getExternalData().get(att.getDesc())).toString()).append("'").toString();
				break;
			}
		}
		sqlQuery = new StringBuffer(sqlQuery).append(')').toString();
		PreparedStatement insertStmt = null;
		try {
			insertStmt = situationManager.getPersistencyDB().getDBConnection().prepareStatement(sqlQuery);
			int paramIndex = 1;
			Iterator valueItr = stringValues.iterator();
			while (valueItr.hasNext())
			{
				insertStmt.setString(paramIndex++, (String)valueItr.next());
			}
			insertStmt.execute();
		} 
		catch (SQLException e){
			System.err.println(e.getMessage());
		}
		finally {
			// The INSTANCES insert below still runs even when the event-table insert failed.
			closeStatement(insertStmt);
		}
		PreparedStatement pstmt = null;
		try{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			// msg must be serializable; a failure here is printed by the catch below.
			oos.writeObject(msg);
			oos.flush();
			byte[] bytes = bos.toByteArray();
			date = dateFormat.format(timestamp);
			sqlQuery = new StringBuffer("INSERT INTO INSTANCES VALUES(").append(msg.getMsgSN()).append(",?,'").append(date).append("')").toString();
			pstmt = situationManager.getPersistencyDB().getDBConnection().prepareStatement(sqlQuery);
			pstmt.setBytes(1, bytes);
			pstmt.execute();
		}
		catch (Exception e){
			System.err.println(e.getMessage());
		}
		finally {
			closeStatement(pstmt);
		}		
	}
	
	private void closeStatement(PreparedStatement stmt) {
		if (stmt == null)
			return;
		try {
			stmt.close();
		}
		catch (SQLException e) {
			System.err.println(e.getMessage());
		}
	}
	
	private DbMessage getMsg() {
		synchronized (messages)
		{
			if (messages.isEmpty())
			{
				try
				{
					// This waits only once, so a wakeup that leaves the list empty makes getMsg
					// return null. run then simply calls it again.
					messages.wait();
				}
				catch (InterruptedException ex)
				{					
				}
			}
			return (messages.isEmpty()) ? null : (DbMessage) messages.removeFirst();
		}
	}
	
}
