/*
 * Uploads a place record (name, image, description and type for an account) to
 * update_place_data.php, choosing the server from the phone code the caller supplies.
 * startHTTPUpdatePlaceData stores its arguments in fields and starts UpdatePlaceData. The task
 * shows a wait dialog, posts the form off the UI thread and reduces the JSON reply to one integer
 * code. Back on the UI thread it closes the wait dialog and either reports success to the listener
 * or shows a warning whose OK button reports failure. Nothing is written to the local database
 * here.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPUpdatePlaceListener;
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

public class HTTPUpdatePlaceData {
    private HTTPUpdatePlaceListener updateplacelistener;
    private Context mContext;
    private Database mDatabase;
    private SystemManager sysManager;
    private JSONParser jsonparser = new JSONParser();
    private String account, phonecode, placename, placeimage, placedescription;
    private int placetype;
    /**
     * Created in onPreExecute and dismissed in onPostExecute; because it is a shared field, a
     * second overlapping task would replace the reference the first task later dismisses.
     */
    private CustomDialog progressdialog;

    public HTTPUpdatePlaceData(Context context) {
        this.mContext = context;
        mDatabase = new Database(mContext);
        sysManager = new SystemManager(mContext);
    }

    public void setHTTPUpdatePlaceDataListener(HTTPUpdatePlaceListener l) {
        this.updateplacelistener = l;
    }

    /**
     * Unlike the account lookup elsewhere, the account comes from the caller; code may be null,
     * which selects the stored server domain in doInBackground.
     */
    public void startHTTPUpdatePlaceData(String account, String code, int type, String name, String image, String description) {
        MainDefine.DEBUG_PRINTLN("->In startHTTPUpdatePlaceData");
        this.account = account;
        this.phonecode = code;
        this.placetype = type;
        this.placename = name;
        this.placeimage = image;
        this.placedescription = description;
        new UpdatePlaceData().execute();
    }

    /*
     * HTTPUpdatePlaceData Background Async Task
     * */
    class UpdatePlaceData extends AsyncTask<String, String, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new wait dialog per task, kept in the field so onPostExecute can close it whatever
            // the outcome.
            progressdialog = new CustomDialog(mContext);
            progressdialog.setTitle(R.string.custom_dialog_wait_title_text);
            progressdialog.setWaitProgressBar();
            progressdialog.setCanceledOnTouchOutside(false);
            progressdialog.setCancelable(true);
            progressdialog.show();
        }

        @Override
        protected Integer doInBackground(String... url) {
            List<NameValuePair> update = new ArrayList<NameValuePair>();
            update.add(new BasicNameValuePair("security_code", "YOUR_SECURITY_CODE"));
            update.add(new BasicNameValuePair("account", account));
            update.add(new BasicNameValuePair("name", placename));
            update.add(new BasicNameValuePair("image", placeimage));
            update.add(new BasicNameValuePair("descriptions", placedescription));
            update.add(new BasicNameValuePair("type", String.valueOf(placetype)));
            // device_number is always sent as 0 from this request.
            update.add(new BasicNameValuePair("device_number", String.valueOf(0)));

            // Server choice: a null code uses the stored server domain; "86" uses one fixed host;
            // codes PhoneBase.isEuropeAmericasCountries accepts use a second; anything else uses a
            // third. "86" is tested first, so it never reaches the PhoneBase check.
            JSONObject json = null;
            if(phonecode == null)
                json = jsonparser.makeHttpRequest(HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(), "update_place_data.php"), "POST", update);
            else if(phonecode.equals("86")) {
                try {
                    // The host name is resolved to an address on this background thread and that
                    // address is passed to GetPhpUrl in place of a domain; if resolution fails,
                    // json stays null and the task returns -1.
                    String serverIP = InetAddress.getByName("primary-server.example").getHostAddress();
                    json = jsonparser.makeHttpRequest(HTTPDefine.GetPhpUrl(serverIP, "update_place_data.php"), "POST", update);
                } catch(UnknownHostException e) {
                    e.printStackTrace();
                }
            }else if(PhoneBase.isEuropeAmericasCountries(phonecode)) {
                try {
                    String serverIP = InetAddress.getByName("europe-server.example").getHostAddress();
                    json = jsonparser.makeHttpRequest(HTTPDefine.GetPhpUrl(serverIP, "update_place_data.php"), "POST", update);
                } catch(UnknownHostException e) {
                    e.printStackTrace();
                }
            }else {
                try {
                    String serverIP = InetAddress.getByName("asia-server.example").getHostAddress();
                    json = jsonparser.makeHttpRequest(HTTPDefine.GetPhpUrl(serverIP, "update_place_data.php"), "POST", update);
                } catch(UnknownHostException e) {
                    e.printStackTrace();
                }
            }

            if(json == null)
                return -1;
            else {
                MainDefine.DEBUG_PRINTLN("-->Update Place = " + json.toString());

                // Same decoding as the other updates: result 0 stays 0, otherwise errno is
                // returned, and a missing key gives -1 like a missing reply.
                int result = -1;
                try {
                    result = json.getInt("result");
                    if(result != 0) {
                        result = json.getInt("errno");
                    }
                }catch(JSONException e) {
                    e.printStackTrace();

                    return -1;
                }

                return result;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The wait dialog is closed first so the result dialog, if any, is not shown beneath
            // it.
            progressdialog.dismiss();

            if(result == -1) {
                CustomDialog customdialog = new CustomDialog(mContext);
                customdialog.setTitle(R.string.custom_dialog_warn_title_text);
                customdialog.setMessage(R.string.http_error_network_abnormal);
                customdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                    @Override
                    public void onClick(CustomDialog customdialog) {
                        customdialog.dismiss();

                        if(updateplacelistener != null)
                            updateplacelistener.onHttpUpdatePlaceDataFailed();
                    }
                });
                customdialog.setCanceledOnTouchOutside(false);
                customdialog.show();
            }else if(result == 0) {
                // Success only notifies the listener; no dialog is shown.
                if(updateplacelistener != null)
                    updateplacelistener.onHttpUpdatePlaceDataSuccess();
            }else {
                CustomDialog customdialog = new CustomDialog(mContext);
                customdialog.setTitle(R.string.custom_dialog_warn_title_text);
                // A server-reported error uses the place-image update-failed message rather than
                // the network message.
                customdialog.setMessage(R.string.manage_place_image_dialog_update_failed);
                customdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                    @Override
                    public void onClick(CustomDialog customdialog) {
                        customdialog.dismiss();

                        if(updateplacelistener != null)
                            updateplacelistener.onHttpUpdatePlaceDataFailed();
                    }
                });
                customdialog.setCanceledOnTouchOutside(false);
                customdialog.show();
            }
        }
    }
}
