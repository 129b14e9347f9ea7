/*
 * Downloads the system messages for the current account from get_system_message.php and replaces
 * the local system_message table with them. It also counts new messages in shared preferences and
 * raises warning dialogs for certain message types. The GetSystemMessage task fetches the JSON on
 * a worker thread and keeps the "message" array in the messagedata field. Parsing is deferred to
 * onPostExecute, so every dialog is built on the main thread. Level 3 type 300 messages open an
 * agree/refuse exchange that answers through HTTPHandleUnbindDevice and, on agreement, removes the
 * device from the local tables.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPGetSystemMessageListener;
import com.cydeno.emaitre.Interface.OnCancelCustomDialogListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPGetSystemMessage {
	//Private Members
	private JSONParser 		jsonparser = new JSONParser();
	private Context 		mContext;
	private Database 		mDatabase;
	private SystemManager 	sysManager;

	//Private Members
	private HTTPGetSystemMessageListener getsystemmessagelistener;
	private CustomDialog 	progressdialog;
	/**
	 * Handoff between threads: doInBackground fills it only when the result is 0, and
	 * onPostExecute parses it only in that same case.
	 */
	private JSONArray 		messagedata;

	/**
	 * Reply codes sent to the server for an unbind request; UNBIND_DEVICE_AGREE is also compared
	 * with parameter5 of type 200 messages.
	 */
	private static final int UNBIND_DEVICE_REFUSE=0;
	private static final int UNBIND_DEVICE_AGREE=1;

	public HTTPGetSystemMessage(Context context) {
		mContext 		= context;
		mDatabase 		= new Database(mContext);
		sysManager 		= new SystemManager(mContext);
	}

	public void setHTTPGetSystemMessageListener(HTTPGetSystemMessageListener listener) {
		getsystemmessagelistener = listener;
	}

	/**
	 * The account is not passed in; doInBackground reads the current account from SystemManager
	 * when the task runs.
	 */
	public void startHTTPGetSystemMessage() {
		MainDefine.DEBUG_PRINTLN("->In startHTTPUpdateUserData");
		new GetSystemMessage().execute();
	}

	/**
	 * First clears the whole system_message table and resets the new_message counter to 0, so
	 * afterwards both reflect only this response. Elements whose account differs from the current
	 * account are skipped after their account and level are read. A missing key throws
	 * JSONException, which stops the loop; rows inserted before that point are kept.
	 */
	private void ParseMessageToDatabase(JSONArray array) {
		int data_index;
		String data_account, data_parameter1, data_parameter2, data_parameter3, data_parameter4, data_parameter5, data_validity_period, data_updated_at;
		int data_level, data_status, data_type, new_message;
		try {
			mDatabase.open();
			mDatabase.deleteData("system_message");
			//Reset the number of message
			sysManager.setSharedPreferences("user_personal", "new_message", 0);
			for (int index = 0; index < array.length(); index++) {
				JSONObject sub = array.getJSONObject(index);
				data_account = sub.getString("account");
				data_level = sub.getInt("message_level");
				//Only insert the messages belonging to the current account to database
				if (data_account.equals(sysManager.getSharedCurrentAccount())) {
					data_index = sub.getInt("message_index");
					data_type = sub.getInt("message_type");
					data_parameter1 = sub.getString("parameter1");
					data_parameter2 = sub.getString("parameter2");
					data_parameter3 = sub.getString("parameter3");
					data_parameter4 = sub.getString("parameter4");
					data_parameter5 = sub.getString("parameter5");
					data_status = sub.getInt("message_status");
					data_validity_period = sub.getString("validity_period");
					data_updated_at = sub.getString("updated_at");
					// Status 0 or 2 counts as new. The counter is read and rewritten once per
					// message, so three such messages leave new_message at 3.
					if (data_status == 0 || data_status == 2) {
						new_message = sysManager.getIntSharedPreferences("user_personal", "new_message");
						sysManager.setSharedPreferences("user_personal", "new_message", (new_message + 1));
					}
					// Level 3 messages are never inserted into the table, and only type 300 among
					// them triggers any action.
					if (data_level == 3) {
						//如果是用于请求处理的消息，立即弹出消息通知窗口，不关心状态标识，获取到消息后就立即处理	
						if (data_type == 300) {
							// Final copies let the nested dialog listeners use these values after
							// this loop iteration ends. parameter1 is shown as the requesting
							// account and parameter2 as mac.
							final HTTPHandleUnbindDevice handleunbinddevice = new HTTPHandleUnbindDevice(mContext);
							final String mac = data_parameter2;
							final String user_account = data_parameter1;
							CustomDialog warn = new CustomDialog(mContext);
							warn.setTitle(R.string.custom_dialog_warn_title_text);
							warn.setMessage(mContext.getResources().getString(R.string.http_warn_unbind_device_request1) 
									+ user_account
									+ mContext.getResources().getString(R.string.http_warn_unbind_device_request2) 
									+ mac 
									+ mContext.getResources().getString(R.string.http_warn_unbind_device_request3));
							// Agree only opens a second confirmation dialog. Its OK sends
							// UNBIND_DEVICE_AGREE, removes the local device rows and asks the
							// listener to refresh; its Cancel closes without contacting the
							// server.
							warn.setOnOKButtonListener(R.string.custom_dialog_agree_btn_text, new OnOKCustomDialogListener() {
								
								@Override
								public void onClick(CustomDialog dialog) {
									dialog.dismiss();
									CustomDialog warn = new CustomDialog(mContext);
									warn.setTitle(R.string.custom_dialog_warn_title_text);
									warn.setMessage(R.string.http_warn_unbind_device_confirm);
									warn.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
										
										@Override
										public void onClick(CustomDialog dialog) {
											dialog.dismiss();
											//Send agree message to server and delete the device which the ACCOUNT belongs
											handleunbinddevice.startHTTPHandleUnbindDevice(mac, UNBIND_DEVICE_AGREE);
											deleteUnbindDevice(mac);
											if (getsystemmessagelistener != null) {
												getsystemmessagelistener.onHttpGetSystemMessageRefresh();
											}
										}
									});
									warn.setOnCancelButtonListener(R.string.custom_dialog_cancel_btn_text, new OnCancelCustomDialogListener() {
										
										@Override
										public void onClick(CustomDialog dialog) {
											dialog.dismiss();
										}
									});
									warn.setCanceledOnTouchOutside(false);
									warn.show();
								}
							});
							// Refuse sends UNBIND_DEVICE_REFUSE immediately, with no confirmation
							// and no local deletion.
							warn.setOnCancelButtonListener(R.string.custom_dialog_refuse_btn_text, new OnCancelCustomDialogListener() {
								
								@Override
								public void onClick(CustomDialog dialog) {
									dialog.dismiss();
									//Send refuse message to server
									handleunbinddevice.startHTTPHandleUnbindDevice(mac, UNBIND_DEVICE_REFUSE);
								}
							});
							// Touching outside does not dismiss the dialog, so the user must
							// choose agree or refuse.
							warn.setCanceledOnTouchOutside(false);
							warn.show();
						}
					} else if (data_level == 2) {
						// Only unread (status 0) level 2 messages pop a dialog, but the message is
						// inserted below whatever its status. Types outside 200 to 205 show
						// nothing.
						if (data_status == 0) {
							//未读消息，弹出警告
							switch (data_type) {
							case 201:
								CustomDialog warn = new CustomDialog(mContext);
								warn.setTitle(R.string.custom_dialog_warn_title_text);
								warn.setMessage(mContext.getResources().getString(R.string.http_warn_system_maintenance1) 
										+ data_parameter1
										+ mContext.getResources().getString(R.string.http_warn_system_maintenance2)
										+ data_parameter2
										+ mContext.getResources().getString(R.string.http_warn_system_maintenance3));
								warn.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
									
									@Override
									public void onClick(CustomDialog dialog) {
										dialog.dismiss();
									}
								});
								warn.setCanceledOnTouchOutside(false);
								warn.show();
								break;
							case 202:
								CustomDialog warn1 = new CustomDialog(mContext);
								warn1.setTitle(R.string.custom_dialog_warn_title_text);
								warn1.setMessage(mContext.getResources().getString(R.string.http_warn_software_version_update1) 
										+ data_parameter1
										+ mContext.getResources().getString(R.string.http_warn_software_version_update2));
								warn1.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
									
									@Override
									public void onClick(CustomDialog dialog) {
										dialog.dismiss();
									}
								});
								warn1.setCanceledOnTouchOutside(false);
								warn1.show();
								break;
							case 203:
								CustomDialog warn2 = new CustomDialog(mContext);
								warn2.setTitle(R.string.custom_dialog_warn_title_text);
								warn2.setMessage(mContext.getResources().getString(R.string.http_warn_server_version_update1) 
										+ data_parameter1
										+ mContext.getResources().getString(R.string.http_warn_server_version_update2));
								warn2.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
									
									@Override
									public void onClick(CustomDialog dialog) {
										dialog.dismiss();
									}
								});
								warn2.setCanceledOnTouchOutside(false);
								warn2.show();
								break;
							case 204:
								CustomDialog warn3 = new CustomDialog(mContext);
								warn3.setTitle(R.string.custom_dialog_warn_title_text);
								warn3.setMessage(mContext.getResources().getString(R.string.http_warn_system_maintenance21));
								warn3.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
									
									@Override
									public void onClick(CustomDialog dialog) {
										dialog.dismiss();
									}
								});
								warn3.setCanceledOnTouchOutside(false);
								warn3.show();
								break;
							case 205:
								CustomDialog warn4 = new CustomDialog(mContext);
								warn4.setTitle(R.string.custom_dialog_warn_title_text);
								warn4.setMessage(mContext.getResources().getString(R.string.http_warn_system_maintenance22));
								warn4.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
									
									@Override
									public void onClick(CustomDialog dialog) {
										dialog.dismiss();
									}
								});
								warn4.setCanceledOnTouchOutside(false);
								warn4.show();
								break;
							case 200:
								CustomDialog warn5 = new CustomDialog(mContext);
								warn5.setTitle(R.string.custom_dialog_warn_title_text);
								// parameter5 is parsed as an integer; 1 selects the agreed wording
								// and any other number selects the refused wording. parameter2 is
								// placed inside the text.
								if (Integer.valueOf(data_parameter5) == UNBIND_DEVICE_AGREE) {
									warn5.setMessage(mContext.getResources().getString(R.string.http_warn_unbind_device_agree1) 
											+ data_parameter2
											+ mContext.getResources().getString(R.string.http_warn_unbind_device_agree2));
								} else {
									warn5.setMessage(mContext.getResources().getString(R.string.http_warn_unbind_device_refuse1)
											+ data_parameter2
											+ mContext.getResources().getString(R.string.http_warn_unbind_device_refuse2));
								}
								warn5.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
									
									@Override
									public void onClick(CustomDialog dialog) {
										dialog.dismiss();
									}
								});
								warn5.setCanceledOnTouchOutside(false);
								warn5.show();
								break;
							default:
								break;
							}
						}
						mDatabase.insertSystemMessage(
								data_account, 
								data_index,
								data_type,
								data_parameter1,
								data_parameter2,
								data_parameter3,
								data_parameter4,
								data_parameter5,
								data_level,
								data_status,
								data_validity_period,
								data_updated_at);
					} else {
						// Levels other than 2 and 3 are stored silently, with no dialog.
						mDatabase.insertSystemMessage(
								data_account, 
								data_index,
								data_type,
								data_parameter1,
								data_parameter2,
								data_parameter3,
								data_parameter4,
								data_parameter5,
								data_level,
								data_status,
								data_validity_period,
								data_updated_at);
					}
				}
			}
			mDatabase.close();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from the worker thread when the server reports a non-zero result, so stale messages
	 * are already gone before onPostExecute runs.
	 */
	private void deleteLocalMessage() {
		mDatabase.open();
		mDatabase.deleteData("system_message");
		mDatabase.close();
	}

	//Remove the unbind device from database
	private void deleteUnbindDevice(String mac) {
		mDatabase.open();
		Cursor cur = mDatabase.queryByMacUnionTable(mac);
		// moveToFirst is false on an empty cursor, so an unknown mac leaves the database
		// unchanged.
		if (cur != null && cur.moveToFirst()) {
			int mac_device_type = cur.getInt(cur.getColumnIndex("type"));
			int rf_device_project = cur.getInt(cur.getColumnIndex("project"));
			switch (mac_device_type) {
			case 1:
				if (rf_device_project == 1) {
					//The corporate rf device
					mDatabase.deleteData("smart_gateway_device", "mac", mac);
				} else if (rf_device_project == 5 
						|| rf_device_project == 6 
						|| rf_device_project == 7
						|| rf_device_project == 8
						|| rf_device_project == 9) {
					//The RF converter device
					mDatabase.deleteData("rf_converter_device", "mac", mac);
					mDatabase.deleteData("remote_controller", "mac", mac);
				}
				break;
			case 8:
				//The IPCamera device
				mDatabase.deleteData("ipcamera_control_device", "mac", mac);
				break;
			default:
				break;
			}
		}
		mDatabase.close();
	}

	//Use to get the HTTP response and parse the JSON file from server
	class GetSystemMessage extends AsyncTask<String, String, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... args) {
			int result = 0;
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("security_code", "YOUR_SECURITY_CODE"));
			params.add(new BasicNameValuePair("account", sysManager.getSharedCurrentAccount()));

			// The server domain and the account are both read from SystemManager at request time,
			// not when the object is constructed.
			JSONObject json = jsonparser.makeHttpRequest(HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(), "get_system_message.php"), "POST", params);
			if (json == null) {
				result = -1;
				return result;
			} else {
				MainDefine.DEBUG_PRINTLN("-->Get system message = " + json.toString());
				try {
					// A non-zero result clears the local messages and returns the errno instead;
					// -1 covers a null reply or a missing key.
					result = json.getInt("result");
					if (result == 0) {
						//The request is success
						messagedata = json.getJSONArray("message");
					} else {
						//The request is fail
						deleteLocalMessage();
						result = json.getInt("errno");
					}
				} catch (JSONException e) {
					result = -1;
					e.printStackTrace();
				}
				return result;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The failure callback fires only after the user dismisses the network-error dialog,
			// not when the dialog appears. Errno values other than -1 and 0 produce neither a
			// dialog nor a callback.
			if (result == -1) {
				//设置监听器，调用相应接口方法，回传监听状态
				CustomDialog warn = new CustomDialog(mContext);
				warn.setTitle(R.string.custom_dialog_warn_title_text);
				warn.setMessage(R.string.http_error_network_abnormal);
				warn.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {

					@Override
					public void onClick(CustomDialog dialog) {
						dialog.dismiss();
						if (getsystemmessagelistener != null) {
							getsystemmessagelistener.onHttpGetSystemMessageFailed();
						}
					}
				});
				warn.setCanceledOnTouchOutside(false);
				warn.show();
			} else if (result == 0) {
				// Parsing on the main thread lets ParseMessageToDatabase create dialogs. Success
				// is reported once the database writes finish, even while those dialogs are still
				// open.
				ParseMessageToDatabase(messagedata);
				//Set the listener, if not null and then return value to refresh UI
				if (getsystemmessagelistener != null) {
					getsystemmessagelistener.onHttpGetSystemMessageSuccess();
				}
			}
		}
	}
}
