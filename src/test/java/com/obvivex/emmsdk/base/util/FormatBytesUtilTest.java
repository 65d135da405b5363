/*
 * Tests FormatBytesUtil.formatBytes, which divides a byte count by 1024 until it is at most 900,
 * then prints it with its unit. The flags argument picks how many decimals are kept.
 */
package com.obvivex.emmsdk.base.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Locale;

public class FormatBytesUtilTest {

    private Locale saved;

    @Before
    public void setUp() {
        saved = Locale.getDefault();
        // The locale is fixed to US so the decimal separator matches the dots in the expected
        // strings.
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        // Restoring the saved default keeps other tests in this JVM on their own locale.
        Locale.setDefault(saved);
    }

    @Test
    public void memorySizesAreReportedInTheLargestUnitWithTwoDecimals() {
        // As the device report writes available and total memory (flags 0).
        assertEquals("3.00GB", FormatBytesUtil.formatBytes(3L * 1024 * 1024 * 1024, 0));
        assertEquals("1.50MB", FormatBytesUtil.formatBytes(1536L * 1024, 0));
    }

    @Test
    public void unitsStepUpAbove900AndLargeValuesDropTheDecimals() {
        assertEquals("900B", FormatBytesUtil.formatBytes(900, 0));
        // 901 is over 900, so it is divided once: 901 / 1024 = 0.88 KB.
        assertEquals("0.88KB", FormatBytesUtil.formatBytes(901, 0));
        // A value of 500 in its unit prints with no decimals.
        assertEquals("500KB", FormatBytesUtil.formatBytes(500L * 1024, 0));
        assertEquals("2.00PB", FormatBytesUtil.formatBytes(2L << 50, 0));
        assertEquals("-2.00KB", FormatBytesUtil.formatBytes(-2048, 0));
    }

    @Test
    public void shortFormKeepsFewerDecimalsAsTheValueGrows() {
        assertEquals("0.88KB", FormatBytesUtil.formatBytes(901, 1));
        assertEquals("1.5KB", FormatBytesUtil.formatBytes(1536, 1));
        assertEquals("50KB", FormatBytesUtil.formatBytes(50L * 1024, 1));
        // 512 is not over 900, so it stays in bytes.
        assertEquals("512B", FormatBytesUtil.formatBytes(512, 1));
    }
}
