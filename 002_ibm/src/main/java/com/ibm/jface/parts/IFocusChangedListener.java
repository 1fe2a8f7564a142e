package com.ibm.jface.parts;

/**
 * Listens for focus changing events in trees.
 * To get this event fired, a visual part must override
 * IVisualPart.setFocus, and add the focus method up the
 * container chain.  When setFocus is received, that container
 * should fire the focusChanged event up the containment
 * chain.  This way, only the top level window manager
 * receives this event.
 *
 */
public interface IFocusChangedListener {
/**
 * Receives the event fired up the containment chain; either focus in it may be null.
 */
public void focusChanged(FocusChangedEvent event);
}
