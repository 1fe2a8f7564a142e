/*
 * Turns XML model files into workbench objects. read(IPath) opens the file and read(InputStream)
 * parses it with the IBM XML parser. read(Node) then picks a readXxx method by element tag. Each
 * readXxx method gets its fields from direct child elements through getString and searchNode, and
 * builds nested objects by calling the other readXxx methods. getEnumeration feeds lists of child
 * elements back through read(Node), so nested lists can hold any of the known element types. The
 * workbench given at construction is passed only to the ServerMetaArea objects this reader
 * creates.
 */
package com.ibm.itp.core.resources;

import com.ibm.itp.common.IPath;
import com.ibm.itp.common.Path;
import com.ibm.itp.common.URI;
import com.ibm.itp.core.api.events.ICommand;
import com.ibm.itp.core.api.resources.IWorkbench;
import com.ibm.itp.core.events.BuildCommand;
import com.ibm.itp.core.events.BuildTarget;
import com.ibm.itp.core.events.ProjectBuildSpec;
import com.ibm.itp.core.events.SolutionBuildSpec;
import com.ibm.xml.parser.Parent;
import com.ibm.xml.parser.Parser;
import com.ibm.xml.parser.TXAttribute;
import com.ibm.xml.parser.TXDocument;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Used to read from an XML stream and build workbench type objects.
 * <p>
 * This class can be instantiated and subclassed by clients.
 */

