package com.ibm.jface.parts;

import com.ibm.jface.util.Utilities;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;

import java.util.Vector;

/**
 * Stores and restores the enabled state of a widget hierarchy.
 */
public class ControlEnableState {

	/**
	 * Wrapper for an item (watermark) and its original state.
	 */
	protected class ItemState {
		
		/** The item */
		protected Control fItem;
		/** The item enable state */
		protected boolean fState;
		
		public ItemState(Control item, boolean state) {
			fItem= item;
			fState= state;
		}
		
		/**
		 * Restores the state of the item.	
		 */
		public void restore() {
			// Controls disposed since the snapshot are skipped.
			if (Utilities.okToUse(fItem))
				fItem.setEnabled(fState);
		}
	}
	
	/** A list of watermarks */
	protected Vector fStates= new Vector();
	
	/**
	 * A list of items (watermarks) that are to be skipped
	 * while disabling the state.
	 */
	protected Vector fExceptions;
	
	/**
	 * Create a new ControlEnableState by disabling
	 * all controls found in Control w (w included).
	 */
	protected ControlEnableState(Control w) {
		this(w, null);
	}
	
	/**
	 * Create a new ControlEnableState. Disables all
	 * controls found in Control w (w included) skipping
	 * all controls contained in the parameter <code>exceptions</code>.
	 */
	protected ControlEnableState(Control w, Vector exceptions) {
		fExceptions= exceptions;
		// Disabling happens at construction; the object only exists already in the disabled state.
		readStateForAndDisable(w);
	}
	
	/**
	 * Create a new ControlEnableState by disabling all
	 * controls.
	 * @param w the root control for collecting and disabling its children.
	 * @return the <code>ControlEnableState</code> for further restoring.
	 */
	public static ControlEnableState disable(Control w) {
		return new ControlEnableState(w);
	}

	/**
	 * Create a new ControlEnableState skipping the contol <code>exception</code>.
	 * @param w the root control for collecting and disabling its children.
	 * @return the <code>ControlEnableState</code> for further restoring.
	 */
	public static ControlEnableState disable(Control w, Control exception) {
		Vector exceptions= new Vector();
		// Wraps the single exception so both overloads share one constructor.
		exceptions.addElement(exception);
		return new ControlEnableState(w, exceptions);
	}
	
	/**
	 * Create a new ControlEnableState skipping the controls contained in the <code>exceptions</code> vector.
	 * @param w the root control for collecting and disabling its children.
	 * @return the <code>ControlEnableState</code> for further restoring.
	 */
	public static ControlEnableState disable(Control w, Vector exceptions) {
		return new ControlEnableState(w, exceptions);
	}
	
	/**
	 * Saves the enable state for the widget hierarchy
	 * rooted at <code>w</code> and disables the enable
	 * states of the widget hierarchy.
	 */
	private void readStateForAndDisable(Control w) {
		
		// An excepted control and its whole subtree are neither recorded nor disabled.
		if (fExceptions != null && fExceptions.contains(w))
			return;
		
		// The state is recorded before disabling, so restore brings back the original value.
		fStates.addElement(new ItemState(w, w.getEnabled()));
		w.setEnabled(false);
		
		if (w instanceof Composite) {
			Composite c= (Composite)w;
			Control[] children= c.getChildren();
			// Parents are recorded before their children, and restore uses the same order.
			for (int i=0; i < children.length; i++)
				readStateForAndDisable(children[i]);
		}
	}
	
	/**
	 * Restores the enable state that was valid when this
	 * object was created
	 */
	public void restore() {
		int size= fStates.size();
		// Restoring again reapplies the same saved states.
		for (int i=0; i < size; i++)
			((ItemState) fStates.elementAt(i)).restore();
	}
}
