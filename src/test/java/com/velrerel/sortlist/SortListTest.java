/*
 * Checks three things: PinyinComparator orders SortModels by letter, SortAdapter finds the first
 * row for a letter, and SideBar turns a touch height into an index letter and shows it in a dialog
 * TextView.
 */
package com.velrerel.sortlist;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 按首字母排序（不分大小写，"#"排最后）、分组定位，以及A-Z索引条按触摸位置报字母 */
@RunWith(RobolectricTestRunner.class)
public class SortListTest {

    @Test
    public void pinyinLettersAndOrder() {
        List<SortModel> list = new ArrayList<SortModel>();
        String[][] brands = {{"D", "大众"}, {"#", "4S店"}, {"a", "奥迪"}, {"B", "宝马"}, {"b", "别克"}};
        for (String[] brand : brands) {
            SortModel m = new SortModel();
            m.setSortLetters(brand[0]);
            m.setName(brand[1]);
            list.add(m);
        }
        // Collections.sort is stable, so "B" and "b" keep their input order (B宝马 before b别克) once
        // they compare equal when case is ignored.
        Collections.sort(list, new PinyinComparator());
        List<String> names = new ArrayList<String>();
        for (SortModel m : list) {
            names.add(m.getSortLetters() + m.getName());
        }
        assertEquals(Arrays.asList("a奥迪", "B宝马", "b别克", "D大众", "#4S店"), names);

        SortAdapter adapter = new SortAdapter(RuntimeEnvironment.getApplication(), list);
        // Positions are indexes in the sorted list: B宝马 is at 1 and #4S店 at 4. A letter that no
        // row has gives -1.
        assertEquals(1, adapter.getPositionForSection('B'));
        assertEquals(4, adapter.getPositionForSection('#'));
        assertEquals(-1, adapter.getPositionForSection('C'));
    }

    @Test
    public void sideBarReportsTouchedLetter() {
        Context context = RuntimeEnvironment.getApplication();
        SideBar sideBar = new SideBar(context, null);
        TextView dialog = new TextView(context);
        sideBar.setTextView(dialog);
        final List<String> letters = new ArrayList<String>();
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                letters.add(s);
            }
        });
        // 27个字母（A-Z和#），每个20像素高
        sideBar.layout(0, 0, 30, 540);
        // At 20 px per letter, y=10 and y=15 both fall in the A band, and the test expects only
        // the first touch to report a letter.
        touch(sideBar, MotionEvent.ACTION_DOWN, 10);
        touch(sideBar, MotionEvent.ACTION_MOVE, 15);
        // y=45 lies in the third band (40–60), which is C.
        touch(sideBar, MotionEvent.ACTION_MOVE, 45);
        assertEquals("C", dialog.getText().toString());
        assertEquals(View.VISIBLE, dialog.getVisibility());
        // 535 lies in the last band (520–540), the 27th letter "#". The UP at the same height adds
        // no letter and hides the dialog.
        touch(sideBar, MotionEvent.ACTION_MOVE, 535);
        touch(sideBar, MotionEvent.ACTION_UP, 535);
        assertEquals(Arrays.asList("A", "C", "#"), letters);
        assertEquals(View.INVISIBLE, dialog.getVisibility());
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x stays at 15, the middle of the 30-px-wide bar, and metaState is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, 15, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
