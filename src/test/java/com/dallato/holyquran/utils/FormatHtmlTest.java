/*
 * Pins formatHtml's output on three strings: a leading ')' and its spaces are dropped, runs of
 * blank lines shrink, and text ending in ' (' also loses that tail and the bracketed marker after
 * '...'.
 */
package com.dallato.holyquran.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormatHtmlTest {

    @Test
    public void dropsALeadingParenAndCleansTextEndingInAnOpenParen() {
        assertEquals("Text", AppUtils.formatHtml(")  Text").toString());
        assertEquals("a... b (\u0661)", AppUtils.formatHtml("a...\n\nb (\u0661)").toString());
        assertEquals("First line\nSecond\nThird",
                AppUtils.formatHtml(") First line\n\n\nSecond...(\u0661) \r\nThird (").toString());
    }
}
