/*
 * Saves the situation manager's definitions and runtime state to serialized files in the working
 * directory and rebuilds them after a restart. A full backup writes static expression state, event
 * graphs, metadata and runtime state into a temporary file, then swaps it in as the main backup.
 * The leading detected situations of the incoming queue and the outgoing message queue go to their
 * own side files. Non-situation instance messages pile up in an instance file between full
 * backups. Recovery reads the main file in exactly the order it was written, then replays the side
 * files and posts a termination message. Nothing happens until activateRecovery sets the recovery
 * flag.
 */
package com.ibm.amit.situationManager;

import com.ibm.amit.api.Definition;
import com.ibm.amit.api.EepExpression;
import com.ibm.amit.api.ErrorMessage;
import com.ibm.amit.message.RecoverDefinitionMessage;
import com.ibm.amit.message.RecoveryTerminationMessage;
import com.ibm.amit.message.SituationMessage;
import com.ibm.amit.metaData.Attribute;
import com.ibm.amit.metaData.Database;
import com.ibm.amit.metaData.Event;
import com.ibm.amit.metaData.Key;
import com.ibm.amit.metaData.Lifespan;
import com.ibm.amit.runtimeData.Cluster;
import com.ibm.eep.SQLOperator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public final class AmitRecoveryManager {
	private AmitRecoveryManager amitRecoveryManager = null;
	private SituationManager situationManager;
	/**
	 * Gates every backup and restore method; stays false until activateRecovery is called.
	 */
	public boolean recovery = false;
	/**
	 * Minimum number of messages counted by backupInstanceMsg since the last full backup before
	 * isStateBackupRequired can return true.
	 */
	private long backupRate;
	/**
	 * Number of buffered non-situation messages that triggers a rewrite of the instance file; the
	 * default of 1 rewrites it on each such message.
	 */
	private long diskRate = 1;
	/**
	 * Minimum milliseconds between full state backups, also checked by isStateBackupRequired.
	 */
	private long backupDelay = 10000;
	/**
	 * Handed out by incrLastExtSitMsgId, saved after the outgoing queue and restored from that
	 * file during recovery.
	 */
	private long lastExtSitMsgId = 0;
	/**
	 * Counts non-situation messages since the last full backup; backupUpdatedState resets it to
	 * zero.
	 */
	private long instCntFromCapture = 0;
	/**
	 * Counts every message passed to backupInstanceMsg, situations included, since the last full
	 * backup.
	 */
	private long msgCntFromCapture = 0;
	/**
	 * Reset to zero after each instance-file write, so it measures progress toward the next
	 * diskRate threshold.
	 */
	private long instCntFromLastDiskWrite = 0;
	/**
	 * Holds all non-situation messages since the last full backup, not just since the last disk
	 * write, because only backupUpdatedState clears it.
	 */
	private LinkedList instFromLastDiskWrite;
	/**
	 * Compared with backupDelay; set at construction and after each runtime-state backup.
	 */
	private long lastStateBackupTime;
	/**
	 * All file names are relative paths, so backup and recovery must run from the same working
	 * directory.
	 */
	final String RECOVERY_FILE = "AmitBackup.ser";
	final String RECOVERY_TMP_FILE = "AmitBackup.tmp.ser";
	final String RECOVERY_INSTANCE_MSG_FILE = "AmitInstanceMsgBackup.ser";
	/**
	 * During recovery the instance file is moved to this name before it is read.
	 */
	final String RECOVERY_OLD_INSTANCE_MSG_FILE = "AmitInstanceMsgBackup.ser.tmp";
	final String RECOVERY_DETECTED_SIT_FILE = "AmitDetectedSituationsBackup.ser";
	final String RECOVERY_OUT_MSG_FILE = "AmitOutMsgBackup.ser";

	/**
	 * Starting the clock here means the first full backup also waits backupDelay milliseconds.
	 */
	public AmitRecoveryManager(SituationManager situationManager) {
		this.situationManager = situationManager;
		this.instFromLastDiskWrite = new LinkedList();
		this.lastStateBackupTime = System.currentTimeMillis();
	}

	/**
	 * Must be called before any backup or recovery method does anything.
	 */
	public void activateRecovery(long backupRate, long diskRate, long backupDelay) {
		this.recovery = true;
		this.backupRate = backupRate;
		this.diskRate = diskRate;
		this.backupDelay = backupDelay;
	}

	/**
	 * Synchronized so that concurrent callers get distinct ids; starting from 0, the first call
	 * returns 1.
	 */
	public synchronized long incrLastExtSitMsgId() {
		this.lastExtSitMsgId = lastExtSitMsgId + 1;
		return lastExtSitMsgId;
	}

	/**
	 * Writes in the order static expression state, event graphs, metadata, runtime state, which
	 * recoverMetadataAndUpdatedState reads back in the same order.
	 */
	public void backupMetadataAndUpdatedState(boolean with_definitions) {
		if (!recovery)
			return;
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(RECOVERY_TMP_FILE));
			// Serialization information about static variables
			EepExpression.serializeStaticState(out);
			// Serialize the event graphs
			situationManager.serializeEep(out);
			// An early return skips the rename, so the previous main backup file is left as it
			// was.
			if (!backupMetadata(out))
				return;

			if (!backupUpdatedState(out))
				return;
			out.flush();
			out.close();
			// replace the previous backup file with the freshly written one
			File oldFile = new File(RECOVERY_FILE);
			File newFile = new File(RECOVERY_TMP_FILE);
			if (newFile.exists()) {
				if (oldFile.exists())
					oldFile.delete();
				newFile.renameTo(oldFile);
			}
		} catch (IOException e) {
			// IO failures are only printed here, not passed to the situation manager's error
			// handler.
			System.err.println("IO Exception: " + e.getMessage());
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
				}
		}
	}

	/**
	 * Returns false without writing anything when the definition set is not ready. It writes
	 * events, event ids, keys, key events, lifespans, database, persistency database and last id
	 * while holding the modification-definition queue's monitor.
	 */
	private boolean backupMetadata(ObjectOutputStream out) {
		try {
			if (!situationManager.isDefinitionSetReady()) {
				return false;
			}
			synchronized (situationManager.getModDefQueue()) {
				//write the events list
				out.writeObject(situationManager.getEventsList());
				//write the events id list
				out.writeObject(situationManager.getEventsIDList());
				//write the keys list
				out.writeObject(situationManager.getKeysList());
				out.writeObject(situationManager.getKeyEventsList());
				//write the lifespans map
				out.writeObject(situationManager.getLifespansList());
				out.writeObject(situationManager.getDatabase());
				out.writeObject(situationManager.getPersistencyDB());
				// Written as an int; recoverMetadata reads it back with readInt.
				out.writeInt(situationManager.getLastID());
				System.out.println("Finished serialized metadata to " + RECOVERY_FILE);
			} //end synchronized

		} catch (Exception e) {
			System.err.println(e.getMessage());
			System.err.println(ErrorMessage.RECOVERY_METADATA_SERIALIZATION_ERROR());
			situationManager.handleError(ErrorMessage.RECOVERY_METADATA_SERIALIZATION_ERROR());
			return false;
		}
		return true;
	} //end backupMetadata()

	/**
	 * Appends the clusters, the last instance id, the last unique id, both timer queues and the
	 * last buffered instance (or null) to the main stream. Detected situations and outgoing
	 * messages go to their own files along the way. The incoming situation queue's monitor is held
	 * throughout, so the queue snapshot and the clusters are taken together.
	 */
	public boolean backupUpdatedState(ObjectOutputStream out) {
		if (!recovery)
			return false;
		try {
			synchronized (situationManager.getInSitQueue()) {

				//1] back up the run time clusters
				backupRunTimeClusters(situationManager, out);
				//2] back up the lastInstance  and lastUniqueID
				out.writeLong(situationManager.getLastInstanceID());
				out.writeLong(situationManager.getUniqueIDGenerator().getLastGeneratedID());
				//3] write the detected situations in the incoming queue to a file
				backupNewSituations(situationManager);
				// Backup the two timers
				situationManager.getTimer().writeQueueObjects(out);
				situationManager.getExpirationTimer().writeQueueObjects(out);
				//4] back up all messages in the outgoing queue
				backupOutMessages(situationManager);
				// Writes null when no instance arrived since the last full backup; recovery reads
				// this as its first candidate for the last instance.
				if (!instFromLastDiskWrite.isEmpty())
					out.writeObject(instFromLastDiskWrite.getLast());
				else {
					out.writeObject(null);
				}

				out.flush();
				// Zeroing the counters makes isStateBackupRequired count from this backup onward.
				instCntFromCapture = 0;
				msgCntFromCapture = 0;

				lastStateBackupTime = System.currentTimeMillis();
				try {
					// Once the snapshot is written, the buffered instances and their file are
					// dropped. Recovery then replays only instances received after this backup.
					File instanceMsgFile = new File(RECOVERY_INSTANCE_MSG_FILE);
					if (instanceMsgFile.exists())
						instanceMsgFile.delete();
					instCntFromLastDiskWrite = 0;
					instFromLastDiskWrite.clear();
					System.out.println("Finished serialized run time data to " + RECOVERY_FILE);
				} catch (Exception e) {
					System.err.println(ErrorMessage.RECOVERY_RUNTIME_FILE_DELETION_ERROR(RECOVERY_INSTANCE_MSG_FILE));
					situationManager.handleError(ErrorMessage.RECOVERY_RUNTIME_FILE_DELETION_ERROR(RECOVERY_INSTANCE_MSG_FILE));
					return false;
				}
			} //end synchronized.

			out.flush();
			return true;
		} catch (IOException ioe) {
			System.err.println("IO Exception: " + ioe.getMessage());
			return false;
		} catch (Exception e) {
			System.err.println(ErrorMessage.RECOVERY_RUNTIME_DATA_SERIALIZATION_ERROR());
			situationManager.handleError(ErrorMessage.RECOVERY_RUNTIME_DATA_SERIALIZATION_ERROR());
			return false;
		}
	} //end backupUpdatedState();

	/**
	 * Serializes the whole cluster map as one object; recovery casts it back to HashMap.
	 */
	private void backupRunTimeClusters(SituationManager situationManager, ObjectOutputStream out) throws IOException {
		HashMap clusters = situationManager.getClusters();
		out.writeObject(clusters); //serialize the clusters

	}

	/**
	 * Saves only the run of situation messages at the head of the incoming queue and stops at the
	 * first non-situation message. For example, a queue of S1, S2, I1, S3 saves S1 and S2. The
	 * caller holds the queue's monitor while this iterates.
	 */
	private void backupNewSituations(SituationManager situationManager) {

		// print the content of the detected situations incoming message queue to a file DetectedSituations
		// so we don't need to save them as a queue in the recovery file
		// they will be used only in case of failure
		LinkedList sitMsg = new LinkedList();
		Iterator itr = situationManager.getInSitQueue().iterator();
		while (itr.hasNext()) {
			SituationMessage msg = (SituationMessage) itr.next();
			if (!Event.isSituation(msg.getType())) // there are no more NewSituation messages
				break;
			sitMsg.add(msg);
		}

		//write new situations to file
		try {
			File oldFile = new File(RECOVERY_DETECTED_SIT_FILE);
			if (oldFile.exists())
				oldFile.delete();

			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(RECOVERY_DETECTED_SIT_FILE));
			out.writeObject(sitMsg);
			out.flush();
			out.close();
		} catch (IOException e) {
			System.err.println("IO Exception: " + e.getMessage());
			throw new RuntimeException(e);
		}

	}

	/**
	 * Writes the outgoing queue as one object followed by lastExtSitMsgId. Recovery reads a
	 * LinkedList and then a long, so that order and type must be kept.
	 */
	private void backupOutMessages(SituationManager situationManager) {

		//write the outgoing messages to file
		try {
			File oldFile = new File(RECOVERY_OUT_MSG_FILE);
			if (oldFile.exists())
				oldFile.delete();
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(RECOVERY_OUT_MSG_FILE));
			// Holding the queue's monitor keeps it from changing while it is serialized.
			synchronized (situationManager.getOutMsgQueue()) {
				out.writeObject(situationManager.getOutMsgQueue());
				out.writeLong(lastExtSitMsgId);
			}
			out.flush();
			out.close();
		} catch (IOException e) {
			System.err.println("IO Exception: " + e.getMessage());
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs once per message. Situation messages only count toward backupRate, since
	 * backupNewSituations captures them from the queue. Other messages are buffered, and the whole
	 * buffer is rewritten to disk each time diskRate more have arrived. With diskRate 3, the file
	 * holds 3 messages after the third and 6 after the sixth.
	 */
	public boolean backupInstanceMsg(SituationMessage msg) {
		if (!recovery)
			return false;
		msgCntFromCapture++;
		if (!Event.isSituation(msg.getType())) {
			instFromLastDiskWrite.add(msg);
			instCntFromLastDiskWrite++;
			instCntFromCapture++;
			if (instCntFromLastDiskWrite >= diskRate) {
				try {
					// A new FileOutputStream truncates the file, so it always holds exactly the
					// current buffer.
					ObjectOutputStream instancesFile = new ObjectOutputStream(new FileOutputStream(RECOVERY_INSTANCE_MSG_FILE));
					instancesFile.writeObject(instFromLastDiskWrite);
					instancesFile.flush();
					instancesFile.close();
					instCntFromLastDiskWrite = 0;
				} catch (Exception e) {
					System.err.println(ErrorMessage.RECOVERY_INSTANCE_SERIALIZATION_ERROR());
					situationManager.handleError(ErrorMessage.RECOVERY_INSTANCE_SERIALIZATION_ERROR());
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Recover the meta data and update state from recovery file
	 */
	public boolean recoverMetadataAndUpdatedState() {
		// Missing recovery mode or a missing main file returns false without posting any
		// termination message. Every later failure posts a failed termination message.
		if (!recovery)
			return false;
		File dataFile = new File(RECOVERY_FILE);
		if (!dataFile.exists())
			return false;
		RecoveryTerminationMessage tmsg;
		SituationMessage lastInstance = null;
		boolean success;
		FileInputStream fi = null;
		try {
			fi = new FileInputStream(RECOVERY_FILE);
			// Sections must be read in the same order backupMetadataAndUpdatedState wrote them, or
			// the casts below fail.
			ObjectInputStream in = new ObjectInputStream(fi);

			// Starts by reading the static variables that control the expressions
			EepExpression.deserializeStaticState(in);
			// Also deserializes the eep graphs
			situationManager.deserializeEep(in);
			//recover metadata
			success = recoverMetadata(in);
			// Stops before the runtime sections when metadata could not be restored.
			if (!success) {
				in.close();
				tmsg = recoveryTerminationMessage(success, 0, null, 0);
				situationManager.addOutMsg(tmsg);
				return false;
			}

			synchronized (situationManager.getModDefQueue()) {
				//recover run time data
				//fix the cluster relationships
				HashMap recoveredClusters = (HashMap) in.readObject();
				// May throw ElementExistException on a duplicate cluster key, which the generic
				// catch turns into a failed recovery.
				fixRecoveredClusters(recoveredClusters);

				//read the lastInstance and lastUniqueID
				situationManager.setLastInstanceID(in.readLong());
				situationManager.getUniqueIDGenerator().setLastID(in.readLong());

				// recovers the timer queues
				situationManager.getTimer().readQueueObjects(in);
				situationManager.getExpirationTimer().readQueueObjects(in);

				// The value is null when nothing was buffered at backup time; the instance and
				// detected-situation files below can replace it.
				lastInstance = (SituationMessage) in.readObject();
			} //end synchronized
			in.close();
		} catch (FileNotFoundException e) {
			System.err.println(ErrorMessage.RECOVERY_CANT_FIND_DEFINITION_FILE_ERROR(RECOVERY_FILE));
			situationManager.handleError(ErrorMessage.RECOVERY_CANT_FIND_DEFINITION_FILE_ERROR(RECOVERY_FILE));
			tmsg = recoveryTerminationMessage(false, 0, null, 0);
			situationManager.addOutMsg(tmsg);
			return false;
		} catch (IOException e) {
			System.err.println(ErrorMessage.RECOVERY_CANT_FIND_DEFINITION_FILE_ERROR(RECOVERY_FILE));
			situationManager.handleError(ErrorMessage.RECOVERY_CANT_FIND_DEFINITION_FILE_ERROR(RECOVERY_FILE));
			tmsg = recoveryTerminationMessage(false, 0, null, 0);
			situationManager.addOutMsg(tmsg);
			return false;
		} catch (Exception e) {
			System.err.println(ErrorMessage.RECOVERY_CANT_FIND_DEFINITION_FILE_ERROR(RECOVERY_FILE));
			situationManager.handleError(ErrorMessage.RECOVERY_CANT_FIND_DEFINITION_FILE_ERROR(RECOVERY_FILE));
			tmsg = recoveryTerminationMessage(false, 0, null, 0);
			situationManager.addOutMsg(tmsg);
			return false;
		} finally {
			if (fi != null)
				try {
					fi.close();
				} catch (IOException e) {
				}
		}
		// Runs after the unique id generator is restored, so the row cleanup uses the backed-up
		// last id.
		connectToDB();
		try {
			// If this file is missing, lastExtSitMsgId keeps its current in-memory value.
			File omfi = new File(RECOVERY_OUT_MSG_FILE);
			if (omfi.exists()) {
				ObjectInputStream om_in = new ObjectInputStream(new FileInputStream(RECOVERY_OUT_MSG_FILE));
				LinkedList recOutMsg = (LinkedList) om_in.readObject();
				lastExtSitMsgId = om_in.readLong();
				if (!recOutMsg.isEmpty())
					situationManager.addOutMsgAll(recOutMsg);
				om_in.close();
			}
			File instMsgFile = new File(RECOVERY_INSTANCE_MSG_FILE);
			if (instMsgFile.exists()) {
				// Moves the file to the old-instance name and reads it from there, so the original
				// name is free for new instance writes.
				File oldInstMsgFile = new File(RECOVERY_OLD_INSTANCE_MSG_FILE);
				instMsgFile.renameTo(oldInstMsgFile);
				instMsgFile.delete();
				ObjectInputStream inst_in = new ObjectInputStream(new FileInputStream(RECOVERY_OLD_INSTANCE_MSG_FILE));
				synchronized (situationManager.getModDefQueue()) {
					LinkedList instMsg = (LinkedList) inst_in.readObject();
					if (!instMsg.isEmpty()) {
						// Replayed instances go back onto the incoming situation queue, and
						// lastInstance becomes the newest of them.
						situationManager.addInSitMsgAll(instMsg);
						lastInstance = (SituationMessage) instMsg.getLast();
					}

				} //end synchronized

				inst_in.close();
			}
			// Detected situations are queued after the replayed instances. lastInstance ends up
			// taken from the last non-empty source among the main file, the instance file and this
			// file.
			File dsfi = new File(RECOVERY_DETECTED_SIT_FILE);
			if (dsfi.exists()) {
				ObjectInputStream ds_in = new ObjectInputStream(new FileInputStream(RECOVERY_DETECTED_SIT_FILE));

				synchronized (situationManager.getModDefQueue()) {
					LinkedList sitMsg = (LinkedList) ds_in.readObject();
					addRecoveredInSitMsg(sitMsg);
					if (!sitMsg.isEmpty())
						lastInstance = (SituationMessage) sitMsg.getLast();
				} //end synchronized
				ds_in.close();
			}
			// Reports the restored last definition id, the last instance and the external message
			// counter to the outgoing queue.
			tmsg = recoveryTerminationMessage(true, situationManager.getLastID(), lastInstance, lastExtSitMsgId);
			situationManager.addOutMsg(tmsg);
			return true;
		} catch (FileNotFoundException e) {
			System.err.println(ErrorMessage.RECOVERY_CANT_FIND_DEFINITION_FILE_ERROR(RECOVERY_FILE));
			situationManager.handleError(ErrorMessage.RECOVERY_CANT_FIND_DEFINITION_FILE_ERROR(RECOVERY_FILE));
			tmsg = recoveryTerminationMessage(false, 0, null, 0);
			situationManager.addOutMsg(tmsg);
			return false;
		} catch (IOException e) {
			System.err.println(ErrorMessage.RECOVERY_CANT_FIND_DEFINITION_FILE_ERROR(RECOVERY_FILE));
			situationManager.handleError(ErrorMessage.RECOVERY_CANT_FIND_DEFINITION_FILE_ERROR(RECOVERY_FILE));
			tmsg = recoveryTerminationMessage(false, 0, null, 0);
			situationManager.addOutMsg(tmsg);
			return false;
		} catch (Exception e) {
			System.err.println(ErrorMessage.RECOVERY_CANT_FIND_DEFINITION_FILE_ERROR(RECOVERY_FILE));
			situationManager.handleError(ErrorMessage.RECOVERY_CANT_FIND_DEFINITION_FILE_ERROR(RECOVERY_FILE));
			tmsg = recoveryTerminationMessage(false, 0, null, 0);
			situationManager.addOutMsg(tmsg);
			return false;
		}
	} //end recoverMetadataAndUpdatedState()

	/**
	 * Mirrors backupMetadata's write order. Each restored event, key and lifespan is announced
	 * with a RecoverDefinitionMessage on the outgoing queue. Events get the live situation manager
	 * set on them before they are registered.
	 */
	public boolean recoverMetadata(ObjectInputStream in) {
		try {
			synchronized (situationManager.getModDefQueue()) {
				Iterator itr;
				HashMap events = (HashMap) in.readObject();
				itr = events.values().iterator();
				while (itr.hasNext()) {
					Event curEvent = (Event) itr.next();
					curEvent.setSituationManager(situationManager);
					RecoverDefinitionMessage msg;
					if (curEvent.isSituation())
						msg = recoverDefinitionMessage(curEvent.getID(), curEvent, Definition.SITUATION);
					else
						msg = recoverDefinitionMessage(curEvent.getID(), curEvent, Definition.EVENT);
					situationManager.addOutMsg(msg);
				}
				//add the lists to the hash map
				situationManager.setEventsList(events);

				//read the events id list and add it to the hash map
				situationManager.setEventsIDList((HashMap) in.readObject());

				//read the keys list and add it to the hash map
				HashMap keys = (HashMap) in.readObject();
				situationManager.setKeysList(keys);
				itr = keys.values().iterator();
				while (itr.hasNext()) {
					Key curKey = (Key) itr.next();
					RecoverDefinitionMessage msg = recoverDefinitionMessage(curKey.getID(), curKey.getDesc(), Definition.KEY);
					situationManager.addOutMsg(msg);
				}
				//read the key events list and add it to the hash map
				situationManager.setKeyEventsList((HashMap) in.readObject());
				//read the lifespans map and add it to the hash map
				HashMap lifespans = (HashMap) in.readObject();
				itr = lifespans.values().iterator();
				while (itr.hasNext()) {
					Lifespan curLifespan = (Lifespan) itr.next();
					RecoverDefinitionMessage msg = recoverDefinitionMessage(curLifespan.getID(), curLifespan.getDesc(), Definition.LIFESPAN);
					situationManager.addOutMsg(msg);
				}
				situationManager.setLifespansList(lifespans);
				//setup the time database
				situationManager.setAndActivateDatabase((Database) in.readObject());
				// SQLOperator gets a statement handle only when a database was part of the backup.
				if (situationManager.getDatabase() != null)
					SQLOperator.setSQLStatement(situationManager.getDatabase().getDBHandle());
				situationManager.setPersistencyDB((Database) in.readObject());
				situationManager.setLastID(in.readInt());
				System.out.println("Finished deserialized Amit's metadata from " + RECOVERY_FILE);
			} //end synchronized
		} catch (Exception e) {
			System.err.println(ErrorMessage.RECOVERY_METADATA_DESERIALIZATION_ERROR(RECOVERY_FILE));
			situationManager.handleError(ErrorMessage.RECOVERY_METADATA_DESERIALIZATION_ERROR(RECOVERY_FILE));
			return false;
		}
		return true;
	} //end recoverMetadata()

	/**
	 * For situations and events, builds an attribute-number-to-description map and a
	 * description-to-type map. For example, attribute 0 "price" of type 2 gives {0: "price"} and
	 * {"price": 2}. For other types obj must be the description String.
	 */
	RecoverDefinitionMessage recoverDefinitionMessage(Integer id, Object obj, int type) {
		RecoverDefinitionMessage msg;
		// types 1 and 2 are events, the others carry only a description
		if (type == Definition.SITUATION || type == Definition.EVENT) {
			Event event = (Event) obj;
			HashMap attributesOrder = new HashMap();
			HashMap attributeTypes = new HashMap();
			Iterator iter = event.getAttributeIterator();
			while (iter.hasNext()) {
				// The attribute iterator yields map entries whose values are Attribute objects.
				Attribute attr = (Attribute) ((Map.Entry) iter.next()).getValue();
				attributesOrder.put(new Integer(attr.getNum()), attr.getDesc());
				attributeTypes.put(attr.getDesc(), new Integer(attr.getType()));
			}
			msg = new RecoverDefinitionMessage(id, event.getDesc(), type, attributesOrder, attributeTypes, event.getAttributes());
		} else
			msg = new RecoverDefinitionMessage(id, (String) obj, type, null, null, null);
		return msg;
	}

	RecoveryTerminationMessage recoveryTerminationMessage(boolean success, int lastDefID, SituationMessage lastInst, long lastExtSitMsgID) {
		RecoveryTerminationMessage msg = new RecoveryTerminationMessage(success, lastDefID, lastInst, lastExtSitMsgID);
		return msg;
	}

	/**
	 * First gives every recovered cluster's lifespans the live situation manager. It then either
	 * adopts the recovered map whole when no live clusters exist, or merges entry by entry. The
	 * merge throws on the first key already present, and entries merged before that key stay in
	 * the live map. An empty recovered map leaves the live clusters unchanged.
	 */
	private void fixRecoveredClusters(HashMap recoveredClusters) throws ElementExistException {
		HashMap clusters = situationManager.getClusters();
		if (!recoveredClusters.isEmpty()) {
			Iterator itr = recoveredClusters.entrySet().iterator();
			while (itr.hasNext()) {
				Object obj = itr.next();
				Cluster cluster = (Cluster) ((Map.Entry) obj).getValue();
				cluster.setSituationManagerForLifespans(situationManager);
			}

			if (clusters.isEmpty()) {
				situationManager.setClusters(recoveredClusters);
			} else {
				itr = recoveredClusters.entrySet().iterator();
				while (itr.hasNext()) {
					Object obj = itr.next();
					Object key = ((Map.Entry) obj).getKey();
					if (clusters.containsKey(key)) // this cluster already exist
						throw new ElementExistException(key);
					else {
						Cluster cluster = (Cluster) ((Map.Entry) obj).getValue();
						clusters.put(key, cluster);
					}
				}
			}
		}
	}

	/**
	 * Empty lists are skipped so nothing is queued for an empty file.
	 */
	public void addRecoveredInSitMsg(LinkedList recoveredMsg) {
		if (!recoveredMsg.isEmpty())
			situationManager.addInSitMsgAll(recoveredMsg);
	}

	/**
	 * Connection errors are only printed. Each line of db.log is a table name, and rows whose ID
	 * is above the restored last unique id are deleted. With a last id of 500, table T gets DELETE
	 * FROM T WHERE ID > 500. A missing db.log and failed per-table deletes are ignored.
	 */
	public void connectToDB() {
		//connect to the database and delete unneeded rows
		Database db = situationManager.getPersistencyDB();
		if (db != null) {
			try {
				db.openDBCon();
			} catch (java.lang.ClassNotFoundException e) {
				String errMsgDesc = ErrorMessage.DATABASE_LOCATE_DRIVER_ERROR(e.getMessage());
				System.err.println(errMsgDesc);
			}
			//url pointing to the database did not work properly
			catch (SQLException e) {
				String errMsgDesc = ErrorMessage.DATABASE_CONNECT_URL_ERROR(db.getUrl(), e.getMessage());
				System.err.println(errMsgDesc);
			}
		}
		try {
			BufferedReader in = new BufferedReader(new FileReader("db.log"));
			String line = in.readLine();
			while (line != null) {
				//delete rows written after the recovered state: id > last generated persistent instance id
				String sqlQuery = "DELETE FROM " + line + " WHERE ID > " + situationManager.getUniqueIDGenerator().getLastGeneratedID();
				try {
					situationManager.getPersistencyDB().getDBHandle().execute(sqlQuery);
				} catch (SQLException e) {
				}
				line = in.readLine();
			}
			in.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Both thresholds must be met. With backupRate 100 and backupDelay 10000, 150 messages after 8
	 * seconds give false, and after 10 seconds give true.
	 */
	public boolean isStateBackupRequired() {
		if (!recovery)
			return false;
		long currentTime = System.currentTimeMillis();
		if (msgCntFromCapture >= backupRate && currentTime - lastStateBackupTime >= backupDelay)
			return true;
		else
			return false;
	}
}
