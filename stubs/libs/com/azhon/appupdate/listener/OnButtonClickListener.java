/* Stand-in for azhon appupdate's OnButtonClickListener: a button of the update dialog was tapped. */
package com.azhon.appupdate.listener;

public interface OnButtonClickListener {

    void onButtonClick(int id);
}
