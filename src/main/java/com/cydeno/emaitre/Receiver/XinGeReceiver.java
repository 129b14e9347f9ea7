/*
 * Receives callbacks from the Tencent push messaging SDK; only the registration result does
 * anything, and the other callbacks are empty. When registration yields a token, it is uploaded at
 * once for the current account if the user is logged in, or kept in shared storage otherwise.
 */
package com.cydeno.emaitre.Receiver;

import android.content.Context;

import com.tencent.tac.messaging.TACMessagingReceiver;
import com.tencent.tac.messaging.TACMessagingText;
import com.tencent.tac.messaging.TACMessagingToken;
import com.tencent.tac.messaging.TACNotification;
import com.tencent.tac.messaging.type.PushChannel;
import com.cydeno.emaitre.HTTP.HTTPUpdateUserData;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.UI.StartActivity;

public class XinGeReceiver extends TACMessagingReceiver {
	
	@Override
	public void onBindTagResult(Context context, int errorCode, String tagName) {

	}
	
	@Override
	public void onNotificationClicked(Context context,TACNotification notification, PushChannel pushChannel) {
		
	}
	@Override
	public void onNotificationDeleted(Context context,TACNotification notification, PushChannel pushChannel) {

	}
	@Override
	public void onUnbindTagResult(Context context, int errorCode, String tagName) {

	}
	@Override
	public void onNotificationArrived(Context context,TACNotification notification, PushChannel pushChannel) {
		
	}
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		
	}
	@Override
	public void onMessageArrived(Context context, TACMessagingText message, PushChannel pushChannel) {
		
	}
	@Override
	public void onRegisterResult(Context context, int errorCode, TACMessagingToken token) {
		String tpush_token;                     
		// A null token leaves both the server and shared storage untouched, whatever errorCode
		// holds.
		if(token!=null)
		{
            tpush_token = token.getTokenString();        
            MainDefine.DEBUG_PRINTLN("--->Tencent Push token = " + tpush_token);
            
            // The upload path needs both the login flag and a non-null current account; a
            // logged-in state with no stored account falls through to saving the token.
            SystemManager mSystemManager = new SystemManager(context);
            //已登录则直接上传Token，否则先保存
			if (StartActivity.islogin && (mSystemManager.getSharedCurrentAccount() != null)) {
				HTTPUpdateUserData mUserData = new HTTPUpdateUserData(context);
				mUserData.startHTTPUpdatePushToken(mSystemManager.getSharedCurrentAccount(), tpush_token, 0);
			}else{
				mSystemManager.setSharedPushToken(tpush_token);
			}
		}
	}

}
