/*
 * Classifies a value against sorted boundaries, giving odd slot numbers between boundaries and
 * even ones within a resolution of a boundary. Operand 0 is the value, operand 1 the resolution
 * and the rest the boundaries, which are cached sorted and reread only after setOperands or an
 * updated boundary operand.
 */
package com.ibm.eep;

import java.util.Arrays;

/**
 * A class that represents the n-ary numeric operator crosses.
 * <p>
 * Crosses.CROSSES is the name of the operator.
 */
public class Crosses extends AbstractNumericOperator {
	/** the name of the operator */
	public static final String CROSSES = "crosses";

	private double[] boundaries = null;
	/**
	 * True when the cached boundaries must be reread and sorted before the next calculation.
	 */
	private boolean updatedBoundaries = true;


	public boolean isLegal() {
		if (!super.isLegal())
			return false;

		if (this.operands.length < 2)
			return false;

		return true;
	}

	/**
	 * Calculates the slot in a slotting function that the value is in
	 */
	protected void calculateValue() throws IncompatibleTypeException {
		double statFuncResult = EepUtil.getDoubleValue(operands[0]);
		double resolutionResult = EepUtil.getDoubleValue(operands[1]);

		if (resolutionResult < 0)
			resolutionResult = -resolutionResult;

		getBoundaries();

		int index = Arrays.binarySearch(boundaries, statFuncResult);

		// An exact hit on boundary k gives 2k+2.
		if (index >= 0) {
			value = new Integer(index * 2 + 2);
			return;
		}
		index = -index - 1;
		// Example with boundaries {10, 20} and resolution 1: 19.5 gets insertion point 1 and is
		// within 1 of 20, so 4; 10.5 is within 1 of 10, so 2; 15 is near neither, so 3.
		if (index != boundaries.length
				&& boundaries[index] - resolutionResult <= statFuncResult) {
			value = new Integer(index * 2 + 2);
		} else if (index != 0
				&& boundaries[index - 1] + resolutionResult >= statFuncResult) {
			value = new Integer(index * 2);
		} else {
			value = new Integer(index * 2 + 1);
		}
	}

	private void getBoundaries() {
		if (!updatedBoundaries)
			return;
		for (int i=0; i<boundaries.length; i++) {
			boundaries[i] = EepUtil.getDoubleValue(operands[i+2]);
		}
		Arrays.sort(boundaries);
		updatedBoundaries = false;
	}


	public boolean isUpdated() {
		if (operands == null)
			return updated;
		for (int i = 0; i < operands.length; i++) {
			if (operands[i] instanceof Element
					&& ((Element) operands[i]).isUpdated()) {
				updated = true;
				// Operands 0 and 1 do not feed the cache, so only boundary changes force a
				// re-sort.
				if (i > 1) {
					updatedBoundaries = true;
				}
			}
		}
		return updated;
	}

	public void setOperands(Object[] operands) {
		super.setOperands(operands);
		boundaries = new double[operands.length - 2];
		updatedBoundaries = true;
	}


	public String getName() {
		return CROSSES;
	}

	public String getReturnType() {
		return "native_integer";
	}
}
