/*
 * Requests one device's electric quantity readings for a date and query type, turns them into
 * display rows and hands them to an optional listener. startHTTPGetElectricQuantity stores the
 * three query values in fields and launches GetElectricQuantity. That task shows a wait dialog,
 * posts the request in the background and, on result 0, fills eqlist through
 * ParseElectricQuantityJsonToArray. In onPostExecute it closes the wait dialog and maps the result
 * code to a warning dialog or a callback. eqlist is shared state: each successful parse replaces
 * it, and the same list object is passed to the listener.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPGetElectricQuantityListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPGetElectricQuantity 
{
	private Context mContext;
	private Database mDatabase;
	private SystemManager sysManager;
	private HTTPGetElectricQuantityListener getelectricquantitylistener;
	private JSONParser jsonparser = new JSONParser();
	/**
	 * Created in onPreExecute and dismissed in onPostExecute; a second task started before the
	 * first finishes overwrites this reference, and the first task then dismisses the second one's
	 * dialog.
	 */
	private CustomDialog progressdialog;

	private String devicemac;
	private String date;
	private int querytype;
	/**
	 * Each entry holds "date" and "electric_quantity" strings. The list is rebuilt on every
	 * successful parse and left unchanged when the server reports an error.
	 */
	ArrayList<HashMap<String, Object>> eqlist;
	
	public HTTPGetElectricQuantity(Context context)
	{
		this.mContext = context;
		mDatabase = new Database(context);
		sysManager = new SystemManager(context);
	}
	
	public void setHTTPGetElectricQuantityListener(HTTPGetElectricQuantityListener listener)
	{
		getelectricquantitylistener = listener;
	}
	
	/**
	 * querytype is sent as its decimal string, and devicemac also filters the returned rows during
	 * parsing.
	 */
	public void startHTTPGetElectricQuantity(String devicemac, String date, int querytype)
	{
		this.devicemac = devicemac;
		this.date = date;
		this.querytype = querytype;
		MainDefine.DEBUG_PRINTLN("->GetElectricQuantity devicemac = " + devicemac + "; date = " + date + "; querytype = " + querytype);
		new GetElectricQuantity().execute();
	}
	
	class GetElectricQuantity extends AsyncTask<String, String, Integer>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			progressdialog = new CustomDialog(mContext);
			progressdialog.setTitle(R.string.custom_dialog_wait_title_text);
			progressdialog.setWaitProgressBar();
			progressdialog.setCanceledOnTouchOutside(false);
			// Nothing here ties the dialog to the task, so closing it does not stop the request,
			// and onPostExecute still runs.
			progressdialog.setCancelable(true);
			progressdialog.show();
		}
		
		@Override
		protected Integer doInBackground(String... args)
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			String url = HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(), "get_electric_quantity.php");
			params.add(new BasicNameValuePair("security_code", "YOUR_SECURITY_CODE"));
			params.add(new BasicNameValuePair("mac", devicemac));
			params.add(new BasicNameValuePair("date", date));
			params.add(new BasicNameValuePair("query_type", String.valueOf(querytype))); 
			
			JSONObject json = jsonparser.makeHttpRequest(url, "POST", params);
			if(json == null)//网络请求超时等其他原因
				return -1;
			else
				MainDefine.DEBUG_PRINTLN("-->Get Electric Quantity = " + json.toString());
			
			try 
			{
				// Returns -1 for a null response or any JSON error, 0 after parsing, and otherwise
				// the server's errno.
				int result = json.getInt("result");
				
				if(result == 0) 
				{
					JSONArray jsonarray = json.getJSONArray("message");
					
					ParseElectricQuantityJsonToArray(jsonarray);
					return result;
				} 
				else 	
					return json.getInt("errno");
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
				return -1;
			}
		}
		
		@Override
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
			
			// The wait dialog is closed before any result is handled, whatever the code.
			progressdialog.dismiss();
			if(result == -1) //-1，网络异常
			{
				CustomDialog customdialog = new CustomDialog(mContext);
				customdialog.setTitle(R.string.custom_dialog_warn_title_text);
				customdialog.setMessage(R.string.http_error_network_abnormal);
				customdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener(){
					@Override
					public void onClick(CustomDialog dialog)
					{
						dialog.dismiss();
						if(getelectricquantitylistener != null)
							getelectricquantitylistener.onHttpGetElectricQuantityFailed();
					}
				});
				customdialog.show();
			}
			else if(result == 0)	//0, 获取成功
			{
				if(getelectricquantitylistener != null)
					getelectricquantitylistener.onHttpGetElectricQuantitySuccess(eqlist);
			}
			else if(result == 1) //1, 缺少必要参数
			{
				CustomDialog customdialog = new CustomDialog(mContext);
				customdialog.setTitle(R.string.custom_dialog_warn_title_text);
				customdialog.setMessage(R.string.http_error_required_parameter_missing);
				customdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener(){
					@Override
					public void onClick(CustomDialog dialog)
					{
						dialog.dismiss();
						if(getelectricquantitylistener != null)
							getelectricquantitylistener.onHttpGetElectricQuantityFailed();
					}
				});
				customdialog.show();
			}
			else if(result == 35) //35, 设备不存在
			{
				CustomDialog customdialog = new CustomDialog(mContext);
				customdialog.setTitle(R.string.custom_dialog_warn_title_text);
				customdialog.setMessage(R.string.http_error_device_not_exist);
				customdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener(){
					@Override
					public void onClick(CustomDialog dialog)
					{
						dialog.dismiss();
						if(getelectricquantitylistener != null)
							getelectricquantitylistener.onHttpGetElectricQuantityFailed();
					}
				});
				customdialog.show();
			}			
			else if(result == 40) //40, 无数据
			{
				// Code 40 is reported as success with null instead of a list, so listeners must
				// accept a null argument.
				if(getelectricquantitylistener != null)
					getelectricquantitylistener.onHttpGetElectricQuantitySuccess(null);
			}
			else if(result == 3)
			{
				// Code 3 reports failure without showing any dialog.
				if(getelectricquantitylistener != null)
					getelectricquantitylistener.onHttpGetElectricQuantityFailed();
			}
		}
	}
	
	/**
	 * Keeps only entries whose "mac" equals devicemac. Each integer reading is divided by
	 * 1,000,000 and shown with three decimals plus " kWh". Example: 1234567 becomes 1.234567,
	 * shown as "1.235 kWh"; 2500000 becomes "2.500 kWh".
	 */
	@SuppressWarnings("deprecation")
	private void ParseElectricQuantityJsonToArray(JSONArray jsonarray)
	{
		try
		{
			// A new list is made on each parse, so an empty message array passes an empty list,
			// not null, to onHttpGetElectricQuantitySuccess.
			eqlist = new ArrayList<HashMap<String, Object>>();
			String getdate = "";
			String geteq = "";
			for(int i = 0; i < jsonarray.length(); ++i)
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				JSONObject c = jsonarray.getJSONObject(i);
				String get_mac = c.getString("mac");
				// Entries for other MACs are skipped; String.equals makes the match exact and
				// case-sensitive.
				if(devicemac.equals(get_mac))
				{
					// "###0.000" always prints three decimals and at least one integer digit, so
					// 0.25 shows as "0.250".
					DecimalFormat df = new DecimalFormat("###0.000");
					getdate = c.getString("date");
					double menu_order2 = c.getInt("electric_quantity");
					menu_order2 = menu_order2 / 1000000;
					geteq = df.format(menu_order2) + " kWh";
									
					map.put("date", getdate);
					map.put("electric_quantity", geteq);
									
					eqlist.add(map);
				}
			}
		}
		catch(JSONException e)
		{
			// On a JSONException eqlist keeps the rows parsed before the bad element, and the task
			// still returns 0.
			e.printStackTrace();
		}
	}
	
}
