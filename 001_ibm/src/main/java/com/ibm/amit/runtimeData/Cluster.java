package com.ibm.amit.runtimeData;

import com.ibm.amit.api.EepExpression;
import com.ibm.amit.metaData.Event;
import com.ibm.amit.situationManager.SituationManager;
import com.ibm.amit.statistics.Statistics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Keeps, per global key value, a FIFO list of lifespans in keyMap, and per sub-key name a map from
 * a sub-key value string to the global key values under it. Every lifespan added or removed here
 * is also added to or dropped from each linked cluster.
 */
public final class Cluster implements Serializable
{
	private static final int FIRST = 0;
	private static final int LAST = 1;

	private HashMap keyMap = new HashMap();
	private HashMap subKeyMap = new HashMap();
	private HashSet links = new HashSet();

	private transient Statistics statistics;

	private Cluster()
	{

	}

	/**
	 * Constructor
	 * event cannot be null
	 */
	public Cluster(Event event, Statistics statistics)
	{
		// subKeyMap initialization
		Iterator itr = event.getSubKeyNamesItr();
		while(itr.hasNext())
		{
			String subKeyName = (String)itr.next();
			// Every sub-key name of the event gets its map up front. addKeyValue and
			// getKeyValuesList look it up without a null check, so they only work with names from
			// this event.
			subKeyMap.put(subKeyName, new HashMap());
		}

		this.statistics = statistics;
	}

	public Iterator getLifespanIterator(Object keyValue)
	{
		// Returns null rather than an empty iterator when no lifespan is held for the key value.
		return (keyMap.containsKey(keyValue)) ? ((LinkedList) (keyMap.get(keyValue))).listIterator() : null;
	}

	public Iterator getLinkIterator()
	{
		return links.iterator();
	}

	public Iterator getKeyMapIterator()
	{
		return keyMap.entrySet().iterator();
	}

	public Iterator getSubKeyMapIterator()
	{
		return subKeyMap.entrySet().iterator();
	}

	/**
	 * AddLink adds a <cluster> to the <links>
	 */
	public void addLink(Cluster cluster)
	{
		links.add(cluster);
	}

	/**
	 * RemoveLink removes a <cluster> from the <links>
	 */
	public void removeLink(Cluster cluster)
	{
		links.remove(cluster);
	}

	/**
	 * Add adds a <ls> with the value <keyValue> globalKeyValue to the keyMap and to all linked cluster's keyMap
	 */
	public void add(Lifespan ls, Object keyValue)
	{
		LinkedList lifespans = getOrAddLifespans(keyValue);
		lifespans.addLast(ls);

		// The same Lifespan object goes into each linked cluster under the same key value, so the
		// private remove(boolean, ...) must drop it from those clusters too.
		Iterator itr = links.iterator();
		while(itr.hasNext())
			((Cluster)itr.next()).getOrAddLifespans(keyValue).addLast(ls);
	}

	public void addKeyValue(Event event, Instance instance, Object keyValue)
	{
		Iterator itr = event.getSubKeyNamesItr();
		while(itr.hasNext())
		{
			String subKeyName = (String)itr.next(); // extract specific subkeyName
			ArrayList indexes = event.getSubKeyIndexes(subKeyName);
			// The sub-key value is the toString of each indexed key value, joined in index order,
			// with null values skipped. For example, values "A" and 7 give "A7".
			String subKeyValue = new String();
			for(int i=0 ; i<indexes.size() ; i++)
			{
				String keyName = event.getGlobalKeyName((Integer)indexes.get(i));
				Object keyVal = instance.getEvent().getKey(keyName).getValue(instance);
				if(keyVal != null)
					subKeyValue = subKeyValue.concat(keyVal.toString());
			}
			// get HashMap for this subKey
			HashMap subKeyValuesMap = (HashMap)subKeyMap.get(subKeyName);

			// A key value is stored at most once per sub-key value list.
			if(subKeyValuesMap.containsKey(subKeyValue))
			{
				// get list of keyValues for this subKeyValue
				ArrayList keyValuesList = (ArrayList)subKeyValuesMap.get(subKeyValue);
				// add keyValue to list
				if(!keyValuesList.contains(keyValue))
				keyValuesList.add(keyValue);
			}
			else
			{
				// create list of keyValues for this subKeyValue and add to it the keyValue
				ArrayList keyValuesList = new ArrayList();
				keyValuesList.add(keyValue);
				subKeyValuesMap.put(subKeyValue, keyValuesList);
			}
		}	
	}