public class ModelObjectReader implements IModelObjectConstants {
	IWorkbench workbench;
/**
 * The workbench is stored only so that readServerMetaArea can hand it to each ServerMetaArea it
 * builds.
 */
public ModelObjectReader(IWorkbench workbench) {
	this.workbench = workbench;
}
/**
 * Returns null for a null node. Otherwise it converts each element child through read(Node), in
 * document order. Text children, such as the whitespace between tags, are skipped.
 */
protected Enumeration getEnumeration(Node node) {
	if (node == null)
		return null;

	Vector results = new Vector(5);
	NodeList items = node.getChildNodes();
	for(int i = 0; i < items.getLength(); i++) {
		Node item = items.item(i);
		if (item.getNodeType() == Node.ELEMENT_NODE)
			results.addElement(read(item));
	}

	return results.elements();
}
/**
 * Returns the first direct child of the given DOM node type, or null if there is none.
 */
protected Node getFirstChild(Node node, short type) {
	NodeList items = node.getChildNodes();
	for(int i = 0; i < items.getLength(); i++) {
		if (items.item(i).getNodeType() == type)
			return items.item(i);
	}

	return null;
}
/**
 * Gives the raw, untrimmed value of the first child of the named direct child. For example,
 * <name>core</name> yields "core". It returns null when the named child is missing or empty.
 */
protected String getString(Node node, String tag) {
	node = searchNode(node, tag);

	if (node == null)
		return null;

	// an empty element has no text child
	if (node.getFirstChild() == null)
		return null;

	return node.getFirstChild().getNodeValue();
}
/** 
 * Reads an object from a path.
 */

public Object read(IPath inPath) throws IOException {
	// The stream is closed in the finally block even when parsing fails. A missing file surfaces
	// as FileNotFoundException, which is an IOException; LocalMetaArea's read methods catch that
	// and return null.
	FileInputStream fileIn = null;
	try {
		fileIn = new FileInputStream(inPath.toFile());
		return read(fileIn);
	} finally {
		if (fileIn != null)
			fileIn.close();
	}
}
/**
 * Reads an object from an inputStream.
 */
public Object read(InputStream input) {
	// This anonymous subclass clears the parser's validation handler before each stream read.
	Parser xmlParser = new Parser("ModelObjectReader") {
		public final TXDocument readStream(InputStream in) {
			setValidationHandler(null);
			return super.readStream(in);
		}
	};

	TXDocument doc = xmlParser.readStream(input);

	// Only the document's first child is converted. If that child is not an element, read(Node)
	// returns its toString() instead of a model object.
	return read(((Parent) doc).getFirstChild());
}
/**
 * Reads an object from a node.
 */
protected Object read(Node node) {
	if (node == null)
		return null;

	// Elements are matched by exact tag name. An unmatched element or a text node falls through to
	// the trimmed node value; for example, text "  abc\n" gives "abc". Any other node type returns
	// its toString().
	switch (node.getNodeType()) {
		case Node.ELEMENT_NODE :
			if (node.getNodeName().equals("buildCommand")) {
				return readBuildCommand(node);
			}
			if (node.getNodeName().equals("buildTarget")) {
				return readBuildTarget(node);
			}
			if (node.getNodeName().equals("projectBuildSpec")) {
				return readProjectBuildSpec(node);
			}
			if (node.getNodeName().equals("projectDescription")) {
				return readProjectDescription(node);
			}
			if (node.getNodeName().equals("resourceMapping")) {
				return readResourceMapping(node);
			}
			if (node.getNodeName().equals("rootResourceToken")) {
				return readRootResourceToken(node);
			}
			if (node.getNodeName().equals("serverMetaArea")) {
				return readServerMetaArea(node);
			}
			if (node.getNodeName().equals("solutionBuildSpec")) {
				return readSolutionBuildSpec(node);
			}
			if (node.getNodeName().equals("solutionDescription")) {
				return readSolutionDescription(node);
			}
			if (node.getNodeName().equals("workbenchDescription")) {
				return readWorkbenchDescription(node);
			}
			break;
		case Node.TEXT_NODE :
			break;
		default :
			return node.toString();
	}

	String s = node.getNodeValue();
	return s == null ? null : s.trim();
}
protected BuildCommand readBuildCommand(Node node) {

	// local data
	String name = getString(node, "name");
	// The arguments element is optional. When it is absent, setArguments is skipped and the
	// command keeps its default arguments.
	Hashtable arguments = readHashtable(searchNode(node, "arguments"));

	// object creation
	BuildCommand item = new BuildCommand();

	// set data fields
	item.setName(name);

	if (arguments != null)
		item.setArguments(arguments);

	return item;
}
protected BuildTarget readBuildTarget(Node node) {

	// local data
	String name = getString(node, "name");
	// A missing triggerMask passes null to parseInt, and a non-numeric one is also rejected; both
	// throw NumberFormatException, which is not an IOException.
	int triggerMask = Integer.parseInt(getString(node, "triggerMask"));
	ICommand[] commands = readCommands(node);

	// object creation
	BuildTarget item = new BuildTarget(name, commands);

	// set data fields
	item.setTriggerMask(triggerMask);

	return item;
}
/**
 * Scans the direct children of the buildTarget element itself, with no wrapper element. The tag
 * check skips siblings such as name and triggerMask, and command order is kept.
 */
protected ICommand[] readCommands(Node node) {
	Vector v = new Vector(5);
	NodeList items = node.getChildNodes();

	for(int i = 0; i < items.getLength(); i++) {
		if (items.item(i).getNodeType() == Node.ELEMENT_NODE && items.item(i).getNodeName().equals("buildCommand")) {
			v.addElement(readBuildCommand(items.item(i)));
		}
	}

	ICommand[] result = new ICommand[v.size()];
	v.copyInto(result);
	return result;
}
/**
 * Keys each object by getName(), so of two entries with the same name the later one wins. Each
 * child must read back as a ModelObject, or the cast throws ClassCastException.
 */
protected Hashtable readEnumeration(Node node) {
	if (node == null)
		return null;

	Hashtable results = new Hashtable(5);

	Enumeration e = getEnumeration(node);
	while (e.hasMoreElements()) {
		ModelObject mo = (ModelObject) e.nextElement();
		results.put(mo.getName(), mo);
	}

	return results;
}
protected Hashtable readHashtable(Node node) {
	if (node == null)
		return null;

	Hashtable results = new Hashtable(5);

	NodeList items = node.getChildNodes();
	for(int i = 0; i < items.getLength(); i++) {
		Node item = items.item(i);
		if (item.getNodeType() == Node.ELEMENT_NODE) {
			// Whitespace text nodes count toward this length. So
			// <entry><key>a</key><value>b</value></entry> qualifies with two children, while an
			// element with a single child is ignored. Hashtable rejects a null key or value, so a
			// qualifying entry missing key or value throws.
			if (item.getChildNodes().getLength() > 1) {
				String key = getString(item, "key");
				String value = getString(item, "value");
				results.put(key, value);
			}
		}
	}

	return results;
}
protected ProjectBuildSpec readProjectBuildSpec(Node node) {

	// local data
	String name = getString(node, "name");
	Hashtable targets = readEnumeration(searchNode(node, "targets"));

	// object creation
	ProjectBuildSpec item = new ProjectBuildSpec();

	// set data fields
	item.setName(name);

	if (targets != null)
		item.setTargets(targets);

	return item;
}
/**
 * The rootResourceToken and projectBuildSpec children are needed. Their readers call getString on
 * the node they are given, which fails on null. Mappings and environment are optional.
 */
protected ProjectDescription readProjectDescription(Node node) {

	// local data
	String name = getString(node, "name");
	String owner = getString(node, "owner");
	String comment = getString(node, "comment");
	RootResourceToken rootToken = readRootResourceToken(searchNode(node, "rootResourceToken"));
	Hashtable mappings = readEnumeration(searchNode(node, "mappings"));
	ProjectBuildSpec buildSpec = readProjectBuildSpec(searchNode(node, "projectBuildSpec"));
	Hashtable environment = readHashtable(searchNode(node, "environment"));

	// object creation
	ProjectDescription item = new ProjectDescription(rootToken, false);

	// set data fields
	item.setName(name);
	item.setOwner(owner);
	item.setComment(comment);

	if (mappings != null)
		item.setMappings(mappings);
	if (environment != null)
		item.setEnvironment(environment);
	if (buildSpec != null)
		item.setBuildSpec(buildSpec);

	return item;
}
protected ResourceMapping readResourceMapping(Node node) {
	NamedNodeMap attributes = node.getAttributes();

	// The name attribute is required, because getText is called on it directly. The local and
	// server attributes are optional and stay null when absent.
	String name = ((TXAttribute) (attributes.getNamedItem("name"))).getText();

	Path localPath = null;
	Path serverPath = null;

	TXAttribute attr = (TXAttribute) (attributes.getNamedItem("local"));
	if (attr != null) {
		localPath = new Path(((Parent) attr).getText());
	}
	attr = (TXAttribute) (attributes.getNamedItem("server"));

	if (attr != null) {
		serverPath = new Path(((Parent) attr).getText());
	}

	ResourceMapping mapping = new ResourceMapping(name, localPath, serverPath);

	return mapping;
}
protected RootResourceToken readRootResourceToken(Node node) {

	// local data
	String name = getString(node, "name");
	String oToken = getString(node, "otoken");
	String vToken = getString(node, "vtoken");
	String vName = getString(node, "tokenVersionName");
	// The type element is required and must be a decimal integer. The serverMetaArea child must
	// also exist, because readServerMetaArea reads from the node it is given.
	int type = Integer.parseInt(getString(node, "type"));
	ServerMetaArea serverMetaArea = readServerMetaArea(searchNode(node, "serverMetaArea"));

	// object creation
	RootResourceToken item = new RootResourceToken();

	// set data fields
	item.setName(name);
	item.setObject(oToken);
	item.setVersionObject(vToken);
	item.setVersionName(vName);
	item.setType(type);
	item.setServerIndex(serverMetaArea);

	return item;
}
protected Hashtable readRootResourceTokens(Node node) {
	if (node == null)
		return null;

	Hashtable results = new Hashtable(5);

	Enumeration e = getEnumeration(node);
	while (e.hasMoreElements()) {
		RootResourceToken rrt = (RootResourceToken) e.nextElement();
		results.put(rrt.getName(), rrt);
	}

	return results;
}
protected ServerMetaArea readServerMetaArea(Node node) {

	// local data
	String name = getString(node, "name");
	String uriStr = getString(node, "uri");
	URI uri = uriStr == null ? null : new URI(uriStr);

	// Without a non-empty uri element, no ServerMetaArea is built and the token's server index is
	// set to null.
	if (uri == null)
		return null;

	// object creation
	ServerMetaArea item = new ServerMetaArea(uri, workbench);

	// set data fields
	item.setName(name);

	return item;
}
protected SolutionBuildSpec readSolutionBuildSpec(Node node) {

	// local data
	String name = getString(node, "name");
	String order = getString(node, "order");
	Hashtable projectSpecs = readEnumeration(searchNode(node, "projects"));

	// object creation
	SolutionBuildSpec item = new SolutionBuildSpec();

	// set data fields
	item.setName(name);

	// Order is optional; when it is missing, the build spec keeps its default build order.
	if (order != null)
		item.setBuildOrder(order);

	if (projectSpecs != null)
		item.setProjectSpecs(projectSpecs);

	return item;
}
protected SolutionDescription readSolutionDescription(Node node) {

	// local data
	String name = getString(node, "name");
	String owner = getString(node, "owner");
	String comment = getString(node, "comment");
	RootResourceToken rootToken = readRootResourceToken(searchNode(node, "rootResourceToken"));
	// Each child of projects must read as a RootResourceToken. Tokens are keyed by name, so a
	// duplicate name replaces the earlier token.
	Hashtable projects = readRootResourceTokens(searchNode(node, "projects"));
	SolutionBuildSpec buildSpec = readSolutionBuildSpec(searchNode(node, "solutionBuildSpec"));
	Hashtable environment = readHashtable(searchNode(node, "environment"));

	// object creation
	SolutionDescription item = new SolutionDescription(rootToken, false);

	// set data fields
	item.setName(name);
	item.setOwner(owner);
	item.setComment(comment);

	if (projects != null)
		item.setProjects(projects);
	if (environment != null)
		item.setEnvironment(environment);
	if (buildSpec != null)
		item.setBuildSpec(buildSpec);

	return item;
}
protected WorkbenchDescription readWorkbenchDescription(Node node) {

	// local data
	String name = getString(node, "name");
	String contentAreaStr = getString(node, "contentArea");
	Path contentArea = contentAreaStr == null ? null : new Path(contentAreaStr);
	// nextNodeID and autobuild are required. Auto-building is on only for the exact text "1", so
	// "true" turns it off. contentArea is optional and stays null when missing.
	long nextNodeID = Long.valueOf(getString(node, "nextNodeID")).longValue();
	boolean autoBuilding = getString(node, "autobuild").equals("1");

	// object creation
	WorkbenchDescription item = new WorkbenchDescription(name);

	// set data fields
	item.setContentArea(contentArea);
	item.setNextNodeID(nextNodeID);
	item.setAutoBuilding(autoBuilding);

	return item;
}
/**
 * Searches only direct children, not nested ones, and returns the first match by node name. So on
 * a projectDescription, getString(node, "name") finds the project's own name, not the name inside
 * its rootResourceToken.
 */
protected Node searchNode(Node node, String searchKey) {

	NodeList list = node.getChildNodes();
	for(int i = 0; i < list.getLength(); i++) {
		if (list.item(i).getNodeName().equals(searchKey))
			return list.item(i);
	}

	return null;
}
}
