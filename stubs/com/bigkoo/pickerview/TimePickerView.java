// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview, not served by any registry):
// TimePickerView.
package com.bigkoo.pickerview;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date and time on up to six wheels (year, month, day, hour, minute, second; setType says
 * which are shown) within the range of setRangDate, starting at setDate (now by default).
 */
public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Builder builder;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar start;
    private final Calendar end;

    private TimePickerView(Builder builder) {
        super(builder.context, builder.title, builder.titleSize, builder.titleColor, builder.submitColor,
                builder.cancelColor, builder.titleBgColor, builder.subCalSize, builder.contentSize);
        this.builder = builder;
        start = builder.start != null ? builder.start : at(1900, 0, 1);
        end = builder.end != null ? builder.end : at(2100, 11, 31);
        Calendar date = builder.date != null ? (Calendar) builder.date.clone() : Calendar.getInstance();
        if (date.before(start)) {
            date = (Calendar) start.clone();
        } else if (date.after(end)) {
            date = (Calendar) end.clone();
        }
        for (int i = 0; i < 6; i++) {
            NumberPicker wheel = new NumberPicker(context);
            wheel.setWrapSelectorWheel(false);
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // NumberPicker.setTextSize exists only from API 29, so on older versions this stub
            // ignores setContentSize, unlike the library.
            if (Build.VERSION.SDK_INT >= 29) {
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, contentSize,
                        context.getResources().getDisplayMetrics()));
            }
            wheels[i] = wheel;
            boolean shown = builder.type[i];
            wheel.setVisibility(shown ? View.VISIBLE : View.GONE);
            wheelLayout.addView(wheel);
            if (builder.centerLabel) {
                TextView label = text(builder.labels[i], contentSize, 0xff2a2a2a);
                label.setVisibility(shown ? View.VISIBLE : View.GONE);
                wheelLayout.addView(label);
            }
        }
        wheels[0].setMinValue(start.get(Calendar.YEAR));
        wheels[0].setMaxValue(end.get(Calendar.YEAR));
        wheels[0].setValue(date.get(Calendar.YEAR));
        wheels[1].setMinValue(0);
        wheels[1].setMaxValue(11);
        wheels[1].setValue(date.get(Calendar.MONTH));
        wheels[2].setMinValue(1);
        wheels[2].setMaxValue(date.getActualMaximum(Calendar.DAY_OF_MONTH));
        wheels[2].setValue(date.get(Calendar.DAY_OF_MONTH));
        wheels[3].setMaxValue(23);
        wheels[4].setMaxValue(59);
        wheels[5].setMaxValue(59);
        for (int i = 3; i < 6; i++) {
            wheels[i].setMinValue(0);
            wheels[i].setValue(date.get(FIELDS[i]));
        }
        for (int i = 0; i < 6; i++) {
            label(i);
            wheels[i].setOnValueChangedListener((picker, oldValue, newValue) -> keepInRange());
        }
    }

    private static Calendar at(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return c;
    }

    /** Shows each value with its label unless the labels sit beside the wheels. */
    private void label(int i) {
        NumberPicker wheel = wheels[i];
        wheel.setDisplayedValues(null);
        if (builder.centerLabel || builder.labels[i].isEmpty()) {
            wheel.setFormatter(i == 1 ? value -> String.valueOf(value + 1) : null);
            return;
        }
        String[] values = new String[wheel.getMaxValue() - wheel.getMinValue() + 1];
        for (int v = 0; v < values.length; v++) {
            int value = wheel.getMinValue() + v;
            values[v] = (i == 1 ? value + 1 : value) + builder.labels[i];
        }
        wheel.setDisplayedValues(values);
    }

    private Calendar selected() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(wheels[0].getValue(), wheels[1].getValue(), 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, Math.min(wheels[2].getValue(), days));
        for (int i = 3; i < 6; i++) {
            c.set(FIELDS[i], wheels[i].getValue());
        }
        return c;
    }

    /** Fits the day wheel to the month and moves the choice back into the range. */
    private void keepInRange() {
        Calendar c = selected();
        if (c.before(start)) {
            c = (Calendar) start.clone();
        } else if (c.after(end)) {
            c = (Calendar) end.clone();
        }
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (wheels[2].getMaxValue() != days) {
            wheels[2].setDisplayedValues(null);
            wheels[2].setMaxValue(days);
            label(2);
        }
        for (int i = 0; i < 6; i++) {
            wheels[i].setValue(c.get(FIELDS[i]));
        }
    }

    @Override
    protected void returnData() {
        // The view is always null in this stub, where the library passes the clicked view.
        builder.listener.onTimeSelect(selected().getTime(), null);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};
        private boolean centerLabel = true;
        private int subCalSize = 17;
        private int titleSize = 18;
        private int contentSize = 18;
        private int titleColor = 0xff000000;
        private int submitColor = 0xff057dff;
        private int cancelColor = 0xff057dff;
        private int titleBgColor = 0xfff5f5f5;
        private String title;
        private Calendar start;
        private Calendar end;
        private Calendar date;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute, second are shown. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String minutes, String seconds) {
            labels = new String[]{year, month, day, hours, minutes, seconds};
            return this;
        }

        /** true: each label sits once beside its wheel; false: every value carries it. */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public Builder setSubCalSize(int size) {
            subCalSize = size;
            return this;
        }

        public Builder setTitleSize(int size) {
            titleSize = size;
            return this;
        }

        public Builder setTitleColor(int color) {
            titleColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        public Builder setContentSize(int size) {
            contentSize = size;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            start = startDate;
            end = endDate;
            return this;
        }

        public Builder setTitleText(String text) {
            title = text;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
