/*
 * Fetches device linkage records from the server on a background task, rewrites the local
 * "device_linkage" table with them, and reports the outcome to an optional listener. Either start
 * method records the scope in getmethod, plus the gateway MAC when only one gateway is wanted, and
 * then launches GetDeviceLinkage. Its doInBackground posts the request and, on result 0, calls
 * ParseDeviceLinkageJsonToDatabase; onPostExecute then maps the returned code to a dialog or a
 * callback. The task reads getmethod and gateway_mac again when it clears rows, so a second start
 * call made before the first task finishes changes which rows the first one replaces.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPGetDeviceLinkageListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPGetDeviceLinkage 
{
	private Context mContext;
	private Database mDatabase;
	private SystemManager sysManager;
	private HTTPGetDeviceLinkageListener getdevicelinkagelistener;
	private JSONParser jsonparser = new JSONParser();
	private CustomDialog progressdialog;
	private String gateway_mac;
	
	//method 0 means get the linkages of one gateway, method 1 means get all linkages
	private static final int GET_ONE_DEVICE_LINKAGE = 0;
	private static final int GET_ALL_DEVICE_LINKAGE = 1;
	/**
	 * Scope flag. doInBackground reads it to decide whether to send g_mac, and both database
	 * helpers read it to decide whether to clear one gateway's rows or the whole table.
	 */
	private int getmethod = GET_ALL_DEVICE_LINKAGE;
	
	public HTTPGetDeviceLinkage(Context context)
	{
		mContext = context;
		mDatabase = new Database(context);
		sysManager = new SystemManager(context);
	}
	
	public void setHTTPGetDeviceLinkageListener(HTTPGetDeviceLinkageListener listener)
	{
		this.getdevicelinkagelistener = listener;
	}
	
	/**
	 * Restricts both the request and the later table rewrite to rows whose g_mac equals the given
	 * value.
	 */
	public void startHTTPGetDeviceLinkage(String gateway_mac)
	{
		MainDefine.DEBUG_PRINTLN("->In startHTTPGetDeviceLinkage");
		this.gateway_mac = gateway_mac;
		getmethod = GET_ONE_DEVICE_LINKAGE;
		new GetDeviceLinkage().execute();
	}
	
	/**
	 * Leaves gateway_mac as it was; in this mode it is neither sent nor used for deletion.
	 */
	public void startHTTPGetDeviceLinkage()
	{
		MainDefine.DEBUG_PRINTLN("->In startHTTPGetDeviceLinkage");
		getmethod = GET_ALL_DEVICE_LINKAGE;
		new GetDeviceLinkage().execute();
	}
	
	class GetDeviceLinkage extends AsyncTask<String, String, Integer>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
		
		@Override
		protected Integer doInBackground(String... args)
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			String url = HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(), "get_device_linkage.php");
			params.add(new BasicNameValuePair("security_code", "YOUR_SECURITY_CODE"));
			params.add(new BasicNameValuePair("account", sysManager.getSharedCurrentAccount()));
			// Without g_mac the request covers every linkage of the current account.
			if(getmethod == GET_ONE_DEVICE_LINKAGE)
				params.add(new BasicNameValuePair("g_mac", gateway_mac)); 
			
			JSONObject json = jsonparser.makeHttpRequest(url, "POST", params);
			if(json == null)//网络请求超时等其他原因
				return -1;
			else
				MainDefine.DEBUG_PRINTLN("->Get device linkage = " + json.toString());
			
			try 
			{
				// The task returns -1 for a null response or any JSON error, including a missing
				// "result" or "errno" key. It returns 0 after the rows were stored, and otherwise
				// the server's errno, which onPostExecute branches on.
				int result = json.getInt("result");
				
				if(result == 0) 
				{
					JSONArray jsonarray = json.getJSONArray("message");
					ParseDeviceLinkageJsonToDatabase(jsonarray);
					return result;
				} 
				else 	
					return json.getInt("errno");
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
				return -1;
			}
		}
		
		@Override
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
			
			if(result == -1) //-1，网络异常
			{
				CustomDialog customdialog = new CustomDialog(mContext);
				customdialog.setTitle(R.string.custom_dialog_warn_title_text);
				customdialog.setMessage(R.string.http_error_network_abnormal);
				customdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener(){
					@Override
					public void onClick(CustomDialog dialog)
					{
						dialog.dismiss();
						if(getdevicelinkagelistener != null)
							getdevicelinkagelistener.onHttpGetDeviceLinkageFailed();
					}
				});
				customdialog.setCanceledOnTouchOutside(false);
				customdialog.show();
			}
			else if(result == 0)	//0, 获取成功
			{
				if(getdevicelinkagelistener != null)
					getdevicelinkagelistener.onHttpGetDeviceLinkageSuccess();
			}
			else if(result == 43)
			{
				// Any code other than -1 and 0 (43 included) clears the locally stored linkages in
				// the current scope before the listener is told of the failure, so rows the server
				// did not return are not kept.
				DeleteDeviceLinkageWhenGetNull();
				
				if(getdevicelinkagelistener != null)
					getdevicelinkagelistener.onHttpGetDeviceLinkageFailed();
			} 
			else 
			{
				DeleteDeviceLinkageWhenGetNull();
				
				if(getdevicelinkagelistener != null)
					getdevicelinkagelistener.onHttpGetDeviceLinkageFailed();
			}
		}
	}
	
	/**
	 * Deletes the rows in the current scope first, then inserts one row per array element, so an
	 * empty array leaves that scope empty. If an element lacks a field, the JSONException ends the
	 * loop with the earlier elements already inserted, and the task still returns 0 and reports
	 * success.
	 */
	private void ParseDeviceLinkageJsonToDatabase(JSONArray jsonarray)
	{
		mDatabase.open();
		if(getmethod == GET_ONE_DEVICE_LINKAGE)
			mDatabase.deleteData("device_linkage", "g_mac", gateway_mac);
		else if(getmethod == GET_ALL_DEVICE_LINKAGE)
			mDatabase.deleteData("device_linkage");
		
		try
		{
			String g_mac, i_name, i_mac, p_name, p_mac;
			int  l_order, i_type, i_project, i_action, p_type, p_project, p_action;
			// Example: two objects fetched for gateway A in one-gateway mode remove A's old rows
			// and insert exactly these two, while rows of other gateways stay.
			for (int i = 0; i < jsonarray.length(); i++)
			{
				JSONObject c = jsonarray.getJSONObject(i);

				g_mac = c.getString("g_mac");
				l_order = c.getInt("l_order");
				i_name = c.getString("i_name");
				i_mac = c.getString("i_mac");
				i_type = c.getInt("i_type");
				i_project = c.getInt("i_project");
				i_action = c.getInt("i_action");
				p_name = c.getString("p_name");
				p_mac = c.getString("p_mac");
				p_type = c.getInt("p_type");
				p_project = c.getInt("p_project");
				p_action = c.getInt("p_action");

				mDatabase.insertDeviceLinkageData(g_mac, l_order, i_name, i_mac, i_type, i_project, i_action, 
						p_name, p_mac, p_type, p_project, p_action);
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		// Sits after the catch, so the database is closed even when parsing stopped early.
		mDatabase.close();
	}
	
	/**
	 * Follows the same scope rule as the parser, except that every getmethod value other than
	 * one-gateway clears the whole table.
	 */
	private void DeleteDeviceLinkageWhenGetNull()
	{
		mDatabase.open();
		if(getmethod == GET_ONE_DEVICE_LINKAGE)
			mDatabase.deleteData("device_linkage", "g_mac", gateway_mac);
		else 
			mDatabase.deleteData("device_linkage");
		mDatabase.close();
	}
}
