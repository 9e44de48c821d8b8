/*
 * Checks DayPickerView's month list and its tap handling. The controller caps the list at December
 * of next year and records each picked day and range. The test lays out next month's view 700 px
 * wide, works out where days 20 and 5 sit in the grid and taps them in that order. It expects two
 * single-day callbacks and one range listed earliest first.
 */
package com.velrerel.view.clendarlistview;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.velrerel.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 日历列表：从本月到明年12月；点日期回调该日，先后点两天得到起止日期（前后颠倒时交换） */
@RunWith(RobolectricTestRunner.class)
public class DayPickerViewTest {
    /**
     * 700 divides by 7, so each weekday column is exactly 100 px wide.
     */
    private static final int WIDTH = 700;

    private final List<String> days = new ArrayList<String>();
    private final List<String> ranges = new ArrayList<String>();
    private final Calendar now = Calendar.getInstance();

    private final DatePickerController controller = new DatePickerController() {
        @Override
        public int getMaxYear() {
            return now.get(Calendar.YEAR) + 1;
        }

        @Override
        public void onDayOfMonthSelected(int year, int month, int day) {
            days.add(year + "-" + (month + 1) + "-" + day);
        }

        @Override
        public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
            ranges.add(selectedDays.getFirst() + " " + selectedDays.getLast());
        }
    };

    @Test
    public void tapsSelectDayAndRange() {
        Context context = RuntimeEnvironment.getApplication();
        DayPickerView picker = new DayPickerView(context, null);
        picker.setController(controller);
        // The list runs from this month through December next year. MONTH is 0-based, so in March
        // (2) the count is 10 + 12 = 22.
        assertEquals(24 - now.get(Calendar.MONTH), picker.getAdapter().getCount());

        // 下个月的格子都在今天之后
        View month = picker.getAdapter().getView(1, null, picker);
        month.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        month.layout(0, 0, WIDTH, month.getMeasuredHeight());
        Calendar next = (Calendar) now.clone();
        // Moving to the 1st before adding the month lets tap read the weekday the month starts on.
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        String ym = next.get(Calendar.YEAR) + "-" + (next.get(Calendar.MONTH) + 1) + "-";

        tap(month, next, 20);
        tap(month, next, 5);
        assertEquals(2, days.size());
        assertEquals(ym + "20", days.get(0));
        assertEquals(ym + "5", days.get(1));
        assertEquals(1, ranges.size());
        assertEquals(ym + "5 " + ym + "20", ranges.get(0));
    }

    /** 按格子位置点某天：月份标题下每行7天，从周日起 */
    private void tap(View month, Calendar firstOfMonth, int day) {
        int header = month.getResources().getDimensionPixelSize(R.dimen.header_month_height);
        int rowHeight = month.getResources().getDimensionPixelSize(R.dimen.calendar_height) / 6;
        // This is the zero-based grid cell. If the 1st is a Wednesday (4), day 20 is cell 3 + 19 =
        // 22, which is column 1 (Monday), row 3.
        int cell = firstOfMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
        // In that example x = 1.5 × 100 = 150. y is the middle of the row below the month header.
        float x = (cell % 7 + 0.5f) * WIDTH / 7;
        float y = header + (cell / 7 + 0.5f) * rowHeight;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
            month.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
