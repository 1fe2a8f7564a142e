package com.ibm.amit.runtimeData;

import com.ibm.amit.metaData.Attribute;
import com.ibm.amit.metaData.Event;
import com.ibm.amit.metaData.Operand;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * This class implements <code>AFTER</code> lifespan, which extends <code>TemporalLifespan</code>
 * During composition, a new situation will be composed only when the specified time has passed from
 * the previous instance arrived.
 * 
 */
public final class AfterLifespan extends TemporalLifespan {
	/**
	 * Holds one LifespanData per accepted instance, in arrival order. timerNotification consumes
	 * it oldest first.
	 */
	private LinkedList datum;

	/**
	 * Constructor
	 * 
	 * @param event
	 *            composed event to be send when the last operand is arrived
	 */
	public AfterLifespan(Event event) {
		super(event);
		datum = new LinkedList();
	}

	/**
	 * adds an instance to this Lifespan's instances list. It also starts the time count for the
	 * requested interval by adding this lifespan and the required interval to the SM's
	 * <code>Timer</code>.
	 * 
	 * @param instance
	 *            an event Instance that was sent to this lifespan
	 * @param opNum
	 *            operand number of the <code>AfterLifespan</code> that received the instance
	 */
	void addInstance(Instance instance, int opNum) {
		// The fall-through is deliberate. Case 2 ignores a new instance while a candidate is
		// pending. Case 3 cancels the pending timer and drops the oldest candidate, then continues
		// as case 1. Other correlate values are ignored.
		switch (event.getCorrelate()) {
		case Event.IGNORE:
			if (data.candidateList[opNum][0] != null) {
				break;
			}
		case Event.REPLACE:
			if (data.candidateList[opNum][0] != null) {
				situationManager.getTimer().remove(this);
				removeFirstCandidate(opNum);
				datum.remove(data);
			}
		case Event.ADD:
			super.addInstance(instance, opNum);
			datum.addLast(data);
			// A positive fixed interval is used as is. Otherwise the interval expression is
			// evaluated with the new instance both in its operand slot and in the last slot. A
			// null result starts no timer.
			if (event.getInterval() > 0) {
				situationManager.getTimer().add(this, event.getInterval());
			} else {
				instances[opNum] = instance;
				instances[event.getElementsNum()] = instance;
				Number interval = (Number) event.getIntervalExpression().getValue(instances);
				if (interval != null) {
					situationManager.getTimer().add(this, interval.longValue());
				}

				else {
					datum.removeLast();
					// addInstance put the candidate at the head for quantifier 2, else at the tail.
					if (event.getOperand(opNum).getQuantifier() == Operand.LAST)
						removeFirstCandidate(opNum);
					else
						removeLastCandidate(opNum);
					System.out
							.println("Expression error (at AfetrLifespan) : expression cannot be evaluate as a Number ");
				}
			}
			break;
		default:
		}
	}

	/**
	 * stops and deletes the timer.
	 */
	final void terminate() {
		// remove is called once per queued entry. datum itself is not cleared here.
		for (int i = 0; i < datum.size(); i++) {
			situationManager.getTimer().remove(this); // the timer is deleted
														// here
		}
	}

	/**
	 * once the timer reachs the requested interval the instance is accepted and a new situation is
	 * sent as a notification
	 */
	public final void timerNotification() {
		// Composes from the oldest queued data, using only the first candidate of operand 0.
		Instance[] instances = new Instance[1];
		opNum = 0;
		data = (LifespanData) datum.removeFirst();

		instances[opNum] = data.candidateList[opNum][0].instance;
		removeFirstCandidate(opNum);

		SituationData situationData = new SituationData(event);
		situationData.setInstances(instances);
		composedSituations.add(situationData);
		createNotification();
		sendNotification(true);
	}

	/**
	 * removes the first candidate from this opNum candidate's list
	 * 
	 * @param opNum
	 *            number of current operand
	 */
	private void removeFirstCandidate(int opNum) {
		// When head and tail are the same node, the list held one candidate and becomes empty.
		// Otherwise the head moves forward and the new head's prev link is cleared.
		if (data.candidateList[opNum][0] == data.candidateList[opNum][1]) {
			data.candidateList[opNum][0] = null;
			data.candidateList[opNum][1] = null;
		} else {
			data.candidateList[opNum][0] = data.candidateList[opNum][0].next;
			data.candidateList[opNum][0].prev = null;
		}
	}

	/**
	 * removes the last candidate from this opNum candidate's list
	 * 
	 * @param opNum
	 *            number of current operand
	 */
	private void removeLastCandidate(int opNum) {
		if (data.candidateList[opNum][0] == data.candidateList[opNum][1]) {
			data.candidateList[opNum][0] = null;
			data.candidateList[opNum][1] = null;
		} else {
			data.candidateList[opNum][1] = data.candidateList[opNum][1].prev;
			data.candidateList[opNum][1].next = null;
		}
	}

	/**
	 * creates a new notification as an instance array that will be inserted to a situation object
	 * and will include all the instances of all accepted operands.
	 */
	void createNotification() {
		// detectionTime is the wall-clock time at which the notification is built, not the time
		// the instance arrived.
		long currentTime = System.currentTimeMillis();
		SituationData situationData = (SituationData) composedSituations.removeFirst();
		// creates a new instance array
		instances[0] = (situationData.getInstances())[0];
		Attribute attr = new Attribute("count", new Integer(getOperandsCount()));
		situationData.setAttrValue("count", attr);
		attr = new Attribute("detectionTime", new Long(currentTime));
		situationData.setAttrValue("detectionTime", attr);
		situationData.setGlobalKeyValue(globalKeyValue);
		situationData.setLocalKeyValue(data.localKeyValue);
		situationData.setLifespan(this);

		// The last slot holds the composed situation itself, so attribute expressions can refer to
		// it.
		instances[instances.length - 1] = new Instance(situationData);
		Iterator iter = event.getAttributeIterator();
		HashMap notificationData = new HashMap();
		while (iter.hasNext()) {
			attr = (Attribute) ((Map.Entry) iter.next()).getValue();
			// Active attributes of types 1, 2, 3, 4 and 8 are evaluated, and any other type is
			// skipped. Inactive ones are copied unconverted only if transparent or if the event is
			// not internal.
			if (attr.isActive()) {
				int type = attr.getType();
				switch (type) {
				case Attribute.BOOLEAN:
					notificationData.put(attr.getDesc(), (Boolean) attr.getExpr().getValue(instances));
					break;
				case Attribute.NUMBER:
					notificationData.put(attr.getDesc(), (Number) attr.getExpr().getValue(instances));
					break;
				case Attribute.STRING:
					notificationData.put(attr.getDesc(), (String) attr.getExpr().getValue(instances));
					break;
				case Attribute.DATE:
					notificationData.put(attr.getDesc(), caluclateDateExpression(attr, instances));
					break;
				case Attribute.ARRAY:
					notificationData.put(attr.getDesc(), (HashMap) attr.getExpr().getValue(instances));
					break;
				default:
				}
			} else if (attr.isTransparent() || (!situationData.getEvent().getInternal())) {
				notificationData.put(attr.getDesc(), attr.getExpr().getValue(instances));
			}
		}
		situationData.setExterAttrValues(notificationData);
		readySituations.add(situationData);
	}

	public void setSituationDataInstances() {
	}

}
