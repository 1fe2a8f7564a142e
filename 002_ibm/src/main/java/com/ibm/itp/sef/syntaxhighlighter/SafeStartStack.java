package com.ibm.itp.sef.syntaxhighlighter;

import java.util.EmptyStackException;
import java.util.Vector;

/**
 * To handle all the Safe Start indeces
 */
public class SafeStartStack extends Vector
{
   /**
    * Gets the index of the greatest SSI that is less than upperBound
    */
   synchronized public int getPreviousSafeStartIndex(int upperBound)
   {
      if (isEmpty())
      {
         return 0;
      }

      // Scans from the top, so entries must be pushed in ascending order. With [0,40,90], bound 50
      // gives 40 and bound 40 gives 0, because the comparison is strict.
      for (int index = size(); index > 0; index--)
      {
         int ssi = ((Integer) elementAt(index - 1)).intValue();
         if (ssi < upperBound)
         {
            return ssi;
         }
      }

      // No entry below the bound returns 0, the same as an empty stack.
      return 0;
   }

   /**
    * Get the highest recorded Safe Start Index
    */
   synchronized public int lastSafeStart()
   {
      if (isEmpty())
      {
         return 0;
      }
      else
      {
         // The top counts as the highest only while pushes are ascending.
         return peek();
      }
   }

   /**
    * Look at the top of the stack, but don't remove it
    */
   synchronized private int peek()
   {
      if (isEmpty())
      {
         throw new EmptyStackException();
      }

      int i = ((Integer) elementAt(size() - 1)).intValue();
      return i;
   }

   /**
    * Remove and  return the top of the stack
    */
   synchronized private int pop()
   {
      int len = size();
      int i = peek();

      removeElementAt(len - 1);
      return i;
   }

   /**
    * Safe Start Stacks put method
    */
   synchronized public int push(int safeStart)
   {
      addElement(new Integer(safeStart));
      return safeStart;
   }

   /**
    * Take all the Safe Start Indeces down to the point where i is less or equal to the upperBound parameter
    */
   synchronized public int rollbackBefore(int upperBound)
   {
      int i = 0;
      // Pops entries above upperBound and keeps an equal one. For example, [0,40,90] rolled back
      // to 40 becomes [0,40] and returns 40.
      while (!isEmpty() && ((i = peek()) > upperBound))
      {
         removeElementAt(size() - 1);
      }

      // Did not find a suitable i
      if (isEmpty())
      {
         // An emptied stack returns 0.
         return 0;
      }

      return i;
   }
}
