/*
 * Lists every known device with checkable rows so the user can choose which ones are active.
 * initListView loads all devices from BuildDeviceList and attaches an ActiveDeviceListAdapter only
 * when at least one device exists. The adapter reports too many checked rows through
 * checkfrequentlyusedlistener, which shows a warning. Save shows a full-screen wait popup,
 * collects the adapter's checked rows and sends them with HTTPUpdateActiveDevice. When that
 * finishes, the popup is dismissed and the screen closes. The popup field is set by Save before
 * the request starts and is read by the finish callback.
 */
package com.cydeno.emaitre.UI;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydeno.emaitre.Adapter.ActiveDeviceListAdapter;
import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.HTTP.HTTPUpdateActiveDevice;
import com.cydeno.emaitre.Interface.CheckActiveListener;
import com.cydeno.emaitre.Interface.HTTPUpdateActiveListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Model.BuildDeviceList;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonalAdvancedFrequentlyUsedActivity extends BaseUI implements View.OnClickListener {
    /**
     * Null until Save is pressed. showPopUpWindow assigns it before the request starts, and the
     * finish callback dismisses it.
     */
    private PopupWindow popupWindow = null;

    private ImageButton backbtn;
    private Button savebtn;
    private ListView devicelistview;

    private BuildDeviceList builddata;

    private ArrayList<HashMap<String, Object>> devicedata;
    /**
     * Stays null when there are no devices; Save checks this to decide whether to do anything.
     */
    private ActiveDeviceListAdapter adapter;

    /**
     * The checked rows taken from the adapter at the most recent save.
     */
    ArrayList<HashMap<String, Object>> frequentlydevice;


    /**
     * Each checked-rows report is ignored here, because Save reads the checked list straight from
     * the adapter.
     */
    private CheckActiveListener checkfrequentlyusedlistener = new CheckActiveListener() {
        @Override
        public void OnCheckActiveListener(ArrayList<HashMap<String, Object>> array) {
        }

        // Called by the adapter when too many devices are checked; shows a warning whose only
        // button dismisses it.
        @Override
        public void OnCheckActiveOverflowListener() {
            //ACTIVE OVERFLOW
            CustomDialog dialog = new CustomDialog(PersonalAdvancedFrequentlyUsedActivity.this);
            dialog.setTitle(R.string.custom_dialog_warn_title_text);
            dialog.setMessage(R.string.personal_advanced_frequently_used_dialog_active_overflow);
            dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                        @Override
                        public void onClick(CustomDialog customdialog) {
                            customdialog.dismiss();
                        }
                    });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    };

    private HTTPUpdateActiveListener updatefrequentlyusedlistener = new HTTPUpdateActiveListener() {
        @Override
        public void onHttpUpdateActiveDeviceFinish() {
            //FINISH ACTIVITY
            popupWindow.dismiss();
            // Closes the screen once the popup is gone.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_advanced_frequently_used);
        StatusBarUtil.transparentStatusBar(this);

        initView();


        initListView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.personal_advanced_frequently_used_back:
                finish();
                break;
            case R.id.personal_advanced_frequently_used_save_btn: {
                // No adapter means the device list was empty, so Save does nothing.
                if (adapter == null)
                    break;
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                // The wait popup is shown before the request starts, so it is already in place
                // when the finish callback dismisses it. A newly inflated copy of this screen's
                // layout is passed as the anchor.
                showPopUpWindow(inflater.inflate(R.layout.activity_personal_advanced_frequently_used, null));
                // Takes whatever rows are checked at the moment Save is pressed.
                frequentlydevice = adapter.getCheckDataList();
                HTTPUpdateActiveDevice updateactive = new HTTPUpdateActiveDevice(this, frequentlydevice);
                updateactive.setHTTPUpdateActiveListener(updatefrequentlyusedlistener);
                updateactive.startHTTPUpdateActiveDevice();
                break;
            }
        }
    }

    private void initView() {

        backbtn = (ImageButton) findViewById(R.id.personal_advanced_frequently_used_back);
        if (backbtn != null)
            backbtn.setOnClickListener(this);
        savebtn = (Button) findViewById(R.id.personal_advanced_frequently_used_save_btn);
        if (savebtn != null)
            savebtn.setOnClickListener(this);

        devicelistview = (ListView) findViewById(R.id.personal_advanced_frequently_used_list);
    }

    private void initListView() {
        builddata = new BuildDeviceList(this);
        devicedata = builddata.getListOfAllDevice();
        // With an empty list the adapter is cleared and the field stays null, which also turns off
        // Save.
        if (devicedata.size() > 0) {
            adapter = new ActiveDeviceListAdapter(this, devicedata);
            adapter.setCheckActiveListener(checkfrequentlyusedlistener);
            devicelistview.setAdapter(adapter);
        } else {
            devicelistview.setAdapter(null);
        }
    }


    /**
     * Builds a wait popup from layout_base_popwindow that fills the window in both directions and
     * takes focus, then shows it centred on the given view.
     */
    private void showPopUpWindow(View parent) {// 获取布局文件
        View view = LayoutInflater.from(this).inflate(R.layout.layout_base_popwindow, null);
        // The popup's only text is the waiting-to-save message.
        TextView txt =  view.findViewById(R.id.wait_popup_window_text);
        txt.setText(R.string.pop_window_wait_save_active_device);
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
