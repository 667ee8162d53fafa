/*
 * Stand-in for zhy flowlayout's TagFlowLayout: a FlowLayout of the adapter's tag views with a
 * single selection. Tapping a tag (a click on its view) selects it in place of the previous one,
 * or clears it when it was the selected one, marks the views with setSelected, then calls
 * OnSelectListener.onSelected with the selected positions and OnTagClickListener.onTagClick.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    private final Set<Integer> selected = new HashSet<>();
    private OnSelectListener onSelectListener;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The library wraps each tag in a checkable TagView; this stub adds the adapter's views
     * themselves.
     */
    public void setAdapter(TagAdapter<?> adapter) {
        adapter.layout = this;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final View tag = tagView(adapter, i);
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tap(tag, position);
                }
            });
            addView(tag);
        }
        showSelected(adapter.getSelected());
    }

    private <T> View tagView(TagAdapter<T> adapter, int position) {
        return adapter.getView(this, position, adapter.getItem(position));
    }

    void showSelected(Set<Integer> positions) {
        selected.clear();
        for (int i = 0; i < getChildCount(); i++) {
            boolean on = positions.contains(i);
            getChildAt(i).setSelected(on);
            if (on) {
                selected.add(i);
            }
        }
    }

    /**
     * The library's max_select attribute defaults to allowing any number of selected tags; this
     * stub ignores it and keeps at most one.
     */
    private void tap(View tag, int position) {
        if (selected.contains(position)) {
            selected.remove(position);
            tag.setSelected(false);
        } else {
            for (int i : selected) {
                getChildAt(i).setSelected(false);
            }
            selected.clear();
            selected.add(position);
            tag.setSelected(true);
        }
        if (onSelectListener != null) {
            onSelectListener.onSelected(new HashSet<>(selected));
        }
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(tag, position, this);
        }
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
