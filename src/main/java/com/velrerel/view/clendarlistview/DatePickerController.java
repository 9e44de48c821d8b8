package com.velrerel.view.clendarlistview;

/**
 * DayPickerView的回调：点击日期、选出起止日期、最后可选的年份
 */
public interface DatePickerController {
	/** 日历显示到这一年为止 */
	int getMaxYear();

	/** month从0开始 */
	void onDayOfMonthSelected(int year, int month, int day);

	void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);
}
