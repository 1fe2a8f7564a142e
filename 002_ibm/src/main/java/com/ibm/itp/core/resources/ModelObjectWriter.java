/*
 * Serializes the resource model (build commands, targets and build specs, project, solution and
 * workbench descriptions, resource mappings, root tokens and server meta areas) as nested XML
 * through an XMLWriter. A caller enters through write(Object, IPath) or write(Object,
 * OutputStream), which reach the dispatcher write(Object, XMLWriter); the dispatcher picks a typed
 * overload by runtime class. Each typed overload opens its tag, prints simple child tags, and
 * writes nested objects directly or through the Enumeration and Hashtable helpers, which send
 * every element back through the dispatcher. A typed overload reached with null still emits an
 * empty element, except for ResourceMapping, which emits nothing.
 */
package com.ibm.itp.core.resources;

import com.ibm.itp.common.IPath;
import com.ibm.itp.core.api.events.ICommand;
import com.ibm.itp.core.events.BuildCommand;
import com.ibm.itp.core.events.BuildTarget;
import com.ibm.itp.core.events.ProjectBuildSpec;
import com.ibm.itp.core.events.SolutionBuildSpec;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Every overload except the two public entry points is protected, so a subclass can change how one
 * type or the format version is written.
 */
public class ModelObjectWriter implements IModelObjectConstants {

	// format version number for stored objects
	private static final String FORMAT_VERSION = "0.0 000";

