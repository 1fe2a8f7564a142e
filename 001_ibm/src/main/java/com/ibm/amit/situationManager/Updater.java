/*
 * Runs as a thread that repeatedly takes definition-modification messages from the
 * SituationManager, parses each one with its own Parser and, on success, applies the result.
 * Applying follows a fixed sequence: open the persistence and query databases, recreate the
 * persistence tables for the copied events, wait while the manager still has new events, then
 * close, replace and restart definitions, send the parser's messages and the parse result, end
 * runtime updates and back up metadata. Parse and database failures go to the manager as out
 * messages and are not thrown. Table names written to db.log by one update are dropped the next
 * time the persistence connection has to be opened.
 */
package com.ibm.amit.situationManager;

import com.ibm.amit.api.ErrorMessage;
import com.ibm.amit.message.AddDefinitionMessage;
import com.ibm.amit.message.ErrorDefinitionMessage;
import com.ibm.amit.message.ModDefinitionMessage;
import com.ibm.amit.message.ParsedDefinitionMessage;
import com.ibm.amit.metaData.Attribute;
import com.ibm.amit.metaData.Database;
import com.ibm.amit.metaData.Event;
import com.ibm.eep.SQLOperator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A thread that takes definition modification messages from the situation manager
 * and applies them.
 */
 
final class Updater extends Thread
{
	/**
	 * Shared with the rest of the package: the source of modification messages and the sink for
	 * every result and error message.
	 */
	private SituationManager situationManager;
	/**
	 * Loop flag for run; it is cleared on interrupt, and being package-private it can also be
	 * cleared from elsewhere in the package.
	 */
	boolean ok;
	/**
	 * Created once and reused for every update; its collections hold the outcome of the latest
	 * parse, which sendMessegesToSituationManager later forwards.
	 */
	private Parser parser;
	
	Updater(SituationManager situationManager)
	{
		this.situationManager = situationManager;
		 parser = new Parser(situationManager);
		ok = true;
	}

	/**
	 * getModDefMsg declares InterruptedException, so it may block; a null message is skipped and
	 * the loop polls again, while an interrupt ends the thread.
	 */
	public void run()
	{
		ModDefinitionMessage msg;

		while(ok)
		{
			try
			{
				msg = situationManager.getModDefMsg();
				if (msg != null)
				{
					update(msg.getID(), msg.getModifications());
				}
			}
			catch (InterruptedException e)
			{
				ok = false;
				System.err.println("Interrupted");
			}
		}
	}
	
	/**
	 * On success the databases are prepared before executeModifications, so the persistence tables
	 * for the copy events exist before the new definitions are restarted. On failure only the
	 * failed-parse message is sent and replaceDefinitionSet is never called; an empty run-time
	 * definition set is reported to stderr, but the loop keeps running.
	 */
	private void update(Integer id, InputStream definitionIS)
	{
		boolean success = parser.parse(id, definitionIS);
		ParsedDefinitionMessage msg = 
			new ParsedDefinitionMessage(id, definitionIS.toString(),success);
			
		if (success)
		{
			initializePersistencyDB(); // Initialize copy instances persistency table
			initializeQueryDB();
			executeModifications(msg);
			// The backup runs only after executeModifications returns, that is, after the replaced
			// set has been restarted and finishRuntimeUpdates has been called.
			situationManager.getRecoveryManager().backupMetadataAndUpdatedState(false);
		}
		else
		{
			situationManager.addOutMsg(msg);		
			if (situationManager.isRunTimeDefinitionSetEmpty())
			{
				System.err.println("No Available definiton set - can't run Amit - have to exit");
			}
		}
	}
	
	/**
	 * startRuntimeUpdates and the wait run under the same lock on this Updater. Any thread that
	 * notifies must also take that lock, so it cannot issue its notify between the isEmptyNewEvent
	 * check and the start of the wait.
	 */
	private void executeModifications(ParsedDefinitionMessage msg)
	{
		synchronized(this)
		{
			situationManager.startRuntimeUpdates();
			
			if (!situationManager.isEmptyNewEvent())
			{
				try
				{
					wait();
				}
				catch (InterruptedException e)
				{
					// An interrupt is only logged, and the update still goes through the remaining
					// steps below.
					System.out.println("Updater is interrupted");
				}
			}
		}
		// Order matters here: modified situations are closed while the old set is still active,
		// then the new set is installed, and only then are modified definitions restarted.
		situationManager.closeModifiedSituations();
		situationManager.replaceDefinitionSet();
		situationManager.restartModifiedDefinitions();
		// The parser's messages are sent before the parsed-definition message;
		// finishRuntimeUpdates comes last and pairs with the startRuntimeUpdates call above.
		parser.sendMessegesToSituationManager();
		situationManager.addOutMsg(msg);
		situationManager.finishRuntimeUpdates();
	}

//  --------------------------------------------------------------------------------
//  						DEBUG
//  --------------------------------------------------------------------------------
	
