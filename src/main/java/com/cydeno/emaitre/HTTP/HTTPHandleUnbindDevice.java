/*
 * Posts an unbind handling request for one device to device_unbind_handle.php, sending the current
 * account, the device MAC and a handle code. startHTTPHandleUnbindDevice stores the MAC and handle
 * in fields, then starts an AsyncTask that reads them on its background thread. The task reduces
 * the reply to 0, the server's errno, or -1. Only -1 leads to something visible, a network warning
 * dialog; there is no listener, so other codes produce no action here.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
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

public class HTTPHandleUnbindDevice {

	private String devicemac;
	private int handle;

	// progress dialog
	private CustomDialog progressdialog;

	// jsonparser
	private JSONParser jsonparser = new JSONParser();

	// context
	private Context mContext;

	// database
	private Database mDatabase;

	// sysManager
	private SystemManager sysManager;

	public HTTPHandleUnbindDevice(Context context) {
		mContext = context;
		mDatabase = new Database(mContext);
		sysManager = new SystemManager(mContext);
	}

	/**
	 * unbind_handle is sent as a decimal string in the handle parameter.
	 */
	public void startHTTPHandleUnbindDevice(String mac, int unbind_handle) {
		MainDefine.DEBUG_PRINTLN("->In startHTTPHandleUnbindDevice");
		devicemac = mac;
		handle = unbind_handle;
		new HandleUnbindDevice().execute();
	}

	class HandleUnbindDevice extends AsyncTask<String, String, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		protected Integer doInBackground(String... args) {
			// Building Parameters
			int result;
			JSONObject json;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("security_code",
					"YOUR_SECURITY_CODE"));
			params.add(new BasicNameValuePair("account", sysManager.getSharedCurrentAccount()));
			params.add(new BasicNameValuePair("mac", devicemac));
			params.add(new BasicNameValuePair("handle", String.valueOf(handle)));

			// getting JSON string from URL
			json = jsonparser.makeHttpRequest(HTTPDefine.GetPhpUrl(
					sysManager.getSharedCurrentServerDomain(),
					"device_unbind_handle.php"), "POST", params);

			if (json == null)
				return -1;

			MainDefine.DEBUG_PRINTLN("-->handle unbind device = " + json.toString());

			try {
				result = json.getInt("result");

				// A non-zero result is replaced by errno, which onPostExecute does not check
				// beyond -1.
				if (result != 0) {
					result = json.getInt("errno");
				}

			} catch (JSONException e) {
				e.printStackTrace();
				return -1;
			}

			return result;
		}

		protected void onPostExecute(Integer errcode) {
			super.onPostExecute(errcode);

			// -1 covers both a null response and a reply that lacks the result or errno field.
			if (errcode == -1) {
				// network error
				CustomDialog networkdialog = new CustomDialog(mContext);

				networkdialog.setTitle(R.string.custom_dialog_warn_title_text);
				networkdialog.setMessage(R.string.http_error_network_abnormal);
				networkdialog.setOnOKButtonListener(
						R.string.custom_dialog_ok_btn_text,
						new OnOKCustomDialogListener() {
							@Override
							public void onClick(CustomDialog dialog) {
								dialog.dismiss();

							}
						});
				// The warning can be closed only with its OK button, not by touching outside it.
				networkdialog.setCanceledOnTouchOutside(false);
				networkdialog.show();
			}
		}
	}
}
