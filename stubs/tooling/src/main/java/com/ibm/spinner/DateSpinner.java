// Stand-in for the date spinner of package com.ibm.spinner, written from its caller (GUIUtils):
// a CalendarSpinner showing year, month and day.
package com.ibm.spinner;

public class DateSpinner extends CalendarSpinner {

	public DateSpinner() {
		super("yyyy-MM-dd");
	}
}
