/*
 * Collects one snapshot per detected situation and writes all of them as a single XML document.
 * addSituationData turns each SituationData into a DataNode holding the event details, attributes,
 * participating instances and time since startup. The node is stored in a TreeMap keyed by
 * situation name plus generated id. contentToFile writes an empty output document with its DTD,
 * parses it back and strips whitespace text. It then appends one situation element per DataNode in
 * key order and serializes the tree indented over the same file. The DataNode methods that build
 * XML use the doc field, so they work only after contentToFile has parsed the file.
 */
package com.ibm.amit.runtimeData;

import com.ibm.amit.api.DtdResolver;
import com.ibm.amit.metaData.Event;
import com.ibm.amit.situationManager.SituationManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.TreeMap;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class is responsible for saving run time data. It has a TreeMap with DataNode objects contain all of the information of a single
 * situation. For each situation we have: situation name, situation type, the situation internality, situation attributes and its
 * initiator and terminator instances and all the instances that participated in the situation detection.
 */

public class RuntimeData {

    /**
     * Keys are compared as strings, so "Alarm12" sorts before "Alarm9"; putting a repeated key
     * replaces the earlier node.
     */
    private TreeMap situations;                              //treeMap containing list of situations
    private String outputFile;                               //output file name which will hold all the runtime data
    /**
     * Reopened on every write; once non-null it tells the single-line writer that the file has
     * been written before.
     */
    private PrintWriter writer;                              //writer for flushing runtime data to the output file
    /**
     * Replaced on every flush by contentToFile and used by DataNode to create elements.
     */
    private Document doc;                                    //document root
    SituationManager situationManager;                       //reference to the amit containing this runtime data object

    /**
     * Constructor of RuntimeData class.
     */
    public RuntimeData(SituationManager situationManager, String outputFileName) {
        situations = new TreeMap();
        outputFile = null;
        writer = null;
        outputFile = outputFileName;
        this.situationManager = situationManager;
    }

    /**
     * DataNode class hold all of the information about a single situation. 
     */
    class DataNode {
        Event event;
        String situDesc;
        String type;
        String lsDesc;
        String globalKeyValue;
        String localKeyValue;
        String detectionMode;
        long id;
        Boolean internal;
        Lifespan lifespan;
        double relativeDetectionTime;
        TreeMap attributes;
        TreeMap instances;

        /**
         * Snapshot taken when the situation is added: attributes and instances are copied into
         * name-sorted TreeMaps, while the event and lifespan are kept as references and read again
         * when the XML is built.
         */
        DataNode(SituationData data) {
            event = null;
            situDesc = null;
            type = null;
            lsDesc = null;
            globalKeyValue = null;
            localKeyValue = null;
            internal = null;
            detectionMode = null;
            lifespan = null;
            Instance instance = null;
            //initialize fields
            event = data.getEvent();
            situDesc = data.getEvent().getDesc();
            type = Event.getTypeStr(data.getEvent().getOperator()).toLowerCase();
            internal = data.getEvent().getInternal();
            lsDesc = data.getEvent().getLifespanDesc();
            detectionMode = Event.getDetectionModeDesc(event.getDetectionMode());
            lifespan = data.getLifespan();
            // Taken from the shared unique id generator; it separates repeated detections of the
            // same situation in the map key and is written as the id attribute.
            id = situationManager.getUniqueIDGenerator().getNextGeneratedId();
            // Milliseconds since startup at the moment the situation is added, not when it is
            // written; startup at 1000 and now 4500 give 3500.0.
            relativeDetectionTime = System.currentTimeMillis() - situationManager.getStartupTime();
            // Starts as the event's local key description and is overwritten below when the data
            // carries an actual local key value.
            localKeyValue = data.getEvent().getLocalKeyDesc();
            attributes = new TreeMap(data.getExterAttrValues());
            instances = new TreeMap();
            // A null instance array leaves the map empty. Instances are keyed by event name plus
            // ID, so they are listed in name order and an identical key replaces the earlier
            // instance.
            for (int i = 0; data.getInstances() != null && i < data.getInstances().length; i++) {
                instance = data.getInstances()[i];
                instances.put(instance.getEvent().getDesc() + instance.getID(), instance);
            }
            // globalKeyValue stays null when the data has no global key value.
            if (data.getGlobalKeyValue() != null) globalKeyValue = data.getGlobalKeyValue().toString();
            if (data.getLocalKeyValue() != null) localKeyValue = data.getLocalKeyValue().toString();
        }

