// Stand-in for the date-and-time spinner of package com.ibm.spinner, written from its callers
// (ServiceControlCustomizer, GUIUtils, TimeUtils), over javax.swing.SpinnerDateModel: the arrows
// step the field under the caret; getMonth is 0-based, as java.util.Calendar.MONTH. It starts at
// the current time.
package com.ibm.spinner;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CalendarSpinner extends Spinner {

	protected final Vector listeners = new Vector();

	public CalendarSpinner() {
		this("yyyy-MM-dd HH:mm:ss");
	}

	protected CalendarSpinner(String pattern) {
		spinner.setModel(new SpinnerDateModel());
		spinner.setEditor(new JSpinner.DateEditor(spinner, pattern));
		spinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				DateChangedEvent d = new DateChangedEvent(CalendarSpinner.this);
				for (int i = 0; i < listeners.size(); i++)
					((DateChangedListener) listeners.elementAt(i)).dateChanged(d);
			}
		});
	}

	public void setCalendar(GregorianCalendar cal) {
		spinner.setValue(cal.getTime());
	}

	protected int get(int field) {
		Calendar cal = new GregorianCalendar();
		cal.setTime((Date) spinner.getValue());
		return cal.get(field);
	}

	public int getYear() { return get(Calendar.YEAR); }

	public int getMonth() { return get(Calendar.MONTH); }

	public int getDay() { return get(Calendar.DAY_OF_MONTH); }

	public int getHour() { return get(Calendar.HOUR_OF_DAY); }

	public int getMinute() { return get(Calendar.MINUTE); }

	public int getSecond() { return get(Calendar.SECOND); }

	public void addDateChangedListener(DateChangedListener l) {
		listeners.addElement(l);
	}
}
