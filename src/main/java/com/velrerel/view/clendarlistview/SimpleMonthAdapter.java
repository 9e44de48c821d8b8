package com.velrerel.view.clendarlistview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velrerel.R;

import java.util.Calendar;

/**
 * 日历列表的适配器：从本月（或firstMonth）起到getMaxYear()那年的lastMonth，每行一个月。
 * 点一天回调onDayOfMonthSelected；先后点两天得到起止日期，回调onDateRangeSelected。
 */
public class SimpleMonthAdapter extends BaseAdapter {
	private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

	private final Context context;
	private final DatePickerController mController;
	private final SelectedDays<CalendarDay> selectedDays = new SelectedDays<CalendarDay>();
	private final int todayKey, startYear, startMonth, lastMonth;
	private final int colorCurrentDay, colorDayName, colorMonthName, colorNormalDay, colorPreviousDay;
	private final int colorSelectedDayBackground, colorSelectedDayText;
	private final boolean drawRoundRect, enablePreviousDay;
	private final int headerMonthHeight, rowHeight, selectedDayRadius;
	private final float textSizeDay, textSizeDayName, textSizeMonth;

	public SimpleMonthAdapter(Context context, DatePickerController controller, TypedArray a) {
		this.context = context;
		mController = controller;
		Resources res = context.getResources();
		Calendar today = Calendar.getInstance();
		CalendarDay now = new CalendarDay(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		todayKey = now.key();
		startYear = now.year;
		startMonth = a.getInt(R.styleable.DayPickerView_firstMonth, now.month);
		lastMonth = a.getInt(R.styleable.DayPickerView_lastMonth, Calendar.DECEMBER);
		colorCurrentDay = a.getColor(R.styleable.DayPickerView_colorCurrentDay, res.getColor(R.color.colorAccent));
		colorDayName = a.getColor(R.styleable.DayPickerView_colorDayName, Color.GRAY);
		colorMonthName = a.getColor(R.styleable.DayPickerView_colorMonthName, Color.DKGRAY);
		colorNormalDay = a.getColor(R.styleable.DayPickerView_colorNormalDay, res.getColor(R.color.normal_day));
		colorPreviousDay = a.getColor(R.styleable.DayPickerView_colorPreviousDay, Color.LTGRAY);
		colorSelectedDayBackground = a.getColor(R.styleable.DayPickerView_colorSelectedDayBackground,
				res.getColor(R.color.selected_day_background));
		colorSelectedDayText = a.getColor(R.styleable.DayPickerView_colorSelectedDayText, res.getColor(R.color.selected_day_text));
		drawRoundRect = a.getBoolean(R.styleable.DayPickerView_drawRoundRect, false);
		enablePreviousDay = a.getBoolean(R.styleable.DayPickerView_enablePreviousDay, false);
		headerMonthHeight = a.getDimensionPixelSize(R.styleable.DayPickerView_headerMonthHeight,
				res.getDimensionPixelSize(R.dimen.header_month_height));
		// calendarHeight是6行日期的高度
		rowHeight = a.getDimensionPixelSize(R.styleable.DayPickerView_calendarHeight,
				res.getDimensionPixelSize(R.dimen.calendar_height)) / 6;
		selectedDayRadius = a.getDimensionPixelSize(R.styleable.DayPickerView_selectedDayRadius,
				res.getDimensionPixelSize(R.dimen.selected_day_radius));
		textSizeDay = a.getDimension(R.styleable.DayPickerView_textSizeDay, sp(res, 16));
		textSizeDayName = a.getDimension(R.styleable.DayPickerView_textSizeDayName, sp(res, 12));
		textSizeMonth = a.getDimension(R.styleable.DayPickerView_textSizeMonth, sp(res, 16));
		if (a.getBoolean(R.styleable.DayPickerView_currentDaySelected, false)) {
			selectedDays.setFirst(now);
		}
	}

	private static float sp(Resources res, int value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, res.getDisplayMetrics());
	}

	@Override
	public int getCount() {
		return Math.max(0, (mController.getMaxYear() - startYear) * 12 + lastMonth - startMonth + 1);
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SimpleMonthView monthView = convertView != null ? (SimpleMonthView) convertView : new SimpleMonthView(context);
		int month = startMonth + position;
		monthView.setMonth(startYear + month / 12, month % 12);
		return monthView;
	}

