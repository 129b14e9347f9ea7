/*
 * Registers a device with the signed-in account on the app's web servers and reports the outcome
 * through an HTTPAddNewDeviceListener. Either start method fills the shared device fields (MAC
 * text, type, project) and launches AddNewDevice. That task first asks each other configured
 * server whether the device is already bound, then posts the add to the current server. On the UI
 * thread its result code becomes the finish callback or a warning dialog whose dismissal reports
 * failure. If the current server says another account holds the device, the user can apply for an
 * unbind, which runs DeviceUnbindRequest with the owner account read during the add.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPAddNewDeviceListener;
import com.cydeno.emaitre.Interface.OnCancelCustomDialogListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Model.DataManager;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.UDP.UDPPackageParse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPAddNewDevice {
	/**
	 * Positions within the array returned by UDPPackageParse.getDeviceType(): index 0 holds the
	 * project, index 1 the type.
	 */
	public static final int DEVICE_PROJECT_INDEX = 0;
	public static final int DEVICE_TYPE_INDEX = 1;
	
	private Database mDatabase;
	private SystemManager sysManager;
	private JSONParser jsonparser;
	private Context mContext;
	/**
	 * These fields are set by a start method and read by the tasks on their worker threads, so
	 * starting another add before one finishes overwrites them for the running task too.
	 */
	private String devicemac;
	private int devicetype, deviceproject;
	/**
	 * phone is the account the device is bound to, read from a server reply; it is sent as the
	 * owner in an unbind request. maskphone is the form shown in dialogs.
	 */
	private String maskphone, phone;
	/**
	 * True only when a server other than the current one reported the device as bound; it decides
	 * whether the bound dialog offers an unbind.
	 */
	private boolean nonlocalbindflag = false;
	private HTTPAddNewDeviceListener adddevicelistener;
	
	/**
	 * The context is kept because every dialog built after a request uses it.
	 */
	public HTTPAddNewDevice(Context context) {
		jsonparser = new JSONParser();
		mContext = context;
		mDatabase = new Database(mContext);
		sysManager = new SystemManager(mContext);
	}
	
	/**
	 * Optional: every callback site checks the listener for null first.
	 */
	public void setHTTPAddNewDeviceListener(HTTPAddNewDeviceListener listener) {
		adddevicelistener = listener;
	}
	
	public void startHTTPAddNewDevice(UDPPackageParse parse) {
		byte[] devicetp = parse.getDeviceType();
		byte[] mac = parse.getSourceMac();
		// Each of the first six source MAC bytes goes through DataManager.byteToStrHex, and the
		// results are joined with colons. A MAC array shorter than six bytes throws here.
		devicemac = DataManager.byteToStrHex(mac[0]) + ":" + DataManager.byteToStrHex(mac[1]) + ":" +
				    DataManager.byteToStrHex(mac[2]) + ":" + DataManager.byteToStrHex(mac[3]) + ":" +
					DataManager.byteToStrHex(mac[4]) + ":" + DataManager.byteToStrHex(mac[5]);
		
		// The cast from byte is signed, so a byte value above 127 is sent as a negative number.
		devicetype = (int)devicetp[DEVICE_TYPE_INDEX];
		deviceproject = (int)devicetp[DEVICE_PROJECT_INDEX];
		
		new AddNewDevice().execute();
	}
	
	/**
	 * Takes a MAC string that is already formatted; it is sent to the servers exactly as given.
	 */
	public void startHTTPAddNewDevice(String mac, int devtype, int devproject) {
		devicemac = mac;
		devicetype = devtype;
		deviceproject = devproject;
		
		new AddNewDevice().execute();
	}
	
	// Stores the bound account and a masked form of it (middle digits hidden)
	private void getMaskPhone(JSONArray json) {
		try {
			// Only the first entry of the reply's message array is read.
			JSONObject obj_acct = json.getJSONObject(0);
			phone = obj_acct.getString("account");
			// An 11-character account such as 13812345678 becomes 138****5678. With 8 characters,
			// 12345678 becomes 123****8. Accounts of seven characters or fewer are shown unmasked.
			if(phone.length() > 7)
				maskphone = phone.substring(0, 3) + "****" + phone.substring(7);
			else
				maskphone = phone;
			MainDefine.DEBUG_PRINTLN("-->maskphone = " + maskphone);
		} catch (JSONException e) {
			// On a parse error phone and maskphone keep their previous values, which are null
			// before any successful parse.
			e.printStackTrace();
		} 
	}
	
	//=============================================== Tasks =================================================
	class DeviceUnbindRequest extends AsyncTask<String, String, Integer> {
		
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... args) {
        	int errno;
        	

            // Asks the current server to unbind the device from its owner (phone, from the add
            // reply) on behalf of the signed-in account (request_account).
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            
            params.add(new BasicNameValuePair("security_code", "SECURITY_CODE_PLACEHOLDER"));
            params.add(new BasicNameValuePair("account", phone));
            params.add(new BasicNameValuePair("mac", devicemac));
        	params.add(new BasicNameValuePair("type", String.valueOf(devicetype)));
       		params.add(new BasicNameValuePair("project", String.valueOf(deviceproject)));
       		params.add(new BasicNameValuePair("request_account", sysManager.getSharedCurrentAccount()));

            JSONObject json = jsonparser.makeHttpRequest(HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(), "device_unbind_request.php"), "POST", params);
            // No reply is mapped to -1, which onPostExecute shows as a network error.
            if(json == null)
            	return -1;
            MainDefine.DEBUG_PRINTLN("-->Device unbind request = " + json.toString());
            
            try {
            	// checking response success tag
            	int result = json.getInt("result");
            	// A result of 0 means success; any other result is replaced by the server's errno.
            	if(result == 0) {
            		errno = result;
            	}
            	else {
            		errno = json.getInt("errno");
            	}
            	
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply missing result or errno is treated like no reply.
                return -1;
            }
            return errno;
        }
        
        @Override
        protected void onPostExecute(Integer errno) {
            // Runs on the UI thread, so dialogs can be shown here. Codes other than -1, 0, 1, 17
            // and 35 show nothing and never reach the listener.
            super.onPostExecute(errno);
            if(errno == -1) {
            	CustomDialog dialog = new CustomDialog(mContext);
				dialog.setTitle(R.string.custom_dialog_warn_title_text);
				dialog.setMessage(R.string.http_error_network_abnormal);
				dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					
					@Override
					public void onClick(CustomDialog dialog) {
						dialog.dismiss();
						if(adddevicelistener != null)
		            		adddevicelistener.onHttpAddNewDeviceFailed();
					}
				});
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
            }
            else if(errno == 0) {
            	CustomDialog dialog = new CustomDialog(mContext);
				dialog.setTitle(R.string.custom_dialog_warn_title_text);
				// The add itself has not happened, so even after a successful unbind request, OK
				// reports failure to the listener.
				dialog.setMessage(R.string.http_warn_unbind_device_request_success);
				dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					
					@Override
					public void onClick(CustomDialog dialog) {
						dialog.dismiss();
						if(adddevicelistener != null)
		            		adddevicelistener.onHttpAddNewDeviceFailed();
					}
				});
				dialog.setCanceledOnTouchOutside(false);
				// Neither back nor an outside touch closes this dialog, so the listener is reached
				// only through OK.
				dialog.setCancelable(false);
				dialog.show();
            }
            else if(errno == 1) {
            	CustomDialog dialog = new CustomDialog(mContext);
				dialog.setTitle(R.string.custom_dialog_warn_title_text);
				dialog.setMessage(R.string.http_error_required_parameter_missing);
				dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					
					@Override
					public void onClick(CustomDialog dialog) {
						dialog.dismiss();
						if(adddevicelistener != null)
		            		adddevicelistener.onHttpAddNewDeviceFailed();
					}
				});
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
            }
            else if(errno == 17) {
            	CustomDialog dialog = new CustomDialog(mContext);
				dialog.setTitle(R.string.custom_dialog_warn_title_text);
				dialog.setMessage(R.string.http_error_account_not_exist);
				dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					
					@Override
					public void onClick(CustomDialog dialog) {
						dialog.dismiss();
						if(adddevicelistener != null)
		            		adddevicelistener.onHttpAddNewDeviceFailed();
					}
				});
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
            }
            else if(errno == 35) {
            	CustomDialog dialog = new CustomDialog(mContext);
				dialog.setTitle(R.string.custom_dialog_warn_title_text);
				dialog.setMessage(R.string.http_error_device_not_exist);
				dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					
					@Override
					public void onClick(CustomDialog dialog) {
						dialog.dismiss();
						if(adddevicelistener != null)
		            		adddevicelistener.onHttpAddNewDeviceFailed();
					}
				});
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
            }
        }
	}
	

	class AddNewDevice extends AsyncTask<String, String, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... args) {
        	int errno;

        	//check whether the device is already bound on the other servers
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            
            params.add(new BasicNameValuePair("security_code", "SECURITY_CODE_PLACEHOLDER"));
            params.add(new BasicNameValuePair("mac", devicemac));
        	params.add(new BasicNameValuePair("type", String.valueOf(devicetype)));
       		params.add(new BasicNameValuePair("project", String.valueOf(deviceproject)));
       		
       		// Reset on every run so that a remote hit from an earlier run cannot make a local
       		// bound reply show the one-button dialog.
       		nonlocalbindflag = false;
       		for(String item:MainDefine.SERVER_DOMAIN_NAME) {
       			//not to repeat check local
       			if(item.equals(sysManager.getSharedCurrentServerDomain()))
       				continue;
       			JSONObject json = jsonparser.makeHttpRequest(HTTPDefine.GetPhpUrl(item, "check_existing_data.php"), "POST", params);
                // An unreachable server is skipped and does not count as an error; if all fail,
                // the add still goes ahead.
                if(json == null)
                	continue;
                MainDefine.DEBUG_PRINTLN("->Check Device Existing = " + json.toString());
                
                try {
    				// 33: device already bound
                	int tmperrno = json.getInt("errno");
                	// The first server reporting 33 ends the task: the owner account is read from
                	// message and the local add is never sent.
                	if(tmperrno == 33) {
                		nonlocalbindflag = true;
    					JSONArray acct_info = json.getJSONArray("message");
    					getMaskPhone(acct_info);
    					errno = tmperrno;
                		return errno;
                	}
                } catch (JSONException e) {
                    // A malformed reply from one server is ignored and the loop moves to the next.
                    e.printStackTrace();
                }
       		}

       		
       		//add the device on the current server
       		params = new ArrayList<NameValuePair>();
            
            // The list is rebuilt because the add needs the signed-in account, which the existence
            // check does not send.
            params.add(new BasicNameValuePair("security_code", "SECURITY_CODE_PLACEHOLDER"));
            params.add(new BasicNameValuePair("account", sysManager.getSharedCurrentAccount()));
            params.add(new BasicNameValuePair("mac", devicemac));
        	params.add(new BasicNameValuePair("type", String.valueOf(devicetype)));
       		params.add(new BasicNameValuePair("project", String.valueOf(deviceproject)));
            
            JSONObject json = jsonparser.makeHttpRequest(HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(), "add_new_device.php"), "POST", params);
            // If the current server is unreachable, the result is -1 even when every other server
            // was checked.
            if(json == null)
            	return -1;
            MainDefine.DEBUG_PRINTLN("-->Add New Device = " + json.toString());
            
            try {
            	// checking response success tag
            	int result = json.getInt("result");
            	if(result == 0) {
            		errno = result;
            	}
            	else {
            		errno = json.getInt("errno");
            		// The current server also reports 33 for an already bound device; its message
            		// holds the owner account used for the mask and for any later unbind.
            		if(errno == 33) {
            			JSONArray acct_info = json.getJSONArray("message");
						getMaskPhone(acct_info);
					}
            	}
            	
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing result, errno or message key falls back to the network error dialog.
                return -1;
            }
            return errno;
        }
        
        @Override
        protected void onPostExecute(Integer errno) {
            super.onPostExecute(errno);
            // Every dialog here disables outside-touch dismissal, and each button path ends in
            // exactly one listener callback or in the unbind task.
            if(errno == -1) {
            	CustomDialog dialog = new CustomDialog(mContext);
				dialog.setTitle(R.string.custom_dialog_warn_title_text);
				dialog.setMessage(R.string.http_error_network_abnormal);
				dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					
					@Override
					public void onClick(CustomDialog dialog) {
						dialog.dismiss();
						if(adddevicelistener != null)
		            		adddevicelistener.onHttpAddNewDeviceFailed();
					}
				});
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
            }
            else if(errno == 0) {
            	// Success shows no dialog and goes straight to the finish callback.
            	if(adddevicelistener != null)
            		adddevicelistener.onHttpAddNewDeviceFinish();
            }
            else if(errno == 1) {
            	CustomDialog dialog = new CustomDialog(mContext);
				dialog.setTitle(R.string.custom_dialog_warn_title_text);
				dialog.setMessage(R.string.http_error_required_parameter_missing);
				dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					
					@Override
					public void onClick(CustomDialog dialog) {
						dialog.dismiss();
						if(adddevicelistener != null)
		            		adddevicelistener.onHttpAddNewDeviceFailed();
					}
				});
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
            }
            else if(errno == 17) {
            	CustomDialog dialog = new CustomDialog(mContext);
				dialog.setTitle(R.string.custom_dialog_warn_title_text);
				dialog.setMessage(R.string.http_error_account_not_exist);
				dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					
					@Override
					public void onClick(CustomDialog dialog) {
						dialog.dismiss();
						if(adddevicelistener != null)
		            		adddevicelistener.onHttpAddNewDeviceFailed();
					}
				});
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
            }
            else if(errno == 32) {
            	CustomDialog dialog = new CustomDialog(mContext);
				dialog.setTitle(R.string.custom_dialog_warn_title_text);
				dialog.setMessage(R.string.http_error_unknown_device_type);
				dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					
					@Override
					public void onClick(CustomDialog dialog) {
						dialog.dismiss();
						if(adddevicelistener != null)
		            		adddevicelistener.onHttpAddNewDeviceFailed();
					}
				});
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
            }
            else if(errno == 33) {
            	CustomDialog dialog = new CustomDialog(mContext);
				dialog.setTitle(R.string.custom_dialog_warn_title_text);
				// When another server holds the binding, only OK is offered and it reports
				// failure, because the unbind task only talks to the current server.
				if(nonlocalbindflag) {
					dialog.setMessage(mContext.getResources().getString(R.string.http_error_device_have_bound1) + maskphone);
					dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {

						@Override
						public void onClick(CustomDialog dialog) {
							dialog.dismiss();
							if(adddevicelistener != null)
			            		adddevicelistener.onHttpAddNewDeviceFailed();
						}
					});
				}
				else {
					dialog.setMessage(mContext.getResources().getString(R.string.http_error_device_have_bound1) + 
							          maskphone + 
							          mContext.getResources().getString(R.string.http_error_device_have_bound2));
					// Applying hands over to DeviceUnbindRequest, which uses the phone read from
					// the current server's reply. That task's own dialogs then report failure to
					// the listener.
					dialog.setOnOKButtonListener(R.string.custom_dialog_apply_btn_text, new OnOKCustomDialogListener() {

						@Override
						public void onClick(CustomDialog dialog) {
							dialog.dismiss();
							new DeviceUnbindRequest().execute();
						}
					});
					
					// Declining the unbind ends the flow as a failure.
					dialog.setOnCancelButtonListener(R.string.custom_dialog_cancel_btn_text, new OnCancelCustomDialogListener() {

						@Override
						public void onClick(CustomDialog dialog) {
							dialog.dismiss();
							if(adddevicelistener != null)
			            		adddevicelistener.onHttpAddNewDeviceFailed();
						}
					});
				}
				
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
            }
        }
	}

}
