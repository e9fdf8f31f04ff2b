/*
 * Builds TimePickerView dialogs from the third-party pickerview library with one shared look: the
 * same colours, line spacing, text sizes, non-cyclic wheels and centred gravity. Callers pass the
 * selection listener, the allowed date range and a six-flag array for year, month, day, hour,
 * minute and second columns. The two builders differ only in labels and initial date, so a style
 * change must be made in both chains.
 */
package com.oblelin.parking.picker;

import android.content.Context;

import com.bigkoo.pickerview.TimePickerView;

import java.util.Calendar;

/**
 * 时间选择器工厂
 * 封装 {@link TimePickerView.Builder} 的构造，支持外部自定义标签
 */
public class TimePickerFactory {

    /**
     * 创建时间选择器（使用默认标签）
     *
     * @param context  上下文
     * @param listener 时间选择监听
     * @param start    可选起始日期
     * @param end      可选结束日期
     * @param type     列类型：年月日时分秒，true=显示该列
     * @return 已构建的 {@link TimePickerView}
     */
    public static TimePickerView createPicker(Context context, TimePickerView.OnTimeSelectListener listener,
                                              Calendar start, Calendar end, boolean[] type) {
        // Every column label is an empty string, so the wheels show bare numbers. No setDate call
        // is made, so the starting selection is whatever the library picks within start and end.
        return new TimePickerView.Builder(context, listener)
                .setRangDate(start, end)
                .setType(type)
                .setDividerColor(0xFFA3A3A3)
                .setTextColorCenter(0xFF51A6FF)
                .setLineSpacingMultiplier(2.0f)
                .setTitleBgColor(0xFFF2F2F2)
                .setBgColor(0xFFFFFFFF)
                .setSubmitColor(0xFF51A6FF)
                .gravity(17)
                .setContentSize(14)
                .setSubCalSize(14)
                .isCyclic(false)
                .setCancelColor(0xFF51A6FF)
                .setLabel("", "", "", "", "", "")
                .build();
    }

    /**
     * 创建时间选择器（可自定义每列标签文字，默认选中结束日期）
     */
    public static TimePickerView createPickerWithLabels(Context context, TimePickerView.OnTimeSelectListener listener,
                                                        Calendar start, Calendar end, boolean[] type,
                                                        String labelYear, String labelMonth, String labelDay,
                                                        String labelHour, String labelMinute, String labelSecond) {
        // Same chain as createPicker plus setDate(end), so the picker opens on the end of the
        // range. The six labels are passed through to the year-to-second columns in that order.
        return new TimePickerView.Builder(context, listener)
                .setRangDate(start, end)
                .setType(type)
                .setDate(end)
                .setDividerColor(0xFFA3A3A3)
                .setTextColorCenter(0xFF51A6FF)
                .setLineSpacingMultiplier(2.0f)
                .setTitleBgColor(0xFFF2F2F2)
                .setBgColor(0xFFFFFFFF)
                .setSubmitColor(0xFF51A6FF)
                .gravity(17)
                .setContentSize(14)
                .setSubCalSize(14)
                .isCyclic(false)
                .setCancelColor(0xFF51A6FF)
                .setLabel(labelYear, labelMonth, labelDay, labelHour, labelMinute, labelSecond)
                .build();
    }
}
