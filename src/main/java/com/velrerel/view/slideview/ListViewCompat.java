package com.velrerel.view.slideview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 行为SlideView的ListView：把触摸事件转给按下的那一行，行在横向滑动时列表不滚动
 */
public class ListViewCompat extends ListView {
	private SlideView mFocusedItemView;

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			mFocusedItemView = child instanceof SlideView ? (SlideView) child : null;
		}
		if (mFocusedItemView != null) {
			mFocusedItemView.onRequireTouchEvent(ev);
			// 行开始横向滑动后由列表接管，行里的按钮收到取消
			if (mFocusedItemView.ismIsMoveClick()) {
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 按下事件已在onInterceptTouchEvent里转过
		if (mFocusedItemView != null && ev.getAction() != MotionEvent.ACTION_DOWN) {
			mFocusedItemView.onRequireTouchEvent(ev);
			if (ev.getAction() == MotionEvent.ACTION_MOVE && mFocusedItemView.ismIsMoveClick()) {
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}
}
