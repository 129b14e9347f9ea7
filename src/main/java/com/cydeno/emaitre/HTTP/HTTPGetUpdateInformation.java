/*
 * Asks the server for the newest app and device version codes, stores them on the device and
 * passes the app's version details to a listener. A caller sets the listener, then calls
 * startHTTPGetUpdateInformation with an app type. That stores the type in a field and starts an
 * AsyncTask, whose background step posts the type to get_update_information.php. On a result of 0
 * it parses the returned message array on that same thread: the app entry fills the version fields
 * and a preference, and the device entries replace the contents of device_version_table. Back on
 * the UI thread, the listener gets the app version fields only when the result was 0.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPGetUpdateInformationListener;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SystemManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPGetUpdateInformation {

	/**
	 * Sent to the server as app_type. It is set by startHTTPGetUpdateInformation before the task
	 * starts and read later on the background thread.
	 */
	private int app_type;
	/**
	 * These come from the server's app entry and are handed to the listener. If a reply has no app
	 * entry, they keep their earlier values, which are null or 0 on the first run.
	 */
	private String appversion;
	private int appversioncode;
	private String appdownloadurl;
	private HTTPGetUpdateInformationListener getversionlistener;

	// jsonparser
	private JSONParser jsonparser = new JSONParser();

	// context
	private Context mContext;

	// database
	private Database mDatabase;

	// sysManager
	private SystemManager sysManager;

	/**
	 * Builds its own Database and SystemManager from the context. Both are later used on the
	 * background thread while parsing.
	 */
	public HTTPGetUpdateInformation(Context context) {
		mContext = context;
		mDatabase = new Database(mContext);
		sysManager = new SystemManager(mContext);
	}

	// event listener setting
	public void setHTTPGetUpdateInformationListener(HTTPGetUpdateInformationListener getupdateinformationlistener) {
		getversionlistener = getupdateinformationlistener;
	}

	/**
	 * execute() must be called from the main thread, as AsyncTask requires. Overlapping calls on
	 * one instance share the app_type and version fields.
	 */
	public void startHTTPGetUpdateInformation(int type) {
		MainDefine.DEBUG_PRINTLN("->In startHTTPGetUpdateInformation");
		app_type = type;

		new GetUpdateInformationFromServer().execute();
	}

	/**
	 * Runs on the background thread and walks the array once, matching names exactly. Unknown
	 * names are skipped, a later duplicate overwrites an earlier one, and a device absent from the
	 * array is stored as 0. For example, YET866 with code 12 followed by YET866 with code 14
	 * stores 14. A JSONException, such as a missing name or version_code, ends the loop and skips
	 * the database write; fields and preferences set before it keep their values.
	 */
	private void ParseUpdateInformationJsonToSystemManager(JSONArray jsonarray) {

		// latest firmware version code of each device type
		int YET6950 = 0;
		int YET6955 = 0;
		int YET6956 = 0;
		int YET6956_v2 = 0;
		int YET6955_v2 = 0;
		int YET6956_v3 = 0;
		int YET866 = 0;
		int YET866_3 = 0;
		int YET868 = 0;
		int YET845 = 0;
		int YET863 = 0;
		int YET6002 = 0;
		int YET6003 = 0;
		int YET6004 = 0;
		int YET6005 = 0;
		int YET401 = 0;
		int YET402 = 0;
		int YET402T = 0;
		int YETSC403 = 0;
		int YET402JY = 0;
		int YET404 = 0;
		int YET402_2 = 0;
		int YET404_3 = 0;
		int YET846 = 0;
		int YET847 = 0;
		int YET848 = 0;
		int YET858 = 0;
		int YET6200 = 0;
		int YET6201 = 0;
		int YET6202 = 0;
		int YET6203 = 0;
		int YET6204 = 0;
		int YET6131 = 0;

		try {

			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject c = jsonarray.getJSONObject(i);

				String type_name = c.getString("name");

				if (type_name.equals("Safemate")) {
					appversion = c.getString("version");
					appversioncode = c.getInt("version_code");
					appdownloadurl = c.getString("download_url");

					// Only the version code is also persisted, under
					// global_variable/server_version_code. The name and URL live only in this
					// instance's fields.
					sysManager.setSharedPreferences("global_variable", "server_version_code", appversioncode);

				} else if (type_name.equals("YET6950")) {
					YET6950 = c.getInt("version_code");
				} else if (type_name.equals("YET6955")) {
					YET6955 = c.getInt("version_code");
				} else if (type_name.equals("YET6956")) {
					YET6956 = c.getInt("version_code");
				} else if (type_name.equals("YET6956_v2")) {
					YET6956_v2 = c.getInt("version_code");
				}else if (type_name.equals("YET6955_v2")) {
					YET6955_v2 = c.getInt("version_code");
				}else if (type_name.equals("YET6956_v3")) {
					YET6956_v3 = c.getInt("version_code");
				} else if (type_name.equals("YET866")) {
					YET866 = c.getInt("version_code");
				} else if (type_name.equals("YET866_3")) {
					YET866_3 = c.getInt("version_code");
				} else if (type_name.equals("YET868")) {
					YET868 = c.getInt("version_code");
				}else if (type_name.equals("YET845")) {
					YET845 = c.getInt("version_code");
				}else if (type_name.equals("YET863")) {
					YET863 = c.getInt("version_code");
				}else if (type_name.equals("YET6002")) {
					YET6002 = c.getInt("version_code");
				}else if (type_name.equals("YET6003")) {
					YET6003 = c.getInt("version_code");
				}else if (type_name.equals("YET6004")) {
					YET6004 = c.getInt("version_code");
				}else if (type_name.equals("YET6005")) {
					YET6005 = c.getInt("version_code");
				}else if (type_name.equals("YET401")) {
					YET401 = c.getInt("version_code");
				}else if (type_name.equals("YET402")) {
					YET402 = c.getInt("version_code");
				}else if (type_name.equals("YET402T")) {
					YET402T = c.getInt("version_code");
				}else if (type_name.equals("YETSC403")) {
					YETSC403 = c.getInt("version_code");
				}else if (type_name.equals("YET402JY")) {
					YET402JY = c.getInt("version_code");
				}else if (type_name.equals("YET404")) {
					YET404 = c.getInt("version_code");
				}else if (type_name.equals("YET402_2")) {
					YET402_2 = c.getInt("version_code");
				}else if (type_name.equals("YET404_3")) {
					YET404_3 = c.getInt("version_code");
				}else if (type_name.equals("YET846")) {
					YET846 = c.getInt("version_code");
				}else if (type_name.equals("YET847")) {
					YET847 = c.getInt("version_code");
				}else if (type_name.equals("YET848")) {
					YET848 = c.getInt("version_code");
				}else if (type_name.equals("YET858")) {
					YET858 = c.getInt("version_code");
				}else if (type_name.equals("YET6200")) {
					YET6200 = c.getInt("version_code");
				}else if (type_name.equals("YET6201")) {
					YET6201 = c.getInt("version_code");
				}else if (type_name.equals("YET6202")) {
					YET6202 = c.getInt("version_code");
				}else if (type_name.equals("YET6203")) {
					YET6203 = c.getInt("version_code");
				}else if (type_name.equals("YET6204")) {
					YET6204 = c.getInt("version_code");
				}else if (type_name.equals("YET6131")) {
					YET6131 = c.getInt("version_code");
				}

			}

			// replace the data in device_version_table

			mDatabase.open();
			// Deleting first means the table ends up holding only this reply's codes instead of
			// gaining another row.
			mDatabase.deleteData("device_version_table");

			// The arguments are positional, so their order must match insertDeviceNewVersion's
			// parameters. A new device type needs a local, a branch above and an argument in the
			// matching slot here.
			mDatabase.insertDeviceNewVersion(sysManager.getSharedCurrentAccount(),
					YET6950, YET6955, YET6956, YET6956_v2,YET6955_v2,YET6956_v3, YET866,YET866_3,YET868,YET845,YET863,
					YET6002,YET6003,YET6004,YET6005,YET401,YET402,YET402T,YETSC403,YET402JY,
					YET404,YET402_2,YET404_3,YET846,YET847,YET848,YET858,YET6200,YET6201,
					YET6202,YET6203,YET6204,YET6131);
			mDatabase.close();

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns 0 on success and the server's errno when result is non-zero. It returns -1 when
	 * there is no response or the result fields are missing.
	 */
	class GetUpdateInformationFromServer extends AsyncTask<String, String, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Integer doInBackground(String... args) {
			// Building Parameters
			int result;
			JSONObject json;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("security_code", "YOUR_SECURITY_CODE"));
			params.add(new BasicNameValuePair("app_type", String.valueOf(app_type)));

			// getting JSON string from URL
			json = jsonparser.makeHttpRequest(HTTPDefine.GetPhpUrl(
					sysManager.getSharedCurrentServerDomain(),
					"get_update_information.php"), "POST", params);

			// A null from makeHttpRequest is treated as a network failure.
			if (json == null)
				return -1;

			MainDefine.DEBUG_PRINTLN("-->Get Update Information = " + json.toString());

			try {
				result = json.getInt("result");
				// A JSONException inside the parse is caught there, so it does not change the 0
				// that is returned.
				if (result == 0) {
					JSONArray jsonarray = json.getJSONArray("message");
					ParseUpdateInformationJsonToSystemManager(jsonarray);
				}
				else {
					// errno replaces result, so the caller sees the server's error code. An errno
					// of 0 would read as success.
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

			// The null check guards the unboxing in the comparison. Any non-zero result, including
			// -1, produces no callback.
			if (getversionlistener != null && result != null && result == 0) {
				getversionlistener.onHttpGetUpdateInformationSuccess(appversion, appversioncode, appdownloadurl);
			}

		}
	}

}