	/**
	 * Supplies the version element of project, solution and workbench descriptions.
	 */
	protected String getFormatVersion() {
		return FORMAT_VERSION;
	}
	/**
	 * The start tag is written before the null check, so a null command still leaves a balanced,
	 * empty buildCommand element.
	 */
	protected void write(BuildCommand object, XMLWriter xmlWriter) throws IOException {
		xmlWriter.startTag("buildCommand", null);
		if (object == null) {
			xmlWriter.endTag("buildCommand");
			return;
		}
		xmlWriter.printSimpleTag("name", object.getName());
		write("arguments", object.getArguments(), xmlWriter);
		xmlWriter.endTag("buildCommand");
	}
	/**
	 * Commands are written in array order, each through the dispatcher because they are typed as
	 * ICommand; an empty array gives a target with only name and triggerMask.
	 */
	protected void write(BuildTarget target, XMLWriter xmlWriter) throws IOException {
		xmlWriter.startTag("buildTarget", null);
		if (target == null) {
			xmlWriter.endTag("buildTarget");
			return;
		}
		xmlWriter.printSimpleTag("name", target.getName());
		xmlWriter.printSimpleTag("triggerMask", String.valueOf(target.getTriggerMask()));
		ICommand[] commands = target.getCommands();
		int size = commands.length;
		for (int i = 0; i < size; i++) {
			write(commands[i], xmlWriter);
		}
		xmlWriter.endTag("buildTarget");
	}
	protected void write(ProjectBuildSpec object, XMLWriter xmlWriter) throws IOException {
		xmlWriter.startTag("projectBuildSpec", null);
		if (object == null) {
			xmlWriter.endTag("projectBuildSpec");
			return;
		}
		xmlWriter.printSimpleTag("name", object.getName());
		write("targets", object.getTargets().elements(), xmlWriter);
		xmlWriter.endTag("projectBuildSpec");
	}
	/**
	 * The order element follows the projects list, so a reader meets the project specs before the
	 * order string.
	 */
	protected void write(SolutionBuildSpec object, XMLWriter xmlWriter) throws IOException {
		xmlWriter.startTag("solutionBuildSpec", null);
		if (object == null) {
			xmlWriter.endTag("solutionBuildSpec");
			return;
		}
		xmlWriter.printSimpleTag("name", object.getName());
		write("projects", object.getProjectSpecs().elements(), xmlWriter);
		xmlWriter.printSimpleTag("order", object.getOrderString());
		xmlWriter.endTag("solutionBuildSpec");
	}
	/**
	 * Children appear in a fixed order: name, version, owner, comment, token, mappings, build
	 * spec, environment. The casts send the token and build spec to their typed overloads, so null
	 * values still yield empty elements.
	 */
	protected void write(ProjectDescription object, XMLWriter xmlWriter) throws IOException {
		xmlWriter.startTag("projectDescription", null);
		if (object == null) {
			xmlWriter.endTag("projectDescription");
			return;
		}
		xmlWriter.printSimpleTag("name", object.getName());
		xmlWriter.printSimpleTag("version", getFormatVersion());
		xmlWriter.printSimpleTag("owner", object.getOwner());
		xmlWriter.printSimpleTag("comment", object.getComment());
		write((RootResourceToken)object.getToken(), xmlWriter);
		// getMappings returns cloned mappings, and each one reaches write(ResourceMapping) through
		// the dispatcher.
		write("mappings", object.getMappings().elements(), xmlWriter);
		write((ProjectBuildSpec)object.getBuildSpec(), xmlWriter);
		write("environment", object.getEnvironment(), xmlWriter);
	
		xmlWriter.endTag("projectDescription");
	}
	/**
	 * Unlike the other types, a mapping is written as attributes of a single element, and a null
	 * mapping writes nothing at all.
	 */
	protected void write(ResourceMapping object, XMLWriter xmlWriter) throws IOException {
		if (object == null)
			return;
	
		Hashtable attributes = new Hashtable(3);
		attributes.put("name", object.getName());
		IPath tempPath = object.getLocalLocation();
		// The null checks are needed because Hashtable rejects null values, so a missing local or
		// server path is left out rather than written empty.
		if (tempPath != null)
			attributes.put("local", tempPath);
		tempPath = object.getServerLocation();
		if (tempPath != null)
			attributes.put("server", tempPath);
	
		// The end tag follows immediately, giving an element with attributes but no content.
		xmlWriter.startTag("resourceMapping", attributes);
		xmlWriter.endTag("resourceMapping");
	}
	protected void write(RootResourceToken object, XMLWriter xmlWriter) throws IOException {
		xmlWriter.startTag("rootResourceToken", null);
		if (object == null) {
			xmlWriter.endTag("rootResourceToken");
			return;
		}
		xmlWriter.printSimpleTag("name", object.getName());
		// The server index is nested as a full serverMetaArea element, cast so the typed overload
		// handles a null index.
		write((ServerMetaArea)object.getServerIndex(), xmlWriter);
		xmlWriter.printSimpleTag("otoken", object.getObject());
		xmlWriter.printSimpleTag("vtoken", object.getVersionObject());
		xmlWriter.printSimpleTag("tokenVersionName", object.getVersionName());
		xmlWriter.printSimpleTag("type", String.valueOf(object.getType()));
		xmlWriter.endTag("rootResourceToken");
	}
	protected void write(ServerMetaArea object, XMLWriter xmlWriter) throws IOException {
		xmlWriter.startTag("serverMetaArea", null);
		if (object == null) {
			xmlWriter.endTag("serverMetaArea");
			return;
		}
		xmlWriter.printSimpleTag("name", object.getName());
		xmlWriter.printSimpleTag("uri", object.getLocation());
		xmlWriter.endTag("serverMetaArea");
	}
	protected void write(SolutionDescription object, XMLWriter xmlWriter) throws IOException {
		xmlWriter.startTag("solutionDescription", null);
		if (object == null) {
			xmlWriter.endTag("solutionDescription");
			return;
		}
		xmlWriter.printSimpleTag("name", object.getName());
		xmlWriter.printSimpleTag("version", getFormatVersion());
		xmlWriter.printSimpleTag("owner", object.getOwner());
		xmlWriter.printSimpleTag("comment", object.getComment());
		RootResourceToken token = (RootResourceToken)object.getToken();
		write(token, xmlWriter);
		write("projects", object.getProjects().elements(), xmlWriter);
		write((SolutionBuildSpec)object.getBuildSpec(), xmlWriter);
		write("environment", object.getEnvironment(), xmlWriter);
		xmlWriter.endTag("solutionDescription");
	}
	/**
	 * nextNodeID is written as a decimal long and autobuild as 1 or 0, for example true gives 1.
	 */
	protected void write(WorkbenchDescription object, XMLWriter xmlWriter) throws IOException{
		xmlWriter.startTag("workbenchDescription", null);
		if (object == null) {
			xmlWriter.endTag("workbenchDescription");
			return;
		}
		xmlWriter.printSimpleTag("name", object.getName());
		xmlWriter.printSimpleTag("version", getFormatVersion());
		xmlWriter.printSimpleTag("contentArea", object.getContentArea());
		xmlWriter.printSimpleTag("nextNodeID", Long.toString(object.getNextNodeID()));
		xmlWriter.printSimpleTag("autobuild", object.isAutoBuilding() ? "1" : "0");
	
		xmlWriter.endTag("workbenchDescription");
	}
	
