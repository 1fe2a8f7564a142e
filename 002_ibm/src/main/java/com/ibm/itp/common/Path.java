/*
 * Holds a path as four immutable parts: device, leading separator, segment array and trailing
 * separator. The public constructor parses these from a string through split and canonical. Every
 * operation that yields a different path goes through the private constructor, which runs
 * canonical again, so cut or joined segment arrays are normalized and a path with no segments
 * never has a trailing separator. Equality and hashing use the device, the leading separator and
 * the segments only, and toString rebuilds the text from all four parts.
 */
package com.ibm.itp.common;

import java.io.File;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * The standard implementation of <code>IPath</code>. A path is parsed once into its device, its
 * leading separator, its segments and its trailing separator, and is never changed afterwards.
 * <p>
 * Parsing is canonical: empty segments and "." segments are dropped, ".." removes the segment
 * before it (a ".." that has nothing to remove is kept on a relative path and dropped on an
 * absolute one). On Windows a backslash is read as a separator. Two paths are equal when their
 * devices, their leading separators and their segments are equal; a trailing separator does not
 * count.
 */
public class Path implements IPath {
	/**
	 * Returned by canonical when nothing is left, so paths whose segments collapsed share this
	 * array; no segment array is written after construction.
	 */
	private static final String[] NO_SEGMENTS = new String[0];

	/**
	 * The absolute path with no segments ("/").
	 */
	public static final Path ROOT = new Path("/");
	/**
	 * The relative path with no segments ("").
	 */
	public static final Path EMPTY = new Path("");

