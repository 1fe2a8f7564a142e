// Stand-in for the date change event of package com.ibm.spinner, written from its caller
// (ServiceControlCustomizer.dateChanged): its source is the CalendarSpinner that changed.
package com.ibm.spinner;

import java.util.EventObject;

public class DateChangedEvent extends EventObject {

	public DateChangedEvent(CalendarSpinner source) {
		super(source);
	}
}
