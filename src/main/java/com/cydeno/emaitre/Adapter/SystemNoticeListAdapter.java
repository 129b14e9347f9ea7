/*
 * Draws system notices as expandable rows, one per data map holding the message index, type,
 * status, five string parameters and an update time. The status decides whether the unread marker
 * shows. The type picks a title resource and builds the body by joining string resources with some
 * of the parameters. Expanding a row hands its position, view, parent, message index and status to
 * the ExpandableHeaderListener and hides that row's marker, so the listener drives whatever
 * follows.
 */
package com.cydeno.emaitre.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeno.emaitre.Custom.ExpandableLayout;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.ExpandableHeaderListener;
import com.cydeno.emaitre.Interface.ExpandableListener;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SystemNoticeListAdapter extends BaseAdapter
{
	/**
	 * Values of parameter5 in type 200 notices; only UNBIND_DEVICE_AGREE is compared, and any
	 * other value takes the refuse text.
	 */
	private static final int UNBIND_DEVICE_REFUSE = 0;
	private static final int UNBIND_DEVICE_AGREE = 1;
	
	/**
	 * Caches the header title, marker image, date and body views found inside the
	 * ExpandableLayout.
	 */
	static class ViewHolder
	{
		//标题(通知类型) 已更新标记图 通知日期 通知内容
		ExpandableLayout noticelayout;
		TextView noticeheadertitle;
		ImageView noticeheaderupdate;
		TextView noticeheaderdate;
		TextView noticecontent;
	}
	
	private Context mcontext;
	private ArrayList<HashMap<String,Object>> noticedata;
	private ExpandableHeaderListener expandableheaderlistener;
	private LayoutInflater inflater;
	private View clickconvertview;
	private ViewGroup clickparent;
	private int clickposition;
	private int noticeindex;
	private int noticestatus;
	private SystemManager sysManager;
	private Database mdatabase;
	
	public SystemNoticeListAdapter(Context context, ArrayList<HashMap<String,Object>> data)
	{
		this.mcontext = context;
		// Kept by reference, so changes to the caller's list show after notifyDataSetChanged.
		this.noticedata = data;
		inflater=LayoutInflater.from(context);
		sysManager = new SystemManager(mcontext);
	}
	
	@Override
	public int getCount() 
	{
		return noticedata.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return noticedata.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(final int tposition, View convertView, final ViewGroup parent)
	{
		ViewHolder holder;
		View view;
		// A new row is inflated only when there is no view to reuse.
		if( convertView==null)
		{
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.main_system_notice_listview_item, null);
			holder.noticelayout = (ExpandableLayout)view.findViewById(R.id.system_notice_expandable);
			holder.noticeheadertitle = (TextView)holder.noticelayout.findViewById(R.id.expandable_header_title_text);
			holder.noticeheaderupdate = (ImageView)holder.noticelayout.findViewById(R.id.expandable_header_updated_image);
			holder.noticeheaderdate = (TextView)holder.noticelayout.findViewById(R.id.expandable_header_date_text);
			holder.noticecontent = (TextView)holder.noticelayout.findViewById(R.id.expandable_content_text);
			view.setTag(holder);
		}
		else
		{
			view = convertView;
			holder=(SystemNoticeListAdapter.ViewHolder) view.getTag();
		}

		// These four entries must be present as Integer values, since unboxing a missing one
		// throws NullPointerException; the parameters and date are cast to String and may be null.
		int noticeindex = (Integer)noticedata.get(tposition).get("message_index");
		int noticetype = (Integer)noticedata.get(tposition).get("message_type");
		int noticelevel = (Integer)noticedata.get(tposition).get("message_level");
		int noticestatus =  (Integer)noticedata.get(tposition).get("message_status");
		String parameter1 = (String)noticedata.get(tposition).get("parameter1");
		String parameter2 = (String)noticedata.get(tposition).get("parameter2");
		String parameter3 = (String)noticedata.get(tposition).get("parameter3");
		String parameter4 = (String)noticedata.get(tposition).get("parameter4");
		String parameter5 = (String)noticedata.get(tposition).get("parameter5");
		String datastring  = (String)noticedata.get(tposition).get("updated_at");
		
		ExpandableLayout expandablelayout;
		// Final copies let the anonymous listener below capture this row's values.
		final View tconvertview = view;
		final int noticeid = noticeindex;
		final int result = noticestatus;
		final ViewHolder clickholder = holder;
		
		//添加监听器
		expandablelayout = clickholder.noticelayout;
	    // Setting the listener on every bind replaces the one from the row's previous position, so
	    // a recycled view reports the item it now shows.
	    expandablelayout.setExpandableListener(new ExpandableListener()
	    {
	    	@Override
			public void OnExpandableExpand()
			{
	    		// The marker is hidden only when a header listener is set; without one, expanding
	    		// changes nothing here.
	    		if(expandableheaderlistener != null)
				{
	    			expandableheaderlistener.OnClickExpandableHeader(tposition, tconvertview, parent,noticeid,result);
	    			clickholder.noticeheaderupdate.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void OnExpandableCollapse() 
			{
			}
		});
	    
		//更新状态
		if(result == 0 || result == 2)
		{
			// Statuses 0 and 2 show the marker; any other, such as 1, takes the else branch and
			// hides it.
			clickholder.noticeheaderupdate.setVisibility(View.VISIBLE);//显示未更新标记
		}
		else
		{
			clickholder.noticeheaderupdate.setVisibility(View.INVISIBLE);//隐藏未更新标记
		}
		
		//填充文字内容
		switch(noticetype)
		{
			case 201://系统维护
			{
				holder.noticeheadertitle.setText(mcontext.getResources().getString(R.string.main_system_notice_server_maintenance_message));
				holder.noticeheaderdate.setText(datastring);
				// The body is resource 1, parameter1, resource 2, parameter2, resource 3; a null
				// parameter appears as the text "null".
				holder.noticecontent.setText(mcontext.getResources().getString(R.string.http_warn_system_maintenance1)
											+parameter1+mcontext.getResources().getString(R.string.http_warn_system_maintenance2)
											+parameter2+mcontext.getResources().getString(R.string.http_warn_system_maintenance3));
				}
				break;
			case 204://系统维护信息
				{
					// Types 204 and 205 use fixed texts with no parameters.
					holder.noticeheadertitle.setText(mcontext.getResources().getString(R.string.main_system_notice_server_maintenance_message2));
					holder.noticeheaderdate.setText(datastring);
					holder.noticecontent.setText(mcontext.getResources().getString(R.string.http_warn_system_maintenance21));
					}
					break;
			case 205://系统维护信息
			{
				holder.noticeheadertitle.setText(mcontext.getResources().getString(R.string.main_system_notice_server_maintenance_message3));
				holder.noticeheaderdate.setText(datastring);
				holder.noticecontent.setText(mcontext.getResources().getString(R.string.http_warn_system_maintenance22));
				}
				break;
			case 202://客户端升级通知
				{
					holder.noticeheadertitle.setText(mcontext.getResources().getString(R.string.main_system_notice_software_version_update_message));
					holder.noticeheaderdate.setText(datastring);
					// Types 202 and 203 insert only parameter1 between two resource strings.
					holder.noticecontent.setText(mcontext.getResources().getString(R.string.http_warn_software_version_update1)
												+parameter1+mcontext.getResources().getString(R.string.http_warn_software_version_update2));
					}
					break;
		    case 203://服务器升级通知
				{
					holder.noticeheadertitle.setText(mcontext.getResources().getString(R.string.main_system_notice_server_version_update_message));
					holder.noticeheaderdate.setText(datastring);
					holder.noticecontent.setText(mcontext.getResources().getString(R.string.http_warn_server_version_update1)
												+parameter1+mcontext.getResources().getString(R.string.http_warn_server_version_update2));
				}
					break;
		    case 200://用户解除绑定反馈
				{
					holder.noticeheadertitle.setText(mcontext.getResources().getString(R.string.main_system_notice_unbind_device_feedback_message));
					holder.noticeheaderdate.setText(datastring);
					// parameter5 must hold decimal integer text, as Integer.valueOf throws
					// NumberFormatException otherwise; parameter2 is placed into either message.
					if(Integer.valueOf(parameter5) ==UNBIND_DEVICE_AGREE)
					{
						holder.noticecontent.setText(mcontext.getResources().getString(R.string.http_warn_unbind_device_agree1)
								+parameter2+mcontext.getResources().getString(R.string.http_warn_unbind_device_agree2));
					}
					else
					{
						holder.noticecontent.setText(mcontext.getResources().getString(R.string.http_warn_unbind_device_refuse1)
							+parameter2+mcontext.getResources().getString(R.string.http_warn_unbind_device_refuse2));
					}
					
				}
					break;
		}
		return view;
	}
	
	/**
	 * The listener is read only when a row expands, so it can be set after rows are drawn.
	 */
	public void setExpandableHeaderListener(ExpandableHeaderListener listener)
	{
		this.expandableheaderlistener = listener;
	}
}
