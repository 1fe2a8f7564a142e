package com.ibm.eep;

/**
 * A class that represents the numeric operator distance, which finds the
 * distance between two points.
 * <p>
 * Distance.DISTANCE is the name of the operator.
 */

public class Distance extends AbstractNumericOperator {

	/** the name of the operator */
	public static final String DISTANCE = "distance";

	public boolean isLegal() {
		if (!super.isLegal()) {
			return false;
		}
		// Operands are x1, y1, x2, y2.
		if (operands.length != 4) {
			return false;
		}
		return true;
	}

	/**
	 * Calculates the distance between two points.
	 */
	protected void calculateValue() throws IncompatibleTypeException {
		double result = 0;
		// Euclidean distance between the two points: (0,0) and (3,4) give 5.0.
		result = (Math.sqrt(Math.pow((EepUtil.getDoubleValue(operands[0]) - EepUtil
				.getDoubleValue(operands[2])), 2)
				+ Math.pow((EepUtil.getDoubleValue(operands[1]) - EepUtil
						.getDoubleValue(operands[3])), 2)));

		value = new Double(result);
	}

	public String getName() {
		return DISTANCE;
	}

}
