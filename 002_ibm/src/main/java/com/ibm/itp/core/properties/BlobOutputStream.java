package com.ibm.itp.core.properties;

import com.ibm.itp.core.utils.UniversalUniqueIdentifier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A blob output stream is used to assign a new value to a blob.
 * It writes to the file that its blob store associates with the
 * stream's UUID.
 */
public class BlobOutputStream extends OutputStream {
	/**
	 * Stream over the file the store assigns to this UUID. close() discards the written data; only
	 * save() keeps it.
	 */
	protected UniversalUniqueIdentifier uuid;
	protected FileOutputStream outputStream;
	protected BlobStore store;
	protected boolean closed;

	/**
	 * Create a new output stream associated with the given
	 * UUID for the given store. We look up the file the UUID
	 * describes and start writing to that.
	 */
	BlobOutputStream(UniversalUniqueIdentifier uuid, BlobStore store) throws IOException {
		this.uuid = uuid;
		this.store = store;
		File blobFile = store.fileFor(uuid);
		// FileOutputStream creates or truncates the blob file. Failure surfaces as IOException
		// from the constructor.
		outputStream = new FileOutputStream(blobFile);
		closed = false;
	}
/**
 * Close the stream and delete the blob associated with this
 * stream's UUID from the store.
 */
public void close() 
	throws IOException 
{
	// Returns without doing anything once the stream is closed, whether by save() or close().
	if (!isOpen())
		return;
	
	// close the stream
	outputStream.close();
	// Marks the stream closed, then removes the blob, so close() keeps nothing that was written.
	closed = true;
	
	// delete the blob stored under the UUID
	store.deleteBlob(uuid);
}
/**
 * Return the UUID this stream is associated with.
 */
public com.ibm.itp.core.utils.UniversalUniqueIdentifier getUUID() {
	return uuid;
}
/**
 * Return the open state of the stream. An open stream is still
 * writable; a closed stream is not.
 */
public boolean isOpen() {
	return !closed;
}
/**
 * Close the stream if it is still open, keeping the written blob.
 */
void save() throws IOException
{
	// Returns without doing anything once the stream is closed, whether by save() or close().
	if (!isOpen())
		return;
		
	// close the stream
	outputStream.close();
	closed = true;
	
}
/**
 * Write the given buffer to the stream,
 */
public void write(byte[] b) throws IOException {
	// Writes pass straight to the file. After closing, FileOutputStream rejects them with
	// IOException.
	outputStream.write(b);
}
/**
 * Write *len* data from *b* starting at offset *off*.
 */
public void write(byte[] b, int off, int len) throws IOException {
	outputStream.write(b, off, len);
}
/**
 * Write the given byte to the stream.
 */
public void write(int b) throws IOException {
	outputStream.write(b);
}
}
