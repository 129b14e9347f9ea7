/*
 * Shows the disclaimer agreement page in a WebView, taking one of two routes to the server. When
 * neither registration extra is passed, initView loads the page at once from the server domain
 * stored in SystemManager. When either extra is present, initView loads nothing; initGetServerIP
 * resolves a regional host on a background thread, stores its address in serverip and posts a
 * message, and DisclaimerAgreementHandler then loads the page from that address on the main
 * thread. In both routes the language query parameter comes from the device language, with English
 * as the default.
 */
package com.cydeno.emaitre.UI;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.HTTP.HTTPDefine;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.PhoneBase;
import com.cydeno.emaitre.Util.StatusBarUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;

// 免责声明协议页面
public class WebDisclaimerAgreementActivity extends BaseUI implements View.OnClickListener {

	private ImageButton backbtn;
	private WebView webview;
	
	/**
	 * Address of the resolved regional host, written by the lookup thread before it posts its
	 * message and read by the handler.
	 */
	private String serverip;
	/**
	 * Registration extras; null when the caller does not pass them, which selects the
	 * stored-domain route.
	 */
	private String phonecode;
	private String countrycode;
	
	private SystemManager sysManager;						// 系统管理器
	private DisclaimerAgreementHandler discalaimerhandler;	// 免责声明处理器
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_web_disclaimer_agreement);
		
		StatusBarUtil.transparentStatusBar(WebDisclaimerAgreementActivity.this);
		
		// Must come before initView and initGetServerIP, since both branch on these two extras.
		getIntentExtra();
		
		// Created on the main thread, so the handler's messages run there, where the WebView can
		// be touched; it must exist before the lookup thread posts to it.
		initHandler();
		initSystemManager();
		initView();
		initGetServerIP();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.web_disclaimer_agreement_back_btn:
			WebDisclaimerAgreementActivity.this.finish();
			break;
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(){
		backbtn = (ImageButton)this.findViewById(R.id.web_disclaimer_agreement_back_btn);
		if(backbtn != null){
			backbtn.setOnClickListener(this);
		}
		
		webview = (WebView)this.findViewById(R.id.web_disclaimer_agreement_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// Loads here only when both extras are null; otherwise the page is loaded later by
		// DisclaimerAgreementHandler once the server address is resolved.
		if(countrycode == null && phonecode == null && webview != null){
			if(PhoneBase.isChineseTraditionalLanguage(WebDisclaimerAgreementActivity.this)){
				webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(),
						"disclaimer.html?language=zhtw"));
			}else if(PhoneBase.isChineseLanguage(WebDisclaimerAgreementActivity.this)){
				webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(),
						"disclaimer.html?language=zhcn"));
			}else if(PhoneBase.isPolandLanguage(WebDisclaimerAgreementActivity.this)){
				webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(),
						"disclaimer.html?language=pl"));
			}else if(PhoneBase.isVietnameseLanguage(WebDisclaimerAgreementActivity.this)){
				webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(),
						"disclaimer.html?language=vn"));
			}else if(PhoneBase.isRussianLanguage(WebDisclaimerAgreementActivity.this)){
				webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(),
						"disclaimer.html?language=ru"));
			}else{
				webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(),
						"disclaimer.html?language=en"));
			}
		}
	}
	
	private void getIntentExtra(){		
		Intent intent = this.getIntent();
		// getStringExtra returns null for a key that is absent, which is how the caller's choice
		// of route is detected.
		countrycode = intent.getStringExtra("user_register_country_code");
		phonecode = intent.getStringExtra("user_register_phone_code");
	}
	
	private void initHandler(){
		discalaimerhandler = new DisclaimerAgreementHandler();
	}
	
	private void initSystemManager(){
		sysManager = new SystemManager(WebDisclaimerAgreementActivity.this);
	}
	
	private void initGetServerIP(){
		// Same test as in initView: with no extras the page is already loading from the stored
		// domain, so no lookup starts.
		if(countrycode == null && phonecode == null) return;
		
		// InetAddress.getByName blocks while resolving the name, so the lookup runs off the main
		// thread.
		new Thread(new Runnable(){

			@Override
			public void run() {
				// Picks the host: phone code 86 or country CN selects the main host. Otherwise
				// PhoneBase.isEuropeAmericasCountries(phonecode) selects the Europe host, and
				// everything else goes to the Asia host. Because the first test uses OR, phonecode
				// "86" with countrycode "US" still takes the main host.
				if(phonecode.equals("86") || countrycode.equals("CN")){
					try {
						InetAddress address = InetAddress.getByName("www.server-main.example");
						// serverip is set before the message is sent, so the handler reads the
						// resolved address.
						serverip = address.getHostAddress();
						
						Message msg = Message.obtain(discalaimerhandler);
						// 49 is the only message code the handler acts on.
						msg.what = 49;
						msg.sendToTarget();
					} catch (UnknownHostException e) {
						// When resolution fails, no message is sent, so on this route the WebView
						// loads nothing.
						e.printStackTrace();
					}
				}else{
					if(PhoneBase.isEuropeAmericasCountries(phonecode)){
						try {
							InetAddress address = InetAddress.getByName("www.server-europe.example");
							serverip = address.getHostAddress();
							
							Message msg = Message.obtain(discalaimerhandler);
							msg.what = 49;
							msg.sendToTarget();
						} catch (UnknownHostException e) {
							e.printStackTrace();
						}
					}else{
						try {
							InetAddress address = InetAddress.getByName("www.server-asia.example");
							serverip = address.getHostAddress();
							
							Message msg = Message.obtain(discalaimerhandler);
							msg.what = 49;
							msg.sendToTarget();
						} catch (UnknownHostException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
		}).start();
	}
	
	/*----------------------------免责声明协议Handler-------------------------------*/
	public final class DisclaimerAgreementHandler extends Handler{
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			
			// Messages with any other code are ignored.
			switch(msg.what){
			case 49:
				// Same language choice as initView, but the URL is built from the resolved address
				// rather than the stored domain.
				if(webview != null){
					if(PhoneBase.isChineseTraditionalLanguage(WebDisclaimerAgreementActivity.this)){
						webview.loadUrl(HTTPDefine.GetHtmlUrl(serverip,
								"disclaimer.html?language=zhtw"));
					}else if(PhoneBase.isChineseLanguage(WebDisclaimerAgreementActivity.this)){
						webview.loadUrl(HTTPDefine.GetHtmlUrl(serverip,
								"disclaimer.html?language=zhcn"));
					}else if(PhoneBase.isPolandLanguage(WebDisclaimerAgreementActivity.this)){
						webview.loadUrl(HTTPDefine.GetHtmlUrl(serverip,
								"disclaimer.html?language=pl"));
					}else if(PhoneBase.isVietnameseLanguage(WebDisclaimerAgreementActivity.this)){
						webview.loadUrl(HTTPDefine.GetHtmlUrl(serverip,
								"disclaimer.html?language=vn"));
					}else if(PhoneBase.isRussianLanguage(WebDisclaimerAgreementActivity.this)){
						webview.loadUrl(HTTPDefine.GetHtmlUrl(serverip,
								"disclaimer.html?language=ru"));
					}else{
						webview.loadUrl(HTTPDefine.GetHtmlUrl(serverip,
								"disclaimer.html?language=en"));
					}
				}
				
				break;
			}
		}
	}
	/*----------------------------免责声明协议Handler-------------------------------*/
	
}
