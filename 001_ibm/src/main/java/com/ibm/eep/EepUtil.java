package com.ibm.eep;

import java.io.Serializable;
import java.util.Date;

/**
  * Utility class that encapsulates some EEP common functionalities.
  */
public class EepUtil implements Serializable
{
    /**
     * Holds only static helpers, so no instances are created.
     */
    private EepUtil()
    {}

    /**
      * Compares the two objects values. If the expressions are strings comparison is using the compareTo function.
      *
      * @param o1 the first object to be compared
      * @param o2 the second object
      * @return - a negative integer, 0 or a positive integer as this element
      * is less than, equal to, or greater than the specified value.
      *
      * @exception IncompatibleTypeException If the two objects can't be compared.
      */
    public static int compareTwo(Object o1, Object o2) throws IncompatibleTypeException
    {
        // Numbers compare by their double value, so Integer 3 and Double 3.0 give 0. A NaN on
        // either side gives -1, because both tests fail.
        if (o1 instanceof Number && o2 instanceof Number)
        {
            double j = ((Number)o1).doubleValue(),
                   k = ((Number)o2).doubleValue();

            return (j == k) ? 0 : (j > k) ? 1 : -1;
        }
        else if (o1 instanceof Number && o2 instanceof String)
        {
            // The string is parsed as a double, so 5 against "5.0" gives 0. A non-numeric string
            // throws NumberFormatException rather than IncompatibleTypeException.
            double j = ((Number)o1).doubleValue(),
                   k = (new Double((String)o2)).doubleValue();

            return (j == k) ? 0 : (j > k) ? 1 : -1;
        }
        else if (o1 instanceof String && o2 instanceof Number)
        {
            double j = (new Double((String)o1)).doubleValue(),
                   k = ((Number)o2).doubleValue();

            return (j == k) ? 0 : (j > k) ? 1 : -1;
        }
        else if (o1 instanceof String || o2 instanceof String)
            return o1.toString().compareTo(o2.toString());

        try
        {
            // A ClassCastException from comparing mismatched types falls through to the reverse
            // attempt and then to the exception below.
            if (o1 instanceof Comparable)
                return ((Comparable)o1).compareTo(o2);
        }
        catch (ClassCastException e)
        {}

        try
        {
            // The sign is flipped so the result still reads as o1 against o2.
            if (o2 instanceof Comparable)
                return -((Comparable)o2).compareTo(o1);
        }
        catch (ClassCastException e)
        {}

        // A null argument also ends up here and fails with a NullPointerException from getClass.
        throw new IncompatibleTypeException(o1.getClass().toString() +  " and " +
            o2.getClass().toString() + " cannot be compared");
    }

