/*
 * TextParser builds a two-segment text for a TextView, and the test inspects the spans. The 3
 * chars "拨打 " carry size 28. The next 5, "95508", carry blue and the only ClickableSpan, whose
 * click reaches the lambda.
 */
package com.velrerel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextParserTest {

    @Test
    public void segmentsKeepSizeColourAndOnlyTheLinkClicks() {
        // A one-element array lets the lambda count clicks, since a lambda may only capture
        // effectively final locals.
        final int[] clicks = {0};
        TextParser parser = new TextParser();
        parser.append("拨打 ", 28, Color.GRAY);
        parser.append("95508", 30, Color.BLUE, v -> clicks[0]++);
        TextView tv = new TextView(RuntimeEnvironment.getApplication());
        parser.parse(tv);

        Spanned text = (Spanned) tv.getText();
        assertEquals("拨打 95508", text.toString());
        // getSpans leaves out a non-empty span that only touches the end of the range, so the
        // size-30 span starting at 3 is not returned here.
        AbsoluteSizeSpan[] sizes = text.getSpans(0, 3, AbsoluteSizeSpan.class);
        assertEquals(28, sizes[0].getSize());
        ForegroundColorSpan[] colours = text.getSpans(3, 8, ForegroundColorSpan.class);
        assertEquals(Color.BLUE, colours[0].getForegroundColor());
        assertEquals(0, text.getSpans(0, 3, ClickableSpan.class).length);
        ClickableSpan[] links = text.getSpans(3, 8, ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(tv);
        assertEquals(1, clicks[0]);
        assertTrue(tv.getMovementMethod() instanceof LinkMovementMethod);
    }
}
