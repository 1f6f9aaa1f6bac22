/*
 * Checks three static helpers of CommonFunctions: the two validators must accept each well-formed
 * string shown and reject every malformed one, and getDateNTime must turn a yyyy-MM-dd text into a
 * dd-MMM-yyyy text.
 */
package com.quanorix.custom.maxcare.util;

import static com.quanorix.custom.maxcare.util.CommonFunctions.emIdValidator;
import static com.quanorix.custom.maxcare.util.CommonFunctions.emailValidator;
import static com.quanorix.custom.maxcare.util.CommonFunctions.getDateNTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules under jobs 8, 10 and 25: email and Emirates ID checks and date texts of CommonFunctions. */
@RunWith(RobolectricTestRunner.class)
public class CommonFunctionsTest {
    @Test
    public void emailValidatorAcceptsOnlyWholeAddresses() {
        assertTrue(emailValidator("aster@example.test"));
        assertTrue(emailValidator("first.last+claims@mail.example.ae"));
        // Each bad input is also the assertion message, so a failure names the string that got
        // through.
        for (String bad : new String[]{"", "aster@example", "aster.example.test", "aster@@example.test",
                "a ster@example.test", "@example.test", "aster@example.test x"}) {
            assertFalse(bad, emailValidator(bad));
        }
    }

    @Test
    public void emiratesIdValidatorWantsTheDashedForm() {
        assertTrue(emIdValidator("784-1985-1234567-1"));
        // These break one rule each: no dashes, a 785 prefix, a short middle block, a two-digit
        // last block, a letter, an empty last block and a leading space.
        for (String bad : new String[]{"", "784198512345671", "785-1985-1234567-1", "784-1985-123456-1",
                "784-1985-1234567-12", "784-198a-1234567-1", "784-1985-1234567-", " 784-1985-1234567-1"}) {
            assertFalse(bad, emIdValidator(bad));
        }
    }

    /**
     * The German locale checks that the month stays "Mar" rather than a localized name.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void getDateNTimeGivesDayEnglishMonthYearWhateverTheLocale() {
        assertEquals("14-Mar-1985", getDateNTime("1985-03-14"));
        // Any time after the date is dropped, and the day keeps its leading zero.
        assertEquals("08-Sep-2024", getDateNTime("2024-09-08 10:09:00"));
        assertEquals("31-Dec-1999", getDateNTime("1999-12-31"));
        // "N/A" is not a date, and it comes back unchanged.
        assertEquals("N/A", getDateNTime("N/A"));
    }
}
