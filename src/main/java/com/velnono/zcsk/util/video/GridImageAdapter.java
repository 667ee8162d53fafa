package com.velnono.zcsk.util.video;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.velnono.zcsk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of picked photos or videos, each shown as a Glide thumbnail of its path with a delete
 * mark, followed by an add cell while the list holds fewer than selectMax items. The add cell
 * calls onAddPicClick. The delete mark removes the item from the list it was given and calls
 * onAddPicClick1 with that list and the removed position; the caller redraws the grid. A tap on a
 * thumbnail reports its position to the OnItemClickListener.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface onAddPicClickListener1 {
        void onAddPicClick1(List<LocalMedia> list, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    private Context context;
    private List<LocalMedia> list = new ArrayList<>();
    private int selectMax = 9;
    private onAddPicClickListener addPicClickListener;
    private onAddPicClickListener1 deletePicClickListener;
    private OnItemClickListener itemClickListener;

    public GridImageAdapter(Context context, onAddPicClickListener addPicClickListener,
                            onAddPicClickListener1 deletePicClickListener) {
        this.context = context;
        this.addPicClickListener = addPicClickListener;
        this.deletePicClickListener = deletePicClickListener;
    }

    /**
     * Keeps the list itself, not a copy: deleting an item removes it from the caller's list.
     */
    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (position == list.size()) {
            // The add cell, present only while the list is under the cap.
            holder.add.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.GONE);
            Glide.with(context).clear(holder.image);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addPicClickListener.onAddPicClick();
                }
            });
            return;
        }
        holder.add.setVisibility(View.GONE);
        holder.delete.setVisibility(View.VISIBLE);
        Glide.with(context).load(list.get(position).getPath()).into(holder.image);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    list.remove(index);
                    deletePicClickListener.onAddPicClick1(list, index);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView add;
        private TextView delete;

        ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.grid_image);
            add = (TextView) view.findViewById(R.id.grid_add);
            delete = (TextView) view.findViewById(R.id.grid_delete);
        }
    }
}
