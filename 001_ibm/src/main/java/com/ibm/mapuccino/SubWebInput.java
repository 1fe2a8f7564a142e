package com.ibm.mapuccino;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Holds parameter text as one string and looks up values on lines of the form <param name=...
 * value="...">.
 */
public class SubWebInput {
	static final String COPYRIGHT = "(C) Copyright IBM Corp. 1996-1997";
	private String fileAsStr;
	private static final int NODE_SPACE = 680;
	private static final int EDGE_SPACE = 300;

	public SubWebInput(DataInputStream stream) throws IOException {
	    String numNodesLine = stream.readLine();
		int numNodes = Integer.parseInt(numNodesLine);
	    String numEdgesLine = stream.readLine();
		int numEdges = Integer.parseInt(numEdgesLine);
	    
		// find a buffer size
		if (numNodes < 0 || numEdges < 0) {
			throw new IOException("invalid node or edge count: numNodes="
				+numNodes+" numEdges="+numEdges);
		}
		// Estimated byte size, computed in long so large counts cannot overflow; e.g. 10 nodes and
		// 5 edges give 6800 + 1500 = 8300 bytes.
		long totalLen = (long)numNodes * NODE_SPACE + (long)numEdges * EDGE_SPACE;
		// Clamped so the cast to int stays positive.
		int bufLen = (int)Math.min(totalLen, (long)Integer.MAX_VALUE);
		boolean bug = false;
		// Both counts zero give a zero size, so 1000 bytes are read instead.
		if (bufLen == 0) {
			System.out.println("bug! numNodes="+numNodes+" numEdges="+numEdges);
			bufLen = 1000;
		}

		// read as much of the file as fits into the buffer
		ByteArrayOutputStream collected = new ByteArrayOutputStream();
		byte chunk[] = new byte[4096];
		int remaining = bufLen;
		try {
			while (remaining > 0) {
				// Never asks for more than what is left, so at most bufLen bytes are collected; a
				// shorter stream just stops the loop.
				int n = stream.read(chunk, 0, Math.min(chunk.length, remaining));
				if (n == -1) {
					break;
				}
				collected.write(chunk, 0, n);
				remaining -= n;
			}
		} catch (EOFException e) {
		}
		byte inputBuffer[] = collected.toByteArray();
		int count = inputBuffer.length;
		if (bug) {
			System.out.println(inputBuffer);
		}

		// skip the trailing fill bytes at the end of the buffer
		int empty;
		// A short read trims trailing zero bytes; a full buffer keeps all its bytes. An
		// empty read leaves empty at -1 and an empty string.
		byte emptyChar = (count < bufLen) ? 0 : inputBuffer[count-1];
		for (empty = count-1; count < bufLen && empty >= 0 && inputBuffer[empty] == emptyChar; empty--);

		// create the string
		fileAsStr = new String(inputBuffer, 0, 0, empty+1);
	}
	
	public SubWebInput(String filename) throws FileNotFoundException, IOException
	{
		// Whole file is read in one go; if it is shorter than its reported length, readFully
		// throws EOFException.
		int length = (int)(new File(filename)).length();
		byte inputBuffer[] = new byte[length];
		DataInputStream stream = 
			new DataInputStream(new FileInputStream(filename));
		try {
			stream.readFully(inputBuffer);
		} finally {
			stream.close();
		}
		// Each byte becomes one char with high byte 0; no charset decoding.
		fileAsStr = new String(inputBuffer, 0);
	}
	
	// from a SubWebInput of a whole web, create a new SubWebInput
	// holding only the parameter lines whose names start with the given node
	public SubWebInput(SubWebInput whole, String node) {
		fileAsStr = new String();
		// Matches only quoted names that begin with the node, such as "5URL" for node 5.
		String startLine = "<param name=\""+node;
		for (int lineStart = whole.fileAsStr.indexOf(startLine); 
			 lineStart != -1; ) 
	    {
			// The kept text ends at the ">" but drops the newline, so collected lines are joined
			// without separators.
			int lineEnd = whole.fileAsStr.indexOf(">\n", lineStart);
			if (lineEnd == -1) {
				// The last match without a following ">\n" takes the rest of the text.
				fileAsStr += whole.fileAsStr.substring(lineStart);
				break;
			} else {
				fileAsStr += whole.fileAsStr.substring(lineStart, lineEnd+1);
			}
	
			lineStart = whole.fileAsStr.indexOf(startLine, lineEnd);
		}
	}

	// find parameter whose name is parmName, return it, or null if it doesn't
	// exist
	public String getParameter(String parmName) {
		// parameter lines are of the form,
		//     <param name=YYY value="XXX">
		// find the parameter line
		String startLine = "<param name="+parmName+" value=\"";
		// First tries the bare name, then once with the name quoted.
		int lineStart = fileAsStr.indexOf(startLine);
	    if (lineStart == -1) 
		{
			// if the parameter starts with a quote, then we can't stick
			// quotes in front of it for the next attempt; quit
			// otherwise, try again with the name quoted
			if (parmName.startsWith("\"")) {
				return null;
			} else {
				// Recurses at most once, since the quoted name starts with a quote.
				return getParameter("\""+parmName+"\"");
			}
	    }

		// find the value string and return it
		int valueStart = lineStart + startLine.length();
		// Without a closing quote end is -1, substring throws and null is returned.
		int end = fileAsStr.indexOf("\"", valueStart);
		try {
			String ret = fileAsStr.substring(valueStart, end);
			return ret;
		} catch (StringIndexOutOfBoundsException e) {
			return null;
		}
	}
	
	// dump the contents of the buffer to a PrintStream
	public void dump(PrintStream out) {
		out.print(fileAsStr);
	}
	
	/**
	 * Arguments: file, node prefix, parameter name; prints the value or null.
	 */
	public static void main(String [] argv) {
		try {
			DataInputStream stream = 
				new DataInputStream(new FileInputStream(argv[0]));
			SubWebInput in = new SubWebInput(stream);
			SubWebInput part = new SubWebInput(in, argv[1]);
			System.out.println(part.getParameter(argv[2]));
		} catch (IOException e) {
			System.out.println(e);
		}
	}
}
