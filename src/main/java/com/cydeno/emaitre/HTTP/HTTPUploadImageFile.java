/*
 * Uploads the image at a given path as a multipart POST, together with the current account, to the
 * current server's upload script. It then turns the JSON reply into a result code.
 * startHTTPUploadImageFile stores the path in a field and starts an AsyncTask that reads it on a
 * worker thread. On the UI thread, onPostExecute either calls the listener's success callback or
 * shows a warning dialog whose OK button calls the failure callback. Set the listener before
 * starting, because it is only read when the task finishes.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPUploadImageFileListener;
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

public class HTTPUploadImageFile {

	private Context mContext;
	private Database mDatabase;
	private SystemManager sysManager;
	/**
	 * May be null; every callback site checks it, so an upload with no listener still shows its
	 * dialogs but reports nothing.
	 */
	private HTTPUploadImageFileListener uploadimagelistener;
	private CustomDialog progressdialog;
	private JSONParser jsonparser;
	
	/**
	 * Holds the path from the latest start call; the background task reads this field when it runs
	 * rather than taking it as an execute parameter.
	 */
	private String filepath;
	
	public HTTPUploadImageFile(Context context){
		this.jsonparser = new JSONParser();
		this.mContext = context;
		this.mDatabase = new Database(this.mContext);
		this.sysManager = new SystemManager(this.mContext);
	}
	
	public void setHTTPUploadImageFileListener(HTTPUploadImageFileListener listener){
		this.uploadimagelistener = listener;
	}
	
	public void startHTTPUploadImageFile(String filepath){
		
		this.filepath = filepath;
		
		// Executed with no arguments; doInBackground ignores its params.
		new UploadImageFile().execute();
	}
	
	class UploadImageFile extends AsyncTask<String, String, Integer>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected Integer doInBackground(String... params) {
			
			// Result code: -1 means no usable reply, 0 means success, and any other value is the
			// server's errno.
			int ret = 0;
			
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("security_code", "YOUR_SECURITY_CODE"));
			param.add(new BasicNameValuePair("account", sysManager.getSharedCurrentAccount()));
			
			// Uses the file overload, which sends each pair as a string part plus the file as
			// "image_file". It returns null when the path is empty, the file is missing, or the
			// request or JSON parse fails.
			JSONObject json = jsonparser.makeHttpRequest(HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(), 
					"upload_image_file.php"), param, filepath);
			if(json == null){
				ret = -1;
			}else{
				MainDefine.DEBUG_PRINTLN("-->Upload Image = " + json.toString());
				try {
					// A "result" of 0 leaves ret at 0; any other result is replaced by "errno", so
					// a reply of result 1, errno 1 yields 1 and the missing-parameter dialog.
					ret = json.getInt("result");
					if(ret == 0){
						
					}else{
						ret = json.getInt("errno");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A missing or non-integer "result" or "errno" is reported the same way as a
					// network failure.
					ret = -1;
				}
			}
			
			return Integer.valueOf(ret);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
			// -1 shows the network-abnormal message.
			if(result == -1){
				CustomDialog msgDialog = new CustomDialog(mContext);
				msgDialog.setTitle(R.string.custom_dialog_warn_title_text);
				msgDialog.setMessage(R.string.http_error_network_abnormal);
				msgDialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					
					@Override
					public void onClick(CustomDialog dialog) {
						dialog.dismiss();
						if(uploadimagelistener != null)
							uploadimagelistener.onHttpUploadImageFileFailed();
					}
				});
				// Touching outside cannot close the dialog, so it is left through the OK button,
				// which reports the failure.
				msgDialog.setCanceledOnTouchOutside(false);
				msgDialog.show();
			}else if(result == 0){
				if(uploadimagelistener != null)
					uploadimagelistener.onHttpUploadImageFileSuccess();
			}else if(result == 1){
				CustomDialog msgDialog = new CustomDialog(mContext);
				msgDialog.setTitle(R.string.custom_dialog_warn_title_text);
				msgDialog.setMessage(R.string.http_error_required_parameter_missing);
				msgDialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					
					@Override
					public void onClick(CustomDialog dialog) {
						dialog.dismiss();
						if(uploadimagelistener != null)
							uploadimagelistener.onHttpUploadImageFileFailed();
					}
				});
				msgDialog.setCanceledOnTouchOutside(false);
				msgDialog.show();
			}else{
				CustomDialog msgDialog = new CustomDialog(mContext);
				msgDialog.setTitle(R.string.custom_dialog_warn_title_text);
				msgDialog.setMessage(R.string.http_error_upload_image_failed);
				msgDialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					
					@Override
					public void onClick(CustomDialog dialog) {
						dialog.dismiss();
						if(uploadimagelistener != null)
							uploadimagelistener.onHttpUploadImageFileFailed();
					}
				});
				msgDialog.setCanceledOnTouchOutside(false);
				msgDialog.show();
			}
		}

	}
}
