package com.ibm.amit.gui;

import com.ibm.amit.api.DtdResolver;
import com.ibm.amit.gui.browser.FileElement;
import com.ibm.amit.gui.key.EventConst;
import com.ibm.amit.gui.situation.SituationConst;
import com.ibm.eep.Eep;
import com.ibm.eep.ParsedExpression;
import com.ibm.eep.UnloadableElementException;
import com.ibm.eep.UnreadableFileException;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Label;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** This class holds utility methods used in various places in the code
 * 
 */
public class AmitUtil implements AmitConstants, SituationConst, EventConst  {
	
	/** parseFile returns the document resulting from the parsing of the specified file
	 * @param file The file to be parsed
	 * @return Document The resulting document
	 */
	public static Document parseFile(File file) {
		
		// Create the parser
		DOMParser parser = new DOMParser();
		parser.setEntityResolver(new DtdResolver());
		
		try {
		    parser.parse(new InputSource(new FileInputStream(file)));
		} catch (SAXException se) {
		    se.printStackTrace();
		} catch (IOException ioe) {
		    ioe.printStackTrace();
		}
		
		Document doc = parser.getDocument();
		// Callers see no text nodes, so child lists hold only elements, comments and other
		// non-text nodes.
		if (doc != null) {
			removeTextNodes(doc);
		}
		return doc;
	} 
	
	
	/** saveDocument serializes a DOM document given as a parameter into a file given as
	 * a parameter
	 * @param doc The document to be serialized
	 * @param xmlFile The file into which the document will be serialized
	 */
	public static void saveDocument(Document doc, File xmlFile) {
		try {
			// false truncates an existing file rather than appending to it.
			FileOutputStream out = new FileOutputStream(xmlFile.getPath(), false);
			OutputFormat format = new OutputFormat();
			format.setIndenting(true);
			format.setMethod("xml");
			XMLSerializer xmlSer = new XMLSerializer(out, format);
			xmlSer.asDOMSerializer().serialize(doc);
			out.close();
		} catch(IOException ioe) {
			System.out.println(ioe.getMessage());
		}
	} 
	
	//================================================================
	//FILE STUFF
	
	/** getSimpleEvents returns the simple event list of the project with the name
	 * that was specified as parameter
	 * @param projectName The name of the respective project	 
	 * @return An array with the names of all simple events
	 */ 
	
	
	public static String[] getSimpleEvents(String projectName) {
		// Paths are relative to the working directory: workspaces/<project>/<element type>.
		File f = new File("workspaces/" + projectName + "/" + "event");
		return getXMLFiles(f);
	}
	
	
	/** getSituations returns the situation list of the project with the name
	 * that was specified as parameter
	 * @param projectName The name of the respective project	 
	 * @return An array with the names of all situations
	 */ 
	public static String[] getSituations(String projectName) {
		File f = new File("workspaces/" + projectName + "/" + "situation");
		return getXMLFiles(f);
	}
	
	
	/** getEvents returns the event list of the project with the name that
	 * was specified as parameter
	 * @param projectName The name of the respective project	 
	 * @return An array with the names of all events (simple or situations)
	 */ 
	public static String[] getEvents(String projectName) {
		String[] simpleEvents = getSimpleEvents(projectName);
		String[] situations = getSituations(projectName);	
		
		// Simple events come first, then situations; a name in both lists appears twice.
		String[] events = new String[simpleEvents.length + situations.length];
	
		for (int i = 0; i < simpleEvents.length; i++) {
			events[i] = simpleEvents[i]; 
		}	
	
		for (int i = 0; i < situations.length; i++) {
			events[i + simpleEvents.length] = situations[i];
		}
	
		return events;
	}
	
	
	/** getLifespans returns the lifespan list of the project with the name that was
	 * specified as parameter
	 * @param projectName The name of the respective project	 
	 * @return An array with the names of all lifespans
	 */ 
	public static String[] getLifespans(String projectName) {
		File f = new File("workspaces/" + projectName + "/" + "lifespan");
		return getXMLFiles(f);
	}
	
	
	/** getKeys returns the key list of the project with the name that was
	 * specified as parameter
	 * @param projectName The name of the respective project	 
	 * @return An array with the names of all keys
	 */ 
	public static String[] getKeys(String projectName) {
		File f = new File("workspaces/" + projectName + "/" + "key");
		return getXMLFiles(f);
	}
	
