/*
 * Asks the server to delete one remote controller, identified by a device MAC and a remote order,
 * and removes its rows from the local database when the server reports success.
 * startHTTPDeleteRemoteController stores the two identifiers in fields and starts an AsyncTask.
 * The task reads those fields back, posts them in the background and reduces the JSON reply to one
 * integer code. On the UI thread that code picks the outcome: 0 deletes the local rows and calls
 * the listener's success method, and any other code shows a warning dialog whose OK button calls
 * the failure method. Each callback first checks whether a listener is set.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPDeleteRemoteControllerListener;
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

public class HTTPDeleteRemoteController
{

	private HTTPDeleteRemoteControllerListener deleteremotecontrollerlistener;

	private JSONParser jsonparser = new JSONParser();
	private Context mContext;
	private Database mDatabase;
	private CustomDialog progressdialog;
	private SystemManager sysManager;

	/**
	 * Identifiers of the controller to delete. startHTTPDeleteRemoteController sets them and the
	 * background task reads them later, so starting again before a task finishes can change what
	 * that task sends or deletes locally.
	 */
	private String device_mac;
	private int remote_order;

	public HTTPDeleteRemoteController(Context context)
	{
		this.mContext = context;
		this.mDatabase = new Database(context);
		this.sysManager = new SystemManager(context);
	}

	public void setHTTPDeleteRemoteControllerListener(
			HTTPDeleteRemoteControllerListener listener)
	{
		this.deleteremotecontrollerlistener = listener;
	}

	public void startHTTPDeleteRemoteController(String mac, int remoteOrder)
	{
		this.device_mac = mac;
		this.remote_order = remoteOrder;

		// The task takes no parameters because it gets everything from the outer instance's
		// fields.
		new DeleteRemoteController().execute(new String[0]);
	}

	/**
	 * Uses the same mac and r_order values that were sent to the server. It is called only after
	 * the server reports success, so the local database changes only when the remote delete
	 * succeeded.
	 */
	private void deleteRemoteControllerFromDatabase()
	{
		this.mDatabase.open();

		String[] columns =
		{ "mac", "r_order" };
		String[] values =
		{ this.device_mac, String.valueOf(this.remote_order) };

		// Removes this controller's key rows first and then the controller row, both matched on
		// mac and r_order together, so no key rows are left for the deleted controller.
		this.mDatabase
				.deleteData("remote_controller_key", columns, values);
		this.mDatabase
				.deleteData("remote_controller", columns, values);

		this.mDatabase.close();
	}

	class DeleteRemoteController extends AsyncTask<String, String, Integer>
	{
		DeleteRemoteController()
		{
		}

		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		/**
		 * Runs off the UI thread. Returns 0 on success, the server's errno on a reported failure,
		 * or -1 when there is no reply or the reply lacks the expected fields.
		 */
		protected Integer doInBackground(String[] params)
		{
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("security_code",
					"YOUR_SECURITY_CODE"));
			list.add(new BasicNameValuePair("mac",
					HTTPDeleteRemoteController.this.device_mac));
			list.add(new BasicNameValuePair("r_order", String
					.valueOf(HTTPDeleteRemoteController.this.remote_order)));

			JSONObject json = HTTPDeleteRemoteController.this.jsonparser
					.makeHttpRequest(HTTPDefine.GetPhpUrl(
							HTTPDeleteRemoteController.this.sysManager
									.getSharedCurrentServerDomain(),
							"delete_remote_controller.php"),
							"POST", list);
			// A null reply from the parser is treated as a network failure.
			if (json == null)
				return Integer.valueOf(-1);

			MainDefine.DEBUG_PRINTLN("->Delete Remote Controller = "
					+ json.toString());
			try
			{
				// For example, {result:0} gives 0 and {result:1, errno:5} gives 5. getInt throws
				// JSONException when a key is missing or not numeric, and that path falls through
				// to -1.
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

			// -1 maps to the network-error message. An errno of -1 sent by the server also lands
			// here.
			if (result.intValue() == -1)
			{
				CustomDialog dialog = new CustomDialog(
						HTTPDeleteRemoteController.this.mContext);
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
										if (HTTPDeleteRemoteController.this.deleteremotecontrollerlistener != null)
											HTTPDeleteRemoteController.this.deleteremotecontrollerlistener
													.onHttpDeleteRemoteControllerFailed();
									}
								});
				// Touching outside the dialog does not close it. The failure callback runs from
				// the OK button.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} else
					if (result.intValue() == 0)
					{
						// Local rows are deleted only after the server confirms, and before the
						// listener runs, so the listener sees the updated database.
						HTTPDeleteRemoteController.this
								.deleteRemoteControllerFromDatabase();

						if (HTTPDeleteRemoteController.this.deleteremotecontrollerlistener != null)
							HTTPDeleteRemoteController.this.deleteremotecontrollerlistener
									.onHttpDeleteRemoteControllerSuccess();
					}
					else
					{
						// Every nonzero errno other than -1 gets the same deletion-failed message,
						// and the specific code is not shown to the user.
						CustomDialog dialog = new CustomDialog(
								HTTPDeleteRemoteController.this.mContext);
						dialog
								.setTitle(R.string.custom_dialog_warn_title_text);
						dialog
								.setMessage(R.string.http_error_sql_delete_remote_failed);
						dialog
								.setOnOKButtonListener(
										R.string.custom_dialog_ok_btn_text,
										new OnOKCustomDialogListener()
										{ 
											public void onClick(CustomDialog customDialog)
											{
												customDialog
														.dismiss();
												if (HTTPDeleteRemoteController.this.deleteremotecontrollerlistener != null)
													HTTPDeleteRemoteController.this.deleteremotecontrollerlistener
															.onHttpDeleteRemoteControllerFailed();
											}
										});
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					}
		}
	};
};
