/*
 * Fetches the subordinate-device records for one account from the server's
 * get_subordinate_device.php endpoint, writes each returned record into the local database, and
 * reports the outcome to a registered listener. startHTTPUpdateSubordinateDevice stores the
 * account in a field and launches the GetSubordinateDevice AsyncTask. Its background step posts
 * that account, and when the result is 0 it parses the "message" array into the database on the
 * same worker thread. onPostExecute then runs on the main thread and turns the integer result into
 * a success or failure callback.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPGetSubordinateDeviceListener;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SystemManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPGetSubordinateDevice {
	//Private Members
	private JSONParser 		jsonparser = new JSONParser();
	private Context 		mContext;
	private Database 		mDatabase;
	private SystemManager 	sysManager;
	
	//Private Members
	private HTTPGetSubordinateDeviceListener getsubordinatedevicelistener;
	private CustomDialog 	progressdialog;
	/**
	 * Written by startHTTPUpdateSubordinateDevice just before the task starts and read later on
	 * the worker thread inside doInBackground.
	 */
	private String 			account;
	
	/**
	 * The Database and the SystemManager are built from the same Context; the database is opened
	 * only for the length of each parse.
	 */
	public HTTPGetSubordinateDevice(Context context) {
		mContext 		= context;
		mDatabase 		= new Database(mContext);
		sysManager 		= new SystemManager(mContext);
	}
	
	/**
	 * The listener may stay null, because every callback in onPostExecute checks for null before
	 * calling it.
	 */
	public void setHTTPGetSubordinateDeviceListener(HTTPGetSubordinateDeviceListener listener) {
		getsubordinatedevicelistener = listener;
	}
	
	/**
	 * Returns at once; the request and the database writes happen asynchronously, and the caller
	 * learns the outcome only through the listener.
	 */
	public void startHTTPUpdateSubordinateDevice(String input_account) {
		MainDefine.DEBUG_PRINTLN("->In startHTTPUpdateSubordinateDevice");
		account = input_account;
		new GetSubordinateDevice().execute();
	}
	
	/**
	 * Each array element must carry "account" and "mac1" through "mac20", and becomes one
	 * insertSubordinateDevice call with 21 strings. A missing key throws JSONException, which ends
	 * the loop, so rows inserted before the bad element remain and later elements are skipped. An
	 * empty array inserts nothing.
	 */
	private void ParseDeviceJsonToDatabase(JSONArray array) {
		mDatabase.open();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject sub = array.getJSONObject(i);
				String data_account = sub.getString("account");
				String data_mac1 = sub.getString("mac1");
				String data_mac2 = sub.getString("mac2");
				String data_mac3 = sub.getString("mac3");
				String data_mac4 = sub.getString("mac4");
				String data_mac5 = sub.getString("mac5");
				String data_mac6 = sub.getString("mac6");
				String data_mac7 = sub.getString("mac7");
				String data_mac8 = sub.getString("mac8");
				String data_mac9 = sub.getString("mac9");
				String data_mac10 = sub.getString("mac10");
				String data_mac11 = sub.getString("mac11");
				String data_mac12 = sub.getString("mac12");
				String data_mac13 = sub.getString("mac13");
				String data_mac14 = sub.getString("mac14");
				String data_mac15 = sub.getString("mac15");
				String data_mac16 = sub.getString("mac16");
				String data_mac17 = sub.getString("mac17");
				String data_mac18 = sub.getString("mac18");
				String data_mac19 = sub.getString("mac19");
				String data_mac20 = sub.getString("mac20");
				
				mDatabase.insertSubordinateDevice(
						data_account, 
						data_mac1,
						data_mac2,
						data_mac3,
						data_mac4,
						data_mac5,
						data_mac6,
						data_mac7,
						data_mac8,
						data_mac9,
						data_mac10,
						data_mac11,
						data_mac12,
						data_mac13,
						data_mac14,
						data_mac15,
						data_mac16,
						data_mac17,
						data_mac18,
						data_mac19,
						data_mac20);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sits outside the try, so the database is closed even when a JSONException ends the loop
		// early.
		mDatabase.close();
	}
	
	//Use to get the HTTP response and parse the JSON file from server
	class GetSubordinateDevice extends AsyncTask<String, String, Integer> {
		
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
		
		@Override
        protected Integer doInBackground(String... args) {
			int result = 0;
			// Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("security_code", "YOUR_SECURITY_CODE"));
            params.add(new BasicNameValuePair("account", account));

            // A null reply is treated as a network failure and becomes -1.
            JSONObject json = jsonparser.makeHttpRequest(HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(), "get_subordinate_device.php"), "POST", params);
            if (json == null) {
            	result = -1;
            	return result;
            } else {
            	MainDefine.DEBUG_PRINTLN("-->Get Subordinate device = " + json.toString());
            	try {
					// A result of 0 means success; any other value is replaced by the server's
					// errno. The returned code is therefore -1 (no reply or missing keys), 0, or
					// an errno. For example, {"result":1,"errno":17} yields 17.
					result = json.getInt("result");
					if (result == 0) {
						//The request is success
						JSONArray messagedata = json.getJSONArray("message");
						// This runs on the worker thread, so the database writes finish before
						// onPostExecute reports success.
						ParseDeviceJsonToDatabase(messagedata);
					} else {
						//The request is fail
						result = json.getInt("errno");
					}
				} catch (JSONException e) {
					result = -1;
					e.printStackTrace();
				}
				return result;
            }
        }
		
		@Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // -1, 1 and 17 each report failure and 0 reports success; any other errno matches no
            // branch, so the listener hears nothing.
            if (result == -1) {
            	//设置监听器，调用相应接口方法，回传监听状态
            	if (getsubordinatedevicelistener != null) {
            		getsubordinatedevicelistener.onHttpGetSubordinateDeviceFailed();
            	}
            } else if (result == 0) {
            	//Set the listener, if not null and then return value to refresh UI
            	if (getsubordinatedevicelistener != null) {
            		getsubordinatedevicelistener.onHttpGetSubordinateDeviceSuccess();
            	}
            } else if (result == 1) {
            	//Set the listener, if not null and then return value to refresh UI
            	if (getsubordinatedevicelistener != null) {
            		getsubordinatedevicelistener.onHttpGetSubordinateDeviceFailed();
            	}
            } else if (result == 17) {
            	//Set the listener, if not null and then return value to refresh UI
            	if (getsubordinatedevicelistener != null) {
            		getsubordinatedevicelistener.onHttpGetSubordinateDeviceFailed();
            	}
            }
        }
	}
}