	/** getTemplates returns the templates defined in the specified project.
	 * @param projectName The name of the respective project	 
	 * @return An array of the names of the templates
	 */ 
	public static String[] getTemplates(String projectName) {
		File f = new File("workspaces/" + projectName + "/" + "template");		
		return getXMLFiles(f);
	}
	
	
	/** getTemplateSituations returns the situation templates defined in the project
	 * @param projectName The name of the respective project	 
	 * @return An array of the names of the situation templates
	 */ 
	public static String[] getTemplateSituations(String projectName) {
		File f = new File("workspaces/" + projectName + "/" + "templateDefinitions"
			+ "/" + "templateSituation");
		return getXMLFiles(f);
	}
	
	
	/** getTemplateLifespans returns the lifespan templates defined in the project
	 * @param projectName The name of the respective project	 
	 * @return An array of the names of the lifespan templates
	 */ 
	public static String[] getTemplateLifespans(String projectName){
		File f = new File("workspaces/" + projectName + "/" + "templateDefinitions"
			+ "/" + "templateLifespan");	
		return getXMLFiles(f);
	}
	
	
	/** getXMLFiles returns a set of XML file names found at the specified directory
	 * @param file The directory whose XML file list is to be returned
	 * @return An array with the names (without the extension) of all the XML files at the specified directory
	 */
	private static String[] getXMLFiles(File file) {
		
		String[] list = file.list(new XMLFilter());
		if (list == null) {
			return new String[0];
		}
		
		for (int i = 0; i < list.length; i++) {
			// XMLFilter guarantees the ".xml" suffix, so cutting four characters leaves the bare
			// name, e.g. "order.xml" gives "order".
			list[i] = list[i].substring(0, list[i].length() - ".xml".length());
		}
		
		return list;
	}
		
	/** fillArray adds the numbers between start and end to the resulting array
	 * @param start The starting point of the number list
	 * @param end The end point of the number list
	 * @return An array of the numbers between start and end
	 */
	public static String[] fillArray(int start, int end) {
		// Both ends are inclusive: fillArray(3, 5) gives {"3", "4", "5"}; end = start - 1 gives an
		// empty array and a smaller end throws NegativeArraySizeException.
		String [] arr = new String[end - start + 1];
		for (int i = 0; i < arr.length; i++) {
			Integer current = new Integer(start);
			// put Integer back into a string
			arr[i] = current.toString();
			start++;
		}
		return arr;
	}
	
	/** hasElement checks if a specified element exists in the filesystem
	 * @param projectName The name of the Amit Project
	 * @param elementPath The path to the element (inside the project) being checked (event, lifespan etc)
	 * @param elementName The name of the element being checked
	 * @return boolean The boolean result of the checking
	 */
	public static boolean hasElement(String projectName, String elementPath, String elementName) {
		File f = new File("workspaces/" + projectName + "/" + elementPath + "/" + elementName + ".xml");
		return f.exists();
	}

	
	//================================================================
	//DOM STUFF
	
	/** getChildElements returns all the child elements of the given element 
	 * @param parent The element whose children are to be returned
	 * @return An array of Elements containing all the child elements of the given element
	 */
	public static Element[] getChildElements(Element parent) {
		return getChildElements(parent, null);
	}
	
	
	/** getChildElements returns all the child elements of the given element which 
	 * have the given tag name
	 * @param parent The element whose children are to be returned
	 * @param tagName The name of the type of element to be returned
	 * @return An array of Elements containing all the child elements of the given element that "tagName" matches to
	 */
	public static Element[] getChildElements(Element parent, String tagName) {
	    NodeList fullList = parent.getChildNodes();
	    ArrayList elementList = new ArrayList();
	    for (int i=0; i<fullList.getLength(); i++) {
	        Node node = fullList.item(i);
	        if (node.getNodeType() == Node.ELEMENT_NODE) {
	            Element element = (Element)node;
	            // A null tagName accepts every element; only direct children are returned, in
	            // document order.
	            if (tagName == null || element.getTagName().equals(tagName)) {
	                elementList.add(element);
	            }
	        }
	    }
	    return (Element[])elementList.toArray(new Element[elementList.size()]);
	}


