package com.ibm.jface.parts;

import com.ibm.swt.graphics.Image;
import com.ibm.swt.image.ImageData;
import com.ibm.swt.widgets.Display;

/**
 * Provides a a means to creating images from an image data
 * object rather than a file handler or stream.
 *
 */
public class ImageDataDescriptor extends AbstractImageDescriptor {

private ImageData fImageData;
private ImageData fMaskData;

public ImageDataDescriptor() {
}

public ImageDataDescriptor(ImageData imageData) {
	fImageData = imageData;
}

/**
 * @see AbstractImageDescriptor
 */
protected final Image createImage(Display display) {
	if (fImageData == null) {
		fImageData = createImageData();
	}
	// A transparentPixel of -1 means there is none, so a mask is built only for images that have a
	// transparent pixel.
	if(fImageData != null && fImageData.transparentPixel >= 0) {
		fMaskData = fImageData.getTransparencyMask();
	}
	if(fMaskData != null) {
		return new Image(display, fImageData, fMaskData);
	}
	return new Image(display, fImageData);
}

/**
 * Creates the image data the first time on demand.
 */
protected ImageData createImageData() {
	return null;
}

/**
 * @return The image data associated with this descriptor.
 */
public final ImageData getImageData() {
	// Computed once and kept; createImageData is called again only while it keeps returning null.
	if (fImageData == null)
		fImageData = createImageData();
	return fImageData;
}

}
