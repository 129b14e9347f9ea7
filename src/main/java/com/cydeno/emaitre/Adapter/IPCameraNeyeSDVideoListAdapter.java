/*
 * Lists recordings, one text row each, with rows reused through a holder in the view tag. What the
 * row shows depends on the global VersionManager version type. With type 0 the "fileName" entry is
 * shown as a string. With type 1 the "fileName" entry holds a PlayBackTime, formatted as a padded
 * start and end time. Any other type leaves the text unchanged, so a recycled row keeps what it
 * showed before.
 */
package com.cydeno.emaitre.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeno.emaitre.R;
import com.cydeno.smarteye_neye.utils.PlayBackTime;
import com.cydeno.smarteye_neye.utils.VersionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class IPCameraNeyeSDVideoListAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> items = null;
	
	/**
	 * The values 1, 2, 4 and 8 are distinct bits, so they can be combined as flags; 255 has all
	 * eight low bits set.
	 */
	public static final int RECORD_TYPE_1 = 1;//C1 定时摄像
	public static final int RECORD_TYPE_2 = 2;//C2 告警摄像
	public static final int RECORD_TYPE_3 = 4;//C3 红外触发
	public static final int RECORD_TYPE_4 = 8;//C4 声音触发
	public static final int RECORD_TYPE_5 = 255;

	public IPCameraNeyeSDVideoListAdapter(Context context, ArrayList<HashMap<String, Object>> it){
		this.mContext =  context;
		this.items = it;
		this.mInflater = LayoutInflater.from(this.mContext);
	}
	public int getCount() {
		// A null list counts as empty here, but getItem and getView index the list without this
		// check.
		if (items == null) return 0;
		return items.size();
	}

	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	class ListViewItem{
		TextView tv0;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewItem listvi;

		if(convertView == null) {
			listvi = new ListViewItem();
			convertView = this.mInflater.inflate(R.layout.device_list_item, null);
			
			// Uses the platform text1 id, so the device_list_item layout must contain a TextView
			// with that id.
			listvi.tv0 = (TextView)convertView.findViewById(android.R.id.text1);

			convertView.setTag(listvi);
		} else {
			listvi = (ListViewItem)convertView.getTag();
		}

		HashMap<String, Object> map = items.get(position);
		
		// Every entry must hold an Integer under "recordtype", because it is unboxed even when the
		// row text comes from another key.
		int recordType = ((Integer)map.get("recordtype")).intValue();
		String strRecordDesc = "未知告警类型("+recordType+")";
		// The version type is read from the singleton on each call, so rows reflect its value at
		// the moment they are bound.
		if(VersionManager.getInstance().getVersionType() == 0){
			listvi.tv0.setText((String)map.get("fileName"));
		}else if(VersionManager.getInstance().getVersionType() == 1){
			PlayBackTime pbt = (PlayBackTime)map.get("fileName");
			// Each field below 10 gets a leading zero, and the year is not padded. For example,
			// month 3, day 7, hour 9, minute 5 and second 0 give "-03-07-09:05:00", with a dash,
			// not a space, between date and time.
			String strStartTime = pbt.getStartYear() + "-"+((pbt.getStartMonth()<10)?("0"+pbt.getStartMonth()):pbt.getStartMonth())
					          +"-"+((pbt.getStartDay()<10)?("0"+pbt.getStartDay()):pbt.getStartDay()) 
					          +"-"+((pbt.getStartHour()<10)?("0"+pbt.getStartHour()):pbt.getStartHour())
					          +":"+((pbt.getStartMin()<10)?("0"+pbt.getStartMin()):pbt.getStartMin())
					          +":"+((pbt.getStartSecond()<10)?("0"+pbt.getStartSecond()):pbt.getStartSecond());
			String strEndTime = pbt.getEndYear() + "-"+((pbt.getEndMonth()<10)?("0"+pbt.getEndMonth()):pbt.getEndMonth()) 
					           +"-"+((pbt.getEndDay()<10)?("0"+pbt.getEndDay()):pbt.getEndDay()) 
					           +"-"+((pbt.getEndHour()<10)?("0"+pbt.getEndHour()):pbt.getEndHour())
					           +":"+((pbt.getEndMin()<10)?("0"+pbt.getEndMin()):pbt.getEndMin())
					           +":"+((pbt.getEndSecond()<10)?("0"+pbt.getEndSecond()):pbt.getEndSecond());
			
			listvi.tv0.setText(strStartTime +" -> " + strEndTime);
		}
		
		return convertView;
	}
}
