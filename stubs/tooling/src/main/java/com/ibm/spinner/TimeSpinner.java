// Stand-in for the time-of-day spinner of package com.ibm.spinner, written from its callers
// (ServiceControlCustomizer, GUIUtils): a CalendarSpinner showing hours, minutes and seconds.
package com.ibm.spinner;

public class TimeSpinner extends CalendarSpinner {

	public TimeSpinner() {
		super("HH:mm:ss");
	}
}
