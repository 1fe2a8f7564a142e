package com.ibm.itp.common;

import java.util.Enumeration;

/**
 * A path: an optional device (for example "C:"), an optional leading separator (absolute), a
 * sequence of segments and an optional trailing separator. Paths are values; the operations
 * below return new paths and never change the receiver. Segments are separated by '/'.
 */
public interface IPath extends Cloneable {
/**
 * Returns a path equal to this one with a trailing separator. A path without segments is
 * returned unchanged.
 */
public IPath addTrailingSeparator();
/**
 * Returns this path followed by the segments of the given path. The device and the leading
 * separator of the result are those of this path; the trailing separator is the given path's.
 * An empty receiver returns the given path itself.
 */
public IPath append(IPath path);
/**
 * Returns this path followed by the segments of the given string.
 */
public IPath append(String path);
/**
 * Returns the device, including its colon (for example "C:"), or null when there is none.
 */
public String getDevice();
/**
 * Returns the text after the last dot of the last segment, or null when there is no dot.
 */
public String getFileExtension();
public boolean hasTrailingSeparator();
public boolean isAbsolute();
/**
 * Returns whether this path has no device, no leading separator and no segments.
 */
public boolean isEmpty();
/**
 * Returns whether the segments of this path begin the segments of the given path, on the same
 * device. A path is a prefix of itself.
 */
public boolean isPrefixOf(IPath anotherPath);
/**
 * Returns whether this path is the absolute path with no segments ("/").
 */
public boolean isRoot();
/**
 * Returns the last segment, or null when there are no segments.
 */
public String lastSegment();
public IPath makeAbsolute();
/**
 * Returns the number of leading segments that this path and the given one have in common.
 */
public int matchingFirstSegments(IPath anotherPath);
/**
 * Returns the relative path, without device, made of the segments after the first count.
 */
public IPath removeFirstSegments(int count);
/**
 * Returns this path without its last count segments (and without a trailing separator).
 */
public IPath removeLastSegments(int count);
public IPath removeTrailingSeparator();
/**
 * Returns the segment at the given index, or null when there is none.
 */
public String segment(int index);
public int segmentCount();
/**
 * Returns the segments, first to last, as Strings.
 */
public Enumeration segments();
public java.io.File toFile();
/**
 * Returns the path with the platform's file separator.
 */
public String toOSString();
/**
 * Returns the path made of the first count segments, with this path's device and leading separator.
 */
public IPath uptoSegment(int count);
}
