package com.velrerel.view.clendarlistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.velrerel.R;

/**
 * 按月份竖向排列的日期选择列表（样式见attrs里的DayPickerView），setController后显示
 */
public class DayPickerView extends ListView {
	private final TypedArray typedArray;

	public DayPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		typedArray = context.obtainStyledAttributes(attrs, R.styleable.DayPickerView);
		setDivider(null);
		setVerticalScrollBarEnabled(false);
	}

	public void setController(DatePickerController controller) {
		setAdapter(new SimpleMonthAdapter(getContext(), controller, typedArray));
	}
}
