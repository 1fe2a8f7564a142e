package com.ibm.itp.sef;

import com.ibm.itp.sef.textsubstitution.ITextSubstitutionReconciler;
import com.ibm.itp.sef.textsubstitution.ITextSubstitutionRegion;
import com.ibm.itp.sef.util.ILinkedRegionList;
import com.ibm.jface.enhancements.EnhancedDefaultLineDelimiterConverter;
import com.ibm.jface.text.ILineTracker;
import com.ibm.jface.text.Line;

import java.util.Enumeration;

/**
* Extension to Eclipse's default line delimiter conversion mechanism.
* This extension allows the converter class to examine
* text substituted regions to perform the translation from target to origin.
**/
class SEFLineDelimiterConverter extends EnhancedDefaultLineDelimiterConverter {

  // to compute the proper amount of hidden memory, the origin document is
  // scanned to the requested position and hidden regions are examined
  ITextSubstitutionReconciler substitutionReconciler = null;
  ITextSubstitutionRegion nextSubstitution = null;
  boolean continuedSubstitution = false;

  public SEFLineDelimiterConverter(ILineTracker originLineTracker,String originDelimiter,String targetDelimiter,ITextSubstitutionReconciler substitutionReconciler) {
    super(originLineTracker,originDelimiter,targetDelimiter);

    this.substitutionReconciler = substitutionReconciler;
  }

  protected boolean lineContainsTarget(Line line,int targetPosition) {
    if (substitutionReconciler == null) return super.lineContainsTarget(line,targetPosition);
    
    // A zero origin accumulator marks the start of a new scan, so the region cursor left by an
    // earlier scan is dropped. Otherwise a null cursor means this scan already used up the regions
    // or already placed the target, and the default rules apply.
    if (originAccumulater == 0) {
      nextSubstitution = null;
    } else if (nextSubstitution == null) return super.lineContainsTarget(line,targetPosition);
    // already completed substitution reconciler and still processing

    if (nextSubstitution == null) {
      if (substitutionReconciler.getTextSubstitutionRegions() == null || substitutionReconciler.getTextSubstitutionRegions().getRoot() == null) return super.lineContainsTarget(line,targetPosition);

      // Scanning begins at the root region. Nested regions are never visited, because the cursor
      // only advances through getNextUnnestedRegion.
      nextSubstitution = (ITextSubstitutionRegion)(substitutionReconciler.getTextSubstitutionRegions().getRoot());
      continuedSubstitution = false;
    }

    int lineEnd = originAccumulater + line.fLength;
    Line lineForSuper = line;

    // The previous line ended inside a substitution region, so its delimiter was hidden and the
    // cursor still points at that region.
    if (continuedSubstitution) {
      // The region also covers this line's end. This line's delimiter is hidden too, so the line
      // is passed on as unclosed and one shorter.
      if (nextSubstitution.getRegionEnd() >= lineEnd) {
        if (line.fClosed) lineForSuper = new Line(0,line.fLength - 1,false);
        return super.lineContainsTarget(lineForSuper,targetPosition);
      }

      continuedSubstitution = false;
      nextSubstitution = (ITextSubstitutionRegion)(nextSubstitution.getNextUnnestedRegion());
    }

    while (nextSubstitution != null && nextSubstitution.getRegionStart() < lineEnd) {
      // localize the positions to the current line
      int subStartTarget = nextSubstitution.getRegionStart() - originAccumulater + targetAccumulater;
      int subEndTarget = subStartTarget + nextSubstitution.getSubstitutionLength();

      // The target lies before this region, so later regions cannot affect it. Dropping the cursor
      // makes later calls in this scan use the default rules.
      if (targetPosition < subStartTarget) {
        nextSubstitution = null;
        break;
      } else if (targetPosition < subEndTarget) {
        // modify the accumulation to deal with the internal substituion
        targetAccumulater += targetPosition - subStartTarget;
        nextSubstitution = null;
        // signal that the target is on this line
        return true;
      }

      // take into account the hidden text
      targetAccumulater += nextSubstitution.getSubstitutionLength() - nextSubstitution.getRegionLength();

      // The region runs over this line's delimiter, so the delimiter has no target counterpart.
      // The next call resumes with this region.
      if (line.fClosed && nextSubstitution.getRegionEnd() >= lineEnd) {
        // line delimiter falls within the substitution region
        continuedSubstitution = true;
        // create simulated line without the delimiter for the origin position calculation
        lineForSuper = new Line(0,line.fLength - 1,false);

        break;
      }
      // move to the next substitution region
      nextSubstitution = (ITextSubstitutionRegion)(nextSubstitution.getNextUnnestedRegion());
    }

    return super.lineContainsTarget(lineForSuper,targetPosition);
  }

