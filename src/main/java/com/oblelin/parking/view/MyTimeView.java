/*
 * A LinearLayout that hosts a WheelTime wheel picker inflated from the mytimeview layout, showing
 * the year, month and day wheels by default. Each constructor runs initView, which builds the
 * WheelTime from the style fields and applies any year range, date range and selected date.
 * setYearRange, setDateRange and setDate change these settings on the existing picker afterwards.
 * setDateRange only updates selectedDate without moving the wheels, so setDate (or initView) must
 * run afterwards for the wheels to show the new selection. getData reads the picker's time string
 * and parses it with WheelTime.dateFormat.
 */
package com.oblelin.parking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.view.WheelTime;
import com.bigkoo.pickerview.lib.WheelView;
import com.oblelin.parking.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class MyTimeView extends LinearLayout {

    private Context context;


    /**
     * Left at 0, so the minute wheel's text is not shifted, unlike the year, day, hour and second
     * wheels.
     */
    private int minuteOffset;

    /**
     * Flags in the order year, month, day, hour, minute, second, so only the three date wheels are
     * shown.
     */
    private boolean[] visibleFields = new boolean[]{true, true, true, false, false, false};
    private boolean cyclic = false;
    private boolean centerLabel = false;
    protected int defaultBackgroundColor;
    private int dividerColor = 0xffc3c2c2;
    private int textColor = 0xff3a3a3a;
    /**
     * A value of 0 means no custom color was chosen, so initView falls back to
     * defaultBackgroundColor.
     */
    private int backgroundColor;
    private int textSize = 17;
    private int itemTextSize = textSize - 2;
    private WheelView.DividerType dividerType;
    private int startYear;
    private int endYear;
    private float lineSpacingMultiplier = 1.8f;
    private String yearLabel = "";
    private String monthLabel = "";
    private String dayLabel = "";
    private String hourLabel = "";
    private String minuteLabel = "";
    private String secondLabel = "";
    private int lineSpacing = 0;
    /**
     * Horizontal text offsets for each wheel, passed to setTextXOffset in the same year-to-second
     * order.
     */
    private int yearOffset = -40;
    private int monthOffset = 0;
    private int dayOffset = 40;
    private int hourOffset = 40;
    private int secondOffset = -40;
    /**
     * The date the wheels show; null means the current time. applyDateRange may replace it so that
     * it falls inside the range.
     */
    private Calendar selectedDate;

    WheelTime pickerView;

    private Calendar startDate;
    private Calendar endDate;

    public MyTimeView(Context context) {
        super(context);

        this.context = context;

        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.mytimeview, this);
        LinearLayout timepickerView = (LinearLayout) findViewById(R.id.timepicker);
        if (backgroundColor == 0) {
            timepickerView.setBackgroundColor(defaultBackgroundColor);
        } else {
            timepickerView.setBackgroundColor(backgroundColor);
        }
        pickerView = new WheelTime(timepickerView, visibleFields, textSize, itemTextSize);

        // When initView runs from a constructor, these fields still hold their defaults, so the
        // range branches are skipped and the wheels start on the current time.
        if (startYear != 0 && endYear != 0 && startYear <= endYear) {
            applyYearRange();
        }
        // Start and end date set
        if (startDate != null && endDate != null) {
            // A start date later than the end date is ignored, and no range is applied.
            if (startDate.getTimeInMillis() <= endDate.getTimeInMillis()) {
                applyDateRange();
            }
        } else if (startDate != null && endDate == null) {
            // Start date set
            applyDateRange();

        } else if (startDate == null && endDate != null) {
            // End date set
            applyDateRange();
        }
        // Set default date. If set to null, set to current date
        applyDefaultDate();

        pickerView.setLabels(yearLabel, monthLabel, dayLabel, hourLabel, minuteLabel,
                secondLabel);
        pickerView.setTextXOffset(yearOffset, monthOffset, dayOffset, hourOffset,
                minuteOffset, secondOffset);
        pickerView.setCyclic(cyclic);

        pickerView.setDividerColor(dividerColor);
        pickerView.setDividerType(dividerType);
        pickerView.setLineSpacingMultiplier(lineSpacingMultiplier);
        pickerView.setTextColorOut(textColor);
        pickerView.setTextColorCenter(textColor);
        pickerView.isCenterLabel(Boolean.valueOf(centerLabel));
    }

    private void applyYearRange() {
        pickerView.setStartYear(startYear);
        pickerView.setEndYear(endYear);
    }

    private void applyDefaultDate() {
        Calendar calendar = Calendar.getInstance();
        int year, month, day, hour, min, second;
        // With no selected date, the wheels are set to the current time; Calendar.MONTH is 0-based
        // and is passed on as-is.
        if (selectedDate == null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            min = calendar.get(Calendar.MINUTE);
            second = calendar.get(Calendar.SECOND);

        } else {
            year = selectedDate.get(Calendar.YEAR);
            month = selectedDate.get(Calendar.MONTH);
            day = selectedDate.get(Calendar.DAY_OF_MONTH);
            hour = selectedDate.get(Calendar.HOUR_OF_DAY);
            min = selectedDate.get(Calendar.MINUTE);
            second = selectedDate.get(Calendar.SECOND);
        }

        pickerView.setPicker(year, month, day, hour, min, second);
    }

    public Date getData() {
        String time = pickerView.getTime();
        try {
            // Parses the wheel values back into a Date; on a parse failure the method returns the
            // current time instead.
            Date date = WheelTime.dateFormat.parse(time);
            return date;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }

    /**
     * Sets the date of the time picker.
     */
    public void setDate(Calendar date) {
        // Passing null moves the wheels back to the current time on the next applyDefaultDate.
        selectedDate = date;
        applyDefaultDate();
    }

    public MyTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initView(context);
    }

    public void setYearRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
        // Applied at once, without the start <= end and non-zero checks that initView makes.
        applyYearRange();
    }

    public MyTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initView(context);
    }

    private void applyDateRange() {
        // Either end may be null, which leaves that side of the range open in WheelTime.
        pickerView.setRangDate(startDate, endDate);
        if (startDate != null && endDate != null) {
            // A missing selection, or one outside start..end, snaps to the start; for example,
            // with the range Jan 1 to Dec 31, a selection in the following February becomes Jan 1.
            if (selectedDate == null || selectedDate.getTimeInMillis() < startDate.getTimeInMillis()
                    || selectedDate.getTimeInMillis() > endDate.getTimeInMillis()) {
                selectedDate = startDate;
            }
        } else if (startDate != null) {
            // With only one bound set, the selection is always forced onto that bound, even if it
            // already lay inside the open range.
            selectedDate = startDate;
        } else if (endDate != null) {
            selectedDate = endDate;
        }
    }

    /**
     * Sets the range of the date of the time picker.
     */
    public void setDateRange(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;

        // Only selectedDate changes here; call setDate afterwards to move the wheels to it.
        applyDateRange();
    }
}
