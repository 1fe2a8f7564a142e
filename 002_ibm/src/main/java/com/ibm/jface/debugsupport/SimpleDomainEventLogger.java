package com.ibm.jface.debugsupport;

import com.ibm.jface.DomainEvent;
import com.ibm.jface.IDomainListener;
import com.ibm.jface.IDomainNotifier;

import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * An <code>IDomainListener</code> that simply sends
 * the data associated with a <code>DomainEvent</code> to
 * an output stream, the console by default.
 * <p>
 * The information displayed for each event consists of:
 * <ul>
 * <li><code>getParent()</code>
 * <li><code>getProperty()</code>
 * <li><code>getChild()</code>
 * </ul>
 */
public class SimpleDomainEventLogger implements IDomainListener {
	PrintWriter fOut;
	IDomainNotifier fNotifier;
public SimpleDomainEventLogger(IDomainNotifier notifier) {
	this(notifier, System.out);
}
public SimpleDomainEventLogger(IDomainNotifier notifier, OutputStream out) {
	// Auto-flush makes each println reach the stream at once.
	this(notifier, new PrintWriter(out, true));
}
public SimpleDomainEventLogger(IDomainNotifier notifier, PrintWriter out) {
	fOut= out;
	fNotifier= notifier;
}
/**
 * @see IDomainListener
 */
public void domainChanged(DomainEvent de) {
	// Prints one line per event: parent, property and child, separated by commas. Null values
	// print as "null".
	fOut.println(
		new StringBuffer()
		.append(de.getParent())
		.append(", ")
		.append(de.getProperty())
		.append(", ")
		.append(de.getChild())
		.toString());
}
/**
 * Start Logging
 */
public void startLogging() {
	// Events are only written between startLogging and stopLogging.
	fNotifier.addDomainListener(this);
}
/**
 * Stop Logging
 */
public void stopLogging() {
	fNotifier.removeDomainListener(this);
}
}
