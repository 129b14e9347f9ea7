/*
 * Backs a multi-select device list capped at selectmax checked rows. Each devicedata row is a map
 * with "mac", "image" and "name". checkedlist holds one flag per row, checknumber counts the true
 * flags, and checkdatalist holds a {"mac"} map for each checked row, which callers read through
 * getCheckDataList. The constructor seeds all three from the MACs passed in. Each checkbox's click
 * handler keeps them in step, undoing any check that would pass the cap and telling the
 * CheckDeviceListener.
 */
package com.cydeno.emaitre.Adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeno.emaitre.Interface.CheckDeviceListener;
import com.cydeno.emaitre.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectDeviceListAdapter extends BaseAdapter
{
	static class ViewHolder
	{
		ImageView image;
		TextView name;
		CheckBox checkbox;
	}
	
	private int checknumber;
	private int selectmax;
	private Context context;
	private ArrayList<HashMap<String,Object>> devicedata;
	private List<Boolean> checkedlist;
	/**
	 * One inflated view per position, kept for the adapter's life. convertView is never reused, so
	 * each position's click handler stays bound to that position.
	 */
	private SparseArray<View> viewmap;
	private ArrayList<HashMap<String,Object>> checkdatalist;
	private CheckDeviceListener checklistener;
		
	private LayoutInflater inflater;
	
	public SelectDeviceListAdapter(Context context, ArrayList<HashMap<String,Object>> devicedata, ArrayList<String> checkeddata, int selectmax)
	{
		this.checknumber = 0;
		this.context = context;
		this.devicedata = devicedata;
		this.selectmax = selectmax;
		this.checkedlist = new ArrayList<Boolean>();
		this.viewmap = new SparseArray<View>();
		this.checkdatalist = new ArrayList<HashMap<String,Object>>();
		// Example: MACs A, B, C with checkeddata [C] give checkedlist [false, false, true],
		// checknumber 1 and checkdatalist [{mac: C}].
		for(int i=0;i<devicedata.size();i++)//有默认指定的不限数量的选择条目
		{
			boolean ischecked  = false;
			if(checkeddata != null && checkeddata.size()>0) //传入需要设置默认值的选择项
			{
				for(int j=0;j<checkeddata.size();j++)//如果确定这个条目需要默认选择
				{
					if(devicedata.get(i).get("mac").equals(checkeddata.get(j)))
					{
						ischecked = true;
						break;
					}
				}
			}
			if(ischecked)
			{
				checkedlist.add(true);
				checknumber++;
				//写入需要选择的数据字段
				HashMap<String,Object> data = new HashMap<String,Object>();
				data.put("mac", (String)(devicedata.get(i).get("mac")));
				checkdatalist.add(data);
			}
			else
			{
				checkedlist.add(false);
			}
		}
		this.inflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount()
	{
		return devicedata.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return devicedata.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(final int tposition, View convertView, ViewGroup parent)
	{
		ViewHolder viewholder;
		View view;
		if(viewmap.get(tposition) == null)
		{
			view = inflater.inflate(R.layout.select_device_listview_item, null);
			viewholder = new ViewHolder();
			viewholder.image=(ImageView)view.findViewById(R.id.listview_typeimage);
			viewholder.name=(TextView)view.findViewById(R.id.listview_devicename);
			viewholder.checkbox = (CheckBox)view.findViewById(R.id.listview_checkbox);
			viewmap.put(tposition, view);
			viewholder.checkbox.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// The checkbox has already toggled by the time onClick runs, so isChecked
					// gives the new state.
					CheckBox thisbox = (CheckBox)v;
					checkedlist.set(tposition, thisbox.isChecked()); 
					if (thisbox.isChecked()) 
					{  
						checknumber++;  
			        }   
			        else
			        {
			        	checknumber--;  
			        }
					// Example with selectmax 2 and two rows checked: checking a third makes
					// checknumber 3, so the box is unchecked, the count drops back to 2 and the
					// overflow callback fires.
					if(checknumber > selectmax)//过多选择
			        {
			        	thisbox.setChecked(false);
			        	checkedlist.set(tposition, false); 
			        	checknumber--;
			        	if(checklistener != null)
						{
							checklistener.OnCheckDeviceOverflowListener();
						}
			        }
					else//不超过
					{
						if(thisbox.isChecked())  
				        {
							//写入需要选择的数据字段
							HashMap<String,Object> data = new HashMap<String,Object>();
							data.put("mac", (String)(devicedata.get(tposition).get("mac")));
				        	checkdatalist.add(data);
				        }
				        else
				        {
				        	//删除未选择的数据字段
				        	for(int i=0;i<checkdatalist.size();i++)
				        	{
				        		if(((String)(checkdatalist.get(i).get("mac"))).equals((String)(devicedata.get(tposition).get("mac"))) )
				        		{
				        			checkdatalist.remove(i);
				        		}
				        	}
				        }
					}
				}
			});
			view.setTag(viewholder);
		}
		else
		{
			view = viewmap.get(tposition);
			viewholder = (ViewHolder) view.getTag();
		}
		
		// "image" must be an Integer drawable resource id and "name" a String.
		viewholder.image.setBackgroundResource( (Integer) (devicedata.get(tposition).get("image")));
		viewholder.name.setText((String)devicedata.get(tposition).get("name"));
		viewholder.checkbox.setChecked(checkedlist.get(tposition));
		return view;
	}
	
	public void setCheckDeviceListener(CheckDeviceListener listener)
	{
		this.checklistener = listener;
	}
	
	/**
	 * Returns the live list, which later clicks keep changing.
	 */
	public ArrayList<HashMap<String,Object>> getCheckDataList()
	{
		return this.checkdatalist;
	}
}
