package com.ibm.jface.parts;

import com.ibm.swt.graphics.Image;
import com.ibm.swt.image.ImageData;
import com.ibm.swt.widgets.Display;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Provides a base implementation for lazily allocating
 * images from image descriptors.
 */
public abstract class AbstractImageDescriptor implements IImage {

	/** A mapping from displays to images */
	private Hashtable fDisplayMapping= new Hashtable(3);

	/** The current display */
	private Display fDisplay;

	/** The current image */
	private Image fImage;

	/**
	 * Create the image object.
	 * @param display the display for which to create the image.
	 * @return the created image
	 */
	protected abstract Image createImage(Display display);

	/*
	 * @see IImage#dispose();
	 */
	public final void dispose() {

		// One image exists per display; all of them are disposed and forgotten.
		Enumeration values= fDisplayMapping.elements();
		while (values.hasMoreElements()) {
			Image image= (Image)values.nextElement();
			if (!image.isDisposed())
				image.dispose();
		}
		fDisplayMapping.clear();
		fImage= null;
		fDisplay= null;
	}

	/*
	 * @see IImage#dispose(Display);
	 */
	public final void dispose(Display display) {

		// Only this display's image is released; others stay cached.
		Image image= (Image)fDisplayMapping.remove(display);
		if (image != null) {
			if (!image.isDisposed())
				image.dispose();
			// Clears the one-entry shortcut only if it pointed at the removed image.
			if (image == fImage) {
				fImage= null;
				fDisplay= null;
			}
		}
	}

	/*
	 * @see IImage#getImage(Display)
	 */
	public final Image getImage(Display display) {

		// A null display means the default display.
		if (display == null)
			display= Display.getDefault();

		// Fast path for repeated requests from the most recent display.
		if (fDisplay == display && fImage != null)
			return fImage;

		fDisplay= display;		
		fImage= (Image) fDisplayMapping.get(display);
		if (fImage == null) {
			fImage= createImage(display);
			fDisplayMapping.put(display, fImage);
		}

		return fImage;
	}

	/*
	 * @see IImage#getNumberOfAllocatedImages()
	 */
	public final int getNumberOfAllocatedImages() {
		// Counts displays holding a cached image.
		return fDisplayMapping.size();
	}

	/*
	 * @see IImage#getImageData();
	 */
	public abstract ImageData getImageData();
}
