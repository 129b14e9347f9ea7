/*
 * Shows a titleless single-choice dialog whose rows are Integer values, built on the same layout
 * and view ids as the plain radio group dialog. setOnRadioGroupListener takes the list and a
 * starting index and builds a RadioGroupRemoteControllerDialogAdapter over them. The adapter is
 * set up with that index, attached to the list as both adapter and item-click handler, and given a
 * callback that passes each chosen index with this dialog to the caller's listener. OK and Cancel
 * clicks are dispatched by onClick to listeners stored by the button setters, and those listeners
 * receive only this dialog. A listener must therefore be set before its button or row can be used.
 */
package com.cydeno.emaitre.Custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeno.emaitre.Adapter.CustomUtils;
import com.cydeno.emaitre.Adapter.RadioGroupRemoteControllerDialogAdapter;
import com.cydeno.emaitre.Interface.OnCancelCustomRemoteControllerRadioDialogListener;
import com.cydeno.emaitre.Interface.OnOKCustomRemoteControllerRadioDialogListener;
import com.cydeno.emaitre.Interface.OnRadioGroupRemoteControllerDialogListener;
import com.cydeno.emaitre.R;

import java.util.ArrayList;

// リモートコントローラー用のラジオグループダイアログ
public class CustomRadioGroupRemoteControllerDialog extends Dialog implements View.OnClickListener {
    protected Context mcontext;
    private View dialogview;          //ダイアログメインレイアウト
    private TextView dialogtitle;     //ダイアログタイトル
    private Button dialogokbtn;       //ダイアログボタン
    private Button dialogcancelbtn;   //ダイアログキャンセルボタン
    private OnOKCustomRemoteControllerRadioDialogListener okclicklistener; //ダイアログボタンイベントリスナー
    private OnCancelCustomRemoteControllerRadioDialogListener cancelclicklistener; //ダイアログキャンセルボタンイベントリスナー

    private ListView dialoglist;      //ダイアログここから
    private RadioGroupRemoteControllerDialogAdapter<Integer> radiogroupadapter;  //ラジオグループ用アダプター
    private ArrayList<Integer> radiogrouplist;                 //ラジオグループデータ
    private OnRadioGroupRemoteControllerDialogListener radiogrouplistener;

    public CustomRadioGroupRemoteControllerDialog(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflates custom_radio_group_dialog_layout, so every id looked up below is shared with
        // the plain radio group dialog. requestWindowFeature must precede this call.
        setContentView(R.layout.custom_radio_group_dialog_layout);
        mcontext = context;
        initView(mcontext);
    }

    @Override
    public void onClick(View v) {
        // Only the two button ids act, and each calls its stored listener with no null check.
        switch (v.getId()) {
            case R.id.custom_radio_group_dialog_ok_btn:
                //ダイアログボタンリスナー実行
                okclicklistener.onClick(this);
                break;
            case R.id.custom_radio_group_dialog_cancel_btn:
                //キャンセルボタンリスナー実行
                cancelclicklistener.onClick(this);
                break;
        }
    }

    //ビューの初期化
    protected void initView(Context context) {
        dialogview = findViewById(R.id.custom_radio_group_dialog_view);
        dialogtitle = (TextView) findViewById(R.id.custom_radio_group_dialog_title_text);
        // The list stays without an adapter until setOnRadioGroupListener supplies one.
        dialoglist = (ListView)  findViewById(R.id.dialog_radio_group_dialog_listView);

        dialogokbtn = (Button) findViewById(R.id.custom_radio_group_dialog_ok_btn);
        dialogokbtn.setOnClickListener(this);
        dialogcancelbtn = (Button) findViewById(R.id.custom_radio_group_dialog_cancel_btn);
        dialogcancelbtn.setOnClickListener(this);
    }

    //カスタムダイアログボタンのリスナーセット
    public void setOnOKButtonListener(String name, OnOKCustomRemoteControllerRadioDialogListener onclick) {
        dialogokbtn.setVisibility(View.VISIBLE);
        dialogokbtn.setText(name);
        okclicklistener = onclick;
    }

    public void setOnOKButtonListener(CharSequence name, OnOKCustomRemoteControllerRadioDialogListener onclick) {
        dialogokbtn.setVisibility(View.VISIBLE);
        dialogokbtn.setText(name);
        okclicklistener = onclick;
    }

    /**
     * name is a string resource id here, passed to TextView.setText(int).
     */
    public void setOnOKButtonListener(int name, OnOKCustomRemoteControllerRadioDialogListener onclick) {
        dialogokbtn.setVisibility(View.VISIBLE);
        dialogokbtn.setText(name);
        okclicklistener = onclick;
    }

    //カスタムダイアログキャンセルボタンのリスナーセット
    public void setOnCancelButtonListener(String name, OnCancelCustomRemoteControllerRadioDialogListener onclick) {
        dialogcancelbtn.setVisibility(View.VISIBLE);
        dialogcancelbtn.setText(name);
        cancelclicklistener = onclick;
    }
    public void setOnCancelButtonListener(CharSequence name, OnCancelCustomRemoteControllerRadioDialogListener onclick) {
        dialogcancelbtn.setVisibility(View.VISIBLE);
        dialogcancelbtn.setText(name);
        cancelclicklistener = onclick;
    }
    public void setOnCancelButtonListener(int name, OnCancelCustomRemoteControllerRadioDialogListener onclick) {
        dialogcancelbtn.setVisibility(View.VISIBLE);
        dialogcancelbtn.setText(name);
        cancelclicklistener = onclick;
    }

    //ダイアログタイトルの設定
    public void setTitle(String name) {
        dialogtitle.setVisibility(View.VISIBLE);
        dialogtitle.setText(name);
    }
    public void setTitle(CharSequence name) {
        dialogtitle.setVisibility(View.VISIBLE);
        dialogtitle.setText(name);
    }
    public void setTitle(int name) {
        dialogtitle.setVisibility(View.VISIBLE);
        dialogtitle.setText(name);
    }

    //ラジオグループの初期化
    private void setRadioGroup(ArrayList<Integer> list, int select){
        radiogrouplist = list;
        dialoglist.setVisibility(View.VISIBLE);
        radiogroupadapter = new RadioGroupRemoteControllerDialogAdapter<Integer>(mcontext, radiogrouplist, R.drawable.dialog_radio_group_selecter);
        // The starting index is set on the adapter before the ListView receives it.
        radiogroupadapter.setSelectItem(select);
        dialoglist.setAdapter(radiogroupadapter);
        dialoglist.setOnItemClickListener(radiogroupadapter);
        // Called last, after setAdapter and setOnItemClickListener.
        CustomUtils.setListViewHeightBasedOnChildren(dialoglist);
    }

    //ラジオグループの各ボタンのリスナーセット
    public void setOnRadioGroupListener(ArrayList<Integer> list, int select, OnRadioGroupRemoteControllerDialogListener onclick){
        // The ordering matters: setRadioGroup creates radiogroupadapter, so it has to run before
        // setOnSingleAdapterListener is called on it.
        radiogrouplistener = onclick;
        setRadioGroup(list, select);
        radiogroupadapter.setOnSingleAdapterListener(new RadioGroupRemoteControllerDialogAdapter.OnSingleAdapterListener(){
            @Override
            public void onClick(int i) {
                // radiogrouplistener is read at selection time, so the latest listener stored
                // receives this dialog and the index i reported by the adapter.
                radiogrouplistener.onClick(CustomRadioGroupRemoteControllerDialog.this, i);
            }
        });
    }
}
