// Stand-in for the date change listener of package com.ibm.spinner, written from its caller
// (ServiceControlCustomizer): told once for each change of a CalendarSpinner's date or time.
package com.ibm.spinner;

import java.util.EventListener;

public interface DateChangedListener extends EventListener {

	void dateChanged(DateChangedEvent e);
}
