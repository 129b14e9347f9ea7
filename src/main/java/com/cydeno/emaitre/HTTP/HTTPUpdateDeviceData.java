/*
 * Pushes device settings to the server and reports the outcome back to the caller. There are three
 * request kinds, each run by its own AsyncTask. Each start method copies its arguments into
 * instance fields and runs a new task. That task's worker thread reads the fields, posts them as
 * form parameters to a PHP endpoint through JSONParser, and reduces the JSON reply to one code: 0
 * for success, -1 for no reply or no readable result, otherwise the server's errno. On the UI
 * thread, onPostExecute then shows a warning dialog or updates the local database, and notifies
 * the listener.
 */
package com.cydeno.emaitre.HTTP;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPUpdateDeviceDataListener;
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

/**
 * All three tasks read the same fields and share one progress dialog slot. A start call made on
 * this object before an earlier task has reached doInBackground replaces the values that task will
 * send.
 */
public class HTTPUpdateDeviceData {
    private Context mContext;
    private Database mDatabase;
    private SystemManager sysManager;
    private HTTPUpdateDeviceDataListener updatedevicelistener;
    /**
     * Set in onPreExecute of the first two tasks and dismissed in their onPostExecute. The third
     * task never touches it.
     */
    private CustomDialog progressdialog;

    /**
     * Inputs for UpdateDeviceData. devicetype and deviceproject pick the endpoint and the local
     * table.
     */
    private String devicemac;
    private String devicename;
    private int devicetype;
    private int deviceproject;
    private int deviceplace;
    private int devicepush;
    private String devicerelatedipc;

    /**
     * Inputs for UpdateIPCameraSettngs. They are sent only to the server and are never written to
     * the local database.
     */
    private String deviceusername;
    private String devicepassword;

    /**
     * Inputs for UpdateIPCameraInfor. The int rssi is sent as its decimal string.
     */
    private String deviceip;
    private String devicedid;
    private String deviceversion;
    private String devicermac;
    private String devicerssid;
    private int devicerssi;


    /**
     * One parser instance serves every task this object starts.
     */
    private JSONParser jsonparser = new JSONParser();

    /**
     * The Database and SystemManager are built from the same context that is later used for the
     * dialogs. That context must therefore be able to show dialogs when a task finishes.
     */
    public HTTPUpdateDeviceData(Context context){
        this.mContext = context;
        mDatabase = new Database(context);
        sysManager = new SystemManager(context);
    }

    /**
     * May stay null. Every callback site checks for null first, so with no listener the dialogs
     * still appear but nothing is notified.
     */
    public void setHTTPUpdateDeviceDataListener(HTTPUpdateDeviceDataListener listener){
        this.updatedevicelistener = listener;
    }
    /**
     * An AsyncTask instance can execute only once, so each call creates a new one. Call this on
     * the UI thread, because onPreExecute shows a dialog.
     */
    public void startHTTPUpdateDeviceData(String mac,String name,int type,int project,int place,int push,String relatedipc){
        MainDefine.DEBUG_PRINTLN("->In startHTTPUpdateDeviceData");

        this.devicemac = mac;
        this.devicename = name;
        this.devicetype = type;
        this.deviceproject = project;
        this.deviceplace = place;
        this.devicepush = push;
        this.devicerelatedipc = relatedipc;
        new UpdateDeviceData().execute();
    }

    /**
     * Sends the camera login pair to the same endpoint that UpdateDeviceData uses for type 8, but
     * with username/password parameters in place of name/place/push.
     */
    public void startHTTPUpdateIPCameraSettings(String mac,String username,String password){
        MainDefine.DEBUG_PRINTLN("->In startHTTPUpdateDeviceData");

        this.devicemac = mac;
        this.deviceusername = username;
        this.devicepassword = password;
        new UpdateIPCameraSettngs().execute();

    }


    /**
     * Runs without a progress dialog, so the user sees nothing until a failure dialog or the
     * listener fires.
     */
    public void startHTTPUpdateIPCameraInfor(String mac,String ip,String did,String version,int rssi,String rmac,String rssid){
        this.devicemac = mac;
        this.deviceip = ip;
        this.devicedid = did;
        this.deviceversion = version;
        this.devicerssi = rssi;
        this.devicermac = rmac;
        this.devicerssid = rssid;
        new UpdateIPCameraInfor().execute();
    }


