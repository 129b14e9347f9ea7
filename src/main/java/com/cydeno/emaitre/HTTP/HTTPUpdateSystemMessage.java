/*
 * Sends one POST to the current server's update_system_message.php with the signed-in account and
 * a message index, then reports the outcome on the main thread. startHTTPUpdateSystemMessage
 * stores the index in a field and runs the AsyncTask. doInBackground reads that field and the
 * SystemManager's account and domain, and reduces the JSON reply to one code. onPostExecute turns
 * -1 into a warning dialog whose OK button fires the failure callback, and 0 into the success
 * callback.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPUpdateSystemMessageListener;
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

public class HTTPUpdateSystemMessage {
	private Database mDatabase;
	private SystemManager sysManager;
	private Context mContext;
	private HTTPUpdateSystemMessageListener updatesystemmessagelistener;
	private CustomDialog progressdialog;
	private JSONParser jsonparser = new JSONParser();
	private int messageindex;
	// messages
	private JSONArray messagedata;
	
	public HTTPUpdateSystemMessage(Context context) {
		mContext	= context;
		mDatabase	= new Database(mContext);
		sysManager	= new SystemManager(mContext);
	}
	
	public void setHTTPUpdateSystemMessageListener(HTTPUpdateSystemMessageListener updatesystemmessagelistener) {
		this.updatesystemmessagelistener = updatesystemmessagelistener;
	}
	
	public void startHTTPUpdateSystemMessage(int index) {
		MainDefine.DEBUG_PRINTLN("->In startHTTPUpdateSystemMessage.");
		
		// The index is kept in a field because the task reads it later on its worker thread, so a
		// second call made before that read replaces it.
		messageindex = index;
		
		new UpdateSystemMessage().execute();
	}
	
	class UpdateSystemMessage extends AsyncTask<String, String, Integer> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... args) {
			// -1 stays when no reply arrives or when a JSONException is thrown, for example when
			// result is nonzero and the reply has no errno key.
			int errno			= -1;
			JSONObject jobj		= null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Building Parameters
			params.add(new BasicNameValuePair("security_code", "YOUR_SECURITY_CODE"));
			// Account and domain are read from SystemManager at send time on the worker thread,
			// not when the start method was called.
			params.add(new BasicNameValuePair("account", sysManager.getSharedCurrentAccount()));
			params.add(new BasicNameValuePair("index", String.valueOf(messageindex)));
			
			String URL = HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(), "update_system_message.php");
			// getting JSON Object
			jobj = jsonparser.makeHttpRequest(URL, "POST", params);
			
			if (jobj != null) {
				MainDefine.DEBUG_PRINTLN("-->Update system message = " + jobj.toString());
				try {
					// A result of 0 gives code 0. Any other result is replaced by the server's
					// errno, so {"result":1,"errno":17} returns 17.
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
			// Codes other than -1 and 0 end here with no dialog and no listener call. The listener
			// is read at this point, so one set after starting but before completion is still
			// called.
			if (result == -1) {
				// show abnormal message
				CustomDialog alertdialog = new CustomDialog(mContext);
				alertdialog.setTitle(R.string.custom_dialog_warn_title_text);
		        alertdialog.setMessage(R.string.http_error_network_abnormal);
		        alertdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
		            public void onClick(CustomDialog customdialog) {
		            	customdialog.dismiss();
		            	if (updatesystemmessagelistener != null) {
		        			updatesystemmessagelistener.onHttpUpdateSystemMessageFailed();
		        		}
		            }
		        });
		        alertdialog.setCanceledOnTouchOutside(false);
		        alertdialog.show();
			} else if (result == 0) {
				if (updatesystemmessagelistener != null) {
        			updatesystemmessagelistener.onHttpUpdateSystemMessageSuccess();
        		}
			}
		}
		
	}
}
