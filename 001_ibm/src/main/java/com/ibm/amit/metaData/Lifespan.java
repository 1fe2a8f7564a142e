package com.ibm.amit.metaData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class represents a lifespan.
 */
public final class Lifespan implements Serializable
{
	//The following final int defines possible lifespan termination types
	public static final int	TERMINATE	= 1;
	public static final int	DISCARD		= 2;
	public static final int	REPLACE		= 3;


	//Lifespan's ID
	private final Integer	id;

	//Lifespan's description
	private String desc;


	//Flag for lifespan that starts when the container is started
	private boolean startup;
	//The time interval after which the lifespan expires
	private long expirationInterval;
	//The expiration interval type
	private int expirationIntervalType;
	//The time after which a lifespan expires
	private long expirationTime;
	//The expiration time type
	private int expirationTimeType;


	//The list of events that instantiates the lifespan
	private ArrayList eventInitiators;
	//The list of events that terminates the lifespan
	private ArrayList eventTerminators;


	//The list of elements of the lifespan
	private HashMap elements;

	//The list of aliases of the lifespan
	private HashMap aliases;

	//The list of keys of the lifespan
	private ArrayList keyList;


	//A flag to indicate that lifespan has been changed
	private boolean modified;
	
	/**
	 * Constructor.
	 */
	public Lifespan(Integer id)
	{
		// aliases stays null until setAliases. expirationInterval starts at 0, so hasExpire is
		// false for a new lifespan.
		this.id = id;
		modified			= false;
		eventInitiators		= new ArrayList();
		eventTerminators	= new ArrayList();
		elements			= new HashMap();
		keyList				= new ArrayList();
		startup				= false;
	}

	
	public Integer getID()
	{
		return id;
	}

	public String getDesc()
	{
		return desc;
	}


	public boolean getStartup()
	{
		return startup;
	}

	
	public ArrayList getEventInitiators()
	{
		return eventInitiators;
	}


	public ArrayList getEventTerminators()
	{
		return eventTerminators;
	}


	public long getExpirationInterval()
	{
		return expirationInterval;
	}
	
	
	public int getExpirationIntervalType()
	{
		return expirationIntervalType;
	}
	
	
	public long getExpirationTime()
	{
		return expirationTime;
	}
	
	
	public int getExpirationTimeType()
	{
		return expirationTimeType;
	}


	public int getElement(String desc)
	{
		// Throws NullPointerException for a desc that is not in elements, and ClassCastException
		// if its value is not an Integer.
		return ((Integer) elements.get(desc)).intValue();
	}
	

	public int getElementsNum()
	{
		return elements.size();
	}

	
	/**
	 * Iterates the live list, so changing the list during iteration may throw
	 * ConcurrentModificationException.
	 */
	public Iterator getInitiatorIterator()
	{
		return eventInitiators.iterator();
	}


	public Iterator getTerminatorIterator()
	{
		return eventTerminators.iterator();
	}


	public void setDesc(String desc)
	{
		this.desc = desc;
	}
	
	public void setEventInitiators(ArrayList eventInitiators)
	{
		// Stores the caller's list itself, so later changes by the caller show through
		// getEventInitiators.
		this.eventInitiators = eventInitiators;
	}


	public void setEventTerminators(ArrayList eventTerminators)
	{
		this.eventTerminators = eventTerminators;
	}
	

	public void setStartup(boolean startup)
	{
		this.startup = startup;
	}


	public void setExpirationInterval(long expirationInterval)
	{
		this.expirationInterval = expirationInterval;
	}
	

	public void setExpirationIntervalType(int expirationIntervalType)
	{
		this.expirationIntervalType = expirationIntervalType;
	}


	public void setExpirationTime(long expirationTime)
	{
		this.expirationTime = expirationTime;
	}
	
	
	public void setExpirationTimeType(int expirationTimeType)
	{
		this.expirationTimeType = expirationTimeType;
	}


	public void setModified()
	{
		modified = true;
	}
	

	public void setAliases(HashMap aliases)
	{
		this.aliases = aliases;
	}

	
	public void resetModified()
	{
		modified = false;
	}
	

	public boolean	isModified()
	{
		return modified;
	}

	
	public void addKeyDesc(String key)
	{
		keyList.add(key);
	}


	/**
	 * Keys are held in the order added by addKeyDesc, and duplicates are kept.
	 */
	public String getKeyDesc(int index)
	{
		return (String) keyList.get(index);
	}


	public int getKeysNum()
	{
		return keyList.size();
	}
	
	public HashMap getAliases()
	{
		return aliases;
	}


	public void setElements(HashMap elements)
	{
		this.elements = elements;
	}
	

	public boolean hasExpire()
	{
		// Only expirationInterval decides: an interval of 0 or less means no expiry even when
		// expirationTime is set. For example, interval 0 with expirationTime 5000 returns false.
		return (expirationInterval > 0);
	}
}
