package com.ibm.jface.parts;

import com.ibm.itp.common.Assert;
import com.ibm.jface.JFaceResources;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.events.DisposeEvent;
import com.ibm.swt.events.WidgetListener;
import com.ibm.swt.graphics.Font;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Display;
import com.ibm.swt.widgets.Shell;

/**
 * Base implementation for further specialization.
 * Provides a listener on its <code>Control</code> for
 * calling <code>handleDispose</code>.
 */
public abstract class BaseVisualPart {

	/** This part's SWT control */
	private Control fSWTControl;

	/**
	 * Creates the SWT control if not already allocated.
	 * @return the created control
	 */
	protected abstract Control createControl(Composite parent);

	/**
	 * Disposes this part
	 */
	public final void dispose() {
		// Does nothing if the control was never created or is already disposed.
		if (Utilities.okToUse(fSWTControl))
			fSWTControl.dispose();
	}

	/**
	 * Returns the control of this control
	 * @return the control of this control
	 */
	public final Control getControl() {
		return fSWTControl;
	}

	/**
	 * Returns the control of this control or allocates it
	 * if not yet created.
	 */
	public final Control getControl(Composite parent) {
	
		// A null parent just returns the current control, which may be null or disposed.
		if (parent != null) {
			// A disposed control is replaced by a new one.
			if (!Utilities.okToUse(fSWTControl)) {
				
				fSWTControl = createControl(parent);
				if (Utilities.okToUse(fSWTControl)) {
					fSWTControl.addWidgetListener(
						new WidgetListener() {
							public final void widgetDisposed(DisposeEvent event) {
								// handleDispose runs before fSWTControl is cleared, so subclasses
								// can still reach the control there.
								handleDispose();
								fSWTControl = null;
							}
						}
					);
					// Redraw is suspended while initializeControl configures the new control.
					fSWTControl.setRedraw(false);
					initializeControl(fSWTControl);
					fSWTControl.setRedraw(true);
					
					// we only set the data on the root if it has not yet been set
					if (fSWTControl.getData() == null)
						fSWTControl.setData(this);
				}
			} else {
				// Reusing an existing control requires the same parent it was created with.
				Assert.isTrue(parent == fSWTControl.getParent(),
					"Wrong parent for already created control");	
			}
		}
		return fSWTControl;
	}

	/**
	 * Return the font defined under getSymbolicFontName() for
	 * the given display. If display is null, return the font for
	 * the default display.
	 * @param display the display to access the font.
	 * @return the Font for the given display.
	 */
	protected Font getFont(Display display) {
		if (display == null)
			display= Display.getDefault();
		// The font is looked up in the registry on every call.
		FontDescriptor fd= JFaceResources.getFontRegistry().get(getSymbolicFontName());
		return fd.getFont(display);
	}

	/**
	 * Return the shell in which this visual part is created.
	 * @return The Shell; return null if the control for the visual part
	 * is not created.
	 */
	public Shell getShell() {
		// Checks only for null; a disposed control still answers here.
		if (fSWTControl == null)
			return null;
		return fSWTControl.getShell();
	}

	/**
	 * Override this to return a font-name that is looked up
	 * to allocate the font for this visual part.
	 * By default, return the standard font.
	 * @return the name of the symbolic font name.
	 */
	protected String getSymbolicFontName() {
		return "com.ibm.jface.standard"; //$NON-NLS-1$
	}
	
	/**
	 * Hook for subclasses to perform the necessary action to cleanup
	 * after the control is disposed.
	 * <p>
	 * By default, this method does nothing.
	 */
	protected void handleDispose() {
		// null implementation
	}
	
	/**
	 * Initializes its argument, a control that was just created by 
	 * <code>createControl</code>.
	 * <p>
	 * The default implementation of this framework method does nothing.
	 * Subclasses may reimplement to do any necessary initialization 
	 * of the control.
	 * </p>
	 *
	 * @param control the control returned by <code>createControl</code>
	 */
	protected void initializeControl(Control control) {
		// do nothing
	}
	
	/**
	 * Return whether it is ok to access the widget hierarchy.
	 * @returns true if the widget hierarchy is not disposed,
	 * false if it is.
	 */
	public boolean isControlOkToUse() {
		return Utilities.okToUse(fSWTControl);
	}

	/**
	 * Set the control of this visual part.
	 * @param control the control to set the part's control to
	 */
	protected final void setControl(Control control) {
		// No dispose listener is added here; handleDispose is wired up only for controls made by
		// getControl(Composite).
		fSWTControl = control;
	}

	/**
	 * Set the font on this part and all of its
	 * subparts and leafparts.
	 * @param control the control to set a font on.
	 * @param font the font to set on the control.
	 */
	public static void setFontRecursive(Control control, Font font) {
		control.setFont(font);
		// Walks the whole subtree, so nested composites get the font too.
		if (control instanceof Composite) {
			Control children[]= ((Composite)control).getChildren();
			for (int i=0; i < children.length; i++) {
				setFontRecursive(children[i], font);
			}
		}
	}
}
