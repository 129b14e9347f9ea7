/*
 * Asks the server to delete a single key of a remote controller, identified by device MAC, remote
 * order and key order, and removes that key row locally when the server reports success.
 * startHTTPDeleteRemoteControllerKey copies the three identifiers into fields and starts an
 * AsyncTask. The task posts them in the background and turns the JSON reply into one integer code.
 * On the UI thread, 0 deletes the local row and calls the listener's success method. Any other
 * code shows a warning dialog whose OK button calls the listener's failure method, if a listener
 * is set.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPDeleteRemoteControllerKeyListener;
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

public class HTTPDeleteRemoteControllerKey
{
	private HTTPDeleteRemoteControllerKeyListener deleteremotecontrollerkeylistener;
	private JSONParser jsonparser = new JSONParser();
	private Context mContext;
	private Database mDatabase;
	private CustomDialog progressdialog;
	private SystemManager sysManager;

	/**
	 * Identifiers of the key to delete. The start method sets them and the background task reads
	 * them when it runs, so a second start before the first task finishes can change the values
	 * the first task uses.
	 */
	private String device_mac;
	private int remote_order;
	private int key_order;

	public HTTPDeleteRemoteControllerKey(Context context)
	{
		this.mContext = context;
		this.mDatabase = new Database(context);
		this.sysManager = new SystemManager(context);
	}

	public void setHTTPDeleteRemoteControllerKeyListener(
			HTTPDeleteRemoteControllerKeyListener listener)
	{
		this.deleteremotecontrollerkeylistener = listener;
	}

	public void startHTTPDeleteRemoteControllerKey(String mac,
			int remoteOrder, int keyOrder)
	{
		this.device_mac = mac;
		this.remote_order = remoteOrder;
		this.key_order = keyOrder;

		// No task parameters are passed because the task reads the outer fields directly.
		new DeleteRemoteControllerKey().execute(new String[0]);
	}

	/**
	 * Runs only after the server confirmed the delete. It matches the same three values that were
	 * posted, so local and server records are removed consistently.
	 */
	private void deleteRemoteControllerKeyFromDatabase()
	{
		this.mDatabase.open();

		String[] columns =
		{ "mac", "r_order", "k_order" };
		String[] values =
		{ this.device_mac, String.valueOf(this.remote_order),
				String.valueOf(this.key_order) };

		// Only the row matching all three columns is removed. The controller row and its other
		// keys stay.
		this.mDatabase
				.deleteData("remote_controller_key", columns, values);

		this.mDatabase.close();
	}

	class DeleteRemoteControllerKey extends AsyncTask<String, String, Integer>
	{
		DeleteRemoteControllerKey()
		{
		}

		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		/**
		 * Runs off the UI thread. The result is 0 on success, the server's errno on a reported
		 * failure, or -1 for no reply or an unreadable reply.
		 */
		protected Integer doInBackground(String[] params)
		{
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("security_code",
					"YOUR_SECURITY_CODE"));
			list.add(new BasicNameValuePair("mac",
					HTTPDeleteRemoteControllerKey.this.device_mac));
			list.add(new BasicNameValuePair("r_order", String
					.valueOf(HTTPDeleteRemoteControllerKey.this.remote_order)));
			list.add(new BasicNameValuePair("k_order", String
					.valueOf(HTTPDeleteRemoteControllerKey.this.key_order)));

			JSONObject json = HTTPDeleteRemoteControllerKey.this.jsonparser
					.makeHttpRequest(HTTPDefine.GetPhpUrl(
							HTTPDeleteRemoteControllerKey.this.sysManager
									.getSharedCurrentServerDomain(),
							"delete_remote_controller_key.php"),
							"POST", list);
			// A null reply from the parser counts as a network failure.
			if (json == null)
				return Integer.valueOf(-1);

			MainDefine.DEBUG_PRINTLN("->Delete Remote Controller Key = "
					+ json.toString());
			try
			{
				// For example, {result:0} gives 0 and {result:2, errno:9} gives 9. A missing or
				// non-numeric result or errno makes getInt throw JSONException, which ends at -1.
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

			// -1 selects the network-error message. An errno of -1 from the server is shown the
			// same way.
			if (result.intValue() == -1)
			{
				CustomDialog dialog = new CustomDialog(
						HTTPDeleteRemoteControllerKey.this.mContext);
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
										if (HTTPDeleteRemoteControllerKey.this.deleteremotecontrollerkeylistener != null)
											HTTPDeleteRemoteControllerKey.this.deleteremotecontrollerkeylistener
													.onHttpDeleteRemoteControllerKeyFailed();
									}
								});
				// Touching outside the dialog does not dismiss it. The listener learns of the
				// failure when OK is pressed.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} else
					if (result.intValue() == 0)
					{
						// The local row is deleted before the success callback, so the listener
						// sees the key already gone from the database.
						HTTPDeleteRemoteControllerKey.this
								.deleteRemoteControllerKeyFromDatabase();

						if (HTTPDeleteRemoteControllerKey.this.deleteremotecontrollerkeylistener != null)
							HTTPDeleteRemoteControllerKey.this.deleteremotecontrollerkeylistener
									.onHttpDeleteRemoteControllerKeySuccess();
					}
					else
					{
						// All other nonzero codes share one key-deletion-failed message. The errno
						// value itself is not displayed.
						CustomDialog dialog = new CustomDialog(
								HTTPDeleteRemoteControllerKey.this.mContext);
						dialog
								.setTitle(R.string.custom_dialog_warn_title_text);
						dialog
								.setMessage(R.string.http_error_sql_delete_remote_key_failed);
						dialog
								.setOnOKButtonListener(
										R.string.custom_dialog_ok_btn_text,
										new OnOKCustomDialogListener()
										{
											public void onClick(CustomDialog customDialog)
											{
												customDialog
														.dismiss();
												if (HTTPDeleteRemoteControllerKey.this.deleteremotecontrollerkeylistener != null)
													HTTPDeleteRemoteControllerKey.this.deleteremotecontrollerkeylistener
															.onHttpDeleteRemoteControllerKeyFailed();
											}
										});
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					}
		}
	};
}
