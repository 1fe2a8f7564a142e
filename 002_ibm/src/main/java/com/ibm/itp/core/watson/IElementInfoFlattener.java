package com.ibm.itp.core.watson;

import com.ibm.itp.common.IPath;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Interface for objects capable of flattening element tree element
 * info.
 */
public interface IElementInfoFlattener {
	/**
	 * Reads the flattened data of an element from a data input stream.
	 *
	 * @param	path The path of the element being read.
	 * @param	source The input data.
	 *
	 * @return	The element info or null if reading of the element
	 *			failed.
	 */
	public Object readElement(IPath path, DataInput source) throws IOException;

	/**
	 * Writes the flattened data of an element into a data output stream.
	 *
	 * @param	path The path of the element being written.
	 * @param	element The element to be written.
	 * @param	destination The output data destination.
	 */
	public void writeElement(IPath path, Object element, DataOutput destination) throws IOException;

}
