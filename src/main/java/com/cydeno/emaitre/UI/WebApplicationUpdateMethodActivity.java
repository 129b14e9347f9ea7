/*
 * Shows the app's update-method web page inside a WebView. onCreate sets the layout, makes the
 * status bar transparent, creates the SystemManager and then wires the views. The page URL is
 * built from the server domain stored in that manager, with a language query parameter picked from
 * the device language and English as the fallback. The back button only closes the activity.
 */
package com.cydeno.emaitre.UI;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.HTTP.HTTPDefine;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.PhoneBase;
import com.cydeno.emaitre.Util.StatusBarUtil;

// Web应用程式更新方式Activity
public class WebApplicationUpdateMethodActivity extends BaseUI implements View.OnClickListener {

	private ImageButton backbtn;
	private WebView webview;
	
	/**
	 * Source of the stored server domain used to build the page URL; assigned in
	 * initSystemManager.
	 */
	private SystemManager sysManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_web_application_update_method);
		
		StatusBarUtil.transparentStatusBar(WebApplicationUpdateMethodActivity.this);
		
		// Must run before initView, which reads sysManager to build the URL; with the order
		// swapped, sysManager would still be null when the URL is built.
		initSystemManager();
		initView();
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so any other view id falls
		// through and does nothing.
		switch(v.getId()){
		case R.id.web_application_update_method_back_btn:
			WebApplicationUpdateMethodActivity.this.finish();
			break;
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(){
		backbtn = (ImageButton)this.findViewById(R.id.web_application_update_method_back_btn);
		if(backbtn != null){
			backbtn.setOnClickListener(this);
		}
		
		webview = (WebView)this.findViewById(R.id.web_application_update_method_webview);
		// Lets the loaded page run its scripts; the annotation on this method silences the lint
		// warning for this call.
		webview.getSettings().setJavaScriptEnabled(true);
		if(webview != null){
			// The checks run in order and the first match wins, with traditional Chinese tested
			// before the general Chinese check. A device matching none of them gets language=en.
			if(PhoneBase.isChineseTraditionalLanguage(WebApplicationUpdateMethodActivity.this)){
				webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(),
						"updated_method_android.html?language=zhtw"));
			}else if(PhoneBase.isChineseLanguage(WebApplicationUpdateMethodActivity.this)){
				webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(),
						"updated_method_android.html?language=zhcn"));
			}else if(PhoneBase.isPolandLanguage(WebApplicationUpdateMethodActivity.this)){
				// For example, a Polish device loads GetHtmlUrl(domain,
				// "updated_method_android.html?language=pl").
				webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(),
						"updated_method_android.html?language=pl"));
			}else if(PhoneBase.isVietnameseLanguage(WebApplicationUpdateMethodActivity.this)){
				webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(),
						"updated_method_android.html?language=vn"));
			}else if(PhoneBase.isRussianLanguage(WebApplicationUpdateMethodActivity.this)){
				webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(),
						"updated_method_android.html?language=ru"));
			}else{
				// 载入网址
				webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(),
						"updated_method_android.html?language=en"));
			}
		}
	}
	
	private void initSystemManager(){
		// Built with this activity as its context, one manager per activity instance.
		sysManager = new SystemManager(WebApplicationUpdateMethodActivity.this);
	}
	
}
