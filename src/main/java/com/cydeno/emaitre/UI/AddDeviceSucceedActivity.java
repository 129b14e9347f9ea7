/*
 * Shows a completion screen whose single finish button closes it. During onCreate, getIntentExtra
 * reads the add method and device type, defaulting each to -1 when absent, and then initView wires
 * the button to onClick.
 */
package com.cydeno.emaitre.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.StatusBarUtil;

public class AddDeviceSucceedActivity extends BaseUI implements View.OnClickListener {
    private Button finishbtn;
    private int addmethod;
    private int devicetype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_succeed);
        StatusBarUtil.transparentStatusBar(this);
        getIntentExtra();
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_device_succeed_finish_btn:
                finish();
                break;
            default:
                break;
        }
    }

    private void getIntentExtra() {
        Intent intent = getIntent();
        addmethod = intent.getIntExtra("add_device_method", -1);
        devicetype = intent.getIntExtra("add_device_type", -1);
    }

    private void initView() {
        finishbtn = (Button) findViewById(R.id.add_device_succeed_finish_btn);
        // The null check keeps the screen from crashing if the layout lacks the button; in that
        // case the system Back action still closes it.
        if (finishbtn != null) {
            finishbtn.setOnClickListener(AddDeviceSucceedActivity.this);
        }
    }
}
