/*
 * Stand-in for zhy flowlayout's TagAdapter: makes one tag view per item for a TagFlowLayout and
 * holds the positions to show selected; setSelectedList replaces them without firing onSelected.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

    private final List<T> datas;
    private final Set<Integer> selectedList = new HashSet<>();
    TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void setSelectedList(int... positions) {
        selectedList.clear();
        for (int position : positions) {
            selectedList.add(position);
        }
        if (layout != null) {
            layout.showSelected(selectedList);
        }
    }

    Set<Integer> getSelected() {
        return selectedList;
    }
}
