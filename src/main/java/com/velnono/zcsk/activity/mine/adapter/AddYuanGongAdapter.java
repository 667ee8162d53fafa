/*
 * Shows the employees in the add-employee dialog's grid, one cell with a checkbox and the
 * RealName each, ticked as QuanXianAdapter ticks its rows: choices live in pitchOnMap, keyed by
 * each employee's ID with 1 for chosen and 0 for not, and a tap hands pitchOnMap to the
 * RefreshPriceInterface callback.
 */
package com.velnono.zcsk.activity.mine.adapter;

import android.content.Context;

import com.velnono.zcsk.R;

import java.util.List;
import java.util.Map;

/**
 * 选择员工的适配器
 */
public class AddYuanGongAdapter extends QuanXianAdapter {

    private RefreshPriceInterface refreshPriceInterface;

    public AddYuanGongAdapter(Context context, List<Map<String, String>> list) {
        super(context, list, "ID", "RealName", R.layout.item_add_yuangong);
    }

    public void setRefreshPriceInterface(RefreshPriceInterface refreshPriceInterface) {
        this.refreshPriceInterface = refreshPriceInterface;
    }

    @Override
    void changed() {
        refreshPriceInterface.refreshPrice(pitchOnMap);
    }

    /**
     * 选择变化时回调当前的选择情况
     */
    public interface RefreshPriceInterface {
        void refreshPrice(Map<String, Integer> pitchOnMap);
    }
}
