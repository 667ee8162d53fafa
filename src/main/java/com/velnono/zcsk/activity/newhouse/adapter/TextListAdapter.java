package com.velnono.zcsk.activity.newhouse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnono.zcsk.R;

/**
 * Lists a post's details text one line per row.
 */
public class TextListAdapter extends RecyclerView.Adapter<TextListAdapter.TextHolder> {

    private Context context;
    private String[] lines;

    public TextListAdapter(Context context, String details) {
        this.context = context;
        this.lines = details.split("\r?\n");
    }

    @Override
    public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_text_list, parent, false);
        return new TextHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TextHolder holder, int position) {
        holder.text.setText(lines[position]);
    }

    @Override
    public int getItemCount() {
        return lines.length;
    }

    public class TextHolder extends RecyclerView.ViewHolder {
        private TextView text;

        TextHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
        }
    }
}
