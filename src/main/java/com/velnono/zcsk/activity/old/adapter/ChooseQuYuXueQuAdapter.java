/*
 * Drives a multi-select list of SchoolName entries where the first row means no restriction.
 * Selection lives in pitchOnMap, keyed by each entry's Id with 1 for selected and 0 for not, and
 * getView both reads it to draw rows and rewrites the first row's flag from the others. A row tap
 * updates pitchOnMap, recomputes the first row's flag, passes the map to the RefreshCheckInterface
 * callback and redraws the whole list.
 */
package com.velnono.zcsk.activity.old.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnono.zcsk.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学区多选列表的适配器，第一项表示不限
 */
public class ChooseQuYuXueQuAdapter extends BaseAdapter {


    List<Map<String, String>> xueQuList;
    Context context;
    LayoutInflater inflater;
    /**
     * Public so callers can read the selection; every Id in the list must be a key here, because
     * getView and the click handler unbox its values.
     */
    public Map<String, Integer> pitchOnMap = new HashMap<>();

    public ChooseQuYuXueQuAdapter(Context context, List<Map<String, String>> xueQuList) {
        this.context = context;
        this.xueQuList = xueQuList;
        inflater = LayoutInflater.from(context);
        // All entries start at 0, including the first row; getView sets the first row's flag on
        // the first draw.
        for (int i = 0; i < xueQuList.size(); i++) {
            pitchOnMap.put(xueQuList.get(i).get("Id"), 0);
        }
    }

    class ViewHolder {
        public TextView text;
        public CheckBox cbBox;
        public RelativeLayout relaView;
    }


    /**
     * Replaces the list but adds no keys to pitchOnMap, so the new entries' Ids must already be
     * present.
     */
    public void setData(List<Map<String, String>> xueQuList) {
        this.xueQuList = xueQuList;
    }


    @Override
    public int getCount() {
        return xueQuList.size() == 0 ? 0 : xueQuList.size();
    }

    @Override
    public Object getItem(int position) {
        return xueQuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_xuequ_quyu_adapter, null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.cbBox = (CheckBox) convertView.findViewById(R.id.cbBox);
            holder.relaView = (RelativeLayout) convertView.findViewById(R.id.relaView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (xueQuList.size() > 0) {

            // The first row has no visible checkbox; its state shows only through the text color.
            if (position == 0) {
                holder.cbBox.setVisibility(View.GONE);
            } else {
                holder.cbBox.setVisibility(View.VISIBLE);
            }


            holder.text.setText(xueQuList.get(position).get("SchoolName"));

            // Recomputes the first row's flag whenever any row is drawn: 0 as soon as an entry
            // from index 1 on is selected, 1 when none is. For [first, A, B] with A selected, the
            // loop stops at i = 1 and the first row gets 0; with neither selected it gets 1. With
            // a one-row list the loop never runs and the flag keeps its old value.
            for (int i = 1; i < xueQuList.size(); i++) {
                if (pitchOnMap.get(xueQuList.get(i).get("Id")) == 1) {
                    pitchOnMap.put(xueQuList.get(0).get("Id"), 0);
                    break;
                }
                pitchOnMap.put(xueQuList.get(0).get("Id"), 1);
            }


            // 根据pitchOnMap来设置checkbox的选中状况
            if (pitchOnMap.get(xueQuList.get(position).get("Id")) == 1) {
                holder.cbBox.setChecked(true);

                holder.text.setTextColor(context.getResources().getColor(R.color.main_color));
            } else {
                holder.cbBox.setChecked(false);

                holder.text.setTextColor(context.getResources().getColor(R.color.black_middle));

            }
            final ViewHolder holder1 = holder;
            holder.relaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Tapping the first row clears every other entry, then sets the first row's
                    // own flag to 1 through the same recomputation as above.
                    if (position == 0) {
                        for (int i = 1; i < xueQuList.size(); i++) {
                            pitchOnMap.put(xueQuList.get(i).get("Id"), 0);
                        }
                        recomputeFirstFlag();

                        // refreshCheckInterface must be set before any row is tapped, because it
                        // is called without a null check.
                        refreshCheckInterface.refreshCheck(pitchOnMap);

                        notifyDataSetChanged();

                    } else {

                        // Toggles from the checkbox's drawn state, which matches pitchOnMap as of
                        // this row's last draw.
                        if (holder1.cbBox.isChecked() == false) {
                            pitchOnMap.put(xueQuList.get(position).get("Id"), 1);
                        } else {
                            pitchOnMap.put(xueQuList.get(position).get("Id"), 0);
                        }
                        recomputeFirstFlag();

                        refreshCheckInterface.refreshCheck(pitchOnMap);

                        notifyDataSetChanged();
                    }

                }
            });
        }
        return convertView;


    }



    private void recomputeFirstFlag() {
        for (int i = 1; i < xueQuList.size(); i++) {
            if (pitchOnMap.get(xueQuList.get(i).get("Id")) == 1) {
                pitchOnMap.put(xueQuList.get(0).get("Id"), 0);
                break;
            }
            pitchOnMap.put(xueQuList.get(0).get("Id"), 1);
        }
    }

    private RefreshCheckInterface refreshCheckInterface;

    public void setRefreshCheckInterface(RefreshCheckInterface refreshCheckInterface) {
        this.refreshCheckInterface = refreshCheckInterface;
    }

    /**
     * 选中状态变化时回调当前的选中情况
     */
    public interface RefreshCheckInterface {
        void refreshCheck(Map<String, Integer> pitchOnMap);
    }


}
