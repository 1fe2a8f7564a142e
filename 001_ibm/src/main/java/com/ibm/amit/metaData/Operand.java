package com.ibm.amit.metaData;

import com.ibm.amit.api.EepExpression;
import com.ibm.amit.situationManager.InvalidDataException;

import java.io.Serializable;

/**
 * This class represents an operand of a situation.
 */
public final class Operand implements Serializable
{
	//The following final int's define possible quantifiers values.
	public static final int	FIRST	= 1;
	public static final int	LAST	= 2;
	public static final int EACH	= 3;

	//The following final int's define possible quantifier's type values
	public static final int	ABSOLUTE	= 1;
	/**
	 * Values 1 and 2 repeat across the quantifier, quantifier type and sample unit groups, so 1
	 * means FIRST, ABSOLUTE or MILLISECONDS depending on which field holds it. Compare a field
	 * only with constants of its own group.
	 */
	public static final int	RELATIVE	= 2;

	//The following final int's can be used to define the type of sampleMeasurementUnit
	public static final int	MILLISECONDS	= 1;
	public static final int OCCURRENCES		= 2;


	//The operand's trigger event
	private Event event;


	//The operand's description
	private String desc;

	//The quantifier constant (FIRST, LAST, EACH)
	private int quantifier;
	//The quantifier type (ABSOLUTE or RELATIVE)
	private int quantifierType;

	//The quantifier threshold
	private EepExpression threshold;
	//Quantifier threshold
	private String thresholdString;

	//The quantifier satisfy
	private EepExpression satisfy;
	//The quantifier satisfy string
	private String satisfyString;
	

	//The operand's override
	private EepExpression override;
	//The operand's override String
	private String overrideString;


	//The operand's retain
	private EepExpression retain;
	//The retain String
	private String retainString;
	//Sample measurement unit
	private int sampleMeasurementUnit;
	//Operand sample rate
	private int sampleRate;
	

	//The operand's weight
	private EepExpression weight;
	//The quantifier weight String
	private String weightString;


	//The quantifier counter
	private boolean counted;


	//The operand's sum
	private EepExpression sum;
	//The sum String
	private String sumString;
	//The operand's addToSum
	private EepExpression addToSum;
	//The addToSum String
	private String addToSumString;


	//The operand's min
	private EepExpression min;
	//Min String
	private String minString;
	//Part min necessity
	private double necessity;
	//Partial min
	private EepExpression partMin;
	//Part min String
	private String partMinString;


	//The operand's max
	private EepExpression max;
	//Max String
	private String maxString;
	//Partial max
	private EepExpression partMax;
	//Part max String
	private String partMaxString;


	//The operand's average
	private EepExpression average;
	//Average String
	private String averageString;
	//Part Average
	private EepExpression partAvg;
	//Part average String
	private String partAvgString;


	/**
	 * This method translates the given quantifier description
	 * into the corresponding quantifier ID.
	 */
	public static int getQuantifierID(String desc) throws InvalidDataException
	{
		// Exact, case-sensitive match: "First" throws InvalidDataException with desc as its data,
		// and a null desc throws NullPointerException.
		if (desc.equals("first"))
		{
			return FIRST;
		}
		else if (desc.equals("last"))
		{
			return LAST;
		}
		else if (desc.equals("each"))
		{
			return EACH;
		}
		else
		{
			throw new InvalidDataException(desc);
		}
	}


	/**
	 * This method translates the given quantifier type description
	 * into the corresponding quantifier type ID.
	 */
	public static int getQuantifierTypeID(String desc) throws InvalidDataException
	{
		// Same exact matching as getQuantifierID; any other string throws InvalidDataException.
		if (desc.equals("absolute"))
		{
			return ABSOLUTE;
		}
		else if (desc.equals("relative"))
		{
			return RELATIVE;
		}
		else
		{
			throw new InvalidDataException(desc);
		}
	}


	public static int getSampleMasurementUnitID(String desc) throws InvalidDataException
	{
		// Same exact matching; any other string throws InvalidDataException.
		if (desc.equals("milliseconds"))
		{
			return MILLISECONDS;
		}
		else if (desc.equals("occurrences"))
		{
			return OCCURRENCES;
		}
		else
		{
			throw new InvalidDataException(desc);
		}
	}


	public String getDesc()
	{
		return desc;
	}


	public Event getEvent()
	{
		return event;
	}


	/**
	 * Holds 0 until setQuantifier is called, and 0 matches none of FIRST, LAST or EACH.
	 * quantifierType likewise starts at 0.
	 */
	public int getQuantifier()
	{
		return quantifier;
	}


	public int getQuantifierType()
	{
		return quantifierType;
	}


	public EepExpression getThreshold()
	{
		return threshold;
	}
	
	public String getThresholdString()
	{
		return thresholdString;
	}


	public EepExpression getSatisfy()
	{
		return satisfy;
	}
	
	public String getSatisfyString()
	{
		return satisfyString;
	}


	public EepExpression getOverride()
	{
		return override;
	}

	
	public String  getOverrideString()
	{
		return overrideString;
	}

	
	public EepExpression getRetain()
	{
		return retain;
	}
	
	
	public String getRetainString()
	{
		return retainString;
	}


	public int getSampleRate()
	{
		return sampleRate;
	}


	public int getSampleMeasurementUnit()
	{
		return sampleMeasurementUnit;
	}

	
	public EepExpression getWeightExpr()
	{
		return weight;
	}
	
	
	public String getWeightString()
	{
		return weightString;
	}


	public EepExpression getSum()
	{
		return sum;
	}
	

