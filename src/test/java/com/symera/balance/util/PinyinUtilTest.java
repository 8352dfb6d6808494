/*
 * Checks under Robolectric that PinyinUtil.getPingYin writes Chinese characters as joined
 * lowercase pinyin, lowercases other text and keeps its spaces, and returns empty for empty input.
 */
package com.symera.balance.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinyinUtilTest {
    @Test
    public void sortKeyIsThePinyinOfChineseAndTheTextOfTheRest() {
        assertEquals("zhongguo", PinyinUtil.getPingYin("中国"));
        assertEquals("hongkong xianggang", PinyinUtil.getPingYin("Hongkong 香港"));
        assertEquals("", PinyinUtil.getPingYin(""));
    }
}
