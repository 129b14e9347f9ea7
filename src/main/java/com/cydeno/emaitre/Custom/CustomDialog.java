/*
 * Builds a titleless dialog from one layout and lets callers fill in its title, message, progress
 * bar, custom view and two buttons, each part made visible by its own setter. The constructor
 * inflates the layout, and initView caches the views and routes both button clicks back to this
 * object. onClick then picks the stored OK or Cancel listener by view id and hands it this dialog.
 * Setters can run in any order after construction, but a button's listener must be stored before
 * that button is pressed, because onClick calls it with no null check.
 */
package com.cydeno.emaitre.Custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydeno.emaitre.Interface.OnCancelCustomDialogListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.R;

public class CustomDialog extends Dialog implements View.OnClickListener {
    protected Context mcontext;
    protected View dialogview;          //ダイアログメインレイアウト
    protected TextView dialogtitle;     //ダイアログタイトル
    protected ProgressBar dialogprogressbar;    //プログレスバー
    protected TextView dialogmessage;   //ダイアログメッセージ
    protected FrameLayout dialogframeview;      //カスタムビューエリア
    protected LinearLayout dialogarea;  //ダイアログここから
    protected EditText dialogedit;      //ダイアログエディットテキスト
    protected TextView dialogedittext;      //ダイアログエディットテキスト
    protected Button dialogokbtn;       //ダイアログボタン
    protected Button dialogcancelbtn;   //ダイアログキャンセルボタン
    protected OnOKCustomDialogListener okclicklistener; //ダイアログボタンイベントリスナー
    protected OnCancelCustomDialogListener cancelclicklistener; //ダイアログキャンセルボタンイベントリスナー

    public CustomDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView, since Android rejects feature
        // requests once content has been added. Without it the platform title bar would sit above
        // the layout's own title view.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_layout);
        mcontext = context;
        // initView must follow setContentView, because findViewById only finds views in a layout
        // that has already been set.
        initView(mcontext);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler; any other view id falls through and nothing happens.
        switch (v.getId()) {
            case R.id.custom_dialog_ok_btn:
                //ダイアログボタンリスナー実行
                okclicklistener.onClick(this);
                break;
            case R.id.custom_dialog_cancel_btn:
                //キャンセルボタンリスナー実行
                cancelclicklistener.onClick(this);
                break;
        }
    }

    //ビューの初期化
    protected void initView(Context context) {
        dialogview = findViewById(R.id.custom_dialog_view);
        dialogtitle = (TextView) findViewById(R.id.custom_dialog_title_text);
        dialogprogressbar = (ProgressBar) findViewById(R.id.custom_dialog_progress_bar);
        dialogmessage = (TextView) findViewById(R.id.custom_dialog_message);
        dialogframeview = (FrameLayout) findViewById(R.id.custom_dialog_frame_view);
        dialogokbtn = (Button) findViewById(R.id.custom_dialog_ok_btn);
        dialogokbtn.setOnClickListener(this);
        dialogcancelbtn = (Button) findViewById(R.id.custom_dialog_cancel_btn);
        dialogcancelbtn.setOnClickListener(this);
    }

    //カスタムダイアログボタンのリスナーセット
    public void setOnOKButtonListener(String name, OnOKCustomDialogListener onclick) {
        dialogokbtn.setVisibility(View.VISIBLE);
        dialogokbtn.setText(name);
        okclicklistener = onclick;
    }
    public void setOnOKButtonListener(CharSequence name, OnOKCustomDialogListener onclick) {
        dialogokbtn.setVisibility(View.VISIBLE);
        dialogokbtn.setText(name);
        okclicklistener = onclick;
    }
    public void setOnOKButtonListener(int name, OnOKCustomDialogListener onclick) {
        dialogokbtn.setVisibility(View.VISIBLE);
        dialogokbtn.setText(name);
        okclicklistener = onclick;
    }

    //カスタムダイアログキャンセルボタンのリスナーセット
    public void setOnCancelButtonListener(String name, OnCancelCustomDialogListener onclick) {
        dialogcancelbtn.setVisibility(View.VISIBLE);
        dialogcancelbtn.setText(name);
        cancelclicklistener = onclick;
    }
    public void setOnCancelButtonListener(CharSequence name, OnCancelCustomDialogListener onclick) {
        dialogcancelbtn.setVisibility(View.VISIBLE);
        dialogcancelbtn.setText(name);
        cancelclicklistener = onclick;
    }
    public void setOnCancelButtonListener(int name, OnCancelCustomDialogListener onclick) {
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

    //プログレスの表示
    public void setWaitProgressBar() {
        dialogprogressbar.setVisibility(View.VISIBLE);
    }

    //ダイアログメッセージの設定
    public void setMessage(String message) {
        dialogmessage.setVisibility(View.VISIBLE);
        dialogmessage.setText(message);
    }
    public void setMessage(CharSequence message) {
        dialogmessage.setVisibility(View.VISIBLE);
        dialogmessage.setText(message);
    }
    public void setMessage(int message) {
        dialogmessage.setVisibility(View.VISIBLE);
        dialogmessage.setText(message);
    }

    //独自要素ビューの設定
    public void setCustomView(View view) {
        dialogframeview.setVisibility(View.VISIBLE);
        dialogframeview.addView(view);
    }
}
