/*
 * Collects incoming event instances into per-operand candidate lists and composes situations from
 * them, optionally keeping separate lists for each local key value. addInstance matches an
 * instance to operands by event ID, filters it by threshold, may empty the list on override, and
 * inserts it as a candidate. compose then walks the operands recursively through process, picking
 * one candidate per operand, evaluating the condition, and collecting composed SituationData and
 * candidates to consume. Subclasses supply setSituationDataInstances, operatorCompose and
 * createNotification, and sendNotification drains readySituations to the SituationManager.
 * setSituationManager must be called before any notification, because the manager and statistics
 * fields are transient.
 */
package com.ibm.amit.runtimeData;

import com.ibm.amit.api.EepExpression;
import com.ibm.amit.metaData.Event;
import com.ibm.amit.metaData.Operand;
import com.ibm.amit.situationManager.SituationManager;
import com.ibm.amit.statistics.Statistics;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public abstract class GeneralLifespan extends Lifespan
		implements Serializable {

	/**
	 * Indices into the second dimension of candidateList, holding each operand's list head and
	 * tail.
	 */
	static final int HEAD = 0;
	static final int TAIL = 1;

	/**
	 * Node of a doubly linked candidate list for one operand; opNum records which list it sits in
	 * so consumeCandidate can unlink it.
	 */
	class Candidate implements Serializable {
		final Instance instance;
		int opNum;
		Candidate next;
		Candidate prev;
		Candidate(final Instance inst) {
			instance = inst;
			if ((statistics != null) && statistics.isEnabled()) {
				// add one candidate for the event and this type of event
				final String situationDesc = event.getDesc();
				final String eventDesc = inst.getEvent().getDesc();
				statistics.addCandidates(situationDesc, eventDesc);
			}
		}
	}
	
	/**
	 * Per-partition state; reject is set after a ONCE situation fires so checkThreshold refuses
	 * every later instance in this partition.
	 */
	class LifespanData implements Serializable {
		Candidate[][] candidateList = new Candidate[event.getOperandsNum()][2];
		boolean reject = false;
		Object localKeyValue;
	}
	
	final Event event;
	/**
	 * Maps local key value to its LifespanData; null when the event has no local key, in which
	 * case data is created once and never switched.
	 */
	HashMap keyMap;
	LifespanData data;
	Object globalKeyValue;
	EepExpression cond;
	/**
	 * Candidate chosen for each operand along the current process path, read back when deciding
	 * what to consume.
	 */
	Candidate[] candidates;
	/**
	 * One slot per element plus an extra last slot that checkCondition fills with the instance
	 * under test.
	 */
	Instance[] instances;
	/**
	 * Recursion depth inside process; compose resets it to -1 so the first call lands on operand
	 * 0.
	 */
	int opNum;

	boolean composition;
	LinkedList composedSituations;
	LinkedList readySituations;
	/**
	 * Situations composed in the current walk, used to roll them back when an ABSOLUTE EACH
	 * operand fails.
	 */
	int composedSituationsCount;

	SituationData situationData;
	HashSet consumeCandidates;
	Instance initiator;
	Instance terminator;
	/**
	 * Parent recorded on the event for cycle tracing in sendNotification.
	 */
	Instance addedInstance = null;
	
	transient SituationManager situationManager;

	boolean useUncertainty;
	
	transient Statistics statistics=null;

	public GeneralLifespan(Event eventArg) {
		event = eventArg;
		if (eventArg.hasLocalKey())
			keyMap = new HashMap();
		else
			data = createData();
		
		candidates = new Candidate[event.getOperandsNum()];
		instances = new Instance[event.getElementsNum() + 1];

		composedSituations = new LinkedList();
		readySituations = new LinkedList();
		consumeCandidates = new HashSet();
		situationData = new SituationData(event);
		initiator = null;
		terminator = null;
		useUncertainty = false;
	}

	public Event getEvent() {
		return event;
	}
	
	public Object getGlobalKeyValue() {
		return globalKeyValue;
	}

	public void setGlobalKeyValue(Object value) {
		globalKeyValue = value;
	}

	/**
	 * Ignored unless both arguments are non-null; the description picks the element slot in
	 * instances.
	 */
	public void setInitiator(Instance initiatorInstance, String initiatorDesc) {
		if ((initiatorDesc != null) && (initiatorInstance != null)) {
			final int num = event.getElement(initiatorDesc);
			instances[num] = initiatorInstance;
			initiator = initiatorInstance;
		}
	}

	public void setTerminator(Instance terminatorInstance, String terminatorDesc) {
		if ((terminatorDesc != null) && (terminatorInstance != null)) {
			final int num = event.getElement(terminatorDesc);
			instances[num] = terminatorInstance;
			terminator = terminatorInstance;
		}
	}

	public void setSituationManager(SituationManager sm) {
		situationManager = sm;
		// Dereferences sm without a check, so sm must be non-null.
		useUncertainty = situationManager.getUseUncertainty();
		statistics = situationManager.getStatistics();
	}

	public final void addInstance(Instance instance) {
		boolean instanceAdded = false;
		final int instanceID = instance.getEvent().getID();
		// Every operand whose event ID matches is processed, so an event type used by two operands
		// becomes a candidate in both lists.
		for (int opNum = event.getOperandsNum() - 1; opNum >= 0; opNum--) {
			if (event.getOperand(opNum).getEvent().getID().intValue() == instanceID) {
				retrieveData(instance);
				instances[opNum] = instance;
				if (checkThreshold(instance, opNum)) {
					// Override empties the operand's list first, leaving the new instance as its
					// only candidate.
					if (checkOverride(instance, opNum))
						override(opNum);
					addedInstance = instance;
					addInstance(instance,opNum);
					instanceAdded = true;
				}
			}
		}
		
		if(instanceAdded) {
			// IMMEDIATE composes and notifies at once; DELAYED composes now but leaves
			// readySituations for terminate; other modes wait for terminate.
			switch(event.getDetectionMode()) {
			case Event.IMMEDIATE:
				compose();
				sendNotification(true);
				break;
			case Event.DELAYED:
				compose();
			}			
		}
	}

	/**
	 * Example: instances keyed "A", "A" and "B" leave two LifespanData entries, and data points at
	 * the entry of the last instance.
	 */
	final void retrieveData(Instance instance) {
		if (event.hasLocalKey()) {
			final Object localKeyValue = event.getLocalKeyValue(instance);
			data = (LifespanData)keyMap.get(localKeyValue);
			if (data == null) {
				data = createData();
				data.localKeyValue = localKeyValue;
				keyMap.put(localKeyValue, data);
			}
		}
	}

	LifespanData createData() {
		return new LifespanData();
	}
	
	boolean checkThreshold(Instance instance, int opNum) {
		// A rejected partition refuses all instances; otherwise the threshold, when present, must
		// evaluate true.
		if (data.reject || ((event.getOperand(opNum).hasThreshold()) &&
			!checkCondition(event.getOperand(opNum).getThreshold(), instance)))
			return false;
		return true;
	}

	void addInstance(Instance instance, int opNum) {
		Candidate candidate = createCandidate(instance);
		candidate.opNum = opNum;
		// LAST pushes at the head so process visits the newest first; every other quantifier
		// appends at the tail, so the oldest comes first.
		if(event.getOperand(opNum).getQuantifier()==Operand.LAST) 
			addCandidateLast(candidate,opNum);
		else 
			addCandidateFirst(candidate,opNum);
	}
	
	boolean checkOverride(Instance instance, int opNum) {
		if ((event.getOperand(opNum).hasOverride()) &&
		  checkCondition(event.getOperand(opNum).getOverride(), instance))
			return true;
		return false;
	}

	Candidate createCandidate(Instance instance) {
		return new Candidate(instance);
	}

	void addCandidateFirst(Candidate candidate, int opNum) {
		// In an empty list the new candidate becomes both head and tail.
		if (data.candidateList[opNum][HEAD] == null)
			data.candidateList[opNum][HEAD] = candidate;
		else {
			candidate.prev = data.candidateList[opNum][TAIL];
			data.candidateList[opNum][TAIL].next = candidate;
		}
		data.candidateList[opNum][TAIL] = candidate;
	}

	void addCandidateLast(Candidate candidate,int opNum) {
		if (data.candidateList[opNum][HEAD] == null)
			data.candidateList[opNum][TAIL] = candidate;
		else {
			candidate.next = data.candidateList[opNum][HEAD];
			data.candidateList[opNum][HEAD].prev = candidate;
		}
		data.candidateList[opNum][HEAD] = candidate;
	}
	
	void override(int opNum) {
			data.candidateList[opNum][HEAD] = null;
			data.candidateList[opNum][TAIL] = null;
	}

	public final boolean checkCondition(EepExpression cond, Instance instance) {		
		if ((statistics != null) && statistics.isEnabled() &&
			(cond != EepExpression.TRUE) && (cond != EepExpression.FALSE)) {
			// add one local condition for the event and this type of event
			final String situationDesc = event.getDesc();
			final String eventDesc = instance.getEvent().getDesc();
			statistics.addLocalCondition(situationDesc, eventDesc);
		}
		// The expression reads the instance under test from the extra last slot.
		instances[event.getElementsNum()] = instance;
		final Boolean returnValueBool = (Boolean)cond.getValue(instances);
		// an undefined result counts as false
		return (returnValueBool == null) ? false : returnValueBool.booleanValue();
	}
	
	final void compose() {
		opNum = -1;
		composedSituationsCount = 0;
		composition = true;
		// The condition stored at the last operand index serves as the whole composition
		// condition, defaulting to TRUE.
		cond = (event.hasCondition(event.getOperandsNum() - 1) ?
				event.getCondition(event.getOperandsNum() - 1) : EepExpression.TRUE);
		// ONCE marks the partition rejected instead of consuming; clear runs even when composition
		// fails, discarding partial results.
		if (process() && operatorCompose()) {
			createNotification();
			if (event.getRepeat() == Event.ONCE)
				data.reject = true;
			else
				consume();
		}
		clear();
	}
	
	final boolean process() {
		boolean returnValue = false;
		boolean processValue = false;
		// Each call advances to the next operand; one step past the last operand the condition is
		// evaluated over the chosen instances.
		opNum++;
		if (opNum == event.getOperandsNum()) {
			opNum--;
			// count a condition evaluation for each participating event,
			// only if the situation has a real (non-constant) condition
			if ((statistics != null) && statistics.isEnabled() &
				((cond != null) & (cond != EepExpression.TRUE)) &&
				(cond != EepExpression.FALSE)) {
				final String situationDesc = event.getDesc();
				for (int k=0; k<=opNum; k++)
					if (instances[k] != null) {
						final String eventDesc = instances[k].getEvent().getDesc();
						statistics.addCondition(situationDesc, eventDesc);
					}
			}
			final Boolean returnValueBool = (Boolean)cond.getValue(instances);
			returnValue = (returnValueBool == null) ? false : returnValueBool.booleanValue();
			// A fresh SituationData replaces the recorded one, so each match keeps its own object.
			if (returnValue & composition) {
				setSituationDataInstances();
				composedSituations.add(situationData);
				situationData = new SituationData(event);
				composedSituationsCount++;
				for (int i=0; i<event.getOperandsNum(); i++) {
					final Operand op = event.getOperand(i);

					// process a local condition (or a retain) for the event
					// and this type of event, only if the retain is defined 
					if ((statistics != null) && statistics.isEnabled() &&
						 op.hasRetain()) {	
						final String situationDesc = event.getDesc();
						for (int k=0; k<=opNum; k++)
							if (instances[k] != null) {
								final String eventDesc = instances[k].getEvent().getDesc();
								statistics.addLocalCondition(situationDesc, eventDesc);
							}
					}
					// A candidate is marked for consumption unless its operand's retain expression
					// evaluates true.
					if (!(op.hasRetain() &&
					      ((Boolean)op.getRetain().getValue(instances)).booleanValue()) &&
					      (candidates[i] != null))
						consumeCandidates.add(candidates[i]);
				}
			}
			return returnValue;
		}
		// For an empty list the loop still runs once with a null candidate, so the operand is
		// evaluated as absent.
		Candidate candidate = getFirstCandidate();
		Operand op = event.getOperand(opNum);
		do {
			candidates[opNum] = candidate;
			instances[opNum] = ((candidate == null) ? null : candidate.instance);
			if (checkCandidates()) {
				processValue = process();
				// RELATIVE ORs the results and stops at the first success, unless composing with
				// EACH, which keeps looking for more matches.
				if (op.getQuantifierType() == Operand.RELATIVE) {
					returnValue |= processValue;
					if (processValue && (!composition || (op.getQuantifier() != Operand.EACH)))
						break;
				}
				// ABSOLUTE takes the last result; EACH needs every candidate to succeed. Example:
				// three candidates where the third fails removes the situations composed in this
				// walk and resets the count to 0.
				if (op.getQuantifierType() == Operand.ABSOLUTE) {
					returnValue = processValue;
					if (op.getQuantifier() != Operand.EACH)
						break;
					if (!processValue) {
						for (int i=0; i<composedSituationsCount; i++)
							composedSituations.removeLast();
						composedSituationsCount = 0;
						break;
					}
				}
			}
			candidate = getNextCandidate(candidate);
		} while (candidate != null);
		// Restores the depth for the caller's next candidate.
		opNum--;
		return returnValue;
	}
	
	Candidate getFirstCandidate() {
		return data.candidateList[opNum][HEAD];
	}
	
	Candidate getNextCandidate(Candidate candidate) {
		return (candidate == null ? null : candidate.next);
	}
	
	/**
	 * Hook that subclasses can use to skip candidate combinations.
	 */
	boolean checkCandidates() {
		return true;
	}
	
	final void clear() {
		consumeCandidates.clear();
		composedSituations.clear();
	}

	void consume() {
		final Iterator itr = consumeCandidates.iterator();
		while (itr.hasNext()) {
			final Candidate candidate = (Candidate)itr.next();
			consumeCandidate(candidate);
		}
	}

	/**
	 * Unlinks the node and moves head or tail when it sits at an end; removing the only node sets
	 * both to null.
	 */
	void consumeCandidate(Candidate candidate) {
		if (candidate.prev == null)
			data.candidateList[candidate.opNum][HEAD] = candidate.next;
		else
			candidate.prev.next = candidate.next;
		if (candidate.next == null)
			data.candidateList[candidate.opNum][TAIL] = candidate.prev;
		else
			candidate.next.prev = candidate.prev;
	}

	final void sendNotification(boolean raiseCycleCounter) {
		// The cycle check runs only when there is something to send and an instance triggered it.
		if(!readySituations.isEmpty()) {
			if(addedInstance!=null) {		
				event.setDirectParent(addedInstance.getEvent());
				if(raiseCycleCounter) {
					event.raiseDetectionCounter();
					// Past the manager's cycle limit, a found cycle is reported and nothing is
					// sent, leaving readySituations in place.
					if(event.getDetectionCounter()>situationManager.getNumberOfCycles()) {
						LinkedList cycle = traceCycle();
						if(cycle!=null) {
							reportCycleDetction(cycle.toString(), event.getID(),situationManager);
							return;
						}
					}	
				}
			}	
		}
		while (!readySituations.isEmpty()) {
			final SituationData sitDat = (SituationData)readySituations.removeFirst();
			sitDat.setInitiator(initiator);
			sitDat.setTerminator(terminator);
			situationManager.sendNotification(sitDat);
		}
	}

	/**
	 * Follows direct-parent links for at most the number of events; addFirst orders the list from
	 * the farthest parent to this event, and a broken chain gives null.
	 */
	LinkedList traceCycle() {
		Event currEvent=event;
		LinkedList cycle = new LinkedList();
		for(int i=0;i<situationManager.getEventsNumber();i++) {
			cycle.addFirst(currEvent.getDesc());
			currEvent = currEvent.getDirectParent();
			if(currEvent==null) return null;
			if(currEvent.equals(event))
				return cycle;
		}
		return null;
	}

	/**
	 * Sums weight expressions for operands with a chosen instance, each evaluated on its own array
	 * holding the instance in its slot and in the last slot. Example: weights 0.6 and 0.7 give
	 * 1.3, returned as 1.
	 */
	int getOperandsCount() {
		double count = 0;
		
		for (int i = 0; i < candidates.length; i++) {
			if (instances[i] != null) {
				if (event.getOperand(i).getWeightExpr() != null) {
   					Instance[] instArr = new Instance[event.getElementsNum()+1]; 
					instArr[event.getElementsNum()] = instances[i];
					instArr[i] = instances[i]; 

					// Weights are summed as doubles and narrowed to int only once, at the end.
					count += ((Number) event.getOperand(i).getWeightExpr().getValue(instArr)).doubleValue();
				}
			}
		}
		return (int) count;
	}

	abstract void setSituationDataInstances();
	abstract boolean operatorCompose();
	abstract void createNotification();
	
	/**
	 * The terminator becomes the parent for cycle tracing; DEFERRED composes every partition but
	 * raises the detection counter only for the first, and DELAYED sends what was composed
	 * earlier.
	 */
	void terminate() {
		addedInstance = terminator;

		switch(event.getDetectionMode()) {
		case Event.DEFERRED:
			if(keyMap!=null) {
				Iterator itr = keyMap.values().iterator();
				if(itr.hasNext()) {
					data = (LifespanData)itr.next();
					compose();
					sendNotification(true);
				}
				while(itr.hasNext()) {
					data = (LifespanData)itr.next();
					compose();
					sendNotification(false);
				}
			}
			else {
				compose();
				sendNotification(true);
			}	
			break;
		case Event.DELAYED:
			sendNotification(true);
			break;
		default:
				
		}

	}
 

	/**
	 * Removes whichever expiration entries the event defines from the manager's timer.
	 */
	void stopExpiration() {		
		if (event.hasExpirationInterval())
			situationManager.getExpirationTimer().remove(expirationIntervalLsEntry);    
			 
		if (event.hasExpirationTime())
			situationManager.getExpirationTimer().remove(expirationTimeLsEntry);
	}

    public Instance getInitiator() {
        return initiator;
    }

    public Instance getTerminator() {
        return terminator;
    }

}
