package com.velrerel.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Description: <br>
 * 拼接多段不同字号、颜色的文字，可让某段可点击，最后 parse 到 TextView<br>
 */
public class TextParser {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private boolean clickable = false;

    /**
     * 追加一段文字
     *
     * @param size  字号（像素）
     * @param color 颜色
     */
    public void append(String text, int size, int color) {
        append(text, size, color, null);
    }

    /**
     * 追加一段可点击的文字，点击时调用 listener（无下划线）
     */
    public void append(String text, int size, final int color, final View.OnClickListener listener) {
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        builder.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (listener != null) {
            clickable = true;
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 把拼好的文字放进 textView；有可点击段时启用点击
     */
    public void parse(TextView textView) {
        textView.setText(builder);
        if (clickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
