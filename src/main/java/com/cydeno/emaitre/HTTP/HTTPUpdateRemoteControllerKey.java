/*
 * Sends one remote-controller key's settings to the server's update script on a background thread
 * and, when the server reports success, writes the same values into the local database. The caller
 * sets an optional listener, then calls startHTTPUpdateRemoteControllerKey, which stores the
 * arguments in fields that the AsyncTask reads to build the POST form and that the database write
 * reads again afterwards. A missing or unreadable reply and any server error code each show a
 * warning dialog whose OK button reports failure to the listener, while success is reported at
 * once with no dialog.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPUpdateRemoteControllerKeyListener;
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

public class HTTPUpdateRemoteControllerKey {
	
	private Context mContext = null ;
	
	private Database mDatabase ;
	private CustomDialog progressdialog ;
	private SystemManager sysManager ;
	
	/**
	 * One parser instance is kept per object and reused by every task this object starts.
	 */
	private JSONParser jsonparser = new JSONParser() ;
	
	// Define
	private HTTPUpdateRemoteControllerKeyListener updateremotecontrollerkeylistener = null ;
	
	// Variables
	private String device_mac ;
	/**
	 * These key fields are set by each start call and read later by the background task and by the
	 * database write, so both always see the values from the most recent start call.
	 */
	private int remote_order ;
	private int key_order ;
	private String key_name ;
	private int key_image ;
	private int key_type ;
	private int key_value ;
	
	public HTTPUpdateRemoteControllerKey(Context context){
		mContext = context ;
		
		mDatabase = new Database(mContext) ;
		sysManager = new SystemManager(mContext) ;
	}
	
	public void setHTTPUpdateRemoteControllerKeyListener(HTTPUpdateRemoteControllerKeyListener linstener){
		updateremotecontrollerkeylistener = linstener ;
	}
	
	/**
	 * Stores the arguments and then creates a new task, since an AsyncTask instance can run only
	 * once. It returns before the server answers, so the outcome arrives only through the
	 * listener.
	 */
	public void startHTTPUpdateRemoteControllerKey(String mac, int r_order, int k_order, String k_name, int k_image, int k_type, int k_value){
		device_mac 		= mac ;
		remote_order 	= r_order ;
		key_order		= k_order ;
		key_name		= k_name ;
		key_image		= k_image ;
		key_type		= k_type ;
		key_value		= k_value ;
		new UpdateRemoteControllerKey().execute() ;
	}
	
	/**
	 * The task reduces the reply to one code: -1 for no reply or an unparseable one, 0 for
	 * success, and otherwise the server's errno.
	 */
	class UpdateRemoteControllerKey extends AsyncTask<String, String, Integer>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		
		@Override
		protected Integer doInBackground(String... arg0) {
			
			List<NameValuePair> param = new ArrayList<NameValuePair>() ;
			param.add(new BasicNameValuePair("security_code", "YOUR_SECURITY_CODE")) ;
			param.add(new BasicNameValuePair("mac", device_mac)) ;
			// Integer fields are posted as decimal text, so a key_order of 3 goes out as
			// k_order=3.
			param.add(new BasicNameValuePair("r_order", String.valueOf(remote_order))) ;
			param.add(new BasicNameValuePair("k_order", String.valueOf(key_order))) ;
			param.add(new BasicNameValuePair("k_name", key_name)) ;
			param.add(new BasicNameValuePair("image", String.valueOf(key_image))) ;
			param.add(new BasicNameValuePair("type", String.valueOf(key_type))) ;
			param.add(new BasicNameValuePair("value", String.valueOf(key_value))) ;
			
			// request string
			String url_request = HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(), "update_remote_controller_key.php") ;
			
			// get JSON object from PHP
			final JSONObject json_cmd = jsonparser.makeHttpRequest(url_request, "POST", param) ;
			
			// A null reply from the parser is mapped to -1, the same code onPostExecute treats as
			// a network problem.
			if(json_cmd == null){
				return -1 ;
			} else {
				MainDefine.DEBUG_PRINTLN("->Update Remote Controller Key = " + json_cmd.toString()) ;
					
				try {
					// getInt throws JSONException when result or errno is missing or not numeric,
					// and the catch below turns that into -1, so a malformed reply also shows the
					// network dialog.
					final int iErrType = json_cmd.getInt("result") ;
					
					if(iErrType == 0){
						return iErrType ;
					} else {
						// Any nonzero result returns the server's errno instead, so result 1 with
						// errno 5 yields 5 and takes the SQL-error branch.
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
			
			// Runs on the UI thread; the Integer is unboxed for each comparison against an int
			// literal.
			if(result == -1){
				// Network abnormal 網路異常
				final CustomDialog networkdialog = new CustomDialog(mContext) ;
				networkdialog.setTitle(R.string.custom_dialog_warn_title_text) ;
				networkdialog.setMessage(R.string.http_error_network_abnormal);
				networkdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					@Override
					public void onClick(CustomDialog customdialog) {
						customdialog.dismiss();
						if(updateremotecontrollerkeylistener != null) updateremotecontrollerkeylistener.onHttpUpdateRemoteControllerKeyFailed() ;
					}
				});
				// Tapping outside cannot close the dialog, so the failure callback is reached
				// through the OK button.
				networkdialog.setCanceledOnTouchOutside(false);
				networkdialog.show();
			} else if (result == 0){
				// success
				updateRemoteControllerKeyToDatabase() ;
				
				// The database is written before the listener is told, so a listener that reads
				// the local record sees the new values.
				if(updateremotecontrollerkeylistener != null) updateremotecontrollerkeylistener.onHttpUpdateRemoteControllerKeySuccess() ;
			} else {
				// sql error
				final CustomDialog sqlerrordialog = new CustomDialog(mContext) ;
				sqlerrordialog.setTitle(R.string.custom_dialog_warn_title_text) ;
				sqlerrordialog.setMessage(R.string.http_error_sql_update_failed) ;
				sqlerrordialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					@Override
					public void onClick(CustomDialog customdialog) {
						customdialog.dismiss();
						if(updateremotecontrollerkeylistener != null) updateremotecontrollerkeylistener.onHttpUpdateRemoteControllerKeyFailed() ;
					}
				});
				sqlerrordialog.setCanceledOnTouchOutside(false);
				sqlerrordialog.show();
			}
		}
	}
	
	
	/**
	 * Opens the database, writes the values from the latest start call and closes it again; it is
	 * reached only from the success branch.
	 */
	private void updateRemoteControllerKeyToDatabase(){
		mDatabase.open() ;
		mDatabase.insertRemoteControllerKeyData(device_mac, remote_order, key_order, key_name, key_image, key_type, key_value) ;
		mDatabase.close() ;
	}
}