  /**
   * Substitutions change positions even when both delimiters are the same.
   */
  public boolean modifiesPositions() { return super.modifiesPositions() || (substitutionReconciler != null && substitutionReconciler.getTextSubstitutionRegions() != null);}

  public int[][] toTarget(int[][] originStartEndPositions) {
    if (originStartEndPositions == null) throw new NullPointerException("originStartEndPositions array is null");
    // Returns the same empty array, not a copy.
    if (originStartEndPositions.length == 0) return originStartEndPositions;
    // Only the first row's width is checked.
    if (originStartEndPositions[0].length != 2) throw new IllegalArgumentException("originStartEndPositions array must be two columns wide.");
  
    int[][] targetPositions = new int[originStartEndPositions.length][originStartEndPositions[0].length];
    int unhiddenLines = 0;
    int subDelta = 0;
    int oneTimeSubRetract = 0;
    // The tracker must yield at least one line, because the first line is dereferenced below.
    Enumeration lines = fLineTracker.getLines();
    Line nextLine = (lines.hasMoreElements() ? (Line)lines.nextElement() : null);
    int nextLineStart = 0;
    int nextLineEnd = nextLine.fLength;
    ITextSubstitutionRegion nextRegion = null;
    // MAX_VALUE stands for "no further region", so the region tests below never fire.
    int nextRegionStart = Integer.MAX_VALUE;
    int nextRegionEnd = Integer.MAX_VALUE;
    if (substitutionReconciler != null && substitutionReconciler.getTextSubstitutionRegions() != null && substitutionReconciler.getTextSubstitutionRegions().getRoot() != null) {
      nextRegion = (ITextSubstitutionRegion)(substitutionReconciler.getTextSubstitutionRegions().getRoot());
      nextRegionStart = nextRegion.getRegionStart();
      nextRegionEnd = nextRegion.getRegionEnd();
    }
    int originPosition;
    int lastOriginPosition = -1;
    // Positions are read as start0, end0, start1, end1, ... This flat order must be ascending, and
    // each call rescans from the document start.
    for (int i = 0; i < (originStartEndPositions.length * 2); i++) {
      int row = i / 2;
      int col = i - (row * 2);

      oneTimeSubRetract = 0;

      originPosition = originStartEndPositions[row][col];

      // Negative positions are skipped and stay 0 in the result. They do not update the order
      // check.
      if (originPosition < 0) {
        // index is not available
        continue;
      }

      if (originPosition < lastOriginPosition) {
        throw new IllegalArgumentException("originStartEndPositions must be in ascending order: element[" + i + "]=" + originPosition + " is out of order");
      }

      // A range start lying exactly on a region start is also processed. A zero-length region at
      // that offset is therefore passed, and its substitution length is counted before the start.
      while (originPosition >= nextLineEnd || originPosition > nextRegionStart || (originPosition == nextRegionStart && col == 0)) {
        // check for crossing a line first
        while (originPosition >= nextLineEnd && nextLineEnd <= nextRegionStart) {
          if (nextLine.fClosed) ++unhiddenLines;
          nextLine = (lines.hasMoreElements() ? (Line)lines.nextElement() : null);
          nextLineStart = nextLineEnd;
          nextLineEnd = (nextLine == null ? Integer.MAX_VALUE : nextLineStart + nextLine.fLength);
        }

        if (originPosition >= nextRegionStart && originPosition < nextRegionEnd) {
          // position is within the current substitution region
          oneTimeSubRetract = nextRegionStart - originPosition;
          break;
        } else if (originPosition >= nextRegionEnd) {
          // position is now after the current substitution region
          // add current substitution to sub delta
          subDelta += nextRegion.getSubstitutionLength() - nextRegion.getRegionLength();
          // move line counters past the end of this region
          while (nextLineEnd <= nextRegionEnd) {
            nextLine = (lines.hasMoreElements() ? (Line)lines.nextElement() : null);
            nextLineStart = nextLineEnd;
            nextLineEnd = (nextLine == null ? Integer.MAX_VALUE : nextLineStart + nextLine.fLength);
          }
          // move unparented region pointer to next region
          nextRegion = (ITextSubstitutionRegion)(nextRegion.getNextUnnestedRegion());
          nextRegionStart =  (nextRegion == null ? Integer.MAX_VALUE : nextRegion.getRegionStart());
          nextRegionEnd =  (nextRegion == null ? Integer.MAX_VALUE : nextRegion.getRegionEnd());
        }
      } // while - verify position is in/beyond operation yet

      // record position
      targetPositions[row][col] = originPosition + subDelta + oneTimeSubRetract + unhiddenLines * (fTargetDelimiter.length()-fOriginDelimiter.length());

      // Equal positions are allowed; only a smaller one is rejected.
      lastOriginPosition = originPosition;
    }

    return targetPositions;
  }

