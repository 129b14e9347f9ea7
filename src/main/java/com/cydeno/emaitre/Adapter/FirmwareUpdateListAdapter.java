/*
 * Lists devices with an upgrade button on each row and reports button taps by position to a
 * FirmwareUpdateListener. Row views are not recycled: each position is inflated once and kept in a
 * SparseArray, and convertView is ignored. Because of this, the click listener attached at
 * inflation always reports the position the view was built for. On each call the button is enabled
 * only when the device is online and its firmware_update flag is 1. setFirmwareUpdateListener must
 * be called before any enabled button is tapped, because onClick calls the listener directly.
 */
package com.cydeno.emaitre.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeno.emaitre.Interface.FirmwareUpdateListener;
import com.cydeno.emaitre.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FirmwareUpdateListAdapter extends BaseAdapter {
	private LayoutInflater inflater; 
	private Context context; 
	/**
	 * Holds one view per position for the adapter's lifetime, so memory grows with the number of
	 * positions ever shown.
	 */
	private SparseArray<View> viewmap; 
	
	//要显示的列表项的数据信息 
	private ArrayList<HashMap<String,Object>> devicedata;
	
	private FirmwareUpdateListener firmwareupgradelistener ;
	
	public FirmwareUpdateListAdapter(Context context,
			ArrayList<HashMap<String, Object>> devicedata) {
		super();
		this.context = context;
		this.devicedata = devicedata;
		this.viewmap = new SparseArray<View>(); 
		this.inflater = LayoutInflater.from(context); 
	}

	public int getCount() {
		return devicedata.size();
	}

	public Object getItem(int position) {
		return devicedata.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
static class ViewHolder {        
		
        ImageView image; 
        TextView name; 
        Button button;
    } 

	@SuppressLint("ResourceType")
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View v = null;
		ViewHolder holder = null;
		
		// The first request for a position inflates its row, wires the button and stores the row.
		// Later requests for that position return the same view.
		if (viewmap.get(position) == null) {
			v=inflater.inflate(R.layout.firmware_update_listview_item, null); 
	         holder = new ViewHolder(); 

	         holder.image = (ImageView)v.findViewById(R.id.listview_typeimage);
	         holder.name = (TextView)v.findViewById(R.id.listview_devicename);
	         holder.button = (Button)v.findViewById(R.id.listview_button);
	         
	         viewmap.put(position, v); 
	         holder.button.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// The position is captured when the row is created, which matches because that
					// row only ever shows this position.
					firmwareupgradelistener.OnFirmwareUpgradeClickListener(position);
				}
			}); 
	         v.setTag(holder); 
		}else{
			v = viewmap.get(position); 
			holder = (ViewHolder)v.getTag(); 
		}
		// "online" and "firmware_update" must both be Integers, because a missing key makes the
		// unboxing throw. "image" must hold a drawable resource id.
		int online = (Integer)devicedata.get(position).get("online");
		int upgrade = (Integer)devicedata.get(position).get("firmware_update");
		holder.image.setBackgroundResource((Integer)devicedata.get(position).get("image"));
		holder.name.setText((String)devicedata.get(position).get("name"));
		// Offline wins regardless of the flag. For example, online 1 with upgrade 1 enables the
		// button, online 1 with upgrade 0 disables it, and online 0 disables it whatever the flag.
		if( online ==0 ){
			holder.button.setClickable(false);
			holder.button.setEnabled(false);			
		}else{

			if( upgrade == 1){
				holder.button.setClickable(true);
				holder.button.setEnabled(true);
				
			}else{
				holder.button.setClickable(false);
				holder.button.setEnabled(false);
					
			} 
		} 
       
         
		return v; 
	}
	
	/**
	 * Only one listener is kept, and setting another replaces it.
	 */
	public void setFirmwareUpdateListener( FirmwareUpdateListener listener ){
		this.firmwareupgradelistener = listener;
	}

}
