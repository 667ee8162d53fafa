/*
 * Builds a bottom-sheet dialog whose wheels are created in the constructor by addColumn, each
 * followed by its unit label. They run in year, month, day, hour, minute order, up to what the
 * Type asks for. Each wheel starts at the current time, and while the month and year wheels exist,
 * changing either one resets the day wheel's upper bound. On submit, getTime assembles a Date from
 * the wheels that exist.
 */
package com.velnono.zcsk.util.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.velnono.zcsk.R;
import com.velnono.zcsk.util.picker.utils.PickerViewAnimateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Bottom pop-up picking a date, with one wheel per field of the chosen Type, opening on the
 * current time. 确定 hands the picked time to the OnTimeSelectListener and closes the pop-up;
 * fields the Type leaves out are the first month, first day and 00:00.
 */
public class TimePickerView {

    /**
     * ALL shows year to minute, YEAR_MONTH_DAY shows year to day, and YEAR shows only the year.
     */
    public enum Type {
        ALL, YEAR_MONTH_DAY, YEAR
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    /**
     * Bounds of the year wheel, both included.
     */
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private Context context;
    private Dialog dialog;
    private View contentView;
    private LinearLayout columns;
    /**
     * Each wheel other than year stays null when the Type leaves it out, and getTime substitutes a
     * default for every null one.
     */
    private NumberPicker year;
    private NumberPicker month;
    private NumberPicker day;
    private NumberPicker hour;
    private NumberPicker minute;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.picker_columns, null);
        columns = (LinearLayout) contentView.findViewById(R.id.picker_columns);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Calendar now = Calendar.getInstance();
        year = addColumn(START_YEAR, END_YEAR, now.get(Calendar.YEAR), "年");
        if (type != Type.YEAR) {
            // Calendar months run from 0 to 11, so the wheel adds 1 to show 1 to 12.
            month = addColumn(1, 12, now.get(Calendar.MONTH) + 1, "月");
            // The first day range is the current month's length.
            day = addColumn(1, now.getActualMaximum(Calendar.DAY_OF_MONTH), now.get(Calendar.DAY_OF_MONTH), "日");
            // The day wheel follows the length of the picked month, for example 29 days for
            // February 2024.
            NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    Calendar calendar = Calendar.getInstance();
                    // clear drops the current time of day so only the fields set here count, and
                    // day 1 exists in every month; month - 1 converts back to Calendar's
                    // zero-based month.
                    calendar.clear();
                    calendar.set(year.getValue(), month.getValue() - 1, 1);
                    // NumberPicker pulls the current value down to a lowered maximum; for example,
                    // the 31st becomes the 28th on moving to February 2023.
                    day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                }
            };
            // Listens on year too, since a leap year changes February's length.
            year.setOnValueChangedListener(monthLength);
            month.setOnValueChangedListener(monthLength);
        }
        if (type == Type.ALL) {
            hour = addColumn(0, 23, now.get(Calendar.HOUR_OF_DAY), "时");
            minute = addColumn(0, 59, now.get(Calendar.MINUTE), "分");
        }

        contentView.findViewById(R.id.picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.picker_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without reporting; submit reports first and then closes.
                if (timeSelectListener != null) {
                    timeSelectListener.onTimeSelect(getTime());
                }
                dialog.dismiss();
            }
        });
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public void show() {
        dialog.show();
        contentView.startAnimation(AnimationUtils.loadAnimation(context,
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
    }

    private Date getTime() {
        Calendar calendar = Calendar.getInstance();
        // Clearing first zeroes seconds and milliseconds; for example, Type YEAR with 2025 picked
        // gives 1 January 2025 at 00:00.
        calendar.clear();
        calendar.set(year.getValue(),
                month == null ? 0 : month.getValue() - 1,
                day == null ? 1 : day.getValue(),
                hour == null ? 0 : hour.getValue(),
                minute == null ? 0 : minute.getValue());
        return calendar.getTime();
    }

    private NumberPicker addColumn(int min, int max, int value, String unit) {
        NumberPicker picker = new NumberPicker(context);
        // Wheels only: tapping a number must not open the keyboard.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The range is set before setValue, so the start value lands inside it.
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        // Picker and label are added in pairs, so each unit sits to the right of its wheel.
        columns.addView(picker);
        TextView label = new TextView(context);
        label.setText(unit);
        label.setTextColor(context.getResources().getColor(R.color.black));
        // These padding values are raw pixels, not dp.
        label.setPadding(4, 0, 16, 0);
        columns.addView(label);
        return picker;
    }
}
