/*
 * Computes the direction in degrees from (x1,y1) to (x2,y2), measured from the positive x axis,
 * into the range 0 to 360.
 */
package com.ibm.eep;

/**
 * The operands are in the following order x1,y1,x2,y2
 */
public class Angle extends AbstractNumericOperator {

	public static final String ANGLE = "angle";

	public boolean isLegal() {

		if (!super.isLegal()) {
			return false;
		}

		if (operands.length != 4) {
			return false;
		}

		return true;
	}

	protected void calculateValue() throws IncompatibleTypeException {

		double y = 0;
		double x = 0;
		double tanXY = 0;
		double result = 0;
		double pie = 0;
		
		y = EepUtil.getDoubleValue(operands[3]) - EepUtil.getDoubleValue(operands[1]);
		x = EepUtil.getDoubleValue(operands[2]) - EepUtil.getDoubleValue(operands[0]);

		// Offsets move the -90..90 result of atan into the right quadrant: for (0,0) to (-1,1),
		// atan(-1) gives -45, and adding 180 gives 135.
		if (y >= 0) {
			if (x < 0) {
				pie = 180;
			}
		} else {
			if (x < 0) {
				pie = 180;
			} else {
				pie = 360;
			}
		}

		tanXY = y / x;
		result = Math.atan(tanXY);
		result = Math.toDegrees(result) + pie;
		this.value = new Double(result);
	}

	public String getName() {
		return ANGLE;
	}
}