	public ArrayList getKeyValuesList(String subKeyName, Object subKeyValue)
	{
		String subKeyValueStr = null; // keep as String in order to compare properly in hashMap
		ArrayList valueList;

		// The name "NULL" returns every global key value that holds lifespans, as a new list. Any
		// other name returns the stored list itself, or null when the value has none.
		if(!subKeyName.equals("NULL"))
		{
			//get subKeyValueMap for this subkeyName
			HashMap subKeyValuesMap = (HashMap)subKeyMap.get(subKeyName);
			//get subKeyValuesList for equivalent subKeyValue
			if(subKeyValue instanceof String)
				subKeyValueStr = (String)subKeyValue;
			else
				subKeyValueStr = new String(subKeyValue.toString());
			// Keys here are Strings built in addKeyValue, so non-String values are matched through
			// toString.
			valueList = (ArrayList)subKeyValuesMap.get(subKeyValueStr);
		}
		else
		{
			//return the whole keyMap
			valueList = new ArrayList(keyMap.keySet());
		}

		return valueList;
	}
	
	/**
	 * Removes the key value from every sub-key list only; keyMap is left as it is.
	 */
	public void removeKeyValue(Object keyValue)
	{
		// loop on all subKeys 
		Iterator subKeyNameItr = subKeyMap.keySet().iterator();
		while(subKeyNameItr.hasNext())
		{
			String subKeyName = (String)subKeyNameItr.next();
			//get subKeyValueMap for this subkeyName
			HashMap subKeyValuesMap = (HashMap)subKeyMap.get(subKeyName);
			
			// loop on all subKeyValues
			Iterator subKeyValueItr = subKeyValuesMap.entrySet().iterator();
			while(subKeyValueItr.hasNext())
			{
				String subKeyValue = (String)(((Map.Entry)subKeyValueItr.next()).getKey());
				// get keyValuesList for this subKeyValue
				ArrayList keyValuesList = (ArrayList)subKeyValuesMap.get(subKeyValue);
				// look for keyValue in this list
				int index = keyValuesList.indexOf(keyValue);
				if(index > -1)
				{
					keyValuesList.remove(index);
				}
				
				// Entries are dropped through the iterator, because removing from the map directly
				// while iterating it would throw ConcurrentModificationException.
				if(keyValuesList.isEmpty())
				{
					// erase entry
					subKeyValueItr.remove();
				}
				
			}
			
		}
		
	}

	public boolean isEmpty(Object keyValue)
	{
		// A key with an entry is never empty, because entries are removed as soon as their list
		// empties.
		return keyMap.containsKey(keyValue) ? false : true;
	}

	public boolean isEmpty()
	{
		return keyMap.isEmpty();
	}

	public void removeFirst(Object keyValue, Instance terminatorInstance, String terminatorDesc, EepExpression condition)
	{
		remove(keyValue,true,FIRST,terminatorInstance,terminatorDesc,condition);
	}

	public void removeLast(Object keyValue, Instance terminatorInstance, String terminatorDesc, EepExpression condition)
	{
		remove(keyValue,true,LAST,terminatorInstance,terminatorDesc,condition);
	}

	public void removeAll(Object keyValue, Instance terminatorInstance, String terminatorDesc, EepExpression condition)
	{
		if(keyMap.containsKey(keyValue))
		{
			LinkedList lifespans = (LinkedList)keyMap.get(keyValue);
			// Walks from the tail, so removing index i does not shift the indexes still to be
			// visited.
			for(int i = lifespans.size() - 1; i >= 0; i--)
			{
				Lifespan lifespan = (Lifespan)lifespans.get(i);
				if((condition == null) ||
				   (lifespan.checkCondition(condition, terminatorInstance)))
				{
					lifespans.remove(i);
					remove(true,lifespan,terminatorInstance,terminatorDesc);
					lifespan.stopExpiration();
				}
			}
		}
	}

	public void remove(Lifespan ls)
	{
		Object keyValue = ls.getGlobalKeyValue();
		LinkedList lifespans = (LinkedList)keyMap.get(keyValue);
		// Assumes ls is the head of its key's list; the head is removed without comparing it to
		// ls.
		lifespans.removeFirst();
		remove(true,ls,null,null);
	}

	public void discardFirst(Object keyValue, EepExpression condition)
	{
		remove(keyValue,false,FIRST,null,null,condition);
	}

	public void discardLast(Object keyValue, EepExpression condition)
	{
		remove(keyValue,false,LAST,null,null,condition);
	}

