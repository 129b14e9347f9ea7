/*
 * Shows linkage rules as rows, each pairing an initiative device with the passive device it
 * drives. Each row reads one HashMap from the list passed in, using the keys i_image, i_name,
 * i_action, p_image, p_name and p_action. Each action code is turned into a label from a string
 * array resource. Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.cydeno.emaitre.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeno.emaitre.R;

import java.util.ArrayList;
import java.util.HashMap;

// 设备联动规则列表: 主动设备 (图标, 名称, 动作) -> 被动设备 (图标, 名称, 动作)
public class DeviceLinkageListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Labels are indexed by action code; a code outside the array's length throws
     * ArrayIndexOutOfBoundsException in getView.
     */
    private String[] actions;
    /**
     * The caller's list is kept by reference, not copied, so changes to it show only after
     * notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, Object>> linkagedata;

    /**
     * Caches the four child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        ImageView initiativeimage;
        TextView initiativetext;
        ImageView passiveimage;
        TextView passivetext;
    }

    public DeviceLinkageListAdapter(Context context, ArrayList<HashMap<String, Object>> linkagedata) {
        this.linkagedata = linkagedata;
        this.inflater = LayoutInflater.from(context);
        // 动作: 0 关, 1 开, 2 停
        this.actions = context.getResources().getStringArray(R.array.device_linkage_action);
    }

    @Override
    public int getCount() {
        return linkagedata.size();
    }

    @Override
    public Object getItem(int position) {
        return linkagedata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder is stored in the tag; otherwise the tag's holder is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.device_linkage_listview_item, parent, false);
            holder = new ViewHolder();
            holder.initiativeimage = (ImageView) convertView.findViewById(R.id.listview_initiative_image);
            holder.initiativetext = (TextView) convertView.findViewById(R.id.listview_initiative_text);
            holder.passiveimage = (ImageView) convertView.findViewById(R.id.listview_passive_image);
            holder.passivetext = (TextView) convertView.findViewById(R.id.listview_passive_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, Object> linkage = linkagedata.get(position);
        // Image values must be Integer drawable resource IDs.
        holder.initiativeimage.setBackgroundResource((Integer) linkage.get("i_image"));
        // Name and action label are joined with a space; for example, i_name "Lamp" with i_action
        // 1 shows "Lamp " followed by actions[1].
        holder.initiativetext.setText(linkage.get("i_name") + " " + actions[(Integer) linkage.get("i_action")]);
        holder.passiveimage.setBackgroundResource((Integer) linkage.get("p_image"));
        holder.passivetext.setText(linkage.get("p_name") + " " + actions[(Integer) linkage.get("p_action")]);
        return convertView;
    }
}
