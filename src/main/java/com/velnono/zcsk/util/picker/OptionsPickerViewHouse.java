/*
 * Builds a bottom-sheet dialog once, in the constructor. setPicker fills its column area with one
 * NumberPicker per shown list and keeps each wheel in the slot of its column. setCyclic and
 * setSelectOptions act only on wheels that already exist, so they belong after setPicker, and show
 * then opens the dialog with an animation. The submit button reads each slot, treating an empty
 * one as 0, before the dialog closes.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom pop-up with up to three option wheels side by side. The constructor's column count says
 * how many of the lists given to setPicker are shown; a null or empty list gets no wheel. 确定
 * hands the picked index of each wheel (0 for a column without one) to the
 * OnOptionsSelectListener and closes the pop-up.
 */
public class OptionsPickerViewHouse<T> {

    /**
     * Each argument is the zero-based index of the picked item in the list given for that column.
     */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private Context context;
    private int columnCount;
    private Dialog dialog;
    private View contentView;
    private LinearLayout columns;
    /**
     * Slot i holds column i's wheel or null. It is indexed by column, not by on-screen position,
     * so when the first column is missing, the second wheel's pick still arrives as the second
     * argument.
     */
    private NumberPicker[] pickers = new NumberPicker[3];
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerViewHouse(Context context, int columnCount) {
        this.context = context;
        this.columnCount = columnCount;
        contentView = LayoutInflater.from(context).inflate(R.layout.picker_columns, null);
        columns = (LinearLayout) contentView.findViewById(R.id.picker_columns);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        // A transparent window background, bottom gravity and a full-width layout make the content
        // sit as a sheet along the screen's bottom edge.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        contentView.findViewById(R.id.picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.picker_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionsSelectListener != null) {
                    // Reports first and then closes; cancel closes without reporting.
                    optionsSelectListener.onOptionsSelect(valueOf(0), valueOf(1), valueOf(2));
                }
                dialog.dismiss();
            }
        });
    }

    public void setTitle(String title) {
        ((TextView) contentView.findViewById(R.id.picker_title)).setText(title);
    }

    /**
     * Puts one wheel per list. The wheels are always independent of each other: linkage (lists
     * that depend on the pick in the column before) is not offered, and every caller passes false.
     */
    public void setPicker(ArrayList<T> options1Items, ArrayList<T> options2Items, ArrayList<T> options3Items, boolean linkage) {
        List<ArrayList<T>> lists = new ArrayList<>();
        lists.add(options1Items);
        lists.add(options2Items);
        lists.add(options3Items);
        // Removes the wheels of an earlier call, so calling setPicker again replaces the columns
        // instead of adding to them.
        columns.removeAllViews();
        for (int i = 0; i < pickers.length; i++) {
            pickers[i] = null;
            ArrayList<T> items = lists.get(i);
            // For example, columnCount 2 with three non-empty lists shows two wheels, and the
            // third argument on submit is 0.
            if (i < columnCount && items != null && items.size() > 0) {
                String[] labels = new String[items.size()];
                for (int j = 0; j < labels.length; j++) {
                    // Labels come from String.valueOf, so each item's toString is shown, and a
                    // null item reads "null".
                    labels[j] = String.valueOf(items.get(j));
                }
                NumberPicker picker = new NumberPicker(context);
                // Wheels only: tapping an option must not open the keyboard.
                picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                picker.setMinValue(0);
                // Values are list indices: three items give 0 to 2, which match the positions
                // reported on submit.
                picker.setMaxValue(labels.length - 1);
                picker.setDisplayedValues(labels);
                // Zero width with weight 1 splits the row equally among the wheels present.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                columns.addView(picker, params);
                pickers[i] = picker;
            }
        }
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        boolean[] cyclic = {cyclic1, cyclic2, cyclic3};
        for (int i = 0; i < pickers.length; i++) {
            if (pickers[i] != null) {
                pickers[i].setWrapSelectorWheel(cyclic[i]);
            }
        }
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        int[] options = {option1, option2, option3};
        for (int i = 0; i < pickers.length; i++) {
            if (pickers[i] != null) {
                // Each value is an index into that column's list.
                pickers[i].setValue(options[i]);
            }
        }
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    public void show() {
        dialog.show();
        contentView.startAnimation(AnimationUtils.loadAnimation(context,
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
    }

    private int valueOf(int column) {
        return pickers[column] == null ? 0 : pickers[column].getValue();
    }
}
