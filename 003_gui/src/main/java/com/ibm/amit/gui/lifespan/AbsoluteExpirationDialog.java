/*
 * Turns the stored absolute time attribute of the dialog's element into six combos for year,
 * month, day, hour, minute and second, and back again. createContents either splits the stored
 * string and strips leading zeros with zeroCut, or falls back to 1/1/2000 0:00:00 when the
 * attribute is empty. finish pads every field with zeroFill and writes a single string.
 * ABSOLUTE_EXP_ATTRIBUTES[INTERVAL] names the time attribute here, because INTERVAL is index 0.
 * Subclasses reach the combos through the protected fields and add their own widgets after this
 * content.
 */
package com.ibm.amit.gui.lifespan;

import com.ibm.amit.gui.AmitUtil;
import com.ibm.amit.gui.DialogWizardPage;
import com.ibm.swt.events.ModifyEvent;
import com.ibm.swt.widgets.Combo;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;

import java.util.StringTokenizer;

/**
 * Edits one absolute expiration time, stored in "time" as DD/MM/YYYY HH:MI:SS with two-digit
 * fields except the year.
 */
public class AbsoluteExpirationDialog extends DialogWizardPage implements ExpirationConst {
    // GUI Elements
    protected Label yearLabel;
    /**
     * finish reads each combo through getText and parses it as an integer, so each combo's text
     * must stay numeric.
     */
    protected Combo year;

    protected Label monthLabel;
    protected Combo month;

    protected Label dayLabel;
    protected Combo day;

    protected Label hourLabel;
    protected Combo hour;

    protected Label minuteLabel;
    protected Combo minute;

    protected Label secondLabel;
    protected Combo second;

    public AbsoluteExpirationDialog() {
        super();
        setTitle("Lifespan expiration time properties");
        setDescription("View or modify \"{0}\" lifespan expiration time properties.");
    }

    public Control createContents(Composite parent) {
        // Init values for absolute time attribute DD/MM/YYYY HH:MI:SS
        String year_value;
        String month_value;
        String day_value;
        String hour_value;
        String minute_value;
        String second_value;

        // Absolute expiration time is not specified
        if (me.getAttribute(ABSOLUTE_EXP_ATTRIBUTES[INTERVAL]).equals("")) {
            // Defaults used when no time is stored: midnight on 1/1/2000, where 2000 is also the
            // lower bound passed for the year combo's items.
            year_value = new String("2000"); //$NON-NLS-1$
            month_value = new String("1"); //$NON-NLS-1$
            day_value = new String("1"); //$NON-NLS-1$
            hour_value = new String("0"); //$NON-NLS-1$
            minute_value = new String("0"); //$NON-NLS-1$
            second_value = new String("0"); //$NON-NLS-1$
        }
        // Absolute expiration time is specified
        else {
            // DD/MM/YYYY HH:MI:SS
            StringTokenizer dateAndTime =
                    new StringTokenizer(me.getAttribute(ABSOLUTE_EXP_ATTRIBUTES[INTERVAL]), "/"); //$NON-NLS-1$
            // For "07/03/2010 09:05:00" this yields day "07", month "03", then "2010 09:05:00",
            // which is split on the space and on colons. A missing part throws
            // NoSuchElementException.
            day_value = new String(dateAndTime.nextToken("/")); //$NON-NLS-1$
            month_value = new String(dateAndTime.nextToken("/")); //$NON-NLS-1$
            StringTokenizer yearAndTime = new StringTokenizer(dateAndTime.nextToken(), " "); //$NON-NLS-1$
            year_value = new String(yearAndTime.nextToken(" ")); //$NON-NLS-1$
            StringTokenizer time = new StringTokenizer(yearAndTime.nextToken(), ":"); //$NON-NLS-1$
            hour_value = new String(time.nextToken(":")); //$NON-NLS-1$
            minute_value = new String(time.nextToken(":")); //$NON-NLS-1$
            second_value = new String(time.nextToken());
            // Leading zeros are removed so the combos show unpadded values: month 03 becomes 3,
            // while 2010 and 12 stay as they are.
            month_value = zeroCut(month_value);
            day_value = zeroCut(day_value);
            year_value = zeroCut(year_value);
            hour_value = zeroCut(hour_value);
            minute_value = zeroCut(minute_value);
            second_value = zeroCut(second_value);
        }

        // The superclass builds the container, and all labels and combos are added to it in
        // display order.
        Composite content = (Composite) super.createContents(parent);

        yearLabel = new Label(content, 64);
        yearLabel.setText("Year");
        year = new Combo(content, 8);
        year.setLayoutData(createHorizontalFill());
        // Focus moves on to the hour combo when hour.setFocus runs below.
        year.setFocus();
        year.setItems(AmitUtil.fillArray(2000, 2500));
        // zeroFill leaves any value of 10 or more unchanged, so a four-digit year is shown as
        // parsed.
        year.setText(zeroFill(year_value));
        year.addModifyListener(this);

        monthLabel = new Label(content, 64);
        monthLabel.setText("Month");
        month = new Combo(content, 8);
        month.setLayoutData(createHorizontalFill());
        month.setItems(AmitUtil.fillArray(1, 12));
        month.setText(month_value);
        month.addModifyListener(this);

        dayLabel = new Label(content, 64);
        dayLabel.setText("Day");
        day = new Combo(content, 8);
        day.setLayoutData(createHorizontalFill());
        day.setItems(AmitUtil.fillArray(1, 31));
        day.setText(day_value);
        day.addModifyListener(this);

        hourLabel = new Label(content, 64);
        hourLabel.setText("Hours");
        hour = new Combo(content, 8);
        hour.setLayoutData(createHorizontalFill());
        hour.setFocus();
        hour.setItems(AmitUtil.fillArray(0, 23));
        hour.setText(hour_value);
        hour.addModifyListener(this);

        minuteLabel = new Label(content, 64);
        minuteLabel.setText("Minutes");
        minute = new Combo(content, 8);
        minute.setLayoutData(createHorizontalFill());
        minute.setItems(AmitUtil.fillArray(0, 59));
        minute.setText(minute_value);
        minute.addModifyListener(this);

        secondLabel = new Label(content, 64);
        secondLabel.setText("Seconds");
        second = new Combo(content, 8);
        second.setLayoutData(createHorizontalFill());
        second.setItems(AmitUtil.fillArray(0, 59));
        second.setText(second_value);
        second.addModifyListener(this);
        return content;
    }