	private void debugKey()
	{		
		Iterator sitItr = situationManager.getEventIterator();
		Event situation;
		Iterator subKeyItr;
		String eventDesc;
		String subKeyDesc;
		Map.Entry entry;
		ArrayList indexes;
		
		while (sitItr.hasNext())
		{
			situation  = (Event) sitItr.next();
			if (situation.isSituation())
			{
				System.err.println("*** Situation: " + situation.getDesc());
				subKeyItr = situation.getSubKeyItr();
				while (subKeyItr.hasNext())
				{
					entry = (Map.Entry) subKeyItr.next();
					eventDesc = (String)entry.getKey();
					subKeyDesc  = (String)entry.getValue();
					System.err.println("***** event: " + eventDesc + " subKey: " + subKeyDesc);
					indexes = situation.getSubKeyIndexes(subKeyDesc);
					if (indexes != null)
					{
						for (int i=0; i<indexes.size();i++)
						{
							System.err.println(" ********** " + indexes.get(i));
						}
					}
				}
			}
		}
	}
	
	private void debug()
	{
		PrintWriter writer = null;
		try
		{
			writer = new PrintWriter(new BufferedWriter(new FileWriter("c:\\amit\\debug.txt",false)));
		}
		catch (IOException e)
		{
			System.err.println("contentToFile: IOException " + e.getMessage() );
			e.printStackTrace();
		}	

		writer.print("***Copied Events: \n");	
		Iterator itr = parser.copiedEvents.iterator();
		while(itr.hasNext())
			writer.print("      " + (String)itr.next() + "\n");
		
		writer.print("***Modified Events: \n");	
		while(itr.hasNext())
			writer.print("      " + ((Map.Entry)itr.next()).getKey() + "\n");
		writer.print("***Copied Keys: \n");
		itr = parser.copiedKeys.iterator();
		while(itr.hasNext())
		{
			String keyDesc = (String)itr.next();
			writer.print("      " + keyDesc + "\n");
			ArrayList keyEvents = (ArrayList) parser.copiedKeysEvents.get(keyDesc);
			Iterator itr1 = keyEvents.iterator();
			while(itr1.hasNext())
			{
				writer.print("            " +  (String)itr1.next() + "\n");
			}
		}
		writer.print("***Modified Keys: \n");
		itr = parser.modifiedKeys.entrySet().iterator();
		while(itr.hasNext())
		{
			String keyDesc = (String) ((Map.Entry)itr.next()).getKey();
			writer.print("      " + keyDesc + "\n");
			HashMap keyEvents = ( HashMap) parser.modifiedKeysEvents.get(keyDesc);
			Iterator itr1 = keyEvents.entrySet().iterator();
			while(itr1.hasNext())
			{
				writer.print("            " +  (String)((Map.Entry)itr1.next()).getKey() + "\n");
			}
		}
		writer.print("***Copied Lifespans: \n");	
		itr = parser.copiedLifespans.iterator();		
		while(itr.hasNext())
			writer.print("      " + (String)itr.next() + "\n");
		
		writer.print("***Modified Lifespans: \n");	
		itr = parser.modifiedLifespans.entrySet().iterator();
		while(itr.hasNext())
			writer.print("      " + ((Map.Entry)itr.next()).getKey() + "\n");

		writer.print("***Copied Situations: \n");	
		itr = parser.copiedSituations.iterator();		
		while(itr.hasNext())
			writer.print("      " + (String)itr.next() + "\n");
		
		writer.print("***Modified Situations: \n");	
		itr = parser.modifiedSituations.entrySet().iterator();
		while(itr.hasNext())
			writer.print("      " + ((Map.Entry)itr.next()).getKey() + "\n");
			
		writer.print("****** Original Events Set: \n");
		writer.print(situationManager.printEventSet());
		
		writer.print("****** Copy Events Set: \n");
		writer.print(situationManager.printCopyEventSet());
		
		writer.print("****** Original Keys Set: \n");
		writer.print(situationManager.printKeySet());
		
		writer.print("****** Copy Keys Set: \n");
		writer.print(situationManager.printCopyKeySet());
		
		writer.print("****** Original Lifespans Set: \n");
		writer.print(situationManager.printLifespanSet());
		
		writer.print("****** Copy Lifespans Set: \n");
		writer.print(situationManager.printCopyLifespanSet());
		
		
		writer.print("\n****** Messages detected: \n");
		itr = parser.messages.entrySet().iterator();
		while(itr.hasNext())
		{
			AddDefinitionMessage msg = (AddDefinitionMessage)((Map.Entry)itr.next()).getValue();
			writer.print("Definition added: " +  msg.getDesc()+" id = " + msg.getID() + "\n");
		}
	
		writer.print("\n****** Ids Mapping: \n");
		itr = parser.idsMapping.entrySet().iterator();
		while(itr.hasNext())
		{
			Map.Entry element = (Map.Entry)itr.next();
			Integer oldId = (Integer)element.getKey();
			Integer newId = (Integer)element.getValue();
			writer.print("Definition " + newId.toString() + " replaces definition " + oldId.toString() + "\n");
		}
		writer.print("\n****** Ids Added: \n");
		itr = parser.idsAdded.iterator();
		while(itr.hasNext())
		{
			Integer newId = (Integer)itr.next();
			writer.print("Definition " + newId.toString() + " is added" + "\n");
		}
		writer.close();	
	}
	
	
//  --------------------------------------------------------------------------------
//  						COPY INSRANCES PERSISTENCY
//  --------------------------------------------------------------------------------
void initializePersistencyDB()
{
	// A null persistence database skips all of the table work, including the INSTANCES table.
	Database db = situationManager.getPersistencyDB();
	
	if (db != null)
	{
		//1. Open the DB if needed
		if (db.getDBConnection() == null)
		{
			String errMsgDesc;
			int errMsgID;
			
			// Open failures are reported as error messages with id -1 and a fixed description and
			// are not thrown; the method then carries on.
			try
			{
				db.openDBCon();
			}
			catch (ClassNotFoundException e)
			{
				errMsgDesc = ErrorMessage.DATABASE_LOCATE_DRIVER_ERROR(e.getMessage());
				errMsgID = ErrorMessage.DATABASE_LOCATE_DRIVER_ERROR.getErrorCode();
				reportErrorMessage(new Integer(-1), "presistency database", errMsgID, errMsgDesc);
			}
			catch (SQLException e)
			{
				errMsgDesc = ErrorMessage.DATABASE_CONNECT_URL_ERROR(db.getUrl(), e.getMessage());
				errMsgID = ErrorMessage.DATABASE_CONNECT_URL_ERROR.getErrorCode();
				reportErrorMessage(new Integer(-1), "presistency database", errMsgID, errMsgDesc);
			}
			//2. Delete tables which should be deleted because of metadata update
			deletePreviosTables();
		}
		
		//3.Create tables for this events
		Event event = null;
		
		// Opened without append, which truncates db.log. This happens after deletePreviosTables
		// has read the previous list, so the file ends up naming only the tables created by this
		// call.
		PrintWriter writer = null;
		try
		{
			writer = new PrintWriter(new BufferedWriter(new FileWriter("db.log",false)));
		}
		catch (IOException e)
		{
			System.err.println("contentToFile: IOException " + e.getMessage() );
			e.printStackTrace();
		}	
		// If db.log could not be opened, the writer is null and tables are still created but not
		// recorded, so the next deletePreviosTables will not drop them.
		if (writer != null)
			writer.println("INSTANCES");
		
		// Walks the copy (new) event set and creates a table only for events that are operands of
		// persistent definitions.
		Iterator eventItr = situationManager.getCopyEventIterator();
		
		while (eventItr.hasNext())
		{
			event = (Event)eventItr.next();
			if (event.isOperandOfPersistent())
			{
				if (writer != null)
					writer.println(event.getDesc());
				createTable(event);
			}
		}
		// Create table to store traced instances
		try 
		{
			// Holds traced instances: ID, the object as a BLOB of up to 50K, and a creation
			// timestamp. Any failure, for example if the table already exists, is only printed.
			String sqlQuery = "CREATE TABLE INSTANCES(ID INTEGER,OBJECT "+ "BLOB(50K)"+",CREATIONTIME TIMESTAMP)";
			situationManager.getPersistencyDB().getDBHandle().execute(sqlQuery);						
		}	
		catch (SQLException e)
		{
			System.err.println(e.getMessage());			
		}
		catch (Exception e)
		{	
			System.err.println(e.getMessage());
		}
		if (writer != null)
			writer.close();
	}
}


/**
 * Builds the statement from the event description and its active attributes only. For example, a
 * Trade event with active price (NUMBER) and name (STRING) yields "Create Table Trade(ID
 * INTEGER,price DOUBLE,name VARCHAR(30))". Columns appear in the attribute iterator's order.
 */
void createTable(Event event)
{
	Attribute att = null;
    Iterator attItr;
	String sqlQuery = "Create Table "+event.getDesc()+"(ID INTEGER";
	attItr = event.getAttributeIterator();
	
	while (attItr.hasNext())
	{
		// The attribute iterator yields map entries whose values are Attribute objects.
		att = (Attribute) ((Map.Entry)attItr.next()
			).getValue();
		if (att.isActive())
		{
			// The char ',' plus a String makes a String, so this is concatenation and not char
			// arithmetic.
			sqlQuery += (',' + att.getDesc() + ' ' + convertToSqlType(att.getType()));
		}	
	}
	sqlQuery += ')';
	
	// A failed CREATE is printed and skipped; the caller goes on with the next event.
	try
	{
		situationManager.getPersistencyDB().getDBHandle().execute(sqlQuery);
	}
	catch (SQLException e)
	{
		System.err.println(e.getMessage());
	}
}

/**
 * Reads db.log line by line and drops a table named by each line. For example, a file holding
 * "INSTANCES" and "Trade" gives DROP TABLE INSTANCES, then DROP TABLE Trade. A missing file, a
 * failed DROP and a failed close are all silently ignored, so on a first run nothing is dropped.
 */
void deletePreviosTables()
{
	BufferedReader in = null;
	try
	{
		String line;
		in = new BufferedReader(new FileReader("db.log"));

		line = in.readLine();
		while (line != null)
		{
			String sqlQuery = "DROP TABLE " + line;
			try
			{
				situationManager.getPersistencyDB().getDBHandle().execute(sqlQuery);
			}
			catch (SQLException e)
			{
			}

			line = in.readLine();
		}
	}
	catch (IOException e)
	{
	}
	finally
	{
		if (in != null)
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
			}
		}
	}
}

