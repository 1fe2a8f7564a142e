package com.ibm.itp.sef.contentformatter;

public abstract class ContentFormatter implements IContentFormatter
{
   /**
    * Returns the leading indentation of the line where the formatter region
    * begins
    */
   protected String getLeadingIndentation(IFormatterContext context)
   {
      String text = context.getContent();
      // lastIndexOf searches back from the region start itself, so a delimiter beginning exactly
      // at the region start counts. When no delimiter is found it returns -1, and reading starts
      // from the start of the text.
      int index = text.lastIndexOf(context.getLineDelimiter(), context.getRegion().getRegionStart());
      return getWhitespace(text, index < 0 ? 0 : index + context.getLineDelimiter().length());
   }

   /**
    * Returns the indentation of the line before the line where the formatter
    * region begins
    */
   protected String getPreviousIndentation(IFormatterContext context)
   {
      String text = context.getContent();
      // Get the start of the line where the formatter region begins
      int index = text.lastIndexOf(context.getLineDelimiter(), context.getRegion().getRegionStart());

      // Now get the start of the line before
      index = text.lastIndexOf(context.getLineDelimiter(), index - 1);
      // If either search finds nothing, index ends at -1 (a negative start index also yields -1),
      // so the first line's indentation is returned.
      return getWhitespace(text, index < 0 ? 0 : index + context.getLineDelimiter().length());
   }

   /**
    * Helper method for getLeadingIndentation and getPreviousIndentation
    */
   private String getWhitespace(String text, int position)
   {
      StringBuffer sb = new StringBuffer();
      char c;
      int index = position;

      // Collects only spaces and tabs and stops at the first other character or at the end of the
      // text. A position past the end gives an empty string.
      while (index < text.length() && ((c = text.charAt(index)) == ' ' || c == '\t'))
      {
         sb.append(c);
         index++;
      }

      return sb.toString();
   }

   /**
    * Check if the formatter region starts at the start of a line
    */
   protected boolean isStartOfLine(IFormatterContext context)
   {
      int start = context.getRegion().getRegionStart();

      if (start > 0)
      {
         String text = context.getContent();
         String suffix = context.getLineDelimiter();
         // Region start 10 with delimiter "\r\n" checks text[8..10]. A start shorter than the
         // delimiter gives false.
         return text.startsWith(suffix, start - suffix.length());
      }
      else
      {
         return true;
      }
   }

   public abstract String formatContent(IFormatterContext context);
}