        /**
         * Plain-text rendering in which a missing initiator shows as startup, a missing terminator
         * as no terminator, and an empty instance map as unavailable.
         */
        public String toString() {
            String string = "-----------------------------------------";
            string += "\nSituation - " + situDesc;
            string += "\nType - " + type;
            string += "\nInternal - " + internal;
            string += "\nRelative detectionTime - " + relativeDetectionTime;
            string += "\nAttributes - ";
            Iterator keyItr = attributes.keySet().iterator();
            while (keyItr.hasNext()) {
                String attName = keyItr.next().toString();
                string += attName + ":" + attributes.get(attName) + ' ';
            }
            string += "\nInitiator - ";
            if (lifespan.getInitiator() == null) string += " startup";
            else string += "\n" + toString(lifespan.getInitiator());
            string += "\nTerminator - ";
            if (lifespan.getTerminator() == null)
                string += " no terminator";
            else
                string += "\n" + toString(lifespan.getTerminator());
            string += "\nInstances - ";
            Iterator valItr = instances.values().iterator();
            if (!valItr.hasNext())
                string += " unavailable";
            while (valItr.hasNext()) {
                string += "\n" + toString((Instance) valItr.next());
            }
            return string;
        }

        /**
         * Tab-indented rendering of one instance, with its data sorted by attribute name through a
         * TreeMap copy.
         */
        String toString(Instance instance) {
            String string = "\tName - " + instance.getEvent().getDesc();
            string += "\n\tType - " + Event.getTypeStr(instance.getEvent().getOperator());
            string += "\n\tAttributes - ";
            TreeMap attr = new TreeMap(instance.getData());
            Iterator keyItr = attr.keySet().iterator();
            while (keyItr.hasNext()) {
                String attName = keyItr.next().toString();
                string += attName + ":" + attr.get(attName) + ' ';
            }
            return string;
        }

        /**
         * Builds the situation element with its XML attributes, then child attribute elements in
         * name order, the lifespan element and one instance element per participating instance,
         * all created from the doc of the current flush.
         */
        private Node createSituationNode() {
            Element situation = doc.createElement("situation");
            situation.setAttribute("internal", internal.toString());
            situation.setAttribute("operator", type);
            situation.setAttribute("id", String.valueOf(id));
            situation.setAttribute("name", situDesc);
            situation.setAttribute("detectionTime", String.valueOf(relativeDetectionTime));
            situation.setAttribute("detectionMode", detectionMode);
            situation.setAttribute("globalKeyValue", globalKeyValue);
            situation.setAttribute("localKeyValue", localKeyValue);

            //Add attribute nodes
            Iterator keyItr = attributes.keySet().iterator();
            while (keyItr.hasNext()) {
                String attName = keyItr.next().toString();
                Object attValue = attributes.get(attName);
                // A null attribute value is written as the text null.
                String attStrVal = attValue == null ? "null" : attValue.toString();
                situation.appendChild(createAttributeNode(attName, attStrVal));
            }
            //Add lifespan node
            situation.appendChild(createLifespanNode());
            //Add instance nodes
            Iterator valItr = instances.values().iterator();
            while (valItr.hasNext())
                situation.appendChild(createInstanceNode((Instance) valItr.next()));
            return situation;
        }
        private Node createLifespanNode() {
            // The lifespan element always carries exactly one initiator child and one terminator
            // child.
            Element lifespan = doc.createElement("lifespan");
            lifespan.setAttribute("name", lsDesc);
            lifespan.appendChild(createInitiatorNode());
            lifespan.appendChild(createTerminatorNode());
            return lifespan;
        }
        private Node createAttributeNode(String attName, String value) {
            Element attribute = doc.createElement("attribute");
            attribute.setAttribute("value", value);
            attribute.setAttribute("name", attName);
            return attribute;
        }
        private Node createInstanceNode(Instance instance) {
            Element instanceNode = doc.createElement("instance");
            instanceNode.setAttribute("operator", Event.getTypeStr(instance.getEvent().getOperator()).toLowerCase());
            instanceNode.setAttribute("id", String.valueOf(instance.getID()));
            instanceNode.setAttribute("name", instance.getEvent().getDesc());
            // Detection time is written relative to startup, matching the situation's
            // detectionTime.
            instanceNode.setAttribute("detectionTime", String.valueOf(instance.getDetectionTime() - situationManager.getStartupTime()));
            TreeMap attr = new TreeMap(instance.getData());
            Iterator keyItr = attr.keySet().iterator();
            while (keyItr.hasNext()) {
                String attName = keyItr.next().toString();
                // Instance attributes appear in name order because the data was copied into a
                // TreeMap.
                instanceNode.appendChild(createAttributeNode(attName,attr.get(attName).toString()));
            }
            return instanceNode;
        }
        private Node createInitiatorNode() {
            Element initiatorNode = doc.createElement("initiator");
            // A null initiator means the lifespan began at startup, written as an empty startup
            // element.
            if (lifespan.getInitiator() == null)
                initiatorNode.appendChild(doc.createElement("startup"));
            else
                initiatorNode.appendChild(createInstanceNode(lifespan.getInitiator()));
            return initiatorNode;
        }
        private Node createTerminatorNode() {
            Element terminatorNode = doc.createElement("terminator");
            // Without a terminator instance the element records how the lifespan ended:
            // abnormalTermination if it was terminated abnormally, otherwise expirationTime if the
            // event has an expiration interval, otherwise noTerminator.
            if (lifespan.getTerminator() == null) {
                if (lifespan.isTerminatedAbnormally())
                    terminatorNode.appendChild(doc.createElement("abnormalTermination"));
                else
                    if (event.hasExpirationInterval() || event.hasExpirationInterval()) 
                        terminatorNode.appendChild(doc.createElement("expirationTime"));
                    else
                        terminatorNode.appendChild(doc.createElement("noTerminator"));
            }
            else
                terminatorNode.appendChild(createInstanceNode(lifespan.getTerminator()));
            return terminatorNode;
        }
    }