    /**
     * Sends name, place, push and related camera for one device, then mirrors the accepted values
     * into the matching local table.
     */
    class UpdateDeviceData extends AsyncTask<String,String,Integer>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A new dialog is made on every run. It can be cancelled with back but not by touching
            // outside it, and cancelling it does not stop the request.
            progressdialog = new CustomDialog(mContext);
            progressdialog.setTitle(R.string.custom_dialog_wait_title_text);
            progressdialog.setWaitProgressBar();
            progressdialog.setCanceledOnTouchOutside(false);
            progressdialog.setCancelable(true);
            progressdialog.show();
        }

        @Override
        protected Integer doInBackground(String... sQuery) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            
            params.add(new BasicNameValuePair("security_code","YOUR_SECURITY_CODE"));
            params.add(new BasicNameValuePair("mac",devicemac));
            params.add(new BasicNameValuePair("name",devicename));
            params.add(new BasicNameValuePair("place",String.valueOf(deviceplace)));
            params.add(new BasicNameValuePair("push",String.valueOf(devicepush)));
            // Type 8 omits related_ipc. Every other type sends it, even when the value is null.
            if(devicetype != 8){
                params.add(new BasicNameValuePair("related_ipc",devicerelatedipc));
            }

            JSONObject json = null;
            // Endpoint choice. Type 1 with project 1 goes to the gateway script. Type 1 with
            // projects 5 through 9 goes to the RF converter script. Type 8 goes to the camera
            // script. Any other combination sends nothing, so json stays null. For example, type 1
            // with project 3 returns -1 and is shown as a network error.
            switch(devicetype){
                case 1:
                    if(deviceproject == 1){
                        json = jsonparser.makeHttpRequest(HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(),"update_gateway_data.php"), "POST", params);
                    }
                    else if(deviceproject == 5
                            || deviceproject == 6
                            || deviceproject == 7
                            || deviceproject == 8
                            || deviceproject == 9){
                        json = jsonparser.makeHttpRequest(HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(),"update_rf_converter_data.php"), "POST", params);
                    }
                    break;
                case 8:
                    json = jsonparser.makeHttpRequest(HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(),"update_ipcamera_data.php"), "POST", params);
                    break;
                default:break;

            }
            
            // A null reply from JSONParser counts as a network failure, coded -1.
            if(json == null){
            	return -1;
            }

            MainDefine.DEBUG_PRINTLN("-->Update Device = " + json.toString());

            try{
                // Reading a missing result key, or a missing errno on the failure path, throws
                // JSONException and falls through to -1. So a reply of {"result":1} with no errno
                // gets the network-error dialog rather than the update-failed one.
                int result = json.getInt("result");
                if(result == 0){
                    return result;
                }
                else{
                    // Any errno value is passed on unchanged. Only 0 and -1 have their own
                    // branches in onPostExecute.
                    return (Integer)json.getInt("errno");
                }
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            return -1;

        }

        @Override
        protected void onPostExecute(final Integer pResult){
            super.onPostExecute(pResult);

            // Dismissed before branching, so the wait dialog closes on every outcome.
            progressdialog.dismiss();
            // The failure callback waits until the user presses OK, not when the dialog appears.
            if(pResult == -1){
                CustomDialog dialog = new CustomDialog(mContext);
                dialog.setTitle(R.string.custom_dialog_warn_title_text);
                dialog.setMessage(R.string.http_error_network_abnormal);
                dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text,new OnOKCustomDialogListener(){
                    @Override
                    public void onClick(CustomDialog dialog){
                        dialog.dismiss();
                        if(updatedevicelistener!=null)
                            updatedevicelistener.onHttpUpdateDeviceDataFailed();
                    }
                });
                dialog.show();
            }
            else if(pResult == 0){

                // The local write happens only after the server has accepted the change, so the
                // cache does not hold values the server rejected.
                mDatabase.open();

                ContentValues values = new ContentValues();
                // Follows the same type/project mapping as the endpoint choice. The one
                // ContentValues is filled in only one branch, and a combination with no branch
                // writes nothing but still reports success.
                switch(devicetype){
                    case 1:
                        if(deviceproject == 1){
                            values.put("name",devicename);
                            values.put("place",deviceplace);
                            values.put("push",devicepush);
                            values.put("related_ipc",devicerelatedipc);
                            mDatabase.updateData("smart_gateway_device", values, "mac", devicemac);
                        }
                        else if(deviceproject == 5
                                || deviceproject == 6
                                || deviceproject == 7
                                || deviceproject == 8
                                || deviceproject == 9){
                            values.put("name",devicename);
                            values.put("place",deviceplace);
                            values.put("push",devicepush);
                            values.put("related_ipc",devicerelatedipc);
                            mDatabase.updateData("rf_converter_device", values, "mac", devicemac);
                        }
                        break;
                    // The camera table gets no related_ipc column, matching the request that
                    // leaves it out for type 8.
                    case 8:
                        values.put("name",devicename);
                        values.put("place",deviceplace);
                        values.put("push",devicepush);
                        mDatabase.updateData("ipcamera_control_device", values, "mac", devicemac);
                        break;
                    default:break;
                }
                // Closed before the listener runs, so a listener that reopens the database does
                // not find it already open from here.
                mDatabase.close();

                if(updatedevicelistener!=null)
                    updatedevicelistener.onHttpUpdateDeviceDataSuccess();
            }
            else{
                // Covers every nonzero, non-negative-one code, for example errno 2.
                CustomDialog dialog = new CustomDialog(mContext);
                dialog.setTitle(R.string.custom_dialog_warn_title_text);
                dialog.setMessage(R.string.device_basic_setting_dialog_update_failed);
                dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text,new OnOKCustomDialogListener(){
                    @Override
                    public void onClick(CustomDialog dialog){
                        dialog.dismiss();
                        if(updatedevicelistener!=null)
                            updatedevicelistener.onHttpUpdateDeviceDataFailed();
                    }
                });
                dialog.show();
            }

        }
    }

    /**
     * Sends only the camera's username and password. It has the same dialogs and result codes as
     * UpdateDeviceData, but nothing is written to the local database on success.
     */
    class UpdateIPCameraSettngs extends AsyncTask<String,String,Integer>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Uses the same shared dialog field, so a second task started while one is running
            // replaces the reference the first one will dismiss.
            progressdialog = new CustomDialog(mContext);
            progressdialog.setTitle(R.string.custom_dialog_wait_title_text);
            progressdialog.setWaitProgressBar();
            progressdialog.setCanceledOnTouchOutside(false);
            progressdialog.setCancelable(true);
            progressdialog.show();
        }

        @Override
        protected Integer doInBackground(String... sQuery) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            /*Content for update ipcamera data*/
            params.add(new BasicNameValuePair("security_code","YOUR_SECURITY_CODE"));;
            params.add(new BasicNameValuePair("mac",devicemac));
            params.add(new BasicNameValuePair("username",deviceusername));
            params.add(new BasicNameValuePair("password",devicepassword));


            // There is only one endpoint here, so json is assigned once, unconditionally.
            JSONObject json = null;
            
            /*access php and response*/
            json = jsonparser.makeHttpRequest(HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(),"update_ipcamera_data.php"), "POST", params);
            
            if(json == null){
            	return -1;
            }

            MainDefine.DEBUG_PRINTLN("-->Update Device = " + json.toString());

            // A nonzero result without errno throws and ends in -1, as in UpdateDeviceData.
            try{
                int result = json.getInt("result");
                if(result == 0){
                    return result;
                }
                else{
                    return (Integer)json.getInt("errno");
                }
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            
            /*Error*/
            return -1;

        }

        @Override
        protected void onPostExecute(final Integer pResult){
            super.onPostExecute(pResult);

            progressdialog.dismiss();
            if(pResult == -1){
                CustomDialog dialog = new CustomDialog(mContext);
                dialog.setTitle(R.string.custom_dialog_warn_title_text);
                dialog.setMessage(R.string.http_error_network_abnormal);
                dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text,new OnOKCustomDialogListener(){
                    @Override
                    public void onClick(CustomDialog dialog){
                        dialog.dismiss();
                        if(updatedevicelistener!=null)
                            updatedevicelistener.onHttpUpdateDeviceDataFailed();
                    }
                });
                dialog.show();
            }
            else if(pResult == 0){

                // Success only notifies the listener, because nothing is cached locally for these
                // credentials.
                if(updatedevicelistener!=null)
                    updatedevicelistener.onHttpUpdateDeviceDataSuccess();
            }
            else{
                CustomDialog dialog = new CustomDialog(mContext);
                dialog.setTitle(R.string.custom_dialog_warn_title_text);
                dialog.setMessage(R.string.device_basic_setting_dialog_update_failed);
                dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text,new OnOKCustomDialogListener(){
                    @Override
                    public void onClick(CustomDialog dialog){
                        dialog.dismiss();
                        if(updatedevicelistener!=null)
                            updatedevicelistener.onHttpUpdateDeviceDataFailed();
                    }
                });
                dialog.show();
            }

        }
    }

    /**
     * Reports camera network details (address, id, firmware, signal, router mac and ssid) to the
     * camera endpoint, without a wait dialog and without a local write.
     */
    class UpdateIPCameraInfor extends AsyncTask<String,String,Integer>{
        @Override
        protected void onPreExecute() {
            // Nothing is shown before the request, so there is no progress dialog to dismiss
            // later.
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... sQuery) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            /* Content for update ipcamera data */
            params.add(new BasicNameValuePair("security_code","YOUR_SECURITY_CODE"));
            params.add(new BasicNameValuePair("mac",devicemac));
            params.add(new BasicNameValuePair("ip",deviceip));
            params.add(new BasicNameValuePair("did",devicedid));
            params.add(new BasicNameValuePair("fw_version",deviceversion));
            // Integer signal strength converted for the form body. For example, -45 is sent as
            // "-45".
            params.add(new BasicNameValuePair("rssi",String.valueOf(devicerssi)));
            params.add(new BasicNameValuePair("rmac",devicermac));
            params.add(new BasicNameValuePair("rssid",devicerssid));


            JSONObject json = null;
         
            /*access php and response*/
            json = jsonparser.makeHttpRequest(HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(),"update_ipcamera_data.php"), "POST", params);
            
            if(json == null){
            	return -1;
            }

            MainDefine.DEBUG_PRINTLN("-->Update Device = " + json.toString());

            try{
                // If errno is missing from a failing reply, this also ends in -1 and the
                // network-error dialog.
                int result = json.getInt("result");
                if(result == 0){
                    return result;
                }
                else{
                    return (Integer)json.getInt("errno");
                }
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            
            /*Error*/
            return -1;

        }

        @Override
        protected void onPostExecute(final Integer pResult){
            super.onPostExecute(pResult);

            // Failures are shown even though the start was silent, so the user first learns of
            // this request when it fails.
            if(pResult == -1){
                CustomDialog dialog = new CustomDialog(mContext);
                dialog.setTitle(R.string.custom_dialog_warn_title_text);
                dialog.setMessage(R.string.http_error_network_abnormal);
                dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text,new OnOKCustomDialogListener(){
                    @Override
                    public void onClick(CustomDialog dialog){
                        dialog.dismiss();
                        if(updatedevicelistener!=null)
                            updatedevicelistener.onHttpUpdateDeviceDataFailed();
                    }
                });
                dialog.show();
            }
            else if(pResult == 0){

                // Only the listener hears about success, and no dialog appears.
                if(updatedevicelistener!=null)
                    updatedevicelistener.onHttpUpdateDeviceDataSuccess();
            }
            else{
                CustomDialog dialog = new CustomDialog(mContext);
                dialog.setTitle(R.string.custom_dialog_warn_title_text);
                dialog.setMessage(R.string.device_basic_setting_dialog_update_failed);
                dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text,new OnOKCustomDialogListener(){
                    @Override
                    public void onClick(CustomDialog dialog){
                        dialog.dismiss();
                        if(updatedevicelistener!=null)
                            updatedevicelistener.onHttpUpdateDeviceDataFailed();
                    }
                });
                dialog.show();
            }
        }
    }

}
