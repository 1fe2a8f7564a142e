package com.ibm.amit.gui;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Turns a modification command file into one XML document under a single amit root. Each non-empty
 * line becomes one updateDefinition element.
 */
public class DtdConvertor {
    private static final String DEF_OUT_FILE = "definition.xml"; 

    /**
     * The whole conversion runs inside the constructor. A null output name writes definition.xml
     * in the working directory. IO errors are printed, never thrown.
     */
    public DtdConvertor(String inFile_, String outFile_){
            String outFile= null;
            if (outFile_ == null){
                outFile = DEF_OUT_FILE;
            }
            else{
                outFile = outFile_;
            }

        BufferedWriter outWriter = null;
        BufferedReader in = null;
        try {
            outWriter = new BufferedWriter(new FileWriter(outFile));
            in = new BufferedReader(new FileReader(inFile_));
            
            // The output names amit.dtd by a relative system id, so it is resolved next to
            // wherever the output is read.
            outWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            outWriter.newLine();
            outWriter.write("<!DOCTYPE amit SYSTEM \"amit.dtd\">");
            outWriter.newLine();
            outWriter.write("<amit>");
            outWriter.newLine();
            String line = in.readLine();
            while (line != null){
                // Only a line that is exactly empty is skipped. A line holding spaces is still
                // parsed as a command.
                if (line.equals("")){
                   // Ignore empty lines
                }
                else{
                    parseModificationCommand(line, outWriter);
                }
                line = in.readLine();
            } // while
            outWriter.write("</amit>");
            outWriter.newLine();

            outWriter.flush();
            outWriter.close();
        }
        catch (java.io.IOException ie){
            System.err.println("Error reading modification file: " + ie.getMessage());
        }
        finally {
            closeQuietly(in);
            closeQuietly(outWriter);
        }
    }  // DtdConvertor()

    private static void closeQuietly(java.io.Closeable c){
        if (c != null){
            try { c.close(); } catch (IOException e) { /* nothing more to do */ }
        }
    }
    
    
/**
 * Tokens are cut at spaces; a line that names an existing file is one token. The first token
 * selects the kind of change. A missing expected token raises NoSuchElementException, which is
 * caught and printed.
 */
private void  parseModificationCommand(String command, BufferedWriter outWriter){
        String modType=null;
        try {
            outWriter.write("<updateDefinition>");
            outWriter.newLine();
            StringTokenizer tokenizer = new StringTokenizer(command, new java.io.File(command).exists() ? "\n" : " ");
            modType = tokenizer.nextToken();
            // A removeDefinition needs two more tokens, the type and the name. These are written
            // unescaped as attributes. For example, "removeDefinition", "event", "e1" become
            // <delDefinition definitionType="event" definitionName="e1"/>.
            if (modType.equals("removeDefinition")){
                String defType = tokenizer.nextToken();
                String defName = tokenizer.nextToken();
                // Construct remove definitions XML statemen
                outWriter.write("<delDefinition definitionType=\""+ defType + "\" definitionName=\""+ defName + "\"/>");
                outWriter.newLine();
            }
            else{
                // The rest of the tokens are the definitions.
                int remainingTokens = tokenizer.countTokens();
                String defFileName;
                // A single token is taken as the file name and is added. After the file name, any
                // further tokens are ignored.
                if (remainingTokens == 0){
                    // Only a file name is given
                    defFileName = modType;
                }
                else{
                defFileName = tokenizer.nextToken(); // there might be more that just one
                }
                // newDefinition, addDefinition and a lone file name wrap the copied file in
                // addDefinition. updateDefinition wraps it in modDefinition. Any other keyword
                // prints an error and leaves an empty updateDefinition element.
                if (modType.equals("newDefinition") || (modType.equals("addDefinition")) || (remainingTokens==0)){
                    outWriter.write("<addDefinition>"); outWriter.newLine();
                    // Parse the definition file. Each definition is in a seperated file
                    try {
                        copyDefinition(defFileName, outWriter);
                    } finally {
                        outWriter.write("</addDefinition>");
                        outWriter.newLine();
                    }
                }
                else{
                    if (modType.equals("updateDefinition")){
                        // just add modDefinition tag
                        outWriter.write("<modDefinition>");
                        outWriter.newLine();
                        // Parse the definition file. Each definition is in a seperated file
                        try {
                            copyDefinition(defFileName, outWriter);
                        } finally {
                            outWriter.write("</modDefinition>");
                            outWriter.newLine();
                        }
                    }
                    else {
                        System.out.println("Error in definition file - unexpected modification type: " + modType);
                    }
                }  // else not new Definition
            } // else: not removeDefinition
            outWriter.write("</updateDefinition>");
            outWriter.newLine();
        }
        catch(java.io.IOException ioe){
            System.err.println("Error: " + ioe.getMessage());
            closeElement(outWriter, "updateDefinition");
        }
        catch (java.util.NoSuchElementException nsee){
            System.err.println("Error: " + nsee.getMessage());
            closeElement(outWriter, "updateDefinition");
        }
}

