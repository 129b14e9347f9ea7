/*
 * Uploads the account's frequently-used devices to the server, then downloads the server's list
 * and mirrors it into the local database's active flags. startHTTPUpdateActiveDevice copies up to
 * five MACs from the constructor's list into mac1 to mac5. UpdateActiveDevice posts them, and its
 * onPostExecute starts GetActiveDevice whatever the upload result was. GetActiveDevice opens the
 * database in onPreExecute, rewrites the flags in the background through
 * ParseActiveDeviceJsonToDatabase, then closes the database and notifies the listener in
 * onPostExecute. The finish callback carries no result code.
 */
package com.cydeno.emaitre.HTTP;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPUpdateActiveListener;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SystemManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPUpdateActiveDevice {

	private Context mContext;
	private Database mDatabase;
	private SystemManager sysManager;
	private JSONParser jsonparser = new JSONParser();
	/**
	 * The constructor stores the list reference, and it is read at each start call; each entry is
	 * a map whose "mac" value is cast to String.
	 */
	private ArrayList<HashMap<String, Object>> activedevice;
	/**
	 * Five fixed upload slots for the MACs; any slot without a device is sent as an empty string.
	 */
	private String mac1;
	private String mac2;
	private String mac3;
	private String mac4;
	private String mac5;
	private HTTPUpdateActiveListener updateactivelistener;

	public HTTPUpdateActiveDevice(Context context,
			ArrayList<HashMap<String, Object>> activedevice) {
		this.mContext = context;
		this.activedevice = activedevice;
		mDatabase = new Database(context);
		sysManager = new SystemManager(context);
	}

	public void setHTTPUpdateActiveListener(HTTPUpdateActiveListener listener) {
		this.updateactivelistener = listener;
	}

	public void startHTTPUpdateActiveDevice() {

		MainDefine.DEBUG_PRINTLN("->In startHTTPUpdateActiveDevice");

		// Slots are reset on every start so that MACs from an earlier, longer list aren't sent
		// again. For example, a list of three followed by a list of one leaves mac2 and mac3
		// empty.
		mac1 = "";
		mac2 = "";
		mac3 = "";
		mac4 = "";
		mac5 = "";

		if (activedevice != null) {
			for (int i = 0; i < activedevice.size(); i++) {
				HashMap<String, Object> temp = activedevice.get(i);

				// The loop index picks the slot, so entries after the fifth are ignored: seven
				// entries send only the first five. A map with no "mac" key puts null in its slot.
				if (i == 0)
					mac1 = (String) temp.get("mac");
				else if (i == 1)
					mac2 = (String) temp.get("mac");
				else if (i == 2)
					mac3 = (String) temp.get("mac");
				else if (i == 3)
					mac4 = (String) temp.get("mac");
				else if (i == 4)
					mac5 = (String) temp.get("mac");
			}
		}

		MainDefine.DEBUG_PRINTLN("->mac1=" + mac1 + "; mac2=" + mac2 + "; mac3=" + mac3
				+ "; mac4=" + mac4 + "; mac5=" + mac5);

		// Call this on the UI thread; the upload task then chains the download task itself.
		new UpdateActiveDevice().execute();
	}

	class UpdateActiveDevice extends AsyncTask<String, String, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			// package parameters into an array
			List<NameValuePair> mParams = new ArrayList<NameValuePair>();
			mParams.add(new BasicNameValuePair("security_code",
					"YOUR_SECURITY_CODE"));
			mParams.add(new BasicNameValuePair("account", sysManager
					.getSharedCurrentAccount()));

			// All five keys are always posted, with empty values for unused slots.
			mParams.add(new BasicNameValuePair("mac1", mac1));
			mParams.add(new BasicNameValuePair("mac2", mac2));
			mParams.add(new BasicNameValuePair("mac3", mac3));
			mParams.add(new BasicNameValuePair("mac4", mac4));
			mParams.add(new BasicNameValuePair("mac5", mac5));

			// upload frequently-used devices through http
			JSONObject json = jsonparser.makeHttpRequest(
					HTTPDefine.GetPhpUrl(sysManager
							.getSharedCurrentServerDomain(),
							"update_active_device.php"), "POST", mParams);

			if (json == null)
				return -1;

			MainDefine.DEBUG_PRINTLN("->Update Frequently-Used Device = "
					+ json.toString());

			// get result, 0 : success
			try {
				int result = json.getInt("result");

				MainDefine.LOGE("HTTPUpdateActive",
						"UpdateActiveDevice doInBackground: 设置常用设备返回result:"
								+ result);
				// The code reaches onPostExecute, but that method ignores it.
				if (result == 0)
					return result;
				else {
					int errorno = json.getInt("errno");
					return errorno;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return -1;
			}

		}

		/**
		 * The download runs after any upload outcome, including -1, so local flags follow whatever
		 * list the server holds.
		 */
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// after updating frequently-used devices, get their list from http
			new GetActiveDevice().execute();
		}
	}

	class GetActiveDevice extends AsyncTask<String, String, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The database is opened on the UI thread before the background writes and closed in
			// onPostExecute, so it stays open for the whole background step.
			mDatabase.open();
		}

		@Override
		protected Integer doInBackground(String... params) {
			// package parameters into an array
			List<NameValuePair> mParams = new ArrayList<NameValuePair>();
			mParams.add(new BasicNameValuePair("security_code",
					"YOUR_SECURITY_CODE"));
			mParams.add(new BasicNameValuePair("account", sysManager
					.getSharedCurrentAccount()));

			// request list of frequently-used devices through http
			JSONObject json = jsonparser.makeHttpRequest(
					HTTPDefine.GetPhpUrl(sysManager
							.getSharedCurrentServerDomain(),
							"get_active_device.php"), "POST", mParams);

			if (json == null)
				return -1;

			MainDefine.DEBUG_PRINTLN("-->Get Frequently-Used Devices = " + json.toString());

			// get result, 0 : success
			try {
				int result = json.getInt("result");

				MainDefine.LOGE("HTTPUpdateActive", "doInBackground: 获取常用设备返回json:"
						+ json);
				// The database is touched only when result is 0; on any failure the local active
				// flags are left as they were.
				if (result == 0) {
					JSONArray activeDeiveList = json.getJSONArray("message");
					ParseActiveDeviceJsonToDatabase(activeDeiveList);
					return result;
				} else {
					int errorno = json.getInt("errno");
					return errorno;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return -1;
			}

		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The database is closed only after the background work has finished and before the
			// listener is told.
			mDatabase.close();

			// The listener is notified after success and failure alike, with no code passed.
			if (updateactivelistener != null)
				updateactivelistener.onHttpUpdateActiveDeviceFinish();

		}
	}

	/**
	 * Runs on GetActiveDevice's background thread and relies on the database that its onPreExecute
	 * opened.
	 */
	private void ParseActiveDeviceJsonToDatabase(JSONArray alldevicelist) {
		try {

			// reset active flag of all devices to 0
			ContentValues updatevalues = new ContentValues();
			// All three tables first have active reset from 1 to 0, so devices missing from the
			// server list lose the flag; the loop below then sets it again for listed devices.
			updatevalues.put("active", 0);
			mDatabase.updateData("smart_gateway_device",
					updatevalues, "active", 1);
			mDatabase.updateData("rf_converter_device",
					updatevalues, "active", 1);
			mDatabase.updateData("ipcamera_control_device",
					updatevalues, "active", 1);

			// according list from php, set frequently-used device's active = 1
			for (int i = 0; i < alldevicelist.length(); i++) {
				JSONObject devicejsonObj2 = alldevicelist.getJSONObject(i);
				// Entries whose account differs from the current shared account are skipped.
				String account = devicejsonObj2.getString("account");

				if (account.equals(sysManager.getSharedCurrentAccount())) {
					String devicemac = devicejsonObj2.getString("mac");
					int devicetype = devicejsonObj2.getInt("type");
					int deviceproject = devicejsonObj2.getInt("project");

					// Type 1 with project 1 goes to smart_gateway_device, type 1 with projects 5
					// to 9 goes to rf_converter_device, and type 8 goes to
					// ipcamera_control_device. Other combinations update nothing. For example,
					// type 1 with project 6 sets active = 1 for that MAC in rf_converter_device.
					switch (devicetype) {
					case 1: {
						if (deviceproject == 1)
							mDatabase.updateData(
									"smart_gateway_device",
									"active", 1,
									"mac", devicemac);
						else if (deviceproject == 5
								|| deviceproject == 6
								|| deviceproject == 7
								|| deviceproject == 8
								|| deviceproject == 9) {
							mDatabase.updateData(
									"rf_converter_device",
									"active", 1,
									"mac", devicemac);
						}
						break;
					}

					case 8: {
						mDatabase.updateData(
								"ipcamera_control_device",
								"active", 1,
								"mac", devicemac);
						break;
					}
					}
				}

			}

		} catch (JSONException e) {
			// A bad entry stops the loop. Flags set for earlier entries stay, and the flags were
			// already cleared, so later devices stay at 0.
			e.printStackTrace();

		}
	}
}
