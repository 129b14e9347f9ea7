/*
 * Lists the sub-accounts stored in the local subsite_account table and lets the user add or edit
 * them. onCreate builds the database and SystemManager helpers, wires the views, then fills the
 * list through refreshListView. The add button opens PersonalSubAccountCheckActivity unless the
 * shared sub-account count has reached 10, and tapping a row opens PersonalSubAccountEditActivity
 * for that account. Both screens are started with request code 112, so when either returns,
 * onActivityResult reloads the list from the database.
 */
package com.cydeno.emaitre.UI;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonalSubAccountManageActivity extends BaseUI implements View.OnClickListener {

    private ImageButton backbtn;
    private TextView nolisttxt;
    private ListView subsitelistview;
    private Button addnewbtn;

    private SystemManager sysManager;
    private Database mdatabase;
    /**
     * Rebuilt on each refresh; each map holds the single key "sub_account", which both the
     * SimpleAdapter binding and the item click listener read.
     */
    private ArrayList<HashMap<String, Object>> subsitelist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subsite_account_manage);
        //沉浸式通知栏
        StatusBarUtil.transparentStatusBar(this);
        // The helpers and views must exist before refreshListView runs, because it opens mdatabase
        // and toggles nolisttxt and subsitelistview.
        initDatabase();
        initSystemManager();
        initView();
        //更新ListView
        refreshListView();
    }

    //实现接口OnClickListener
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.subsite_account_manage_back:
                finish();
                break;
            // The cap of 10 is checked against the count kept by sysManager, not against the rows
            // loaded into subsitelist.
            case R.id.subsite_account_manage_add_subsite_account_btn:
                //下属账户已超过上限提示
                if(sysManager.getSharedSubAccountCount() >= 10){
                    // The warning dialog only has an OK button, which just dismisses it, so no
                    // screen is opened.
                    CustomDialog subsiteDB = new CustomDialog(this);
                    subsiteDB.setTitle(R.string.custom_dialog_warn_title_text);
                    subsiteDB.setMessage(R.string.subsite_account_manage_dialog_add_subsite_more);
                    subsiteDB.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    subsiteDB.setCanceledOnTouchOutside(false);
                    subsiteDB.show();
                }else{
                    Intent addintent = new Intent();
                    addintent.setClass(PersonalSubAccountManageActivity.this, PersonalSubAccountCheckActivity.class);
                    // Request code 112 is shared with the edit screen so that onActivityResult
                    // reloads the list after either one returns.
                    startActivityForResult(addintent, 112);
                }
                break;
        }
    }

    private void initView(){
        backbtn = (ImageButton) findViewById(R.id.subsite_account_manage_back);
        if(backbtn != null){
            backbtn.setOnClickListener(this);
        }
        nolisttxt = (TextView) findViewById(R.id.subsite_account_manage_no_list_text);
        subsitelistview = (ListView) findViewById(R.id.subsite_account_manage_list_view);
        addnewbtn = (Button) findViewById(R.id.subsite_account_manage_add_subsite_account_btn);
        if(addnewbtn != null){
            addnewbtn.setOnClickListener(this);
        }
    }

    private void initDatabase(){
        mdatabase = new Database(this);
    }

    private void initSystemManager(){
        sysManager = new SystemManager(this);
    }

    //更新ListView
    private void refreshListView(){
        // The database is opened only for the duration of the read and closed before the views are
        // updated.
        mdatabase.open();
        subsitelist = new ArrayList<>();
        Cursor cursor = mdatabase.queryData("subsite_account");
        int subnumber = 0;
        // A null cursor or an empty table skips the loop, leaving subnumber at 0 and the
        // empty-state text showing.
        if(cursor != null && cursor.moveToFirst()){
            for(int i = 0; i < cursor.getCount(); i++){
                HashMap<String, Object> item = new HashMap<>();
                // moveToFirst already sits on row 0; moveToPosition(i) steps through the remaining
                // rows, so subnumber ends equal to cursor.getCount().
                cursor.moveToPosition(i);
                item.put("sub_account",cursor.getString(cursor.getColumnIndex("sub_account")));
                subnumber ++;
                subsitelist.add(item);
            }
        }
        mdatabase.close();
        MainDefine.DEBUG_PRINTLN("-->subnumber = " + subnumber);
        // With no rows the list is hidden and the text shown; otherwise a fresh adapter replaces
        // the previous one on each refresh.
        if(subnumber == 0){
            nolisttxt.setVisibility(View.VISIBLE);
            subsitelistview.setVisibility(View.GONE);
        }else{
            nolisttxt.setVisibility(View.GONE);
            subsitelistview.setVisibility(View.VISIBLE);
            //listview adapter
            SimpleAdapter adapter = new SimpleAdapter(this, subsitelist,R.layout.subsite_account_manage_listview_item,new String[]{"sub_account"},new int[]{R.id.listview_accounttext});
            subsitelistview.setAdapter(adapter);
            //listview item点击事件监听
            subsitelistview.setOnItemClickListener(subsiteaccountitemlistener);
        }
    }

    //设置ListView Item点击事件
    private AdapterView.OnItemClickListener subsiteaccountitemlistener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View item, int pos, long id) {
            // The item is the map placed in subsitelist, so its "sub_account" value is the account
            // string read from the table.
            HashMap<String, Object> map = (HashMap<String, Object>) parent.getItemAtPosition(pos);
            Intent intent = new Intent();
            intent.setClass(PersonalSubAccountManageActivity.this, PersonalSubAccountEditActivity.class);
            intent.putExtra("edit_subsite_phone_number",(String)map.get("sub_account"));
            startActivityForResult(intent, 112);
        }
    };

    //用于响应startActivityForResult，并且刷新ListView
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // The list is reloaded for any result code, including when the child screen is closed with
        // back.
        if(reqCode == 112){
            //更新ListView
            refreshListView();
        }
    }
}
