/*
 * Shows one of five in-app user manual pages in a WebView, picked by an integer passed in the
 * launching Intent. onCreate sets the layout and status bar, reads the manual type, builds the
 * SystemManager and then fills the views. That order matters because initView reads both the type
 * and the manager. The type selects the title string and the HTML page name, and the device
 * language adds a language query to the page name before it is joined with the current server
 * domain and loaded. The back button closes the screen.
 */
package com.cydeno.emaitre.UI;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.HTTP.HTTPDefine;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.PhoneBase;
import com.cydeno.emaitre.Util.StatusBarUtil;

/**
 * The activity is its own click listener, so the back button is wired with
 * setOnClickListener(this).
 */
public class PersonalUserManualWebActivity extends BaseUI implements View.OnClickListener {

    private ImageButton backbtn;

    private TextView webtitle;
    private WebView webview;
    /**
     * Manual type read from the "user_manual_type" extra. Values 1 to 5 each map to a title and a
     * page; any other value leaves the title as laid out and loads no page.
     */
    private int usermanualtype;
    /**
     * Source of the current server domain used to build every page URL; it must be set before
     * initView runs.
     */
    private SystemManager sysManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_user_manual_web);
        StatusBarUtil.transparentStatusBar(this);

        // Must run before initView, which branches on the type read here; initSystemManager must
        // also run first, since initView asks sysManager for the domain.
        getIntentExtra();
        initSystemManager();
        initView();
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, so any other view id is ignored.
        if (view.getId() == R.id.personal_user_manual_web_back_btn) {
            finish();
        }
    }

    /**
     * Copies the manual type out of the launching Intent into usermanualtype.
     */
    private void getIntentExtra() {
        Intent it = getIntent();
        // Falls back to 1, the user management manual, when the extra is absent.
        usermanualtype = it.getIntExtra("user_manual_type", 1);
    }

    /**
     * Looks up the views, sets the title and loads the manual page; the annotation silences the
     * lint warning raised by enabling JavaScript below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        backbtn = (ImageButton) findViewById(R.id.personal_user_manual_web_back_btn);
        // When the layout has no such view, the button is simply not wired.
        if (null != backbtn)
            backbtn.setOnClickListener(this);

        webtitle = (TextView) findViewById(R.id.personal_user_manual_web_title);
        if (null != webtitle) {
            // Uses the same type-to-title mapping as the page selection below; for example, a type
            // of 3 shows the place management title.
            if (usermanualtype == 1)
                webtitle.setText(R.string.personal_user_manual_user_manage_navigation_bar_title);
            else if (usermanualtype == 2)
                webtitle.setText(R.string.personal_user_manual_device_manage_navigation_bar_title);
            else if (usermanualtype == 3)
                webtitle.setText(R.string.personal_user_manual_place_manage_navigation_bar_title);
            else if (usermanualtype == 4)
                webtitle.setText(R.string.personal_user_manual_device_control_navigation_bar_title);
            else if (usermanualtype == 5)
                webtitle.setText(R.string.personal_user_manual_announcements_navigation_bar_title);
        }

        // In every branch below, the domain is fetched from
        // sysManager.getSharedCurrentServerDomain and passed with the page name to GetHtmlUrl, and
        // the returned string is what loadUrl opens.
        webview = (WebView) findViewById(R.id.personal_user_manual_webview);
        // The manual pages are loaded with JavaScript allowed, so scripts in them can run.
        webview.getSettings().setJavaScriptEnabled(true);
        if (null != webview) {
            // Each type branch picks one page name and appends a language query; the first
            // matching language check wins, and English is the fallback. For example, type 2 on a
            // Polish device loads user_manual_device_manage.html?language=pl from the current
            // server domain.
            if (usermanualtype == 1) {
                // Traditional Chinese is tested before the general Chinese check, so if both
                // checks would report true, the zhtw page is chosen over zhcn.
                if(PhoneBase.isChineseTraditionalLanguage(this))
                    webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "user_manual_user_manage.html?language=zhtw"));
                else if(PhoneBase.isChineseLanguage(this))
                    webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "user_manual_user_manage.html?language=zhcn"));
                else if(PhoneBase.isPolandLanguage(this))
                    webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "user_manual_user_manage.html?language=pl"));
                else if(PhoneBase.isVietnameseLanguage(this))
                    webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "user_manual_user_manage.html?language=vn"));
                else if(PhoneBase.isRussianLanguage(this))
                    webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "user_manual_user_manage.html?language=ru"));
                else
                    webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "user_manual_user_manage.html?language=en"));
            }
            else if (usermanualtype == 2) {
                // Device management manual, with the same language order and English fallback as
                // type 1.
                if(PhoneBase.isChineseTraditionalLanguage(this))
                    webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "user_manual_device_manage.html?language=zhtw"));
                else if(PhoneBase.isChineseLanguage(this))
                    webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "user_manual_device_manage.html?language=zhcn"));
                else if(PhoneBase.isPolandLanguage(this))
                    webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "user_manual_device_manage.html?language=pl"));
                else if(PhoneBase.isVietnameseLanguage(this))
                    webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "user_manual_device_manage.html?language=vn"));
                else if(PhoneBase.isRussianLanguage(this))
                    webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "user_manual_device_manage.html?language=ru"));
                else
                    webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "user_manual_device_manage.html?language=en"));
            }
            else if (usermanualtype == 3) {
                // Place management manual, with the same language order and English fallback.
                if(PhoneBase.isChineseTraditionalLanguage(this))
                    webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "user_manual_place_manage.html?language=zhtw"));
                else if(PhoneBase.isChineseLanguage(this))
                    webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "user_manual_place_manage.html?language=zhcn"));
                else if(PhoneBase.isPolandLanguage(this))
                    webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "user_manual_place_manage.html?language=pl"));
                else if(PhoneBase.isVietnameseLanguage(this))
                    webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "user_manual_place_manage.html?language=vn"));
                else if(PhoneBase.isRussianLanguage(this))
                    webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "user_manual_place_manage.html?language=ru"));
                else
                    webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "user_manual_place_manage.html?language=en"));
            }
            else if (usermanualtype == 4) {
                // Device control manual, with the same language order and English fallback.
                if(PhoneBase.isChineseTraditionalLanguage(this))
                    webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "user_manual_device_control.html?language=zhtw"));
                else if(PhoneBase.isChineseLanguage(this))
                    webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "user_manual_device_control.html?language=zhcn"));
                else if(PhoneBase.isPolandLanguage(this))
                    webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "user_manual_device_control.html?language=pl"));
                else if(PhoneBase.isVietnameseLanguage(this))
                    webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "user_manual_device_control.html?language=vn"));
                else if(PhoneBase.isRussianLanguage(this))
                    webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "user_manual_device_control.html?language=ru"));
                else
                    webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "user_manual_device_control.html?language=en"));
            }
            else if (usermanualtype == 5) {
                // Announcements manual, the last known type; a type above 5 or below 1 matches no
                // branch, so the WebView stays empty.
                if(PhoneBase.isChineseTraditionalLanguage(this))
                    webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "user_manual_announcements.html?language=zhtw"));
                else if(PhoneBase.isChineseLanguage(this))
                    webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "user_manual_announcements.html?language=zhcn"));
                else if(PhoneBase.isPolandLanguage(this))
                    webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "user_manual_announcements.html?language=pl"));
                else if(PhoneBase.isVietnameseLanguage(this))
                    webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "user_manual_announcements.html?language=vn"));
                else if(PhoneBase.isRussianLanguage(this))
                    webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "user_manual_announcements.html?language=ru"));
                else
                    webview.loadUrl(HTTPDefine.GetHtmlUrl(sysManager.getSharedCurrentServerDomain(), "user_manual_announcements.html?language=en"));
            }
        }
    }

    /**
     * Creates the SystemManager with this activity as its context; onCreate calls it before
     * initView so the domain lookups there have a manager to use.
     */
    private void initSystemManager(){
        sysManager = new SystemManager(this);
    }
}
