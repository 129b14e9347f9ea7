/*
 * Downloads the sub-accounts of the current master account from the server and rebuilds the local
 * subsite_account table from them. startHTTPAllSubordinate starts a GetSubsiteAccount task, which
 * opens the database in onPreExecute and posts the current account from the background thread. On
 * result 0, the task parses the reply's message array into the table and stores how many rows it
 * kept. onPostExecute clears the data on code 21, closes the database and tells the listener, so
 * every database write happens between that open and close.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPGetAllSubAccountListener;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SystemManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPGetAllSubordinate {
    private Context mContext;
    private HTTPGetAllSubAccountListener gethttplistener;
    private JSONParser jsonparser;
    private Database mDatabase;
    private SystemManager sysManager;

    public HTTPGetAllSubordinate(Context context){
        jsonparser = new JSONParser();

        mContext = context;
        mDatabase = new Database(mContext);
        sysManager = new SystemManager(mContext);
    }
    public void setHTTPGetAllSubAccountListener(HTTPGetAllSubAccountListener listener){
        this.gethttplistener = listener;
    }
    public void startHTTPAllSubordinate(){
        MainDefine.DEBUG_PRINTLN("->In startHTTPGetAllDevices");
        new GetSubsiteAccount().execute();
    }
    /**
     * The table is emptied before parsing, so the result mirrors this reply only. Entries are kept
     * only when their master_account equals the shared current account: for 3 entries with 2
     * matching, 2 rows are inserted and the count becomes 2. If an entry lacks a field, the
     * JSONException stops the loop: rows inserted so far remain, but the stored count is not
     * updated.
     */
    private void ParseSubAccountJsonToDatabase(JSONArray arr){
        try{
            mDatabase.deleteData("subsite_account");
            int count = 0;

            for(int i=0;i<arr.length();i++){
                JSONObject d = arr.getJSONObject(i);
                String master_account = d.getString("master_account");
                if(master_account.equals(sysManager.getSharedCurrentAccount())) {
                    String account = d.getString("account");
                    String password = d.getString("password");
                    String phone = d.getString("phone");
                    String email = d.getString("email");
                    String devicetoken = d.getString("devicetoken");
                    String valid_date = d.getString("valid_date");
                    count++;
                    // the account is stored as both account and user name
                    mDatabase.insertSubAccountData(account, account, password, phone, email, devicetoken, valid_date);
                }
            }
            sysManager.setSharedSubAccountCount(count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class GetSubsiteAccount extends AsyncTask<String,String,Integer>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDatabase.open();
        }

        @Override
        protected Integer doInBackground(String... params) {
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("security_code", "YOUR_SECURITY_CODE"));
            nvps.add(new BasicNameValuePair("master_account", sysManager.getSharedCurrentAccount()));

            JSONObject json = jsonparser.makeHttpRequest(HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(), "get_subsite_account_data.php"), "POST", nvps);

            int success = -1;
            if (json == null)
                return success;

            // optInt is used so that logging a reply without a result field does not throw outside
            // the try block.
            MainDefine.DEBUG_PRINTLN("->Get All Subordinate result = " + json.optInt("result", -1));
            try {
                success = json.getInt("result");
                if (success == 0) {
                    JSONArray AllData = json.getJSONArray("message");

                    // This runs on the background thread while the database opened in onPreExecute
                    // is still open.
                    ParseSubAccountJsonToDatabase(AllData);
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
            if(success!=-1){
                if(success == 21){
                    sysManager.setSharedSubAccountCount(0);
                    mDatabase.deleteData("subsite_account");
                }
            }
            mDatabase.close();
            if(gethttplistener!=null){
                gethttplistener.onHttpGetAllSubAccountFinish();
            }
        }
    }
}
