package com.ibm.swt.image;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

// A completely unsynchronized version of DataInputStream with little-endian
// reading ability.

final class LEDataInputStream extends InputStream 
{
	PushbackInputStream in;

	/**
	 * Pushback capacity is 256 bytes, so one unread call can push back at most that many.
	 */
	public LEDataInputStream(InputStream input) {
		in = new PushbackInputStream (input, 256);
	}


	public final void close() throws IOException {
		in.close();
	}


	/**
	 * read: Reads a byte of data from this input stream. This method blocks if no input is yet available.
	 *       Overrides InputStream.read().
	 */
	public final int read() throws IOException {
		return in.read();
	}


	/**
	 * read: Reads up to len bytes of data from this input stream into an array of bytes. 
	 *       Overrides InputStream.read().
	 */
	public final int read(byte[] b, int off, int len) throws IOException {
		int left = len;

		int result = in.read(b, off, len);
		// Retries short reads until len bytes are stored. If the stream ends first, the result is
		// -1 even though some bytes were already stored.
		while (result != -1  &&  result != left) {
			left -= result;
			off	 += result;
			result = in.read(b, off, left);
		}

		return result == -1 ? -1 : len;
	}


	public final byte readByte() throws IOException {
		return ((byte) in.read());
	}


	public final int readInt() throws IOException {
		byte buf[] = new byte[4];
		if (read(buf, 0, buf.length) != buf.length) throw new EOFException();

		// Little-endian: bytes 01 02 03 04 give 0x04030201.
		return (((buf [3] & 0xFF) << 8 |
		          buf [2] & 0xFF) << 8 |
		          buf [1] & 0xFF) << 8 |
		          buf [0] & 0xFF;
	}


	/**
	 * readShort: Reads a short value in little-endian order.
	 */ 
	public final short readShort() throws IOException {
		byte buf[] = new byte[2];
		if (read(buf, 0, buf.length) != buf.length) throw new EOFException();

		// Bytes 0xFF 0x80 give 0x80FF, which the short cast makes negative (-32513).
		return (short) ((buf [1] & 0xFF) << 8 |
		                 buf [0] & 0xFF);
	}


	/**
	 * unread: Pushes back an array of bytes by copying it to the front of the pushback buffer.
	 */
	public final void unread(byte b[]) throws IOException {
		in.unread(b);
	}

}
