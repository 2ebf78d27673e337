/*
 * Checks the public static helpers of SecretIMNativeModule directly, with no module instance and
 * no IM login. The helpers cover random strings and ints, big-endian byte and int conversion,
 * calendar-day date arithmetic, exact decimal arithmetic, MD5 hex digests and file names from
 * Uris. Robolectric runs the class because the Uri helper needs Android classes.
 */
package com.telratia.nightvideo;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import static com.telratia.nightvideo.SecretIMNativeModule.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The public static helpers, grouped by rule. */
@RunWith(RobolectricTestRunner.class)
public class SecretIMHelpersTest {
    /**
     * Month is 1-based here and shifted to Calendar's 0-based field. clear() first zeroes seconds
     * and milliseconds, so two calls with the same fields give equal Dates in the default time
     * zone.
     */
    private static Date date(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute);
        return calendar.getTime();
    }

    @Test
    public void randomValuesKeepTheirLengthsAlphabetsAndInclusiveRanges() {
        assertTrue(secrethwhw_getRandomString(200).matches("[a-zA-Z0-9]{200}"));
        // With 1000 draws a missing digit is practically impossible, about 10 × 0.9^1000, so a
        // failure means some digit is never produced.
        String digits = secrethwhw_getRandomNumberString(1000);
        assertEquals(1000, digits.length());
        for (char digit = '0'; digit <= '9'; digit++) {
            assertTrue("no " + digit, digits.indexOf(digit) >= 0);
        }
        Set<Integer> upTo = new HashSet<>();
        Set<Integer> between = new HashSet<>();
        // 500 draws each, and the sets must come out exactly {1, 2, 3} and {-1, 0, 1}: the
        // one-argument form starts at 1, not 0, and both bounds are inclusive.
        for (int i = 0; i < 500; i++) {
            upTo.add(secrethwhw_getRandomInt(3));
            between.add(secrethwhw_getRandomInt(-1, 1));
        }
        assertEquals(Set.of(1, 2, 3), upTo);
        assertEquals(Set.of(-1, 0, 1), between);
    }

    @Test
    public void bytesAndIntsAreBigEndianBothWays() {
        assertEquals(0x12345678, secrethwhw_byte2Int(new byte[]{0x12, 0x34, 0x56, 0x78}));
        // The offset form reads the four bytes from index 1, 0x80 0xFF 0x00 0x01. The top bit set
        // makes the int negative, which matches the negative int literal 0x80FF0001.
        assertEquals(0x80FF0001, secrethwhw_byte2Int(new byte[]{0, (byte) 0x80, (byte) 0xFF, 0, 1}, 1));
        assertArrayEquals(new byte[]{(byte) 0x80, (byte) 0xFF, 0, 1}, secrethwhw_int2Byte(0x80FF0001));
        byte[] buf = new byte[6];
        // Writes four bytes at offset 2 into the caller's buffer and leaves indexes 0 and 1
        // untouched.
        secrethwhw_int2Byte(0xCAFEBABE, buf, 2);
        assertArrayEquals(new byte[]{0, 0, (byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE}, buf);
    }

    @Test
    public void datesMoveByCalendarDays() {
        // Jan 31 plus one day rolls into February. 2024 is a leap year, so Mar 1 minus two days
        // passes Feb 29 and lands on Feb 28, with the time of day kept.
        assertEquals(date(2024, 2, 1, 10, 30), secrethwhw_getDateAfter(date(2024, 1, 31, 10, 30), 1));
        assertEquals(date(2024, 2, 28, 10, 30), secrethwhw_getDateAfter(date(2024, 3, 1, 10, 30), -2));
        assertNull(secrethwhw_getDateAfter(null, 1));
        Date noon = date(2024, 5, 6, 12, 0);
        assertEquals(date(2024, 5, 6, 0, 0), secrethwhw_getStartOfTheDay(noon));
        // End of day is the last millisecond before the next midnight.
        assertEquals(date(2024, 5, 7, 0, 0).getTime() - 1, secrethwhw_getEndOfTheDay(noon).getTime());
    }

    @Test
    public void diffDaysCountsCalendarDaysInEitherOrder() {
        Date lastMinute = date(2023, 12, 31, 23, 59);
        Date firstMinute = date(2024, 1, 1, 0, 1);
        // The two times are two minutes apart but fall on different calendar days, so the count is
        // 1 in either argument order.
        assertEquals(Integer.valueOf(1), secrethwhw_getDiffDays(lastMinute, firstMinute));
        assertEquals(Integer.valueOf(1), secrethwhw_getDiffDays(firstMinute, lastMinute));
        // 2024 has 366 days. Mar 2024 to Mar 2025 spans the non-leap Feb 2025, giving 365. 2023
        // and 2024 together give 365 + 366 = 731.
        assertEquals(Integer.valueOf(366), secrethwhw_getDiffDays(date(2024, 1, 1, 0, 0), date(2025, 1, 1, 0, 0)));
        assertEquals(Integer.valueOf(365), secrethwhw_getDiffDays(date(2025, 3, 1, 0, 0), date(2024, 3, 1, 0, 0)));
        assertEquals(Integer.valueOf(731), secrethwhw_getDiffDays(date(2023, 1, 1, 0, 0), date(2025, 1, 1, 0, 0)));
        assertNull(secrethwhw_getDiffDays(null, firstMinute));
    }

    @Test
    public void decimalArithmeticIsExactAndRoundsHalfUp() {
        // Delta 0 demands exact equality. Plain double addition of 0.1 and 0.2 gives
        // 0.30000000000000004, so the helpers must work in decimal.
        assertEquals(0.3, secrethwhw_add(0.1, 0.2), 0);
        assertEquals(0.2, secrethwhw_sub(0.3, 0.1), 0);
        assertEquals(3.3, secrethwhw_mul(1.1, 3), 0);
        // 1.25 × 1.5 = 1.875, which rounds half up to 1.9 at one place.
        assertEquals(1.9, secrethwhw_mul(1.25, 1.5, 1), 0);
        // Without a scale, division keeps two places, so 10 / 3 gives 3.33; with scale 3, 2 / 3
        // gives 0.667.
        assertEquals(3.33, secrethwhw_div(10, 3), 0);
        assertEquals(0.667, secrethwhw_div(2, 3, 3), 0);
        assertEquals(2.35, secrethwhw_round(2.345, 2), 0);
        assertThrows(IllegalArgumentException.class, () -> secrethwhw_div(1, 3, -1));
        assertThrows(IllegalArgumentException.class, () -> secrethwhw_round(1.5, -1));
    }

    @Test
    public void md5IsLowercaseHexOfTheCharsetsBytes() {
        // abc gives the standard MD5 test vector, in lowercase hex.
        assertEquals("9098b617171e5464c43a69093fed6963", secrethwhw_encode("abc"));
        // The one-argument form hashes 中文 to a different digest than UTF-8 does, so it encodes the
        // text with some other charset.
        assertEquals("bc00257387d8e14a85035a22f9f04380", secrethwhw_encode("中文"));
        assertEquals("a79bdd48c62aeff97d4ff2b6279437e6", secrethwhw_encode("中文", "UTF-8"));
        // An unknown charset name comes out as IllegalStateException, which is unchecked, so
        // callers need no try.
        assertThrows(IllegalStateException.class, () -> secrethwhw_encode("abc", "no-such-charset"));
    }

    @Test
    public void fileNameIsTheUrisLastPathSegment() {
        // Only the last path segment is kept; a null Uri gives null instead of throwing.
        assertEquals("photo.png", secret_getFileName(Uri.parse("content://media/external/images/photo.png")));
        assertNull(secret_getFileName(null));
    }
}
