/*
 * Sends one remote-controller record (device MAC, order, name, id, brand, frequency and, in one
 * overload, speed) to update_remote_controller.php. When the server replies with result 0, it
 * inserts the same record locally. Two start overloads fill the shared fields and set
 * isVersionTwo, which decides whether a speed parameter goes into the POST. The task runs the
 * request off the UI thread, then on the UI thread either saves and calls the success listener or
 * shows a warning dialog whose OK button calls the failure listener.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPUpdateRemoteControllerListener;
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

public class HTTPUpdateRemoteController {
    private HTTPUpdateRemoteControllerListener updateremotecontrollerlistener;
    private Context mContext;
    private Database mDatabase;
    private SystemManager sysManager;
    private JSONParser jsonparser = new JSONParser();
    private String device_mac, remote_name;
    private int remote_order, remote_id, remote_brand;
    /**
     * Starts at 0 and only the seven-argument overload changes it; the local insert always writes
     * it, so a six-argument call on a new object stores speed 0.
     */
    private int remote_speed = 0, remote_frequency;
    /**
     * Set by each overload before the task starts, so it always reflects the overload used by the
     * latest call.
     */
    private boolean isVersionTwo = false;
    private CustomDialog progressdialog;

    public HTTPUpdateRemoteController(Context context) {
        this.mContext = context;
        mDatabase = new Database(mContext);
        sysManager = new SystemManager(mContext);
    }

    public void setHTTPUpdateRemoteControllerListener(HTTPUpdateRemoteControllerListener l) {
        this.updateremotecontrollerlistener = l;
    }

    /**
     * Six-argument form: no speed parameter is posted.
     */
    public void startHTTPUpdateRemoteController(String mac, int order, String name, int id, int brand, int frequency) {
        MainDefine.DEBUG_PRINTLN("->In startHTTPUpdateRemoteController");
        this.device_mac = mac;
        this.remote_order = order;
        this.remote_name = name;
        this.remote_id = id;
        this.remote_brand = brand;
        this.remote_frequency = frequency;
        this.isVersionTwo = false;
        new UpdateRemoteController().execute();
    }

    /**
     * Seven-argument form: speed is both posted and stored locally.
     */
    public void startHTTPUpdateRemoteController(String mac, int order, String name, int id, int brand, int frequency, int speed) {
        MainDefine.DEBUG_PRINTLN("->In startHTTPUpdateRemoteController");
        this.device_mac = mac;
        this.remote_order = order;
        this.remote_name = name;
        this.remote_id = id;
        this.remote_brand = brand;
        this.remote_frequency = frequency;
        this.remote_speed = speed;
        this.isVersionTwo = true;
        new UpdateRemoteController().execute();
    }

    /**
     * Runs on the UI thread after result 0; opens and closes the database around one insert of the
     * fields sent to the server.
     */
    private void updateRemoteControllerToDatabase() {
        mDatabase.open();
        mDatabase.insertRemoteControllerData(device_mac, remote_order, remote_name, remote_id, remote_brand, remote_frequency, remote_speed);
        mDatabase.close();
    }

    /*
     * HTTPUpdateRemoteController Background Async Task
     * */
    class UpdateRemoteController extends AsyncTask<String, String, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... url) {
            List<NameValuePair> check = new ArrayList<NameValuePair>();
            check.add(new BasicNameValuePair("security_code", "YOUR_SECURITY_CODE"));
            check.add(new BasicNameValuePair("mac", device_mac));
            check.add(new BasicNameValuePair("r_order", String.valueOf(remote_order)));
            check.add(new BasicNameValuePair("r_name", remote_name));
            check.add(new BasicNameValuePair("id", String.valueOf(remote_id)));
            check.add(new BasicNameValuePair("brand", String.valueOf(remote_brand)));
            // The speed pair, when present, sits between brand and frequency in the form.
            if(isVersionTwo)
                check.add(new BasicNameValuePair("speed", String.valueOf(remote_speed)));
            check.add(new BasicNameValuePair("frequency", String.valueOf(remote_frequency)));

            JSONObject json = jsonparser.makeHttpRequest(HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(), "update_remote_controller.php"), "POST", check);

            if(json == null)
                return -1;
            else {
                MainDefine.DEBUG_PRINTLN("->Update Remote Controller = " + json.toString());

                // result 0 is kept; any other result becomes the server's errno, e.g.
                // {"result":1,"errno":2} gives 2; a missing key gives -1.
                int result = -1;
                try {
                    result = json.getInt("result");
                    if(result != 0) {
                        result = json.getInt("errno");
                    }
                } catch(JSONException e) {
                    e.printStackTrace();

                    return -1;
                }

                return result;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // -1 means no reply or an unreadable one and gets the network-error dialog.
            if(result == -1) {
                CustomDialog customdialog = new CustomDialog(mContext);
                customdialog.setTitle(R.string.custom_dialog_warn_title_text);
                customdialog.setMessage(R.string.http_error_network_abnormal);
                customdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                    @Override
                    public void onClick(CustomDialog customdialog) {
                        customdialog.dismiss();

                        if(updateremotecontrollerlistener != null)
                            updateremotecontrollerlistener.onHttpUpdateRemoteControllerFailed();
                    }
                });
                customdialog.setCanceledOnTouchOutside(false);
                customdialog.show();
            }else if(result == 0) {
                // Saved locally before the success callback so the listener sees the new row.
                updateRemoteControllerToDatabase();
                if(updateremotecontrollerlistener != null)
                    updateremotecontrollerlistener.onHttpUpdateRemoteControllerSuccess();
            }else {
                // Any other non-zero code is a server-side error shown with the SQL update-failed
                // message.
                CustomDialog customdialog = new CustomDialog(mContext);
                customdialog.setTitle(R.string.custom_dialog_warn_title_text);
                customdialog.setMessage(R.string.http_error_sql_update_failed);
                customdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                    @Override
                    public void onClick(CustomDialog customdialog) {
                        customdialog.dismiss();

                        if(updateremotecontrollerlistener != null)
                            updateremotecontrollerlistener.onHttpUpdateRemoteControllerFailed();
                    }
                });
                customdialog.setCanceledOnTouchOutside(false);
                customdialog.show();
            }
        }
    }
}
