package com.velrerel.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegExUtilTest {

    @Test
    public void splitTakesSeparatorLiterallyAndDropsEmptyParts() {
        assertArrayEquals(new String[]{"保养", "洗车"}, RegExUtil.split("保养|洗车", "|"));
        assertArrayEquals(new String[]{"A", "B"}, RegExUtil.split("A||B|", "|"));
        assertArrayEquals(new String[0], RegExUtil.split(null, "|"));
        assertArrayEquals(new String[0], RegExUtil.split("", "|"));
    }

    @Test
    public void isNullForNullEmptyOrBlank() {
        assertTrue(RegExUtil.isNull(null));
        assertTrue(RegExUtil.isNull(" "));
        assertFalse(RegExUtil.isNull("velrerel.apk"));
    }
}