    /**
      * Compares the two objects values: numbers by their double values, strings by their text,
      * arrays entry by entry and other objects by <code>equals</code> in either direction.
      *
      * @param o1 the first object to be compared
      * @param o2 the second object
      *
      * @return if the two objects are equal.
      */
    public static boolean equalsTwo(Object o1, Object o2)
    {
        // A null on one side asks the non-null object's equals(null).
        if (o1 == null && o2 == null)
        {
            return true;
        }
        else if (o1 == null)
        {
            return o2.equals(null);
        }
        else if (o2 == null)
        {
            return o1.equals(null);
        }

        // Numbers match by double value, so 2 equals 2.0L.
        if (o1 instanceof Number && o2 instanceof Number)
        {
            if (((Number)o1).doubleValue() == ((Number)o2).doubleValue())

                return true;
            else

                return false;
        }
        else if (o1 instanceof Number && o2 instanceof String)
        {
            // A non-numeric string throws NumberFormatException instead of returning false.
            if (((Number)o1).doubleValue() == (new Double((String)o2)).doubleValue())

                return true;
            else

                return false;
        }
        else if (o1 instanceof String && o2 instanceof Number)
        {
            if ((new Double((String)o1)).doubleValue() == ((Number)o2).doubleValue())

                return true;
            else

                return false;
        }
        else if (o1 instanceof String || o2 instanceof String)
        {
            return o1.toString().equals(o2.toString());
        }
        else if (o1 instanceof Object[] && o2 instanceof Object[])
        {
            // Arrays are compared entry by entry through this same method, so {1, "a"} equals
            // {1.0, "a"}, nested arrays included.
            Object[] arr1 = (Object[])o1;
            Object[] arr2 = (Object[])o2;

            if (arr1.length != arr2.length)
                return false;

            for (int i=0; i<arr1.length; ++i)
            {
                if (!equalsTwo(arr1[i], arr2[i]))
                    return false;
            }

            return true;
        }
        else if (o1.equals(o2) || o2.equals(o1))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
      * Returns the value of the object; for an {@link Element} its value, otherwise the object itself.
      *
      * @param e the object
      * @return value of the object
      */
    public static Object getValue(Object e)
    {
        if (e == null)
            throw new NullPointerException();
        else
        {
            if (e instanceof Element)
                return ((Element)e).getValue();
            else
                return e;
        }
    }

    /**
      * Returns the Boolean value of the object after applying all the needed transformations
      *
      * @param e the object
      * @return boolean value of the object
      * @exception IncompatibleTypeException If the object isn't boolean
      */
    public static boolean getBooleanValue(Object e) throws IncompatibleTypeException
    {
        String eString = null;

        if (e == null)
            throw new NullPointerException();

        try
        {
            // The string form is read before the cast so the error message can show it. A value
            // that is not a Boolean ends up in the IncompatibleTypeException below.
            if (e instanceof Element)
            {
                eString = ((Element)e).getStringValue();

                return ((Boolean)((Element)e).getValue()).booleanValue();
            }
            else if (e instanceof Boolean)
            {
                eString = ((Boolean)e).toString();

                return ((Boolean)e).booleanValue();
            }
        }
        catch (Exception ex)
        {}

        throw new IncompatibleTypeException(e.getClass().toString() + " is not a Boolean " + eString);
    }

    /**
      * Returns the double value of the object after applying all the needed transformations
      *
      * @param e the object
      * @return value of the numeric expression
      * @exception IncompatibleTypeException If the object isn't numeric
      */
    public static double getDoubleValue(Object e) throws IncompatibleTypeException
    {
        if (e == null)
            throw new NullPointerException();

        try
        {
            // An Element whose value is not a Number fails the cast and is reported as
            // IncompatibleTypeException.
            if (e instanceof Element)
            {
                return ((Number)((Element)e).getValue()).doubleValue();
            }
            else if (e instanceof Number)
            {
                return ((Number)e).doubleValue();
            }
        }
        catch (Exception ex)
        {}

        throw new IncompatibleTypeException(e.getClass().toString() + " is not a number");
    }

    /**
      * Translates the value to a string, the only exception to a strait forward string conversion is when the
      * object is {@link Element}, in which case it's <code>Element</code>'s getStringValue method is called.
      *
      * @param e the object
      * @return value of the object as a String
      */
    public static String getStringValue(Object e) throws IncompatibleTypeException
    {
        if (e == null)
            throw new NullPointerException();

        if (e instanceof Element)
            return ((Element)e).getStringValue();
        else if (e instanceof String)
            return (String)e;
        else
            return e.toString();
    }

    /**
      * If the object is an <code>Element</code>, this method will return it's return type. If the object
      * is a {@link GeneralVariable}, it will return the name "variable". Otherwise it will return the
      * matching native type name, or "native_object" for any other object.
      *
      * @param o the object
      * @return the type of the object
      */
    public static String getTypeOf(Object o)
    {
        // GeneralVariable is tested first. Integer is tested before Number, so only Integer gets
        // native_integer while Long or Double get native_number. A null argument gets
        // native_object.
        if (o instanceof GeneralVariable)
            return Element.GENERAL_VARIABLE;
        else if (o instanceof Element)
            return ((Element)o).getReturnType();
        else if (o instanceof String)
            return Element.NATIVE_STRING;
        else if (o instanceof Integer)
            return Element.NATIVE_INTEGER;
        else if (o instanceof Number)
            return Element.NATIVE_NUMBER;
        else if (o instanceof Boolean)
            return Element.NATIVE_BOOLEAN;
        else if (o instanceof Date)
            return Element.NATIVE_DATE;
        else
            return Element.NATIVE_OBJECT;
    }
}
