// Stand-in for the look of the spinner widgets of package com.ibm.spinner, written from the
// calls of the service-control customizer (004_amitnodes GUIUtils): a panel that hands on to a
// javax.swing.JSpinner and its text field.
package com.ibm.spinner;

import java.awt.BorderLayout;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSpinner;

public abstract class SpinnerGUI extends JPanel {

	protected final JSpinner spinner = new JSpinner();

	protected SpinnerGUI() {
		super(new BorderLayout());
		add(spinner, BorderLayout.CENTER);
	}

	protected JFormattedTextField field() {
		return ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
	}

	public void setColumns(int columns) {
		field().setColumns(columns);
	}

	/** A spinner that is not editable changes only through its arrows (and up/down keys). */
	public void setEditable(boolean editable) {
		field().setEditable(editable);
	}

	public void setToolTipText(String text) {
		super.setToolTipText(text);
		field().setToolTipText(text);
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		spinner.setEnabled(enabled);
	}
}