    private void closeElement(BufferedWriter outWriter, String tag){
        try {
            outWriter.write("</" + tag + ">");
            outWriter.newLine();
        }
        catch (IOException ioe){
            System.err.println("Error: " + ioe.getMessage());
        }
    }

    /*
     * Open XML definitions  file and copy its content to the output writer. 
     * The input XML is without the <AMIT></AMIT> header part and should
     * be encapsulated inside "modDefinition" or "addDefinition" tags.
     * itis copied to the output only between the <AMIT> header part 
     */
    private void copyDefinition(String fileName, BufferedWriter outWriter) throws FileNotFoundException, IOException{
        // The tags are matched exactly. Indentation or attributes on the amit tags prevent a
        // match, and then nothing, or everything to the end of the file, is copied.
        BufferedReader in = new BufferedReader(new FileReader(fileName));
        try {
        String line = in.readLine();
        // Skip all lines until we find <amit>
        while (line != null && !line.equals("<amit>")){
            line = in.readLine();
        }
        // Read and write all the definition part
        line = in.readLine();
        // read and write all lines until end of the file
        while (!"</amit>".equals(line)){
            // A missing closing tag stops the copy at the end of the file. The lines already
            // copied are kept.
            if (line == null){
                System.out.println(" Unexpected end of file for file " + fileName);
                break;
            }
            outWriter.write(line);
            outWriter.newLine();
            line = in.readLine();
        }
        } finally {
            in.close();
        }
    } // copy definition

    // Read the file list and call parseDefinition for each file listed there.
    public void readFiles(String name){
        try{
            URL index = new URL(name);
            if (index == null){
                terminate("ERROR - index file not found");
            }else {
                System.out.println("URL created :" + index.toString());
            }
            // validateURL ends the process when the index is not plain text.
            URLConnection indexCon = index.openConnection();
            // Open the connection to the index file
            validateURL(indexCon);
            InputStream input = indexCon.getInputStream();
            // The buffer is sized by available() and filled by a single read call.
            byte[] indexData;
            try {
                indexData = new byte[input.available()];
                input.read(indexData);
            } finally {
                input.close();
            }
            InputStream indexStream = new ByteArrayInputStream(indexData);
            parseDefinitions(indexStream);
        }
        catch (IOException ioe){
            System.out.println("ERROR -" + ioe);
        }

    }
    
    /**
     * Iterate on the definitionFiles addresses, creating the URL and printing the first line of each definition
     * @param indexIS
     * @throws IOException
     */
    public void parseDefinitions(InputStream indexIS) throws IOException{
        // Each index line must be a URL. Malformed lines are reported and skipped. An IOException
        // from opening a definition propagates and stops the loop.
        BufferedReader indexReader = new BufferedReader(new InputStreamReader(indexIS));
        String line = indexReader.readLine();
        while (line != null){
            System.out.println ("Line read from Index - " + line);
            try{
                URL definition= new URL(line);
                if (definition == null){
                    terminate("ERROR - index file not found");
                }
                else {
                    System.out.println("URL created :" + definition.toString());
                }
            InputStream deffIS = definition.openConnection().getInputStream();
            BufferedReader definitionReader =   new BufferedReader(new InputStreamReader(deffIS));
            // Only the first line of each definition is read. Nothing is written.
            try {
                System.out.println("line read from definition: - " + definitionReader.readLine());
            } finally {
                definitionReader.close();
            }
            }
            catch (MalformedURLException mue){
                System.out.println("Failed to create a URL to definition file " + mue);
            }
            line = indexReader.readLine();
        }
    }
    
    private void validateURL(final URLConnection conn)
    throws IOException 
  {
    final String connectionType = conn.getContentType();
    // The content type must equal "text/plain" exactly. A value with parameters, such as
    // "text/plain; charset=UTF-8", ends the process.
    if (!connectionType.equals("text/plain")){
        terminate("URL for index is not of text content, type="+ connectionType);
    }
  }
    private void terminate(String err){
        System.out.println("Error - " + err);
        // The process exits with status 0, the same status as a normal run.
        System.exit(0);
    }

}
