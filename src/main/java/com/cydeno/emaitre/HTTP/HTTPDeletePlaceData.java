/*
 * Deletes the current account's place of a given type on the current server and, on success,
 * removes that place's custom image file from local storage. startHTTPDeletePlaceData stores the
 * type in placetype and runs DeletePlaceData. That task shows a wait dialog, posts the account and
 * type to delete_place.php in the background, and maps the reply to -1, 0 or a server errno.
 * onPostExecute dismisses the wait dialog. It then either deletes the image and calls the success
 * callback, or shows a warning dialog whose OK button calls the failure callback.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPDeletePlaceListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.PhoneBase;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPDeletePlaceData {

	private Context mContext = null;
	private Database mDatabase = null;

	private String placeimage = null;
	private String placename = null;
	private String placedescription = null;

	/**
	 * Serves both as the posted "type" field and as part of the local image file name, so both
	 * always refer to the same place.
	 */
	private int placetype = 0;

	private SystemManager sysManager = null;

	private JSONParser jsonparser = new JSONParser();

	// 註冊以及外部設定監聽的callback interface
	private HTTPDeletePlaceListener deleteplacelistener = null;

	// Progress Dialog
	private CustomDialog progressdialog = null;

	/***
	 * HTTPDeletePlaceData 建構子
	 * 
	 * @param context
	 */
	public HTTPDeletePlaceData(Context context) {

		mContext = context;

		mDatabase = new Database(mContext);

		sysManager = new SystemManager(mContext);
	}

	// 刪除本機上該地點的自訂圖片
	private boolean deleteCustomPlaceImage() 
	{
		// The folder is the SD card path plus "/yet/images/" plus the account; type 2 gives the
		// file place_image_2.jpg. Returns whatever PhoneBase.deleteFile reports.
		return PhoneBase.deleteFile(
				PhoneBase.getSDCardPath() + "/yet/images/" + sysManager.getSharedCurrentAccount(), 
				"place_image_" + placetype + ".jpg");	
	}

	class DeletePlaceData extends AsyncTask<String, String, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Touching outside does not close this dialog, and it stays up until onPostExecute
			// dismisses it.
			progressdialog = new CustomDialog(mContext);
			progressdialog.setTitle(R.string.custom_dialog_wait_title_text);
			progressdialog.setWaitProgressBar();
			progressdialog.setCanceledOnTouchOutside(false);
			progressdialog.setCancelable(true);
			progressdialog.show();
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
			params.add(new BasicNameValuePair("type", String
					.valueOf(placetype)));

			// Only the stored current server domain is contacted.
			String sPhpUrl = HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(), "delete_place.php");
			
			// getting JSON Object
			json = jsonparser.makeHttpRequest(sPhpUrl, "POST", params);

			if (json == null) {
				return delete_res;
			}

			MainDefine.DEBUG_PRINTLN("-->Delete Place = " + json.toString());

			try {

				// Example: {"result":0} returns 0, while {"result":1,"errno":9} returns 9 and
				// shows the place-delete failure message.
				delete_res = json.getInt("result");

				if (delete_res == 0) {

				} else {

					delete_res = json.getInt("errno");
				}
				// 刪除地點資料失敗
				// 直接跳至 onPostExecute

				// 刪除成功
				// 直接跳至 onPostExecute

			} catch (JSONException e) {
				e.printStackTrace();

				// A missing field is treated the same as no reply, so the network-error message is
				// shown.
				return -1;
			}

			return delete_res;
		}

		@Override
		protected void onPostExecute(Integer delete_res) {

			super.onPostExecute(delete_res);

			// Dismissed before branching, so the wait dialog never stays behind a warning dialog
			// or the success callback.
			progressdialog.dismiss();

			// 沒有收到有效的回應
			if (delete_res == -1) {

				CustomDialog customdialog = null;

				customdialog = new CustomDialog(mContext);
				customdialog.setTitle(R.string.custom_dialog_warn_title_text);
				customdialog.setMessage(R.string.http_error_network_abnormal);
				customdialog
						.setOnOKButtonListener(
								R.string.custom_dialog_ok_btn_text,
								new OnOKCustomDialogListener() {

									@Override
									public void onClick(
											CustomDialog customdialog) {
										customdialog.dismiss();
										if (deleteplacelistener != null)
											deleteplacelistener
													.onHttpDeletePlaceDataFailed();
									}
								});
				customdialog.show();
			}
			// 刪除成功
			else if (delete_res == 0) {

				// The image is removed only after the server confirms the deletion; on failure the
				// local file is kept.
				deleteCustomPlaceImage();

				if (deleteplacelistener != null)
					deleteplacelistener.onHttpDeletePlaceDataSuccess();
			}
			// 伺服器回傳錯誤碼
			else {

				// Any server errno, unlike -1, shows a place-specific failure message instead of
				// the network one.
				CustomDialog customdialog = null;

				customdialog = new CustomDialog(mContext);
				customdialog.setTitle(R.string.custom_dialog_warn_title_text);
				customdialog
						.setMessage(R.string.manage_place_image_dialog_delete_failed);
				customdialog
						.setOnOKButtonListener(
								R.string.custom_dialog_ok_btn_text,
								new OnOKCustomDialogListener() {

									@Override
									public void onClick(
											CustomDialog customdialog) {
										customdialog.dismiss();
										if (deleteplacelistener != null)
											deleteplacelistener
													.onHttpDeletePlaceDataFailed();
									}
								});
				customdialog.show();
			}
		}
	}

	/***
	 * 外部註冊至此 Class 的監聽
	 * 
	 * @param listener
	 */
	public void setHTTPDeletePlaceDataListener(HTTPDeletePlaceListener listener) {
		deleteplacelistener = listener;
	}

	/***
	 * 開始刪除動作，刪除伺服器上的地點資料，成功後再刪除本機的地點圖片
	 * 
	 * @param type
	 */
	public void startHTTPDeletePlaceData(int type) {

		MainDefine.DEBUG_PRINTLN("->In startHTTPDeletePlaceData");

		// Must be set before execute, because doInBackground and deleteCustomPlaceImage both read
		// this field.
		placetype = type;

		new DeletePlaceData().execute();
	}
}
