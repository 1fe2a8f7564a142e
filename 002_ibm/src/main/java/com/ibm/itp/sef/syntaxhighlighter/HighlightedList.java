package com.ibm.itp.sef.syntaxhighlighter;

import com.ibm.itp.sef.util.ILinkedRegion;
import com.ibm.itp.sef.util.LinkedRegion;
import com.ibm.itp.sef.util.LinkedRegionList;

/**
 * To handle all the prehighlighted ranges
 */
class HighlightedList extends LinkedRegionList
{
   /**
    * Add a range to highlight
    */
   synchronized void addRange(int start, int length)
   {
      ILinkedRegion prevRegion = getClosestPriorRegion(start);
      ILinkedRegion newRegion = prevRegion;
      int newRegionEnd = -1;

      // A range touching the previous one is merged into it. For example, [10,20) plus (20,5)
      // gives [10,25).
      if (prevRegion != null && (prevRegion.regionContains(start) || prevRegion.getRegionEnd() == start))
      {
         // The range starts inside or right after an existing entry
         newRegionEnd = prevRegion.getRegionEnd();
         // Keeps the larger of the two ends, so a range already covered does not shrink the
         // region.
         newRegionEnd = (newRegionEnd > (start + length)) ? newRegionEnd : (start + length);
      }
      else
      {
         // Need to create a new entry
         newRegion = new LinkedRegion(start, length);
         if (prevRegion == null)
         {
            addRegion(newRegion);
         }
         else
         {
            addRegionAfter(prevRegion, newRegion);
         }
         newRegionEnd = start + length;
      }

      // Now check if there are any other ranges to merge with this one
      ILinkedRegion nextRegion = newRegion.getNextRegion();
      ILinkedRegion lastMergedRegion = null;
      while (nextRegion != null)
      {
         // A region starting exactly at newRegionEnd still merges, because adjacent ranges
         // coalesce.
         if (nextRegion.getRegionStart() > newRegionEnd)
         {
            break;
         }
         else
         {
            // Means the next region has to be merged
            lastMergedRegion = nextRegion;
            // The first region reaching past the current end supplies the final end, and no later
            // region can overlap.
            if (nextRegion.getRegionEnd() >= newRegionEnd)
            {
               newRegionEnd = nextRegion.getRegionEnd();
               break;
            }
         }
         nextRegion = nextRegion.getNextRegion();
      }

      // Unlinks all absorbed regions as one block. For example, new [10,25) followed by
      // [22,30),[40,50) leaves [10,30),[40,50).
      if (lastMergedRegion != null)
      {
         // Take out the merged regions from the list
         newRegion.setNextRegion(lastMergedRegion.getNextRegion());
         lastMergedRegion.setNextRegion(null);
      }

      // The length comes from the final merged end. If the region is not a LinkedRegion, the
      // message is printed and the old length stays, although merged regions are already unlinked.
      try
      {
         ((LinkedRegion) newRegion).setRegionLength(newRegionEnd - newRegion.getRegionStart());
      }
      catch (ClassCastException e)
      {
         System.out.println("ClassCastException occurred in HighlightedList.addRange()");
         e.printStackTrace();
      }
   }

   /**
    * Get a list of ranges that falls within the given range that is not in the HighlightedList
    */
   synchronized LinkedRegionList getGaps(int offset, int length)
   {
      // Returns the uncovered parts of [offset, offset+length) in order. For example, with
      // [10,20),[30,40), getGaps(5,40) gives [5,10),[20,30),[40,45).
      LinkedRegionList newList = new LinkedRegionList();
      LinkedRegion newRegion = null;
      ILinkedRegion nextRegion = getRoot();
      ILinkedRegion lastRegion = null;

      int nextGapStart = offset;
      int thisGapEnd = -1;
      int finalGapEnd = offset + length;
      // A length of zero or less returns an empty list.
      while (nextGapStart < finalGapEnd)
      {
         if (nextRegion != null)
         {
            // A region ending at or before nextGapStart is simply passed over.
            if (nextRegion.getRegionStart() <= nextGapStart)
            {
               // Not a gap
               if (nextRegion.getRegionEnd() >= finalGapEnd)
               {
                  // Nothing more to see here folks
                  break;
               }
               else if (nextRegion.getRegionEnd() > nextGapStart)
               {
                  // See if we can skip into next region
                  nextGapStart = nextRegion.getRegionEnd();
               }
            }
            else
            {
               // Found a gap between nextGapStart and nextRegion.getRegionStart()
               thisGapEnd = nextRegion.getRegionStart();
               // Clamps the gap so it never extends past the requested range.
               if ((finalGapEnd < thisGapEnd))
               {
                  // set this gap to start at nextGapStart and end at finalGapEnd
                  thisGapEnd = finalGapEnd;
               }
               newRegion = new LinkedRegion(nextGapStart, (thisGapEnd - nextGapStart));
               if (newList.getRoot() == null)
               {
                  newList.addRegion(newRegion);
               }
               else
               {
                  lastRegion.setNextRegion(newRegion);
               }
               lastRegion = newRegion;

               // moving to the next gap
               nextGapStart = nextRegion.getRegionEnd();
            }
            nextRegion = nextRegion.getNextRegion();
         }
         else
         {
            // The last LinkedRegion this list
            newRegion = new LinkedRegion(nextGapStart, (finalGapEnd - nextGapStart));
            if (newList.getRoot() == null)
            {
               newList.addRegion(newRegion);
            }
            else
            {
               lastRegion.setNextRegion(newRegion);
            }
            break;
         }
      }

      return newList;
   }

   /**
    * Remove all ranges that start on or after the given upperBound
    */
   synchronized void rollbackBefore(int upperBound)
   {
      // Keeps only the parts of ranges below upperBound.
      try
      {
         LinkedRegion prevRegion = (LinkedRegion) getPreviousRegion(upperBound);
         LinkedRegion nextRegion = null;
         LinkedRegion newLastRegion = null;

         if (prevRegion == null)
         {
            // So either it is empty, or the upperBound is before the "FIRST" entry, so first check if it's
            // inside the first entry.
            if (getRoot() != null && getRoot().getRegionStart() != upperBound && getRoot().regionContains(upperBound))
            {
               newLastRegion = (LinkedRegion) getRoot();
            }
         }
         else
         {
            // Otherwise, check if the next one contains the upperBound

            nextRegion = (LinkedRegion) prevRegion.getNextRegion();
            // A next region starting exactly at upperBound is dropped rather than truncated to
            // zero length.
            if (nextRegion != null && nextRegion.getRegionStart() != upperBound && nextRegion.regionContains(upperBound))
            {
               newLastRegion = (LinkedRegion) prevRegion.getNextRegion();
            }
            else
            {
               newLastRegion = prevRegion;
            }
         }

         if (newLastRegion == null)
         {
            // Easy case, remove all entries in list
            removeAllRegions();
         }
         else
         {
            // Truncate the region if it contains the upperBound
            if (newLastRegion.regionContains(upperBound))
            {
               // For example, [10,30) with upperBound 20 becomes [10,20).
               newLastRegion.setRegionLength(upperBound - newLastRegion.getRegionStart());
            }
            // Cuts off every later region.
            newLastRegion.setNextRegion(null);
         }
      }
      catch (ClassCastException e)
      {
         // A failed cast ends the rollback here.
         System.out.println("ClassCastException occurred in HighlightedList.rollbackBefore()");
         e.printStackTrace();
      }
   }
}