	/** hasChildElements checks if the given element has any child elements with the given tag name
	 * @param parent The element whose children are to be checked
	 * @param tagName The name of the type of element to be looked for
	 * @return True if the parent has such child elements and false otherwise 
	 */
	public static boolean hasChildElements(Element parent, String tagName)
	{
		NodeList fullList = parent.getChildNodes();
	    for (int i=0; i<fullList.getLength(); i++)
	    {
	        Node node = fullList.item(i);
	        if (node.getNodeType() == Node.ELEMENT_NODE)
			{
	            Element element = (Element)node;
	            if (tagName == null || element.getTagName().equals(tagName))
	                return true;
	        }
	    }
		return false;
	}

	/** getKeyItems returns the name of the keys which can be used with
	 * all the events in the specified parameter eventSet
	 * @param eventSet The set with the events that should be contained in the keys
	 * @param projectName The name of the AMIT project
	 * @return The set with the names of the keys that can be used with all those simple events
	 */
	public static String[] getKeyItems(HashSet eventSet, String projectName) { 
		
		HashMap keyDefMap = AmitDef.getKeyDefMap(projectName);
		Collection keyDefSet = keyDefMap.values();
		
		Iterator keyIterator = keyDefSet.iterator();

		while (keyIterator.hasNext()) {
			
			Document keyDoc = (Document) keyIterator.next();
			
			Iterator eventIterator = eventSet.iterator();
			while (eventIterator.hasNext()) {
				
				String eventName = (String) eventIterator.next();
				
				boolean eventInKey = false;
				NodeList eventsInKeyList = keyDoc.getElementsByTagName("eventKey");
				for (int i = 0; i < eventsInKeyList.getLength(); i++) {
					
					String eventInKeyName = ((Element) eventsInKeyList.item(i)).getAttribute("event");
					
					if (eventInKeyName.equals(eventName)) {
						eventInKey = true;
						break;
					}
					
				}
				if (!eventInKey) {
					// Removing through the values view removes the entry from keyDefMap itself, so
					// its key set ends up holding only keys whose eventKey elements name every
					// event. An empty eventSet keeps every key.
					keyIterator.remove();
					// Only one removal per key document is allowed, since the iterator's current
					// element is gone after it.
					break;
				}
				
			}
		}
		return (String []) keyDefMap.keySet().toArray(new String[keyDefMap.size()]); 
	}
		
	/** compareFiles compares the (text) contents of the fileA with the contents of the fileB.
	 * @param fileA The file to compare with fileB
	 * @param fileB The file to compare with fileA
	 * @return boolean True if the contents of fileA is identical to the contents of fileB
	 */
	public static boolean compareFiles(File fileA, File fileB) {

		BufferedReader inA = null;
		BufferedReader inB = null;
		try {

			inA = new BufferedReader(new FileReader(fileA));
			inB = new BufferedReader(new FileReader(fileB));
			StringBuffer textA = new StringBuffer();
			StringBuffer textB = new StringBuffer();
			String line = inA.readLine();
			
			// Lines are joined without their terminators, so files differing only in line endings
			// or a final newline compare equal.
			while (line != null) {
				textA.append(line);
				line = inA.readLine();
			}
			
			line = inB.readLine();
			
			while (line != null) {
				textB.append(line);
				line = inB.readLine();
			}	
			inA.close();
			inB.close();
	
			if(textA.toString().equals(textB.toString())){
				return true;
			}
			else {
				return false;
			}
		}
		
		catch(IOException e) {
			System.err.println("Error reading definition file: " + e.getMessage());
			return false;
		}
		finally {
			try { if (inA != null) inA.close(); } catch (IOException e) { }
			try { if (inB != null) inB.close(); } catch (IOException e) { }
		}

	}
	
