/*
 * Shows a titleless dialog holding a single-choice list plus OK and Cancel buttons, each button
 * made visible once its setter runs. setOnRadioGroupListener takes the rows as a list of
 * SparseArray entries plus a starting index. It builds a RadioGroupDialogAdapter over them, marks
 * that index selected, makes the adapter the list's item-click handler, and forwards each choice
 * from the adapter to the caller's listener along with this dialog. Button clicks go through
 * onClick to the stored OK or Cancel listener, which receives only this dialog and no selected
 * index.
 */
package com.cydeno.emaitre.Custom;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeno.emaitre.Adapter.CustomUtils;
import com.cydeno.emaitre.Adapter.RadioGroupDialogAdapter;
import com.cydeno.emaitre.Interface.OnCancelCustomRadioDialogListener;
import com.cydeno.emaitre.Interface.OnOKCustomRadioDialogListener;
import com.cydeno.emaitre.Interface.OnRadioGroupDialogListener;
import com.cydeno.emaitre.R;

import java.util.ArrayList;

// ラジオグループダイアログ
public class CustomRadioGroupDialog  extends Dialog implements View.OnClickListener {
    protected Context mcontext;
    private View dialogview;          //ダイアログメインレイアウト
    private TextView dialogtitle;     //ダイアログタイトル
    private Button dialogokbtn;       //ダイアログボタン
    private Button dialogcancelbtn;   //ダイアログキャンセルボタン
    private OnOKCustomRadioDialogListener okclicklistener; //ダイアログボタンイベントリスナー
    private OnCancelCustomRadioDialogListener cancelclicklistener; //ダイアログキャンセルボタンイベントリスナー

    private ListView dialoglist;      //ダイアログここから
    private RadioGroupDialogAdapter<SparseArray<Object>> radiogroupadapter;  //ラジオグループ用アダプター
    private ArrayList<SparseArray<Object>> radiogrouplist;                 //ラジオグループデータ
    private OnRadioGroupDialogListener radiogrouplistener;

    public CustomRadioGroupDialog(Context context) {
        super(context);
        // requestWindowFeature must run before setContentView, and initView must run after it so
        // the lookups find the inflated views.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_radio_group_dialog_layout);
        mcontext = context;
        initView(mcontext);
    }

    @Override
    public void onClick(View v) {
        // Only the two button ids act, and each calls its stored listener without a null check, so
        // the matching setter must run first.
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
        // The list is found here but has no adapter until setOnRadioGroupListener runs.
        dialoglist = (ListView)  findViewById(R.id.dialog_radio_group_dialog_listView);

        dialogokbtn = (Button) findViewById(R.id.custom_radio_group_dialog_ok_btn);
        dialogokbtn.setOnClickListener(this);
        dialogcancelbtn = (Button) findViewById(R.id.custom_radio_group_dialog_cancel_btn);
        dialogcancelbtn.setOnClickListener(this);
    }

    //カスタムダイアログボタンのリスナーセット
    public void setOnOKButtonListener(String name, OnOKCustomRadioDialogListener onclick) {
        dialogokbtn.setVisibility(View.VISIBLE);
        dialogokbtn.setText(name);
        okclicklistener = onclick;
    }

    public void setOnOKButtonListener(CharSequence name, OnOKCustomRadioDialogListener onclick) {
        dialogokbtn.setVisibility(View.VISIBLE);
        dialogokbtn.setText(name);
        okclicklistener = onclick;
    }

    /**
     * The int label is a string resource id, read through TextView.setText(int).
     */
    public void setOnOKButtonListener(int name, OnOKCustomRadioDialogListener onclick) {
        dialogokbtn.setVisibility(View.VISIBLE);
        dialogokbtn.setText(name);
        okclicklistener = onclick;
    }

    //カスタムダイアログキャンセルボタンのリスナーセット
    public void setOnCancelButtonListener(String name, OnCancelCustomRadioDialogListener onclick) {
        dialogcancelbtn.setVisibility(View.VISIBLE);
        dialogcancelbtn.setText(name);
        cancelclicklistener = onclick;
    }
    public void setOnCancelButtonListener(CharSequence name, OnCancelCustomRadioDialogListener onclick) {
        dialogcancelbtn.setVisibility(View.VISIBLE);
        dialogcancelbtn.setText(name);
        cancelclicklistener = onclick;
    }
    public void setOnCancelButtonListener(int name, OnCancelCustomRadioDialogListener onclick) {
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
    private void setRadioGroup(ArrayList<SparseArray<Object>> list, int select){
        radiogrouplist = list;
        dialoglist.setVisibility(View.VISIBLE);
        radiogroupadapter = new RadioGroupDialogAdapter<SparseArray<Object>>(mcontext, radiogrouplist, R.drawable.dialog_radio_group_selecter);
        // The starting index is handed to the adapter before it is attached to the list.
        radiogroupadapter.setSelectItem(select);
        dialoglist.setAdapter(radiogroupadapter);
        dialoglist.setOnItemClickListener(radiogroupadapter);
        // Runs after setAdapter and setOnItemClickListener, once the list holds its adapter.
        CustomUtils.setListViewHeightBasedOnChildren(dialoglist);
    }

    //ラジオグループの各ボタンのリスナーセット
    public void setOnRadioGroupListener(ArrayList<SparseArray<Object>> list, int select, OnRadioGroupDialogListener onclick){
        // setRadioGroup must run before setOnSingleAdapterListener, because that call is what
        // creates radiogroupadapter.
        radiogrouplistener = onclick;
        setRadioGroup(list, select);
        radiogroupadapter.setOnSingleAdapterListener(new RadioGroupDialogAdapter.OnSingleAdapterListener(){
            @Override
            public void onClick(int i) {
                // Reads radiogrouplistener when a row is chosen, so the most recently stored
                // listener gets the index i reported by the adapter.
                radiogrouplistener.onClick(CustomRadioGroupDialog.this, i);
            }
        });
    }
}
