package com.cydeno.emaitre.HTTP;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPGetDeviceDataListener;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SystemManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the server's data for one device, by MAC, for the current account. It refreshes that
 * device's row in one of three local tables.
 */
public class HTTPGetDeviceData {
    private Context mContext;
    private HTTPGetDeviceDataListener getdevicedatalistener;
    private JSONParser jsonparser;
    private String devicemac;
    private Database mDatabase;
    private SystemManager sysManager;

    public HTTPGetDeviceData(Context context,String mac){
        jsonparser = new JSONParser();

        mContext = context;
        mDatabase = new Database(mContext);
        sysManager = new SystemManager(mContext);
        devicemac = mac;
    }
    public void setHTTPGetDeviceDataListener(HTTPGetDeviceDataListener listener){
        this.getdevicedatalistener = listener;
    }
    public void startHTTPGetDeviceData(){
        MainDefine.DEBUG_PRINTLN("->In startHTTPGetDeviceData");
        new GetDeviceDataFromServer().execute();
    }
    /**
     * Only updates rows that already exist: a device with no local row is skipped, and nothing is
     * inserted. Type 1 with project 1 goes to smart_gateway_device. Type 1 with projects 5 to 9
     * goes to rf_converter_device. Type 8 goes to ipcamera_control_device. Any other type or
     * project, and entries for another account, are ignored. A missing or mistyped field throws
     * JSONException, which ends the whole loop. Updates already written stay.
     */
    private void ParseDeviceDataJsonToDatabase(JSONArray arr){
        try{
            for(int i=0;i<arr.length();i++){
                JSONObject d = arr.getJSONObject(i);
                String account = d.getString("account");
                int type = d.getInt("type");
                int project = d.getInt("project");

                if(account.equals(sysManager.getSharedCurrentAccount())) {
                    ContentValues vals = new ContentValues();
                    if(type == 1){
                        if(project == 1) {
                            String mac = d.getString("mac");
                            Cursor cursor = null;
                            cursor = mDatabase.queryData("smart_gateway_device", "online", "mac", mac);
                            // The local online value is read first because the new value is
                            // derived from it.
                            if(cursor != null && cursor.moveToFirst()) {
                                int local_online = cursor.getInt(cursor.getColumnIndex("online"));

                                // Every field below must be present in the entry. One missing key
                                // aborts this entry and all the ones after it.
                                vals.put("name", d.getString("name"));
                                vals.put("place", d.getInt("place"));
                                vals.put("ip", d.getString("ip"));
                                vals.put("status", d.getInt("status"));
                                vals.put("wan_status", d.getInt("wan_status"));
                                vals.put("lan1_status", d.getInt("lan1_status"));
                                vals.put("wifi_status", d.getInt("wifi_status"));

                                vals.put("wifi_ssid", d.getString("wifi_ssid"));
                                vals.put("wifi_encrypt_type", d.getString("wifi_encrypt_type"));
                                vals.put("wifi_password", d.getString("wifi_password"));
                                vals.put("security_alarm", d.getString("security_alarm"));
                                vals.put("alarm_delay", d.getString("alarm_delay"));

                                vals.put("wifi_bssid", d.getString("wifi_bssid"));
                                vals.put("wifi_channel", d.getInt("wifi_channel"));
                                vals.put("wifi_power", d.getString("wifi_power"));

                                vals.put("wan_protocol", d.getString("wan_protocol"));
                                vals.put("wan_ip", d.getString("wan_ip"));
                                vals.put("wan_netmask", d.getString("wan_netmask"));
                                vals.put("wan_gateway", d.getString("wan_gateway"));
                                vals.put("wan_mac", d.getString("wan_mac"));

                                vals.put("lan_protocol", d.getString("lan_protocol"));
                                vals.put("lan_ip", d.getString("lan_ip"));
                                vals.put("lan_netmask", d.getString("lan_netmask"));

                                vals.put("memory_total", d.getInt("memory_total"));
                                vals.put("memory_used", d.getInt("memory_used"));
                                vals.put("memory_free", d.getInt("memory_free"));

                                vals.put("push", d.getInt("push"));
                                vals.put("related_ipc", d.getString("related_ipc"));
                                // combine the server online state with the local one
                                int online = d.getInt("online");
                                // The mapping keeps the local part (1) and sets or clears the
                                // server part (2). For example, server 2 with local 1 gives 3, and
                                // server 0 with local 3 gives 1. Any other pair leaves online out
                                // of vals, so the stored value is kept.
                                if (online == 2 && local_online == 1) {
                                    vals.put("online", (byte) 3);
                                } else if (online == 2 && local_online == 0) {
                                    vals.put("online", (byte) 2);
                                } else if (online == 0 && local_online == 3) {
                                    vals.put("online", (byte) 1);
                                } else if (online == 0 && local_online == 2) {
                                    vals.put("online", (byte) 0);
                                }
                                // The server sends fw_version; it is stored in the
                                // software_version column.
                                vals.put("software_version", d.getString("fw_version"));
                                vals.put("rssi", d.getInt("rssi"));
                                vals.put("rmac",d.getString("rmac"));
                                vals.put("rssid",d.getString("rssid"));
                                vals.put("updated_at", d.getString("updated_at"));

                                mDatabase.updateData("smart_gateway_device", vals, "mac", mac);
                            }
                        }else if(project == 5 || project == 6 || project == 7 || project == 8 || project == 9){
                            String mac = d.getString("mac");
                            Cursor cursor = null;
                            cursor = mDatabase.queryData("rf_converter_device", "online", "mac", mac);
                            if(cursor != null && cursor.moveToFirst()) {
                                int local_online = cursor.getInt(cursor.getColumnIndex("online"));

                                vals.put("name", d.getString("name"));
                                vals.put("place", d.getInt("place"));
                                vals.put("ip", d.getString("ip"));
                                vals.put("status", d.getInt("status"));
                                vals.put("push", d.getInt("push"));
                                vals.put("related_ipc", d.getString("related_ipc"));

                                // Same online mapping as for gateways. Pairs not listed keep the
                                // stored value.
                                int online = d.getInt("online");
                                if (online == 2 && local_online == 1) {
                                    vals.put("online", (byte) 3);
                                } else if (online == 2 && local_online == 0) {
                                    vals.put("online", (byte) 2);
                                } else if (online == 0 && local_online == 3) {
                                    vals.put("online", (byte) 1);
                                } else if (online == 0 && local_online == 2) {
                                    vals.put("online", (byte) 0);
                                }
                                vals.put("software_version", d.getString("fw_version"));
                                vals.put("rssi", d.getInt("rssi"));
                                vals.put("rmac", d.getString("rmac"));
                                vals.put("rssid", d.getString("rssid"));
                                vals.put("updated_at", d.getString("updated_at"));

                                mDatabase.updateData("rf_converter_device", vals, "mac", mac);
                            }
                        }
                    }else if(type == 8){
                        String mac = d.getString("mac");
                        Cursor cursor = null;
                        cursor = mDatabase.queryData("ipcamera_control_device", "online", "mac", mac);
                        if(cursor != null && cursor.moveToFirst()) {
                            int local_online = cursor.getInt(cursor.getColumnIndex("online"));

                            vals.put("name", d.getString("name"));
                            vals.put("place", d.getInt("place"));
                            vals.put("ip", d.getString("ip"));
                            // Cameras always get status -1 here, whatever the server sends.
                            vals.put("status", (byte) -1);
                            vals.put("did", d.getString("did"));
                            vals.put("username", d.getString("username"));
                            vals.put("password", d.getString("password"));
                            vals.put("push", d.getInt("push"));
                            int online = d.getInt("online");
                            if (online == 2 && local_online == 1) {
                                vals.put("online", (byte) 3);
                            } else if (online == 2 && local_online == 0) {
                                vals.put("online", (byte) 2);
                            } else if (online == 0 && local_online == 3) {
                                vals.put("online", (byte) 1);
                            } else if (online == 0 && local_online == 2) {
                                vals.put("online", (byte) 0);
                            }
                            vals.put("software_version", d.getString("fw_version"));
                            vals.put("rssi", d.getInt("rssi"));
                            vals.put("rmac", d.getString("rmac"));
                            vals.put("rssid", d.getString("rssid"));
                            vals.put("updated_at", d.getString("updated_at"));

                            mDatabase.updateData("ipcamera_control_device", vals, "mac", mac);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs the request off the UI thread. The database is opened before it and closed after it.
     */
    class GetDeviceDataFromServer extends AsyncTask<String,String,Integer>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDatabase.open();
        }

        @Override
        protected Integer doInBackground(String... params) {
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("security_code", "YOUR_SECURITY_CODE"));
            nvps.add(new BasicNameValuePair("account", sysManager.getSharedCurrentAccount()));
            nvps.add(new BasicNameValuePair("mac",devicemac));

            JSONObject json = jsonparser.makeHttpRequest(HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(),"get_device_data.php"), "POST", nvps);

            int success = -1;
            if (json == null)
                return success;

            MainDefine.DEBUG_PRINTLN("-->Get One Device result = " + json.optInt("result", -1));
            try {
                // The result is 0 on success and the server's errno on a failure reply. It is -1
                // when there is no response or a field is missing.
                success = json.getInt("result");
                if (success == 0) {
                    JSONArray ret = json.getJSONArray("message");
                    ParseDeviceDataJsonToDatabase(ret);
                    return success;
                }else{
                    int errno = json.getInt("errno");
                    return errno;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer success) {
            super.onPostExecute(success);
            // The database is closed only after the parse, which ran in doInBackground. The
            // listener is then called on every outcome, including failure and -1, with no result
            // code.
            mDatabase.close();
            if(getdevicedatalistener !=null){
                getdevicedatalistener.onHttpGetDeviceDataSuccess();
            }
        }
    }


}
