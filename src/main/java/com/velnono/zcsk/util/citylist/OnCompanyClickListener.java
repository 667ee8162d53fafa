package com.velnono.zcsk.util.citylist;

public interface OnCompanyClickListener {
    /**
     * Passes both name and id; the id is a String.
     */
    void onCompanyClick(String name, String id);
}
