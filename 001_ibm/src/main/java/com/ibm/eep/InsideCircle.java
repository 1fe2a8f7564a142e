/*
 * Boolean operator that tests whether a point lies within or on a circle, reading five numeric
 * operands in order: x, y, radius, center x and center y.
 */
package com.ibm.eep;

/**
 * Operator that determines whether x, y coordinates are inside a circle.
 */
public class InsideCircle extends AbstractBooleanOperator
{
    public static final String INSIDECIRCLE = "insideCircle";

    // checks that only 5 operands were entered, and they are not null
    public boolean isLegal()
    {
        if (operands == null)
            return false;
        // Requires exactly five operands, since calculateValue reads indexes 0 to 4 with no bounds
        // check of its own.
        if (operands.length != 5)
            return false;

        for (int i = 0; i < operands.length; i++)
            if (operands[i] == null)
                return false;

        return true;
    }

    protected void calculateValue() throws IncompatibleTypeException
    {
        double x = 0, y = 0, shape = 0;
        boolean result = false;

        x = EepUtil.getDoubleValue(operands[0]);
        y = EepUtil.getDoubleValue(operands[1]);
        double radius = EepUtil.getDoubleValue(operands[2]);
        double centerX = EepUtil.getDoubleValue(operands[3]);
        double centerY = EepUtil.getDoubleValue(operands[4]);

        // Euclidean distance from the point to the center; for example, point (3,4) and center
        // (0,0) give 5.
        double distance = Math.sqrt(Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2));

        // The test is inclusive, so radius 5 with distance 5 yields true and a point on the
        // boundary counts as inside.
        if (radius >= distance)
            result = true;
        else
            result = false;

        value = new Boolean(result);
    }

    public String getName()
    {
        return INSIDECIRCLE;
    }
}
