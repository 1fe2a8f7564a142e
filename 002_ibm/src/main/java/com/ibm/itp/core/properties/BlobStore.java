package com.ibm.itp.core.properties;

import com.ibm.itp.common.IPath;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IStatusConstants;
import com.ibm.itp.core.utils.UniversalUniqueIdentifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A blob store keeps blobs (the values of local properties) as files named by
 * their UUID under a directory, spread over a fixed number of subdirectories so
 * that no directory gets too large.
 */
public class BlobStore {
	protected File location;
	protected int directoryCount;

	/**
	 * Creates a store in the given directory that spreads blobs over the given
	 * number of subdirectories.
	 */
	public BlobStore(IPath location, int directoryCount) {
		this.location = location.toFile();
		this.directoryCount = Math.max(1, directoryCount);
	}

	/**
	 * Deletes the blob; answers whether it is gone.
	 */
	public boolean deleteBlob(UniversalUniqueIdentifier uuid) {
		File file = fileFor(uuid);
		return file.delete() || !file.exists();
	}

	/**
	 * Returns the file that holds (or will hold) the blob with the given UUID.
	 */
	public File fileFor(UniversalUniqueIdentifier uuid) {
		String name = uuid.toString();
		int bucket = (name.hashCode() & 0x7fffffff) % directoryCount;
		return new File(new File(location, Integer.toString(bucket)), name);
	}

	/**
	 * Returns a stream on the contents of the blob.
	 */
	public InputStream getBlob(UniversalUniqueIdentifier uuid) throws CoreException {
		File file = fileFor(uuid);
		try {
			return new FileInputStream(file);
		} catch (FileNotFoundException e) {
			throw new CoreException(IStatusConstants.FAILED_READ_LOCAL, null, "Could not read property value " + file, e); //$NON-NLS-1$
		}
	}

	/**
	 * Returns a stream that writes a new blob under a new UUID. The blob is kept
	 * only when the stream is handed to setBlob; closing the stream discards it.
	 */
	public BlobOutputStream newBlob() throws IOException {
		UniversalUniqueIdentifier uuid = new UniversalUniqueIdentifier();
		File file = fileFor(uuid);
		file.getParentFile().mkdirs();
		return new BlobOutputStream(uuid, this);
	}

	/**
	 * Keeps the blob written through the given stream and closes the stream.
	 */
	public void setBlob(BlobOutputStream stream) throws IOException {
		stream.save();
	}
}