	/** updateDirectory creates the update files for one category such as "key"
	 * @param root The path of the current directory
	 * @param element The name of the folder (e.g. key) whose contents should be checked
	 * @param projectName The name of the project
	 * @return ArrayList of update commands (new, updated and removed definitions)
	 */
	public static ArrayList updateDirectory(File root, String element, String projectName) {
		
		ArrayList partialUpdates = new ArrayList();
		File[] oldFilesArr = new File(root, element).listFiles(new XMLFilter());
		HashMap oldFilesMap = getFilesMap(oldFilesArr);
		
		File[] newFilesArr = (new File("workspaces/" + projectName + "/" + element)).listFiles(new XMLFilter());
		HashMap newFilesMap = getFilesMap(newFilesArr);
		
		Iterator mapIterator = newFilesMap.entrySet().iterator();
		while (mapIterator.hasNext()) {
			
			String updateType = "newDefinition";
			Map.Entry mapEntry = (Map.Entry) mapIterator.next();
			String elementName = (String) mapEntry.getKey();	

			if (oldFilesMap.containsKey(elementName)) {
				boolean identicalFiles = AmitUtil.compareFiles(((File) mapEntry.getValue()),
														   ((File) oldFilesMap.get(elementName)));
				if (identicalFiles) {
					// Identical files produce no update command.
					continue;
				}  
				else {
					updateType = "updateDefinition";
					// The previous copy is renamed to "<name>.old" before the new copy is written
					// under the same name, so the earlier version is kept beside it.
					File old = new File(((File) oldFilesMap.get(elementName)).getAbsolutePath() + ".old");
					((File) oldFilesMap.get(elementName)).renameTo(old);
				}
			}
			
			// Strips the four-character ".xml" suffix, e.g. "order.xml" gives "order".
			String elementShortName = elementName.substring(0, elementName.length() - ".xml".length());
			
			Document originalDoc = null;
			
			if (element.equals("event") || element.equals("situation")){
				originalDoc = AmitDef.getEventDef(projectName, elementShortName);
			}
			else if (element.equals("key")) {
				originalDoc = AmitDef.getKeyDef(projectName, elementShortName);    
			}
			else if (element.equals("lifespan")) {
				originalDoc = AmitDef.getLifespanDef(projectName, elementShortName);
			}
			else if(element.equals("database")) {
				originalDoc = AmitDef.getDatabaseDef(projectName, elementShortName);
			}
			// The copy is serialized from the definition loaded through AmitDef, not copied byte
			// for byte from the workspace file.
			saveCopyOfFile(originalDoc, root.getAbsolutePath() + File.separator + element +
								File.separator + (String) mapEntry.getKey()); 
			// New and changed definitions are reported as "<type> <absolute path>".
			partialUpdates.add(updateType + " " + root.getAbsolutePath() + File.separator + 
								element + File.separator + (String) mapEntry.getKey());
		}
		
		mapIterator = oldFilesMap.entrySet().iterator();
		while (mapIterator.hasNext()) {
			
			Map.Entry mapEntry = (Map.Entry) mapIterator.next();
			String elementName = (String) mapEntry.getKey();	
			String elementShortName = elementName.substring(0, elementName.length() - ".xml".length());
			
			if (!newFilesMap.containsKey(elementName)) {
				
				File old = new File(((File) oldFilesMap.get(elementName)).getAbsolutePath() + ".old");
				((File) oldFilesMap.get(elementName)).renameTo(old);
				
				// Removals are reported as "removeDefinition <element> <short name>", without a
				// path, since the file is gone from the workspace.
				partialUpdates.add("removeDefinition " + element + " " + elementShortName);
			}
		}
		return partialUpdates;
	}
	
	
	public static HashMap getFilesMap(File[] filesArr) {
		HashMap filesMap = new HashMap();
		for (int j = 0; j < filesArr.length; j++) {	
			// Keyed by bare file name, so updateDirectory can match old and new files across
			// different directories.
			filesMap.put(filesArr[j].getName(), filesArr[j]);
		}
		return filesMap;
	}
	
	public static void saveCopyOfFile(Document originalDoc, String targetLocation) {
		File copyFile = new File(targetLocation);
		saveDocument(originalDoc, copyFile); 
	}
	
	public static void deleteDirectory(File file) {
		// listFiles is only used inside the directory branch, where it returns the entries.
		File [] fileList = file.listFiles();
		if (file.isDirectory()) {
			for (int i = 0; i < fileList.length; i++) {
				// Children are deleted first because File.delete does not remove a non-empty
				// directory.
				deleteDirectory(fileList[i]);
			}
		}
		file.delete();	
	}
	
