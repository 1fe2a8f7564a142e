package com.ibm.eep;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Saves the expression data after it is parsed and is able to connect the external variables to their corresponding types.
 * <P>After all the variables have been connected, the result of the evaluated expression is provided (as an Object).
 * 
 */

public class ParsedExpression implements Serializable
{
	private Eep eep;

	private HashMap generalVariables;
	private HashMap operandVariables;
	private HashMap elementsAndOperands;
	private Element[] elementsOrder;
	private HashSet changedGlobalValues;
	private Object expression;

    /**
     * Construct a new parsed expression to be used with the given EEP instance.
     * @param eep the EEP instance from which this parsed was created.
     */
    ParsedExpression(Eep eep)
    {
		this.eep = eep;

		generalVariables = new HashMap();
		operandVariables = new HashMap();
		elementsAndOperands = new HashMap();
		changedGlobalValues = new HashSet();

		elementsOrder = null;

    }
   /**
	* Adds an operand variable to be filled. 
	*/
	void addVariableOperand(Operand operand)
	{
		operandVariables.put(operand.getVariableName(), operand);
	}

	
	Operand getVarOperand(String name)
	{
		return (Operand) operandVariables.get(name);
	}

	void setElementsOrder(Element[] order)
	{
		elementsOrder = order;
	}

    /**
	 * Adds a general variable to the variable list.
	 * <P>Adds the variable to a list that connects variable names and variable objects (where the variable object has not yet been assigned a type) 
	 * according to the variable name key provided.
	 * @param genVar General variable to be added. 
	 * @see com.ibm.eep.GeneralVariable
	 */
	void addGeneralVariable(GeneralVariable genVar)
	{
		generalVariables.put(genVar.getVariableName(), genVar);		
	}

	void addElementAndOperands(Element element, Object[] operands)
	{
		if ((element == null) || (operands == null)) {
			return;
		}
		elementsAndOperands.put(element, operands);
	}

	GeneralVariable findGeneralVariable(String name)
	{
		return (GeneralVariable) generalVariables.get(name);
	}

	public Iterator getTypelessVarNames()
	{
		HashMap clone = (HashMap) generalVariables.clone();		
		return clone.keySet().iterator();
	}

	public Iterator getVarNames()
	{
		return operandVariables.keySet().iterator();
	}

	void setExpression(Object obj)
	{
		expression = obj;
	}

	
	/**
	* @throws VariableWithoutTypeException
	*/
	public Object getValue() 
			throws VariableWithoutTypeException
	{
		if (!generalVariables.isEmpty()) {
			throw new VariableWithoutTypeException("not all variables have been given a type");
		}

		finalizeExpression();

		if (expression instanceof Element)
		{
			updateChangedValues();
			((Element)expression).isUpdated();
			return ((Element)expression).getValue();
		}
		else
			return expression;
	}

    /**
     * Set the type of a variable and add it as a global value or global type to the Eep.
     * @param varname The variable's name.
     * @param type String representing the variable's Type. 
     * */
    public void setGlobalVarType(String varname, String type, String array_el_type, boolean is_value) {
		if (is_value) {
			eep.addGlobalValue(varname, type, array_el_type);
		} else {
			eep.addGlobalType(varname, type, array_el_type);
		}
    }

    /**
     * Sets the type of each general variable object in the list given a variable name.
     * <P>Finds all matching variable objects according to their names and saves them in the list with their corresponding types.
     * @param var_name the variable's name.
     * @param type String representing the variable's Type.
     */
	public void setVarType(String var_name, String type)
	{
		GeneralVariable gen_var;
		gen_var = (GeneralVariable) generalVariables.get(var_name);

		if (gen_var == null)
			return;

		Operand varOp = eep.getNewOperand(type);
		varOp.setAsVariable(var_name);

		setVarOperand(gen_var, varOp);
	}

