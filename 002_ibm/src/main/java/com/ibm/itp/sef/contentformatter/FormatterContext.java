/*
 * Holds the full text, the region to format and its line delimiter as one value for a content
 * formatter; cloneWithRegion builds a sibling context for another region.
 */
package com.ibm.itp.sef.contentformatter;

import com.ibm.itp.sef.util.IRegion;

/**
 * Information needed for the content formatter, all as a single parameter
 */
public class FormatterContext implements IFormatterContext
{
   protected String content;
   protected IRegion region;
   protected String lineDelimiter;

   public FormatterContext(String content, IRegion region, String lineDelimiter)
   {
      this.content = content;
      this.region = region;
      this.lineDelimiter = lineDelimiter;
   }

   /**
    * Leaves this context unchanged; the new one reuses this content and delimiter via the getters.
    */
   public IFormatterContext cloneWithRegion(IRegion newRegion)
   {
      return new FormatterContext(getContent(), newRegion, getLineDelimiter());
   }

   public String getContent()
   {
      return content;
   }

   public String getLineDelimiter()
   {
      return lineDelimiter;
   }

   public IRegion getRegion()
   {
      return region;
   }
}