	void onDayClick(CalendarDay day) {
		if (!enablePreviousDay && day.key() < todayKey) {
			return;
		}
		mController.onDayOfMonthSelected(day.year, day.month, day.day);
		if (selectedDays.getFirst() != null && selectedDays.getLast() == null) {
			// 第二次点击：定下区间，前后颠倒时交换
			if (day.key() < selectedDays.getFirst().key()) {
				selectedDays.setLast(selectedDays.getFirst());
				selectedDays.setFirst(day);
			} else {
				selectedDays.setLast(day);
			}
			mController.onDateRangeSelected(selectedDays);
		} else {
			selectedDays.setFirst(day);
			selectedDays.setLast(null);
		}
		notifyDataSetChanged();
	}

	public static class SelectedDays<K> {
		private K first, last;

		public K getFirst() {
			return first;
		}

		public void setFirst(K first) {
			this.first = first;
		}

		public K getLast() {
			return last;
		}

		public void setLast(K last) {
			this.last = last;
		}
	}

	/** 一天，month从0开始 */
	public static class CalendarDay {
		final int year, month, day;

		CalendarDay(int year, int month, int day) {
			this.year = year;
			this.month = month;
			this.day = day;
		}

		int key() {
			return year * 10000 + month * 100 + day;
		}

		@Override
		public String toString() {
			return year + "-" + (month + 1) + "-" + day;
		}
	}

	/** 一个月：标题、星期、日期格子 */
	private class SimpleMonthView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final RectF rect = new RectF();
		private int year, month, offset, days;

		SimpleMonthView(Context context) {
			super(context);
			paint.setTextAlign(Paint.Align.CENTER);
		}

		void setMonth(int year, int month) {
			this.year = year;
			this.month = month;
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(year, month, 1);
			offset = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
			requestLayout();
			invalidate();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int rows = (offset + days + 6) / 7;
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), headerMonthHeight + rows * rowHeight);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float cellWidth = getWidth() / 7f;
			paint.setFakeBoldText(true);
			paint.setTextSize(textSizeMonth);
			paint.setColor(colorMonthName);
			canvas.drawText(year + "年" + (month + 1) + "月", getWidth() / 2f, headerMonthHeight * 0.45f, paint);
			paint.setFakeBoldText(false);
			paint.setTextSize(textSizeDayName);
			paint.setColor(colorDayName);
			for (int i = 0; i < 7; i++) {
				canvas.drawText(WEEK[i], cellWidth * (i + 0.5f), headerMonthHeight * 0.9f, paint);
			}
			paint.setTextSize(textSizeDay);
			CalendarDay first = selectedDays.getFirst(), last = selectedDays.getLast();
			for (int day = 1; day <= days; day++) {
				int cell = offset + day - 1;
				float cx = cellWidth * (cell % 7 + 0.5f);
				float cy = headerMonthHeight + rowHeight * (cell / 7 + 0.5f);
				int key = year * 10000 + month * 100 + day;
				boolean selected = (first != null && key == first.key()) || (last != null && key == last.key());
				boolean inRange = first != null && last != null && key > first.key() && key < last.key();
				if (selected || inRange) {
					// 区间中间的日子用浅色底
					paint.setColor(colorSelectedDayBackground);
					paint.setAlpha(selected ? 255 : 70);
					rect.set(cx - selectedDayRadius, cy - selectedDayRadius, cx + selectedDayRadius, cy + selectedDayRadius);
					if (drawRoundRect) {
						canvas.drawRoundRect(rect, selectedDayRadius / 3f, selectedDayRadius / 3f, paint);
					} else {
						canvas.drawOval(rect, paint);
					}
				}
				paint.setColor(selected ? colorSelectedDayText : key == todayKey ? colorCurrentDay
						: key < todayKey ? colorPreviousDay : colorNormalDay);
				canvas.drawText(String.valueOf(day), cx, cy + textSizeDay / 3f, paint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP && event.getY() >= headerMonthHeight) {
				int col = Math.min(6, (int) (event.getX() * 7 / getWidth()));
				int row = (int) ((event.getY() - headerMonthHeight) / rowHeight);
				int day = row * 7 + col - offset + 1;
				if (day >= 1 && day <= days) {
					onDayClick(new CalendarDay(year, month, day));
				}
			}
			return true;
		}
	}
}
