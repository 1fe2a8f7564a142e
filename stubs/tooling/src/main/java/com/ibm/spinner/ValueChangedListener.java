// Stand-in for the numeric spinner listener of package com.ibm.spinner, written from its caller
// (ServiceControlCustomizer): stateChanged on every change of value, and besides it increased or
// decreased once for each step up or down.
package com.ibm.spinner;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public interface ValueChangedListener extends ChangeListener {

	void increased(ChangeEvent e);

	void decreased(ChangeEvent e);
}
