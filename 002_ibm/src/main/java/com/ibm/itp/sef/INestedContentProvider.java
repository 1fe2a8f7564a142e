package com.ibm.itp.sef;

import com.ibm.itp.sef.codeassist.ICodeAssistProcessor;
import com.ibm.itp.sef.contentformatter.IFormatterContext;
import com.ibm.jface.text.IAutoIndentStrategy;
import com.ibm.jface.text.ITextDoubleClickStrategy;

/**
 * INestedContentProvider provides the pluggable mechanisms necessary to handle
 * nested source content. This interface enables the individual methods to know
 * which content type they're revolving around when the method's invoked. For
 * example, you might ask for an auto indent strategy for a given content type.
 */
public interface INestedContentProvider extends ICodeAssistProcessor {
	/**
	 * Returns the formatted string that is given to content formatters. This is
	 * the formatted information for a given region.
	 */
	public String formatContent(IFormatterContext context);
	/**
	 * Returns the auto indent strategy for the content type given.
	 */
	public IAutoIndentStrategy getAutoIndentStrategy(String contentType);
	/**
	 * Returns the content type for the given character position in the
	 * IDocument (character position is 0-based).
	 */
	public String getContentType(int characterPosition);
	/**
	 * Returns the double click strategy for the content type given.
	 */
	public ITextDoubleClickStrategy getDoubleClickStrategy(String contentType);
	/**
	 * Process the nested content of the given content type at the given offset.
	 */
	public void processNestedContent(String s, String contentType, int offset);
}
