package com.ibm.jface.parts;

import com.ibm.swt.graphics.Image;
import com.ibm.swt.image.ImageData;
import com.ibm.swt.widgets.Display;

/**
 * Image object that can be stored in registries (and other various and sundry objects).
 * 
 * Images taken in bulk tend to have a common desire to represent a name, on demand.
 * Due to the virtual Java machine semantics (namely device independence and whatnot),
 * you do not tend to be able have a <i>static</i> variable pre-allocated.  On the other 
 * hand, creating a dynamic allocation each time you want an image is very heavy.
 * 
 * Enter the IImage.  You construct your object once, always returning the same object
 * (you can use enums, statics or whatever you like), and you manage your own
 * memory without needing to worry about JFaceResources.  To get your Image object,
 * run getImage(display) on the IImage object.
 * 
 */
public interface IImage {
	/**
	 * Disposes all ever allocated images.
	 */
	public void dispose();
	/**
	 * Disposes the image allocated for the particular display.
	 * 
	 * @param display com.ibm.swt.widgets.Display
	 */
	public void dispose(Display display);
	/**
	 * Retrieves the image on demand.
	 * 
	 * @return com.ibm.swt.graphics.Image
	 * @param display com.ibm.swt.widgets.Display
	 */
	public Image getImage(Display display);
	/**
	 * Gets the size of the image.
	 * Since the maintainer of the Image object need not be explicitly
	 * in the business of disposing the image itself, this method
	 * is a convenience for application writers who are in need
	 * of information about the image data but unwilling to use the
	 * Image itself (ie. they don't mind dispose the image 
	 * themselves).
	 * 
	 * @return the data used to represent this image
	 */
	public ImageData getImageData();
}
