/*
 * Drives TicketParseHelper's static parsing steps on made-up ML Kit Text.Elements placed at chosen
 * pixel positions. The test then reads back the date, race number, track id, bet type and program
 * number found. The parser keeps its state in static fields, so every parse() first resets the
 * saved values and installs a processed-flags array as long as the element list. After that it
 * runs the steps in a fixed order.
 */
package com.norbevik.trackwiz.Helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Rect;

import com.google.mlkit.vision.text.Text;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TicketParseHelperTest {

    @Test
    public void readsDatesWithAMissingDayOrYearOrAMisreadMonth() throws Exception {
        Date dec15 = utc(2024, 12, 15);
        // Day, month and two-digit year may come as three words or fused into two, and each form
        // gives 15 Dec 2024.
        parse(word("15", 0, 0), word("DEC", 60, 0), word("24", 140, 0));
        assertEquals(dec15, TicketParseHelper.getFoundDate());
        parse(word("15DEC", 0, 0), word("24", 140, 0));
        assertEquals(dec15, TicketParseHelper.getFoundDate());
        parse(word("15", 0, 0), word("DEC24", 60, 0));
        assertEquals(dec15, TicketParseHelper.getFoundDate());
        // Without a day no date is found, even though month and year are present.
        parse(word("DEC24", 0, 0));
        assertNull(TicketParseHelper.getFoundDate());
        // A zero read in place of the letter O still gives October.
        parse(word("15", 0, 0), word("0CT", 60, 0), word("24", 140, 0));
        assertEquals(utc(2024, 10, 15), TicketParseHelper.getFoundDate());
    }

    @Test
    public void readsTheTicketsEnglishMonthOnADeviceInAnotherLanguage() throws Exception {
        Locale deviceLocale = Locale.getDefault();
        // The German default locale shows that the month is parsed as English whatever the device
        // language; finally restores the locale so later tests are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            parse(word("15", 0, 0), word("DEC", 60, 0), word("24", 140, 0));
            assertEquals(utc(2024, 12, 15), TicketParseHelper.getFoundDate());
        } finally {
            Locale.setDefault(deviceLocale);
        }
    }

    @Test
    public void readsARaceNumberSplitOverTwoElements() throws Exception {
        // "RACE1" spans x 0 to 100, so "2" at 105 is 5 px away and joins it as 12; at 140 the 40
        // px gap leaves race 1.
        parse(word("RACE1", 0, 0), word("2", 105, 0));
        assertEquals(12, TicketParseHelper.getFoundRaceNumber());
        parse(word("RACE1", 0, 0), word("2", 140, 0));
        assertEquals(1, TicketParseHelper.getFoundRaceNumber());
        // A bare "RACE" label still takes the digit 60 px to its right.
        parse(word("RACE", 0, 0), word("5", 140, 0));
        assertEquals(5, TicketParseHelper.getFoundRaceNumber());
    }

    @Test
    public void takesTheTrackNearestAboveTheBetAndTheProgramNumberBelowIt() throws Exception {
        // Rows sit at y 0 (TAMPA BAY), 100 (TURF PARADISE), 200 (WIN), 260 and 320 (the digits)
        // and 400 (SANTA ANITA).
        parse(word("TAMPA", 0, 0), word("BAY", 120, 0),
                word("TURF", 0, 100), word("PARADISE", 100, 100),
                word("WIN", 0, 200),
                word("4", 0, 260),
                word("9", 0, 320),
                word("SANTA", 0, 400), word("ANITA", 120, 400));
        // The track on the row at y 100 is nearest above the bet at y 200; the rows at 0 above and
        // 400 below lose.
        assertEquals(12, TicketParseHelper.getFoundTrackId());
        assertEquals(1, TicketParseHelper.getFoundBetType());
        // "4" at y 260 is the nearest number below the bet, ahead of "9" at 320.
        assertEquals("4", TicketParseHelper.getFoundProgramNumber());
        // "PLACE" is a bet, not the race label it resembles.
        parse(word("RACE12", 0, 0), word("TURF", 0, 100), word("PARADISE", 100, 100),
                word("PLACE", 0, 200),
                word("4", 0, 260));
        assertEquals(12, TicketParseHelper.getFoundRaceNumber());
        assertEquals(12, TicketParseHelper.getFoundTrackId());
        assertEquals(2, TicketParseHelper.getFoundBetType());
    }

    /** The parse steps in the order MlKitHelper runs them on recognised text. */
    private static void parse(Text.Element... elements) {
        TicketParseHelper.ResetSavedValues();
        TicketParseHelper.setProcessedElements(new boolean[elements.length]);
        TicketParseHelper.setElementList(Arrays.asList(elements));
        TicketParseHelper.checkDates();
        TicketParseHelper.checkForRaceNumber();
        TicketParseHelper.checkForTrackName();
        TicketParseHelper.locateBetSection();
    }

    /** A recognised word, 20 px a character and 30 px high, as the recogniser would give it. */
    private static Text.Element word(String text, int left, int top) throws Exception {
        // The (String, Rect) constructor is reached by reflection; the box is 20 px per character,
        // so "TAMPA" spans x 0 to 100.
        Constructor<Text.Element> element = Text.Element.class.getDeclaredConstructor(String.class, Rect.class);
        element.setAccessible(true);
        return element.newInstance(text, new Rect(left, top, left + 20 * text.length(), top + 30));
    }

    private static Date utc(int year, int month, int day) {
        // Midnight UTC of the given day, the value getFoundDate is compared with.
        return Date.from(LocalDate.of(year, month, day).atStartOfDay(ZoneOffset.UTC).toInstant());
    }
}
