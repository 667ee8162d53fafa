/*
 * Shows the employees in the add-employee dialog's grid, one cell with a checkbox and the
 * RealName each. Choices live in pitchOnMap, keyed by each employee's ID with 1 for chosen and 0
 * for not; every cell starts at 0. A cell tap flips its choice, hands pitchOnMap to the
 * RefreshPriceInterface callback and redraws the grid.
 */
package com.velnono.zcsk.activity.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velnono.zcsk.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择员工的适配器
 */
public class AddYuanGongAdapter extends BaseAdapter {

    List<Map<String, String>> yuanGongList;
    Context context;
    LayoutInflater inflater;
    /**
     * Public so callers can read the choices; every ID in the list is a key here.
     */
    public Map<String, Integer> pitchOnMap = new HashMap<>();

    public AddYuanGongAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        this.yuanGongList = list;
        inflater = LayoutInflater.from(context);
        for (int i = 0; i < list.size(); i++) {
            pitchOnMap.put(list.get(i).get("ID"), 0);
        }
    }

    class ViewHolder {
        public TextView text;
        public CheckBox cbBox;
        public View relaView;
    }

    @Override
    public int getCount() {
        return yuanGongList.size();
    }

    @Override
    public Object getItem(int position) {
        return yuanGongList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_add_yuangong, null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.cbBox = (CheckBox) convertView.findViewById(R.id.cbBox);
            holder.relaView = convertView.findViewById(R.id.relaView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String id = yuanGongList.get(position).get("ID");
        holder.text.setText(yuanGongList.get(position).get("RealName"));
        // 根据pitchOnMap来设置checkbox的选中状况
        if (pitchOnMap.get(id) == 1) {
            holder.cbBox.setChecked(true);
            holder.text.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            holder.cbBox.setChecked(false);
            holder.text.setTextColor(context.getResources().getColor(R.color.black_middle));
        }
        holder.relaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pitchOnMap.get(id) == 1) {
                    pitchOnMap.put(id, 0);
                } else {
                    pitchOnMap.put(id, 1);
                }
                refreshPriceInterface.refreshPrice(pitchOnMap);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private RefreshPriceInterface refreshPriceInterface;

    public void setRefreshPriceInterface(RefreshPriceInterface refreshPriceInterface) {
        this.refreshPriceInterface = refreshPriceInterface;
    }

    /**
     * 选择变化时回调当前的选择情况
     */
    public interface RefreshPriceInterface {
        void refreshPrice(Map<String, Integer> pitchOnMap);
    }
}
