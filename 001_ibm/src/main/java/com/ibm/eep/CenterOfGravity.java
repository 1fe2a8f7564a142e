package com.ibm.eep;

import java.util.ArrayList;

/**
 * A class that represents the n-ary numeric operator center of gravity.
 * <p>
 * CenterOfGravity.CENTEROFGRAVITY is the name of the operator.
 */
public class CenterOfGravity extends AbstractNumericOperator {
	
	/** the name of the operator */
	public static final String CENTEROFGRAVITY = "center"; //$NON-NLS-1$
	
	
	public boolean isLegal() {
		if ( !super.isLegal() )
			return false;
		
		// Operands are x,y pairs, so an odd count is rejected.
		if ( operands.length %2 != 0 )
			return false;
		
		return true;
	}
	
	/**
	 * Calculates the COG of the arguments of this operator.
	 */
	protected void calculateValue() throws IncompatibleTypeException {
		
		int sum = 0;
		double sumX = 0.0;
		double sumY = 0.0;
		double centerX = 0.0;
		double centerY = 0.0;
								
		// Averages even-indexed operands as x and odd-indexed operands as y. (0,0),(4,2) gives
		// [2.0, 1.0]. With no operands, sum is 0 and both means are NaN.
		sum = operands.length / 2;
		for(int i = 0; i < 2*sum; i +=2) {
			sumX += EepUtil.getDoubleValue(operands[i]);
		}
		for(int j = 1; j < 2*sum; j +=2) {
			sumY += EepUtil.getDoubleValue(operands[j]);
		}
		
		centerX = sumX / sum;
		centerY = sumY / sum;
		
		//Use ArrayList
		ArrayList demiList = new ArrayList();
		demiList.add(new Double(centerX));
		demiList.add(new Double(centerY));
		
		value = demiList;
	}	
	
	public String getName() {
		return CENTEROFGRAVITY;
	}
}
