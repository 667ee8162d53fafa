package com.velnono.zcsk.activity.old.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnono.zcsk.R;

import java.util.List;

/**
 * The search history rows: the keyword and a delete control that hands the keyword to the
 * onItemDeleteListener.
 */
public class SearchRecordsAdapter extends BaseAdapter {

    private List<String> records;
    private LayoutInflater inflater;
    private onItemDeleteListener deleteListener;

    public SearchRecordsAdapter(Context context, List<String> records) {
        this.records = records;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemDeleteClickListener(onItemDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface onItemDeleteListener {
        void onDeleteClick(String text);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_record, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txtRecord)).setText(records.get(position));
        convertView.findViewById(R.id.txtDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDeleteClick(records.get(position));
                }
            }
        });
        return convertView;
    }
}
