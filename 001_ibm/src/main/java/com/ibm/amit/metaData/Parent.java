package com.ibm.amit.metaData;

import com.ibm.amit.api.EepExpression;

/**
 * This class represents a situation's or composite situation's parent.
 */
public abstract class Parent
{
	//Parent's name
	private String parentName;

	//Parent conditions
	private EepExpression cond;

	//Parent certainty factor
	private double certainty;


	public String getName()
	{
		return parentName;
	}


	/**
	 * Holds 0.0 until setCertainty is called. cond and the name stay null until set.
	 */
	public double getCertainty()
	{
		return certainty;
	}

	
	public EepExpression getCond()
	{
		return cond;
	}
	
	
	public void setName(String name)
	{
		parentName = name;
	}
	
	
	public void setCond(EepExpression cond)
	{
		this.cond = cond;
	}

	
	public void setCertainty(double certainty)
	{
		this.certainty = certainty;
	}
}
