package com.ibm.jface.text;

/**
 * Helpers for texts and their line delimiters.
 */
public class TextUtilities {

	/**
	 * Returns the first line delimiter found in the given text, or the given default
	 * if the text has none.
	 *
	 * @param text the text to examine, may be <code>null</code>
	 * @param dflt the delimiter to return if the text has none
	 * @return the first delimiter of the text or <code>dflt</code>
	 */
	public static String determineLineDelimiter(String text, String dflt) {
		if (text == null)
			return dflt;
		for (int i= 0, length= text.length(); i < length; i++) {
			char c= text.charAt(i);
			if (c == '\n')
				return "\n"; //$NON-NLS-1$
			if (c == '\r')
				return (i + 1 < length && text.charAt(i + 1) == '\n') ? "\r\n" : "\r"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return dflt;
	}
	/**
	 * Returns the given text with carriage returns and line feeds shown as
	 * <code>\r</code> and <code>\n</code>; each line feed still ends a line.
	 *
	 * @param text the text to transform, may be <code>null</code>
	 * @return the printable text
	 */
	public static String transformToPrintable(String text) {
		if (text == null)
			return "null"; //$NON-NLS-1$
		StringBuffer b= new StringBuffer(text.length() + 16);
		for (int i= 0; i < text.length(); i++) {
			char c= text.charAt(i);
			if (c == '\r')
				b.append("\\r"); //$NON-NLS-1$
			else if (c == '\n')
				b.append("\\n\n"); //$NON-NLS-1$
			else
				b.append(c);
		}
		return b.toString();
	}
}
