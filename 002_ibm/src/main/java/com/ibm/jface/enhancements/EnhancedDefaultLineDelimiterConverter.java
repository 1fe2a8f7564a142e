package com.ibm.jface.enhancements;

import com.ibm.itp.common.Assert;
import com.ibm.jface.text.DefaultLineDelimiterConverter;
import com.ibm.jface.text.ILineTracker;
import com.ibm.jface.text.Line;

import java.util.Enumeration;

/**
 * A <code>EnhancedDefaultLineDelimiterConverter</code> is used to convert the position of
 * a <code>Document</code> which uses for lines only one of the given delimiter
 * to a document position of the other <code>origin and target</code> document. <p>
 *
 * It is assumed that the position is correctly computed using the document's origin delimiter
 */
public class EnhancedDefaultLineDelimiterConverter extends DefaultLineDelimiterConverter implements IEnhancedLineDelimiterConverter {

	/**
	 * Returned by toOrigin when the target position lies past the end of the document.
	 */
	public static final int TARGET_NOT_FOUND= -1;
	
	/*
	 * The precomputed delimiter delta: <code>fTargetDelimiter</code> length minus
	 * <code>fOriginDelimiter</code> length.
	 */
	protected int targetDelimiterDelta;
	
	/* The accumulated current length of the origin document up to a particular line.  */
	protected int originAccumulater;
	
	/* The accumulated current length of the target document up to a particular line.  */
	protected int targetAccumulater;
	
	/**
	 * Creates a new converter which translates offsets using the given
	 * line tracker and the given line delimiters.
	 *
	 * @param origin the origin line tracker
	 * @param originDelimiter the origin line delimiter
	 * @param targetDelimiter the target line delimiter
	 */
	public EnhancedDefaultLineDelimiterConverter(ILineTracker origin, String originDelimiter, String targetDelimiter) {
		super(origin, originDelimiter, targetDelimiter);
		// Positive when the target delimiter is longer, e.g. "\n" to "\r\n" gives 1. Each closed
		// line shifts all later offsets by this amount.
		targetDelimiterDelta = targetDelimiter.length() - originDelimiter.length();
	}
	
	/*
	 * Tests whether the given line contains the target offset and
	 * maintains the accumulator fields while stepping through the lines.
	 */
	protected boolean lineContainsTarget(Line l, int targetPosition) {

		int originOffset = 0;
		int targetOffset = 0;
		
		// A closed line is longer in the target by the delimiter delta. After the line length is
		// added, originOffset minus fLength is just that delta.
		if (l.fClosed) {
			int delta = fTargetDelimiter.length() - fOriginDelimiter.length();

			// add to the offsets the delimiter delta
			originOffset+= delta;
			targetOffset+= delta;
		}
		
		originOffset+= l.fLength;
		targetOffset+= l.fLength;
		
		// Positions before the line's target end lie inside the line and map back by the
		// accumulated difference.
		if (targetPosition < targetAccumulater + targetOffset) {
			return true;
		} else if (targetPosition == targetAccumulater + targetOffset) {		
			// special case at end of line
			targetAccumulater += originOffset - l.fLength;
			return true;
		}
		
		// Origin grows by the line length, and target grows by the length plus delta for closed
		// lines.
		originAccumulater+=l.fLength;
		targetAccumulater+=originOffset;
		
		return false;
	}
	
	/*
	 * @see IEnhancedLineDelimiterConverter#toOrigin(int)
	 */
	public int toOrigin(int targetPosition) {
		if (targetPosition == 0) {
			return 0;
		}
		// loop all lines
		originAccumulater=0;
		targetAccumulater=0;
		Enumeration e = fLineTracker.getLines();
		Line l = null;
		
		int linesCounter = 0;
		int openLines = 0;
		
		while (e.hasMoreElements()) {

			l = (Line) e.nextElement();
			if (lineContainsTarget(l, targetPosition)) {
				return targetPosition-targetAccumulater+originAccumulater;
			}

			// More than one open line is rejected.
			if (!l.fClosed) {
				openLines++;
				Assert.isTrue(openLines <= 1); // only the last line can be open
			}
			linesCounter++;
		}

		// special case: on end of document
		if (targetPosition == targetAccumulater) {
			// linesCounter - openLines is the number of closed lines, each contributing one
			// delta.
			return targetPosition-(linesCounter-openLines)*targetDelimiterDelta;
		}
		
		// if no line was found, the target is outside of the document range
		return TARGET_NOT_FOUND;
	}