	public static String getDefinitionsPath(String projectPath, String outFileName) {
		
		File outFile = null;
		PrintWriter out = null;
		
		XMLFilter xmlFilter = new XMLFilter();
		
		try {   
			// outFile is assigned before FileWriter runs, so it is set even when opening the
			// writer fails.
			out = new PrintWriter(new BufferedWriter(new FileWriter(outFile = new File(projectPath, outFileName))));
		}
		catch (IOException e) {
			System.out.println(e.getMessage());
			return null;
		}
	      
		// One absolute path per line, in the order database, event, key, lifespan, situation; the
		// returned path is that of the list file.
		File[] databaseList = new File(projectPath + "/" + "database").listFiles(xmlFilter);  
		for (int j = 0; j < databaseList.length; j++) {
			out.println(databaseList[j].getAbsolutePath());
		}
		File[] eventList = new File(projectPath + "/" + "event").listFiles(xmlFilter);
		for (int j = 0; j < eventList.length; j++) {
			out.println(eventList[j].getAbsolutePath());
		}
		File[] keyList = new File(projectPath + "/" + "key").listFiles(xmlFilter);
		for (int j = 0; j < keyList.length; j++) {
			out.println(keyList[j].getAbsolutePath());
		}
		File[] lifespanList = new File(projectPath + "/" + "lifespan").listFiles(xmlFilter);
		for (int j = 0; j < lifespanList.length; j++) {
			out.println(lifespanList[j].getAbsolutePath());
		}
		File[] situationList = new File(projectPath + "/" + "situation").listFiles(xmlFilter);
		for (int j = 0; j < situationList.length; j++) {
			out.println(situationList[j].getAbsolutePath());
		}
		out.close();
		
		return outFile.getAbsolutePath();

	}
	
	/** removeTextNodes recursively goes through the nodes of the given parent
	 * and removes their text nodes
	 * @param parent	The parent whose text nodes are to be removed 
	 */
	private static void removeTextNodes(Node parent) {
		Node child = parent.getFirstChild();
		
		while (child != null) {
			// The next sibling is read before removal, because a removed child no longer has
			// siblings and the walk would stop early.
			Node next = child.getNextSibling();
			// Every text node goes, not only whitespace, so element text content is lost; CDATA
			// sections and comments are kept.
			if (child.getNodeType() == Node.TEXT_NODE) {	
				parent.removeChild(child);
			}
			else {
				removeTextNodes(child);
			}
			child = next;
		}
	}
	
	
	/** isAttributeCharactersLegal checks that the attribute name consists only of
	 * letters, digits, '_' and '$'
	 * @param name	the name of the attribute
	 * @return ret -boolean value
	 */
	
	public static boolean isAttributeCharactersLegal(String name){
		
		boolean ret = true;
		char[] charArray = name.toCharArray();  
		int i=0;
		
		
		// Only the upper- and lowercase letter categories pass, so titlecase and other letter
		// categories are rejected; any Unicode decimal digit passes, also in the first place. An
		// empty name returns true.
		for (i=0; i<name.length(); i++){ 
			if (
						Character.getType(charArray[i]) != Character.DECIMAL_DIGIT_NUMBER &&
						Character.getType(charArray[i]) != Character.LOWERCASE_LETTER &&
						Character.getType(charArray[i]) != Character.UPPERCASE_LETTER &&
						charArray [i]!= '_' &&
						charArray[i] != '$'
				)										
			{
				ret = false;
				return ret; 
			}
			else {
				ret = true;
			}
		}
		
		return ret;
	}
	