  public int[] toTarget(int[] originPositions) {
    if (originPositions == null) throw new NullPointerException("originPositions array is null");
    // Unlike the two-column form, a new empty array is returned.
    if (originPositions.length == 0) return new int[0];

    int[] targetPositions = new int[originPositions.length];
    int unhiddenLines = 0;
    int subDelta = 0;
    int oneTimeSubRetract = 0;
    Enumeration lines = fLineTracker.getLines();
    Line nextLine = (lines.hasMoreElements() ? (Line)lines.nextElement() : null);
    int nextLineStart = 0;
    int nextLineEnd = nextLine.fLength;
    ITextSubstitutionRegion nextRegion = null;
    int nextRegionStart = Integer.MAX_VALUE;
    int nextRegionEnd = Integer.MAX_VALUE;
    if (substitutionReconciler != null && substitutionReconciler.getTextSubstitutionRegions() != null && substitutionReconciler.getTextSubstitutionRegions().getRoot() != null) {
      nextRegion = (ITextSubstitutionRegion)(substitutionReconciler.getTextSubstitutionRegions().getRoot());
      nextRegionStart = nextRegion.getRegionStart();
      nextRegionEnd = nextRegion.getRegionEnd();
    }
    int originPosition;
    int lastOriginPosition = -1;
    for (int i = 0; i < originPositions.length; i++) {
      oneTimeSubRetract = 0;

      originPosition = originPositions[i];

      if (originPosition < lastOriginPosition) {
        throw new IllegalArgumentException("originPositions must be in ascending order: element[" + i + "]=" + originPosition + " is out of order");
      } else if (originPosition == lastOriginPosition && i > 0) {
        targetPositions[i] = targetPositions[i-1];
        continue;
      }
      // Unlike the range form, a position exactly on a region start always stays before that
      // region's substitution.
      while (originPosition >= nextLineEnd || originPosition > nextRegionStart) {
        // check for crossing a line first
        while (originPosition >= nextLineEnd && nextLineEnd <= nextRegionStart) {
          if (nextLine.fClosed) ++unhiddenLines;
          nextLine = (lines.hasMoreElements() ? (Line)lines.nextElement() : null);
          nextLineStart = nextLineEnd;
          nextLineEnd = (nextLine == null ? Integer.MAX_VALUE : nextLineStart + nextLine.fLength);
        }

        if (originPosition >= nextRegionStart && originPosition < nextRegionEnd) {
          // position is within the current substitution region
          oneTimeSubRetract = nextRegionStart - originPosition;
          break;
        } else if (originPosition >= nextRegionEnd) {
          // position is now after the current substitution region
          // add current substitution to sub delta
          subDelta += nextRegion.getSubstitutionLength() - nextRegion.getRegionLength();
          // move line counters past the end of this region
          while (nextLineEnd <= nextRegionEnd) {
            nextLine = (lines.hasMoreElements() ? (Line)lines.nextElement() : null);
            nextLineStart = nextLineEnd;
            nextLineEnd = (nextLine == null ? Integer.MAX_VALUE : nextLineStart + nextLine.fLength);
          }
          // move unparented region pointer to next region
          nextRegion = (ITextSubstitutionRegion)(nextRegion.getNextUnnestedRegion());
          nextRegionStart =  (nextRegion == null ? Integer.MAX_VALUE : nextRegion.getRegionStart());
          nextRegionEnd =  (nextRegion == null ? Integer.MAX_VALUE : nextRegion.getRegionEnd());
        }
      } // while - verify position is in/beyond operation yet

      // record position
      targetPositions[i] = originPosition + subDelta + oneTimeSubRetract + unhiddenLines * (fTargetDelimiter.length()-fOriginDelimiter.length());

      lastOriginPosition = originPosition;
    }

    return targetPositions;
  }

