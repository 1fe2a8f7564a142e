package com.ibm.eep;

/**
 * Class native_insideRectangle encapsulates the native operator insideRectangle
 *
 * This boolean operator of the native library that computes the boolean statement
 *   "IF (latmin <= lat <= latmax) AND (lonmin <= lon <= lonmax)"
 *    new format added for this expression: insideRectangle (lat, lon, latmin, lonmax, latmax, lonmin)
 *    
 *    The parameters are mapped to operands as follows:
 *        operands[0]: latitude --> lat
 *        operands[1]: longitude --> lon
 *        operands[2]: latitude lower bound  --> latmin
 *        operands[3]: longitude upper bound --> lonmax
 *        operands[4]: latitude upper bound  --> latmax
 *        operands[5]: longitude lower bound --> lonmin
 */

public class InsideRectangle extends AbstractBooleanOperator{
    /**
     * The operands run latitude value, longitude value, latmin, lonmax, latmax, lonmin, so the
     * longitude upper bound comes before the latitude upper bound and the lower longitude bound
     * comes last.
     */
    public static final String INSIDERECTANGLE = "insideRectangle";


    /**
     * Returns true if the operator is properly declared. It checks the number of
     * operands, that none of them is null and that the lower bounds do not
     * exceed the upper bounds.
     *
     * @return A boolean value indication if the operator is properly declared
     */

    public boolean isLegal() {
        if (operands == null) {
            return false;
        }
        if (operands.length != 6) {
            return false;
        }

        for (int i = 0; i < operands.length; i++) {
            if (operands[i] == null) {
                return false;
            }
        }

        // Rejects a box whose latitude lower bound exceeds its upper bound. Equal bounds pass and
        // describe a line or a point.
        if ((EepUtil.getDoubleValue(operands[2]) > EepUtil.getDoubleValue(operands[4]))) {
            return false;
        }

        // Rejects lonmin greater than lonmax, so a box whose longitude range wraps across 180
        // cannot be expressed.
        if ((EepUtil.getDoubleValue(operands[5]) > EepUtil.getDoubleValue(operands[3]))) {
            return false;
        }

        return true;
    }
     

    /**
     * The boolean operator of the native library that computes the boolean statement "IF (latmin <= lat <= latmax) AND (lonmin <= lon <= lonmax) "
     * The parameters are mapped to operands as follows:
     * operands[0] -- > lat
     * operands[1] -- > lon
     * operands[2] -- > latmin
     * operands[3] -- > lonmax
     * operands[4] -- > latmax
     * operands[5] -- > lonmin
     *
     * @throws exceptions.IncompatibleTypeException if one of the parameter has 
     *                                              non-numeric operands.
     */

    protected void calculateValue() throws IncompatibleTypeException {
        double x = 0.0;
        double y = 0.0;
        double shape = 0.0;
        boolean result = false;

        x = EepUtil.getDoubleValue(operands[0]);
        y = EepUtil.getDoubleValue(operands[1]);
       
        // Here y1 is the longitude upper bound and y2 the longitude lower bound, following the
        // operand order.
        double x1 = EepUtil.getDoubleValue(operands[2]);
        double y1 = EepUtil.getDoubleValue(operands[3]);
        double x2 = EepUtil.getDoubleValue(operands[4]);
        double y2 = EepUtil.getDoubleValue(operands[5]);       
        
        // All bounds are inclusive. For example lat 10, lon 20 with bounds (5, 25, 15, 15) gives 5
        // <= 10 <= 15 and 15 <= 20 <= 25, so the result is true.
        if (x >= x1 && x <= x2 && y <= y1 && y >= y2) {
            result = true;
        }

        value = new Boolean(result);
    }


    public String getName() { return INSIDERECTANGLE; }

}
