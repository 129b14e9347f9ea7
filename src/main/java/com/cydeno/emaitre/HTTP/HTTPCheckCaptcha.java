/*
 * Checks an SMS captcha for a phone number against a server's check_sms_captcha.php in a
 * background task and reports the outcome to a registered listener. A start method stores the
 * inputs in instance fields and then runs CheckCaptchaFromServer, whose background step reads
 * them. The task shows a wait dialog before the request and dismisses it afterwards. With a
 * country code, one regional server is chosen. Without one, the configured server domains are
 * tried in turn. A result of 0 calls the success callback; any other value shows a warning dialog
 * whose OK button calls the failure callback.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.CheckCaptchaListener;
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

/***
 * HTTP 檢查簡訊驗證碼
 */
public class HTTPCheckCaptcha {

	private Context mContext = null;
	private Database mDatabase = null;

	private SystemManager sysManager = null;

	private JSONParser jsonparser = new JSONParser();

	// 註冊以及外部設定監聽的callback interface
	private CheckCaptchaListener checkcaptchalistener = null;
	
	/**
	 * Set only by the four-argument start method; while null, doInBackground walks every domain in
	 * MainDefine.SERVER_DOMAIN_NAME instead of picking one region.
	 */
	private String phonecode = null;
	private String phone = null;
	private String captcha = null;
	private int type = 0;
	
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, so it stays up for the whole
	 * request.
	 */
	private CustomDialog progressdialog = null;

	/***
	 * HTTPCheckCaptcha 建構子
	 * 
	 * @param context
	 */
	public HTTPCheckCaptcha(Context context) {

		mContext = context;

		mDatabase = new Database(mContext);

		sysManager = new SystemManager(mContext);
	}