  public int toTarget(int originPosition) {
    // Offset 0 maps to 0 even when a region starts there.
    if (originPosition == 0) return 0;

    if (substitutionReconciler == null || substitutionReconciler.getTextSubstitutionRegions() == null || substitutionReconciler.getTextSubstitutionRegions().getRoot() == null) return super.toTarget(originPosition);

    int unhiddenLines = 0;
    int subDelta = 0;
    Enumeration lines = fLineTracker.getLines();
    Line nextLine = (lines.hasMoreElements() ? (Line)lines.nextElement() : null);
    int nextLineStart = 0;
    int nextLineEnd = nextLine.fLength;
    ILinkedRegionList substitutionRegions = substitutionReconciler.getTextSubstitutionRegions();
    ITextSubstitutionRegion nextRegion = (ITextSubstitutionRegion)(substitutionRegions.getRoot());
    int nextRegionStart = nextRegion.getRegionStart();
    int nextRegionEnd = nextRegion.getRegionEnd();
    while (originPosition >= nextLineEnd || originPosition > nextRegionStart) {
      // check for crossing a line first
      while (originPosition >= nextLineEnd && nextLineEnd <= nextRegionStart) {
        if (nextLine.fClosed) ++unhiddenLines;
        nextLine = (lines.hasMoreElements() ? (Line)lines.nextElement() : null);
        nextLineStart = nextLineEnd;
        nextLineEnd = (nextLine == null ? Integer.MAX_VALUE : nextLineStart + nextLine.fLength);
      }

      if (originPosition >= nextRegionStart && originPosition < nextRegionEnd) {
        // position is within the current substitution region
        subDelta += nextRegionStart - originPosition;
        break;
      } else if (originPosition >= nextRegionEnd) {
        // position is now after the current substitution region
        // add current substitution to sub delta
        subDelta += nextRegion.getSubstitutionLength() - nextRegion.getRegionLength();
        // move line counters past the end of this region
        while (nextLineEnd <= nextRegionEnd) {
          nextLine = (lines.hasMoreElements() ? (Line)lines.nextElement() : null);
          nextLineStart = nextLineEnd;
          nextLineEnd = (nextLine == null ? Integer.MAX_VALUE : nextLineStart + nextLine.fLength);
        }
        // move unparented region pointer to next region
        nextRegion = (ITextSubstitutionRegion)(nextRegion.getNextUnnestedRegion());
        nextRegionStart =  (nextRegion == null ? Integer.MAX_VALUE : nextRegion.getRegionStart());
        nextRegionEnd =  (nextRegion == null ? Integer.MAX_VALUE : nextRegion.getRegionEnd());
      }
    } // while - verify position is in/beyond operation yet

    // return position
    return originPosition + subDelta  + unhiddenLines * (fTargetDelimiter.length()-fOriginDelimiter.length());
  }

