/*
 * Updates a subordinate account's password and email, and optionally its valid date, on the server
 * while a wait dialog is shown. Both start overloads record their values in fields and launch an
 * AsyncTask; they differ only in whether the valid date is posted, which issetvalid tracks. The
 * task posts the form from a background thread, reduces the JSON reply to one integer code, and
 * onPostExecute picks a result dialog by that code. Success reaches the listener only after the
 * user confirms the success dialog, and failure is reported from each error dialog's OK button, or
 * at once for unlisted codes.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPUpdateSubordinateListener;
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

public class HTTPUpdateSubordinate {

	private Context mContext = null ;
	private Database mDatabase ;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute; each new task replaces it, so only
	 * the latest task's wait dialog is held here.
	 */
	private CustomDialog progressdialog ;
	private SystemManager sysManager ;
	
	private JSONParser jsonparser = new JSONParser() ;
	
	// Define
	private HTTPUpdateSubordinateListener updatesubordinatelistener = null ;
	
	// Variables
	private String subaccount ;
	private String password ;
	private String email ;
	private String valid_date ;
	private int countrycode ;
	private String phone ;
	/**
	 * Decides whether valid_date is posted. Each overload sets it, so a date left over from an
	 * earlier four-argument call is not sent by a later three-argument call.
	 */
	private boolean issetvalid = false ;
	
	public HTTPUpdateSubordinate(Context context){
		mContext = context ;
		
		mDatabase = new Database(mContext) ;
		sysManager = new SystemManager(mContext) ;
	}
	
	public void setHTTPUpdateSubordinateListener(HTTPUpdateSubordinateListener linstener){
		updatesubordinatelistener = linstener ;
	}
	
	/**
	 * Three-argument form: posts account, password and email only.
	 */
	public void startHTTPUpdateSubordinate(String account, String passwd, String mail){
		MainDefine.DEBUG_PRINTLN("->In startHTTPUpdateSubordinate") ;
		subaccount = account ;
		password = passwd ;
		email = mail ;
		issetvalid = false ;
		new UpdateSubordinateAccount().execute() ;
	}
	
	/**
	 * Four-argument form: also posts the date as valid_date, passed through as given with no
	 * format check here.
	 */
	public void startHTTPUpdateSubordinate(String account, String passwd, String mail, String date){
		MainDefine.DEBUG_PRINTLN("->In startHTTPUpdateSubordinate") ;
		subaccount = account ;
		password = passwd ;
		email = mail ;
		valid_date = date ;
		issetvalid = true ;
		new UpdateSubordinateAccount().execute() ;
	}
	
	class UpdateSubordinateAccount extends AsyncTask<String, String, Integer>{


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			progressdialog = new CustomDialog(mContext) ;
			progressdialog.setTitle(R.string.custom_dialog_wait_title_text) ;
			progressdialog.setWaitProgressBar();
			progressdialog.setCanceledOnTouchOutside(false);
			// Cancelling the wait dialog only closes it; the task is not cancelled, so
			// onPostExecute still runs and shows the result dialog.
			progressdialog.setCancelable(true);
			progressdialog.show();
		}
		
		
		@Override
		protected Integer doInBackground(String... arg0) {
			// create http parameter
			List<NameValuePair> param = new ArrayList<NameValuePair>() ;
			param.add(new BasicNameValuePair("security_code", "YOUR_SECURITY_CODE")) ;
			param.add(new BasicNameValuePair("account", subaccount)) ;
			param.add(new BasicNameValuePair("password", password)) ;
			param.add(new BasicNameValuePair("email", email)) ;
			// isset valid date
			if(issetvalid) param.add(new BasicNameValuePair("valid_date", valid_date)) ;
			
			// request string
			String url_request = HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(), "update_user_data.php") ;
			
			// get JSON object from PHP
			final JSONObject json_cmd = jsonparser.makeHttpRequest(url_request, "POST", param) ;
			
			// A null reply from the parser becomes -1, which onPostExecute shows as a network
			// problem.
			if(json_cmd == null){
				return -1 ;
			} else {
				MainDefine.DEBUG_PRINTLN("-->Update Subordinate = " + json_cmd.toString()) ;
				
				try {
					// A missing or non-numeric result or errno throws JSONException, which the
					// catch below also turns into -1.
					final int iErrType = json_cmd.getInt("result") ;
					
					if(iErrType == 0){
						// update success
						return iErrType ;
					} else {
						// Nonzero result returns the server's errno, so result 1 with errno 17
						// leads to the account-not-exist dialog.
						return json_cmd.getInt("errno") ;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return -1 ;
				}
			}
		}


		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The wait dialog is closed before any result dialog is shown, so the two never stack.
			progressdialog.dismiss();
			
			// Each dialog branch defers the listener callback until OK is pressed, so the caller
			// hears nothing until the user closes it. Any code other than -1, 0, 1 and 17 skips
			// the dialogs and reports failure straight away.
			if(result == -1){
				// network abnormal http_error_network_abnormal
				final CustomDialog networkdialog = new CustomDialog(mContext) ;
				networkdialog.setTitle(R.string.custom_dialog_warn_title_text) ;
				networkdialog.setMessage(R.string.http_error_network_abnormal);
				networkdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					@Override
					public void onClick(CustomDialog customdialog) {
						customdialog.dismiss();
						if(updatesubordinatelistener != null) updatesubordinatelistener.onHttpUpdateSubordinateFailed() ;
					}
				});
				networkdialog.show();
			} else if(result == 0) {
				// success subsite_account_edit_dialog_modify_subsite_success
				final CustomDialog successdialog = new CustomDialog(mContext) ;
				successdialog.setTitle(R.string.custom_dialog_warn_title_text) ;
				successdialog.setMessage(R.string.subsite_account_edit_dialog_modify_subsite_success);
				successdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					@Override
					public void onClick(CustomDialog customdialog) {
						customdialog.dismiss();
						// Success is reported only after the user acknowledges the success
						// message, not when the reply arrives.
						if(updatesubordinatelistener != null) updatesubordinatelistener.onHttpUpdateSubordinateSuccess() ;
					}
				});
				successdialog.show();
			} else if (result == 1) {
				// mandatory parameter not set http_error_required_parameter_missing
				final CustomDialog parameterdialog = new CustomDialog(mContext) ;
				// errno 1 shows the required-parameter-missing message before reporting failure.
				parameterdialog.setTitle(R.string.custom_dialog_warn_title_text) ;
				parameterdialog.setMessage(R.string.http_error_required_parameter_missing);
				parameterdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					@Override
					public void onClick(CustomDialog customdialog) {
						customdialog.dismiss();
						if(updatesubordinatelistener != null) updatesubordinatelistener.onHttpUpdateSubordinateFailed() ;
					}
				});
				parameterdialog.show();
			} else if (result == 17) {
				// account not exist http_error_account_not_exist
				final CustomDialog accountnotexistdialog = new CustomDialog(mContext) ;
				// errno 17 shows the account-not-exist message before reporting failure.
				accountnotexistdialog.setTitle(R.string.custom_dialog_warn_title_text) ;
				accountnotexistdialog.setMessage(R.string.http_error_account_not_exist);
				accountnotexistdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					@Override
					public void onClick(CustomDialog customdialog) {
						customdialog.dismiss();
						if(updatesubordinatelistener != null) updatesubordinatelistener.onHttpUpdateSubordinateFailed() ;
					}
				});
				accountnotexistdialog.show();
			} else {
				// other server error
				if(updatesubordinatelistener != null) updatesubordinatelistener.onHttpUpdateSubordinateFailed() ;
			}
		}
	}
}
