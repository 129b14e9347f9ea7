/*
 * Runs a repeating cloud authorization request for one account and keeps the gids it returns.
 * Setting account info posts a request message to the Handler, which starts a worker thread that
 * calls the Presenter request chosen by client type and posts the raw reply back. The Handler
 * decrypts the reply through GlnkClient, parses the JSON, collects gids and stores the result
 * code. An empty, undecodable or failed reply schedules another request. The bIsStart flag, set by
 * start and stop, is checked before each of these steps runs.
 */
package glnk.cloud;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import glnk.client.GlnkClient;
import glnk.utils.Presenter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CloudAuthMgr {

    public static String TAG = "CloudAuthMgr";
    /**
     * Message codes for the Handler: a request, a retry decision, a parsed device entry and a raw
     * server reply.
     */
    private final static int ST_DEV_AUTH_REQ = 100;
    private final static int ST_DEV_AUTH_RESULT = 101;
    private final static int ST_AUTH_DEV_LIST = 102;
    private final static int ST_AUTH_ORG_DATA = 103;

    private String sAccount = null;
    private String sPasswd = null;
    private String sComId = null;
    private String sEncData = null;
    private boolean bIsStart = true;
    /**
     * Client type values chosen by the caller; ReqSdkStAuth maps each one to its own Presenter
     * request method.
     */
    public static int CLOUD_CLIENT_GENERAL = 0;
    public static int CLOUD_CLIENT_VISTO = 1;
    public static int CLOUD_CLIENT_EDNET = 2;
    public static int CLOUD_CLIENT_HC = 3;
    public static int CLOUD_CLIENT_VIP1_CN = 4;
    public static int CLOUD_CLIENT_VIP1_USA = 5;
	public static int CLOUD_CLIENT_VIP1_CN_ADMIN = 6;
    /**
     * The four-argument setAccountInfo never sets this, so it keeps the previous type or
     * CLOUD_CLIENT_GENERAL.
     */
    private int m_nCloudClientType = CLOUD_CLIENT_GENERAL;
    /**
     * Filled only by parseJsonData and returned as the same list object, so callers see later
     * additions and clears.
     */
    private ArrayList<String> sGidList = new ArrayList<String>();
    /**
     * Stays -1000 until a reply decrypts and its "re" field is read.
     */
    private int nAuthResult = -1000;

    /**
     * sComId is set from these by client type: CLOUD_CLIENT_VISTO uses the second and every other
     * type uses the first.
     */
    public static String sLangtaoCouldComId = "YOUR_GENERAL_COM_ID";
    public static String sVistoCouldComId = "YOUR_VISTO_COM_ID";

    public void setAccountInfo(String sComId, String sAccount, String sPasswd, String sEncData, int nType) {

    	// Skips a repeat call with the same account and password once either is stored; the first
    	// call passes because both start null.
    	if((this.sAccount != null || this.sPasswd != null) && (TextUtils.equals(this.sAccount, sAccount) && TextUtils.equals(this.sPasswd, sPasswd))) {
    		Log.e(TAG, "accout info is set ,do not set again");
    		return;
    	}

		// When stopped, nothing is stored, so a later call after start() with the same credentials
		// is not skipped as a repeat.
		if(!bIsStart)
			return;

		m_nCloudClientType = nType;

        this.sAccount = sAccount;
        this.sPasswd = sPasswd;

        if(m_nCloudClientType == CLOUD_CLIENT_GENERAL)
            this.sComId = sLangtaoCouldComId;
        else if(m_nCloudClientType == CLOUD_CLIENT_VISTO)
            this.sComId = sVistoCouldComId;
        else this.sComId = sLangtaoCouldComId;

        this.sEncData = sEncData;

        Message msg = new Message();
        msg.what = ST_DEV_AUTH_REQ;
        stSdkAuthHandler.sendMessage(msg);

        // The request runs on the Handler and a worker thread, so the list is emptied before new
        // gids from parseJsonData can arrive.
        sGidList.clear();
    }

    public void setAccountInfo(String sComId, String sAccount, String sPasswd, String sEncData) {

        if((this.sAccount != null || this.sPasswd != null) && (TextUtils.equals(this.sAccount, sAccount) && TextUtils.equals(this.sPasswd, sPasswd))) {
            Log.e(TAG, "accout info is set ,do not set again");
            return;
        }

        if(!bIsStart)
            return;

        this.sAccount = sAccount;
        this.sPasswd = sPasswd;

        this.sComId = sLangtaoCouldComId;

        this.sEncData = sEncData;

        Message msg = new Message();
        msg.what = ST_DEV_AUTH_REQ;
        stSdkAuthHandler.sendMessage(msg);

        sGidList.clear();
    }

	/**
	 * Same as the five-argument setAccountInfo without the repeat check, so it always sends a new
	 * request even with unchanged credentials.
	 */
	public void setAInfoAgain(String sComId, String sAccount, String sPasswd, String sEncData, int nType)
	{
		if(!bIsStart)
			return;

		m_nCloudClientType = nType;

		this.sAccount = sAccount;
		this.sPasswd = sPasswd;

		if(m_nCloudClientType == CLOUD_CLIENT_GENERAL)
			this.sComId = sLangtaoCouldComId;
		else if(m_nCloudClientType == CLOUD_CLIENT_VISTO)
			this.sComId = sVistoCouldComId;
		else this.sComId = sLangtaoCouldComId;

		this.sEncData = sEncData;

		Message msg = new Message();
		msg.what = ST_DEV_AUTH_REQ;
		stSdkAuthHandler.sendMessage(msg);

		sGidList.clear();
	}

    public void start() {
        bIsStart = true;
    }

    public void stop() {
        // Removing queued ST_DEV_AUTH_REQ messages also cancels delayed retries, and the check in
        // handleMessage drops replies from threads already running.
        bIsStart = false;
        stSdkAuthHandler.removeMessages(ST_DEV_AUTH_REQ);
    }

	public ArrayList<String> getAccountGidList() {
		return sGidList;
	}

    public int getAuthResult() {
        return nAuthResult;
    }

    private Handler stSdkAuthHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

            if(!bIsStart)
                return;

			switch (msg.what) {
			case ST_DEV_AUTH_REQ:
				ReqSdkStAuth();
				break;

			case ST_DEV_AUTH_RESULT:
				// empty response: retry soon; failed result: retry later
				if(msg.obj.toString().equals(""))
				    stSdkAuthHandler.sendEmptyMessageDelayed(ST_DEV_AUTH_REQ, 2000);
                else stSdkAuthHandler.sendEmptyMessageDelayed(ST_DEV_AUTH_REQ, 20000);
				break;

			case ST_AUTH_ORG_DATA:
				String sData = msg.obj.toString();
				parseJsonData(sData);
				break;

			default:
				break;
			}

		}
	};

	private void parseJsonData(String sData) {
		String sJsonStr;
        if(sData.equals("")) {
            Message msg = new Message();
            msg.obj = "";
            msg.what = ST_DEV_AUTH_RESULT;
            stSdkAuthHandler.sendMessage(msg);
            return;
        }

        // A null result means the reply could not be decoded; the raw reply is then passed as a
        // non-empty failure.
        sJsonStr = GlnkClient.getInstance().decStAuthInfoStr(sData, 1);

        if (sJsonStr == null) {
            Message msg = new Message();
            msg.obj = sData;
            msg.what = ST_DEV_AUTH_RESULT;
            stSdkAuthHandler.sendMessage(msg);
			return;
        }

		try {
			JSONTokener jsonParser = new JSONTokener(sJsonStr);

			JSONObject jsonObject = (JSONObject)jsonParser.nextValue();
			String sResult = jsonObject.getString("re");

			// Only "1" counts as success, and then no retry is posted, so the loop ends until
			// account info is set again.
			if (sResult.equals("1")) {

				JSONArray jsonArray = jsonObject.getJSONArray("list");

				// Each list entry is turned back into text and parsed again to read its gid,
				// status and vas strings.
				for (int i = 0; i != jsonArray.length(); ++i) {
					Object jsonObj = jsonArray.get(i);
					JSONTokener jsonParser1 = new JSONTokener(jsonObj.toString());
					JSONObject jsonObject1 = (JSONObject)jsonParser1.nextValue();
					String sGid = jsonObject1.getString("gid");
					String sStatus = jsonObject1.getString("status");
					String sVas = jsonObject1.getString("vas");

					int nVas = Integer.parseInt(sVas);
					// Only entries with vas above 1 join sGidList: "2" is added, "1" or "0" is
					// not, but every entry is posted as ST_AUTH_DEV_LIST.
					if(nVas > 1) {
                        sGidList.add(sGid);
						Message msg = new Message();

                        Bundle bundle = new Bundle();
                        bundle.putString("gid",sGid);
                        bundle.putString("status",sStatus);
                        bundle.putString("vas",sVas);
                        msg.what = ST_AUTH_DEV_LIST;
                        msg.setData(bundle);
                        stSdkAuthHandler.sendMessage(msg);
					} else {
						Message msg = new Message();

                        Bundle bundle = new Bundle();
                        bundle.putString("gid",sGid);
                        bundle.putString("status",sStatus);
                        bundle.putString("vas",sVas);
                        msg.what = ST_AUTH_DEV_LIST;
                        msg.setData(bundle);
                        stSdkAuthHandler.sendMessage(msg);
					}
				}

			} else {
				Message msg = new Message();
				msg.obj = sResult;
				msg.what = ST_DEV_AUTH_RESULT;
				stSdkAuthHandler.sendMessage(msg);
			}

			// Stored for success and failure alike, after any retry has already been queued.
			nAuthResult = Integer.parseInt(sResult);

		} catch (JSONException e) {
		}
	}

    public void ReqSdkStAuth() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                String sData = "";
                // m_nCloudClientType and sEncData are read on this worker thread, so their current
                // values at run time pick the request.
                if(m_nCloudClientType == CLOUD_CLIENT_GENERAL)
                    sData = Presenter.requestSdkStAuthGen(sEncData);
                else if(m_nCloudClientType == CLOUD_CLIENT_VISTO)
                    sData = Presenter.requestSdkStAuthVisto(sEncData);
                else if(m_nCloudClientType == CLOUD_CLIENT_EDNET)
                    sData = Presenter.requestSdkStAuthEdnet(sEncData);
                else if(m_nCloudClientType == CLOUD_CLIENT_HC)
                    sData = Presenter.requestSdkStAuthHC(sEncData);
                else if(m_nCloudClientType == CLOUD_CLIENT_VIP1_CN)
                    sData = Presenter.requestSdkStAuthVip1OfCn(sEncData);
				else if(m_nCloudClientType == CLOUD_CLIENT_VIP1_CN_ADMIN)
					sData = Presenter.requestSdkStAuthVip1OfCnAdmin(sEncData);
                else if(m_nCloudClientType == CLOUD_CLIENT_VIP1_USA)
                    sData = Presenter.requestSdkStAuthVip1OfUsa(sEncData);
                else {
                    // An unknown type posts no reply, so no retry follows until account info is
                    // set again.
                    Log.e(TAG, "ReqSdkStAuth err type = " + m_nCloudClientType);
                    return;
                }
                // The reply is handed back to the Handler so parsing and list changes happen on
                // the Handler's thread, not this one.
                Message msg = new Message();
                msg.what = ST_AUTH_ORG_DATA;
                msg.obj = sData;
                stSdkAuthHandler.sendMessage(msg);
            }
        }).start();
    }
}