    /**
     * Delegates unchanged; every combo registers this page as its listener, so edits reach the
     * superclass handler.
     */
    public void modifyText(ModifyEvent event) {
        super.modifyText(event);
    }

    /**
     * Has no field check of its own; completeness is whatever the superclass decides.
     */
    protected boolean isPageComplete() {
        return super.isPageComplete();
    }

    /**
     * Pads each field back to two digits: month 3, day 7 and 9:05:00 in 2010 give "07/03/2010
     * 09:05:00". A non-numeric entry throws NumberFormatException. Otherwise this always returns
     * true.
     */
    public boolean finish() {
        // DD/MM/YYYY HH:MI:SS, as the engine reads it
        String absolute_expiration_time =
                new String(
                zeroFill(day.getText()) +
                "/" + //$NON-NLS-1$
                        zeroFill(month.getText()) +
                        "/" + //$NON-NLS-1$
                        zeroFill(year.getText()) +
                        " " + //$NON-NLS-1$
                        zeroFill(hour.getText()) +
                        ":" + //$NON-NLS-1$
                        zeroFill(minute.getText()) +
                        ":" + //$NON-NLS-1$
                        zeroFill(second.getText()));
        // Overwrites only the stored time; the termination type is left to the advanced subclass.
        me.setAttribute(ABSOLUTE_EXP_ATTRIBUTES[INTERVAL], absolute_expiration_time);
        return true;
    }

    /**
     * Prefixes one zero when the numeric value is below 10: 7 gives 07, and 12 stays 12. Text that
     * is not an integer throws NumberFormatException from the Integer constructor.
     */
    private String zeroFill(String value) {
        Integer number = new Integer(value);
        if (number.intValue() < 10)
            return new StringBuffer("0").append(value).toString(); //$NON-NLS-1$
        return value;
    }

    /**
     * Reverses zeroFill for parsing: below 10 the number's own string is returned, so 07 becomes 7
     * and 00 becomes 0, while larger values keep their text. Non-numeric parts of the stored time
     * throw NumberFormatException.
     */
    private String zeroCut(String value) {
        Integer number = new Integer(value);
        if (number.intValue() < 10)
            return number.toString();
        return value;
    }
}
