package com.ibm.itp.sef.textsubstitution;

import com.ibm.itp.sef.util.ILinkedRegionList;
import com.ibm.jface.enhancements.ViewerAnnotationModel;
import com.ibm.jface.viewer.Annotation;
import com.ibm.jface.viewer.IAnnotationModel;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A TextSubstitutionAnnotationModel is an extension of a ViewerAnnotationModel
 * that only considers annotations that are NOT within a substitution region
 * of the TextSubstitutionReconciler.
 */

public class TextSubstitutionAnnotationModel extends ViewerAnnotationModel {
	ITextSubstitutionReconciler fReconciler;

	/**
	 * Creates a model wrapping the given annotation model.
	 * @param annotationModel the annotation model to wrap
	 * @param reconciler the reconciler providing the substitution regions
	 */
	public TextSubstitutionAnnotationModel(IAnnotationModel annotationModel, ITextSubstitutionReconciler reconciler) {
	  super(annotationModel);
	  fReconciler = reconciler;
	}
	
	/**
	 * Returns all annotations in this model which are not contained within
	 * a text substitution region.
	 */
	public Enumeration getAnnotations() {
		// Without a reconciler, every annotation of the wrapped model is returned unfiltered.
		if (fReconciler == null)
		    return super.getAnnotations();
		else {
		    Vector v = new Vector(20);
		    Enumeration e = fModel.getAnnotations();
		    ILinkedRegionList regions = fReconciler.getTextSubstitutionRegions();
		    while (e.hasMoreElements()) {
		        Annotation a = (Annotation)e.nextElement();
		        // Annotations are kept in the order the wrapped model enumerates them.
		        if (isVisible(a, regions))
		            v.addElement(a);
		    }
		    return v.elements();
		}
	}
	/**
	 * Determines whether an annotation is outside all text substitution regions
	 * by checking that neither its start nor its end offset lies in a region.
	 */
	private boolean isVisible(Annotation a, ILinkedRegionList regions) {
		int start = fModel.getCurrentOffset(a);
		// The end is start plus length: an annotation at 10 with length 5 checks offsets 10 and
		// 15.
		int end = start + fModel.getCurrentLength(a);
		// Only the two end offsets are tested, so an annotation whose ends both lie outside every
		// region stays visible even if a region sits between them.
		if (regions.getRegionContaining(start) == null && regions.getRegionContaining(end) == null)
		    return true;
		else
		    return false;
	}
}