	/**
	 * The finally block closes the file even when serialization throws; output stays null if the
	 * stream could not be opened, hence the check.
	 */
	public void write(Object object, IPath path) throws IOException {
		FileOutputStream output = null; 
			try {
			output = new FileOutputStream(path.toFile());
			this.write(object, output);
		} finally {
			if (output != null)
				output.close();
		}
	}
	
	/**
	 * Values of any other class, such as strings inside collections, fall to the last branch and
	 * are printed with toString after printTabulation.
	 */
	protected void write(Object object, XMLWriter xmlWriter) throws IOException {
		if (object instanceof BuildCommand)
			write((BuildCommand)object, xmlWriter);
		else if (object instanceof BuildTarget)
			write((BuildTarget)object, xmlWriter);
		else if (object instanceof ProjectBuildSpec)
			write((ProjectBuildSpec)object, xmlWriter);
		else if (object instanceof ProjectDescription)
			write((ProjectDescription)object, xmlWriter);
		else if (object instanceof ResourceMapping)
			write((ResourceMapping)object, xmlWriter);
		else if (object instanceof RootResourceToken)
			write((RootResourceToken)object, xmlWriter);
		else if (object instanceof ServerMetaArea)
			write((ServerMetaArea)object, xmlWriter);
		else if (object instanceof SolutionBuildSpec)
			write((SolutionBuildSpec)object, xmlWriter);
		else if (object instanceof SolutionDescription)
			write((SolutionDescription)object, xmlWriter);
		else if (object instanceof WorkbenchDescription)
			write((WorkbenchDescription)object, xmlWriter);
		else {
			xmlWriter.printTabulation();
			xmlWriter.println(object.toString());
		}
	}
	
	/**
	 * The flush pushes buffered XML to the stream; the stream itself is not closed here, so the
	 * caller keeps ownership of it.
	 */
	public void write(Object object, OutputStream output) throws IOException {
		XMLWriter xmlWriter = new XMLWriter(output);
		write(object, xmlWriter);
		xmlWriter.flush();
	}
	/**
	 * Consumes the enumeration; an empty one still produces the open and close tags of the key.
	 */
	protected void write(String key, Enumeration collection, XMLWriter xmlWriter) throws IOException {
		xmlWriter.startTag(key, null);
		while (collection.hasMoreElements())
			write(collection.nextElement(), xmlWriter);
		xmlWriter.endTag(key);
	}
	/**
	 * Each entry becomes a dictionary element holding key and value. Keys are cast to String, and
	 * entries follow Hashtable key order, not insertion order.
	 */
	protected void write(String key, Hashtable table, XMLWriter xmlWriter) throws IOException {
		xmlWriter.startTag(key, null);
		Enumeration elements = table.keys();
		while (elements.hasMoreElements()) {
			String singleKey = (String)elements.nextElement();
			xmlWriter.startTag("dictionary", null);
			xmlWriter.printSimpleTag("key", singleKey);
			xmlWriter.printSimpleTag("value", table.get(singleKey));
			xmlWriter.endTag("dictionary");
		}
		xmlWriter.endTag(key);
	}
}
