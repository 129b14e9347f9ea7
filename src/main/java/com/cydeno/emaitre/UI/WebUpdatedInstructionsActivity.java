/*
 * Shows the version update notes page inside a WebView. onCreate sets the layout, makes the status
 * bar transparent and creates the SystemManager before initView, because the page URL is built
 * from the manager's stored server domain. The language query parameter comes from the device
 * language, with English as the fallback, and the back button only closes the activity.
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

// Web版本更新说明Activity
public class WebUpdatedInstructionsActivity extends BaseUI implements View.OnClickListener {

	private ImageButton backbtn;
	private WebView webview;
	
	/**
	 * Provides the stored server domain for the page URL; assigned in initSystemManager.
	 */
	private SystemManager sysManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_web_updated_instructions);
		
		StatusBarUtil.transparentStatusBar(WebUpdatedInstructionsActivity.this);
		
		// Must precede initView, which calls sysManager while building the URL.
		initSystemManager();
		initView();
	}

	@Override
	public void onClick(View v) {
		// Only the back button uses this listener; any other id is ignored.
		switch(v.getId()){
		case R.id.web_updated_instructions_back_btn:
			WebUpdatedInstructionsActivity.this.finish();
			break;
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(){
		backbtn = (ImageButton)this.findViewById(R.id.web_updated_instructions_back_btn);
		if(backbtn != null){
			backbtn.setOnClickListener(this);
		}
		
		webview = (WebView)this.findViewById(R.id.web_updated_instructions_webview);
		// Lets the notes page run its scripts; the method's annotation silences the lint warning
		// for this call.
		webview.getSettings().setJavaScriptEnabled(true);
		if(webview != null){
			// The first matching language wins, with traditional Chinese checked before the
			// general Chinese check. For example, a Russian device loads
			// "updated_instructions_android.html?language=ru".
			if(PhoneBase.isChineseTraditionalLanguage(WebUpdatedInstructionsActivity.this)){
				webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(),
						"updated_instructions_android.html?language=zhtw"));
			}else if(PhoneBase.isChineseLanguage(WebUpdatedInstructionsActivity.this)){
				webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(),
						"updated_instructions_android.html?language=zhcn"));
			}else if(PhoneBase.isPolandLanguage(WebUpdatedInstructionsActivity.this)){
				webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(),
						"updated_instructions_android.html?language=pl"));
			}else if(PhoneBase.isVietnameseLanguage(WebUpdatedInstructionsActivity.this)){
				webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(),
						"updated_instructions_android.html?language=vn"));
			}else if(PhoneBase.isRussianLanguage(WebUpdatedInstructionsActivity.this)){
				webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(),
						"updated_instructions_android.html?language=ru"));
			}else{
				// Any language not matched above gets the English page.
				webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(),
						"updated_instructions_android.html?language=en"));
			}
		}
	}
	
	private void initSystemManager(){
		// One manager per activity instance, built with this activity as its context.
		sysManager = new SystemManager(WebUpdatedInstructionsActivity.this);
	}
	
}
