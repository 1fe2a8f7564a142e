package com.ibm.itp.sef.syntaxhighlighter;

import com.ibm.itp.sef.TextAttributes;

/**
 * Produces styled regions for a text range and reports them to the reconciler.
 */
public interface ISyntaxHighlighter 
{
   /**
    *  To the value to be used as defaults
    */
	TextAttributes defaultTextAttributes();
	   
	/**
    * Create style entries based on syntax highlighting
    */
   void createStyledTextRegions(ISyntaxReconciler reconciler,
                                String text,
                                int startOffset,
                                int length,
                                int lengthOffset);
}
