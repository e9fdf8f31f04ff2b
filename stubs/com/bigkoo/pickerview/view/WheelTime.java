// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.view.WheelTime), which is not
// served: the six date/time wheels (year, month, day, hour, minute, second) of a time picker. It
// adds one WheelView per field to the given view group (fields switched off by `type` are hidden),
// keeps each wheel within the allowed range (years, or start/end dates, and the days of the month
// shown) and gives the picked time as "yyyy-MM-dd HH:mm:ss".
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.lib.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class WheelTime {

    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public static final int DEFAULT_START_YEAR = 1900;
    public static final int DEFAULT_END_YEAR = 2100;

    private static final int YEAR = 0, MONTH = 1, DAY = 2, HOUR = 3, MINUTE = 4, SECOND = 5;
    private static final int[] CALENDAR_FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final View view;
    private final WheelView[] wheels = new WheelView[6];
    /** year, month (0-based, shown as 1..12), day, hour, minute, second */
    private final int[] values = new int[6];
    private int startYear = DEFAULT_START_YEAR;
    private int endYear = DEFAULT_END_YEAR;
    private Calendar startDate;
    private Calendar endDate;
    private boolean cyclic;

    /**
     * @param view     the view group the wheels are added to
     * @param type     which fields to show, in the order year, month, day, hour, minute, second;
     *                 fields past the end of a shorter array are shown
     * @param gravity  text gravity (NumberPicker always centres its text)
     * @param textSize text size in sp
     */
    public WheelTime(View view, boolean[] type, int gravity, int textSize) {
        this.view = view;
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            values[i] = now.get(CALENDAR_FIELDS[i]);
            WheelView wheel = new WheelView(view.getContext());
            wheel.setTextSizeSp(textSize);
            boolean shown = type == null || i >= type.length || type[i];
            wheel.setVisibility(shown ? View.VISIBLE : View.GONE);
            final int field = i;
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
                values[field] = field == MONTH ? newVal - 1 : newVal;
                refresh();
            });
            if (view instanceof LinearLayout) {
                ((ViewGroup) view).addView(wheel, new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            } else if (view instanceof ViewGroup) {
                ((ViewGroup) view).addView(wheel);
            }
            wheels[i] = wheel;
        }
        refresh();
    }

    /** Shows this time; month is 0-based as in Calendar. Values outside the range are clamped. */
    public void setPicker(int year, int month, int day, int hour, int minute, int second) {
        values[YEAR] = year;
        values[MONTH] = month;
        values[DAY] = day;
        values[HOUR] = hour;
        values[MINUTE] = minute;
        values[SECOND] = second;
        refresh();
    }

    /** Limits the picker to [startDate, endDate]; either may be null (then the years bound it). */
    public void setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        if (startDate != null) {
            startYear = startDate.get(Calendar.YEAR);
        }
        if (endDate != null) {
            endYear = endDate.get(Calendar.YEAR);
        }
        refresh();
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
        refresh();
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
        refresh();
    }

    public void setLabels(String year, String month, String day, String hour, String minute, String second) {
        String[] labels = {year, month, day, hour, minute, second};
        for (int i = 0; i < 6; i++) {
            wheels[i].setLabel(labels[i]);
        }
    }

    public void setTextXOffset(int year, int month, int day, int hour, int minute, int second) {
        int[] offsets = {year, month, day, hour, minute, second};
        for (int i = 0; i < 6; i++) {
            wheels[i].setTextXOffset(offsets[i]);
        }
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        for (WheelView wheel : wheels) {
            wheel.setCyclic(cyclic);
        }
    }

    public void setDividerColor(int color) {
        for (WheelView wheel : wheels) {
            wheel.setDividerColor(color);
        }
    }

    public void setDividerType(WheelView.DividerType type) {
        for (WheelView wheel : wheels) {
            wheel.setDividerType(type);
        }
    }

    public void setLineSpacingMultiplier(float multiplier) {
        for (WheelView wheel : wheels) {
            wheel.setLineSpacingMultiplier(multiplier);
        }
    }

    public void setTextColorCenter(int color) {
        for (WheelView wheel : wheels) {
            wheel.setTextColorCenter(color);
        }
    }

    public void setTextColorOut(int color) {
        for (WheelView wheel : wheels) {
            wheel.setTextColorOut(color);
        }
    }

    public void isCenterLabel(Boolean center) {
        for (WheelView wheel : wheels) {
            wheel.isCenterLabel(center);
        }
    }

    /** The picked time as "yyyy-MM-dd HH:mm:ss" (hidden fields keep the value last set). */
    public String getTime() {
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", values[YEAR], values[MONTH] + 1,
                values[DAY], values[HOUR], values[MINUTE], values[SECOND]);
    }

    /** Clamps every field to what the fields above it allow and sets each wheel's range. */
    private void refresh() {
        Calendar low = startDate;
        if (low == null) {
            low = Calendar.getInstance();
            low.clear();
            low.set(startYear, Calendar.JANUARY, 1, 0, 0, 0);
        }
        Calendar high = endDate;
        if (high == null) {
            high = Calendar.getInstance();
            high.clear();
            high.set(endYear, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        boolean atLow = true;
        boolean atHigh = true;
        for (int i = 0; i < 6; i++) {
            int min;
            int max;
            if (i == DAY) {
                Calendar month = Calendar.getInstance();
                month.clear();
                month.set(values[YEAR], values[MONTH], 1);
                min = 1;
                max = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            } else {
                Calendar any = Calendar.getInstance();
                min = i == YEAR ? Integer.MIN_VALUE : any.getActualMinimum(CALENDAR_FIELDS[i]);
                max = i == YEAR ? Integer.MAX_VALUE : any.getActualMaximum(CALENDAR_FIELDS[i]);
            }
            if (atLow) {
                min = Math.max(min, low.get(CALENDAR_FIELDS[i]));
            }
            if (atHigh) {
                max = Math.min(max, high.get(CALENDAR_FIELDS[i]));
            }
            if (max < min) {
                max = min;
            }
            values[i] = Math.max(min, Math.min(max, values[i]));
            atLow = atLow && values[i] == low.get(CALENDAR_FIELDS[i]);
            atHigh = atHigh && values[i] == high.get(CALENDAR_FIELDS[i]);
            int shift = i == MONTH ? 1 : 0;
            setRange(wheels[i], min + shift, max + shift, values[i] + shift);
        }
    }

    private void setRange(WheelView wheel, int min, int max, int value) {
        // Widen first, then narrow, so the wheel's min never passes its max on the way.
        wheel.setMinValue(Math.min(wheel.getMinValue(), min));
        wheel.setMaxValue(max);
        wheel.setMinValue(min);
        wheel.setValue(value);
        wheel.setWrapSelectorWheel(cyclic);
    }
}
