/*
 * Wraps a raw byte array as a JPEG segment whose bytes 0-1 hold a big-endian marker and bytes 2-3
 * a big-endian length, reads and writes those fields in place, and can write the whole array to an
 * LEDataOutputStream.
 */
package com.ibm.swt.image;

import com.ibm.swt.SWTError;

/*
 * This class models a JPEG Segment.  It can be constructed generically from
 * a byte array.
 */
class JPEGSegment
{
	public byte reference [];
	
	JPEGSegment()
	{
		super();
	} 

	public JPEGSegment(byte[] bytes)
	{
		super();
		reference = bytes;
	} 
	
	void error (int code) {
		throw new SWTError (code);
	}


	public int getSegmentLength()
	{
		// The two length bytes combine high byte first, so 0x00 and 0x10 give 16.
		return ((reference[2] & 0xff) << 8) | (reference[3] & 0xff);
	} 

	
	public int getSegmentMarker()
	{
		return ((reference[0] & 0xff) << 8) | (reference[1] & 0xff);
	} 


	public void setSegmentLength(int length)
	{
		// Only the low 16 bits are kept, so 0x12345 stores 0x23 then 0x45.
		reference[2] = (byte) ((length & 0xff00) >> 8);
		reference[3] = (byte) (length & 0xff);
	}

	
	public void setSegmentMarker(int marker)
	{
		reference[0] = (byte) ((marker & 0xff00) >> 8);
		reference[1] = (byte) (marker & 0xff);
	}


	public int signature()
	{
		return 0;
	} 


	public boolean verify()
	{
		// signature() returns 0 here, so this class on its own verifies only a marker of 0.
		if (getSegmentMarker() == signature())
			return true;
		return false;
	} 


	public boolean writeToStream(LEDataOutputStream byteStream)
	{
		// Any exception from the write is swallowed and reported as false.
		try {
			byteStream.write(reference);
			return true;
		}
		catch (Exception e) {}

		return false;
	} 
  
}
