/*
 * Sends a POST to the server's delete_user.php to remove either the signed-in account or a named
 * subordinate account, then reports the outcome through a dialog and the listener. Each start
 * method records the kind of deletion, and the sub account when there is one, in fields, then
 * launches a DeleteUserAccount task. The task shows a wait dialog and posts in the background,
 * reducing the reply to one integer code. In onPostExecute it swaps the wait dialog for a message
 * dialog whose OK button calls the listener.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPDeleteUserAccountListener;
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

public class HTTPDeleteUserAccount
{
	/**
	 * These tell doInBackground which account to post: 0 sends the stored current account, and 1
	 * sends the account passed to the second start method.
	 */
	private static final int DELETE_MASTER_ACCOUNT = 0;
	private static final int DELETE_SUBORDINATE_ACCOUNT = 1;

	//Private
	private JSONParser            jsonparser          = new JSONParser();
	
	private int                   deleteaccounttype;
	private String                subaccount;
	
	/**
	 * This is optional. Every callback site checks it for null, so without a listener only the
	 * dialogs appear.
	 */
	private HTTPDeleteUserAccountListener deleteuserlistener;
	
	private Context         mContext;
	private SystemManager   sysManager;
	private Database        mDatabase;
	
	/**
	 * Created in onPreExecute and dismissed in onPostExecute of the task run.
	 */
	private CustomDialog    progressdialog;
	
	public HTTPDeleteUserAccount(Context context)
	{
		mContext   = context;
		mDatabase  = new Database(mContext);
		sysManager = new SystemManager(context);
	}
	
	public void setHTTPDeleteUserAccountListener(HTTPDeleteUserAccountListener eventlistener)
	{
		deleteuserlistener = eventlistener;
	}
	
	/******
	 * Start delete user account via delete_user.php
	 ******/
	public void startHTTPDeleteUserAccount()
	{
		MainDefine.DEBUG_PRINTLN("->In startHTTPDeleteUserAccount");
		deleteaccounttype = DELETE_MASTER_ACCOUNT;
		new DeleteUserAccount().execute();
	}
	/**
	 * The task reads subaccount and deleteaccounttype from the fields when it runs rather than
	 * taking them as arguments, so both are set here before execute.
	 */
	public void startHTTPDeleteUserAccount(final String subaccount)
	{
		MainDefine.DEBUG_PRINTLN("->In startHTTPDeleteUserAccount");
		this.subaccount = subaccount;
		deleteaccounttype = DELETE_SUBORDINATE_ACCOUNT;
		new DeleteUserAccount().execute();
	}
	
	/**********
	 * Delete user account AsyncTask
 	 **********/
	class DeleteUserAccount extends AsyncTask<String, String, Integer> 
	{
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
		@Override
		protected Integer doInBackground(String... args) 
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			// Both branches send the same two parameters; only the account value differs.
			if(deleteaccounttype == DELETE_MASTER_ACCOUNT)
			{
				params.add(new BasicNameValuePair("security_code", "YOUR_SECURITY_CODE"));
				params.add(new BasicNameValuePair("account", sysManager.getSharedCurrentAccount()));
			}
			else if(deleteaccounttype == DELETE_SUBORDINATE_ACCOUNT)
			{
				params.add(new BasicNameValuePair("security_code", "YOUR_SECURITY_CODE"));
				params.add(new BasicNameValuePair("account", subaccount));
			}
			
			// When makeHttpRequest gives back null, no JSON was obtained, and that case maps to
			// -1, the network-error code handled in onPostExecute.
			JSONObject json = jsonparser.makeHttpRequest(HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(), "delete_user.php"), "POST", params);
			
			if(json == null)
				return -1;
			
			MainDefine.DEBUG_PRINTLN("-->Delete User = " + json.toString());

			try 
			{
				// A result of 0 means deleted and is returned as 0. Any other result returns the
				// server's errno instead, so a reply with result 1 and errno 17 yields 17. A
				// missing key throws and falls through to -1.
				int result = json.getInt("result");
				
				if(result == 0)
				{
					return result;
				}
				else
				{
					int errno = json.getInt("errno");
					return errno;
				}
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			
			return -1;
		}
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
			
			// The wait dialog is closed before any branch, so it also closes for codes that have
			// no branch below.
			progressdialog.dismiss();
			
			// The handled codes are -1 for a network problem, 0 for success, 1 for a missing
			// parameter and 17 for an account that does not exist. Any other errno shows no
			// message and calls no listener method. Only the 0 branch calls
			// onHttpDeleteUserAccountSuccess; the others call onHttpDeleteUserAccountFailed, and
			// only after the user presses OK.
			if(result == -1)
			{
				CustomDialog errordialog = new CustomDialog(mContext);
				errordialog.setTitle(R.string.custom_dialog_warn_title_text);
				errordialog.setMessage(R.string.http_error_network_abnormal);
				errordialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener()
				{
					public void onClick(CustomDialog dialog)
					{
						dialog.dismiss();
						if(deleteuserlistener != null)
							deleteuserlistener.onHttpDeleteUserAccountFailed();
					}
				});
				errordialog.setCanceledOnTouchOutside(false);
				errordialog.show();
			}
			else if(result == 0)
			{
				CustomDialog errordialog = new CustomDialog(mContext);
				errordialog.setTitle(R.string.custom_dialog_warn_title_text);
				// The success text depends on which start method launched the task.
				if(deleteaccounttype == DELETE_MASTER_ACCOUNT)
					errordialog.setMessage(R.string.personal_account_manage_password_dialog_delete_account_success);
				else
					errordialog.setMessage(R.string.subsite_account_edit_dialog_delete_subsite_success);
				errordialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener()
				{
					public void onClick(CustomDialog dialog)
					{
						dialog.dismiss();
						if(deleteuserlistener != null)
							deleteuserlistener.onHttpDeleteUserAccountSuccess();
					}
				});
				errordialog.setCanceledOnTouchOutside(false);
				errordialog.show();
			}
			else if(result == 1)
			{
				CustomDialog errordialog = new CustomDialog(mContext);
				errordialog.setTitle(R.string.custom_dialog_warn_title_text);
				errordialog.setMessage(R.string.http_error_required_parameter_missing);
				errordialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener()
				{
					public void onClick(CustomDialog dialog)
					{
						dialog.dismiss();
						if(deleteuserlistener != null)
							deleteuserlistener.onHttpDeleteUserAccountFailed();
					}
				});
				errordialog.setCanceledOnTouchOutside(false);
				errordialog.show();
			}
			else if(result == 17)
			{
				CustomDialog errordialog = new CustomDialog(mContext);
				errordialog.setTitle(R.string.custom_dialog_warn_title_text);
				errordialog.setMessage(R.string.http_error_account_not_exist);
				errordialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener()
				{
					public void onClick(CustomDialog dialog)
					{
						dialog.dismiss();
						if(deleteuserlistener != null)
							deleteuserlistener.onHttpDeleteUserAccountFailed();	
					}
				});
				errordialog.setCanceledOnTouchOutside(false);
				errordialog.show();
			}
		}
	}
}
