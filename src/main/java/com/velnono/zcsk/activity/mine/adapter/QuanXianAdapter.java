/*
 * Lists the permissions from Login/GetAuthority, one row with its label and a checkbox each.
 * Ticks live in pitchOnMap, keyed by each row's AuthorityNumber with 1 for ticked and 0 for not;
 * every row starts at 0 and SetPitch marks the user's current ones. A row tap flips its tick,
 * hands pitchOnMap to the RefreshCheckInterface callback and redraws the list. AddYuanGongAdapter
 * ticks employees the same way.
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
 * 权限多选列表的适配器
 */
public class QuanXianAdapter extends BaseAdapter {

    List<Map<String, String>> quanList;
    Context context;
    LayoutInflater inflater;
    /** The row key that pitchOnMap is keyed by, the one shown, and the row layout. */
    private final String keyField;
    private final String nameField;
    private final int layout;
    /**
     * Public so callers can read the ticks; every key in the list is a key here.
     */
    public Map<String, Integer> pitchOnMap = new HashMap<>();

    public QuanXianAdapter(Context context, List<Map<String, String>> list) {
        this(context, list, "AuthorityNumber", "AuthorityName", R.layout.item_quanxian);
    }

    QuanXianAdapter(Context context, List<Map<String, String>> list, String keyField, String nameField, int layout) {
        this.context = context;
        this.quanList = list;
        this.keyField = keyField;
        this.nameField = nameField;
        this.layout = layout;
        inflater = LayoutInflater.from(context);
        for (int i = 0; i < list.size(); i++) {
            pitchOnMap.put(list.get(i).get(keyField), 0);
        }
    }

    class ViewHolder {
        public TextView text;
        public CheckBox cbBox;
        public View relaView;
    }

    /**
     * Marks the given numbers as ticked (1) or not (0); the caller redraws the list.
     */
    public void SetPitch(Map<String, Integer> pitchMap) {
        pitchOnMap.putAll(pitchMap);
    }

    @Override
    public int getCount() {
        return quanList.size();
    }

    @Override
    public Object getItem(int position) {
        return quanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(layout, null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.cbBox = (CheckBox) convertView.findViewById(R.id.cbBox);
            holder.relaView = convertView.findViewById(R.id.relaView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String number = quanList.get(position).get(keyField);
        holder.text.setText(quanList.get(position).get(nameField));
        // 根据pitchOnMap来设置checkbox的选中状况
        if (pitchOnMap.get(number) == 1) {
            holder.cbBox.setChecked(true);
            holder.text.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            holder.cbBox.setChecked(false);
            holder.text.setTextColor(context.getResources().getColor(R.color.black_middle));
        }
        holder.relaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pitchOnMap.get(number) == 1) {
                    pitchOnMap.put(number, 0);
                } else {
                    pitchOnMap.put(number, 1);
                }
                changed();
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /** Tells the caller of the ticks after a tap. */
    void changed() {
        refreshCheckInterface.refreshCheck(pitchOnMap);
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
