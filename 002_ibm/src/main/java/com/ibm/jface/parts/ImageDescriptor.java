package com.ibm.jface.parts;

import com.ibm.swt.SWTError;
import com.ibm.swt.graphics.RGB;
import com.ibm.swt.image.ImageData;
import com.ibm.swt.image.PaletteData;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Simple image creation factory.
 * This factory can create image descriptor from an input stream,
 * or create a known default image that is returned when the correct
 * resource could not be obtained.
 *
 */
public class ImageDescriptor extends ImageDataDescriptor {
	private String fName;
	private Class fLocation;

	/**
	 * A 6x6, 1-bit placeholder whose palette holds only red. One shared instance is returned for
	 * every failure, so callers must not modify it.
	 */
	static final private ImageData DEFAULT_IMAGE_DATA = new ImageData(6, 6, 1, new PaletteData(new RGB[]{new RGB(255,0,0)}));

	/**
	 * Construct an ImageDescriptor from the name obtainable from this descriptor.
	 * @param location against which relative paths are ascertained.
	 * @param name of the image.
	 */
	public ImageDescriptor(Class location, String name) {
		fLocation = location;
		fName = name;
	}

	/**
	 * Construct an image descriptor from the name specified as a full path only.
	 */
	public ImageDescriptor(String name) {
		fName = name;
	}

	/**
	 * Creates an Image from the name specified in the constructor.
	 * Note: If this method is called twice, it creates two separate images.
	 * It is the responsibility of the client of this method to handle that accordingly.
	 *
	 * @see ImageDataDescriptor
	 */
	protected ImageData createImageData() {
		InputStream is = null;
		// With a class, the name resolves as a resource relative to it, and a missing resource
		// yields null. Without a class, the name is a file path.
		if (fLocation != null) {
			is = fLocation.getResourceAsStream(fName);
		} else {
			try {
				is = new FileInputStream(fName);
			} catch(FileNotFoundException e) {
				return handleException();
			}
		}
		if (is != null) {
			ImageData	result;
			try {
				// Undecodable data surfaces as SWTError and falls back to the placeholder, like a
				// missing resource or a failed close.
				result = new ImageData(is);
				try {
					is.close();
					return result;
				} catch(IOException e) {
					return handleException();
				}
			} catch(SWTError error) {
				try {
					is.close();
				} catch(IOException e) {
				}
				return handleException();
			}
		} else {
			return handleException();
		}
	}
	
	/**
	 * Returns a default image when the image could not be obtained.
	 */
	private ImageData handleException() {
		return DEFAULT_IMAGE_DATA;		
	}
}
