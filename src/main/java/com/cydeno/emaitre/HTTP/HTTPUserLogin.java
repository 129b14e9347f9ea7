/*
 * Logs a user in by posting credentials to the server's login script. It tries the stored current
 * domain first, then falls back across every domain in MainDefine.SERVER_DOMAIN_NAME for selected
 * error codes or missing replies. startHTTPUserLogin copies its arguments into fields that the
 * AsyncTask reads on a worker thread. On success, the first record of the reply's "message" array
 * is written to SystemManager settings and the local user table. onPostExecute then dismisses the
 * wait dialog and either calls the listener's success callback or shows a warning dialog chosen by
 * errno. Register the listener before starting.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPUserLoginListener;
import com.cydeno.emaitre.Interface.OnCancelCustomDialogListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Model.DomainNameParse;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.PhoneBase;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPUserLogin {

	private Context mContext;
	private Database mDatabase;
	private SystemManager sysManager;
	private HTTPUserLoginListener userloginlistener;
	private CustomDialog progressdialog;
	private JSONParser jsonparser;
	
	/**
	 * True sends the account form with date, app type and version; false sends the shorter email
	 * form, with the account argument as "email".
	 */
	private boolean loginmethod;
	private String account;
	private String password;
	private String devicetoken;
	private String appversion;
	
	public HTTPUserLogin(Context context){
		this.jsonparser = new JSONParser();
		this.mContext = context;
		this.mDatabase = new Database(this.mContext);
		this.sysManager = new SystemManager(this.mContext);
	}
	
	public void setHTTPUserLoginListener(HTTPUserLoginListener listener){
		this.userloginlistener = listener;
	}
	
	public void startHTTPUserLogin(boolean method, String account, String password, String devicetoken){
		MainDefine.DEBUG_PRINTLN("->In startHTTPUserLogin");
		this.loginmethod = method;
		this.account = account;
		this.password = password;
		this.devicetoken = devicetoken;
		// The version name is read on the calling thread, before the task starts.
		this.appversion = PhoneBase.getAppVersionName(this.mContext);
		
		new UserLogin().execute();
	}
	
	/**
	 * All three keys are read before any setter runs, so if one is missing the JSONException
	 * leaves the shared settings untouched.
	 */
	private void saveUserToSystemManager(JSONObject json){
		try {
			String account = json.getString("account");
			int type = json.getInt("account_type");
			String mmac = json.getString("master_account");
			
			sysManager.setSharedCurrentAccount(account);
			sysManager.setSharedAccountType(type);
			sysManager.setSharedMasterAccount(mmac);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * If the account is not yet in table_user, the whole table is cleared and replaced by one row.
	 * That row holds the password from this login and the current server domain and IP. A known
	 * account leaves the table unchanged.
	 */
	private void saveUserToDatabase(JSONObject json){
		try {
			String account = json.getString("account");
			
			// getString runs before open, so a JSONException skips both open and close and leaves
			// the open and close calls paired.
			mDatabase.open();
			if(!mDatabase.queryKeyColumn("table_user", "user_account", "user_account", account)){
				mDatabase.deleteData("table_user");
				mDatabase.insertUserData("", account, password, 
						"", "", sysManager.getSharedCurrentServerDomain(), sysManager.getSharedCurrentServerIp(), 0, 0, 0, 0);
				
			}
			mDatabase.close();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Exact string match against each entry; a null list or null IP gives false.
	 */
	private boolean checkServerIp(ArrayList<String> iplist, String ip){
		boolean ret = false;
		if(iplist == null || ip == null){
			return ret;
		}
		
		for(String fixip:iplist){
			if(fixip.equals(ip)){
				ret = true;
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * Same linear exact match for domain names; a null array or null domain gives false.
	 */
	private boolean checkServerDomain(String names[], String domain){
		boolean ret = false;
		
		if(names == null || domain == null){
			return ret;
		}
		
		for(String name:names){
			if(name.equals(domain)){
				ret = true;
				break;
			}
		}
		
		return ret;
	}
	
	class UserLogin extends AsyncTask<String, String, Integer>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The wait dialog is kept in a field so onPostExecute can dismiss it; it can be
			// cancelled with back but not by touching outside.
			progressdialog = new CustomDialog(mContext);
			progressdialog.setTitle(R.string.custom_dialog_wait_title_text);
			progressdialog.setWaitProgressBar();
			progressdialog.setCanceledOnTouchOutside(false);
			progressdialog.setCancelable(true);
			progressdialog.show();
			
		}

		@Override
		protected Integer doInBackground(String... params) {
			
			int ret = 0;
			
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			if(loginmethod){
				param.add(new BasicNameValuePair("security_code", "YOUR_SECURITY_CODE"));
				param.add(new BasicNameValuePair("account", account));
				param.add(new BasicNameValuePair("password", password));
				param.add(new BasicNameValuePair("devicetoken", devicetoken));
				param.add(new BasicNameValuePair("current_date", PhoneBase.getCurrentDate()));
				param.add(new BasicNameValuePair("app_type", String.valueOf(0)));
				param.add(new BasicNameValuePair("app_version", appversion));
			}else{
				//email,password and so on
				param.add(new BasicNameValuePair("security_code", "YOUR_SECURITY_CODE"));
				param.add(new BasicNameValuePair("email", account));
				param.add(new BasicNameValuePair("password", password));
				param.add(new BasicNameValuePair("devicetoken", devicetoken));
			}
			
			// Starts true, so if the stored domain is not in the known list, or its request
			// returns null, the fallback loop runs over all domains.
			boolean isrequest = true;
			int errno = 0;
			JSONObject json = null;
			DomainNameParse dns = DomainNameParse.getInstance();
			
			String sharedDomain = sysManager.getSharedCurrentServerDomain();
			// The stored domain is tried first only when it is one of the known server names.
			if(checkServerDomain(MainDefine.SERVER_DOMAIN_NAME, sharedDomain)){
				json = jsonparser.makeHttpRequest(HTTPDefine.GetPhpUrl(sharedDomain, "user_login.php"), "POST", param);
				
				// After each request the IP resolved for that domain is recorded when domain
				// parsing is active, whether or not the login worked.
				if(dns.isDomainNameParse()){
					sysManager.setSharedCurrentServerIp(dns.getServerIpByDomain(sharedDomain));
				}
				
				if(json != null){
					try {
						errno = json.getInt("errno");
					} catch (JSONException e) {
						e.printStackTrace();
						// A reply without an integer "errno" counts as -1, which triggers the
						// fallback.
						errno = -1;
					}
					
					// errno 0 ends the search here; -1, 17, 6 and 1 retry on the other domains;
					// any other errno is final for this domain.
					if(errno == 0){
						isrequest = false;
					}else if(errno == -1 || 
							errno == 17 || 
							errno == 6 || 
							errno == 1){
						MainDefine.DEBUG_PRINTLN("->errno = " + errno);
						isrequest = true;
					}else{
						isrequest = false;
					}
				}
			}
			
			if(isrequest){
				// Each known domain is tried in order, including one already tried above. A null
				// reply, an unreadable errno, or errno 17, 6 or 1 moves on to the next domain.
				// Errno 0 saves the domain and stops, and any other errno also stops. If every
				// domain answers 17, json is the last reply and the user sees the
				// account-not-exist dialog.
				for(String name:MainDefine.SERVER_DOMAIN_NAME){
					json = jsonparser.makeHttpRequest(HTTPDefine.GetPhpUrl(name, "user_login.php"), "POST", param);
					
					if(dns.isDomainNameParse()){
						sysManager.setSharedCurrentServerIp(dns.getServerIpByDomain(name));
					}
					
					if(json != null){
						try {
							errno = json.getInt("errno");
						} catch (JSONException e) {
							e.printStackTrace();
							continue;
						}
						
						if(errno == 0){
							// write the domain to sharemanager
							sysManager.setSharedCurrentServerDomain(name);
							break;
						}else{
							if(errno == 17 || 
									errno == 6 || 
									errno == 1){
								MainDefine.DEBUG_PRINTLN("->errno = " + errno);
								continue;
							}else{
								break;
							}
						}
					}
				}
			}
			
			// json is the reply from the last request made, so null here means the last attempt
			// got no parsable answer.
			if(json == null){
				ret = -1;
			}else{
				MainDefine.DEBUG_PRINTLN("-->User Login = " + json.toString());
				try {
					ret = json.getInt("result");
					if(ret == 0){
						// Only the first element of "message" is used; an empty array throws and
						// is reported as -1.
						JSONArray array = json.getJSONArray("message");
						JSONObject obj = array.getJSONObject(0);
						//save to sharemanager and database
						saveUserToSystemManager(obj);
						saveUserToDatabase(obj);
					}else{
						// On failure the errno, not the result value, picks the dialog.
						ret = json.getInt("errno");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ret = -1;
				}
			}
			
			return Integer.valueOf(ret);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
			// The wait dialog is closed before any outcome is shown.
			progressdialog.dismiss();
			if(result == -1){
				CustomDialog msgDialog = new CustomDialog(mContext);
				msgDialog.setTitle(R.string.custom_dialog_warn_title_text);
				msgDialog.setMessage(R.string.http_error_network_abnormal);
				msgDialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					
					@Override
					public void onClick(CustomDialog dialog) {
						dialog.dismiss();
						if(userloginlistener != null)
							userloginlistener.onHttpUserLoginFailed();
					}
				});
				msgDialog.setCanceledOnTouchOutside(false);
				msgDialog.show();
			}else if(result == 0){
				if(userloginlistener != null)
					userloginlistener.onHttpUserLoginSuccess();
			}else if(result == 1){
				CustomDialog msgDialog = new CustomDialog(mContext);
				msgDialog.setTitle(R.string.custom_dialog_warn_title_text);
				msgDialog.setMessage(R.string.http_error_required_parameter_missing);
				msgDialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					
					@Override
					public void onClick(CustomDialog dialog) {
						dialog.dismiss();
						if(userloginlistener != null)
							userloginlistener.onHttpUserLoginFailed();
					}
				});
				msgDialog.setCanceledOnTouchOutside(false);
				msgDialog.show();
			}else if(result == 17){
				CustomDialog msgDialog = new CustomDialog(mContext);
				msgDialog.setTitle(R.string.custom_dialog_warn_title_text);
				msgDialog.setMessage(R.string.http_error_account_not_exist);
				msgDialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					
					@Override
					public void onClick(CustomDialog dialog) {
						dialog.dismiss();
						if(userloginlistener != null)
							userloginlistener.onHttpUserLoginFailed();
					}
				});
				msgDialog.setCanceledOnTouchOutside(false);
				msgDialog.show();
			}else if(result == 18){
				CustomDialog msgDialog = new CustomDialog(mContext);
				msgDialog.setTitle(R.string.custom_dialog_warn_title_text);
				msgDialog.setMessage(R.string.http_error_password_wrong);
				msgDialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					
					@Override
					public void onClick(CustomDialog dialog) {
						dialog.dismiss();
						if(userloginlistener != null)
							userloginlistener.onHttpUserLoginFailed();
					}
				});
				msgDialog.setCanceledOnTouchOutside(false);
				msgDialog.show();
			}else if(result == 23){
				CustomDialog msgDialog = new CustomDialog(mContext);
				msgDialog.setTitle(R.string.custom_dialog_warn_title_text);
				msgDialog.setMessage(R.string.http_error_phone_mismatch);
				msgDialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					
					@Override
					public void onClick(CustomDialog dialog) {
						dialog.dismiss();
						if(userloginlistener != null)
							userloginlistener.onHttpPhoneMismatch();
					}
				});
				msgDialog.setOnCancelButtonListener(R.string.custom_dialog_cancel_btn_text, new OnCancelCustomDialogListener() {
					
					@Override
					public void onClick(CustomDialog dialog) {
						dialog.dismiss();
						if(userloginlistener != null)
							userloginlistener.onHttpUserLoginFailed();
					}
				});
				msgDialog.setCanceledOnTouchOutside(false);
				msgDialog.show();
			}else if(result == 27){
				CustomDialog msgDialog = new CustomDialog(mContext);
				msgDialog.setTitle(R.string.custom_dialog_warn_title_text);
				msgDialog.setMessage(R.string.http_error_account_expired);
				msgDialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					
					@Override
					public void onClick(CustomDialog dialog) {
						dialog.dismiss();
						if(userloginlistener != null)
							userloginlistener.onHttpUserLoginFailed();
					}
				});
				msgDialog.setCanceledOnTouchOutside(false);
				msgDialog.show();
			}else{
				CustomDialog msgDialog = new CustomDialog(mContext);
				msgDialog.setTitle(R.string.custom_dialog_warn_title_text);
				msgDialog.setMessage(R.string.http_error_network_abnormal);
				msgDialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					
					@Override
					public void onClick(CustomDialog dialog) {
						dialog.dismiss();
						if(userloginlistener != null)
							userloginlistener.onHttpUserLoginFailed();
					}
				});
				msgDialog.setCanceledOnTouchOutside(false);
				msgDialog.show();
			}
		}
		
	}
}