    /**
     * Prepares to the insertion of the situation data to the file by extracting all the necessary
     * fields
     */

    public void addSituationData(SituationData data) {
        // Each call adds a node and nothing is ever removed, so every later flush writes this
        // situation again.
        DataNode currNode = new DataNode(data);
        StringBuffer key = new StringBuffer(String.valueOf(currNode.situDesc)).append(currNode.id);
        situations.put(key.toString(), currNode);
    }


    /** 
     * Flushes the runtime data situations to the output XML file
     */
    public void contentToFile() {
        try {
            // Every flush truncates the file and writes the whole document afresh.
            if (writer == null) writer = new PrintWriter(new BufferedWriter(new FileWriter(outputFile, false)));
            else writer = new PrintWriter(new BufferedWriter(new FileWriter(outputFile, false)));
            //Create an empty XML file
            writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            // The skeleton gives the file its output root and a DOCTYPE naming output.dtd; the
            // writer is closed first so the text is on disk before it is parsed back.
            writer.println("<!DOCTYPE output SYSTEM \"output.dtd\">");
            writer.println("<output>");
            writer.println("</output>");
            writer.close();
            //Parse the file
            new DOMParser();
            File xmlFile = new File(outputFile);
            // parseFile only prints parse errors, so doc is whatever the parser produced.
            doc = parseFile(xmlFile);
            //Build DOM tree in memory
            Iterator itr = situations.values().iterator();
            DataNode node;
            while (itr.hasNext()) {
                node = (DataNode) itr.next();
                doc.getDocumentElement().appendChild(node.createSituationNode());
            }
            //Write the DOM tree to the file
            saveDocument(doc, xmlFile);
        }
        catch (IOException e) {
            // An IOException while writing the skeleton ends the flush without building or saving
            // the document.
            System.err.println("contentToFile: IOException " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Appends a string to the output file.
     * @param line the string to be written.
     */
    private void contentToFile(String line) {
        try {
            // The first call, while writer is still null, truncates the file; every later call
            // appends one line. The file is opened and closed on each call.
            if (writer == null) writer = new PrintWriter(new BufferedWriter(new FileWriter(outputFile, false)));
            else writer = new PrintWriter(new BufferedWriter(new FileWriter(outputFile, true)));
            writer.println(line);
            writer.close();
        }
        catch (IOException e) {
            System.err.println("contentToFile: IOException " + e.getMessage());
            e.printStackTrace();
        }
    }

    private Document parseFile(File file) {
        DOMParser parser = new DOMParser();
        // DtdResolver is installed as the entity resolver, so the output.dtd reference in the
        // DOCTYPE is resolved through it.
        parser.setEntityResolver(new DtdResolver());
        try {
            parser.parse(new InputSource(new FileInputStream(file)));
        }
        catch (SAXException se) {
            se.printStackTrace();
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
        Document doc = parser.getDocument();
        // Whitespace text from the skeleton is removed so that the indenting serializer lays out
        // the tree by itself.
        setXMLIndentation(doc);
        return doc;
    }

    // Recursively removes all TEXT_NODE children below the given node.
    private void setXMLIndentation(Node parent) {
        Node child, next;
        for (child = parent.getFirstChild(); child != null; child = next) {
            // The next sibling is read before a possible removal, because a removed DOM node no
            // longer links to its former sibling.
            next = child.getNextSibling();
            if (child.getNodeType() == Node.TEXT_NODE)
                parent.removeChild(child);
            else
                setXMLIndentation(child);
        }
    }

    /**
     * Overwrites the file with the whole document, indented, through the Xerces serializer; an
     * IOException is only printed to standard output.
     */
    private void saveDocument(Document doc, File xmlFile) {
        try {
            FileOutputStream out = new FileOutputStream(xmlFile);
            OutputFormat format = new OutputFormat();
            format.setIndenting(true);
            format.setMethod("xml");
            XMLSerializer xmlSer = new XMLSerializer(out, format);
            xmlSer.asDOMSerializer().serialize(doc);
            out.close();
        }
        catch (IOException ioe) {
            System.out.println(ioe.getMessage());
        }
    }
}
