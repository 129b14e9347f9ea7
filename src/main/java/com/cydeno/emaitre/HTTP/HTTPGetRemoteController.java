/*
 * Downloads remote controller definitions with their keys for one device, stores them in the
 * "remote_controller" and "remote_controller_key" tables, and reports to an optional listener. The
 * two start methods choose between one controller (by r_order) and all controllers of the device.
 * They store that choice, the MAC and the order in fields, then launch GetRemoteController. Its
 * doInBackground posts the request and, on result 0, lets ParseRemoteControllerJsonToDatabase
 * replace the matching local rows. onPostExecute turns the returned code into a dialog, a local
 * clean-up or a callback. The fields are read again after the request, so starting a new fetch
 * before the last one ends changes what the earlier task deletes.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPGetRemoteControllerListener;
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

public class HTTPGetRemoteController 
{
	private Context mContext;
	private Database mDatabase;
	private SystemManager sysManager;
	private HTTPGetRemoteControllerListener getremotecontrollerlistener;
	private JSONParser jsonparser = new JSONParser();
	private CustomDialog progressdialog;
	private String device_mac;
	/**
	 * Only used in single-controller mode; the all-controllers start method leaves the previous
	 * value in place.
	 */
	private int remote_order;
	
	//method 0 means get one remote controller of the device, method 1 means get all remote controllers of the device
	private static final int GET_ONE_REMOTE_CONTROLLER = 0;
	private static final int GET_ALL_REMOTE_CONTROLLER = 1;
	/**
	 * doInBackground reads this to decide whether r_order is sent, and the parser reads it to
	 * decide which local rows are cleared.
	 */
	private int getmethod = GET_ALL_REMOTE_CONTROLLER;
	
	public HTTPGetRemoteController(Context context)
	{
		mContext = context;
		mDatabase = new Database(context);
		sysManager = new SystemManager(context);
	}
	
	public void setHTTPGetRemoteControllerListener(HTTPGetRemoteControllerListener listener)
	{
		this.getremotecontrollerlistener = listener;
	}
	
	/**
	 * Scope is the one controller with this r_order on this device, and only its rows are replaced
	 * on success.
	 */
	public void startHTTPGetRemoteController(String device_mac, int remote_order)
	{
		MainDefine.DEBUG_PRINTLN("->In startHTTPUpdateRemoteController");
		this.device_mac = device_mac;
		this.remote_order = remote_order;
		getmethod = GET_ONE_REMOTE_CONTROLLER;
		new GetRemoteController().execute();
	}
	
	/**
	 * Scope is every controller of the device; both tables are cleared by mac alone before the
	 * server's list is inserted.
	 */
	public void startHTTPGetRemoteController(String device_mac)
	{
		MainDefine.DEBUG_PRINTLN("->In startHTTPUpdateRemoteController");
		this.device_mac = device_mac;
		getmethod = GET_ALL_REMOTE_CONTROLLER;
		new GetRemoteController().execute();
	}
	
	class GetRemoteController extends AsyncTask<String, String, Integer>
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
			
			String url = HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(), "get_remote_controller.php");
			params.add(new BasicNameValuePair("security_code", "YOUR_SECURITY_CODE"));
			params.add(new BasicNameValuePair("mac", device_mac));
			if(getmethod == GET_ONE_REMOTE_CONTROLLER)
				params.add(new BasicNameValuePair("r_order", String.valueOf(remote_order))); 
			
			JSONObject json = jsonparser.makeHttpRequest(url, "POST", params);
			if(json == null)//网络请求超时等其他原因
				return -1;
			else
				MainDefine.DEBUG_PRINTLN("->Get Remote Controller = " + json.toString());
			
			try 
			{
				// Returns -1 for a null response or any JSON error, 0 after storing, and otherwise
				// the server's errno.
				int result = json.getInt("result");
				
				if(result == 0) 
				{
					JSONArray jsonarray = json.getJSONArray("message");
					
					ParseRemoteControllerJsonToDatabase(jsonarray);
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
						// The failure callback only fires once the user presses OK, not when the
						// result arrives.
						dialog.dismiss();
						if(getremotecontrollerlistener != null)
							getremotecontrollerlistener.onHttpGetRemoteControllerFailed();
					}
				});
				customdialog.setCanceledOnTouchOutside(false);
				customdialog.show();
			}
			else if(result == 0)	//0, 获取成功
			{
				if(getremotecontrollerlistener != null)
					getremotecontrollerlistener.onHttpGetRemoteControllerSuccess();
			}
			else if(result == 41 || result == 42) //41、42, 删除本地该设备的遥控器信息
			{
				// Codes 41 and 42 remove every stored controller and key of the device, whatever
				// scope was requested, then report failure without a dialog.
				mDatabase.open();
				String[] tablecolname = {"mac"};
				String[] tablecolcontent = {device_mac};
				mDatabase.deleteData("remote_controller_key", tablecolname, tablecolcontent);
				mDatabase.deleteData("remote_controller", tablecolname, tablecolcontent);
				mDatabase.close();
				
				if(getremotecontrollerlistener != null)
					getremotecontrollerlistener.onHttpGetRemoteControllerFailed();
			} 
			else 
			{
				// Every remaining code shows the query-failed warning, and the listener hears of
				// the failure only after OK is pressed.
				CustomDialog customdialog = new CustomDialog(mContext);
				customdialog.setTitle(R.string.custom_dialog_warn_title_text);
				customdialog.setMessage(R.string.http_error_sql_query_failed);
				customdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener(){
					@Override
					public void onClick(CustomDialog dialog)
					{
						dialog.dismiss();
						if(getremotecontrollerlistener != null)
							getremotecontrollerlistener.onHttpGetRemoteControllerFailed();
					}
				});
				customdialog.setCanceledOnTouchOutside(false);				
				customdialog.show();
			}
		}
	}
	
	/**
	 * Clears key rows and controller rows in the current scope, then inserts each controller row
	 * followed by its keys. Key rows are tied to their controller through the mac and r_order read
	 * from the controller object, not from the key object.
	 */
	private void ParseRemoteControllerJsonToDatabase(JSONArray jsonarray)
	{
		mDatabase.open();
		if(getmethod == GET_ONE_REMOTE_CONTROLLER)
		{
			// Example: device M with order 2 deletes rows where mac is M and r_order is "2" in
			// both tables, and M's other controllers stay.
			String[] tablecolname = {"mac", "r_order"};
			String[] tablecolcontent = {device_mac, String.valueOf(remote_order)};
			mDatabase.deleteData("remote_controller_key", tablecolname, tablecolcontent);
			mDatabase.deleteData("remote_controller", tablecolname, tablecolcontent);
		}
		else if(getmethod == GET_ALL_REMOTE_CONTROLLER)
		{
			String[] tablecolname = {"mac"};
			String[] tablecolcontent = {device_mac};
			mDatabase.deleteData("remote_controller_key", tablecolname, tablecolcontent);
			mDatabase.deleteData("remote_controller", tablecolname, tablecolcontent);
		}
		
		try
		{
			String mac, r_name;
			int r_order, id, brand, frequency, speed;
			for(int i = 0; i < jsonarray.length(); ++i)
			{
				JSONObject c = jsonarray.getJSONObject(i);

				//查询出服务器的值
				mac = c.getString("mac");
				r_order = c.getInt("r_order");
				r_name = c.getString("r_name");
				id = c.getInt("id");
				brand = c.getInt("brand");
				frequency = c.getInt("frequency");
				speed = c.getInt("speed");
				//首先插入遥控器信息
				mDatabase.insertRemoteControllerData(mac, r_order, r_name, id, brand, frequency, speed);
				
				// A controller without a "key" array throws here after its own row was inserted.
				// The catch then ends the loop, so that controller has no keys, later controllers
				// are skipped, and the task still returns 0.
				JSONArray jsonarraykey = c.getJSONArray("key");
				for(int j = 0; j < jsonarraykey.length(); ++j)
				{				
					JSONObject co = jsonarraykey.getJSONObject(j);
					int k_order = co.getInt("k_order");
					String k_name = co.getString("k_name");
					int image = co.getInt("image");
					int type = co.getInt("type");
					int value = co.getInt("value");
					
					mDatabase.insertRemoteControllerKeyData(mac, r_order, k_order, k_name, image, type, value);
				}
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		// Sits after the catch, so the database is closed even when parsing stopped early.
		mDatabase.close();
	}
}
