/*
 * Replaces the list of device MACs assigned to a subordinate account, first on the server and
 * then, if the server reports success, in the local database. startHTTPUpdateSubordinateDevice
 * keeps the account and list in fields and launches an AsyncTask that shows a wait dialog, posts
 * the account with numbered mac slots, and reduces the JSON reply to one result code. On code 0
 * onPostExecute writes the local row and reports success at once; other codes show a warning
 * dialog or report failure directly. Both the request and the database write pad the list to
 * twenty entries with empty strings.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPUpdateSubordinateDeviceListener;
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

public class HTTPUpdateSubordinateDevice {
	private Context mContext = null ;
	private Database mDatabase ;
	private CustomDialog progressdialog ;
	private SystemManager sysManager ;
	
	private JSONParser jsonparser = new JSONParser() ;
	
	// Define
	private HTTPUpdateSubordinateDeviceListener updatesubordinatedevicelistener = null ;
	
	// Variables
	private String subaccount ;
	/**
	 * Holds the caller's list by reference, so any change the caller makes before the task runs or
	 * before the database write is what gets sent and stored.
	 */
	private ArrayList<String> maclist ;
	
	public HTTPUpdateSubordinateDevice(Context context){
		mContext = context ;
		
		mDatabase = new Database(mContext) ;
		sysManager = new SystemManager(mContext) ;
	}
	
	public void setHTTPUpdateSubordinateDeviceListener(HTTPUpdateSubordinateDeviceListener listener){
		updatesubordinatedevicelistener = listener ;
	}
	
	/**
	 * A null or empty list is accepted and results in all twenty slots being sent and stored
	 * empty.
	 */
	public void startHTTPUpdateSubordinateDevice(String account, ArrayList<String> list){
		MainDefine.DEBUG_PRINTLN("->In startHTTPUpdateSubordinateDevice") ;
		subaccount = account ;
		maclist = list ;
		
		new UpdateSubordinateDevice().execute() ;
	}
	
	/**
	 * Result codes: -1 for no reply or an unparseable one, 0 for success, otherwise the server's
	 * errno.
	 */
	class UpdateSubordinateDevice extends AsyncTask<String, String, Integer>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			progressdialog = new CustomDialog(mContext) ;
			progressdialog.setTitle(R.string.custom_dialog_wait_title_text) ;
			progressdialog.setWaitProgressBar();
			progressdialog.setCanceledOnTouchOutside(false);
			progressdialog.setCancelable(true);
			// Cancelling the wait dialog does not cancel the task; onPostExecute still runs when
			// the reply arrives.
			progressdialog.show();
		}

		@Override
		protected Integer doInBackground(String... arg0) {
			// create http parameter
			List<NameValuePair> param = new ArrayList<NameValuePair>() ;
			param.add(new BasicNameValuePair("security_code", "YOUR_SECURITY_CODE")) ;
			param.add(new BasicNameValuePair("account", subaccount)) ;
			
			// Slots are one-based, mac1 to mac20: with three entries, mac1 to mac3 carry the MACs
			// and mac4 to mac20 are sent empty. A list longer than twenty posts every entry,
			// continuing as mac21 and beyond, and the padding loop is skipped.
			if(maclist != null && maclist.size() > 0){
				// set the data for mac
				for (int i = 0; i < maclist.size(); i++) {
					param.add(new BasicNameValuePair("mac" + (i+1), maclist.get(i))) ;
				}
				
				// set fill in space data for mac
				if(maclist.size() < 20){
					for(int i = maclist.size(); i < 20; i++){
						param.add(new BasicNameValuePair("mac" + (i+1), "")) ;
					}
				}
			} else {
				// Null or empty list: all twenty slots are posted as empty strings.
				for (int i = 0; i < 20; i++) {
					param.add(new BasicNameValuePair("mac" + (i+1), "")) ;
				}
			}
			
			// request string
			String url_request = HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(), "update_subordinate_device.php") ;
			
			// get JSON object from PHP
			final JSONObject json_cmd = jsonparser.makeHttpRequest(url_request, "POST", param) ;
			
			// A null reply from the parser becomes -1, the code shown as a network problem.
			if(json_cmd == null){
				return -1 ;
			} else {
				MainDefine.DEBUG_PRINTLN("-->Update Subordinate device = " + json_cmd.toString()) ;
				
				try {
					final int iErrType = json_cmd.getInt("result") ;
					
					if(iErrType == 0){
						return iErrType ;
					} else {
						// Nonzero result returns the server's errno; a missing or non-numeric
						// field instead throws and becomes -1 in the catch.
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
			// The wait dialog is closed first so it never stays under a result dialog.
			progressdialog.dismiss();
			
			if(result == -1){
				// network abnormal http_error_network_abnormal
				final CustomDialog networkdialog = new CustomDialog(mContext) ;
				networkdialog.setTitle(R.string.custom_dialog_warn_title_text) ;
				networkdialog.setMessage(R.string.http_error_network_abnormal);
				networkdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					@Override
					public void onClick(CustomDialog customdialog) {
						customdialog.dismiss();
						if(updatesubordinatedevicelistener != null) updatesubordinatedevicelistener.onHttpUpdateSubordinateDeviceFailed() ;
					}
				});
				networkdialog.show();
			} else if (result == 0){
				// The local row is written before the listener hears of success; every other
				// branch leaves the database untouched.
				updateSubordinateDeviceToDatabase() ;
				if(updatesubordinatedevicelistener != null) updatesubordinatedevicelistener.onHttpUpdateSubordinateDeviceSuccess() ;
			} else if (result == 1) {
				// mandatory parameter not set http_error_required_parameter_missing
				final CustomDialog parameterdialog = new CustomDialog(mContext) ;
				parameterdialog.setTitle(R.string.custom_dialog_warn_title_text) ;
				parameterdialog.setMessage(R.string.http_error_required_parameter_missing);
				parameterdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					@Override
					public void onClick(CustomDialog customdialog) {
						customdialog.dismiss();
						if(updatesubordinatedevicelistener != null) updatesubordinatedevicelistener.onHttpUpdateSubordinateDeviceFailed() ;
					}
				});
				parameterdialog.show();
			} else if (result == 17) {
				// account not exist http_error_account_not_exist
				final CustomDialog accountnotexistdialog = new CustomDialog(mContext) ;
				accountnotexistdialog.setTitle(R.string.custom_dialog_warn_title_text) ;
				accountnotexistdialog.setMessage(R.string.http_error_account_not_exist);
				accountnotexistdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					@Override
					public void onClick(CustomDialog customdialog) {
						customdialog.dismiss();
						if(updatesubordinatedevicelistener != null) updatesubordinatedevicelistener.onHttpUpdateSubordinateDeviceFailed() ;
					}
				});
				accountnotexistdialog.show();
			} else {
				// Codes other than -1, 0, 1 and 17 report failure at once without a dialog.
				if(updatesubordinatedevicelistener != null) updatesubordinatedevicelistener.onHttpUpdateSubordinateDeviceFailed() ;
			}
		}
	}
	
	
	/**
	 * Copies the list so padding never alters maclist, then passes exactly twenty values: a list
	 * of two gives two MACs and eighteen empty strings. Entries past the twentieth are not stored.
	 */
	private void updateSubordinateDeviceToDatabase(){
		mDatabase.open() ;
		
		ArrayList<String> dblist = new ArrayList<String>() ;
		// The null check lets a null list reach the padding loop and become twenty empty strings.
		if(maclist != null) dblist.addAll(maclist) ;
		
		if(dblist.size() < 20) {
			for(int i = dblist.size(); i < 20; i++){
				dblist.add("") ;
			}
		}
		
		// Indexes 0 to 19 are always present here because the list was padded to at least twenty
		// entries above.
		mDatabase.insertSubordinateDevice(subaccount, dblist.get(0), dblist.get(1), dblist.get(2), dblist.get(3), dblist.get(4), dblist.get(5), dblist.get(6), dblist.get(7), dblist.get(8), dblist.get(9), dblist.get(10), dblist.get(11), dblist.get(12), dblist.get(13), dblist.get(14), dblist.get(15), dblist.get(16), dblist.get(17), dblist.get(18), dblist.get(19)) ;
		mDatabase.close() ;
	}
}