	/*
	 * @see IEnhancedLineDelimiterConverter#toTarget(int[][])
	 */
	public int[][] toTarget(int[][] originStartEndPositions) {
		if (originStartEndPositions == null) {
			throw new NullPointerException("originPositions array is null"); //$NON-NLS-1$
		}
		if (originStartEndPositions.length == 0) {
			// return empty array
			return (originStartEndPositions);
		} else if (originStartEndPositions[0].length != 2) {
			throw new IllegalArgumentException("originStartEndPositions array must be two columns wide."); //$NON-NLS-1$
		}
		
		// Only the first row's width is checked, so every row is assumed to hold a start and an
		// end.
		int [] [] targetPositions = new int [originStartEndPositions.length] [originStartEndPositions[0].length];
		
		int closedLines = 0;
		Line l = null;
		int lineOffset = 0;
		int lineEndOffset = 0;
		
		Enumeration e = fLineTracker.getLines();
		if (e.hasMoreElements()) {
			l = (Line) e.nextElement();
			lineEndOffset = l.fLength;
		}
		// since originStartEndPositions is ordered and at {x0,y0},{x0,y1}...{xn,yn}
		// we can reuse the last line calculation instead of using Enumeration loop for each line
		int x=0;
		int y=0;
		int text=0;
		
		int length = originStartEndPositions.length*2;
		int idx = 0;
		int lastOrigin = -1;
		// one loop for both columns, no break necessary
		// elements in the outer loop, columns per row in the inner loop
		while (idx < length) {// for all elements in one loop for all columns
			// Row-major walk over the start/end pairs: idx 5 gives row 2, column 1.
			x=idx/2;
			y = x*2;
			text = idx-y;
			int origin = originStartEndPositions[x][text];
			if (origin < lastOrigin) {
				throw new IllegalArgumentException("originPositions must be in ascending order: " + //$NON-NLS-1$
						"element["+idx+"]="+origin+" is out of order");	 //$NON-NLS-1$ //$NON-NLS-2$
			}
			lastOrigin = origin;

			// Lines are consumed once across all positions, which is why positions must ascend.
			// Past the last line, MAX_VALUE stops the walk.
			while (origin >= lineEndOffset) {
				if (l.fClosed) {
					closedLines++;	
				}
				if (e.hasMoreElements()) {
					lineOffset = lineEndOffset;
					l = (Line) e.nextElement();
					lineEndOffset = l.fLength+lineOffset;
				} else {
					lineEndOffset = Integer.MAX_VALUE;
				}
			}
			// Example: a delta of 1 and origin 10 after two closed lines gives 12.
			targetPositions[x][text] = origin + closedLines * targetDelimiterDelta;
			idx++;// advance to next start/end offset
		}
		return targetPositions;
	}

	/*
	 * @see IEnhancedLineDelimiterConverter#toTarget(int[])
	 */
	public int[] toTarget(int[] originPositions) {
		if (originPositions == null) {
			throw new NullPointerException("originPositions array is null"); //$NON-NLS-1$
		}
		if (originPositions.length == 0) {
			// return empty array
			return (new int [0] );
		}
		
		int [] targetPositions = new int [originPositions.length];
			
		int closedLines = 0;
		Line l = null;

		int lineOffset = 0;
		int lineEndOffset = 0;
		
		Enumeration e = fLineTracker.getLines();
		if (e.hasMoreElements()) {
			l = (Line) e.nextElement();
			lineEndOffset = l.fLength;
		}
		int lastOrigin = -1;
		
		for (int i = 0; i < originPositions.length; i++) {
			int origin = originPositions[i];
			if (origin < lastOrigin) {
				throw new IllegalArgumentException("originPositions must be in ascending order: " + //$NON-NLS-1$
				"element["+i+"]="+origin+" is out of order");	 //$NON-NLS-1$ //$NON-NLS-2$
			}

			// special case: identical successive values can simply be reused
			if (origin != lastOrigin || i <= 0) {

				while (origin >= lineEndOffset) {
					if (l.fClosed) {
						closedLines++;	
					}
					if (e.hasMoreElements()) {
						lineOffset = lineEndOffset;
						l = (Line) e.nextElement();
						lineEndOffset = l.fLength+lineOffset;
					} else {
						lineEndOffset = Integer.MAX_VALUE;
					}
				}
				targetPositions[i] = origin + closedLines * targetDelimiterDelta;
				lastOrigin = origin;
			} else {
				// origin is identical to previous, simply reuse previous translation
				targetPositions[i] = targetPositions[i-1];
			}
		}
		return targetPositions;
	}
}
