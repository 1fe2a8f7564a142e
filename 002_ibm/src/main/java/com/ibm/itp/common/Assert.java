package com.ibm.itp.common;

/**
 * Assertion mechanism for argument checking and post-condition checking.  Usage conventions:
 * <P>
 * <OL>
 *   <LI>All post-conditions should be checked via an "isTrue" assertion</LI>
 *   <LI>All pre-conditions checks should be made via an "isLegal" or "isNotNull" assertion</LI>
 * </OL>
 * <P>
 * Examples:
 * <pre>Assert.isTrue(allShapes!=null && count==counter);
 * Assert.isLegal(x>=0 && x<table.length);
 * Assert.isNotNull(shape);</pre>
 * <P>
 * This class provides static methods only; it should not be subclassed or instantiated.
 */
public final class Assert {
/**
 * A private constructor to ensure this class cannot be subclassed or instantiated.
 */
private Assert() {}
/**
 * This method exists as a convenience only; using this method is discouraged because no
 * description of the failure is supplied.
 *
 * @param	assertion  The result of evaluating the test expression.
 * @return assertion.
 * @exception IllegalArgumentException is thrown if assertion is false.
 */
public static final boolean isLegal(boolean assertion) {
	// Delegates so that both overloads share one failure path and one exception type.
	return isLegal(assertion, "");
}
/**
 * Asserts that a pre-condition has been met. This method, which throws an
 * IllegalArgumentException is only intended to be used to verify the
 * arguments to a method. 
 * <P>
 * When the given assertion is false, it throws an IllegalArgumentException
 * carrying the given message.
 * <P>
 * Examples:
 *  <UL>
 *    <LI><code>isLegal(i==0)</code></LI>
 *    <LI><code>isLegal(i==0, "Iterator can't have any elements on it yet")</code></LI>
 *    <LI><code>isLegal(separatorString != null, "separator must not be null");</code></LI>
 *  </UL>
 * @param	assertion  The result of evaluating the test expression.
 * @param	message  A description of the failure.
 * @return assertion.
 * @exception IllegalArgumentException is thrown when assertion is false.
 * @see		isNotNull
 */
public static final boolean isLegal(boolean assertion, String message) {
	// Pre-condition failures surface as IllegalArgumentException, unlike isTrue and isNotNull,
	// which throw AssertionFailedException. Callers that catch one kind will not see the other.
	if (!assertion) throw new IllegalArgumentException(message);
	// Only reached when the assertion holds, so this always returns true. The return value lets
	// the call sit inside a boolean expression.
	return assertion;
}
/**
 * Asserts that an object is non-null and throws an AssertionFailedException if it is null.
 * Examples:
 *  <UL>
 *    <LI><code>isNotNull(getId())</code></LI>
 *    <LI><code>isNotNull(getId(), "Id must not be null")</code></LI>
 *    <LI><code>isNotNull(separatorString, "separator must not be null");</code></LI>
 *  </UL>
 * @param	object  Object to test for null.
 * @exception AssertionFailedException is thrown when object is null.
 * @see		isNotNull
 */
public static final void isNotNull(Object object) {
	// Shares the single null check and message format with the two-argument form.
	isNotNull(object, ""); 
}
/**
 * Asserts that an object is non-null and throws an AssertionFailedException if it is null.
 * Examples:
 *  <UL>
 *    <LI><code>isNotNull(getId())</code></LI>
 *    <LI><code>isNotNull(getId(), "Id must not be null")</code></LI>
 *    <LI><code>isNotNull(separatorString, "separator must not be null");</code></LI>
 *  </UL>
 * @param	object  Object to test for null.
 * @param	comment  The text appended to the message of the AssertionFailedException.
 * @exception AssertionFailedException is thrown when object is null.
 * @see		isNotNull
 */
public static final void isNotNull(Object object, String comment) {
	// The comment follows the semicolon with no space, e.g. "null argument;Id must not be null".
	if (object == null) throw new AssertionFailedException("null argument;"+comment);
}
/**
 * Asserts that a post-condition has been met. This method is intended to
 * be used as an aid in debugging, and should never throw a legitimate
 * exception unless the method has been implemented incorrectly (that is, it
 * throws an <code>AssertionFailedException</code>). Examples:
 *  <UL>
 *    <LI><code>isTrue(!isEmpty())</code></LI>
 *    <LI><code>isTrue(jsHasHungarians, "Unexpected violation of the Hungarian Conjecture")</code></LI>
 *    <LI><code>isTrue(obj != null, "Gamma Searcher can't handle null obj");</code></LI>
 *  </UL>
 * @param	assertion  The result of evaluating the test expression.
 * @return assertion.
 * @exception AssertionFailedException is thrown when assertion is false.
 * @see		isNotNull
 */

public static final boolean isTrue(boolean assertion) {
	// Delegates so that both overloads share one failure path and message prefix.
	return isTrue(assertion, "");
}
/**
 * Asserts that a post-condition has been met. This method is intended to
 * be used as an aid in debugging, and should never throw a legitimate
 * exception unless the method has been implemented incorrectly (that is, it
 * throws an <code>AssertionFailedException</code>). Examples:
 *  <UL>
 *    <LI><code>isTrue(!isEmpty())</code></LI>
 *    <LI><code>isTrue(jsHasHungarians, "Unexpected violation of the Hungarian Conjecture")</code></LI>
 *    <LI><code>isTrue(obj != null, "Gamma Searcher can't handle null obj");</code></LI>
 *  </UL>
 * @param	assertion  The result of evaluating the test expression.
 * @param	message  The text appended to the message of the AssertionFailedException.
 * @return assertion.
 * @exception AssertionFailedException is thrown when assertion is false.
 * @see		isNotNull
 */

public static final boolean isTrue(boolean assertion, String message) {
	// For example, isTrue(false, "x") throws with the message "assertion failed; x". The exception
	// is unchecked, so callers need no throws clause.
	if (!assertion) throw new AssertionFailedException("assertion failed; "+message);
	// Always true here; it is returned so the call can be used as an expression.
	return assertion;
}
}
