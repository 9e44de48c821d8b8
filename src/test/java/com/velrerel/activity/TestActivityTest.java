/*
 * Checks that the six tags on the tag test screen form a single choice, where each click toasts
 * that tag's text and moves the selection.
 */
package com.velrerel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.velrerel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 标签选择测试界面：单选，点中的标签选中并提示其文字 */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void singleTagChoice() {
        TestActivity a = Robolectric.buildActivity(TestActivity.class).setup().get();
        ViewGroup tags = (ViewGroup) a.findViewById(R.id.rl_shop_color);
        assertEquals(6, tags.getChildCount());
        tags.getChildAt(2).performClick();
        // The toast text ends with the tag's index, here 2, which shows which child was hit.
        assertEquals("测试豆腐干豆腐干2", ShadowToast.getTextOfLatestToast());
        tags.getChildAt(4).performClick();
        assertEquals("测试豆腐干豆腐干4", ShadowToast.getTextOfLatestToast());
        assertTrue(tags.getChildAt(4).isSelected());
        // Selecting child 4 must clear child 2; that is what makes the choice single.
        assertFalse(tags.getChildAt(2).isSelected());
    }
}
