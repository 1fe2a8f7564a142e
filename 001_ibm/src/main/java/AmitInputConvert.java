import com.ibm.amit.api.DtdResolver;
import com.ibm.amit.api.ErrorMessage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.xerces.framework.XMLParser;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * AmitInputConvert: this class covnerts an application definition that is spread over 
 * several definition files to a single XML file which can be used as part of a package.
 * Currently, this applies to situations, events and keys definitions, which are edited
 * individually, but fed to Amit as one unit.
 * It reads the entrance file which has consecutive names of the sub files and path locations
 * (if needed) and produces the combined XML file, using updateDefinition add tags for each
 * sub definition. This way, keys can be registered in updateDefinition format.
 * When each definition is added, the last <amit> and </amit> tags are removed.
 *
 * The entrance file is of the following form:
 * [modType file1], [modType file]
 * the supported options are: addDefinition, removeDefinition, updateDefinition.
 */

class AmitInputConvert {
    private static final String DEFAULT_OUT_FILE = "definition.xml";
    private static final String DEFAULT_IN_FILE = "files.txt";
    
    /**
     * convertInput:
     * input: inFile: the name of ht einput file with the names of the individual definition files
     *        outFile: the name of the output file, or if missing the default will be attempted
     *        note: if the file names are not given, the door file names are used, that is,
     *        files.txt goes to definition.xml
     * output: none
     * side effects: an XML file is produced
     */
    public void convertInput(String inFile, String outFile) {     
        String outFileName = null;
        BufferedWriter outWriter = null;
        BufferedReader in = null;
        try {
            outWriter = new BufferedWriter(new FileWriter(outFile));
            in = new BufferedReader(new FileReader(inFile));
            // add header for XML files
            outWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            outWriter.newLine();
            outWriter.write("<!DOCTYPE amit SYSTEM \"amit.dtd\">");
            outWriter.newLine();
            outWriter.write("<amit>");
            outWriter.newLine();
            String line = in.readLine();
            while (line != null) {
                // Only lines that are exactly empty are skipped. A line of spaces still reaches
                // the tokenizer.
                if (!line.equals("")) { // skip empty lines
                    parseModificationCommand(line, outWriter);
                }
                line = in.readLine();
            }
            // add tail
            outWriter.write("</amit>");
            outWriter.newLine();
            outWriter.close();
        } catch (FileNotFoundException fnfe) {
            System.out.println("ERROR - File not found");
            System.out.println("Please use the following sysntex:");
            System.out.println("convertInput inputFileName OutputFileName");
            System.out.println("Unless both files are specified, the application will use the default file names: ");
            System.out.println("files.txt, definition.xml");
        } catch (IOException ie) {
            System.err.println("IO Error: " + ie.getMessage());
        } finally {
            closeQuietly(in);
            closeQuietly(outWriter);
        }
    }
    
