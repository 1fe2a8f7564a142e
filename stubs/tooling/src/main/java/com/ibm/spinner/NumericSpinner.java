// Stand-in for the integer spinner of package com.ibm.spinner, written from its callers
// (ServiceControlCustomizer, GUIUtils), over javax.swing.SpinnerNumberModel. A change to the next
// value (value + step, or min after max when wrapping) is a step up and tells increased; a change
// to the previous value tells decreased; at an end that does not wrap the value stays and nothing
// is told. Every change tells stateChanged.
package com.ibm.spinner;

import java.util.Vector;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NumericSpinner extends Spinner {

	protected final int min, max, step;
	protected int last;
	protected final Vector listeners = new Vector();

	public NumericSpinner(int val, int min, int max, int step) {
		this.min = min;
		this.max = max;
		this.step = step;
		this.last = val;
		spinner.setModel(new SpinnerNumberModel(val, min, max, step) {
			public Object getNextValue() {
				return stepFrom(getNumber().intValue(), 1);
			}
			public Object getPreviousValue() {
				return stepFrom(getNumber().intValue(), -1);
			}
		});
		spinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				valueChanged();
			}
		});
	}

	/** The value one step up (dir 1) or down (dir -1) from v, or null at an end that does not wrap. */
	protected Integer stepFrom(int v, int dir) {
		long n = (long) v + (long) dir * step;
		if (n >= min && n <= max) return Integer.valueOf((int) n);
		return wrap ? Integer.valueOf(dir > 0 ? min : max) : null;
	}

	protected void valueChanged() {
		int was = last;
		last = getValue();
		if (was == last) return;
		Integer now = Integer.valueOf(last);
		ChangeEvent e = new ChangeEvent(this);
		for (int i = 0; i < listeners.size(); i++) {
			ValueChangedListener l = (ValueChangedListener) listeners.elementAt(i);
			l.stateChanged(e);
			if (now.equals(stepFrom(was, 1))) l.increased(e);
			else if (now.equals(stepFrom(was, -1))) l.decreased(e);
		}
	}

	public int getValue() {
		return ((Number) spinner.getValue()).intValue();
	}

	public void setValue(int value) {
		spinner.setValue(Integer.valueOf(value));
	}

	public void addChangeListener(ValueChangedListener l) {
		listeners.addElement(l);
	}
}
