/*
 * Describes a span of text by start offset and length, with the attributes to draw it and a flag
 * marking it as a safe start point. Only setSafeStart changes a value after construction, and
 * equality compares all four values.
 */
package com.ibm.itp.sef.syntaxhighlighter;

import com.ibm.itp.sef.TextAttributes;

public class StyledTextRegion
{
   protected int fStartOffset;
   protected int fLength;
   protected boolean fSafeStart;
   protected TextAttributes fAttr;

   public StyledTextRegion(int startOffset, int length, TextAttributes textAttributes)
   {
      // The safe-start flag defaults to false.
      this(startOffset, length, false, textAttributes);
   }

   public StyledTextRegion(int startOffset, int length, boolean isSafeStart, TextAttributes textAttributes)
   {
      // These zero and false writes are overwritten just below, so the final state is only the
      // arguments.
      fStartOffset = 0;
      fLength = 0;
      fSafeStart = false;

      fStartOffset = startOffset;
      fLength = length;
      fSafeStart = isSafeStart;
      fAttr = textAttributes;
   }

   /*
    * @see java.lang.Object#equals(Object)
    */
   public boolean equals(Object obj)
   {
      if (this == obj)
         return true;

      if (!(obj instanceof StyledTextRegion))
         return false;

      StyledTextRegion str = (StyledTextRegion) obj;

      // Attributes are matched with TextAttributes.equals, so two distinct but equal attribute
      // objects still count as the same region.
      if (str.getStartOffset() == getStartOffset()
            && str.getLength() == getLength()
            && str.isSafeStart() == isSafeStart()
            && str.getTextAttributes().equals(getTextAttributes()))
         return true;
      else
         return false;
   }

   public int getLength()
   {
      return fLength;
   }

   public int getStartOffset()
   {
      return fStartOffset;
   }

   public TextAttributes getTextAttributes()
   {
      return fAttr;
   }

   public boolean isSafeStart()
   {
      return fSafeStart;
   }

   public void setSafeStart(boolean safeStart)
   {
   	fSafeStart = safeStart;
   }
   
   /**
    * Prints only offset and length, so offset 5 and length 3 give StyledTextRegion[5, 3].
    */
   public String toString() 
   {
   	return new StringBuffer("StyledTextRegion[")
   						.append(fStartOffset)
   						.append(", ")
   						.append(fLength)
   						.append("]").toString();
   }
}