    /**
     * parseModificationCommand
     * input: string *line* of the form "modType outFile"
     * output: None: definition file is added (or a report is issued to the System.out)
     * side effects: none
     */
    private void parseModificationCommand(String command, BufferedWriter outWriter) {
        StringTokenizer st;
        String modType, defFileName, defName, defType;
        modType = null;
        BufferedWriter target = outWriter;
        StringWriter buffer = new StringWriter();
        outWriter = new BufferedWriter(buffer);
        
        try {
            // Every non-empty command line gets its own updateDefinition wrapper. The line's
            // output is collected first and written out only once it is complete.
            outWriter.write("<updateDefinition>");
            outWriter.newLine();
            st = new StringTokenizer(command);
            modType = st.nextToken();
            
            if (modType.equals("removeDefinition")) {
                // parse definition type, definition name
                defType = st.nextToken();
                defName = st.nextToken();
                outWriter.write("<delDefinition definitionType=\"" + defType + 
                                "\" definitionName=\"" + defName + "\"/>");
            }
            else {
                // parse definition name (= file name)
                int remainingTokens = st.countTokens();
                if (remainingTokens == 0) {
                    // just the name of a file was given, it is added by default
                    defFileName = modType;
                }
                else {
                    defFileName = st.nextToken(); 
                }
                // A single-token line such as "keys.xml" is added by default. With "addDefinition
                // a.xml", tokens after the second are ignored.
                if (modType.equals("addDefinition") || remainingTokens == 0) {
                    outWriter.write("<addDefinition>");
                    outWriter.newLine();
                    copyDefinition(defFileName, outWriter);
                    outWriter.write("</addDefinition>");
                    outWriter.newLine();
                }
                else if (modType.equals("updateDefinition")) {            
                    outWriter.write("<modDefinition>");
                    outWriter.newLine();
                    copyDefinition(defFileName, outWriter);
                    outWriter.write("</modDefinition>");
                    outWriter.newLine();
                } 
                else { // syntax error
                    System.out.println("Error in deffinition file - unexpected modification type: " + modType);
                }
            }
            outWriter.write("</updateDefinition>");
            outWriter.newLine();
            outWriter.flush();
            target.write(buffer.toString());
            
        } catch (IOException ioe) {
            System.err.println("Error: " + ioe.getMessage());
        } catch (NoSuchElementException nsee) {
            System.err.println("Error: " + nsee.getMessage());
        }
    }
    
    
    /**
     * copyDefinition - copies the definition to the outFile
     * input file: the name of the file containing the definition to be added/removed/etc.
     * outFile: the accumulated output XML file
     * output: none
     * side effects: the outFile is fed with the definitions, between updateDefinition tags
     * remaining issues: its assumed that the definition is between two <amit> tags. May need extension
     *      for schema defined docs
     * In addition, the function make special treatment for the key definitions AND related event
     * definitions. These definitions have the form:
     *  <keyDefinition>
     *  <key name="" type="">
     *   <eventKey>
     *    ...
     *   </eventKey>
     *   <eventKey>
     *    ...
     *   </eventKey>
     *  </key> 
     *  </keyDefinition>
     * When such a key is found, the whole file is parsed and its keys are rewritten by changeEventKey.
     */
    private void copyDefinition(String inputFile, BufferedWriter outWriter) throws FileNotFoundException, IOException {
        BufferedReader in  = new BufferedReader(new FileReader(inputFile));
        String line = in.readLine();
        // The tag must stand alone on its line, exactly "<amit>" with no spaces or attributes.
        // Otherwise the whole file is read to its end and nothing is copied.
        while (line != null && !line.equals("<amit>")) {
            line = in.readLine();
        }
        // This skips the "<amit>" line itself.
        line = in.readLine();
        // The constant-first equals tolerates a null line, which is then reported inside the loop.
        // Copying stops at an exact "</amit>" line, so the sub file's root tags never reach the
        // output.
        while (!"</amit>".equals(line)) {
            if (line == null) {
                System.out.println(" Unexpected end of file for file " + inputFile);
                break;
            }
            // A line containing "<key" and no "/" counts as an opening key tag, and
            // "<keyDefinition>" matches as well. Lines before it have already been copied.
            // changeEventKey then re-parses the whole file from its start, and the break stops the
            // line copy, so nothing after this line is copied verbatim.
            if ((line.indexOf("<key") != -1) &&
                (line.indexOf("/") == -1)) {
                // parse and change event keys
                changeEventKey(inputFile, outWriter);
                break;
            }
            outWriter.write(line);
            outWriter.newLine();
            line = in.readLine();
        }
        in.close();
    }
    
