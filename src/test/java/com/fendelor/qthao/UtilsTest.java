/*
 * Checks the Utils helpers: splitting picture URLs out of a JSON array, formatting epoch-second
 * timestamps, and validating phone numbers and passwords.
 */
package com.fendelor.qthao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendelor.qthao.utils.Utils;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void splitGetPicUrl() {
        String[] urls = Utils.splitGetPicUrl("[{\"url\":\"/img/red.png\"},{\"url\":\"/img/green.png\"}]");
        // The result has one more element than there are URLs, so index 0 is not one of them; an
        // empty input still gives a length of 1.
        assertEquals(2, urls.length - 1);
        assertArrayEquals(new String[] {"/img/red.png", "/img/green.png"}, new String[] {urls[1], urls[2]});
        assertEquals(0, Utils.splitGetPicUrl("").length - 1);
    }

    @Test
    public void formatDates() {
        TimeZone zone = TimeZone.getDefault();
        // Pins GMT+8 so the formatted times are fixed; the finally block restores the JVM default
        // for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        try {
            // 1718000000 seconds is 06:13:20 UTC on 2024-06-10, which is 14:13 in GMT+8.
            assertEquals("06-10 14:13", Utils.formatHomeNewsUpdateDate("1718000000"));
            assertEquals("2024-06-10 14:13", Utils.getStringDate("1718000000"));
            // Empty and non-numeric inputs give an empty string rather than throwing.
            assertEquals("", Utils.formatHomeNewsUpdateDate(""));
            assertEquals("", Utils.getStringDate("abc"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void checkPhoneAndPassword() {
        assertTrue(Utils.checkMobileNumber("13800138001"));
        // Ten digits fail, and so does an 11-digit number starting with 2.
        assertFalse(Utils.checkMobileNumber("1380013800"));
        assertFalse(Utils.checkMobileNumber("23800138001"));
        assertTrue(Utils.checkPassword("abc123"));
        assertTrue(Utils.checkPassword("abcdefgh12345678"));
        // Lengths of 5 and 17 fail, 6 and 16 pass, and symbols are refused.
        assertFalse(Utils.checkPassword("abc12"));
        assertFalse(Utils.checkPassword("abcdefgh123456789"));
        assertFalse(Utils.checkPassword("abc123!@"));
    }
}
