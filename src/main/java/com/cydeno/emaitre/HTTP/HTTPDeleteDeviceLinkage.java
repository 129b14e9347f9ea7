/*
 * Deletes one linkage record, keyed by gateway MAC and linkage order, first on the current server
 * and then, only when the server reports success, from the local device_linkage table.
 * startHTTPDeleteDeviceLinkage stores both keys in fields and runs DeleteDeviceLinkage, which
 * posts them with the current account to delete_device_linkage.php. onPostExecute branches on the
 * result code. -1 shows a network-error dialog. 0 removes the local row and calls the success
 * callback. Any other code shows a delete-failed dialog. Both dialogs call the failure callback
 * only once OK is tapped.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPDeleteDeviceLinkageListener;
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

/***
 * HTTP 移除裝置上該聯動資料
 */
public class HTTPDeleteDeviceLinkage {

	private Context mContext = null;
	private Database mDatabase = null;

	private SystemManager sysManager = null;

	private JSONParser jsonparser = new JSONParser();

	/**
	 * Both keys are "" and 0 until startHTTPDeleteDeviceLinkage sets them.
	 */
	private String gateway_mac = "";
	private int linkage_order = 0;

	private HTTPDeleteDeviceLinkageListener deletedevicelinkagelistener = null;
	
	/**
	 * Progress Dialog
	 * */
	private CustomDialog progressdialog = null;

	/***
	 * HTTPDeleteDeviceLinkage 建構子
	 * 
	 * @param context
	 */
	public HTTPDeleteDeviceLinkage(Context context) {

		mContext = context;

		mDatabase = new Database(mContext);

		sysManager = new SystemManager(mContext);
	}

	/***
	 * 刪除在資料庫裡的聯動記錄
	 */
	private void deleteDeviceLinkageFromDatabase() {

		// The database is opened just for this delete and closed right after it.
		mDatabase.open();

		String where_key[] = { "g_mac", "l_order" };
		// Rows must match both columns; the order is compared as text, so order 3 matches "3".
		String where_msg[] = { gateway_mac, String.valueOf(linkage_order) };
		
		mDatabase.deleteData("device_linkage", where_key, where_msg);
		
		mDatabase.close();
	}

	class DeleteDeviceLinkage extends AsyncTask<String, String, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... args) {

			// -1 for no reply or an unreadable reply, 0 for success, otherwise the server's errno.
			int delete_res = -1;

			JSONObject json = null;

			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("security_code",
					"YOUR_SECURITY_CODE"));
			params.add(new BasicNameValuePair("account",
					sysManager.getSharedCurrentAccount()));
			params.add(new BasicNameValuePair("g_mac", gateway_mac));
			params.add(new BasicNameValuePair("l_order", String.valueOf(linkage_order)));

			String sPhpUrl = HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(), "delete_device_linkage.php");
			
			// getting JSON Object
			json = jsonparser.makeHttpRequest(sPhpUrl, "POST", params);

			if (json == null) {
				return delete_res;
			}

			MainDefine.DEBUG_PRINTLN("->Delete device linkage = "
					+ json.toString());

			try {

				// Example: {"result":1,"errno":4} makes the task return 4, which lands in the
				// delete-failed branch.
				delete_res = json.getInt("result");

				if (delete_res == 0) {

				} else {

					delete_res = json.getInt("errno");
				}

				// 移除成功，直接跳至PostExecute
				// 移除失敗，直接跳至PostExecute

			} catch (JSONException e) {
				e.printStackTrace();

				// A parse failure is folded into -1, so it shows the network-error message rather
				// than the delete-failed one.
				return -1;
			}

			return delete_res;
		}

		@Override
		protected void onPostExecute(Integer delete_res) {

			super.onPostExecute(delete_res);
			
			// 如果等於-1，表示沒有收到有效的回應
			if (delete_res == -1) {
				
				CustomDialog customdialog = null;
				
				customdialog = new CustomDialog(mContext);
				customdialog.setTitle(R.string.custom_dialog_warn_title_text);
				customdialog.setMessage(R.string.http_error_network_abnormal);
				customdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					
					@Override
					public void onClick(CustomDialog customdialog) {
						customdialog.dismiss();
						if (deletedevicelinkagelistener != null)
							deletedevicelinkagelistener.onHttpDeleteDeviceLinkageFailed();
					}
				});
				// Touching outside does not close it, so tapping OK is what leads to the failure
				// callback.
				customdialog.setCanceledOnTouchOutside(false);
				customdialog.show();								
			}
			// 如果等於0，移除成功
			else if (delete_res == 0) {

				// The local row is removed only after the server confirms, so the local table does
				// not drop a link the server still holds.
				deleteDeviceLinkageFromDatabase();

				if (deletedevicelinkagelistener != null)
					deletedevicelinkagelistener.onHttpDeleteDeviceLinkageSuccess();
			}
			// 其他錯誤碼，表示刪除失敗
			else {
				
				CustomDialog customdialog = null;
				
				customdialog = new CustomDialog(mContext);
				customdialog.setTitle(R.string.custom_dialog_warn_title_text);
				customdialog.setMessage(R.string.http_error_sql_delete_failed);
				customdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					
					@Override
					public void onClick(CustomDialog customdialog) {
						customdialog.dismiss();
						if (deletedevicelinkagelistener != null)
							deletedevicelinkagelistener.onHttpDeleteDeviceLinkageFailed();
					}
				});
				customdialog.setCanceledOnTouchOutside(false);
				customdialog.show();								
			}
		}
	}

	/***
	 * 外部註冊至此 Class 的監聽
	 * 
	 * @param listener
	 */
	public void setHTTPDeleteDeviceLinkageListener(
			HTTPDeleteDeviceLinkageListener listener) {
		deletedevicelinkagelistener = listener;
	}

	/***
	 * 開始刪除動作
	 */
	public void startHTTPDeleteDeviceLinkage(String g_mac, int l_order) {

		// The keys must be stored before execute, because the background step reads them from
		// these fields.
		this.gateway_mac = g_mac;
		this.linkage_order = l_order;

		new DeleteDeviceLinkage().execute();
	}
}