	/** updateSitSubElements records the lifespan, operand events and keys of the
	 * situation defined in the given document in the given project
	 * @param projectDesc The name of the project
	 * @param doc The situation definition
	 */
	public static void updateSitSubElements(String projectDesc, Document doc){
		
		Node node = doc.getDocumentElement();
		
		Vector operandsList = new Vector();
		Vector keysList = new Vector();
		String nodeName; 
		String currentElement;
		

		// The walk follows root, situation, operator, operator kind, operand, recording the
		// lifespan, the operand event names and the keyBy names under the situation name.
		node = node.getFirstChild();
		
		
		while (node != null){
			nodeName = node.getNodeName();  
			if (nodeName.equals("situation")){
				String situationDesc = getNodeAttribute(node, "name");
				currentElement = getNodeAttribute(node, "lifespan");
				// A missing lifespan attribute is stored as null, through getNodeAttribute.
				AmitDef.getProject(projectDesc).situationLifespan.put(situationDesc, currentElement);
				node = node.getFirstChild();
				while (node != null){
					nodeName = node.getNodeName(); 
					if (nodeName.equals("operator")){
						node = node.getFirstChild();
					
						while (node != null){
							nodeName = node.getNodeName(); 
							if (nodeName.equals("all") 			||
									nodeName.equals("sequence") 		||
									nodeName.equals("atleast") 	||
									nodeName.equals("atmost") 		||
									nodeName.equals("nth")				||
									nodeName.equals("not") 				||
									nodeName.equals("unless")			||
									nodeName.equals("after") 			||
									nodeName.equals("report")			||
									nodeName.equals("crosses")		||	
									nodeName.equals("percentage")
							)
							{
								node = node.getFirstChild();
								nodeName = (node.getNodeName());
								
								while (node != null){
									nodeName = node.getNodeName(); 
									if (	
												nodeName.equals("operandAll") 				||
												nodeName.equals("operandSequence")			||
												nodeName.equals("operandAtleast")		||
												nodeName.equals("operandAtmost")			||
												nodeName.equals("operandNth") 				||
												nodeName.equals("operandNot") 				||
												nodeName.equals("operandUnless")			||
												nodeName.equals("operandAfter")				||
												nodeName.equals("operandReport")			||
												nodeName.equals("operandCrosses")			||
												nodeName.equals("operandPercentage") 
									)
									{
										currentElement = getNodeAttribute(node, "event");
										operandsList.add(currentElement);
									}
									if (nodeName.equals("keyBy")) {
										currentElement = getNodeAttribute(node, "name");
										keysList.add(currentElement);
									}
									node = node.getNextSibling();
								}
							}
							
							if (node!=null)
								node = node.getNextSibling();
								
						}
						
						AmitDef.getProject(projectDesc).situationKeys.put(situationDesc, keysList);
						AmitDef.getProject(projectDesc).situationOperands.put(situationDesc, operandsList);
						
						
					}
					
					if (node!=null)
							node = node.getNextSibling(); 
				}
				if (node!=null)
					node = node.getNextSibling();
			}
			if (node!=null)
				node = node.getNextSibling();
		}
	}
	
	
	static String getNodeAttribute(Node node, String desc){
		String value = ((Element)node).getAttribute(desc);
		// DOM returns "" for an absent attribute; mapping it to null makes absent and empty-valued
		// attributes look the same to callers.
		if (value.equals("")==true){
			value = null; 
		}
		
		return value;
	
	}
	
	
	public static Document addKeySegment(Document keyDoc, String eventDesc, String attributeDesc) {
		Element keySegment = keyDoc.createElement("eventKey");			
		
		// Index 1 of ATTRIBUTES is the same attribute that keyConvertor moves into a keyAttribute
		// child.
		keySegment.setAttribute(EventConst.ATTRIBUTES[EventConst.EVENT_NAME], eventDesc);
		keySegment.setAttribute(EventConst.ATTRIBUTES[EventConst.ATTRIBUTE], attributeDesc);			
									
		// This appends to the document node itself, and a DOM document takes only one element
		// child, so keyDoc must not yet have a document element.
		keyDoc.appendChild(keySegment);
		
		return keyDoc;
	}
	
	/** getElementPath returns the respective path of various AmitUtil elements
	 * @param elementType the type of edited/selected AmitUtil element (eg. "key", "lifespan")
	 * @return The respective path of element selected or edited
	 */
	
	public static String getElementPath(String elementType)	{
		
		// The six known types map to a directory of the same name; anything else gives null.
		if (elementType.equals("event")) {
			return "event";
		}
		else if (elementType.equals("lifespan")) {
			return "lifespan";
		}
		else if (elementType.equals("key")) {
			return "key";
		}
		else if (elementType.equals("database")) {
			return "database";
		}
		else if (elementType.equals("situation")){
			return "situation";
		}
		else if (elementType.equals("template")){
			return "template";
		}
		
		
		return null;
		
	}
	
