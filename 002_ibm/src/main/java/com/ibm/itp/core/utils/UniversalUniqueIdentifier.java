package com.ibm.itp.core.utils;

import java.util.UUID;

/**
 * A 128-bit identifier that is unique across machines and time. Its text form (toString) is 32
 * hexadecimal digits, and the String constructor reads that form back.
 */
public class UniversalUniqueIdentifier {
	protected UUID value;

/**
 * Creates a new identifier.
 */
public UniversalUniqueIdentifier() {
	value = UUID.randomUUID();
}
/**
 * Reads an identifier from the text that toString gives (dashes are allowed too).
 *
 * @exception IllegalArgumentException if the text is not 32 hexadecimal digits
 */
public UniversalUniqueIdentifier(String text) {
	String hex = text.replace("-", ""); //$NON-NLS-1$ //$NON-NLS-2$
	if (hex.length() != 32)
		throw new IllegalArgumentException(text);
	try {
		long high = Long.parseUnsignedLong(hex.substring(0, 16), 16);
		long low = Long.parseUnsignedLong(hex.substring(16), 16);
		value = new UUID(high, low);
	} catch (NumberFormatException e) {
		throw new IllegalArgumentException(text);
	}
}
public boolean equals(Object obj) {
	return obj instanceof UniversalUniqueIdentifier && value.equals(((UniversalUniqueIdentifier) obj).value);
}
public int hashCode() {
	return value.hashCode();
}
public String toString() {
	return value.toString().replace("-", ""); //$NON-NLS-1$ //$NON-NLS-2$
}
}