    /**
     * 
     * Sets the type of each general variable object in the list given a variable name.
     * <P>Finds all matching variable objects according to their names and saves them in the list with their corresponding types.
     * @param var_name the variable's name.
     * @param type String representing the variable's Type.
     */
	public void setArrayVarType(String var_name, String type, String el_type)
	{
		GeneralVariable gen_var;
		gen_var = (GeneralVariable) generalVariables.get(var_name);

		if (gen_var == null)
			return;

		Operand varOp = eep.getNewOperand(type);
		varOp.setAsVariable(var_name);

		if (varOp instanceof ArrayOperand) {
			((ArrayOperand)varOp).setEntryType(el_type);
		}
		setVarOperand(gen_var, varOp);
	}

   /**
	* Sets the variable operand for the general variable with the given name, if there is one.
	*/
	void setVarOperand(String var_name, Operand op)
	{
		GeneralVariable gen_var;

		gen_var = (GeneralVariable) generalVariables.get(var_name);

		if (gen_var == null)
			return;

		setVarOperand(gen_var, op);
	}
	
   /**
	* Sets the variable operand for the given general variable (method assumes 
	* that no type is saved yet for this variable).
	* <P>Creates an Operator list for a given variable name and replaces this variable with a newly created operand object.
	* @param gen_var General variable.
	* @param op Operand object that will replace general variable object in Operator list.
	* @see com.ibm.eep.Operator
	*/
	void setVarOperand(GeneralVariable gen_var, Operand op)
	{
        Element current_element;
        Object[] current_operands = null;

        Iterator iter = gen_var.getElements();
        
		
        while (iter.hasNext()) {
		    current_element = (Element) iter.next();
            current_operands = (Object []) elementsAndOperands.get(current_element);
            for (int i=0; i < current_operands.length; i++) {
                if (gen_var.equals(current_operands[i])) {
                    current_operands[i] = op;
                }
		    }
		}

        addVariableOperand(op);

        generalVariables.remove(gen_var.getVariableName());
        
		if (generalVariables.isEmpty())
			finalizeExpression();

		if (gen_var.equals(expression))
			expression = op;

	}
    
   /**
	* Sets the value of an operand after finalization (e.g. at the end of the parse stage).
	*/
	public void setVarValue(String varname, Object value) throws ElementNotFoundException {
		if (varname == null)
		    return;
		
		Operand varOp = (Operand) operandVariables.get(varname);

		if (varOp == null) 
			throw new ElementNotFoundException("operand \"" + varname + "\" wasn't found");

		varOp.setVarValue(value);
		eep.globalValueChanged(varname);
	}


	private void finalizeExpression()
	{
		if (elementsOrder == null)
			return;

		for (int i=0; i < elementsOrder.length; i++) {
			if (elementsOrder[i] instanceof Operator) {
				((Operator) elementsOrder[i]).setOperands((Object[]) elementsAndOperands.get(elementsOrder[i]));
			}
			else if (elementsOrder[i] instanceof Operand) {
				((Operand) elementsOrder[i]).setContents((Object[]) elementsAndOperands.get(elementsOrder[i]));
			}
		}

		elementsAndOperands = null;
		elementsOrder = null;
	}


	public String getType()
    {
		if (!generalVariables.isEmpty()) {
			throw new VariableWithoutTypeException("not all variables have been given a type");
		}

		finalizeExpression();

		return EepUtil.getTypeOf(expression);
	}

	public boolean isLegal()
	{
		if (!generalVariables.isEmpty()) {
			return false;
		}

		finalizeExpression();

		if (expression instanceof Element) {
			return ((Element) expression).isLegal();
		}
		else if (expression != null) {
			return true;
		}
		else
			return false;
	}


	void globalValueChanged(Operand op)
	{
		changedGlobalValues.add(op);
	}


	public void setAsUpdated()
	{
		if (expression instanceof Element)
		{
			((Element)expression).setAsUpdated();
		}
	}


	private void updateChangedValues()
	{
		Iterator iter = changedGlobalValues.iterator();

		while (iter.hasNext())
		{
			((Operand)iter.next()).setAsUpdated();
		}

		changedGlobalValues.clear();
	}
	

}