	public static void createEmptyFill(Composite parent) {
		new Label(parent, 64);
	}

	/** getFileContent gets the content of a file
	* @param file The file whose content should be read
	* @return String with the content of the file
	*/
	
	public static String getFileContent(File file){

		String content= "";
		
		// A directory or a missing file yields "".
		if(file.isDirectory()) {
			return content;
			
		}
		
		else {
		
			try {
			    BufferedReader reader = new BufferedReader(new FileReader(file));
			    String line = reader.readLine();
				while (line != null) {
					// Every line, the last included, ends with "\n", so line endings come out as
					// "\n".
					content = content + line + "\n";
					line = reader.readLine();
				}
				reader.close();
			}
			
			catch (FileNotFoundException e) {
				// a missing file yields empty content
			}
		
			catch (IOException e) {
				e.printStackTrace();
			}
		
			return content;
		}
	}

	/**
	 * Returns false for any type name other than number, boolean, string and date.
	 */
	public static boolean checkDataType(String type, Object data ) {
		if(type.equals("number")){
			try {
				if (data instanceof Number) {
					return true;
				}
				// Any text Double accepts passes, including "NaN" and exponents such as "1e3";
				// data that is neither Number nor String ends in the ClassCastException branch.
				Double num = new Double((String) data);
				return true;
			}
			catch (NumberFormatException nfe) { 
				return false;
			}
			catch (ClassCastException cce) {
				return false;
			}
		}
		else if(type.equals("boolean")){
			if (data instanceof Boolean) {return true;}
			else
				if(((String) data).equalsIgnoreCase("true") || ((String) data).equalsIgnoreCase("false"))	{return true;}
				else{return false;}
		}
		else if(type.equals("string")){
			if (data instanceof String) {return true;}
			else{return false;}
		}
		else if(type.equals("date")){
			try{
				if (data instanceof Date) {return true;}
				else
					parseDate((String) data);
				return true;	
			}
			catch (ParseException pe) {
				return false;
			}
		}
		
		return false;
	}
	
	public static Date parseDate(String date) throws ParseException {
	    // A new format per call, as SimpleDateFormat keeps parse state and is not thread-safe. It
	    // is lenient by default, so a day 32 rolls over into the next month, and trailing text
	    // after the pattern is ignored.
	    SimpleDateFormat dateFormat = new SimpleDateFormat ("dd/MM/yyyy-HH:mm:ss");
	    Date dateObj;
	    
		try {
			dateObj = dateFormat.parse(date);
		} 
		catch (ParseException pe) {
	      throw pe;
	    }
		return dateObj;
	}
	
	
	/** getTemplateParameters parses a template definition to get its parameters
	 * @param elementPath
	 * @param elementName
	 * @param projectName
	 * @return list of parameters
	 */
	
	public static ArrayList getTemplateParameters(String elementPath, String elementName, 
												String projectName) throws ParametersFaultException{
																	
		ArrayList paramList = new ArrayList();
		int start = 0;
		
		FileElement rootElement = FileElement.getRoot();
		FileElement project = rootElement.getChild(projectName);
		
		FileElement templateDefinitions = project.getChild("templateDefinitions");
		FileElement templateType = templateDefinitions.getChild(elementPath);
		FileElement templateDef = templateType.getChild(elementName);
	
		String elementText = (String) templateDef.getElementProperty("com.ibm.amit.gui.browser.content");
		
		// Parameters are the texts between pairs of '$', e.g. "$a$ + $b$ * $a$" gives [a, b] in
		// order of first appearance; "$$" gives an empty name.
		while((start = elementText.indexOf("$", start)) != -1) {
			int end = elementText.indexOf("$", start+1);
			// An odd number of '$' characters leaves an unpaired opening delimiter.
			if(end == -1) {
				throw new ParametersFaultException("Syntax error: Unbalanced delimiters for parameters");
			}
			
			String param = elementText.substring(start + 1, end);
			if(!paramList.contains(param)){
				paramList.add(param);
			}
			
			start = end + 1;
		}
	
		return paramList;
	}
	
	
	/** getExprVariables takes the text of an expression and parses it to get
	 * its variables
	 * @param expressionString The expression to be processed
	 * @return list of expression variables
	 */
	
