package com.ibm.itp.sef.textsubstitution;

import com.ibm.itp.sef.IDocumentView;
import com.ibm.itp.sef.TextAttributes;
import com.ibm.itp.sef.util.ILinkedRegion;
import com.ibm.itp.sef.util.ILinkedRegionList;
import com.ibm.itp.sef.util.LinkedRegionList;
import com.ibm.jface.text.DocumentEvent;
import com.ibm.jface.text.IDocument;
import com.ibm.jface.text.ILineDelimiterConverter;
import com.ibm.jface.text.TextPart;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Simple (naive) implementation of ITextSubstitutionReconciler.
 */
public class TextSubstitutionReconciler implements ITextSubstitutionReconciler 
{
	protected IDocumentView                               fDocumentView;
	protected ITextSubstitutionProcessor                 fSubstitutionProcessor = null;
	protected ILinkedRegionList                           fSubstitutionRegions   = new LinkedRegionList();

public TextSubstitutionReconciler(IDocumentView docView, ITextSubstitutionProcessor substitutionProcessor)
{
	super();
	fDocumentView = docView;
	fSubstitutionProcessor = substitutionProcessor;
}

/**
 * Annotate the text at a given document position
 */
public void annotateAt(int documentPosition)
{
	internalAddRegion(getTextSubstitutionProcessor().createAnnotation(documentPosition));
}

/**
 * Annotate the text at a given document position with the given 
 * annotation key identifying type of annotation.  Use to obtain a
 * pre-defined set of text attributes associated with the given annotation.
 */
public void annotateAt(int documentPosition, String annotationKey)
{
	internalAddRegion(getTextSubstitutionProcessor().createAnnotation(documentPosition, annotationKey));
}

public void documentAboutToBeReplaced() 
{
}

/**
 * Adjust substitution regions by the text inserted or removed to the document.
 *
 * @param e the document event describing the change
 */
public void documentChanged(DocumentEvent e) 
{
	// A zero-length change is a pure insertion. Empty or null text is a pure removal. Anything
	// else is a replacement, handled as a removal followed by an insertion at the same offset.
	if (e.getLength() == 0) 
	{
			textInserted(e.getOffset(), e.getText().length());
	} 
	else if ((e.getText() == null) || (e.getText().length() == 0)) 
	{
		textRemoved(e.getOffset(), e.getLength());
	} 
	else 
	{
		textRemoved(e.getOffset(), e.getLength());
		textInserted(e.getOffset(), e.getText().length());
	}
}

/**
 * Discard all substitution regions when the document is replaced.
 */
public void documentReplaced(IDocument document, String contentType) 
{
	// Only the region list is cleared; no removeTextSubstitution call is made to the editor here.
	internalRemoveAllRegions();
}

/**
 * Return the annotation region covering the given target position, if any.
 */
private ITextSubstitutionRegion getAnnotationAt(int targetPosition)
{
	ITextSubstitutionRegion  overlappingRegion;  
	overlappingRegion = (ITextSubstitutionRegion) getTextSubstitutionRegions().getRoot();
	ILineDelimiterConverter  converter;  
	// The editor must be a TextPart; any other editor type makes this cast throw
	// ClassCastException.
	converter = ((TextPart) fDocumentView.getTextEditor()).getConverter();
	// The walk depends on regions being ordered by start: it stops at the first region that starts
	// past the target position. Coverage is measured in target units using the substitution
	// length, so a region at document 10 that maps to target 12 with substitution length 3 covers
	// target positions 12 to 14.
	while (overlappingRegion != null)
	{
		int targetStart = converter.toTarget(overlappingRegion.getRegionStart());
		if (targetStart > targetPosition)
			break;
		if ((targetPosition < (targetStart + overlappingRegion.getSubstitutionLength()))
			&& (isProperAnnotationRegion(overlappingRegion)))
			return overlappingRegion;
		overlappingRegion = (ITextSubstitutionRegion) overlappingRegion.getNextRegion();
	}
	return null;
}
/**
 * Return the default text attributes to be drawn for the document,
 * including its background style.
 */
public TextAttributes getDefaultTextAttributes()
{
	return getTextSubstitutionProcessor().getDefaultTextAttributes();
}

/**
 * Return the last displayable character offset for the given range of
 * document positions.
 */
public int getLastUnhiddenPosition(int start, int end)
{
	int  lastUnhiddenPosition = end;
	if (getTextSubstitutionRegions() == null)		return (lastUnhiddenPosition);
	if (getTextSubstitutionRegions().getRoot() == null)		return (lastUnhiddenPosition);
	int                         lastHiddenRegionStart = -1;
	int                         lastHiddenRegionEnd = -1;
	ITextSubstitutionRegion  nextRegion;  
	nextRegion = (ITextSubstitutionRegion) getTextSubstitutionRegions().getRoot();
	// Regions are visited in order until one starts at or past end. getNextUnnestedRegion skips
	// the regions nested inside the current one.
	while ( (nextRegion != null) && (nextRegion.getRegionStart() < end) )
	{
		if (nextRegion.getRegionEnd() < start)
		{
			nextRegion = (ITextSubstitutionRegion) nextRegion.getNextRegion();
			continue;
		}
		if (isProperHiddenTextRegion(nextRegion))
		{
			// A hidden region that starts exactly where the previous one ended extends the same
			// run, so the run keeps its earlier start.
			if (nextRegion.getRegionStart() != lastHiddenRegionEnd)
			{
				lastHiddenRegionStart = nextRegion.getRegionStart();
			}
			lastHiddenRegionEnd = nextRegion.getRegionEnd();
		}
		nextRegion = (ITextSubstitutionRegion) nextRegion.getNextUnnestedRegion();
	}
	// If the last hidden run reaches end, the answer is the character just before the run. For
	// example, with start 0, end 20 and hidden regions 5-12 and 12-20, the run is 5-20 and the
	// result is 4. The result is never below start.
	if (lastHiddenRegionEnd >= end)
		lastUnhiddenPosition = lastHiddenRegionStart - 1;
	if (lastUnhiddenPosition < start)
		lastUnhiddenPosition = start;
	return  lastUnhiddenPosition;
}

/**
 * Return the regular (neither annotation nor hidden) substitution region
 * covering the given target position, if any.
 */
private ITextSubstitutionRegion getSubstitutionAt(int targetPosition)
{
	ITextSubstitutionRegion  overlappingRegion;  
	overlappingRegion = (ITextSubstitutionRegion) getTextSubstitutionRegions().getRoot();
	ILineDelimiterConverter  converter;  
	converter = ((TextPart) fDocumentView.getTextEditor()).getConverter();
	while (overlappingRegion != null)
	{
		// Region starts are document positions and must be mapped to target positions before
		// comparing them with targetPosition.
		int targetStart = converter.toTarget(overlappingRegion.getRegionStart());
		if (targetStart > targetPosition)
			break;
		if ((targetPosition < (targetStart + overlappingRegion.getSubstitutionLength()))
			&& (! isProperAnnotationRegion(overlappingRegion))
			&& (! isProperHiddenTextRegion(overlappingRegion)))
			return overlappingRegion;
		overlappingRegion = (ITextSubstitutionRegion) overlappingRegion.getNextRegion();
	}
	return null;
}

public TextAttributes getTextAttributesFor(ITextSubstitutionRegion  region)
{
	return getTextSubstitutionProcessor().getTextAttributesFor(region);
}

/**
 * Return the ITextSubstitutionProcessor for this document
 */
public ITextSubstitutionProcessor getTextSubstitutionProcessor()
{
	return fSubstitutionProcessor;
}
/**
 * Return the current substitutions for this document (if any).
 */
public ILinkedRegionList getTextSubstitutionRegions()
{
	return fSubstitutionRegions;
}



/**
 * Hide all text except text from the given starting document position to,
 * but not including the given ending document position.
 */
public void hideAllTextExcept(int startingDocumentPosition, int endingDocumentPosition)
{
	// Empty ranges are skipped. For a 100-character text and a kept range of 10-20, this hides
	// 0-10 and 20-100.
	if (startingDocumentPosition > 0)
	{
		hideText(0, startingDocumentPosition);
	}
	int endOfDocument = fDocumentView.getTextEditor().getTextLength();
	if (endingDocumentPosition < endOfDocument)
	{
		hideText(endingDocumentPosition, endOfDocument);
	}
}
/**
 * Hide the text from the given starting document position to,
 * but not including the given ending document position.
 */
public void hideText(int startingDocumentPosition, int endingDocumentPosition)
{
	internalAddRegion(getTextSubstitutionProcessor().createHiddenTextRegion(startingDocumentPosition, endingDocumentPosition));
}
/**
 * Hide the text at the given document position.  The default hidden text
 * region for the given document position is obtained from the text substitution
 * processor that is the source of the document substitution(s) for this 
 * reconciler.
 */
public void hideTextAt(int documentPosition)
{
	internalAddRegion(getTextSubstitutionProcessor().createHiddenTextRegion(documentPosition));
}
/**
 * Private method
 */
private void internalAddRegion(ITextSubstitutionRegion  region)
{
	// The region is recorded in the list even when there is no view or editor to display it.
	if (region == null)		return;
	if ((fDocumentView != null) && (fDocumentView.getTextEditor() != null))
		fDocumentView.getTextEditor().addTextSubstitution(region);
	getTextSubstitutionRegions().addRegion(region);
}
/**
 * Private method
 */
private void internalInsertRegions(Vector  regions)
{
	if (regions == null)		return;
	if (regions.isEmpty())		return;
	Enumeration  subRegions;  
	subRegions = regions.elements();
	while (subRegions.hasMoreElements())
	{
		ITextSubstitutionRegion  nextRegion;  
		nextRegion = ((ITextSubstitutionRegion) subRegions.nextElement());
		getTextSubstitutionRegions().addRegion(nextRegion);
	}
}

/**
 * Private method
 */
private void internalRemoveAllRegions()
{
	getTextSubstitutionRegions().removeAllRegions();
}
/**
 * Private method
 */
private void internalRemoveAllSubstitutions(boolean  removeRegularRegions, boolean  removeAnnotations, boolean  removeHiddenRegions)
{
	ITextSubstitutionRegion thisRegion, nextRegion;
	thisRegion = (ITextSubstitutionRegion) getTextSubstitutionRegions().getRoot();
	while (thisRegion != null)
	{
		// The successor is read before the region is removed so the walk can continue after it is
		// unlinked.
		nextRegion = (ITextSubstitutionRegion) thisRegion.getNextRegion();
		boolean  isCandidate = false;
		// A region that has both lengths zero counts as an annotation, because this check comes
		// first.
		if (isProperAnnotationRegion(thisRegion))
		{
			if (removeAnnotations) isCandidate = true;
		}
		else if (isProperHiddenTextRegion(thisRegion))
		{
			if (removeHiddenRegions) isCandidate = true;
		}
		else if (removeRegularRegions) isCandidate = true;
		if (isCandidate)
		{  
			internalRemoveRegion(thisRegion);
			fDocumentView.getTextEditor().removeTextSubstitution(thisRegion);
		}
		thisRegion = nextRegion;
	}
}
/**
 * Private method
 */
private void internalRemoveRegion(ITextSubstitutionRegion  region)
{
	getTextSubstitutionRegions().removeRegion(region);
}

/**
 * Private method
 */
private void internalSubstitutePrimaryRegion(Vector  regions)
{
	if (regions == null)
		return;
	if (regions.isEmpty())
		return;
	if (fDocumentView == null)
		return;
	if (fDocumentView.getTextEditor() == null)
		return;
	ITextSubstitutionRegion  primaryRegion;  
	// Only the first region is passed to the editor. internalInsertRegions then records every
	// region, including this first one, in the list.
	primaryRegion = ((ITextSubstitutionRegion) regions.firstElement());
	fDocumentView.getTextEditor().addTextSubstitution(primaryRegion);
}
/**
 * Private method
 */
private void internalSubstituteText(Vector  subRegionsVector)
{
	// The editor receives the primary region before the list is updated.
	internalSubstitutePrimaryRegion(subRegionsVector);
	internalInsertRegions(subRegionsVector);
}
/**
 * Private method
 */
private boolean isProperAnnotationRegion(ITextSubstitutionRegion  region)
{
	// A zero region length means the substitution replaces no document text and only adds display
	// text at a point.
	if ((region != null)
		&& (region.getRegionLength() == 0))
		return true;
	return false;	
}
/**
 * Private method
 */
private boolean isProperHiddenTextRegion(ITextSubstitutionRegion  region)
{
	// A zero substitution length means the document text is replaced by nothing, so it is hidden.
	if ((region != null) 
		&& (region.getSubstitutionLength() == 0))
		return true;
	return false;	
}


/**
 * Remove all of the annotations from this document.
 */
public void removeAllAnnotations()
{
	// Only annotations are removed; regular substitutions and hidden regions stay.
	internalRemoveAllSubstitutions(false, true, false);
}
/**
 * Remove all of the existing text substitution regions from this document.
 * This would have the effect of returning the document display to its 
 * unadorned state.
 */
public void removeAllSubstitutions()
{
	// Only regular regions are removed; annotations and hidden regions stay.
	internalRemoveAllSubstitutions(true, false, false);
}


/**
 * Remove a single annotation, if any, with the given target position
 * (which identifies a unique target position, or character or point, between
 * two document positions, or characters).
 */
public void removeAnnotationAt(int targetPosition)
{
	ITextSubstitutionRegion  annotation = getAnnotationAt(targetPosition);
	if (annotation == null)	  return;
	internalRemoveRegion(annotation);
	fDocumentView.getTextEditor().removeTextSubstitution(annotation);
}



/**
 * Remove a nested substitution (string), if any, with the given document position 
 * (which identifies either a character or a point between two characters).
 */
public void removeNestedSubstitutionAt(int targetPosition) 
{
	ILinkedRegion  containingRegion = getSubstitutionAt(targetPosition);
	if (containingRegion == null)	  return;
	int  outerEnd = containingRegion.getRegionEnd();
	ILinkedRegion  nextRegion;  
	nextRegion = containingRegion;
	// This removes the containing region and every following region that starts before the
	// containing region's end, which are the regions nested within it.
	while ((nextRegion != null) && (nextRegion.getRegionStart() < outerEnd))
	{
		int  nextStart = nextRegion.getRegionStart();
		if (nextStart >= outerEnd)
			break;
		ITextSubstitutionRegion  subRegion;  
		subRegion = (ITextSubstitutionRegion) nextRegion;
		// Removal unlinks the region, so its successor is read first.
		nextRegion = nextRegion.getNextRegion();
		internalRemoveRegion(subRegion);
		fDocumentView.getTextEditor().removeTextSubstitution(subRegion);
	}

}


/**
 * Remove a substitution (string), if any, with the given document position 
 * (which identifies either a character or a point between two characters).
 */
public void removeSubstitutionAt(int targetPosition) 
{
	ILinkedRegion  containingRegion = getSubstitutionAt(targetPosition);
	if (containingRegion == null)	  return;
	ITextSubstitutionRegion  subRegion;  
	subRegion = (ITextSubstitutionRegion) containingRegion;
	internalRemoveRegion(subRegion);
	fDocumentView.getTextEditor().removeTextSubstitution(subRegion);
}

/**
 * Show all previously hidden text.
 */
public void showAllText()
{
	// Only hidden regions are removed; regular substitutions and annotations stay.
	internalRemoveAllSubstitutions(false, false, true);
}

/**
 * Show any previously hidden text from the given starting document position to,
 * but not including the given ending document position.
 */
public void showText(int startingDocumentPosition, int endingDocumentPosition)
{
	ITextSubstitutionRegion  containingRegion;  
	containingRegion = ((ITextSubstitutionRegion) getTextSubstitutionRegions().getFirstIntersectingRegion(startingDocumentPosition, endingDocumentPosition));
	if (containingRegion == null)		return;
	// Only hidden regions lying wholly inside the range are shown. The walk stops at the first
	// region that ends past endingDocumentPosition, and regions starting before
	// startingDocumentPosition are skipped.
	while ((containingRegion != null)
	     && (containingRegion.getRegionEnd() <= endingDocumentPosition))
	{
		ITextSubstitutionRegion nextRegion = (ITextSubstitutionRegion) containingRegion.getNextRegion();
		if (containingRegion.getRegionStart() >= startingDocumentPosition)
		{
			if (isProperHiddenTextRegion(containingRegion))
			{
				internalRemoveRegion(containingRegion);
				fDocumentView.getTextEditor().removeTextSubstitution(containingRegion);
			}
		}
		containingRegion = nextRegion;
	}
}
/**
 * Show any existing hidden substitution (substituted empty string), if any, with 
 * the given document position.
 */
public void showTextAt(int documentPosition)
{
	ITextSubstitutionRegion  containingRegion;  
	containingRegion = ((ITextSubstitutionRegion) getTextSubstitutionRegions().getRegionContaining(documentPosition));
	if (containingRegion == null)		return;
	// At most one hidden region is removed: the first hidden one, beginning from the region
	// containing the position, that starts at or before that position.
	while ((containingRegion != null)
	     && (containingRegion.getRegionStart() <= documentPosition))
	{
		ITextSubstitutionRegion nextRegion = (ITextSubstitutionRegion) containingRegion.getNextRegion();
		if (isProperHiddenTextRegion(containingRegion))
		{
			internalRemoveRegion(containingRegion);
			fDocumentView.getTextEditor().removeTextSubstitution(containingRegion);
			break;
		}
		containingRegion = nextRegion;
	}
}
/**
 * Substitute in all text substitutions (which may be nested) for the entire document.
 */
public void substituteAll()
{
	// The whole document is requested, from position 0 up to Integer.MAX_VALUE.
	Vector subRegionsVector = getTextSubstitutionProcessor().createTextSubstitutionRegions(0, Integer.MAX_VALUE);
	internalSubstituteText(subRegionsVector);
}
/**
 * Substitute in a text substitution with the given document position (which identifies
 * either a character or as a point between two characters) using the 
 * default substitution object for that document.
 */
public void substituteAt(int documentPosition)
{
	// A second argument of 0 asks the processor only for the substitution at this position.
	Vector subRegionsVector = getTextSubstitutionProcessor().createTextSubstitutionRegions(documentPosition, 0);
	internalSubstituteText(subRegionsVector);
}
/**
 * Substitute in just the nested substitutions for a text substitution with the 
 * given document position (which identifies either a character or as a point 
 * between two characters) using the default substitution object for that document.
 */
public void substituteNestedAt(int documentPosition)
{
	Vector subRegionsVector = getTextSubstitutionProcessor().createTextSubstitutionRegions(documentPosition, Integer.MAX_VALUE);
	internalSubstituteText(subRegionsVector);
}
/**
 * Substitute in text substitutions for text bounded by (and possibly including) the given document 
 * positions with the specified substitution (which may be an empty string) instead of the default
 * substitution.
 */
public void substituteText(int startingDocumentPosition, int endingDocumentPosition, String substitutionKey)
{
	Vector subRegionsVector = getTextSubstitutionProcessor().createTextSubstitutionRegions(startingDocumentPosition, endingDocumentPosition, substitutionKey);
	internalSubstituteText(subRegionsVector);
}
/**
 * Called by documentChanged for text inserted within the document.
 * No regions are adjusted for insertions.
 *
 * @param start the start of insertion
 * @param length the length of insertion
 */
private void textInserted(int start, int length) 
{
}
/**
 * Called by documentChanged for text removed from the document.
 */
private void textRemoved(int start, int length) 
{
	if (getTextSubstitutionRegions() == null)	    return;
	if (getTextSubstitutionRegions().getRoot() == null)	    return;
	// The removed range is start to end, with end exclusive.
	int end = start+length;
	ITextSubstitutionRegion subRegion;  
	subRegion = (ITextSubstitutionRegion) getTextSubstitutionRegions().getFirstIntersectingRegion(start, end);  
	while (subRegion != null)
	{
		ITextSubstitutionRegion nextRegion = (ITextSubstitutionRegion) subRegion.getNextRegion();  
		// A region that begins before the removed text and reaches or passes its end is dropped. A
		// region that covers only the front part of the removed text is kept unchanged.
		if (subRegion.getRegionStart() < start)
		{
			if (subRegion.getRegionEnd() >= end)
			{
				internalRemoveRegion(subRegion);
			}
			else
			{
				// region partially intersects the start of the removed text; left as is
				subRegion.getRegionEnd();
			}
		}
		else 
		{
			// Regions from here on begin inside the removed text. Those ending within it are
			// dropped, and the walk stops at the first region starting at or after end.
			if (subRegion.getRegionStart() >= end)
				break;
			else if (subRegion.getRegionEnd() <= end)
				internalRemoveRegion(subRegion);
		}
		subRegion = nextRegion;
	}
}
/**
 * Not implemented here
 */
public void textSubstitutionAdded(TextSubstitutionEvent e)
{
}
/**
 * Not implemented here.
 */
public void textSubstitutionRemoved(TextSubstitutionEvent e)
{
}
/**
 * Not implemented here.
 */
public void viewportChanged(int topIndex)
{
}
}
