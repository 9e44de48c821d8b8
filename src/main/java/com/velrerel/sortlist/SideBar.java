/*
 * Draws A to Z plus "#" stacked evenly down a strip and turns a press or drag into the letter
 * under the finger. Each time that letter changes, the listener and the optional hint TextView are
 * updated; release or cancel clears both. The field choose links touch and drawing: onTouchEvent
 * sets it and calls invalidate, and onDraw then highlights that index.
 */
package com.velrerel.sortlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velrerel.R;

/**
 * 右侧A-Z索引条：按住或滑动时把当前字母报给监听并显示在中间的提示TextView里
 */
public class SideBar extends View {
	private static final String[] b = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * -1 means nothing is highlighted; resetting it to -1 on release lets the same letter be
	 * reported again on the next press.
	 */
	private int choose = -1;// 选中的字母
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mTextDialog;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(getResources().getDimension(R.dimen.alphabet_size));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/** 显示当前字母的提示框 */
	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each of the 27 letters gets an equal slice, e.g. 20 px each in a 540 px view; adding a
		// third of the text size drops the baseline so the glyph sits near the slot's middle.
		float singleHeight = getHeight() / (float) b.length;
		for (int i = 0; i < b.length; i++) {
			paint.setColor(i == choose ? getResources().getColor(R.color.colorPrimary) : Color.rgb(0x66, 0x66, 0x66));
			paint.setFakeBoldText(i == choose);
			canvas.drawText(b[i], getWidth() / 2f, singleHeight * i + singleHeight / 2 + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 按触摸位置占总高度的比例算出字母
		int c = (int) (event.getY() / getHeight() * b.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		default:
			setBackgroundColor(0x22000000);
			if (c != choose && c >= 0 && c < b.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(b[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		// Returning true claims the gesture, so move, up and cancel events keep arriving here.
		return true;
	}
}
