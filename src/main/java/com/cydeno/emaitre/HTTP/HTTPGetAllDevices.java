/*
 * Refreshes the local device tables for the current account from the server's
 * get_all_device_data.php. startHTTPGetAllDevices first marks every gateway and RF converter row
 * offline, then runs GetRemoteServerDevices. That task opens the database and starts an empty
 * devicelist in onPreExecute. On success, its background step replaces the gateway, RF converter
 * and IP camera tables with the server's rows. onPostExecute reports through the listener and
 * closes the database, which stays open from onPreExecute because the background parse writes
 * through it.
 */
package com.cydeno.emaitre.HTTP;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPGetAllDevicesListener;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.UDP.UDPPackageBinder;
import com.cydeno.emaitre.UDP.UDPRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPGetAllDevices
{
	/**
	 * Both are passed as the two trailing arguments of startUDPRequestData by
	 * sendScanDeviceRequest.
	 */
	public static final int GET_DEVICE_STATUS_SEND_TIMES = 3;
	public static final int GET_DEVICE_STATUS_SEND_HOLDTIME = 3;
	
	//Private
	private JSONParser            jsonparser = new JSONParser();
	/**
	 * Replaced with a new empty list at each task start and filled only by
	 * ParseDeviceJsonToDatabase with the mac, type and project of each inserted row. A failed
	 * request therefore hands the listener an empty list.
	 */
	private ArrayList<HashMap<String, Object>> devicelist;
	/**
	 * Stored by startHTTPGetAllDevices and -1 until the first start. Only the value 1 makes
	 * onPostExecute send the UDP scan request.
	 */
	private int                   networkstatus = -1;
	
	private HTTPGetAllDevicesListener scanlistener;
	
	private Context         mContext;
	private SystemManager   sysManager;
	private Database        mDatabase;
	
	public HTTPGetAllDevices(Context context)
	{
		mContext   = context;
		mDatabase  = new Database(mContext);
		sysManager = new SystemManager(context);
	}
	
	public void setHTTPGetAllDevicesListener(HTTPGetAllDevicesListener eventlistener)
	{
		scanlistener = eventlistener;
	}
	
	//Set all gateway and RF converter devices offline in the database
	public void setAllDeviceOffline()
	{
		// Opens and closes its own database session, which ends before the task's onPreExecute
		// opens the database again.
		mDatabase.open();
		Cursor cursor = mDatabase.queryUnionAllDeviceTable();
		
		// When the union query returns no rows, moveToFirst is false and nothing is updated.
		if(cursor.moveToFirst())
		{
			int all_device_amount = cursor.getCount();
			for(int i = 0; i < all_device_amount; i++)
			{
				cursor.moveToPosition(i);
				int type    = cursor.getInt(cursor.getColumnIndex("type"));
				int project = cursor.getInt(cursor.getColumnIndex("project"));
				String mac  = cursor.getString(cursor.getColumnIndex("mac"));
				
				// Only type 1 rows change: project 1 rows in smart_gateway_device and project 5 to
				// 9 rows in rf_converter_device, matched by mac. Other rows, such as IP cameras,
				// keep their online value.
				if(type == 1)
				{
					if(project == 1)
					{
						mDatabase.updateData("smart_gateway_device", "online", 0, "mac", mac);
					}
					else if(project == 5 || project == 6
							|| project == 7 || project == 8
							|| project == 9)
					{
						mDatabase.updateData("rf_converter_device", "online", 0, "mac", mac);
					}
				}
			}
		}
		
		mDatabase.close();
	}
	
	/******
	 * Start get all devices via get_all_device_data.php
	 ******/
	public void startHTTPGetAllDevices(final int networkstatus)
	{
		MainDefine.DEBUG_PRINTLN("->In startHTTPGetAllDevices");
		this.networkstatus = networkstatus;
		// The offline marks remain only when the request fails or returns an errno other than 19.
		// On success the tables are rebuilt from server rows, whose own online value is stored.
		setAllDeviceOffline();
		new GetRemoteServerDevices().execute();
	}
	
	//Parse device json String to local database
	private void ParseDeviceJsonToDatabase(JSONArray device_data)
	{
		try
		{
			MainDefine.DEBUG_PRINTLN("->In HTTPGetAllDevices ParseDeviceJsonToDatabase");
			// The three tables are cleared before parsing, so any device missing from the reply
			// disappears. An error partway leaves only the rows inserted so far.
			mDatabase.deleteData("smart_gateway_device");
			mDatabase.deleteData("rf_converter_device");
			mDatabase.deleteData("ipcamera_control_device");
			
			for(int i = 0; i < device_data.length(); i++)
			{
				// getJSONObject sits outside the inner try, so a non-object entry stops the whole
				// loop through the outer catch. A missing field in one entry only skips that
				// entry.
				JSONObject dev = device_data.getJSONObject(i);
				try
				{
				String account = dev.getString("account");
				int type = dev.getInt("type");
				int project = dev.getInt("project");
				
				// Entries for other accounts are ignored. Type 1 with project 1 becomes a gateway
				// row, type 1 with project 5 to 9 an RF converter row, and type 8 an IP camera
				// row. Any other combination is not stored and not added to devicelist.
				if(account.equals(sysManager.getSharedCurrentAccount()))
				{
					ContentValues deviceValues = new ContentValues();
				
					if(type == 1)
					{
						MainDefine.DEBUG_PRINTLN("-->In HTTPGetAllDevices ParseDeviceJsonToDatabase SMART_GATEWAY_TYPE");
						
						if(project == 1)
						{
							String mac           = dev.getString("mac");
							String name          = dev.getString("name");
							int    device_type    = dev.getInt("type");
							int    device_prjt    = dev.getInt("project");
							int    place          = dev.getInt("place");
							String gateway_ip    = dev.getString("ip");
							int    type_status   = dev.getInt("status");
							int    wan_status    = dev.getInt("wan_status");
							int    lan1_status   = dev.getInt("lan1_status");
							int    wifi_sta      = dev.getInt("wifi_status");
							String wifi_ssid     = dev.getString("wifi_ssid");
							String wifi_encrypta = dev.getString("wifi_encrypt_type");
							String wifi_password = dev.getString("wifi_password");
							int    secure_alarm  = dev.getInt("security_alarm");
							int    alarm_delay   = dev.getInt("alarm_delay");
							String wifi_bssid    = dev.getString("wifi_bssid");
							int    wifi_channel  = dev.getInt("wifi_channel");
							String wifi_power    = dev.getString("wifi_power");
							String wan_proto     = dev.getString("wan_protocol");
							String wan_ip        = dev.getString("wan_ip");
							String wan_netmask   = dev.getString("wan_netmask");
							String wan_gateway   = dev.getString("wan_gateway");
							String mac_addr      = dev.getString("wan_mac");
							String lan_proto     = dev.getString("lan_protocol");
							String lan1_ip       = dev.getString("lan_ip");
							String lan1_netmask  = dev.getString("lan_netmask");
							int    memory_total  = dev.getInt("memory_total");
							int    memory_used   = dev.getInt("memory_used");
							int    memory_free   = dev.getInt("memory_free");
							int    dev_push      = dev.getInt("push");
							String related_ipc   = dev.getString("related_ipc");
							// The server's online field is stored as the connection state,
							// replacing the offline mark set before the request.
							int    connect_type  = dev.getInt("online");
							int    active        = dev.getInt("active");
							String fw_version    = dev.getString("fw_version");
							int    rssi          = dev.getInt("rssi");
							String rmac          = dev.getString("rmac");
							String rssid         = dev.getString("rssid");
							String updated_at    = dev.getString("updated_at");
							
							mDatabase.insertDeviceGatewayData(name, device_type, device_prjt, place, mac, gateway_ip,
									type_status, wan_status, lan1_status, wifi_sta, wifi_ssid, wifi_encrypta,
									wifi_password, secure_alarm, alarm_delay, wifi_bssid, wifi_channel, wifi_power,
									wan_proto, wan_ip, wan_netmask, wan_gateway, mac_addr, lan_proto, lan1_ip, lan1_netmask,
									memory_total, memory_used, memory_free, connect_type,
									active, dev_push, related_ipc, rssi, rmac, rssid, fw_version, versionToVersionCode(fw_version), updated_at);
							
							// Added only after the insert call returns, so devicelist follows the
							// rows written by this parse.
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("mac", mac);
							map.put("type", device_type);
							map.put("project", device_prjt);
							devicelist.add(map);
						}
						else if(project == 5 || project == 6
							 || project == 7 || project == 8
							 || project == 9)
						{
							String mac         = dev.getString("mac");
							String name        = dev.getString("name");
							int    device_type = dev.getInt("type");
							int    device_prjt = dev.getInt("project");
							int    place       = dev.getInt("place");
							String gateway_ip  = dev.getString("ip");
							int    type_status = dev.getInt("status");
							int    dev_push    = dev.getInt("push");
							String related_ipc = dev.getString("related_ipc");
							int    connect_type= dev.getInt("online");
							int    active      = dev.getInt("active");
							String fw_version  = dev.getString("fw_version");
							int    rssi        = dev.getInt("rssi");
							String rmac        = dev.getString("rmac");
							String rssid       = dev.getString("rssid");
							String updated_at  = dev.getString("updated_at");
							
							mDatabase.insertDeviceRFConverterData(name, device_type, device_prjt, place, mac,
									gateway_ip, type_status, connect_type, active, dev_push, related_ipc, rssi, rmac,
									rssid, fw_version, versionToVersionCode(fw_version), updated_at);
							
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("mac", mac);
							map.put("type", device_type);
							map.put("project", device_prjt);
							devicelist.add(map);
						}
					}
					else if(type == 8)
					{
						String mac         = dev.getString("mac");
						String name        = dev.getString("name");
						int    device_type = dev.getInt("type");
						int    device_prjt = dev.getInt("project");
						int    place       = dev.getInt("place");
						String ip          = dev.getString("ip");
						String did         = dev.getString("did");
						String username    = dev.getString("username");
						String ipc_password= dev.getString("password");
						int    dev_push    = dev.getInt("push");
						int    connect_type= dev.getInt("online");
						int    active      = dev.getInt("active");
						String fw_version  = dev.getString("fw_version");
						int    rssi        = dev.getInt("rssi");
						String rmac        = dev.getString("rmac");
						String ssid        = dev.getString("rssid");
						String updated_at  = dev.getString("updated_at");
						
						mDatabase.insertDeviceIPCameraData(name, device_type, device_prjt, place, mac,
								ip, -1, did, username, ipc_password, connect_type, active, dev_push, rssi, rmac,
								ssid, fw_version, versionToVersionCode(fw_version), updated_at);
						
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("mac", mac);
						map.put("type", device_type);
						map.put("project", device_prjt);
						devicelist.add(map);
					}
				}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Packs a three-part dotted version into an int, treating each part as a decimal digit. For
	 * example, "1.2.3" gives ((1)*10+2)*10+3 = 123. null, a part count other than three, or a
	 * non-numeric or empty part such as "1..3" gives 0. A part above 9 still adds in, so "1.10.0"
	 * gives (1*10+10)*10+0 = 200.
	 */
	private int versionToVersionCode(final String versionname)
	{
		if(versionname == null)
			return 0;
		
		int versioncode = 0;
		String segment[] = versionname.split("\\.");
		
		if(segment.length != 3)
			return 0;
		
		for(String seg : segment)
		{
			try
			{
				versioncode = versioncode * 10 + Integer.valueOf(seg);
			}
			catch (NumberFormatException e)
			{
				return 0;
			}
		}
		
		MainDefine.DEBUG_PRINTLN("->versioncode = " + versioncode);
		
		return versioncode;
	}
	
	/**
	 * Called from onPostExecute only when networkstatus is 1, after the HTTP reply has been
	 * handled.
	 */
	private void sendScanDeviceRequest()
	{
		new UDPRequest(mContext).startUDPRequestData(new UDPPackageBinder(mContext,
					258), GET_DEVICE_STATUS_SEND_TIMES, GET_DEVICE_STATUS_SEND_HOLDTIME);
	}
	
	/**********
	 * Get all devices AsyncTask
 	 **********/
	class GetRemoteServerDevices extends AsyncTask<String, String, Integer> 
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			MainDefine.DEBUG_PRINTLN("->In GetRemoteServerDevices onPreExecute");
			
			// Opened here on the UI thread and closed in onPostExecute; ParseDeviceJsonToDatabase
			// writes through this session from the background thread.
			mDatabase.open();
			devicelist = new ArrayList<HashMap<String, Object>>();
		}
		@Override
		protected Integer doInBackground(String... args) 
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(new BasicNameValuePair("security_code", "YOUR_SECURITY_CODE"));
			params.add(new BasicNameValuePair("account", sysManager.getSharedCurrentAccount()));
			
			JSONObject json = jsonparser.makeHttpRequest(HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(), "get_all_device_data.php"), "POST", params);
			
			if(json == null)
				return -1;
			
			MainDefine.DEBUG_PRINTLN("-->Get All Devices = " + json.toString());

			try 
			{
				int result = json.getInt("result");
				
				if(result == 0)
				{
					// A missing message array throws here before any table is touched, which
					// yields -1. ParseDeviceJsonToDatabase catches its own JSON errors, so once it
					// runs the code stays 0.
					JSONArray array = json.getJSONArray("message");
					ParseDeviceJsonToDatabase(array);
					return result;
				}
				else
				{
					int errno = json.getInt("errno");
					return errno;
				}
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			
			return -1;
		}
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
			
			// errno 19 is the only code that clears the device tables and calls
			// onHttpGetAllDevicesNoDevice. It closes the database itself and returns early, so no
			// UDP scan is sent.
			if(result == 19)
			{
				MainDefine.DEBUG_PRINTLN("->HTTPDefine.HttpErrno.ACCOUNT_NOT_DEVICE");
				mDatabase.deleteData("smart_gateway_device");
				mDatabase.deleteData("rf_converter_device");
				mDatabase.deleteData("ipcamera_control_device");
				if(scanlistener != null)
					scanlistener.onHttpGetAllDevicesNoDevice();
				
				mDatabase.close();
				return;
			}
			
			// Every other code, including -1 and other errnos, continues here and ends in
			// onHttpGetAllDevicesSuccess. In those cases devicelist is empty unless the result was
			// 0.
			if(networkstatus == 1)
			{
				sendScanDeviceRequest();
			}
			
			if(scanlistener != null)
				scanlistener.onHttpGetAllDevicesSuccess(devicelist);
			
			mDatabase.close();
		}
	}
}
