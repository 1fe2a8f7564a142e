/*
 * Document that, once a substitution reconciler with at least one region is set, counts lines and
 * line start offsets while ignoring line delimiters hidden inside substituted regions; without
 * one, the line methods defer to Document. Insert, remove and replace check bounds, then notify
 * the IDocumentChangeListener listeners before the base class changes the text. Line delimiter
 * converters built here carry the reconciler so they can account for substituted text.
 */
package com.ibm.itp.sef;

import com.ibm.itp.sef.textsubstitution.ITextSubstitutionReconciler;
import com.ibm.itp.sef.textsubstitution.ITextSubstitutionRegion;
import com.ibm.itp.sef.util.ILinkedRegion;
import com.ibm.jface.text.BadLocationException;
import com.ibm.jface.text.Document;
import com.ibm.jface.text.DocumentEvent;
import com.ibm.jface.text.ILineDelimiterConverter;
import com.ibm.jface.text.Line;

import java.util.Enumeration;
import java.util.Vector;

/**
* Extension to Eclipse's default document class for managing rich text documents in tools
**/
public class SEFRichTextDocument extends Document {

  /**
   * Null, a null region list or an empty list makes every line method fall back to Document
   * behaviour.
   */
  private ITextSubstitutionReconciler substitutionReconciler = null;

  public SEFRichTextDocument() { super(); }

  public SEFRichTextDocument(String content) { super(content); }

  public SEFRichTextDocument(String content,String delimiter) { super(content,delimiter); }

  protected void fireDocumentAboutToBeChanged(DocumentEvent event) {
    if (fDocumentListeners.size() <= 0) return;
    // The listener list is cloned so a listener that adds or removes listeners during the callback
    // does not disturb this iteration; listeners not implementing IDocumentChangeListener are
    // skipped.
    Vector v= (Vector) fDocumentListeners.clone();
    Enumeration e= v.elements();
    while (e.hasMoreElements()) {
      Object o= e.nextElement();
      if (o instanceof IDocumentChangeListener) {
        IDocumentChangeListener l= (IDocumentChangeListener) o;
        l.documentAboutToBeChanged(event);
      }
    }
  }

  public ILineDelimiterConverter getLineDelimiterConverterFor(String delimiter) {
    // The converter keeps the reconciler current at this call, so a later
    // setTextSubstitutionReconciler does not reach converters already handed out.
    return new SEFLineDelimiterConverter(getTracker(),getLineDelimiter(),delimiter,getTextSubstitutionReconciler());
  }

  public int getLineEndOffset(int line) throws BadLocationException {
    if (substitutionReconciler == null || substitutionReconciler.getTextSubstitutionRegions() == null || substitutionReconciler.getTextSubstitutionRegions().getRoot() == null) return super.getLineEndOffset(line);

    // The end is one before the next line's start, e.g. a next line starting at 25 gives 24.
    return getLineStartOffset(line + 1) - 1;
  }

  public int getLineOfOffset(int pos) throws BadLocationException {
    if (substitutionReconciler == null || substitutionReconciler.getTextSubstitutionRegions() == null || substitutionReconciler.getTextSubstitutionRegions().getRoot() == null) return super.getLineOfOffset(pos);

    // Lines are counted from 1 in this path.
    int result = 1;
    int delimiterLength = this.getLineDelimiter().length();
    ILinkedRegion nextRegion = substitutionReconciler.getTextSubstitutionRegions().getRoot();
    int docOffset = 0;
    int lineEndOffset;
    int textEnd;

    Enumeration lines = this.getTracker().getLines();

    while (lines.hasMoreElements()) {
      Line nextLine = (Line)(lines.nextElement());

      lineEndOffset = docOffset + nextLine.fLength;

      if (pos < lineEndOffset) {
        // found the line containing the position
        break;
      }

      // A delimiter counts as a line break only if no unnested region still open at the text end
      // covers it: regions ending at or before textEnd are skipped, and the break counts when the
      // next region starts at or after lineEndOffset. Example with delimiter length 1: a line
      // spanning 0..10 has textEnd 9; a region 5..12 is kept because 12 > 9, and since 5 < 10 the
      // delimiter is hidden and result stays unchanged.
      if (nextLine.fClosed) {
        textEnd = lineEndOffset - delimiterLength;

        while (nextRegion != null && textEnd >= nextRegion.getRegionEnd()) nextRegion = nextRegion.getNextUnnestedRegion();

        // no more regions then increment result once; otherwise examine whether the delimiter is in some subbed text
        if (nextRegion == null || lineEndOffset <= nextRegion.getRegionStart()) ++result;
      }

      docOffset = lineEndOffset;
    }

    return result;
  }

