/*
 * Asks the server to restore one device, identified by MAC, type and project number, to its
 * defaults. startHTTPRestoreDefault stores the three values in fields and starts the AsyncTask.
 * The background step posts them and reduces the JSON reply to an integer code, and onPostExecute
 * acts on that code on the UI thread. No wait dialog is shown, and success calls the listener
 * directly without a dialog. Every failure shows a warning dialog and calls
 * onHttpRestoreDefaultFailed once OK is tapped.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPRestoreDefaultListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPRestoreDefault {

	private Context mContext;
	private Database mDatabase;
	private SystemManager sysManager;
	private String devicemac;
	private int devicetype;
	private int deviceproject;
	private HTTPRestoreDefaultListener restoredefaultlistener;
	private CustomDialog progressdialog;
	private JSONParser jsonparser = new JSONParser();

	public HTTPRestoreDefault(Context context) {
		this.mContext = context;
		mDatabase = new Database(context);
		sysManager = new SystemManager(context);
	}

	public void setHTTPRestoreDefaultListener(HTTPRestoreDefaultListener listener) {
		this.restoredefaultlistener = listener;
	}

	/**
	 * The values go into fields before execute so that doInBackground can read them. Call this on
	 * the UI thread, as AsyncTask requires.
	 */
	public void startHTTPRestoreDefault(String mac, int devicetype,
			int deviceproject) {
		this.devicemac = mac;
		this.devicetype = devicetype;
		this.deviceproject = deviceproject;
		new RestoreDefault().execute();
	}

	/**
	 * The result code is -1 for no reply or unreadable JSON, 0 for success, and otherwise the
	 * server's errno.
	 */
	class RestoreDefault extends AsyncTask<String, String, Integer> {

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
			mParams.add(new BasicNameValuePair("mac", devicemac));

			// Type and project are sent as decimal strings, so type 1 and project 6 post "1" and
			// "6".
			mParams.add(new BasicNameValuePair("type", String
					.valueOf(devicetype)));
			mParams.add(new BasicNameValuePair("project", String
					.valueOf(deviceproject)));

			// send restore default request through http
			JSONObject json = jsonparser.makeHttpRequest(
					HTTPDefine.GetPhpUrl(sysManager
							.getSharedCurrentServerDomain(), "update_restore_default.php"),
							"POST", mParams);

			// A missing reply and a parse error both become -1, which selects the network error
			// dialog.
			if (json == null)
				return -1;

			MainDefine.DEBUG_PRINTLN("-->Restore Default = " + json.toString());

			// get result, 0 : success
			try {
				// errno is read only when result is non-zero; if that key is absent, the
				// JSONException turns the outcome into -1.
				int result = json.getInt("result");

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

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			if (result == -1) {
				CustomDialog warndialog = new CustomDialog(mContext);
				warndialog
						.setTitle(R.string.custom_dialog_warn_title_text);
				warndialog
						.setMessage(R.string.http_error_network_abnormal);
				warndialog.setOnOKButtonListener(
						R.string.custom_dialog_ok_btn_text,
						new OnOKCustomDialogListener() {

							@Override
							public void onClick(CustomDialog dialog) {
								dialog.dismiss();
								if (restoredefaultlistener != null)
									restoredefaultlistener
											.onHttpRestoreDefaultFailed();
							}
						});
				warndialog.show();
			} else if (result == 0) {
				// Success skips any dialog and notifies the listener at once, if one is set.
				if (restoredefaultlistener != null)
					restoredefaultlistener.onHttpRestoreDefaultSuccess();
			} else {
				// Every non-zero errno shares one generic update-failed message; the specific
				// errno value is not shown to the user.
				CustomDialog warndialog = new CustomDialog(mContext);
				warndialog
						.setTitle(R.string.custom_dialog_warn_title_text);
				warndialog
						.setMessage(R.string.device_basic_setting_dialog_update_failed);
				warndialog.setOnOKButtonListener(
						R.string.custom_dialog_ok_btn_text,
						new OnOKCustomDialogListener() {

							@Override
							public void onClick(CustomDialog dialog) {
								dialog.dismiss();
								if (restoredefaultlistener != null)
									restoredefaultlistener
											.onHttpRestoreDefaultFailed();
							}
						});
				warndialog.show();
			}
		}
	}
}
