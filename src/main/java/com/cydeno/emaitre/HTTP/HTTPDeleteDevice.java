/*
 * Deletes the device whose MAC address was given at construction from the server, posting it with
 * the current account to delete_device.php on the current server domain. startHTTPDeleteDevice
 * runs the request on a background AsyncTask, which turns the JSON reply into an integer code: 0
 * for success, the server's errno for a reported failure, and -1 for no reply or an unreadable
 * one. The code then goes to the listener on the UI thread as a finish or failure callback. The
 * listener is read only when the task completes, so one set after that is never called.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPDeleteDeviceListener;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SystemManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPDeleteDevice {

	private Context mContext = null;
	private Database mDatabase = null;
	
	private String mac = null;

	private SystemManager sysManager = null;

	private JSONParser jsonparser = new JSONParser();

	// 註冊以及外部設定監聽的callback interface
	private HTTPDeleteDeviceListener scanlistener = null;

	/***
	 * HTTPDeleteDevice 建構子
	 * 
	 * @param context
	 */
	public HTTPDeleteDevice(Context context, String mac) {

		mContext = context;
		
		this.mac = mac;

		mDatabase = new Database(mContext);

		sysManager = new SystemManager(mContext);
	}

	/***
	 * 移除伺服器上的裝置資料
	 */
	class DeleteDeviceFromDevice extends AsyncTask<String, String, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... args) {

			// -1 stays the result when no JSON reply comes back.
			int delete_res = -1;
			
			String sCurrentDomain = "";
			
			JSONObject json = null;

			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("security_code",
					"YOUR_SECURITY_CODE"));			
			params.add(new BasicNameValuePair("account", sysManager.getSharedCurrentAccount()));
			params.add(new BasicNameValuePair("mac", mac));

			// Domain and account are read when the task runs, not at construction.
			sCurrentDomain = sysManager.getSharedCurrentServerDomain();

			String sPhpUrl = HTTPDefine.GetPhpUrl(sCurrentDomain, "delete_device.php");

			// getting JSON Object
			json = jsonparser.makeHttpRequest(sPhpUrl, "POST", params);

			if (json == null) {
				return delete_res;
			}

			MainDefine.DEBUG_PRINTLN("-->Delete Device = " + json.toString());

			try {
				
				// A result other than 0 is replaced by errno, e.g. result 1 with errno 5 yields 5.
				delete_res = json.getInt("result");
				
				if(delete_res == 0) {
					// The returned array is not used, but a missing or non-array "message" throws
					// and makes the task return -1.
					json.getJSONArray("message");									
				} else {
					delete_res = json.getInt("errno");
				}
				

			} catch (JSONException e) {
				e.printStackTrace();
				
				return -1;
			}

			return delete_res;
		}

		@Override
		protected void onPostExecute(Integer result) {

			super.onPostExecute(result);

			if (scanlistener != null) {
				// Any nonzero code, including -1, is reported as a failure.
				if (result == 0)
					scanlistener.onHttpDeleteDeviceFinish();
				else
					scanlistener.onHttpDeleteDeviceFailed();
			}
		}
	}

	/***
	 * 外部註冊至此 Class 的監聽
	 * 
	 * @param listener
	 */
	public void setHTTPDeleteDeviceListener(HTTPDeleteDeviceListener listener) {
		scanlistener = listener;
	}

	/***
	 * 開始刪除動作
	 */
	public void startHTTPDeleteDevice() {

		MainDefine.DEBUG_PRINTLN("->In startHTTPDeleteDevice");

		// A new task is created on each call because an AsyncTask instance can execute only once;
		// calling this twice sends two requests.
		new DeleteDeviceFromDevice().execute();
	}
}
