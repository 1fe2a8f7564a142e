/*
 * Parses an XML source named by a system id into a DOM document with a non-validating parser, and
 * serves as that parser's SAX error handler. Warnings, errors and fatal errors all become
 * plugin-warning statuses in the MultiStatus given at construction. A fatal error is also
 * rethrown, so the parse stops.
 */
package com.ibm.itp.core.plugins;

import com.ibm.itp.core.api.resources.IStatusConstants;
import com.ibm.itp.core.resources.MultiStatus;
import com.ibm.itp.core.resources.Status;
import com.ibm.xml.framework.XMLParser;
import com.ibm.xml.parsers.NonValidatingDOMParser;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class PluginParser implements ErrorHandler {
	private NonValidatingDOMParser fParser = new NonValidatingDOMParser();
	private MultiStatus fStatus;

public PluginParser(MultiStatus status) {
	super();
	fStatus = status;
	((XMLParser) fParser).setErrorHandler(this);
}
public void error(SAXParseException ex) {
	this.logStatus(ex);
}
public void fatalError(SAXParseException ex) throws SAXException {
	this.logStatus(ex);
	// stop the parse
	throw ex;
}
private void logStatus(SAXParseException ex) {
	String msg;
	String resource = ex.getSystemId();
	if (resource == null)
		resource = "";
	// When there is no slash, lastIndexOf gives -1, so the substring keeps the whole string;
	// "file:/a/plugin.xml" becomes "plugin.xml".
	int lastSlash = resource.lastIndexOf("/");
	resource = resource.substring(lastSlash + 1);
	// A missing system id, or one ending in a slash, leaves an empty name, so the line and column
	// are left out.
	if (resource.equals("")) {
		msg = "Parsing error: ";
	} else {
		msg = "Parsing error in " + resource + " [line " + ex.getLineNumber() + ",column " + ex.getColumnNumber() + "]: ";
	}
	msg = msg + ex.getMessage();
	fStatus.addStatus(
		new Status(
			IStatusConstants.PLUGIN_WARNING,
			null,
			msg,
			ex));
}
public Document parse(String systemId) throws Exception {
	((XMLParser) fParser).parse(systemId);
	return fParser.getDocument();
}
public void warning(SAXParseException ex) {
	this.logStatus(ex);
}
}
