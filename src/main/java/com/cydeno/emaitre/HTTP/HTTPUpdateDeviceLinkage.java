/*
 * Sends one device-linkage record (gateway MAC, an order number, and a name, MAC, type, project
 * and action for both the initiative and the passive device) to update_device_linkage.php as a
 * POST. Only when the server reports success does it write the same record to the local database.
 * startHTTPUpdateDeviceLinkage copies its twelve arguments into fields and starts
 * UpdateDeviceLinkage. The background step builds the form from those fields plus the stored
 * account. onPostExecute, on the UI thread, either saves and notifies the listener or shows a
 * warning dialog whose OK button reports failure.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPUpdateDeviceLinkageListener;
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

public class HTTPUpdateDeviceLinkage {
    /**
     * May stay null; every callback site checks it, so without a listener results are still saved
     * or shown but nobody is told.
     */
    private HTTPUpdateDeviceLinkageListener updatedevicelinkagelistener;
    private Context mContext;
    private Database mDatabase;
    private SystemManager sysManager;
    private JSONParser jsonparser = new JSONParser();
    /**
     * Request parameters written by startHTTPUpdateDeviceLinkage and read later by the background
     * thread and by the UI-thread database save. A second start before the first task finishes
     * replaces the values the first task still has to send or store.
     */
    private String gateway_mac, initiative_name, initiative_mac, passive_name, passive_mac;
    private int linkage_order, initiative_action, initiative_type, initiative_project;
    private int passive_action, passive_type, passive_project;
    private CustomDialog progressdialog;

    public HTTPUpdateDeviceLinkage(Context context) {
        this.mContext = context;
        mDatabase = new Database(mContext);
        sysManager = new SystemManager(mContext);
    }

    public void setHTTPUpdateDeviceLinkageListener(HTTPUpdateDeviceLinkageListener l) {
        this.updatedevicelinkagelistener = l;
    }

    /**
     * AsyncTask.execute must be invoked on the UI thread, so this method must be too; it returns
     * at once and the outcome arrives through the listener.
     */
    public void startHTTPUpdateDeviceLinkage(String g_mac, int order, String i_name, String i_mac, int i_type, int i_project, int i_action, String p_name, String p_mac, int p_type, int p_project, int p_action) {
        this.gateway_mac = g_mac;
        this.linkage_order = order;
        this.initiative_name = i_name;
        this.initiative_mac = i_mac;
        this.initiative_type = i_type;
        this.initiative_project = i_project;
        this.initiative_action = i_action;
        this.passive_name = p_name;
        this.passive_mac = p_mac;
        this.passive_type = p_type;
        this.passive_project = p_project;
        this.passive_action = p_action;
        // A fresh task per call is needed because an AsyncTask instance can be executed only once.
        new UpdateDeviceLinkage().execute();
    }

    /**
     * Called from onPostExecute only after the server returned result 0, so the local row mirrors
     * what the server accepted; the database is opened and closed around this single insert.
     */
    private void updateDeviceLinkageToDatabase() {
        mDatabase.open();
        mDatabase.insertDeviceLinkageData(gateway_mac, linkage_order, initiative_name, initiative_mac, initiative_type,
                                            initiative_project, initiative_action, passive_name, passive_mac, passive_type,
                                            passive_project, passive_action);
        mDatabase.close();
    }

    /*
     * HTTPUpdateDeviceLinkage Background Async Task
     * */
    class UpdateDeviceLinkage extends AsyncTask<String, String, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... url) {
            List<NameValuePair> check = new ArrayList<NameValuePair>();
            check.add(new BasicNameValuePair("security_code", "YOUR_SECURITY_CODE"));
            // The account is read from SystemManager when the task runs rather than passed in by
            // the caller.
            check.add(new BasicNameValuePair("account", sysManager.getSharedCurrentAccount()));
            check.add(new BasicNameValuePair("g_mac", gateway_mac));
            check.add(new BasicNameValuePair("l_order", String.valueOf(linkage_order)));
            check.add(new BasicNameValuePair("i_name", initiative_name));
            check.add(new BasicNameValuePair("i_mac", initiative_mac));
            check.add(new BasicNameValuePair("i_type", String.valueOf(initiative_type)));
            check.add(new BasicNameValuePair("i_project", String.valueOf(initiative_project)));
            check.add(new BasicNameValuePair("i_action", String.valueOf(initiative_action)));
            check.add(new BasicNameValuePair("p_name", passive_name));
            check.add(new BasicNameValuePair("p_mac", passive_mac));
            check.add(new BasicNameValuePair("p_type", String.valueOf(passive_type)));
            check.add(new BasicNameValuePair("p_project", String.valueOf(passive_project)));
            check.add(new BasicNameValuePair("p_action", String.valueOf(passive_action)));

            // A null reply, taken here as no usable response, becomes -1 below, the code that
            // onPostExecute treats as a network problem.
            JSONObject json = jsonparser.makeHttpRequest(HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(), "update_device_linkage.php"), "POST", check);

            if(json == null)
                return -1;
            else {
                MainDefine.DEBUG_PRINTLN("->Update device linkage = " + json.toString());

                // Result 0 is returned as is; any other result is replaced by the server's errno,
                // so {"result":1,"errno":3} yields 3 and the SQL-failure dialog. A missing key
                // throws JSONException and also returns -1, the same as no reply.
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

            // -1 covers no reply and an unreadable reply; a server errno that happens to equal -1
            // also lands in this branch.
            if(result == -1) {
                CustomDialog customdialog = new CustomDialog(mContext);
                customdialog.setTitle(R.string.custom_dialog_warn_title_text);
                customdialog.setMessage(R.string.http_error_network_abnormal);
                customdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                    @Override
                    public void onClick(CustomDialog customdialog) {
                        customdialog.dismiss();

                        // The failure callback runs only after the user presses OK, not when the
                        // dialog appears.
                        if(updatedevicelinkagelistener != null)
                            updatedevicelinkagelistener.onHttpUpdateDeviceLinkageFailed();
                    }
                });
                // Touches outside the dialog don't close it, so the OK button stays the path to
                // the failure callback.
                customdialog.setCanceledOnTouchOutside(false);
                customdialog.show();
            }else if(result == 0) {
                // The local save happens before the success callback, so a listener reading the
                // database sees the new linkage.
                updateDeviceLinkageToDatabase();
                if(updatedevicelinkagelistener != null)
                    updatedevicelinkagelistener.onHttpUpdateDeviceLinkageSuccess();
            }else {
                // Any other non-zero code is a server-reported error and gets the SQL
                // update-failed message instead of the network one.
                CustomDialog customdialog = new CustomDialog(mContext);
                customdialog.setTitle(R.string.custom_dialog_warn_title_text);
                customdialog.setMessage(R.string.http_error_sql_update_failed);
                customdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                    @Override
                    public void onClick(CustomDialog customdialog) {
                        customdialog.dismiss();

                        if(updatedevicelinkagelistener != null)
                            updatedevicelinkagelistener.onHttpUpdateDeviceLinkageFailed();
                    }
                });
                customdialog.setCanceledOnTouchOutside(false);
                customdialog.show();
            }
        }
    }

}