/**
 * Maps attribute types to column types. VARCHAR(5) fits the text "false"; any type not listed
 * returns null.
 */
String convertToSqlType(int type)
{
	String returnVal = null;

	switch (type)
	{
		case Attribute.BOOLEAN:
			returnVal = "VARCHAR(5)";
			break;
		case Attribute.NUMBER:
			returnVal = "DOUBLE";
			break;
		case Attribute.STRING:
			returnVal = "VARCHAR(30)";
			break;
		case Attribute.DATE:
			returnVal = "TIMESTAMP";
			break;
		case Attribute.OBJECT:
			returnVal = "BLOB(50K)";
			break;
		default:
			break;
	}
	return returnVal;
}
	
//  --------------------------------------------------------------------------------
//  						INITIALIZE QUERIES DATABASE
//  --------------------------------------------------------------------------------

	void initializeQueryDB()
	{		
		String errMsgDesc;
		int errMsgID;
		// Unlike the persistence database, the query database is opened on every update with no
		// check for an existing connection. Its statement handle is stored in SQLOperator, which
		// SQL operators then run against; failures are reported with the database id and URL.
		Database db = situationManager.getDatabase();
		if (db != null)
		{		
			//1. open DB
			try
			{
				db.openDBCon();
				SQLOperator.setSQLStatement(db.getDBHandle());
			}
			catch (ClassNotFoundException e)
			{
				errMsgDesc = ErrorMessage.DATABASE_LOCATE_DRIVER_ERROR(e.getMessage());
				errMsgID = ErrorMessage.DATABASE_LOCATE_DRIVER_ERROR.getErrorCode();
				reportErrorMessage(db.getID(), db.getUrl(), errMsgID, errMsgDesc);
			}
			catch (SQLException e)
			{
				errMsgDesc = ErrorMessage.DATABASE_CONNECT_URL_ERROR(db.getUrl(), e.getMessage());
				errMsgID = ErrorMessage.DATABASE_CONNECT_URL_ERROR.getErrorCode();
				reportErrorMessage(db.getID(), db.getUrl(), errMsgID, errMsgDesc);
			}
			
		}
	}

//  --------------------------------------------------------------------------------
//  						ERROR REPORTING
//  --------------------------------------------------------------------------------


	void reportErrorMessage(Integer defId, String defDesc, int errMsgId,
			String errMsgDesc)
	{
		// Wraps the code and text in an ErrorMessage and queues an ErrorDefinitionMessage on the
		// manager, so database failures reach clients as out messages rather than exceptions.
		ErrorMessage currErrMsg = new ErrorMessage(errMsgDesc,
			errMsgId);

		errorDefinitionMessage(defId, defDesc, currErrMsg);
	}


	void errorDefinitionMessage(Integer id, String desc, ErrorMessage
		errorMessage)
	{
		ErrorDefinitionMessage msg = new ErrorDefinitionMessage(id, desc,
			errorMessage);

		situationManager.addOutMsg(msg);
	}
}
