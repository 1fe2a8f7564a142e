package com.ibm.itp.sef.codeassist;

/**
 * Interface that describes a processor of insert code assistance.
 * <p>
 * The client of a controller implements its preferred strategy for inferring
 * code assist proposals.
 * <p>
 */
 public interface ICodeAssistProcessor {
	
	/**
	 * Determines the possible proposals.
	 * @param in_cursorPosition the cursor position in the hosting document
	 * @return an array of ICodeAssistItems to be presented to the user
	 */
	 ICodeAssistItem[] computeProposals(int in_cursorPosition);
	 
	 /** 
	  * Returns the error message that explains why completion proposals could not be computed.
	  * @return the error message
	  */
	 String getErrorMessage();
}