	private final String device;
	private final String[] segments;
	private final boolean absolute;
	/**
	 * True only when there is at least one segment: both constructors force it false otherwise.
	 */
	private final boolean trailing;

/**
 * Parses the given string. A device ends at the first colon that comes before any separator.
 */
public Path(String fullPath) {
	String s = fullPath;
	if (File.separatorChar == '\\')
		s = s.replace('\\', '/');
	int colon = s.indexOf(':');
	int slash = s.indexOf('/');
	if (colon != -1 && (slash == -1 || colon < slash)) {
		device = s.substring(0, colon + 1);
		s = s.substring(colon + 1);
	} else
		device = null;
	absolute = s.startsWith("/");
	String[] parsed = canonical(split(s), absolute);
	segments = parsed;
	// Read from the text after the device, but dropped when no segments remain, so "/" and "//"
	// both parse to the absolute path with none.
	trailing = parsed.length > 0 && s.endsWith("/");
}
private Path(String device, String[] segments, boolean absolute, boolean trailing) {
	this.device = device;
	// Arrays passed in are normalized again, so a ".." in an appended tail resolves against this
	// path's segments: "/a/b" appended with "../c" gives "/a/c".
	this.segments = canonical(segments, absolute);
	this.absolute = absolute;
	this.trailing = trailing && this.segments.length > 0;
}
private static String[] split(String s) {
	Vector result = new Vector();
	int start = 0;
	int length = s.length();
	// Empty pieces between slashes are skipped, so "/a//b/" yields "a" and "b". The loop runs
	// until start passes the length, so a last piece without a closing slash is taken too.
	while (start <= length) {
		int end = s.indexOf('/', start);
		if (end == -1)
			end = length;
		if (end > start)
			result.addElement(s.substring(start, end));
		start = end + 1;
	}
	String[] array = new String[result.size()];
	result.copyInto(array);
	return array;
}
/**
 * Drops "." segments and resolves ".." against the segment before it.
 */
private static String[] canonical(String[] input, boolean absolute) {
	boolean clean = true;
	for (int i = 0; i < input.length && clean; i++)
		if (input[i].length() == 0 || input[i].equals(".") || input[i].equals(".."))
			clean = false;
	// When there is nothing to drop, the caller's array is returned and kept as it is; this is why
	// segment arrays are shared between paths and must not be written.
	if (clean)
		return input;
	Vector result = new Vector(input.length);
	for (int i = 0; i < input.length; i++) {
		String segment = input[i];
		if (segment.length() == 0 || segment.equals("."))
			continue;
		if (segment.equals("..")) {
			int last = result.size() - 1;
			// A ".." removes the segment before it unless that is itself a kept "..". With nothing
			// to remove it is dropped on an absolute path and kept on a relative one: "../a/../.."
			// gives "../..".
			if (last >= 0 && !result.elementAt(last).equals("..")) {
				result.removeElementAt(last);
				continue;
			}
			if (absolute)
				continue;
		}
		result.addElement(segment);
	}
	if (result.isEmpty())
		return NO_SEGMENTS;
	String[] array = new String[result.size()];
	result.copyInto(array);
	return array;
}
private String[] segmentsUpTo(int count) {
	String[] result = new String[count];
	System.arraycopy(segments, 0, result, 0, count);
	return result;
}
public IPath addTrailingSeparator() {
	if (trailing || segments.length == 0)
		return this;
	return new Path(device, segments, absolute, true);
}
public IPath append(IPath tail) {
	if (tail == null || tail.isEmpty())
		return this;
	if (isEmpty())
		return tail;
	int count = tail.segmentCount();
	String[] result = new String[segments.length + count];
	System.arraycopy(segments, 0, result, 0, segments.length);
	for (int i = 0; i < count; i++)
		result[segments.length + i] = tail.segment(i);
	// The tail's device and leading separator are ignored. Its trailing separator wins only when
	// it brought segments, so "/a".append("b/") is "/a/b/".
	boolean newTrailing = count > 0 ? tail.hasTrailingSeparator() : trailing;
	return new Path(device, result, absolute, newTrailing);
}
public IPath append(String tail) {
	return append(new Path(tail));
}
public Object clone() {
	try {
		return super.clone();
	} catch (CloneNotSupportedException e) {
		return this;
	}
}
public boolean equals(Object obj) {
	if (this == obj)
		return true;
	if (!(obj instanceof Path))
		return false;
	Path other = (Path) obj;
	if (absolute != other.absolute || segments.length != other.segments.length)
		return false;
	if (device == null ? other.device != null : !device.equals(other.device))
		return false;
	for (int i = segments.length - 1; i >= 0; i--)
		if (!segments[i].equals(other.segments[i]))
			return false;
	return true;
}
public String getDevice() {
	return device;
}
public String getFileExtension() {
	String last = lastSegment();
	if (last == null)
		return null;
	int dot = last.lastIndexOf('.');
	return dot == -1 ? null : last.substring(dot + 1);
}
/**
 * Built from the same fields that equals compares, leaving out the trailing separator, so "a" and
 * "a/" hash alike.
 */
public int hashCode() {
	int hash = absolute ? 1 : 0;
	if (device != null)
		hash = hash * 31 + device.hashCode();
	for (int i = 0; i < segments.length; i++)
		hash = hash * 31 + segments[i].hashCode();
	return hash;
}
public boolean hasTrailingSeparator() {
	return trailing;
}
public boolean isAbsolute() {
	return absolute;
}
public boolean isEmpty() {
	return device == null && !absolute && segments.length == 0;
}
/**
 * Only the device and the segments are compared, not the leading separator.
 */
public boolean isPrefixOf(IPath anotherPath) {
	String otherDevice = anotherPath.getDevice();
	if (device == null ? otherDevice != null : !device.equals(otherDevice))
		return false;
	if (segments.length > anotherPath.segmentCount())
		return false;
	for (int i = 0; i < segments.length; i++)
		if (!segments[i].equals(anotherPath.segment(i)))
			return false;
	return true;
}
public boolean isRoot() {
	return absolute && segments.length == 0;
}
public String lastSegment() {
	return segments.length == 0 ? null : segments[segments.length - 1];
}
public IPath makeAbsolute() {
	if (absolute)
		return this;
	return new Path(device, segments, true, trailing);
}
public int matchingFirstSegments(IPath anotherPath) {
	int max = Math.min(segments.length, anotherPath.segmentCount());
	int count = 0;
	while (count < max && segments[count].equals(anotherPath.segment(count)))
		count++;
	return count;
}
public IPath removeFirstSegments(int count) {
	if (count <= 0)
		return this;
	if (count >= segments.length)
		return EMPTY;
	String[] result = new String[segments.length - count];
	System.arraycopy(segments, count, result, 0, result.length);
	// The result is relative and has no device, while the trailing separator is kept: "/a/b/c/"
	// minus one segment is "b/c/". Removing every segment returns EMPTY instead.
	return new Path(null, result, false, trailing);
}
public IPath removeLastSegments(int count) {
	if (count <= 0)
		return this;
	// The count is clamped at zero, and the device and leading separator are kept: "/a" minus five
	// segments is "/".
	return new Path(device, segmentsUpTo(Math.max(segments.length - count, 0)), absolute, false);
}
public IPath removeTrailingSeparator() {
	if (!trailing)
		return this;
	return new Path(device, segments, absolute, false);
}
public String segment(int index) {
	if (index < 0 || index >= segments.length)
		return null;
	return segments[index];
}
public int segmentCount() {
	return segments.length;
}
public Enumeration segments() {
	return new Enumeration() {
		int next = 0;
		public boolean hasMoreElements() {
			return next < segments.length;
		}
		public Object nextElement() {
			if (next >= segments.length)
				throw new NoSuchElementException();
			return segments[next++];
		}
	};
}
public File toFile() {
	return new File(toOSString());
}
public String toOSString() {
	return toString(File.separatorChar);
}
public String toString() {
	return toString('/');
}
private String toString(char separator) {
	StringBuffer buffer = new StringBuffer();
	if (device != null)
		buffer.append(device);
	if (absolute)
		buffer.append(separator);
	for (int i = 0; i < segments.length; i++) {
		if (i > 0)
			buffer.append(separator);
		buffer.append(segments[i]);
	}
	if (trailing)
		buffer.append(separator);
	return buffer.toString();
}
public IPath uptoSegment(int count) {
	// A count at or past the segment count returns this path unchanged, trailing separator
	// included; a smaller count drops it.
	if (count >= segments.length)
		return this;
	return new Path(device, segmentsUpTo(Math.max(count, 0)), absolute, false);
}
}
