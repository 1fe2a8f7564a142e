package com.ibm.jface.viewer;

import com.ibm.jface.Action;
import com.ibm.jface.parts.FocusChangedEvent;
import com.ibm.jface.parts.IFocusChangedListener;
import com.ibm.jface.parts.IVisualPart;
import com.ibm.jface.parts.Window;

import java.util.ResourceBundle;

/**
 * This is a slight specialization of an action. It must be used when using an action for which
 * the enabling/disabling depend on which part currently has the focus.
 * The action listens to focus changes and is enabled whenever the new focus part is an
 * <code>ITextViewerActionTarget</code> for which <code>isEnabled</code> answers true.
 */
public abstract class TextViewerAction extends Action implements IFocusChangedListener {

	public TextViewerAction(String label) {
		super(label);
	}
	public TextViewerAction(ResourceBundle resource, String prefix) {
		super(resource, prefix);
	}		
	public void actionPerformed(Window window) {
		// Does nothing unless the focus part is a target. A target that is not enabled gets a beep
		// instead.
		IVisualPart part= window.getFocusPart();
		if (part instanceof ITextViewerActionTarget) {
			ITextViewerActionTarget tv= (ITextViewerActionTarget) part;
			if (isEnabled(tv))
				actionPerformed(window, tv);
			else
				window.getDisplay().beep();
		}
	}
	public abstract void actionPerformed(Window window, ITextViewerActionTarget tvTarget);
	/**
	 * Enables the action if the new focus part is an ITextViewerActionTarget and
	 * the action is enabled for that target.
	 */
	public void focusChanged(FocusChangedEvent event) {
		Object focus= event.getNewFocus();
		// Tracks focus: focus on anything that is not a target disables the action.
		setEnabled(focus instanceof ITextViewerActionTarget && isEnabled((ITextViewerActionTarget)focus));
	}
	/**
	 * Returns <code>true</code> if the tv is in a state allowing the action
	 * to be performed.
	 */
	public boolean isEnabled(ITextViewerActionTarget target) {
		// Enabled for every target by default. Subclasses narrow this.
		return true; 
	}
}
