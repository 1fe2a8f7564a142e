package com.ibm.jface;

import com.ibm.jface.parts.IImage;
import com.ibm.jface.parts.IVisualContainer;
import com.ibm.jface.parts.VisualPart;
import com.ibm.jface.parts.Window;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Abstract base of the viewers: a visual part that lives in a viewer container
 * (usually a <code>Pane</code>), talks to the other panes through wire events and
 * shows its title in the container's title bar.
 *
 * @see IViewerContainer
 */
public abstract class Viewer extends VisualPart implements IViewer {

/**
 * Returns the application window this viewer is shown in, or <code>null</code>
 * if it is not (yet) in one.
 */
public ApplicationWindow getApplicationWindow() {
	Window window= getWindow();
	if (window instanceof ApplicationWindow)
		return (ApplicationWindow) window;
	return null;
}
/**
 * Returns the container of this viewer if it is a viewer container, otherwise <code>null</code>.
 */
public IViewerContainer getViewerContainer() {
	IVisualContainer container= getContainer();
	if (container instanceof IViewerContainer)
		return (IViewerContainer) container;
	return null;
}
/**
 * Sends the given wire event down the wire, through this viewer's container.
 * Without a viewer container the event goes nowhere.
 */
public void fireWireEvent(IWireEvent event) {
	IViewerContainer container= getViewerContainer();
	if (container != null)
		container.fireWireEvent(this, event);
}
/**
 * Receives a wire event and hands it to the <code>handleLinkEvent</code> method
 * of this viewer whose parameter type is the closest class of the event.
 * Events for which this viewer has no such method are ignored.
 */
public void handleWireEvent(IWireEvent event) {
	if (event == null)
		return;
	for (Class c= event.getClass(); c != null; c= c.getSuperclass()) {
		Method handler;
		try {
			handler= getClass().getMethod("handleLinkEvent", new Class[] { c });
		} catch (NoSuchMethodException e) {
			continue;
		}
		try {
			handler.invoke(this, new Object[] { event });
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e.toString());
		} catch (InvocationTargetException e) {
			Throwable t= e.getTargetException();
			if (t instanceof RuntimeException)
				throw (RuntimeException) t;
			if (t instanceof Error)
				throw (Error) t;
			throw new IllegalStateException(t.toString());
		}
		return;
	}
}
/**
 * Fills the given context menu when it is about to show: the viewer's own
 * contributions come from <code>fillContextMenu</code> if it is a fill menu target.
 */
public void internalFillContextMenu(ContextMenuManager menu) {
	if (this instanceof IFillMenuTarget)
		((IFillMenuTarget) this).fillContextMenu(menu);
}
/**
 * Shows the given title in the title bar of this viewer's container.
 */
public void setTitle(String title) {
	IViewerContainer container= getViewerContainer();
	if (container != null)
		container.setTitle(title);
}
/**
 * Shows the given image in the title bar of this viewer's container.
 */
public void setTitleImage(IImage image) {
	IViewerContainer container= getViewerContainer();
	if (container != null)
		container.setTitleImage(image);
}
/**
 * @see com.ibm.jface.parts.IClosing#windowClosing
 * A viewer lets its window close unless a subclass says otherwise.
 */
public boolean windowClosing() {
	return true;
}
}
