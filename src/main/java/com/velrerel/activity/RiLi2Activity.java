/*
 * Shows a calendar for choosing a service day. The DayPickerView reports a tapped day through the
 * DatePickerController callbacks on this activity. A day that starts after DateUtill.getNow() is
 * written into static fields of SelectSHActivity, and the screen closes. Any other day shows a
 * toast and the screen stays open. Range selections are only logged, and getMaxYear caps the
 * calendar at next year.
 */
package com.velrerel.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.utils.DateUtill;
import com.velrerel.view.clendarlistview.DatePickerController;
import com.velrerel.view.clendarlistview.DayPickerView;
import com.velrerel.view.clendarlistview.SimpleMonthAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 日历
 */
public class RiLi2Activity extends BaseActivity implements DatePickerController{
    private TextView tv_title;
    private LinearLayout line_back;
    private DayPickerView dayPickerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rili2_activity);
        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择日期");

        dayPickerView = (DayPickerView) findViewById(R.id.pickerView);
        // Registers this activity as the controller, so day taps and getMaxYear go through its
        // methods.
        dayPickerView.setController(this);

    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        Log.e("Day Selected", day + " / " + month + " / " + year);
        // month arrives zero-based, so 1 is added. Month and day are zero-padded to two digits:
        // month 0, day 7 gives "-01-07".
        int mm = month + 1;
        String time_mm;
        String time_dd;
        if (mm < 10) {
            time_mm = "0" + mm;
        } else {
            time_mm = "" + mm;
        }
        if (day < 10) {
            time_dd = "0" + day;
        } else {
            time_dd = "" + day;
        }
        String times = year + "-" + time_mm + "-" + time_dd;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            sdf.format(DateUtill.getNow());
            sdf.format(sdf.parse(times));
            // The parsed date is midnight at the start of the chosen day. The difference is
            // positive only if that midnight falls after DateUtill.getNow().
            long cpTime = sdf.parse(times).getTime() - DateUtill.getNow().getTime();
            Log.d("时间戳", cpTime + "");
            if (cpTime > 0) {
                // Passes the result back through SelectSHActivity's static fields and flags that
                // screen to reload before this one finishes.
                SelectSHActivity.nowDay = times;
                SelectSHActivity.isOnResume = true;
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "请选择明天以后的日期", Toast.LENGTH_SHORT).show();
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
        Log.e("Date range selected", selectedDays.getFirst().toString() + " --> " + selectedDays.getLast().toString());
    }

    @Override
    public int getMaxYear() {
        // The calendar's upper limit is the current year plus one.
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1;
    }

}
