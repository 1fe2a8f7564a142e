/*
 * Evaluates a chain of comparisons laid out as operand, code, operand, code, operand, where each
 * code at an odd index is one of the six Integer constants below. isLegal checks that layout, and
 * calculateValue compares each adjacent pair of operand values from left to right. The result is
 * true only if every link holds, as in 1 < 5 <= 5.
 */
package com.ibm.eep;

/**
 * Class NativeComperator encapsulates a chain of comparisons
 * (operand, comparison type, operand, comparison type, operand, ...).
 *
 */
public class NativeComperator extends AbstractOperator {
    /**
     * The int constants serve as switch case labels in calculateValue; the boxed Integer copies
     * below are matched by equals against the code operands in isLegal.
     */
    private static final int iEQ = 0;
    private static final int iNE = 1;
    private static final int iGT = 2;
    private static final int iGE = 3;
    private static final int iLT = 4;
    private static final int iLE = 5;

    static final Integer EQ = new Integer(iEQ);
    static final Integer NE = new Integer(iNE);
    static final Integer GT = new Integer(iGT);
    static final Integer GE = new Integer(iGE);
    static final Integer LT = new Integer(iLT);
    static final Integer LE = new Integer(iLE);

    public NativeComperator() {	}

    public boolean isLegal() {
        if (operands == null) {
            return false;
        }
    
        // A valid chain has n values and n-1 codes, so its length is odd and at least 3; lengths
        // 1, 2 and 4 are rejected.
        if (operands.length < 3 || operands.length % 2 == 0) {
            return false;
        }

        // Each pass checks the code at i and the value just before it; the final value has no code
        // after it and is checked after the loop.
        for (int i = 1; i < operands.length - 1; i += 2) {
            if (operands[i] == null) {
                return false;
            }

            if (operands[i - 1] == null) {
                return false;
            }

            if (operands[i - 1] instanceof Element) {
                if (!((Element) operands[i - 1]).isLegal()) {
                    return false;
                }
            }

            // Ordering codes need Comparable on both neighbours, while EQ and NE accept any
            // objects; any other code object, including a non-Integer, fails.
            if (GT.equals(operands[i]) || GE.equals(operands[i]) || LT.equals(operands[i]) || LE.equals(operands[i])) {
                if (!(operands[i - 1] instanceof Comparable) || !(operands[i + 1] instanceof Comparable)) {
                    return false;
                }
            } else if (!EQ.equals(operands[i]) && !NE.equals(operands[i])) {
                return false;
            }

        }
        // only check last operand because every other operant is checked in for loop above
        if (operands[operands.length - 1] == null) {
            return false;
        }
        if (operands[operands.length - 1] instanceof Element) {
            if (!((Element) operands[operands.length - 1]).isLegal()) {
                return false;
            }
        }

        return true;
    }

    protected void calculateValue() throws IncompatibleTypeException {
        Object leftValue;
        // Each value is read once: the right value of one link becomes the left value of the next,
        // so in [a, LT, b, LT, c] b is fetched only once.
        Object rightValue = EepUtil.getValue(operands[0]);
        boolean result = true;
	
        // The loop stops at the first false link, so [3, GT, 4, EQ, 4] ends after testing 3 > 4
        // and never reads the last operand.
        for (int i = 1; result && i < operands.length - 1; i += 2) {
            leftValue = rightValue;
            rightValue = EepUtil.getValue(operands[i + 1]);

            // The cast relies on the code being an Integer, which isLegal enforces by requiring
            // equality with one of the Integer constants.
            switch (((Integer) operands[i]).intValue()) {
            case iEQ:
                result = EepUtil.equalsTwo(leftValue, rightValue);
                break;
                
            case iNE:
                result = !EepUtil.equalsTwo(leftValue, rightValue);
                break;
		
            case iGT:
                result = EepUtil.compareTwo(leftValue, rightValue) > 0;
                break;
                
            case iGE:
                result = EepUtil.compareTwo(leftValue, rightValue) >= 0;
                break;
		
            case iLT:
                result = EepUtil.compareTwo(leftValue, rightValue) < 0;
                break;
                
            case iLE:
                result = EepUtil.compareTwo(leftValue, rightValue) <= 0;
                break;
		
            // Reached only for an Integer code outside 0 to 5, which isLegal rejects.
            default:
                throw new IncompatibleTypeException("unknown comparison type");
            }	
        }
        value = new Boolean(result);  
    }
	
    /**
     * The result type is boolean whatever the operand types are.
     */
    public String getReturnType() {
        return "native_boolean";
    }

    public String getName() { return "native_comperator"; }
}
