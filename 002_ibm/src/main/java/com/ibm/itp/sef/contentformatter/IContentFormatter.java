package com.ibm.itp.sef.contentformatter;

/**
 * Interface for content formatters
 */
public interface IContentFormatter
{
   /**
    * Format the content inside the given formatter region, using surrounding
    * content from the given text if necessary.
    * 
    * @param context The text surrounding the formatter region, and the region that needs to be formatted
    */
   public String formatContent(IFormatterContext context);
}
