/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.graphics;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import com.ibm.swt.image.ImageData;

public final class Image extends Resource implements Drawable {
	/* One wrapper per Eclipse image, so an image read back from a widget is the one set on it. */
	private static final Map<org.eclipse.swt.graphics.Image, Image> WRAPPERS = Collections.synchronizedMap(new WeakHashMap<>());

	/** The Eclipse image this hands on to. */
	public final org.eclipse.swt.graphics.Image peer;

	private Image(org.eclipse.swt.graphics.Image peer) {
		super(peer);
		this.peer = peer;
		WRAPPERS.put(peer, this);
	}

	public Image(Device device, ImageData data) {
		this(new org.eclipse.swt.graphics.Image(device.peer, data.peer()));
	}

	public Image(Device device, ImageData source, ImageData mask) {
		this(new org.eclipse.swt.graphics.Image(device.peer, source.peer(), mask.peer()));
	}

	public Rectangle getBounds() {
		org.eclipse.swt.graphics.Rectangle r = peer.getBounds();
		return new Rectangle(r.x, r.y, r.width, r.height);
	}

	public static org.eclipse.swt.graphics.Image peer(Image i) {
		return i == null ? null : i.peer;
	}

	public static Image wrap(org.eclipse.swt.graphics.Image i) {
		if (i == null) return null;
		Image w = WRAPPERS.get(i);
		return w != null ? w : new Image(i);
	}
}
