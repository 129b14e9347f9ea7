/*
 * Asks the server to delete a subordinate user account by name and reports the outcome through
 * dialogs and an optional listener. startHTTPDeleteSubordinate stores the account name and starts
 * an AsyncTask. The task shows a wait dialog on the UI thread, posts the name in the background
 * and reduces the JSON reply to one integer code. When the task finishes, it dismisses the wait
 * dialog and maps the code to a dialog. -1 means a network problem, 0 means success, and errno 1
 * or 17 have their own messages. The listener is called only when the user presses OK on the
 * chosen dialog. No local data is changed here.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPDeleteSubordinateListener;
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

public class HTTPDeleteSubordinate
{
	private HTTPDeleteSubordinateListener deletesubordinatelistener;
	private JSONParser jsonparser = new JSONParser();
	private Context mContext;
	private Database mDatabase;
	private CustomDialog progressdialog;
	private SystemManager sysManager;
	/**
	 * Account name to delete. It is set just before the task starts and read by the background
	 * task.
	 */
	private String subaccount;

	public HTTPDeleteSubordinate(Context context)
	{
		this.mContext = context;
		this.mDatabase = new Database(context);
		this.sysManager = new SystemManager(context);
	}

	public void setHTTPDeleteSubordinateListener(
			HTTPDeleteSubordinateListener listener)
	{
		this.deletesubordinatelistener = listener;
	}

	public void startHTTPDeleteSubordinate(String account)
	{
		MainDefine.DEBUG_PRINTLN("->In startHTTPDeleteSubordinate");
		this.subaccount = account;
		new DeleteSubordinateAccount().execute(new String[0]);
	}

	class DeleteSubordinateAccount extends AsyncTask<String, String, Integer>
	{
		DeleteSubordinateAccount()
		{
		}

		/**
		 * Runs on the UI thread before the request. It keeps the wait dialog in progressdialog so
		 * that onPostExecute can dismiss it.
		 */
		protected void onPreExecute()
		{
			super.onPreExecute();
			HTTPDeleteSubordinate.this.progressdialog = new CustomDialog(
					HTTPDeleteSubordinate.this.mContext);
			HTTPDeleteSubordinate.this.progressdialog
					.setTitle(R.string.custom_dialog_wait_title_text);
			HTTPDeleteSubordinate.this.progressdialog.setWaitProgressBar();
			HTTPDeleteSubordinate.this.progressdialog
					.setCanceledOnTouchOutside(false);
			// The back button can close the wait dialog, but the request keeps running and
			// onPostExecute still calls dismiss on it.
			HTTPDeleteSubordinate.this.progressdialog.setCancelable(true);
			HTTPDeleteSubordinate.this.progressdialog.show();
		}

		protected Integer doInBackground(String[] params)
		{
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("security_code",
					"YOUR_SECURITY_CODE"));
			// The account name alone identifies the user to delete.
			list.add(new BasicNameValuePair("account",
					HTTPDeleteSubordinate.this.subaccount));

			JSONObject json = HTTPDeleteSubordinate.this.jsonparser
					.makeHttpRequest(
							HTTPDefine.GetPhpUrl(
									HTTPDeleteSubordinate.this.sysManager
											.getSharedCurrentServerDomain(),
									"delete_user.php"),
							"POST", list);
			// A null reply from the parser is reported as a network failure (-1).
			if (json == null)
				return Integer.valueOf(-1);

			MainDefine.DEBUG_PRINTLN("-->Delete Subordinate = "
					+ json.toString());
			try
			{
				// For example, {result:0} gives 0 and {result:1, errno:17} gives 17. A missing or
				// non-numeric field makes getInt throw JSONException, which ends at -1.
				int i = json.getInt("result");
				if (i == 0)
					return Integer.valueOf(i);
				return Integer.valueOf(json.getInt("errno"));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			return Integer.valueOf(-1);
		}

		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
			// The wait dialog is dismissed first in every outcome, including codes that have no
			// branch below.
			HTTPDeleteSubordinate.this.progressdialog.dismiss();
			// -1 covers both a missing reply and a parse error. It also covers an errno of -1 sent
			// by the server.
			if (result.intValue() == -1)
			{
				CustomDialog dialog = new CustomDialog(
						HTTPDeleteSubordinate.this.mContext);
				dialog
						.setTitle(R.string.custom_dialog_warn_title_text);
				dialog
						.setMessage(R.string.http_error_network_abnormal);
				dialog
						.setOnOKButtonListener(
								R.string.custom_dialog_ok_btn_text,
								new OnOKCustomDialogListener()
								{
									public void onClick(CustomDialog customDialog)
									{
										customDialog.dismiss();
										if (HTTPDeleteSubordinate.this.deletesubordinatelistener != null)
											HTTPDeleteSubordinate.this.deletesubordinatelistener
													.onHttpDeleteSubordinateFailed();
									}
								});
				dialog.show();
			} else
					if (result.intValue() == 0)
					{
						// On success, the listener is told only after the user acknowledges the
						// confirmation dialog, not as soon as the reply arrives.
						CustomDialog dialog = new CustomDialog(
								HTTPDeleteSubordinate.this.mContext);
						dialog
								.setTitle(R.string.custom_dialog_warn_title_text);
						dialog
								.setMessage(R.string.subsite_account_edit_dialog_delete_subsite_success);
						dialog
								.setOnOKButtonListener(
										R.string.custom_dialog_ok_btn_text,
										new OnOKCustomDialogListener()
										{
											public void onClick(CustomDialog customDialog)
											{
												customDialog
														.dismiss();
												if (HTTPDeleteSubordinate.this.deletesubordinatelistener != null)
													HTTPDeleteSubordinate.this.deletesubordinatelistener
															.onHttpDeleteSubordinateSuccess();
											}
										});
						dialog.show();
					} else
							if (result.intValue() == 1)
							{
								// errno 1 is reported to the user as a missing required parameter.
								CustomDialog dialog = new CustomDialog(
										HTTPDeleteSubordinate.this.mContext);
								dialog
										.setTitle(R.string.custom_dialog_warn_title_text);
								dialog
										.setMessage(R.string.http_error_required_parameter_missing);
								dialog
										.setOnOKButtonListener(
												R.string.custom_dialog_ok_btn_text,
												new OnOKCustomDialogListener()
												{
													public void onClick(CustomDialog customDialog)
													{
														customDialog
																.dismiss();
														if (HTTPDeleteSubordinate.this.deletesubordinatelistener != null)
															HTTPDeleteSubordinate.this.deletesubordinatelistener
																	.onHttpDeleteSubordinateFailed();
													}
												});
								dialog.show();
							} else
									if (result.intValue() == 17)
									{
										// errno 17 is reported as an account that does not exist.
										// Any other nonzero errno shows no dialog after the wait
										// dialog closes and calls neither listener method.
										CustomDialog dialog = new CustomDialog(
												HTTPDeleteSubordinate.this.mContext);
										dialog
												.setTitle(R.string.custom_dialog_warn_title_text);
										dialog
												.setMessage(R.string.http_error_account_not_exist);
										dialog
												.setOnOKButtonListener(
														R.string.custom_dialog_ok_btn_text,
														new OnOKCustomDialogListener()
														{
															public void onClick(CustomDialog customDialog)
															{
																customDialog
																		.dismiss();
																if (HTTPDeleteSubordinate.this.deletesubordinatelistener != null)
																	HTTPDeleteSubordinate.this.deletesubordinatelistener
																			.onHttpDeleteSubordinateFailed();
															}
														});
										dialog.show();
									}
		}
	};
}
