package info.androidx.stampnote2f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import info.androidx.stampnote2f.util.UtilString;

import org.junit.Test;

/** The string rules that export and import (jobs 12, 13) rest on. */
public class UtilStringTest {

    // Dates read from the files get a two-digit month and day; anything else is kept
    @Test
    public void dateformatPadsMonthAndDay() {
        assertEquals("2020/03/05", UtilString.dateformat("2020/3/5"));
        assertEquals("2020年03月05日", UtilString.dateformat("2020年3月5日"));
        assertEquals("2020-05-10", UtilString.dateformat("2020-05-10"));
        assertEquals("New Year", UtilString.dateformat("New Year"));
    }

    // Numeric columns take whole, decimal and signed numbers only
    @Test
    public void checkNumAcceptsNumbersOnly() {
        assertTrue(UtilString.checkNum("42"));
        assertTrue(UtilString.checkNum("1.25"));
        assertTrue(UtilString.checkNum("-30"));
        // Empty and null give false rather than an exception.
        assertFalse(UtilString.checkNum(""));
        assertFalse(UtilString.checkNum(null));
        assertFalse(UtilString.checkNum("1a"));
    }

    // Jobs 12, 13: the CSV form has no tab, line break, quote or backslash, and turns back exactly
    @Test
    public void csvFormRoundTrips() {
        // Every character the CSV form must not hold, plus text that already looks like a percent
        // escape, which must come back unchanged.
        String text = "tab\there\nline\r\nwindows \"quoted\" back\\slash 100% %25 %0A";

        String csv = UtilString.replaceDbtoCsv(text);

        // (?s) lets the dot cross line breaks, so a forbidden character anywhere fails; the CSV
        // text is the failure message.
        assertFalse(csv, csv.matches("(?s).*[\t\r\n\"\\\\].*"));
        assertEquals(text, UtilString.replaceCsvtoDb(csv));
    }
}
