/*
 * Shows the user manual menu and opens PersonalUserManualWebActivity for the chosen topic.
 * initView registers this activity as click listener on the back button and five topic rows, and
 * onClick maps each row to an integer user_manual_type extra from 1 to 5, while back closes the
 * screen.
 */
package com.cydeno.emaitre.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.StatusBarUtil;

public class PersonalUserManualActivity extends BaseUI implements View.OnClickListener {

    private ImageButton backbtn;
    private RelativeLayout usermanagelayout;
    private RelativeLayout devicemanagelayout;
    private RelativeLayout placemanagelayout;
    private RelativeLayout devicecontrollayout;
    private RelativeLayout announcementslayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_user_manual);
        //沉浸式通知栏
        StatusBarUtil.transparentStatusBar(this);
        //初始化控件
        initView();
    }

    //实现接口OnClickListener
    @Override
    public void onClick(View v) {
        // One Intent is created per click; the back branch and the default branch leave it unused.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.personal_user_manual_back_btn:
                finish();
                break;
            // Topics map as user manage 1, device manage 2, place manage 3, device control 4 and
            // announcements 5; the web activity receives only this number.
            case R.id.personal_user_manual_user_manage_layout:
                intent.setClass(this, PersonalUserManualWebActivity.class);
                intent.putExtra("user_manual_type", 1);
                startActivity(intent);
                break;
            case R.id.personal_user_manual_device_manage_layout:
                intent.setClass(this, PersonalUserManualWebActivity.class);
                intent.putExtra("user_manual_type", 2);
                startActivity(intent);
                break;
            case R.id.personal_user_manual_place_manage_layout:
                intent.setClass(this, PersonalUserManualWebActivity.class);
                intent.putExtra("user_manual_type", 3);
                startActivity(intent);
                break;
            case R.id.personal_user_manual_device_control_layout:
                intent.setClass(this, PersonalUserManualWebActivity.class);
                intent.putExtra("user_manual_type", 4);
                startActivity(intent);
                break;
            case R.id.personal_user_manual_announcements_layout:
                intent.setClass(this, PersonalUserManualWebActivity.class);
                intent.putExtra("user_manual_type", 5);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Each view gets the listener only if it is found in the layout, so a missing row simply
     * produces no clicks.
     */
    private void initView(){
        backbtn = (ImageButton)findViewById(R.id.personal_user_manual_back_btn);
        if(backbtn != null){
            backbtn.setOnClickListener(this);
        }
        usermanagelayout = (RelativeLayout)findViewById(R.id.personal_user_manual_user_manage_layout);
        if(usermanagelayout != null){
            usermanagelayout.setOnClickListener(this);
        }
        devicemanagelayout = (RelativeLayout)findViewById(R.id.personal_user_manual_device_manage_layout);
        if(devicemanagelayout != null){
            devicemanagelayout.setOnClickListener(this);
        }
        placemanagelayout = (RelativeLayout)findViewById(R.id.personal_user_manual_place_manage_layout);
        if(placemanagelayout != null){
            placemanagelayout.setOnClickListener(this);
        }
        devicecontrollayout = (RelativeLayout)findViewById(R.id.personal_user_manual_device_control_layout);
        if(devicecontrollayout != null){
            devicecontrollayout.setOnClickListener(this);
        }
        announcementslayout = (RelativeLayout)findViewById(R.id.personal_user_manual_announcements_layout);
        if(announcementslayout != null){
            announcementslayout.setOnClickListener(this);
        }
    }
}
