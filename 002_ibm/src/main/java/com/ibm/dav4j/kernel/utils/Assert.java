package com.ibm.dav4j.kernel.utils;

/**
 * The assertions of the WebDAV client. They are those of the platform,
 * <code>com.ibm.itp.common.Assert</code>, which this class hands every call on to:
 * <code>isLegal</code> throws IllegalArgumentException, <code>isTrue</code> and
 * <code>isNotNull</code> throw an unchecked assertion failure.
 */
public final class Assert {
private Assert() {
}
public static boolean isLegal(boolean expression) {
	return com.ibm.itp.common.Assert.isLegal(expression);
}
public static boolean isLegal(boolean expression, String message) {
	return com.ibm.itp.common.Assert.isLegal(expression, message);
}
public static void isNotNull(Object object) {
	com.ibm.itp.common.Assert.isNotNull(object);
}
public static void isNotNull(Object object, String message) {
	com.ibm.itp.common.Assert.isNotNull(object, message);
}
public static boolean isTrue(boolean expression) {
	return com.ibm.itp.common.Assert.isTrue(expression);
}
public static boolean isTrue(boolean expression, String message) {
	return com.ibm.itp.common.Assert.isTrue(expression, message);
}
}
