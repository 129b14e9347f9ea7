/*
 * Builds a titleless input dialog with a title, a message, an edit box with a caption, and OK and
 * Cancel buttons, each shown once its setter runs. initView caches the views and sends both button
 * clicks to onClick. onClick gives the OK listener this dialog plus the edit box's current text as
 * a String, and gives the Cancel listener only this dialog. Because the text is read when OK is
 * pressed, setEditText supplies only the starting value. Each listener must be stored before its
 * button is pressed, as onClick calls it without a null check.
 */
package com.cydeno.emaitre.Custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeno.emaitre.Interface.OnCancelCustomEditDialogListener;
import com.cydeno.emaitre.Interface.OnOKCustomEditDialogListener;
import com.cydeno.emaitre.R;

public class CustomEditDialog extends Dialog implements View.OnClickListener {
    protected Context mcontext;
    protected View dialogview;          //ダイアログメインレイアウト
    protected TextView dialogtitle;     //ダイアログタイトル
    protected TextView dialogmessage;   //ダイアログメッセージ
    protected LinearLayout dialogarea;  //ダイアログここから
    protected EditText dialogedit;      //ダイアログエディットテキスト
    protected TextView dialogedittext; //ダイアログエディットテキスト
    protected Button dialogokbtn;       //ダイアログボタン
    protected Button dialogcancelbtn;   //ダイアログキャンセルボタン
    protected OnOKCustomEditDialogListener okclicklistener; //ダイアログボタンイベントリスナー
    protected OnCancelCustomEditDialogListener cancelclicklistener; //ダイアログキャンセルボタンイベントリスナー

    public CustomEditDialog(Context context) {
        super(context);
        // The feature request must precede setContentView, which in turn must precede the lookups
        // in initView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_edit_dialog_layout);
        mcontext = context;
        initView(mcontext);
    }

    @Override
    public void onClick(View v) {
        // Any view id other than the two buttons is ignored.
        switch (v.getId()) {
            case R.id.custom_edit_dialog_ok_btn:
                //ダイアログボタンリスナー実行
                okclicklistener.onClick(this, dialogedit.getText().toString());
                break;
            case R.id.custom_edit_dialog_cancel_btn:
                //キャンセルボタンリスナー実行
                cancelclicklistener.onClick(this);
                break;
        }
    }

    //ビューの初期化
    protected void initView(Context context) {
        dialogview = findViewById(R.id.custom_edit_dialog_view);
        dialogtitle = (TextView) findViewById(R.id.custom_edit_dialog_title_text);
        dialogmessage = (TextView) findViewById(R.id.custom_edit_dialog_message);
        // dialogarea is the view that setEditText makes visible, so the edit box and its caption
        // appear only after that call.
        dialogarea = (LinearLayout) findViewById(R.id.custom_edit_dialog_edittext_area);
        dialogedit = (EditText) findViewById(R.id.custom_edit_dialog_edittext);
        dialogedittext = (TextView) findViewById(R.id.custom_edit_dialog_textview);
        dialogokbtn = (Button) findViewById(R.id.custom_edit_dialog_ok_btn);
        dialogokbtn.setOnClickListener(this);
        dialogcancelbtn = (Button) findViewById(R.id.custom_edit_dialog_cancel_btn);
        dialogcancelbtn.setOnClickListener(this);
    }

    //カスタムエディットダイアログボタンのリスナーセット
    public void setOnOKButtonListener(String name, OnOKCustomEditDialogListener onclick) {
        dialogokbtn.setVisibility(View.VISIBLE);
        dialogokbtn.setText(name);
        okclicklistener = onclick;
    }
    public void setOnOKButtonListener(CharSequence name, OnOKCustomEditDialogListener onclick) {
        dialogokbtn.setVisibility(View.VISIBLE);
        dialogokbtn.setText(name);
        okclicklistener = onclick;
    }
    public void setOnOKButtonListener(int name, OnOKCustomEditDialogListener onclick) {
        dialogokbtn.setVisibility(View.VISIBLE);
        dialogokbtn.setText(name);
        okclicklistener = onclick;
    }

    //カスタムエディットダイアログキャンセルボタンのリスナーセット
    public void setOnCancelButtonListener(String name, OnCancelCustomEditDialogListener onclick) {
        dialogcancelbtn.setVisibility(View.VISIBLE);
        dialogcancelbtn.setText(name);
        cancelclicklistener = onclick;
    }
    public void setOnCancelButtonListener(CharSequence name, OnCancelCustomEditDialogListener onclick) {
        dialogcancelbtn.setVisibility(View.VISIBLE);
        dialogcancelbtn.setText(name);
        cancelclicklistener = onclick;
    }
    public void setOnCancelButtonListener(int name, OnCancelCustomEditDialogListener onclick) {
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


    //エディットテキストの設定
    public void setEditText(String edittext, String howEdit, int edit) {
        dialogarea.setVisibility(View.VISIBLE);
        dialogedit.setText(edittext);
        dialogedit.setInputType(edit);
        dialogedittext.setText(howEdit);
    }
    public void setEditText(String edittext, CharSequence howEdit, int edit) {
        dialogarea.setVisibility(View.VISIBLE);
        dialogedit.setText(edittext);
        dialogedit.setInputType(edit);
        dialogedittext.setText(howEdit);
    }

    /**
     * Here howEdit is a string resource id for the caption, while edittext stays a literal String.
     */
    public void setEditText(String edittext, int howEdit, int edit) {
        dialogarea.setVisibility(View.VISIBLE);
        dialogedit.setText(edittext);
        dialogedit.setInputType(edit);
        dialogedittext.setText(howEdit);
    }
}
