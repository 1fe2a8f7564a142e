package com.ibm.swt.image;

import java.io.IOException;
import java.io.OutputStream;

// A completely unsynchronized version of DataOutputStream with little-endian
// write methods.

final class LEDataOutputStream extends OutputStream
{
	OutputStream out;

	public LEDataOutputStream(OutputStream output) {
		out = output;
	}

 
	/**
	 * close: Closes this output stream and releases any system resources associated with the stream. 
	 */
	public final void close() throws IOException {
		out.close();
	}


	/**
	 * write: Writes len bytes from the specified byte array starting at offset off
	 *        to this output stream.
	 */
	public final void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}
		
		
	/**
	 * write: Writes the specified byte to this output stream.
	 */
	public final void write(int b) throws IOException {
		out.write(b);
	}
	
	
	public final void writeByte(byte b) throws IOException {
		// Writes the low eight bits as a value from 0 to 255.
		out.write(b & 0xFF);
	}


	public final void writeInt(int theInt) throws IOException {
		// Least significant byte first: 0x04030201 is written as 01 02 03 04.
		out.write(theInt & 0xFF);
		out.write((theInt >> 8 ) & 0xFF);  
		out.write((theInt >> 16) & 0xFF);  
		out.write((theInt >> 24) & 0xFF);  
	}
  
	
	/**
	 * writeShort: Writes a short value in little-endian order.
	 */
	public final void writeShort(int theShort) throws IOException {
		// Only the low 16 bits are written; any higher bits of theShort are dropped.
		out.write(theShort & 0xFF);
		out.write((theShort >> 8 ) & 0xFF);  
	}

}
