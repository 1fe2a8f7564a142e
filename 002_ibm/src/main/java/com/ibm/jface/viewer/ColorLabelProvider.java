package com.ibm.jface.viewer;

import com.ibm.jface.parts.IImage;
import com.ibm.jface.parts.IVisualPart;
import com.ibm.jface.parts.ImageDataDescriptor;
import com.ibm.jface.viewer.celleditors.ColorCellEditor;
import com.ibm.swt.graphics.RGB;
import com.ibm.swt.image.ImageData;
import com.ibm.swt.widgets.Control;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Handles RGB elements; any other element gets no image and empty text.
 */
public class ColorLabelProvider extends SimpleLabelProvider {
	//registry of colors to images
	private Hashtable fColorImages;
/**
 * Disposes of color rgb-to-image registry.
 */
public void dispose() {
	if (fColorImages != null) {
		Enumeration e= fColorImages.elements();
		while (e.hasMoreElements()) {
			((IImage)e.nextElement()).dispose();
		}
	}
}
/**
 * Answers the image of the argument color.
 * @return a color image
 */
public IImage getLabelImage(IVisualPart vp, Object element) {
	if (element instanceof RGB) {
		RGB rgb= (RGB)element;
		// The cache is created on first use, holding one image per distinct RGB that later calls
		// reuse. dispose releases every cached image.
		if (fColorImages == null) {
			fColorImages= new Hashtable();
		}
		IImage result= (IImage)fColorImages.get(rgb);
		if (result == null) {
			Control c= vp.getControl(null);
			ImageData id= ColorCellEditor.createColorImage(c, rgb);
				result = new ImageDataDescriptor(id);
			fColorImages.put(rgb, result);
		}
		return result;
	}
	return null;
}
/**
 * Answers the text of the argument color.
 * @return a color text description
 */
public String getLabelText(IVisualPart vp, Object element) {
	if (element instanceof RGB) {
		RGB rgb= (RGB)element;
		// For example, RGB(255,0,128) gives "(255,0,128)".
		return new StringBuffer("(").append(rgb.red).append(",").append(rgb.green).append(",").append(rgb.blue).append(")").toString(); //$NON-NLS-5$ //$NON-NLS-4$ //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
	}
	return ""; //$NON-NLS-1$
}
}