  /**
   * Returns false when either target offset lies strictly inside substituted text.
   * validatePosition is walked back into origin coordinates line by line and region by region. A
   * targetStart of 0 validates only the end, and the end must not precede the start.
   */
  public boolean verifyTextRange(int targetStart,int targetEnd) {
    // check quick obvious equal condition
    if (targetStart == 0 && targetEnd == 0) return true;

    if (substitutionReconciler == null || substitutionReconciler.getTextSubstitutionRegions() == null || substitutionReconciler.getTextSubstitutionRegions().getRoot() == null) return true;

    boolean validatingStart = (targetStart > 0);
    int validatePosition = (targetStart > 0 ? targetStart : targetEnd);
    // Origin length minus target length, so adding it converts a target offset toward origin.
    int delimiterDelta = getOriginDelimiter().length() - getTargetDelimiter().length();
    Enumeration lines = fLineTracker.getLines();
    Line nextLine = (lines.hasMoreElements() ? (Line)lines.nextElement() : null);
    int nextLineStart = 0;
    int nextLineEnd = nextLine.fLength;
    // End of the first line, shifted into target terms when the line has a delimiter.
    int nextLineEndUndelimited = nextLineEnd - (nextLine.fClosed ? delimiterDelta : 0);
    ILinkedRegionList substitutionRegions = substitutionReconciler.getTextSubstitutionRegions();
    ITextSubstitutionRegion nextRegion = (ITextSubstitutionRegion)(substitutionRegions.getRoot());
    int nextRegionStart = nextRegion.getRegionStart();
    int nextRegionEnd = nextRegion.getRegionEnd();
    int nextRegionSubstitutionLength = nextRegion.getSubstitutionLength();
    // Origin-target shift collected while validating the start, so the end can be converted from
    // the same scan point.
    int startDelta = 0;
    while (true) {
      // The position falls before this line's end and not after the next region start, so it does
      // not lie in substituted text.
      if (validatePosition < nextLineEndUndelimited && validatePosition <= nextRegionStart) {
        boolean noMore = true;
        // validating the end while validating the start
        if (validatingStart) {
          validatingStart = false;
          if (targetStart != targetEnd) {
            noMore = false;
            validatePosition = targetEnd + startDelta;
          }
        } // end of processing in validating the start or not validating the end of a specific position
        if (noMore) return true;
        // otherwise allow the loop to process for the end of the range
      }

      // check for crossing a line first
      while (validatePosition >= nextLineEndUndelimited && nextLineEnd <= nextRegionStart) {
        if (nextLine.fClosed) {
          validatePosition += delimiterDelta;
          // adjust the delta when validating the start
          if (validatingStart) startDelta += delimiterDelta;
        } // if - process line delimiter and enddelta adjustments
        nextLine = (lines.hasMoreElements() ? (Line)lines.nextElement() : null);
        nextLineStart = nextLineEnd;
        nextLineEnd = (nextLine == null ?  Integer.MAX_VALUE : nextLineStart + nextLine.fLength);
        nextLineEndUndelimited = nextLineEnd - (nextLine == null || !(nextLine).fClosed ? 0 : delimiterDelta);
      } // while - lines needing processing

      if (validatePosition > nextRegionStart) {
        // Only offsets strictly between a substitution's start and its end are rejected. Example:
        // start 10, substitution length 4 rejects 11 to 13 and accepts 10 and 14.
        if (validatePosition < (nextRegionStart + nextRegionSubstitutionLength)) return false;
        int subDelta = nextRegion.getRegionLength() - nextRegionSubstitutionLength;
        validatePosition += subDelta;
        if (validatingStart) startDelta += subDelta;
        while (nextLineEnd <= nextRegionEnd) {
          nextLine = (lines.hasMoreElements() ? (Line)lines.nextElement() : null);
          nextLineStart = nextLineEnd;
          nextLineEnd = (nextLine == null ?  Integer.MAX_VALUE : nextLineStart + nextLine.fLength);
          nextLineEndUndelimited = nextLineEnd - (nextLine == null || !(nextLine).fClosed ? 0 : delimiterDelta);
        } // while - lines within substitution region needing processing
        nextRegion = (ITextSubstitutionRegion)(nextRegion.getNextUnnestedRegion());
        nextRegionStart =  (nextRegion == null ? Integer.MAX_VALUE : nextRegion.getRegionStart());
        nextRegionEnd =  (nextRegion == null ? Integer.MAX_VALUE : nextRegion.getRegionEnd());
        // Once regions run out, every bound is MAX_VALUE, so the check at the top of the loop
        // eventually succeeds and returns.
        nextRegionSubstitutionLength = (nextRegion == null ? Integer.MAX_VALUE : nextRegion.getSubstitutionLength());
      } // if - next substitution active

    } // while - only may return from within loop
  }
}
