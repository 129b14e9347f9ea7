/*
 * A dialog with a date picker and a 24-hour time picker. On the OK button it formats the choice as
 * "yyyy-MM-dd HH:mm:ss" and passes it, with the dialog, to a listener. Seconds have no picker: the
 * field is set only by setTimePicker and copied into the result unchanged. Callers set initial
 * values with the setDatePicker and setTimePicker overloads. OK does nothing until
 * setOnOKButtonListener provides a listener.
 */
package com.cydeno.emaitre.Custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.cydeno.emaitre.Interface.OnOKCustomDateDialogListener;
import com.cydeno.emaitre.R;

import java.util.Calendar;
import java.util.Locale;

// 日期时间选择对话框, 确定时返回 "yyyy-MM-dd HH:mm:ss"
public class CustomDateDialog extends Dialog implements View.OnClickListener {
    protected Context mcontext;
    protected DatePicker datepicker;
    protected TimePicker timepicker;
    protected Button dialogokbtn;
    /**
     * Not shown to the user; it stays 0 until a setTimePicker overload sets it.
     */
    protected int second;
    protected OnOKCustomDateDialogListener okclicklistener;

    public CustomDateDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, or Android throws an
        // AndroidRuntimeException.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_date_dialog_layout);
        mcontext = context;
        datepicker = (DatePicker) findViewById(R.id.custom_date_dialog_date_picker);
        timepicker = (TimePicker) findViewById(R.id.custom_date_dialog_time_picker);
        timepicker.setIs24HourView(true);
        dialogokbtn = (Button) findViewById(R.id.custom_date_dialog_ok_btn);
        dialogokbtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Nothing here dismisses the dialog; the listener receives it as its first argument.
        if (v.getId() == R.id.custom_date_dialog_ok_btn && okclicklistener != null) {
            // DatePicker months are 0-based, hence + 1; for example, month index 2 at 9:05 with
            // second 7 gives "-03-" in the date part and "09:05:07" for the time.
            okclicklistener.onClick(this, String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d",
                    datepicker.getYear(), datepicker.getMonth() + 1, datepicker.getDayOfMonth(),
                    timepicker.getCurrentHour(), timepicker.getCurrentMinute(), second));
        }
    }

    /** 日期设为今天 **/
    public void setDatePicker() {
        Calendar now = Calendar.getInstance();
        datepicker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
    }

    /** @param date "yyyy-MM-dd" **/
    public void setDatePicker(String date) {
        String[] ymd = date.split("-");
        // Expects three parts and converts the month to 0-based. A non-numeric part throws
        // NumberFormatException, and fewer than three parts throws ArrayIndexOutOfBoundsException.
        datepicker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
    }

    /** 时间设为现在 **/
    public void setTimePicker() {
        Calendar now = Calendar.getInstance();
        timepicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
        timepicker.setCurrentMinute(now.get(Calendar.MINUTE));
        second = now.get(Calendar.SECOND);
    }

    /** @param time "HH:mm:ss" **/
    public void setTimePicker(String time) {
        // For example, "08:30:15" sets 8 and 30 on the picker and keeps 15 as the second.
        String[] hms = time.split(":");
        timepicker.setCurrentHour(Integer.parseInt(hms[0]));
        timepicker.setCurrentMinute(Integer.parseInt(hms[1]));
        second = Integer.parseInt(hms[2]);
    }

    /**
     * name is a string resource ID used as the button label.
     */
    public void setOnOKButtonListener(int name, OnOKCustomDateDialogListener onclick) {
        dialogokbtn.setText(name);
        okclicklistener = onclick;
    }
}
