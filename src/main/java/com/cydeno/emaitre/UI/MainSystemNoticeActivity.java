/*
 * Lists system messages read from the local system_message table and marks a clicked message as
 * read. A header click on a message with status 0 or 2 sends an HTTP update for its index. On
 * success the local row is set to status 1 and the stored unread counter is lowered by one, never
 * below zero. The list on screen is built once in onCreate and is not rebuilt after an update.
 */
package com.cydeno.emaitre.UI;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.cydeno.emaitre.Adapter.SystemNoticeListAdapter;
import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.HTTP.HTTPUpdateSystemMessage;
import com.cydeno.emaitre.Interface.ExpandableHeaderListener;
import com.cydeno.emaitre.Interface.HTTPUpdateSystemMessageListener;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MainSystemNoticeActivity extends BaseUI implements View.OnClickListener {
    private ImageButton backbtn;

    private ListView noticelistview;

    private Database mdatabase;
    private SystemManager sysManager;
    private ArrayList<HashMap<String, Object>> noticelist;
    /**
     * Set to true once any update succeeds.
     */
    private boolean updateflag = false;
    /**
     * Holds the index of the last clicked message, because the success callback takes no
     * arguments; a second click before the reply overwrites it.
     */
    private int readindex;

    private ExpandableHeaderListener expandableheaderlistener = new ExpandableHeaderListener() {

        @Override
        public void OnClickExpandableHeader(int position, View convertview, ViewGroup parent, int messageindex, int messagestatus) {
            MainDefine.DEBUG_PRINTLN("->Click message = " + messageindex + " ;status = " + messagestatus);

            // Only status 0 or 2 sends an update; status 1, which is written locally after
            // success, is not sent again.
            if (messagestatus == 0 ||
                    messagestatus == 2) {
                //更新服务器信息
                readindex = messageindex;
                HTTPUpdateSystemMessage httpupdatesysmsg = new HTTPUpdateSystemMessage(MainSystemNoticeActivity.this);
                httpupdatesysmsg.setHTTPUpdateSystemMessageListener(updatesystemmessagelistener);
                httpupdatesysmsg.startHTTPUpdateSystemMessage(messageindex);
            }
        }
    };

    private HTTPUpdateSystemMessageListener updatesystemmessagelistener = new HTTPUpdateSystemMessageListener() {
        @Override
        public void onHttpUpdateSystemMessageSuccess() {
            updateflag = true;
            //更新本地数据库
            updateLocalMessageStatus(readindex);
            //更新未读消息
            int newmsg = sysManager.getIntSharedPreferences("user_personal", "new_message");
            // The guard keeps the counter from going negative, for example 3 becomes 2 while 0
            // stays 0.
            if (newmsg > 0) {
                sysManager.setSharedPreferences("user_personal", "new_message", newmsg-1);
            }
        }

        @Override
        public void onHttpUpdateSystemMessageFailed() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_system_notice);
        StatusBarUtil.transparentStatusBar(this);
        //初始化System Manager
        initSystemManager();
        //初始化数据库
        initDatabase();
        //初始化View
        initView();
        //从数据库获取数据
        getLocalDatabase();
        //刷新数据
        refreshSystemNotice();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_system_notice_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        backbtn = (ImageButton) findViewById(R.id.main_system_notice_back);
        if (backbtn != null) {
            backbtn.setOnClickListener(this);
        }
        noticelistview = (ListView) findViewById(R.id.main_system_notice_list);
    }

    /**
     * 初始化SystemManager
     */
    private void initSystemManager() {
        sysManager = new SystemManager(this);
    }

    /**
     * 初始化数据库
     */
    private void initDatabase() {
        mdatabase = new Database(this);
    }

    private void noticeTest() {
        mdatabase.open();
        // Inserts two sample rows for the current account with empty text parameters.
        mdatabase.insertSystemMessage(sysManager.getSharedCurrentAccount(), 1, 201, "", "", "", "", "", 2, 0, "", "");
        mdatabase.insertSystemMessage(sysManager.getSharedCurrentAccount(), 2, 202, "", "", "", "", "", 2, 0, "", "");
        mdatabase.close();
    }

    //从数据库获取数据
    private void getLocalDatabase() {
        // Each call starts a new list, and every row of the table is read; the shown code applies
        // no account filter.
        noticelist = new ArrayList<>();
        mdatabase.open();
        Cursor cursor = mdatabase.queryData("system_message");
        if (cursor != null) {
            // On an empty table moveToFirst returns false and the list stays empty, so the adapter
            // shows no rows.
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("message_index", cursor.getInt(cursor.getColumnIndex("message_index")));
                    map.put("message_type", cursor.getInt(cursor.getColumnIndex("message_type")));
                    map.put("parameter1", cursor.getString(cursor.getColumnIndex("parameter1")));
                    map.put("parameter2", cursor.getString(cursor.getColumnIndex("parameter2")));
                    map.put("parameter3", cursor.getString(cursor.getColumnIndex("parameter3")));
                    map.put("parameter4", cursor.getString(cursor.getColumnIndex("parameter4")));
                    map.put("parameter5", cursor.getString(cursor.getColumnIndex("parameter5")));
                    map.put("message_level", cursor.getInt(cursor.getColumnIndex("message_level")));
                    map.put("message_status", cursor.getInt(cursor.getColumnIndex("message_status")));
                    map.put("updated_at", cursor.getString(cursor.getColumnIndex("updated_at")));
                    noticelist.add(map);
                }
            }
        }
        mdatabase.close();
    }

    private void refreshSystemNotice() {
        SystemNoticeListAdapter adapter = new SystemNoticeListAdapter(this, noticelist);
        // The listener links header clicks in the adapter back to the server update in this
        // activity.
        adapter.setExpandableHeaderListener(expandableheaderlistener);
        noticelistview.setAdapter(adapter);
    }

    //更新本地消息状态
    private void updateLocalMessageStatus(int messageIndex) {
        mdatabase.open();
        // Sets message_status to 1 where message_index matches. noticelist and the adapter are not
        // changed here.
        mdatabase.updateData("system_message", "message_status", 1, "message_index", messageIndex);
        mdatabase.close();
    }
}
