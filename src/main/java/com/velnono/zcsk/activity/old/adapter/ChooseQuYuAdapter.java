package com.velnono.zcsk.activity.old.adapter;

import android.content.Context;

import java.util.List;

/**
 * The filter bar's district list: a single-choice list like the price list.
 */
public class ChooseQuYuAdapter extends ChoosePriceAdapter {

    public ChooseQuYuAdapter(Context context, List<String> list) {
        super(context, list);
    }
}
