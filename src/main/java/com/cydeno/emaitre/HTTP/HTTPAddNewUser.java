/*
 * Registers a new user account by posting the form fields and a device token to a registration
 * script on one of three regional servers, chosen from the phone code and country code. The caller
 * sets a listener and calls startHTTPAddNewUser, which copies the values into fields that the
 * background task reads later. The task shows a wait dialog, then off the UI thread it resolves
 * the chosen host name to an IP address and posts to it. It reduces the reply to a code, and
 * onPostExecute maps that code to a message dialog whose OK button reports success or failure to
 * the listener.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPAddNewUserListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.PhoneBase;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPAddNewUser 
{	
	private Context mContext = null;
	private Database mDatabase = null;
	private SystemManager sysManager = null;
	private JSONParser jsonparser = new JSONParser();
	private HTTPAddNewUserListener addnewuserlistener = null;
	private CustomDialog progressdialog = null;
	
	private String account;
	private String password;
	private String countrycode;
	private String phonecode;
	private String phone;
	private String email;
	/**
	 * Sent to the server as the "devicetoken" parameter alongside the account details.
	 */
	private String devicetoken;
	
	public HTTPAddNewUser(Context context)
	{
		mContext = context;
		mDatabase = new Database(mContext);
		sysManager = new SystemManager(mContext);
	}
	
	public void setHTTPAddNewUserListener(HTTPAddNewUserListener listener)
	{
		addnewuserlistener = listener;
	}
	
	public void startHTTPAddNewUser(String account, String password, String countrycode, String phonecode, String phone, String email, String devicetoken)
	{
		MainDefine.DEBUG_PRINTLN("->In startHTTPAddNewUser");
		this.account = account;
		this.password = password;
		this.countrycode = countrycode;
		this.phonecode = phonecode;
		this.phone = phone;
		this.email = email;
		this.devicetoken = devicetoken;
		// Runs after every field is assigned, because the task reads the fields rather than taking
		// parameters.
		new NewUserRegister().execute();
	}
	
	class NewUserRegister extends AsyncTask<String, String, Integer>
	{
        /**
         * Before starting background thread
         * Show Progress Dialog
         * */		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			progressdialog = new CustomDialog(mContext);
			progressdialog.setTitle(R.string.custom_dialog_wait_title_text);
			progressdialog.setWaitProgressBar();
			progressdialog.setCanceledOnTouchOutside(false);
			progressdialog.setCancelable(true);
			progressdialog.show();
		}
		
		/**
		 * Returns 0 on success, the server's errno on failure, or -1 when no JSON arrives or the
		 * reply lacks the expected keys.
		 */
		@Override
		protected Integer doInBackground(String... params)
		{
			//add new account data by http request
			List<NameValuePair> add_params = new ArrayList<NameValuePair>();
			add_params.add(new BasicNameValuePair("security_code", "SECURITY_CODE_PLACEHOLDER"));
			add_params.add(new BasicNameValuePair("account", account));
			add_params.add(new BasicNameValuePair("password", password));
			add_params.add(new BasicNameValuePair("country_code", countrycode));
			add_params.add(new BasicNameValuePair("phone_code", phonecode));
			add_params.add(new BasicNameValuePair("phone", phone));
			add_params.add(new BasicNameValuePair("email", email));
			add_params.add(new BasicNameValuePair("devicetoken", devicetoken));
			JSONObject json = null;
			
			//pick the regional server by phone code / country code
			if(phonecode.equals("86") || countrycode.equals("CN"))
			{
				// The first matching rule wins. Phone code "86" or country code "CN" picks the
				// first host. Otherwise, if PhoneBase.isEuropeAmericasCountries(phonecode) holds,
				// the second host is used, and every other code goes to the third.
				try
				{
					InetAddress addr = InetAddress.getByName("www.server-cn.example");
					// The numeric address, not the host name, is passed to HTTPDefine.GetPhpUrl to
					// build the request URL.
					String domain = addr.getHostAddress();
					String addurl = HTTPDefine.GetPhpUrl(domain, "user_register.php");
					json = jsonparser.makeHttpRequest(addurl, "POST", add_params);
				}
				catch(UnknownHostException e)
				{
					// If the name cannot be resolved, json stays null and the method returns -1,
					// which shows the network-error dialog.
					e.printStackTrace();
				}
			}
			else if(PhoneBase.isEuropeAmericasCountries(phonecode))
			{
				try
				{
					InetAddress addr = InetAddress.getByName("www.server-de.example");
					String domain = addr.getHostAddress();
					String addurl = HTTPDefine.GetPhpUrl(domain, "user_register.php");
					json = jsonparser.makeHttpRequest(addurl, "POST", add_params);
				}
				catch(UnknownHostException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				try
				{
					InetAddress addr = InetAddress.getByName("www.server-sg.example");
					String domain = addr.getHostAddress();
					String addurl = HTTPDefine.GetPhpUrl(domain, "user_register.php");
					json = jsonparser.makeHttpRequest(addurl, "POST", add_params);
				}
				catch(UnknownHostException e)
				{
					e.printStackTrace();
				}
			}

			// An empty or failed response is reported as -1, the same code used for a malformed
			// reply.
			if(json == null)
			{
				return -0x01;
			}
			
			MainDefine.DEBUG_PRINTLN("-->Register New User = " + json.toString());
			
			try 
			{
				// A result of 0 is passed through as success, and anything else is replaced by
				// errno. For example, {"result":1,"errno":0x10} returns 0x10 and shows the
				// account-exists dialog.
				int value = json.getInt("result");
				if(value == 0)
				{
					return value;
				}
				else
				{
					value = json.getInt("errno");
					return value;
				}
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			// Reached only when "result" or "errno" is missing from the reply.
			return -0x01;
		}
		
        /**
         * After completing background task
         * Dismiss the progress dialog and show the result dialog
         * **/
        @Override
        protected void onPostExecute(Integer result) 
        {
        	super.onPostExecute(result);
        	// The wait dialog closes before any result dialog opens.
        	progressdialog.dismiss();
			
			if(result == -0x01)
			{
				// In each branch the listener is called only once the user presses OK on the
				// result dialog.
				final CustomDialog dialog = new CustomDialog(mContext);
				dialog.setTitle(R.string.custom_dialog_warn_title_text);
				dialog.setMessage(R.string.http_error_network_abnormal);
				dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener()
				{
					@Override
					public void onClick(CustomDialog dialog) 
					{
						dialog.dismiss();
						if(addnewuserlistener != null)
							addnewuserlistener.onHttpAddNewUserFailed();
					}
				});
				dialog.show();
			}
			else if(result == 0x00)
			{
				// Success is the only branch that calls onHttpAddNewUserSuccess; every other
				// handled code calls onHttpAddNewUserFailed.
				final CustomDialog dialog = new CustomDialog(mContext);
				dialog.setTitle(R.string.custom_dialog_warn_title_text);
				dialog.setMessage(R.string.user_register_dialog_success_message);
				dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener()
				{
					@Override
					public void onClick(CustomDialog dialog) 
					{
						dialog.dismiss();
						if(addnewuserlistener != null)
							addnewuserlistener.onHttpAddNewUserSuccess();
					}
				});
				dialog.show();
			}
			else if(result == 0x01)
			{
				final CustomDialog dialog = new CustomDialog(mContext);
				dialog.setTitle(R.string.custom_dialog_warn_title_text);
				dialog.setMessage(R.string.http_error_required_parameter_missing);
				dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener()
				{
					@Override
					public void onClick(CustomDialog dialog) 
					{
						dialog.dismiss();
						if(addnewuserlistener != null)
							addnewuserlistener.onHttpAddNewUserFailed();
					}
				});
				dialog.show();
			}
			else if(result == 0x10)
			{
				// With no pre-check in this class, 0x10 here comes only from the registration
				// reply's errno.
				final CustomDialog dialog = new CustomDialog(mContext);
				dialog.setTitle(R.string.custom_dialog_warn_title_text);
				dialog.setMessage(R.string.http_error_account_exist);
				dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener()
				{
					@Override
					public void onClick(CustomDialog dialog) 
					{
						dialog.dismiss();
						if(addnewuserlistener != null)
							addnewuserlistener.onHttpAddNewUserFailed();
					}
				});
				// A code other than -1, 0, 1 or 0x10 matches no branch, so neither a dialog nor a
				// listener call follows.
				dialog.show();
			}
        }
	}
}
