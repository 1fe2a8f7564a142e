package com.ibm.jface.util;

import com.ibm.jface.parts.IImage;
import com.ibm.swt.widgets.Display;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps images under symbolic names, and disposes the images it manages
 * when it is shut down.
 */
public class ImageRegistry {
	private Hashtable fImages= new Hashtable();
	/**
	 * The images disposed at shutdown.
	 */
	private Vector fManaged= new Vector();

/**
 * Creates an empty image registry.
 */
public ImageRegistry() {
}
/**
 * Returns the image registered under the given name, or <code>null</code>.
 */
public synchronized IImage get(String key) {
	return (IImage) fImages.get(key);
}
/**
 * Has the given image disposed when the registry shuts down.
 */
public synchronized void manage(IImage image) {
	if (image != null && !fManaged.contains(image))
		fManaged.addElement(image);
}
/**
 * Registers the image under the given name; the registry manages it.
 */
public synchronized void put(String key, IImage image) {
	fImages.put(key, image);
	manage(image);
}
/**
 * Disposes the managed images on all displays.
 */
public synchronized void shutdown() {
	for (int i= 0; i < fManaged.size(); i++)
		((IImage) fManaged.elementAt(i)).dispose();
}
/**
 * Disposes the managed images made for the given display.
 */
public synchronized void shutdown(Display display) {
	for (int i= 0; i < fManaged.size(); i++)
		((IImage) fManaged.elementAt(i)).dispose(display);
}
}