    /**
     * changeEventKey
     * input: def file name, outfile name.
     * output: none, the modified (to updateDefinition format) is produced
     * Parses key definitions and changes the <key> tag format.
     */
    public void changeEventKey(String inputFile, BufferedWriter outWriter) {
        
        DOMParser parser = new DOMParser();
        parser.setEntityResolver(new DtdResolver());
        String nodeName, nodeDesc, modificationOper;
        nodeName = nodeDesc = modificationOper = null;
        // This id is passed only to the error report for a parse failure.
        Integer id = new Integer(0);
        try {
            BufferedReader in  = new BufferedReader(new FileReader(inputFile));
            InputSource inputS =  new InputSource(in);
            parser.parse(inputS);
        } catch (Exception se) {
            System.err.println(ErrorMessage.XML_DEFINITION_INCOMPATIBLE_DTD(id, se.getMessage()));
            return;
        }
        Document doc = parser.getDocument();
        Node rootNode = doc.getDocumentElement();
        // Only key elements that are direct children of the document element, or of its
        // keyDefinition element, are rewritten. Other children are not written out at all.
        Node updateNode = rootNode.getFirstChild();
        while (updateNode != null) {
            nodeName = updateNode.getNodeName();
            if (nodeName.equals("keyDefinition")) {
                updateNode = updateNode.getFirstChild();
                continue;
            }
            if (nodeName.equals("key")) {
                String keyDesc = ((Element)updateNode).getAttribute("name");
                // A missing attribute is read as an empty string, following the DOM getAttribute
                // contract.
                String typeDesc = ((Element)updateNode).getAttribute("type");
                try {
                    outWriter.write("<key name=\"" + escapeAttr(keyDesc) +
                    "\" type=\"" + escapeAttr(typeDesc) +"\">");
                    outWriter.newLine();
                } catch (IOException ioe) {
                    System.out.println("IO Error");
                }
                Node node = updateNode.getFirstChild();
                while (node != null) {
                    // Whitespace text nodes and any other children are passed over by this name
                    // check. Only eventKey children produce output.
                    if (node.getNodeName().equals("eventKey")) {
                        String event = ((Element)node).getAttribute("event");
                        String attribute = ((Element)node).getAttribute("attribute");
                        try {
                            // The attribute moves from the eventKey tag into a nested element. For
                            // example, eventKey event="E1" attribute="a" becomes eventKey
                            // event="E1" wrapping keyAttribute attribute="a".
                            outWriter.write("<eventKey event=\"" + escapeAttr(event) + "\">");
                                outWriter.newLine();
                            outWriter.write("<keyAttribute attribute=\"" + escapeAttr(attribute) + "\"/>");
                                outWriter.newLine();
                            outWriter.write("</eventKey>");
                            outWriter.newLine();
                        } catch (IOException ioe) {
                            System.out.println("IO Error");
                        }
                    }
                    node = node.getNextSibling();
                }
                try {
                    outWriter.write("</key>");
                    outWriter.newLine();
                } catch (IOException ioe) {
                    System.out.println("IO Error");
                }
            }
            updateNode = updateNode.getNextSibling();
        }
    }
    
    
    
    
    private static String escapeAttr(String value) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ioe) {
                System.err.println("IO Error: " + ioe.getMessage());
            }
        }
    }
    
    /**
     * main - main function.
     * @params: options and parameters: the name of the input file (names of sub files) and
     * the name of the output file.
     * No params: the names of the front door files (files.txt, definition.xml) are assumed
     */
    public static void main(String[] args) {
        AmitInputConvert converter = new AmitInputConvert();
        // read parameters if given
        String in, out;
        File outputFile = null;
        // Any argument count other than exactly two, including one, falls back to both default
        // names.
        if (args.length == 2) {
            in = args[0];
            out = args[1];
        } else {
            in = DEFAULT_IN_FILE;
            out = DEFAULT_OUT_FILE;
        }
        System.out.println("************************************************************");
        System.out.println("AmitInputConvert: Utility program to convert Amit definitions");
        System.out.println("to a single XML file");
        System.out.println("definition root file: " + in);
        System.out.println("output file: " + out);
        System.out.println("************************************************************");
        //determine whether the output file already exists
        outputFile = new File(out);
        // The backup name, in the same directory, is the file name's text before its first dot
        // plus ".bak". For example,
        // "definition.xml" becomes "definition.bak", and "out.v2.xml" becomes "out.bak".
        if (outputFile.exists()) {
            String name = outputFile.getName();
            int dot = name.indexOf('.');
            String backupFile = new File(outputFile.getParentFile(),
                (dot == -1 ? name : name.substring(0, dot)) + ".bak").getPath();
            if (outputFile.renameTo(new File(backupFile))) {
                System.out.println("Output file already exists, backing it up as: " +backupFile);
            } else {
                System.out.println("Output file already exists, could not back it up as: " +backupFile);
            }
        }
        converter.convertInput(in, out);
    }
    
    
}
