/*
 * Changes the current account's email on the server through update_user_data.php and tells both
 * the user and a listener how it went. startHTTPModifyEmail stores the new email and starts an
 * AsyncTask. onPreExecute shows a wait dialog, doInBackground posts the account and email, and
 * onPostExecute closes the wait dialog and shows one message dialog chosen by the code. The
 * listener is called from that dialog's OK button, so it fires only after the user dismisses the
 * message.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPModifyEmailListener;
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

public class HTTPModifyEmail {

	private String email;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute. It holds the dialog of the most
	 * recent task.
	 */
	private CustomDialog progressdialog;
	private HTTPModifyEmailListener modifyemaillistener;
	
	// jsonparser
	private JSONParser jsonparser = new JSONParser();

	// context
	private Context mContext;

	// database
	private Database mDatabase;
	
	// sysManager
	private SystemManager sysManager;

	public HTTPModifyEmail(Context context) {
		mContext = context;
		mDatabase = new Database(mContext);
		sysManager = new SystemManager(mContext);
	}

	// event listener seting
	public void setHTTPModifyEmailListener(HTTPModifyEmailListener listener)
	{
		modifyemaillistener = listener;
	}
	
	// start method
	public void startHTTPModifyEmail(String modify_email)
	{
		MainDefine.DEBUG_PRINTLN("->In startHTTPModifyEmail");
		
		email = modify_email;
		
		new ModifyEmail().execute();
	}
	
	class ModifyEmail extends AsyncTask<String, String, Integer> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			progressdialog = new CustomDialog(mContext);
			progressdialog
					.setTitle(R.string.custom_dialog_wait_title_text);
			progressdialog.setWaitProgressBar();
			progressdialog.setCanceledOnTouchOutside(false);
			// The back key can close the wait dialog, but that does not cancel the task;
			// onPostExecute still runs and shows its result dialog.
			progressdialog.setCancelable(true);
			progressdialog.show();
		}

		protected Integer doInBackground(String... args) {
			// Building Parameters
			int result;
			JSONObject json;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("security_code",
					"YOUR_SECURITY_CODE"));
			params.add(new BasicNameValuePair("account", sysManager.getSharedCurrentAccount()));
			params.add(new BasicNameValuePair("email", email));

			// getting JSON string from URL
			json = jsonparser.makeHttpRequest(HTTPDefine.GetPhpUrl(
					sysManager.getSharedCurrentServerDomain(),
					"update_user_data.php"), "POST", params);

			if (json == null)
				return -1;

			MainDefine.DEBUG_PRINTLN("-->Modify Email = " + json.toString());

			try {
				result = json.getInt("result");
				// A non-zero result is replaced by the server's errno, which onPostExecute then
				// maps to a dialog.
				if (result != 0) {
					result = json.getInt("errno");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return -1;
			}

			return result;
		}

		/**
		 * After completing background task Dismiss the progress dialog *
		 * **/
		protected void onPostExecute(Integer errcode) {
			super.onPostExecute(errcode);

			progressdialog.dismiss();

			// -1 means either a null response or missing fields. Codes other than -1, 0, 1 and 17
			// show no dialog and call no listener method.
			if (errcode == -1) {
				// network error
				CustomDialog networkdialog = new CustomDialog(
						mContext);

				networkdialog
						.setTitle(R.string.custom_dialog_warn_title_text);
				networkdialog
						.setMessage(R.string.http_error_network_abnormal);
				networkdialog.setOnOKButtonListener(
						R.string.custom_dialog_ok_btn_text,
						new OnOKCustomDialogListener() {
							@Override
							public void onClick(CustomDialog dialog) {
								dialog.dismiss();
								
								// The listener is null-checked because setting it is optional.
								// Every path except code 0 ends in onHttpModifyEmailFailed.
								if(modifyemaillistener != null)
								{
									modifyemaillistener.onHttpModifyEmailFailed();
								}
																
							}
						});
				networkdialog.show();
			} else if (errcode == 0) {
				// success
				CustomDialog successdialog = new CustomDialog(
						mContext);

				successdialog
						.setTitle(R.string.custom_dialog_warn_title_text);
				successdialog
						.setMessage(R.string.personal_account_manage_email_dialog_email_modify_success);
				successdialog.setOnOKButtonListener(
						R.string.custom_dialog_ok_btn_text,
						new OnOKCustomDialogListener() {
							@Override
							public void onClick(CustomDialog dialog) {
								dialog.dismiss();

								if(modifyemaillistener != null)
								{
									// Success is reported only after the user presses OK, not as
									// soon as the task ends.
									modifyemaillistener.onHttpModifyEmailSuccess();
								}
							}
						});
				successdialog.show();
			} else if (errcode == 1) {
				// 1 Required parameter missing
				CustomDialog errordialog = new CustomDialog(
								mContext);

				errordialog
								.setTitle(R.string.custom_dialog_warn_title_text);
				errordialog
								.setMessage(R.string.http_error_required_parameter_missing);
				errordialog.setOnOKButtonListener(
								R.string.custom_dialog_ok_btn_text,
								new OnOKCustomDialogListener() {
									@Override
									public void onClick(CustomDialog dialog) {
										dialog.dismiss();

										if(modifyemaillistener != null)
										{
											modifyemaillistener.onHttpModifyEmailFailed();
										}
									}
								});
							errordialog.show();
			} else if (errcode == 17) {
				// account not exist

				CustomDialog successdialog = new CustomDialog(
						mContext);

				successdialog
						.setTitle(R.string.custom_dialog_warn_title_text);
				successdialog
						.setMessage(R.string.http_error_account_not_exist);
				successdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text,
						new OnOKCustomDialogListener(){

							@Override
							public void onClick(CustomDialog dialog) {
									dialog.dismiss();

								if(modifyemaillistener != null)
								{
									modifyemaillistener.onHttpModifyEmailFailed();
								}
							}

							});
				successdialog.show();
			}

		}
	}

}
