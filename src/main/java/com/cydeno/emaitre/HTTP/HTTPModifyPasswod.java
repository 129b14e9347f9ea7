/*
 * Changes the current account's password on the server and reports the outcome in a dialog. The
 * caller sets a listener and then calls startHTTPModifyPassword, which stores both passwords in
 * fields and starts the AsyncTask. onPreExecute shows a wait dialog, doInBackground posts the form
 * and reduces the JSON reply to one integer code, and onPostExecute dismisses the wait dialog and
 * shows a message chosen by that code. The listener's success or failure callback fires only when
 * the user taps OK, and codes other than -1, 0, 1, 17 and 18 match no branch, so nothing is shown
 * and no callback fires.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPModifyPasswordListener;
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

public class HTTPModifyPasswod {

	private Context mContext;
	private Database mDatabase;
	/**
	 * Kept as a field so onPostExecute can dismiss the dialog that onPreExecute created; a new one
	 * is built on each run.
	 */
	private CustomDialog progressdialog;
	private SystemManager sysManager;
	private JSONParser jsonparser = new JSONParser();
	/**
	 * These two fields hold the pair passed to startHTTPModifyPassword until the background task
	 * reads them to build the request.
	 */
	private String oldpassword;
	private String newpassword;
	private HTTPModifyPasswordListener modifypasswordlistener;

	public HTTPModifyPasswod(Context context) {
		this.mContext = context;
		mDatabase = new Database(context);
		sysManager = new SystemManager(context);
	}

	public void setHTTPModifyPasswodListener(HTTPModifyPasswordListener listener) {
		this.modifypasswordlistener = listener;
	}

	/**
	 * Must be called on the UI thread, because AsyncTask.execute and the dialog shown in
	 * onPreExecute both require it.
	 */
	public void startHTTPModifyPassword(String oldpassword, String newpassword) {

		MainDefine.DEBUG_PRINTLN("->In startHTTPModifyPassword");

		this.oldpassword = oldpassword;
		this.newpassword = newpassword;
		new ModifyPassword().execute();
	}

	/**
	 * The Integer result is -1 for no reply or unreadable JSON, 0 for success, and otherwise the
	 * server's errno.
	 */
	class ModifyPassword extends AsyncTask<String, String, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressdialog = new CustomDialog(mContext);
			progressdialog.setTitle(R.string.custom_dialog_wait_title_text);
			progressdialog.setWaitProgressBar();
			// Touches outside the wait dialog don't close it, but setCancelable(true) lets the
			// back key close it.
			progressdialog.setCanceledOnTouchOutside(false);
			progressdialog.setCancelable(true);
			progressdialog.show();
		}

		@Override
		protected Integer doInBackground(String... params) {
			// package parameters into an array
			List<NameValuePair> mParams = new ArrayList<NameValuePair>();
			mParams.add(new BasicNameValuePair("security_code",
					"YOUR_SECURITY_CODE"));
			mParams.add(new BasicNameValuePair("account", sysManager
					.getSharedCurrentAccount()));
			mParams.add(new BasicNameValuePair("old_password", oldpassword));
			mParams.add(new BasicNameValuePair("new_password", newpassword));

			// send password change request through http
			JSONObject json = jsonparser.makeHttpRequest(
					HTTPDefine.GetPhpUrl(sysManager
							.getSharedCurrentServerDomain(),
							"update_user_data.php"), "POST", mParams);

			// A null reply becomes -1, the same code as a JSON parse failure, so both lead to the
			// network error dialog.
			if (json == null)
				return -1;

			MainDefine.DEBUG_PRINTLN("-->Modify password = " + json.toString());

			// get result, 0 : success
			try {
				// errno is read only when result is non-zero. For example, {"result":1,"errno":18}
				// returns 18, which onPostExecute maps to the wrong old password message. A
				// missing key throws JSONException and becomes -1.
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

		/**
		 * Runs on the UI thread and dismisses the wait dialog first, so the result dialog is not
		 * left beneath it.
		 */
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			progressdialog.dismiss();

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
								// The listener is read when OK is tapped rather than when the task
								// starts, so it may be null at that point and is checked.
								if (modifypasswordlistener != null)
									modifypasswordlistener
											.onHttpModifyPasswordFailed();
							}
						});
				warndialog.show();
			} else if (result == 0) {

				// Code 0 is the only branch that ends in onHttpModifyPasswordSuccess; it runs
				// after the user acknowledges the message.
				CustomDialog warndialog = new CustomDialog(mContext);
				warndialog
						.setTitle(R.string.custom_dialog_warn_title_text);
				warndialog
						.setMessage(R.string.personal_account_manage_password_dialog_password_modify_success);
				warndialog.setOnOKButtonListener(
						R.string.custom_dialog_ok_btn_text,
						new OnOKCustomDialogListener() {
							@Override
							public void onClick(CustomDialog dialog) {
								dialog.dismiss();
								if (modifypasswordlistener != null)
									modifypasswordlistener
											.onHttpModifyPasswordSuccess();
							}
						});
				warndialog.show();

			} else if (result == 1) {
				// Code 1 is the server errno shown as a missing required parameter.
				CustomDialog warndialog = new CustomDialog(mContext);
				warndialog
						.setTitle(R.string.custom_dialog_warn_title_text);
				warndialog
						.setMessage(R.string.http_error_required_parameter_missing);
				warndialog.setOnOKButtonListener(
						R.string.custom_dialog_ok_btn_text,
						new OnOKCustomDialogListener() {

							@Override
							public void onClick(CustomDialog dialog) {
								dialog.dismiss();
								if (modifypasswordlistener != null)
									modifypasswordlistener
											.onHttpModifyPasswordFailed();
							}
						});
				warndialog.show();
			} else if (result == 17) {
				// Code 17 is the server errno shown as an account that does not exist.
				CustomDialog warndialog = new CustomDialog(mContext);
				warndialog
						.setTitle(R.string.custom_dialog_warn_title_text);
				warndialog
						.setMessage(R.string.http_error_account_not_exist);
				warndialog.setOnOKButtonListener(
						R.string.custom_dialog_ok_btn_text,
						new OnOKCustomDialogListener() {

							@Override
							public void onClick(CustomDialog dialog) {
								dialog.dismiss();
								if (modifypasswordlistener != null)
									modifypasswordlistener
											.onHttpModifyPasswordFailed();
							}
						});
				warndialog.show();
			} else if (result == 18) {
				// Code 18 is the server errno shown as a wrong old password.
				CustomDialog warndialog = new CustomDialog(mContext);
				warndialog
						.setTitle(R.string.custom_dialog_warn_title_text);
				warndialog
						.setMessage(R.string.http_error_old_password_wrong);
				warndialog.setOnOKButtonListener(
						R.string.custom_dialog_ok_btn_text,
						new OnOKCustomDialogListener() {

							@Override
							public void onClick(CustomDialog dialog) {
								dialog.dismiss();
								if (modifypasswordlistener != null)
									modifypasswordlistener
											.onHttpModifyPasswordFailed();
							}
						});
				warndialog.show();
			}

		}
	}

}