  public int getLineStartOffset(int line) throws BadLocationException {
    if (substitutionReconciler == null || substitutionReconciler.getTextSubstitutionRegions() == null || substitutionReconciler.getTextSubstitutionRegions().getRoot() == null) return super.getLineStartOffset(line);

    int startOffset = 0;
    ITextSubstitutionRegion nextRegion = (ITextSubstitutionRegion)(substitutionReconciler.getTextSubstitutionRegions().getRoot());
    if (line <= 1) {
      while (nextRegion != null && nextRegion.getSubstitutionLength() == 0 && nextRegion.getRegionStart() == startOffset) {
        startOffset = nextRegion.getRegionEnd();
        nextRegion = (ITextSubstitutionRegion)(nextRegion.getNextUnnestedRegion());
      } // while - skipping over empty leading substitutions
      return startOffset;
    }

    int lineCount = 1;
    int delimiterLength = this.getLineDelimiter().length();
    // Scanning stops once startOffset reaches this position or lines run out, so a line number
    // beyond the visible count returns the offset where the scan stopped.
    int lastUnhiddenPosition = substitutionReconciler.getLastUnhiddenPosition(0,getLength());
    Enumeration lines = this.getTracker().getLines();

    while (lineCount < line && startOffset < lastUnhiddenPosition && lines.hasMoreElements()) {
      Line nextLine = (Line)(lines.nextElement());
      int lineEndOffset = startOffset + nextLine.fLength;
      if (nextLine.fClosed) {
        int textEnd = lineEndOffset - delimiterLength;
        while (nextRegion != null && textEnd >= nextRegion.getRegionEnd()) nextRegion = (ITextSubstitutionRegion)(nextRegion.getNextUnnestedRegion());
        // no more regions then increment line count once; otherwise examine whether the delimiter is in some subbed text
        if (nextRegion == null || lineEndOffset <= nextRegion.getRegionStart()) ++lineCount;
      }
      startOffset = lineEndOffset;
    }

    return startOffset;
  }

  public ITextSubstitutionReconciler getTextSubstitutionReconciler() { return substitutionReconciler; }

  public void insertString(int pos,String text) throws BadLocationException {
    if (pos < 0 || pos > getLength()) throw new BadLocationException();

    // The bounds check comes first so a rejected edit fires no event, and listeners are notified
    // before the text changes so they see the pre-edit state.
    fireDocumentAboutToBeChanged(new DocumentEvent(this,pos,0,text));
    super.insertString(pos,text);
  }

  public void remove(int pos,int length) throws BadLocationException {
    // A zero-length removal returns before the bounds check and fires no event.
    if (length == 0) return;

    if (pos < 0 || length < 0 || (pos + length) > getLength()) throw new BadLocationException();

    fireDocumentAboutToBeChanged(new DocumentEvent(this,pos,length,null));
    super.remove(pos,length);
  }

  public void replace(int pos,int length,String text) throws BadLocationException {
    if (pos < 0 || length < 0 || (pos + length) > getLength()) throw new BadLocationException();

    fireDocumentAboutToBeChanged(new DocumentEvent(this,pos,length,text));
    super.replace(pos,length,text);
  }

  public void setTextSubstitutionReconciler(ITextSubstitutionReconciler newSubstitutionReconciler) { substitutionReconciler = newSubstitutionReconciler; }

}
