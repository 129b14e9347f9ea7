/*
 * Creates a subordinate account under the signed-in master account on the current server, after
 * first asking each other configured server whether that account name already exists. A caller
 * sets a listener and then calls one of the two start methods. Each start method stores the form
 * values in fields and launches the background task, which reads those fields as the input for
 * that run. The task shows a wait dialog and runs the existence check and the add request off the
 * UI thread. It reduces the outcome to a code, which onPostExecute turns into a message dialog
 * whose OK button reports success or failure to the listener.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPAddNewSubordinateListener;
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

public class HTTPAddNewSubordinate 
{
	private Context mContext = null;
	private Database mDatabase = null;
	private SystemManager sysManager = null;
	private JSONParser jsonparser = new JSONParser();
	private HTTPAddNewSubordinateListener addnewsubordinatelistener = null;
	private CustomDialog progressdialog = null;
	
	
	private String subaccount;
	private String password;
	private String countrycode;
	private String phonecode;
	private String phone;
	private String email;
	/**
	 * Sent only while issetvalid is true. The six-argument start leaves this value as it is but
	 * clears the flag, so a date from an earlier seven-argument call is not sent.
	 */
	private String valid_date = "2099-12-12 23:59:59";
	/**
	 * Decides whether the add request includes a valid_date parameter. Each start method sets it,
	 * so its value always matches the overload used last.
	 */
	private boolean issetvalid = false;
	
	public HTTPAddNewSubordinate(Context context)
	{
		mContext = context;
		mDatabase = new Database(mContext);
		sysManager = new SystemManager(mContext);
	}
	
	public void setHTTPAddNewSubordinateListener(HTTPAddNewSubordinateListener listener)
	{
		addnewsubordinatelistener = listener;
	}
	
	public void startHTTPAddNewSubordinate(String subaccount, String password, String countrycode, String phonecode, String phone, String email)
	{
		MainDefine.DEBUG_PRINTLN("->In startHTTPAddNewSubordinate");
		this.subaccount = subaccount;
		this.password = password;
		this.countrycode = countrycode;
		this.phonecode = phonecode;
		this.phone = phone;
		this.email = email;
		issetvalid = false;
		// The fields are assigned before execute() so that doInBackground sees this call's values
		// rather than the previous call's.
		new AddNewSubordinateAccount().execute();
	}
	
	public void startHTTPAddNewSubordinate(String subaccount, String password, String countrycode, String phonecode, String phone, String email, String valid_date)
	{
		MainDefine.DEBUG_PRINTLN("->In startHTTPAddNewSubordinate");
		this.subaccount = subaccount;
		this.password = password;
		this.countrycode = countrycode;
		this.phonecode = phonecode;
		this.phone = phone;
		this.email = email;
		this.valid_date = valid_date;
		// Unlike the other overload, this one also replaces the default expiry with the given date
		// and marks it for sending.
		issetvalid = true;
		new AddNewSubordinateAccount().execute();
	}
	
	private class AddNewSubordinateAccount extends AsyncTask<String, String, Integer>
	{

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			// The wait dialog is kept in a field so that onPostExecute can dismiss it once the
			// background work returns.
			progressdialog = new CustomDialog(mContext);
			progressdialog.setTitle(R.string.custom_dialog_wait_title_text);
			progressdialog.setWaitProgressBar();
			progressdialog.setCanceledOnTouchOutside(false);
			progressdialog.setCancelable(true);
			progressdialog.show();
		}

		/**
		 * Returns 0 on success or the server's errno on failure. Returns 0x10 early if another
		 * server already has the account, and -1 when the add request gets no JSON or the reply
		 * lacks the expected keys.
		 */
		@Override
		protected Integer doInBackground(String... params)
		{
			//check add new account existed in all site
			List<NameValuePair> check_params = new ArrayList<NameValuePair>();
			check_params.add(new BasicNameValuePair("security_code", "SECURITY_CODE_PLACEHOLDER"));
			check_params.add(new BasicNameValuePair("account", subaccount));
			//search all enable site
			for(String domain_name:MainDefine.SERVER_DOMAIN_NAME)
			{
				// Null entries in the domain list are skipped rather than requested.
				if(domain_name != null)
				{
					//not need to search in current site
					if(!domain_name.equals(sysManager.getSharedCurrentServerDomain()))
					{
						JSONObject json = null;
						// The current server is left out of this loop; the add request below is
						// sent to it instead.
						String checkurl = HTTPDefine.GetPhpUrl(domain_name, "check_existing_data.php");
						json = jsonparser.makeHttpRequest(checkurl, "POST", check_params);
						if(json != null)
						{
							try 
							{
								// A reply without "errno" throws here, is caught, and the loop
								// moves on to the next domain. A null reply is likewise ignored,
								// so one unreachable server does not stop the add.
								int happenerr = json.getInt("errno");
								// Only 0x10 aborts. Any other errno from a remote check is
								// ignored, and the add still goes ahead.
								if(happenerr == 0x10)
								{
									return happenerr;
								}
							}
							catch (JSONException e) 
							{
								e.printStackTrace();
							}
						}
					}
				}
			}
			
			//add subsite account data by http request
			List<NameValuePair> add_params = new ArrayList<NameValuePair>();
			add_params.add(new BasicNameValuePair("security_code", "SECURITY_CODE_PLACEHOLDER"));
			add_params.add(new BasicNameValuePair("account", subaccount));
			add_params.add(new BasicNameValuePair("password", password));
			add_params.add(new BasicNameValuePair("country_code", countrycode));
			add_params.add(new BasicNameValuePair("phone_code", phonecode));
			add_params.add(new BasicNameValuePair("phone", phone));
			add_params.add(new BasicNameValuePair("email", email));
			// Links the new account to the account currently signed in on this device.
			add_params.add(new BasicNameValuePair("master_account", sysManager.getSharedCurrentAccount()));
			if(issetvalid)
			{
				add_params.add(new BasicNameValuePair("valid_date", valid_date));
			}
			JSONObject json = null;
			String addurl = HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(), "add_subsite_account.php");
			json = jsonparser.makeHttpRequest(addurl, "POST", add_params);
			if(json == null)
			{
				// No JSON from the add request counts as a network failure, which leads to the
				// network-error dialog.
				return -0x01;
			}
			
			MainDefine.DEBUG_PRINTLN("-->Add New Subordinate = " + json.toString());
			
			try 
			{
				// A result of 0 is passed through as success, and any other result is replaced by
				// errno. For example, {"result":1,"errno":1} returns 1, which shows the
				// required-parameter dialog.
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
			// Reached only when "result" or "errno" is missing, so a malformed reply is treated
			// like a network failure.
			return -0x01;
		}
		
		@Override
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
			
			// The wait dialog is closed first. A code other than -1, 0, 1 or 0x10 matches no
			// branch below, so no dialog appears and the listener is not called.
			progressdialog.dismiss();
			
			if(result == -0x01)
			{
				// In every branch the listener is notified only after the user presses OK, not
				// when the task finishes.
				final CustomDialog dialog = new CustomDialog(mContext);
				dialog.setTitle(R.string.custom_dialog_warn_title_text);
				dialog.setMessage(R.string.http_error_network_abnormal);
				dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener()
				{
					@Override
					public void onClick(CustomDialog dialog) 
					{
						dialog.dismiss();
						if(addnewsubordinatelistener != null)
							addnewsubordinatelistener.onHttpAddNewSubordinateFailed();
					}
				});
				dialog.show();
			}
			else if(result == 0x00)
			{
				final CustomDialog dialog = new CustomDialog(mContext);
				dialog.setTitle(R.string.custom_dialog_warn_title_text);
				dialog.setMessage(R.string.subsite_account_information_dialog_success_message);
				dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener()
				{
					@Override
					public void onClick(CustomDialog dialog) 
					{
						dialog.dismiss();
						if(addnewsubordinatelistener != null)
							addnewsubordinatelistener.onHttpAddNewSubordinateSuccess();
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
						if(addnewsubordinatelistener != null)
							addnewsubordinatelistener.onHttpAddNewSubordinateFailed();
					}
				});
				dialog.show();
			}
			else if(result == 0x10)
			{
				// Reached both from the remote pre-check and from an errno of 0x10 in the add
				// reply, so both cases show the same account-exists message.
				final CustomDialog dialog = new CustomDialog(mContext);
				dialog.setTitle(R.string.custom_dialog_warn_title_text);
				dialog.setMessage(R.string.http_error_account_exist);
				dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener()
				{
					@Override
					public void onClick(CustomDialog dialog) 
					{
						dialog.dismiss();
						if(addnewsubordinatelistener != null)
							addnewsubordinatelistener.onHttpAddNewSubordinateFailed();
					}
				});
				dialog.show();
			}
		}
	}
}
