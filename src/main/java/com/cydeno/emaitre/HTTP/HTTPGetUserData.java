/*
 * Fetches the current account's profile from the server in the background, writes it into the
 * local user table and the system manager, then notifies an optional listener.
 * startHTTPGetUserData launches GetUserData. Its onPreExecute opens the database, and
 * doInBackground POSTs the current account to get_user_data.php. When the reply's result is 0, the
 * message array goes to ParseUserDataJsonToDatabase. onPostExecute then closes the database and
 * calls the listener's success or failure method, so parsing depends on the database opened in
 * onPreExecute.
 */
package com.cydeno.emaitre.HTTP;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPGetUserDataListener;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SystemManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPGetUserData {

	private HTTPGetUserDataListener getuserlistener;

	// jsonparser
	private JSONParser jsonparser = new JSONParser();

	// context
	private Context mContext;

	// database
	private Database mDatabase;

	// sysManager
	private SystemManager sysManager;

	public HTTPGetUserData(Context context) {
		mContext = context;
		mDatabase = new Database(mContext);
		sysManager = new SystemManager(mContext);
	}

	// event listener setting
	public void setHTTPGetUserDataListener(HTTPGetUserDataListener listener) {
		getuserlistener = listener;
	}

	public void startHTTPGetUserData() {
		MainDefine.DEBUG_PRINTLN("->In startHTTPGetUserData");

		new GetUserData().execute();
	}

	/**
	 * Only entries whose account equals the current shared account are written; other entries are
	 * parsed and dropped. A JSONException on any entry ends the loop, and matching entries before
	 * it stay saved.
	 */
	private void ParseUserDataJsonToDatabase(JSONArray jsonarray) {

		String account;
		String user_password;
		String user_phone;
		String user_email;
		int login_method;
		int devicepush;
		int systempush;

		try {
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject c = jsonarray.getJSONObject(i);
				account = c.getString("account");
				user_password = c.getString("password");
				user_phone = c.getString("phone");
				user_email = c.getString("email");
				login_method = c.getInt("login_method");
				// read but not stored; a missing field still aborts parsing
				c.getString("devicetoken");
				c.getInt("account_type");
				c.getString("master_account");
				devicepush = c.getInt("devicepush");
				systempush = c.getInt("systempush");

				if (account.equals(sysManager.getSharedCurrentAccount())) {
					ContentValues user_data = new ContentValues();
					user_data.put("user_password", user_password);
					user_data.put("user_phone", user_phone);
					user_data.put("user_email", user_email);
					user_data.put("login_method", login_method);
					user_data.put("device_push", devicepush);
					user_data.put("system_push", systempush);
					mDatabase.updateData("table_user", user_data, "user_account",
							account);
					// The push flags go to both the user table and the system manager.
					sysManager.setSharedUserDevicePush(devicepush);
					sysManager.setSharedUserSystemPush(systempush);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Yields 0 on success, the server's errno when result is non-zero, and -1 when the response is
	 * null or any needed field is missing.
	 */
	class GetUserData extends AsyncTask<String, String, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDatabase.open();
		}

		protected Integer doInBackground(String... args) {
			// Building Parameters
			int result;
			JSONObject json;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("security_code",
					"YOUR_SECURITY_CODE"));
			params.add(new BasicNameValuePair("account", sysManager.getSharedCurrentAccount()));

			// getting JSON string from URL
			json = jsonparser.makeHttpRequest(HTTPDefine.GetPhpUrl(
					sysManager.getSharedCurrentServerDomain(),
					"get_user_data.php"), "POST", params);

			// A null response becomes -1, so the listener sees a failure.
			if (json == null)
				return -1;

			MainDefine.DEBUG_PRINTLN("->Get User Data result = " + json.optInt("result"));

			try {
				result = json.getInt("result");

				if (result == 0) {
					JSONArray jsonarray = json.getJSONArray("message");

					ParseUserDataJsonToDatabase(jsonarray);
				} else {
					result = json.getInt("errno");
				}


			} catch (JSONException e) {
				e.printStackTrace();
				return -1;
			}

			return result;
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			// This close pairs with the open in onPreExecute and runs before the listener is
			// called.
			mDatabase.close();

			if (getuserlistener != null) {
				// Any non-zero code, including -1 and every errno, counts as failure, and the
				// listener is not given the code.
				if (result == 0)
					getuserlistener.onHttpGetUserDataSuccess();
				else
					getuserlistener.onHttpGetUserDataFailed();
			}
		}
	}

}
