package com.ibm.amit.metaData;

import com.ibm.amit.api.EepExpression;
import com.ibm.amit.situationManager.InvalidDataException;

import java.io.Serializable;

/**
 * This class represents a situation's or composite situation's reference.
 */
public class ReferenceEvent implements Serializable
{
	//The following final int's can be used to defined the type of
	//reference.
	public static final int INCOMING			= 0;
	public static final int GENERALIZED			= 1;
	public static final int CROSS_SECTION		= 2;
	public static final int INFLUENCED			= 3;
	public static final int DEPENDENT			= 4;
	public static final int SEC_INFLUENCED		= 5;
	/**
	 * REFERENCE_MATRIX rows are types 0 to 5 (VALID_TYPES) and its columns 0 to 4, so
	 * SEC_INFLUENCED cannot be a column and INVALID and UNKNOWN index neither. For example,
	 * REFERENCE_MATRIX[DEPENDENT][INFLUENCED] is SEC_INFLUENCED.
	 */
	public static final int INVALID				= 6;
	public static final int UNKNOWN				= 7;

	//The total number of valid types.
	public static final int VALID_TYPES			= 6;

	/**
	 * A matrix to indicate the type of the reference when a given situation
	 * is defined to be a child of an existing given situation.  The rows
	 * represents the type of existing situation and the columns represents
	 * the type of the newly defined situation.
	 */
	public static final int[][] REFERENCE_MATRIX = {
	//	    INCOMING	GENERALIZED	CROSS_SECTION	INFLUENCED	DEPENDENT
		{	INVALID,	GENERALIZED,CROSS_SECTION,	INFLUENCED,	DEPENDENT		},	//INCOMING		
		{	INVALID,	GENERALIZED,CROSS_SECTION,	INFLUENCED,	DEPENDENT		},	//GENERALIZED
		{	INVALID,	CROSS_SECTION,CROSS_SECTION,INFLUENCED,	DEPENDENT		},	//CROSS_SECTION
		{	INVALID,	INFLUENCED,	INFLUENCED,		INFLUENCED,	INVALID			},	//INFLUENCED
		{	INVALID,	DEPENDENT,	DEPENDENT,		SEC_INFLUENCED,DEPENDENT	},	//DEPENDENT
		{	INVALID,	SEC_INFLUENCED,SEC_INFLUENCED,	SEC_INFLUENCED,INVALID		}	//SEC_INFLUENCED
	};	


	//Reference's name
	private String refName;

	//CA's configuration file conditions
	private EepExpression cond;
	/**
	 * Kept apart from cond. setCond and setCondStr each set only their own field.
	 */
	private String conditionString;

	//The reference's certainty factor
	private double certainty;

	//The type of reference
	private int type;

	
	public String getName()
	{
		return refName;
	}


	public double getCertainty()
	{
		return certainty;
	}

	
	public EepExpression getCond()
	{
		return cond;
	}
	
	
	public String getCondStr()
	{
		return conditionString;
	}


	public int getType()
	{
		// Holds 0, which is INCOMING, until setType is called.
		return type;
	}


	public void setName(String name)
	{
		refName = name;
	}
	
	
	public void setCond(EepExpression cond)
	{
		this.cond = cond;
	}

	
	public void setCondStr(String cond)
	{
		this.conditionString = cond;
	}


	public void setCertainty(double certainty)
	{
		this.certainty = certainty;
	}


	public void setType(int type)
	{
		this.type = type;
	}


	/**
	 * This method translates the given type description into the correct
	 * reference id.
	 */
	public static int getTypeID(String desc) throws InvalidDataException
	{
		// Exact, case-sensitive match on names that differ from the constants; for example,
		// "dependOn" gives DEPENDENT. No string gives UNKNOWN, and anything unlisted throws
		// InvalidDataException.
		if (desc.equals("incoming"))
		{
			return INCOMING;
		}
		else if (desc.equals("generalizedEvent"))
		{
			return GENERALIZED;
		}
		else if (desc.equals("crossSectionEvent"))
		{
			return CROSS_SECTION;
		}
		else if (desc.equals("influenceOn"))
		{
			return INFLUENCED;
		}
		else if (desc.equals("dependOn"))
		{
			return DEPENDENT;
		}
		else if (desc.equals("secInfluenced"))
		{
			return SEC_INFLUENCED;
		}
		else if (desc.equals("invalid"))
		{
			return INVALID;
		}
		else
		{
			throw new InvalidDataException(desc);
		}
	}
}