	public String getSumString()
	{
		return sumString;
	}


	public EepExpression getAddToSum()
	{
		return addToSum;
	}
	
	
	public String getAddToSumString()
	{
		return addToSumString;
	}


	public EepExpression getMin()
	{
		return min;
	}
	
	
	public String getMinString()
	{
		return minString;
	}


	public double getNecessity()
	{
		return necessity;
	}


	public EepExpression getPartMin()
	{
		return partMin;
	}
	
	
	public String getPartMinString()
	{
		return partMinString;
	}


	public EepExpression getMax()
	{
		return max;
	}
	
	
	public String getMaxString()
	{
		return maxString;
	}


	public EepExpression getPartMax()
	{
		return partMax;
	}
	
	
	public String getPartMaxString()
	{
		return partMaxString;
	}


	public EepExpression getAverage()
	{
		return average;
	}
	
	
	public String getAverageString()
	{
		return averageString;
	}


	public EepExpression getPartAvg()
	{
		return partAvg;
	}
	
	
	public String getPartAvgString()
	{
		return partAvgString;
	}


	public void setDesc(String desc)
	{
		this.desc = desc;
	}


	public void setEvent(Event event)
	{
		this.event = event;
	}
	
	/**
	 * Takes the int as given, with no check that it is FIRST, LAST or EACH.
	 */
	public void setQuantifier(int quantifier)
	{
		this.quantifier = quantifier;
	}


	public void setQuantifierType(int quantifierType)
	{
		this.quantifierType = quantifierType;
	}


	/**
	 * Sets only the compiled expression. thresholdString is set separately, and the two are not
	 * kept in step.
	 */
	public void setThreshold(EepExpression threshold)
	{
		this.threshold = threshold;
	}

	public void setThresholdString(String thresholdString)
	{
		this.thresholdString = thresholdString;
	}


	public void setSatisfy(EepExpression satisfy)
	{
		this.satisfy = satisfy;
	}
	
	/**
	 * Sets satisfyString only. Despite the parameter name, thresholdString is not touched.
	 */
	public void setSatisfyString(String thresholdString)
	{
		this.satisfyString = thresholdString;
	}


	public void setOverride(EepExpression override)
	{
		this.override = override;
	}

	
	public void setOverrideString(String overrideString)
	{
		this.overrideString = overrideString;
	}
	
	
	public void setRetain(EepExpression retain)
	{
		this.retain = retain;
	}
	
	
	public void setRetainString(String retainString)
	{
		this.retainString = retainString;
	}


	/**
	 * Stored as given. It is 0 until set and is not checked against sampleMeasurementUnit.
	 */
	public void setSampleRate(int rate)
	{
		sampleRate = rate;
	}


	public void setSampleMeasurementUnit(int unit)
	{
		sampleMeasurementUnit = unit;
	}

	
	public void setWeight(EepExpression weight)
	{
		this.weight = weight;
	}
	
	
	public void setWeightString(String weightString)
	{
		this.weightString = weightString;
	}
	
	
	/**
	 * Read back through isCounted; it starts false.
	 */
	public void setCounted(boolean counted)
	{
		this.counted = counted;
	}


	public void setSum(EepExpression sum)
	{
		this.sum = sum;
	}
	
	
	public void setSumString(String sumString)
	{
		this.sumString = sumString;
	}


	public void setAddToSum(EepExpression addToSum)
	{
		this.addToSum = addToSum;
	}
	
	
	public void setAddToSumString(String addToSumString)
	{
		this.addToSumString = addToSumString;
	}


	public void setMin(EepExpression min)
	{
		this.min = min;
	}
	
	
	public void setMinString(String minString)
	{
		this.minString = minString;
	}


	/**
	 * Stored as given with no range check; it stays 0.0 until set.
	 */
	public void setNecessity(double necessity)
	{
		this.necessity = necessity;
	}


	public void setPartMin(EepExpression partMin)
	{
		this.partMin = partMin;
	}
	
	
	public void setPartMinString(String partMinString)
	{
		this.partMinString = partMinString;
	}


	public void setMax(EepExpression max)
	{
		this.max = max;
	}
	
	
	public void setMaxString(String maxString)
	{
		this.maxString = maxString;
	}


	public void setPartMax(EepExpression partMax)
	{
		this.partMax = partMax;
	}
	
	
	public void setPartMaxString(String partMaxString)
	{
		this.partMaxString = partMaxString;
	}


	public void setAverage(EepExpression average)
	{
		this.average = average;
	}
	
	
	public void setAverageString(String averageString)
	{
		this.averageString = averageString;
	}


	public void setPartAvg(EepExpression partAvg)
	{
		this.partAvg = partAvg;
	}
	
	
	public void setPartAvgString(String partAvgString)
	{
		this.partAvgString = partAvgString;
	}


	public boolean isCounted()
	{
		return counted;
	}
	
	
	/**
	 * Tests only the compiled expression, so a threshold set only through setThresholdString
	 * leaves this false. The other has methods below follow the same rule for their own fields.
	 */
	public boolean hasThreshold()
	{
		return (threshold != null);
	}


	public boolean hasOverride()
	{
		return (override != null);
	}
	

	public boolean hasRetain()
	{
		return (retain != null);
	}


	public boolean hasSatisfy()
	{
		return (satisfy != null);
	}
	

	public boolean hasPartMin()
	{
		return (partMin != null);
	}
	

	public boolean hasPartMax()
	{
		return (partMax != null);
	}


	public boolean hasPartAvg()
	{
		return (partAvg != null);
	}


	public boolean hasAddToSum()
	{
		return (addToSum != null);
	}
}
