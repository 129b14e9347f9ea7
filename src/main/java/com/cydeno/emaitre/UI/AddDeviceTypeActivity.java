/*
 * Lists seven device kinds, each with an icon and a name, and reacts to taps on them. initView
 * pairs mimages and mnames by index into maps keyed ItemImage and ItemText, and a SimpleAdapter
 * binds those keys to the image and text views of each row. Only the first row does anything: it
 * opens EsptouchActivity with add_device_type 1. The back button finishes the screen.
 */
package com.cydeno.emaitre.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.StatusBarUtil;
import com.cydeno.smartconfig.UI.EsptouchActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class AddDeviceTypeActivity extends BaseUI implements View.OnClickListener {
    private ImageButton backbtn;
    private ListView devicetypelist;
    /**
     * Must match mnames in length and order: initView loops to mimages.length and reads mnames[i],
     * so a shorter mnames throws ArrayIndexOutOfBoundsException.
     */
    private int[] mimages = new int[]{
            R.drawable.device_icon_smartgateway, R.drawable.device_icon_door, R.drawable.device_icon_window,
            R.drawable.device_icon_curtain, R.drawable.device_icon_smartlight,
            R.drawable.device_icon_smartplug, R.drawable.device_icon_smartswitch};

    private int[] mnames = new int[]{
            R.string.add_device_type_gateway, R.string.add_device_type_door, R.string.add_device_type_window,
            R.string.add_device_type_curtain, R.string.add_device_type_light,
            R.string.add_device_type_plug, R.string.add_device_type_switch};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_type);
        StatusBarUtil.transparentStatusBar(this);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_device_type_back:
                finish();
                break;

            default:
                break;
        }
    }

    private AdapterView.OnItemClickListener adddeviceitemlistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position is zero-based, so adding 1 makes case 1 the first row, the gateway entry;
            // taps on any other row fall to default and are ignored.
            switch (position + 1) {
                case 1:
                    Intent intent1 = new Intent();
                    intent1.setClass(AddDeviceTypeActivity.this, EsptouchActivity.class);
                    // Type code 1 travels with the intent; this screen passes no active-device
                    // list.
                    intent1.putExtra("add_device_type", 1);
                    startActivity(intent1);
                    break;
                default:
                    break;
            }
        }
    };

    private void initView() {
        backbtn = (ImageButton) findViewById(R.id.add_device_type_back);
        if (backbtn != null) {
            backbtn.setOnClickListener(this);
        }
        devicetypelist = (ListView) findViewById(R.id.add_device_type_list_view);
        //生成动态数组，并且转入数据
        ArrayList<HashMap<String, Object>> devicesList = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < mimages.length; i++) {
            // The keys put here must match the from-array given to SimpleAdapter below, or the row
            // views stay empty.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", mimages[i]);//添加图像资源的ID
            map.put("ItemText", getResources().getString(mnames[i])); //添加文本
            devicesList.add(map);
        }
        //生成适配器的Item和动态数组对应的元素
        SimpleAdapter listitemadapter = new SimpleAdapter(this, devicesList, R.layout.add_device_type_listview_item,
                new String[]{"ItemImage", "ItemText"},
                new int[]{R.id.listview_imageview, R.id.listview_textview});

        // adddeviceitemlistener is a field initialised when the activity object is constructed, so
        // it is ready here before any row can be tapped.
        devicetypelist.setAdapter(listitemadapter);
        devicetypelist.setOnItemClickListener(adddeviceitemlistener);
    }
}