	public void discardAll(Object keyValue, EepExpression condition)
	{
		if(keyMap.containsKey(keyValue))
		{
			LinkedList lifespans = (LinkedList)keyMap.get(keyValue);
			// Removes from the tail while the last lifespan meets the condition. Matching
			// lifespans in front of the first non-matching one from the end are kept.
			while(lifespans.size() > 0)
			{
				int sizeBefore = lifespans.size();
				remove(keyValue,false,LAST,null,null,condition);
				// stop when the last lifespan does not meet the condition
				if(lifespans.size() == sizeBefore)
					break;
			}
		}
	}

	public void discard(Lifespan ls)
	{
		Object keyValue = ls.getGlobalKeyValue();
		LinkedList lifespans = (LinkedList)keyMap.get(keyValue);
		lifespans.removeFirst();
		remove(false,ls,null,null);
	}

	/**
	 * Remove removes (and terminates if requested) a <ls> from the keyMap and from all linked cluster's <keyMap>s
	 */
	private void remove(Object keyValue, boolean terminate, int quantifier, Instance terminatorInstance, String terminatorDesc, EepExpression condition)
	{
		Lifespan ls = null;
		if(keyMap.containsKey(keyValue))
		{
			LinkedList lifespans = (LinkedList)keyMap.get(keyValue);
			
			// Only the first or last lifespan is tested. If it fails the condition, nothing is
			// removed.
			switch(quantifier)
			{
				case FIRST:
					ls = (Lifespan)lifespans.getFirst();
					if((condition == null) ||
					   (ls.checkCondition(condition, terminatorInstance)))
					{
						lifespans.removeFirst();
						remove(terminate,ls,terminatorInstance,terminatorDesc);
						ls.stopExpiration();
					}
					break;
				case LAST:
					ls = (Lifespan)lifespans.getLast();
					if((condition == null) ||
					   (ls.checkCondition(condition, terminatorInstance)))
					{
						lifespans.removeLast();
						remove(terminate,ls,terminatorInstance,terminatorDesc);
						ls.stopExpiration();
					}
					break;
			}
		}
	}

	/**
	 * The caller must already have taken ls out of this cluster's list. Statistics are recorded
	 * only when a terminator instance is given.
	 */
	private void remove(boolean terminate, Lifespan ls, Instance terminatorInstance, String terminatorDesc)
	{
		Object keyValue = ls.getGlobalKeyValue();
		LinkedList lifespans = (LinkedList)keyMap.get(keyValue);

		// Collect statistics
		if(statistics.isEnabled() && terminatorInstance != null)
		{
			String situationDesc = ls.getEvent().getDesc(); 
			String eventDesc = terminatorInstance.getEvent().getDesc();
			statistics.addTerminatedLifespan(situationDesc,eventDesc);
		}

		if(terminate)
		{
			ls.setTerminator(terminatorInstance, terminatorDesc);
			ls.terminate();
		}

		if(lifespans.isEmpty())
			keyMap.remove(keyValue);

		Iterator itr = links.iterator();
		while(itr.hasNext())
			((Cluster)itr.next()).discard(ls, keyValue);
	}

	/**
	 * Discard discards a <ls> from the keyMap
	 */
	private void discard(Lifespan ls, Object keyValue)
	{
		// A missing key value is tolerated, since a linked cluster may already have dropped it.
		if(keyMap.containsKey(keyValue))
		{
			LinkedList lifespans = (LinkedList)keyMap.get(keyValue);
			lifespans.remove(ls);

			if(lifespans.isEmpty())
				keyMap.remove(keyValue);
		}
	}

	/**
	 * GetOrAddLifespans gets the <keyValue> lifespans occurances or adds it if it doesn't exist
	 */
	private LinkedList getOrAddLifespans(Object keyValue)
	{
		LinkedList lifespans = null;

		if(keyMap.containsKey(keyValue))
			lifespans = (LinkedList)keyMap.get(keyValue);
		else
		{
			lifespans = new LinkedList();
			keyMap.put(keyValue,lifespans);
		}

		return lifespans;
	}

	public void setSituationManagerForLifespans(SituationManager situationManager)
	{
		statistics = situationManager.getStatistics();
		// Access the keyMap
		Iterator keyItr = getKeyMapIterator();
		while(keyItr.hasNext())
		{
			Object obj = keyItr.next();
			LinkedList lifespans = (LinkedList)((Map.Entry) obj).getValue();
	    	// Loop on all elements in this list of lifespans
			// and send the situationManager of this cluster
			Iterator lsItr = lifespans.iterator();
	    	while(lsItr.hasNext())
	    	{
	    		((Lifespan) lsItr.next()).setSituationManager(situationManager);
	    	}
		}
	}
}
