package com.ibm.jface.text;

/**
 * Converts the text a text part sends to its widget, for example its line delimiters.
 * The document keeps the unconverted text.
 */
public interface IWidgetTextConverter {

	/**
	 * Connects this converter to the given text part.
	 */
	void connect(TextPart part);

	/**
	 * Returns the text to be shown in the widget for the given text.
	 */
	String convertToWidgetText(String text);

	/**
	 * Disconnects this converter from its text part.
	 */
	void disconnect();
}
