/*
 * Checks kilometre-to-mile conversion: convertDoubleM(5) gives 3.1, and converterM("5") rounds
 * that half up to "3"; an empty string stays empty.
 */
package com.symera.balance.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConvertUtilTest {
    @Test
    public void kilometresToMilesRoundHalfUp() {
        assertEquals("3", ConvertUtil.converterM("5"));
        assertEquals("7", ConvertUtil.converterM("12"));
        assertEquals("9", ConvertUtil.converterM("15"));
        assertEquals("", ConvertUtil.converterM(""));
        assertEquals(3.1, ConvertUtil.convertDoubleM(5), 1e-9);
        assertEquals(7.6, ConvertUtil.convertDoubleM(12.3), 1e-9);
    }
}