	/***
	 * 向伺服器檢查簡訊驗證碼
	 * 有電話國碼時依國碼選擇伺服器，否則依序嘗試各伺服器
	 */
	class CheckCaptchaFromServer extends AsyncTask<String, String, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			progressdialog = new CustomDialog(mContext);
			progressdialog.setTitle(R.string.custom_dialog_wait_title_text);
			progressdialog.setWaitProgressBar();
			progressdialog.setCanceledOnTouchOutside(false);
			progressdialog.setCancelable(true);
			progressdialog.show();
		}

		@Override
		protected Integer doInBackground(String... args) {

			// Ends as -1 when no usable reply arrives, 0 on success, or the server's errno on
			// failure.
			int check_res = -1;

			String sThisAppIP = "";
			String sThisAppPhpUrl = "";
			JSONObject json = null;

			// Building Parameters
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			formparams.add(new BasicNameValuePair("security_code",
					"YOUR_SECURITY_CODE"));
			formparams.add(new BasicNameValuePair("phone", phone));
			formparams.add(new BasicNameValuePair("captcha", captcha));
			formparams.add(new BasicNameValuePair("type", String.valueOf(type)));
			
			// Request Server Host IP Address
			// 有電話國碼時，依國碼選擇伺服器
			if(phonecode != null) {
				// Domestic URL
				if(phonecode.equals("86")) {
					try {
						// The host name is resolved to an IP before the URL is built; if the
						// lookup throws, json stays null and the task returns -1.
						sThisAppIP = InetAddress.getByName("www.server-cn.example").getHostAddress();
						sThisAppPhpUrl = HTTPDefine.GetPhpUrl(sThisAppIP, "check_sms_captcha.php");
						json = jsonparser.makeHttpRequest(sThisAppPhpUrl, "POST", formparams);
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}					
				}
				// 歐美地區 URL
				else if(PhoneBase.isEuropeAmericasCountries(phonecode)) {
					try {
						sThisAppIP = InetAddress.getByName("www.server-eu.example").getHostAddress();
						sThisAppPhpUrl = HTTPDefine.GetPhpUrl(sThisAppIP, "check_sms_captcha.php");
						json = jsonparser.makeHttpRequest(sThisAppPhpUrl, "POST", formparams);
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}						
				}
				// 剩下便是亞洲地區國家的 URL
				else {
					try {
						sThisAppIP = InetAddress.getByName("www.server-ap.example").getHostAddress();
						sThisAppPhpUrl = HTTPDefine.GetPhpUrl(sThisAppIP, "check_sms_captcha.php");					
						json = jsonparser.makeHttpRequest(sThisAppPhpUrl, "POST", formparams);					
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
				}
			}
			// 沒有電話國碼時，依序嘗試各伺服器
			else 
			{
				// json keeps the last reply seen, so if every domain answers with a retry code,
				// that last reply is what gets parsed below.
				for(String sDomainName : MainDefine.SERVER_DOMAIN_NAME) {
					
					String sPhpUrl = HTTPDefine.GetPhpUrl(sDomainName, "check_sms_captcha.php");
					
					json = jsonparser.makeHttpRequest(sPhpUrl, "POST", formparams);
					
					if(json != null)
					{
						int errno = -1;
						
						try {
							errno = json.getInt("errno");
						} catch (JSONException e) {
							e.printStackTrace();
							// A reply without an integer errno is skipped and the next domain is
							// tried.
							continue;
						}
						
						// 遇到這些錯誤碼時，改試下一台伺服器
						if(errno == 22 || errno == 17 || errno == 6 || errno == 1) {
							MainDefine.DEBUG_PRINTLN("->errno = " + errno);
							continue;
						}
						else {
							// 有獲取到回應訊息，直接跳出
							break;
						}
					}
				}
			}

			if (json == null) {
				return check_res;
			}
			
			MainDefine.DEBUG_PRINTLN("-->Check Captcha = "
					+ json.toString());

			try {
				// Example: {"result":0} returns 0, while {"result":1,"errno":5} returns 5.
				check_res = json.getInt("result");

				// 返回成功
				if (check_res == 0) {
					
				}
				// 返回失敗，直接跳至PostExecute
				else {
					check_res = json.getInt("errno");
				}

			} catch (JSONException e) {
				e.printStackTrace();
				
				// A missing or non-integer field is reported the same way as no reply.
				return -1;
			}

			return check_res;
		}

		@Override
		protected void onPostExecute(Integer check_res) {
			super.onPostExecute(check_res);

			progressdialog.dismiss();

			// Every nonzero code, including -1, shows the same captcha-error message.
			if (check_res == 0) {

				if (checkcaptchalistener != null) {
					checkcaptchalistener.onHttpCheckCaptchaSuccess();
				}

			} else {
				
				CustomDialog customdialog = null;
				
				customdialog = new CustomDialog(mContext);
				customdialog.setTitle(R.string.custom_dialog_warn_title_text);
				customdialog.setMessage(R.string.http_error_captcha_error);
				customdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					
					@Override
					public void onClick(CustomDialog customdialog) {
						customdialog.dismiss();
						// The failure callback fires only after the user taps OK, not when the
						// dialog first appears.
						if (checkcaptchalistener != null)
							checkcaptchalistener.onHttpCheckCaptchaFailed();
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
	public void setHTTPCheckCaptchaListener(CheckCaptchaListener listener) {
		checkcaptchalistener = listener;
	}

	/***
	 * 開始檢查動作
	 * 
	 * @param phone_number
	 */
	public void startHTTPCheckCaptcha(String phone_number, String captcha,
			int type) {

		MainDefine.DEBUG_PRINTLN("->In startHTTPCheckCaptcha");
		
		// These fields must be set before execute, because doInBackground reads them on the worker
		// thread.
		this.phone = phone_number;
		this.captcha = captcha;
		this.type = type;

		// A fresh task is created for each call, since an AsyncTask instance can be executed only
		// once.
		new CheckCaptchaFromServer().execute();
	}
	
	/***
	 * 開始檢查動作
	 * 帶有電話國碼的重載方法
	 * 
	 * @param phonecode
	 * @param phone_number
	 */
	public void startHTTPCheckCaptcha(String phonecode, String phone_number, String captcha,
			int type) {

		MainDefine.DEBUG_PRINTLN("->In startHTTPCheckCaptcha");
		
		this.phonecode = phonecode;
		this.phone = phone_number;
		this.captcha = captcha;
		this.type = type;

		new CheckCaptchaFromServer().execute();
	}	
}
