/*
 * Fills a list or grid with device rows showing a type image, a name and an optional status line.
 * Each row reads "image", "name" and "status" from the HashMap at its position, and rows are
 * reused through a ViewHolder kept in the view's tag. The status line is hidden when the status is
 * absent or empty, so the same adapter serves data with or without a status entry.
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

// 设备列表 (主页网格和设备列表): 图标, 名称, 状态
public class DeviceListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The caller's list is held by reference, so edits show only after notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, Object>> devicedata;

    static class ViewHolder {
        ImageView image;
        TextView name;
        TextView status;
    }

    public DeviceListAdapter(Context context, ArrayList<HashMap<String, Object>> devicedata) {
        this.devicedata = devicedata;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return devicedata.size();
    }

    @Override
    public Object getItem(int position) {
        return devicedata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated only when no recycled view is offered; otherwise the holder is taken
        // back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.device_listview_item, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.listview_typeimage);
            holder.name = (TextView) convertView.findViewById(R.id.listview_devicename);
            holder.status = (TextView) convertView.findViewById(R.id.listview_devicestatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, Object> device = devicedata.get(position);
        // "image" must be an Integer drawable ID, or the cast fails.
        holder.image.setBackgroundResource((Integer) device.get("image"));
        holder.name.setText((String) device.get("name"));
        // 只有设备列表带状态 ("" 或 "已断开")
        Object status = device.get("status");
        // A recycled row keeps its old text and visibility, so both are set on every call. A null
        // status becomes empty text and GONE; a non-empty string is shown.
        holder.status.setText(status == null ? "" : (String) status);
        holder.status.setVisibility(status == null || "".equals(status) ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
