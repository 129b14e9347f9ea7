/*
 * Shows one month as a grid of day cells, highlights days that have recordings, and reports month
 * changes and day taps through Callback. The displayed month is a Calendar kept on day 1.
 * showMonth rebuilds the cell list from it, and the adapter's getView checks each day against
 * recorddays, a set of yyyymmdd integers. Callers fill that set with addData after updateMonth
 * fires, and changing months clears it first. Tapping a day sends its yyyymmdd and closes the
 * dialog.
 */
package com.cydeno.emaitre.Custom;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.cydeno.emaitre.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

// SD 卡录像日历: 按月显示, 有录像的日期高亮; 切换月份和点击日期时回调
public class CalendarDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Both values are plain integers with 1-based months, built as year * 100 + month and then *
     * 100 + day.
     */
    public interface Callback {
        /** 显示的月份变化, yyyymm **/
        void updateMonth(int yearMonth);

        /** 点击某一天, yyyymmdd **/
        void clickSpecificDate(int yearMonthDay);
    }

    private Callback callback;
    private final Calendar month = Calendar.getInstance();
    /**
     * Holds year * 10000 + month * 100 + day keys; the same formula is rebuilt in getView and
     * onItemClick, so the three must agree.
     */
    private final Set<Integer> recorddays = new HashSet<>();
    /**
     * Holds one empty string per blank before day 1, then "1" to "N"; only non-empty cells are
     * parsed as day numbers.
     */
    private final ArrayList<String> cells = new ArrayList<>();
    private TextView titletext;
    private ArrayAdapter<String> adapter;

    public CalendarDialog() {
        // Keeping day 1 makes DAY_OF_WEEK give the weekday the month starts on, which showMonth
        // uses for padding.
        month.set(Calendar.DAY_OF_MONTH, 1);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void clearData() {
        recorddays.clear();
        refresh();
    }

    /** 标记有录像的日期 **/
    public void addData(int year, int mon, int day) {
        // mon is taken as 1-based to match yearMonth(). refresh does nothing until onCreateView
        // has built the adapter, so marks added earlier still show once the grid exists.
        recorddays.add(year * 10000 + mon * 100 + day);
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_dialog_layout, container, false);
        titletext = (TextView) view.findViewById(R.id.calendar_dialog_title_text);
        view.findViewById(R.id.calendar_dialog_last_btn).setOnClickListener(this);
        view.findViewById(R.id.calendar_dialog_next_btn).setOnClickListener(this);
        GridView grid = (GridView) view.findViewById(R.id.calendar_dialog_gridview);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, cells) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = (TextView) super.getView(position, convertView, parent);
                // Blank cells are checked first because parseInt("") would throw.
                boolean record = !cells.get(position).isEmpty() && recorddays.contains(yearMonth() * 100 + Integer.parseInt(cells.get(position)));
                cell.setBackgroundResource(record ? R.color.base_text_blue : 0);
                return cell;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        showMonth();
        return view;
    }

    private int yearMonth() {
        // Calendar.MONTH is 0-based, hence the + 1.
        return month.get(Calendar.YEAR) * 100 + month.get(Calendar.MONTH) + 1;
    }

    private void showMonth() {
        cells.clear();
        // Adds one blank per weekday before the first day; DAY_OF_WEEK runs from SUNDAY = 1 to
        // SATURDAY = 7, so a month starting on Wednesday (4) gets three blanks.
        for (int i = Calendar.SUNDAY; i < month.get(Calendar.DAY_OF_WEEK); i++) {
            cells.add("");
        }
        for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            cells.add(String.valueOf(day));
        }
        // Locale.US keeps the digits ASCII whatever the device locale is.
        titletext.setText(String.format(Locale.US, "%04d-%02d", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1));
        refresh();
        // Fires after the cells are rebuilt. onCreateView also calls this, so setCallback must
        // come before the view is created for the first month to be reported.
        if (callback != null) {
            callback.updateMonth(yearMonth());
        }
    }

    private void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Any click that is not from the next button moves back one month.
        month.add(Calendar.MONTH, v.getId() == R.id.calendar_dialog_next_btn ? 1 : -1);
        // Marks from the old month are dropped before the new month is announced, so the receiver
        // fills the set again.
        recorddays.clear();
        showMonth();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Blank padding cells ignore taps.
        if (cells.get(position).isEmpty()) {
            return;
        }
        if (callback != null) {
            callback.clickSpecificDate(yearMonth() * 100 + Integer.parseInt(cells.get(position)));
        }
        dismiss();
    }
}
