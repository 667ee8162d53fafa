package com.velnono.zcsk.util.citylist;

public interface OnCompanyClickListener {
    /**
     * Passes both id and name; the id is a String.
     */
    void onCompanyClick(String  id, String name);
}
