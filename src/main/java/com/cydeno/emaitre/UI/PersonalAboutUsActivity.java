/*
 * Shows an about page in a WebView, loading about.html from the server domain stored in
 * SystemManager, with a language query chosen from the phone locale. initSystemManager must run
 * before initView because the page URL is built from sysManager.
 */
package com.cydeno.emaitre.UI;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.HTTP.HTTPDefine;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.PhoneBase;
import com.cydeno.emaitre.Util.StatusBarUtil;

public class PersonalAboutUsActivity extends BaseUI implements OnClickListener {
	
	private SystemManager sysManager;
	
	private ImageButton backbtn;
	private WebView webview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_about_us);
		
		StatusBarUtil.transparentStatusBar(this);
		
		initSystemManager();
		initView();
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
		case R.id.personal_center_about_us_back_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		
		backbtn = (ImageButton)findViewById(R.id.personal_center_about_us_back_btn);
		if(backbtn != null)
			backbtn.setOnClickListener(this);
		
		webview = (WebView)findViewById(R.id.personal_center_about_us_webview);
		// Lets the loaded page run JavaScript; the SuppressLint annotation on this method silences
		// the lint warning this call raises.
		webview.getSettings().setJavaScriptEnabled(true);
		if(webview != null) {
			// Traditional Chinese is tested before the general Chinese test, so the zhtw page is
			// loaded whenever that first check is true. Any other locale falls through to zhcn or
			// en.
			if(PhoneBase.isChineseTraditionalLanguage(PersonalAboutUsActivity.this) == true) {
				webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "about.html?language=zhtw"));
			}
			else if(PhoneBase.isChineseLanguage(PersonalAboutUsActivity.this)) {
				webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "about.html?language=zhcn"));
			}
			else {
				webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "about.html?language=en"));
			}
		}
	}
	
	private void initSystemManager() {
		sysManager = new SystemManager(this);
	}
}
