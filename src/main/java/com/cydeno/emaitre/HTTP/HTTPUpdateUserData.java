/*
 * Sends account changes as POSTs to update_user_data.php and turns the JSON reply into dialogs,
 * listener callbacks and local table_user updates. Each public start method stores its arguments
 * and an update type in fields, then runs a new HttpUpdateUserData task. That task reads those
 * fields on its worker thread to pick the request parameters and the server. The task reduces the
 * reply to one code: -1 for no or unreadable reply, 0 for success, otherwise the server's errno.
 * onPostExecute, on the main thread, closes the optional wait dialog, shows a message for the code
 * and closes the Database opened in onPreExecute.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPUpdateUserListener;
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

public class HTTPUpdateUserData {
	private Database mDatabase;
	private SystemManager sysManager;
	private Context mContext;
	private HTTPUpdateUserListener updateuserlistener;
	/**
	 * These request arguments are shared between the start methods and the task. Each start method
	 * sets only the ones its update type sends, so the others keep values from earlier calls. A
	 * start call made while a previous task is still running replaces values that task still
	 * reads.
	 */
	private String account, email, password, oldpassword, pushtoken;
	private int app_type, login_method, devicepush;
	private CustomDialog progressdialog;
	/**
	 * This flag is read both when onPreExecute creates the wait dialog and when onPostExecute
	 * dismisses it. The two checks agree only if no other start call changes it in between.
	 */
	private boolean showpressdialog = false;
	private JSONParser jsonparser = new JSONParser();
	/**
	 * Holds one of the constants below. It selects the switch branch in doInBackground and the
	 * success handling in onPostExecute.
	 */
	private int updatetype = 0;
	
	private static final int MODIFY_ALL_DATA		= 0;	// Modify all user data
	private static final int MODIFY_EMAIL			= 1;	// Modify email
	private static final int MODIFY_PASSWORD		= 2;	// Modify password
	private static final int RESET_PASSWORD			= 3;	// Reset password
	private static final int UPDATE_LOGIN_METHOD	= 4;	// Update last login method
	private static final int UPDATE_PUSH_TOKEN		= 5;	// Update account push token
	private static final int UPDATE_DEVICE_PUSH		= 6;	// Update account device push
	
	public HTTPUpdateUserData(Context context) {
		mContext	= context;
		mDatabase	= new Database(mContext);
		sysManager	= new SystemManager(mContext);
	}
	
	public void setHTTPUpdateUserDataListener(HTTPUpdateUserListener updateuserlistener) {
		this.updateuserlistener = updateuserlistener;
	}
	
	/**
	 * Interface function to update all user data
	 * @param account
	 * @param email
	 * @param password
	 */
	public void startHTTPUpdateUserData(String account, String email, String password) {
		this.account	= account;
		this.email		= email;
		this.password	= password;
		// showpressdialog is not set here, so it keeps whatever an earlier start call left, which
		// is false on a new instance.
		updatetype = MODIFY_ALL_DATA;
		
		new HttpUpdateUserData().execute();
	}
	
	/**
	 * Interface function to update email
	 * @param account
	 * @param email
	 */
	public void startHTTPUpdateEmail(String account, String email) {
		this.account	= account;
		this.email		= email;
		showpressdialog = true;
		updatetype = MODIFY_EMAIL;
		
		new HttpUpdateUserData().execute();
	}
	
	/**
	 * Interface function to update password
	 * @param account
	 * @param oldpassword
	 * @param newpassword
	 */
	public void startHTTPUpdatePassword(String account, String oldpassword, String newpassword) {
		this.account	= account;
		this.oldpassword= oldpassword;
		this.password	= newpassword;
		showpressdialog = true;
		updatetype = MODIFY_PASSWORD;
		
		new HttpUpdateUserData().execute();
	}
	
	/**
	 * Interface function to reset password
	 * @param account
	 * @param password
	 */
	public void startHTTPUpdatePassword(String account, String password) {
		// This two-argument overload is the reset form and sends a single password. The
		// three-argument overload above adds the old password and uses MODIFY_PASSWORD.
		this.account	= account;
		this.password	= password;
		showpressdialog = true;
		updatetype = RESET_PASSWORD;
		
		new HttpUpdateUserData().execute();
	}
	
	/**
	 * Interface function to update the last login method
	 * @param account
	 * @param method
	 */
	public void startHTTPUpdateLoginMethod(String account, int method) {
		this.account		= account;
		this.login_method	= method;
		showpressdialog = true;
		updatetype = UPDATE_LOGIN_METHOD;
		
		new HttpUpdateUserData().execute();
	}
	
	/**
	 * Interface function to update push token
	 * @param account
	 * @param pushtoken
	 * @param app_type
	 */
	public void startHTTPUpdatePushToken(String account, String pushtoken, int app_type) {
		this.account = account;
		this.pushtoken = pushtoken;
		this.app_type = app_type;
		// Push token and device push updates run without the wait dialog.
		showpressdialog = false;
		updatetype = UPDATE_PUSH_TOKEN;
		
		new HttpUpdateUserData().execute();
	}
	
	/**
	 * Interface function to update device push
	 * @param account
	 * @param devicepush
	 */
	public void startHTTPUpdateDevicePush(String account, int devicepush) {
		this.account	= account;
		this.devicepush = devicepush;
		showpressdialog = false;
		updatetype = UPDATE_DEVICE_PUSH;
		
		new HttpUpdateUserData().execute();
	}
	
	class HttpUpdateUserData extends AsyncTask<String, String, Integer> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// The database is opened here on the main thread and closed as the last step of
			// onPostExecute, whatever the result. The login method and device push success
			// branches write to it in between.
			mDatabase.open();
			
			if (showpressdialog) {
				// The dialog is kept in progressdialog so that onPostExecute can dismiss the same
				// instance.
				progressdialog = new CustomDialog(mContext);
       		 	progressdialog.setTitle(R.string.custom_dialog_wait_title_text);
       		 	progressdialog.setWaitProgressBar();
       		 	progressdialog.setCanceledOnTouchOutside(false);
       		 	progressdialog.setCancelable(true);
       		 	progressdialog.show();
			}
		}

		@Override
		protected Integer doInBackground(String... args) {
			// -1 remains when no reply arrives, when updatetype matches no case, or when the JSON
			// lacks the keys read below.
			int errno			= -1;
			JSONObject jobj		= null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String URL;
			
			// Every branch sends security_code and account. All but RESET_PASSWORD post to the
			// domain from SystemManager, while RESET_PASSWORD walks the fixed
			// MainDefine.SERVER_DOMAIN_NAME list.
			switch (updatetype) {
			case MODIFY_ALL_DATA:
				// Building Parameters
				params.add(new BasicNameValuePair("security_code", "YOUR_SECURITY_CODE"));
				params.add(new BasicNameValuePair("account", account));
				params.add(new BasicNameValuePair("password", password));
				params.add(new BasicNameValuePair("email", email));
				
				URL = HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(), "update_user_data.php");
				// getting JSON Object
				jobj = jsonparser.makeHttpRequest(URL, "POST", params);
				break;
				
			case MODIFY_EMAIL:
				// Building Parameters
				params.add(new BasicNameValuePair("security_code", "YOUR_SECURITY_CODE"));
				params.add(new BasicNameValuePair("account", account));
				params.add(new BasicNameValuePair("email", email));
				
				URL = HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(), "update_user_data.php");
				// getting JSON Object
				jobj = jsonparser.makeHttpRequest(URL, "POST", params);
				break;
				
			case MODIFY_PASSWORD:
				// Building Parameters
				params.add(new BasicNameValuePair("security_code", "YOUR_SECURITY_CODE"));
				params.add(new BasicNameValuePair("account", account));
				params.add(new BasicNameValuePair("old_password", oldpassword));
				params.add(new BasicNameValuePair("new_password", password));
				
				URL = HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(), "update_user_data.php");
				// getting JSON Object
				jobj = jsonparser.makeHttpRequest(URL, "POST", params);
				break;
				
			case RESET_PASSWORD:
				// Building Parameters
				params.add(new BasicNameValuePair("security_code", "YOUR_SECURITY_CODE"));
				params.add(new BasicNameValuePair("account", account));
				params.add(new BasicNameValuePair("password", password));
				
				// try each server until one answers with an errno other than 17, 6 or 1
				for (String domainname : MainDefine.SERVER_DOMAIN_NAME) {
					URL = HTTPDefine.GetPhpUrl(domainname, "update_user_data.php");
					// getting JSON Object
					jobj = jsonparser.makeHttpRequest(URL, "POST", params);
					// jobj is reassigned on each pass, so a null reply moves on to the next
					// server. If the last server gives no reply, jobj is null afterwards and the
					// code is -1, even if an earlier server answered.
					if (jobj != null) {
						try {
							// errno is read here without checking result, and a reply lacking
							// errno throws, is logged and moves on to the next server. Example:
							// server A answers errno 17 and server B answers errno 0, so the loop
							// stops at B and B's reply is parsed below.
							int errno0 = jobj.getInt("errno");
							if (errno0 != 17 && errno0 != 6 &&
								errno0 != 1) {
								break;
							} else {
								MainDefine.DEBUG_PRINTLN("->errno = " + errno0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
				
			case UPDATE_LOGIN_METHOD:
				// Building Parameters
				params.add(new BasicNameValuePair("security_code", "YOUR_SECURITY_CODE"));
				params.add(new BasicNameValuePair("account", account));
				params.add(new BasicNameValuePair("login_method", String.valueOf(login_method)));
				
				URL = HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(), "update_user_data.php");
				// getting JSON Object
				jobj = jsonparser.makeHttpRequest(URL, "POST", params);
				break;
				
			case UPDATE_PUSH_TOKEN:	// account, pushtoken, app_type
				// Building Parameters
				params.add(new BasicNameValuePair("security_code", "YOUR_SECURITY_CODE"));
				params.add(new BasicNameValuePair("account", account));
				params.add(new BasicNameValuePair("pushtoken", pushtoken));
				params.add(new BasicNameValuePair("app_type", String.valueOf(app_type)));
				
				URL = HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(), "update_user_data.php");
				// getting JSON Object
				jobj = jsonparser.makeHttpRequest(URL, "POST", params);
				break;
				
			case UPDATE_DEVICE_PUSH:
				// Building Parameters
				params.add(new BasicNameValuePair("security_code", "YOUR_SECURITY_CODE"));
				params.add(new BasicNameValuePair("account", account));
				params.add(new BasicNameValuePair("devicepush", String.valueOf(devicepush)));
				
				URL = HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(), "update_user_data.php");
				// getting JSON Object
				jobj = jsonparser.makeHttpRequest(URL, "POST", params);
				break;
			}
			
			if (jobj != null) {
				MainDefine.DEBUG_PRINTLN("-->Update User Data = " + jobj.toString());
				try {
					// For {"result":0} the code is 0 and errno is not read. For
					// {"result":1,"errno":18} the code is 18.
					int result = jobj.getInt("result");
					if (result == 0) {
						errno = result;
					} else {
						errno = jobj.getInt("errno");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			return errno;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
			// The field is checked as it is now, matching the check in onPreExecute that created
			// progressdialog.
			if (showpressdialog) {
        	 	progressdialog.dismiss();
			}
			
			// Only -1, 0, 1, 17 and 18 get handling. Any other code shows nothing, calls no
			// listener and only reaches the database close at the end.
			if (result == -1) {
				// show abnormal message
				CustomDialog alertdialog = new CustomDialog(mContext);
				alertdialog.setTitle(R.string.custom_dialog_warn_title_text);
		        alertdialog.setMessage(R.string.http_error_network_abnormal);
		        // Every failure dialog in this method works the same way: OK dismisses it and then
		        // calls onHttpUpdateUserDataFailed, and the dialog ignores outside touches.
		        alertdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
		            public void onClick(CustomDialog customdialog) {
		            	customdialog.dismiss();
		            	if (updateuserlistener != null) {
		        			updateuserlistener.onHttpUpdateUserDataFailed();
		        		}
		            }
		        });
		        alertdialog.setCanceledOnTouchOutside(false);
		        alertdialog.show();
			} else if (result == 0) {
				// Both password forms and the email change show a confirmation whose OK button
				// fires the success callback. Login method and device push only update the local
				// table_user row. MODIFY_ALL_DATA and UPDATE_PUSH_TOKEN end with no dialog and no
				// callback.
				if (updatetype == RESET_PASSWORD || updatetype == MODIFY_PASSWORD) {
					CustomDialog alertdialog = new CustomDialog(mContext);
					alertdialog.setTitle(R.string.custom_dialog_warn_title_text);
			        alertdialog.setMessage(R.string.personal_account_manage_password_dialog_password_modify_success);
			        alertdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
			            public void onClick(CustomDialog customdialog) {
			            	customdialog.dismiss();
		            		if (updateuserlistener != null) {
		            			updateuserlistener.onHttpUpdateUserDataSuccess();
		            		}
			            }
			        });
			        alertdialog.setCanceledOnTouchOutside(false);
			        alertdialog.show();
				} else if (updatetype == MODIFY_EMAIL) {
					CustomDialog alertdialog = new CustomDialog(mContext);
					alertdialog.setTitle(R.string.custom_dialog_warn_title_text);
			        alertdialog.setMessage(R.string.personal_account_manage_email_dialog_email_modify_success);
			        alertdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
			            public void onClick(CustomDialog customdialog) {
			            	customdialog.dismiss();
		            		if (updateuserlistener != null) {
		            			updateuserlistener.onHttpUpdateUserDataSuccess();
		            		}
			            }
			        });
			        alertdialog.show();
				} else if (updatetype == UPDATE_LOGIN_METHOD) {
					// The local row whose user_account equals the sent account changes only after
					// a success reply, so it follows the server.
					mDatabase.updateData("table_user", "login_method", login_method, "user_account", account);
				} else if (updatetype == UPDATE_DEVICE_PUSH) {
					mDatabase.updateData("table_user", "device_push", devicepush, "user_account", account);
				}
			} else if (result == 1) {
				// Required parameter missing
				CustomDialog alertdialog = new CustomDialog(mContext);
				alertdialog.setTitle(R.string.custom_dialog_warn_title_text);
		        alertdialog.setMessage(R.string.http_error_required_parameter_missing);
		        alertdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
		            public void onClick(CustomDialog customdialog) {
		            	customdialog.dismiss();
		            	if (updateuserlistener != null) {
		        			updateuserlistener.onHttpUpdateUserDataFailed();
		        		}
		            }
		        });
		        alertdialog.setCanceledOnTouchOutside(false);
		        alertdialog.show();
			} else if (result == 17) {
				// Account not exist
				CustomDialog alertdialog = new CustomDialog(mContext);
				// For RESET_PASSWORD this code can only come from the last server in the list. The
				// loop leaves an earlier server only when its errno is something other than 17, 6
				// or 1.
				alertdialog.setTitle(R.string.custom_dialog_warn_title_text);
		        alertdialog.setMessage(R.string.http_error_account_not_exist);
		        alertdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
		            public void onClick(CustomDialog customdialog) {
		            	customdialog.dismiss();
		            	if (updateuserlistener != null) {
		        			updateuserlistener.onHttpUpdateUserDataFailed();
		        		}
		            }
		        });
		        alertdialog.setCanceledOnTouchOutside(false);
		        alertdialog.show();
			} else if (result == 18) {
				// Old password wrong
				CustomDialog alertdialog = new CustomDialog(mContext);
				alertdialog.setTitle(R.string.custom_dialog_warn_title_text);
		        alertdialog.setMessage(R.string.http_error_old_password_wrong);
		        alertdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
		            public void onClick(CustomDialog customdialog) {
		            	customdialog.dismiss();
		            	if (updateuserlistener != null) {
		        			updateuserlistener.onHttpUpdateUserDataFailed();
		        		}
		            }
		        });
		        alertdialog.setCanceledOnTouchOutside(false);
		        alertdialog.show();
			}
			// Close database
        	mDatabase.close();
		}
		
	}
}
