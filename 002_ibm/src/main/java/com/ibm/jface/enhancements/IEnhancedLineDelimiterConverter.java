package com.ibm.jface.enhancements;

import com.ibm.jface.text.ILineDelimiterConverter;

/**
 * Converts offsets and lengths of an <code>IDocument</code> from/to a modified
 * version of the document that has been created by replacing the line delimiters
 * to a different system specific convention. This facilitates clients to
 * compute offsets and lenghts from a version of the document that uses system 
 * specific line delimiters independent from the underlying <code>IDocument</code>.
 */
public interface IEnhancedLineDelimiterConverter extends ILineDelimiterConverter {
	
	/**
	 * Converts the offsets given in the new format to their corresponding offsets
	 * in the old format. This method is usually used to calculate the offsets in
	 * the source document from offsets in the target document where target and 
	 * source document uses different line delimiters.
	 */
	int[] toTarget(int[] offsets);
	
	
	/**
	 * Converts the offsets and lengths given in the new format to their corresponding
	 * offsets and lengths in the old format. This method is usually used to calculate
	 * the offsets and lengths in the source document from offsets and lengths in the
	 * target document where target and source document uses different line delimiters.
	 */
	int[][] toTarget(int[][] ranges);
}
