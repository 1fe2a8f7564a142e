/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.graphics;

/** Something a GC can draw on: a control or an image. */
public interface Drawable {
}
