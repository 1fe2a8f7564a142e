/*
 * A plain data node for LZW coding, with three node links and code, prefix and suffix integers.
 */
package com.ibm.swt.image;

final class LZWNode
{
	public LZWNode left;
	public LZWNode right;
	public LZWNode children;
	public int code;
	public int prefix;
	public int suffix;
};//end of lzwNode
