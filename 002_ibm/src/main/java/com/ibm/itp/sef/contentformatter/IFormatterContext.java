package com.ibm.itp.sef.contentformatter;

import com.ibm.itp.sef.util.IRegion;

/**
 * All information needed by a content formatter, all in single parameter
 */
public interface IFormatterContext
{
   /**
    * Returns a context over the same content with another region.
    */
   public IFormatterContext cloneWithRegion(IRegion newRegion);

   public String getContent();

   public String getLineDelimiter();

   public IRegion getRegion();
}
