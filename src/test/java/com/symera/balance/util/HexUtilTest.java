/*
 * Checks that strToHexBytes turns each character of a text into one byte, in order.
 */
package com.symera.balance.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class HexUtilTest {
    @Test
    public void textBecomesItsBytes() {
        assertArrayEquals(new byte[]{0x41, 0x42, 0x43}, HexUtil.strToHexBytes("ABC"));
    }
}
