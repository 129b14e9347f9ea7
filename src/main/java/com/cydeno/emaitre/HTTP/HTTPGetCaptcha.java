/*
 * Requests a captcha from a server in the background and reports success or failure to a
 * registered listener. A start method stores the request parameters in fields and launches the
 * GetCaptchaFromServer task. That task reads those fields to choose the form fields and target
 * server, then posts through JSONParser. It turns the JSON reply into a status code, and
 * onPostExecute hands that code to the listener. The listener must be set before the task
 * finishes, or the result is dropped.
 */
package com.cydeno.emaitre.HTTP;

import android.content.Context;
import android.os.AsyncTask;

import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.HTTPGetCaptchaListener;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.Util.PhoneBase;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPGetCaptcha {
    private Context mContext;
    private HTTPGetCaptchaListener getcaptchalistener;
    private JSONParser jsonparser;
    private Database mDatabase;
    private SystemManager sysManager;

    /**
     * These fields are written by the start methods and read later by the background task. Each
     * overload sets only its own fields, so values from an earlier call stay in place.
     */
    private String phone_code;
    private String phone;
    private String account;
    private int type;

    public HTTPGetCaptcha(Context context){
        jsonparser = new JSONParser();

        mContext = context;
        mDatabase = new Database(mContext);
        sysManager = new SystemManager(mContext);
    }
    public void setHTTPGetCaptchaListener(HTTPGetCaptchaListener listener){
        this.getcaptchalistener = listener;
    }
    /**
     * Used for requests identified by phone number. The type decides the branch in doInBackground;
     * only 0 and 2 read phone_code and phone.
     */
    public void startHTTPGetCaptcha(String phone_code,String phone,int type){
        MainDefine.DEBUG_PRINTLN("->In startHTTPGetCaptcha");
        this.phone_code = phone_code;
        this.phone = phone;
        this.type = type;

        new GetCaptchaFromServer().execute();
    }
    /**
     * Used for requests identified by account. Only types 1 and 3 read the account field.
     */
    public void startHTTPGetCaptcha(String account,int type){
        MainDefine.DEBUG_PRINTLN("->In startHTTPGetCaptcha");
        this.account = account;
        this.type = type;

        new GetCaptchaFromServer().execute();
    }
    class GetCaptchaFromServer extends AsyncTask<String,String,Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            List<NameValuePair> nvps = new ArrayList<>();
            JSONObject json = null;

            // The server host is resolved to an IP address first, and the URL is built from that
            // address. If resolution fails, the exception is only printed, json stays null and the
            // task returns -1.
            if(type == 0){
                nvps.add(new BasicNameValuePair("security_code","YOUR_SECURITY_CODE"));
                nvps.add(new BasicNameValuePair("phone_code",phone_code));
                nvps.add(new BasicNameValuePair("phone",phone));
                nvps.add(new BasicNameValuePair("type",String.valueOf(type)));

                // pick the regional server by phone country code
                if(phone_code.equals("86")){
                    try {
                        InetAddress address = InetAddress.getByName("www.service-cn.example");
                        String ipaddr = address.getHostAddress();
                        json = jsonparser.makeHttpRequest(HTTPDefine.GetPhpUrl(ipaddr,"get_sms_captcha.php"), "POST", nvps);
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                }else if(PhoneBase.isEuropeAmericasCountries(phone_code)){
                    try {
                        InetAddress address = InetAddress.getByName("www.service-de.example");
                        String ipaddr = address.getHostAddress();
                        json = jsonparser.makeHttpRequest(HTTPDefine.GetPhpUrl(ipaddr,"get_sms_captcha.php"), "POST", nvps);
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                }else{
                    try {
                        InetAddress address = InetAddress.getByName("www.service-sg.example");
                        String ipaddr = address.getHostAddress();
                        json = jsonparser.makeHttpRequest(HTTPDefine.GetPhpUrl(ipaddr, "get_sms_captcha.php"), "POST", nvps);
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                }
            }else if(type == 2){
                nvps.add(new BasicNameValuePair("security_code","YOUR_SECURITY_CODE"));
                nvps.add(new BasicNameValuePair("phone_code",phone_code));
                nvps.add(new BasicNameValuePair("phone",phone));
                nvps.add(new BasicNameValuePair("type",String.valueOf(type)));

                // This branch uses the server domain saved in SystemManager instead of choosing
                // one by country code.
                json = jsonparser.makeHttpRequest(HTTPDefine.GetPhpUrl(sysManager.getSharedCurrentServerDomain(),"get_sms_captcha.php"), "POST", nvps);
            }else if(type == 1 || type == 3){
                nvps.add(new BasicNameValuePair("security_code","YOUR_SECURITY_CODE"));
                nvps.add(new BasicNameValuePair("account",account));
                nvps.add(new BasicNameValuePair("type",String.valueOf(type)));

                // try each server until one knows the account
                for(String i : MainDefine.SERVER_DOMAIN_NAME) {
                    json = jsonparser.makeHttpRequest(HTTPDefine.GetPhpUrl(i, "get_sms_captcha.php"), "POST", nvps);
                    // A null reply neither breaks nor continues, so the loop simply moves on and
                    // the next reply replaces it.
                    if(json!=null){
                        try {
                            int errno = json.getInt("errno");
                            if(errno==17||errno==6||errno==1){
                                MainDefine.DEBUG_PRINTLN("->errno = "+errno);
                                continue;
                            }else{
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            continue;
                        }
                    }
                }
            }

            int success = -1;
            if (json == null)
                return success;

            MainDefine.DEBUG_PRINTLN("-->Get Captcha = " + json.toString());
            try {
                success = json.getInt("result");
                if (success == 0) {
                    return success;
                }else{
                    // A nonzero result is reported through errno, so the listener only sees 0
                    // versus any other value.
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
            // This runs on the UI thread. Any value other than 0, including -1 and server errno
            // codes, is reported as a failure.
            if(getcaptchalistener!=null){
                if(success == 0){
                    getcaptchalistener.onHttpGetCaptchaFinish();
                }else{
                    getcaptchalistener.onHttpGetCaptchaFailed();
                }
            }
        }
    }
}