	public static ArrayList getExprVariables(String expressionString) throws UnreadableFileException,
													UnloadableElementException, com.ibm.eep.ParseException{
		
		Eep eep = new Eep(GUI.eepFile);
		ArrayList varList = new ArrayList();
		// Rewrite first, so key(...) and [...] reach the parser as dotted variable names.
		expressionString = preProcess(expressionString);
		ParsedExpression expression = eep.parseExpression(expressionString);

		for (Iterator iter = expression.getTypelessVarNames(); iter.hasNext();) {
			String var = (String) iter.next();
			
			varList.add(var);
		}
	
		return varList;
	}
	
	
	/**
	 * Rewrites the key(...) and [...] forms into dotted names before the expression is parsed,
	 * e.g. "key(Order) > 5" becomes "key.Order  > 5" and "e[price]" becomes "e.price".
	 */
	private static String preProcess(String expression){
		StringBuffer newExpression = new StringBuffer(expression);
		String current = expression.toLowerCase();
		
		for(int i=0; i < (newExpression.length()) - 4; i++){
			// The character before "key(" must not be a name character, so "monkey(x)" or
			// "a.key(x)" are left alone.
			if(	(current.charAt(i) == 'k') && (current.charAt(i+1) == 'e') &&
				(current.charAt(i+2) == 'y') && (current.charAt(i+3) == '(') &&
				(i == 0 || !isNameChar(current.charAt(i-1)))) {
				
				int end = current.indexOf(')', i+3);
				// "key(Name)" becomes "key.Name ": "(Name)" and ".Name " have the same length, so
				// indexes into current, the lowercased copy, stay aligned with newExpression. The
				// name is copied from the original expression to keep its case, while the keyword
				// itself matches in any case.
				newExpression.replace(i+3, end+1, "." + expression.substring(i+4 , end) + " ");
			}
			
		}
			
		for(int k=0; k < newExpression.length() - 2; k++) {
			if(newExpression.charAt(k) == '['){
				int end = newExpression.toString().indexOf(']', k);
				newExpression.replace(k, end+1, '.'+ newExpression.substring(k+1, end));
			}
		}
		
		return newExpression.toString();
	}
	
	
	private static boolean isNameChar (char character) {
		// '.' counts as a name character, so a dotted prefix keeps the following text part of one
		// name.
		if (Character.isLetterOrDigit(character) || character == '.' || character == '_') {
			return true;
		}
		else {
			return false;
		}
	}
	
	public static class XMLFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			// The match is case-sensitive, so "A.XML" is not listed.
			return name.endsWith(".xml");
		}
	}
	
	/** keyConvertor moves the key attribute of every eventKey element of a key
	 * definition into a keyAttribute child element of that eventKey.
	 * @param doc The document to be converted.
	 * @return The converted doc. 
	 */
	public static Document keyConvertor (Document doc) throws Exception {
		
		String nodeName = null;
		String nodeDesc = null;
		
	
		// Expects the key elements as direct children of the root and eventKey elements directly
		// under them; other nesting is not converted.
		Node rootNode = doc.getDocumentElement();
		Node keyNode = rootNode.getFirstChild();
		
		while (keyNode != null){  
			nodeName = keyNode.getNodeName();
		
			if (nodeName.equals("key")) {
				Node node = keyNode.getFirstChild();
				while (node != null) {
					nodeName = node.getNodeName();
					if (nodeName.equals("eventKey")) {
						String attribute = ((Element)node).getAttribute(EventConst.ATTRIBUTES[EventConst.ATTRIBUTE]);
						if (attribute != ""){
							((Element)node).removeAttribute(EventConst.ATTRIBUTES[EventConst.ATTRIBUTE]);
							Element attributeNode = doc.createElement("keyAttribute");
							attributeNode.setAttribute(EventConst.ATTRIBUTES[EventConst.ATTRIBUTE], attribute);
							// The key attribute value moves from the eventKey element into a new
							// keyAttribute child carrying the same attribute name.
							node.appendChild(attributeNode);
						}
					}
					node = node.getNextSibling();
				}	
			}
			keyNode = keyNode.getNextSibling();
		}
		
		return doc;
	}
}
