/*
 * Edits a relative expiration interval, stored as a millisecond count in timeInterval, through
 * hour, minute, second and millisecond combos. createContents splits the count into the four
 * fields, and finish adds them back together. If the millisecond field holds a $name$ parameter,
 * finish stores it as is instead.
 */
package com.ibm.amit.gui.lifespan;

import com.ibm.amit.gui.AmitUtil;
import com.ibm.amit.gui.DialogWizardPage;
import com.ibm.swt.events.ModifyEvent;
import com.ibm.swt.widgets.Combo;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;

public class ExpirationDialog extends DialogWizardPage implements ExpirationConst {
	// GUI Elements
	protected Label hourLabel;
	protected Combo hour;

	protected Label minuteLabel;
	protected Combo minute;

	protected Label secondLabel;
	protected Combo second;

	protected Label milliLabel;
	protected Combo milli;

	public ExpirationDialog() {
		super();
		setTitle("Lifespan expiration interval properties");
		setDescription("View or modify \"{0}\" lifespan expiration interval properties.");
	}

	/**
	 * Because && binds tighter than ||, the interval is 0 when the attribute is empty or is a
	 * $name$ parameter; otherwise it must parse as a long. Example: 3723004 splits into 1 hour, 2
	 * minutes, 3 seconds and 4 milliseconds.
	 */
	public Control createContents(Composite parent) {
		// A parameter ($name$) or an empty value yields a zero interval
		long interval =
			me.getAttribute(ATTRIBUTES[INTERVAL]).equals("")
				|| (me.getAttribute(ATTRIBUTES[INTERVAL])).startsWith("$")
				&& (me.getAttribute(ATTRIBUTES[INTERVAL])).endsWith("$")
				&& (me.getAttribute(ATTRIBUTES[INTERVAL])).length() > 1
				? 0
				: new Long(me.getAttribute(ATTRIBUTES[INTERVAL])).longValue();

		Composite content = (Composite) super.createContents(parent);

		hourLabel = new Label(content, 64);
		hourLabel.setText("Hours");
		hour = new Combo(content, 8);
		hour.setLayoutData(createHorizontalFill());
		hour.setFocus();
		hour.setItems(AmitUtil.fillArray(0, 100));
		// Hours are not wrapped, so an interval longer than a day shows, for example, 25 hours.
		hour.setText("" + (interval / (60 * 60 * 1000))); //$NON-NLS-1$
		hour.addModifyListener(this);

		minuteLabel = new Label(content, 64);
		minuteLabel.setText("Minutes");
		minute = new Combo(content, 8);
		minute.setLayoutData(createHorizontalFill());
		minute.setItems(AmitUtil.fillArray(0, 59));
		minute.setText("" + (interval / (60 * 1000)) % 60); //$NON-NLS-1$
		minute.addModifyListener(this);

		secondLabel = new Label(content, 64);
		secondLabel.setText("Seconds");
		second = new Combo(content, 8);
		second.setLayoutData(createHorizontalFill());
		second.setItems(AmitUtil.fillArray(0, 59));
		second.setText("" + (interval / 1000) % 60); //$NON-NLS-1$
		second.addModifyListener(this);

		milliLabel = new Label(content, 64);
		milliLabel.setText("Milliseconds");
		milli = new Combo(content, 0);
		milli.setLayoutData(createHorizontalFill());
		milli.setItems(AmitUtil.fillArray(0, 999));
		milli.setText("" + interval % 1000); //$NON-NLS-1$
		milli.addModifyListener(this);

		return content;
	}

	public void modifyText(ModifyEvent event) {
		// Only the millisecond combo is validated. It accepts $name$ with at least one character
		// between the signs, or any integer, and shows an error otherwise.
		if (event.widget == milli) {
			if (milli.getText().startsWith("$")
				&& milli.getText().endsWith("$")
				&& milli.getText().length() > 2) {
				clearErrorMessage();
			} else {
				try {
					new Integer(milli.getText());
					clearErrorMessage();
				} catch (NumberFormatException e) {
					displayErrorMessage("Only parameter format or integer is allowed");
				}
			}
		}
		super.modifyText(event);
	}

	protected boolean isPageComplete() {
		return super.isPageComplete();
	}

	public boolean finish() {
		// A parameter typed into the millisecond field replaces the whole interval, and the other
		// three fields are ignored.
		if ((milli.getText().length() > 1)
			&& milli.getText().startsWith("$")
			&& milli.getText().endsWith("$"))
			me.setAttribute(ATTRIBUTES[INTERVAL], milli.getText());
		else {
			// Otherwise the fields are summed as milliseconds: 1 h, 2 min, 3 s and 4 ms give
			// 3723004. Any non-numeric field throws NumberFormatException.
			me.setAttribute(
				ATTRIBUTES[INTERVAL],
				""
					+ (new Long(hour.getText()).longValue() * 60 * 60 * 1000
						+ new Long(minute.getText()).longValue() * 60 * 1000
						+ new Long(second.getText()).longValue() * 1000
						+ new Long(milli.getText()).longValue()));
		}
		return true;
	}
}
