/*
 * Exercises the number, string and password screens by typing into their fields, tapping buttons
 * and reading the shown result or the latest toast. Each screen keeps its earlier result, so Back
 * shows the previous one again, and each rejects missing or contradictory input with its own
 * message.
 */
package net.norvobex.randgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The number, string and password screens. */
@RunWith(RobolectricTestRunner.class)
public class NumberTextTest {

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static String press(Activity screen, int button) {
        screen.findViewById(button).performClick();
        return ((TextView) screen.findViewById(R.id.generated)).getText().toString();
    }

    private static void assertToast(Activity screen, int button, int message) {
        screen.findViewById(button).performClick();
        assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /** Generates twice; Back then shows the first result again. */
    private static void assertBackShowsThePreviousResult(Activity screen) {
        // Back comes after two results, and the text it leaves must equal the first.
        String previous = press(screen, R.id.generate);
        press(screen, R.id.generate);
        assertEquals(previous, press(screen, R.id.back));
    }

    /**
     * A parity of -1 accepts any number, 0 only even numbers and 1 only odd ones.
     */
    private static void assertNumbers(Activity screen, long min, long max, int parity) {
        type(screen, R.id.minValue, "" + min);
        type(screen, R.id.maxValue, "" + max);
        for (int i = 0; i < 60; i++) {
            long number = Long.parseLong(press(screen, R.id.generate));
            assertTrue(number + " in [" + min + ", " + max + "]", number >= min && number <= max);
            // Math.abs is needed because Java's remainder keeps the sign: -7 % 2 is -1, which abs
            // turns into 1, while -6 % 2 is 0.
            assertTrue(number + " parity", parity < 0 || Math.abs(number % 2) == parity);
        }
    }

    @Test
    public void numberFallsInRangeWithTheChosenParity() throws Exception {
        Activity number = Screens.open(RandGenNumActivity.class, R.id.imageView2);
        // No parity radio has been chosen yet, so any of 3 to 7 may appear.
        assertNumbers(number, 3, 7, -1);
        number.findViewById(R.id.evenRadio).performClick();
        // Even in [3, 7] leaves only 4 and 6, and in [-7, -3] only -6 and -4.
        assertNumbers(number, 3, 7, 0);
        assertNumbers(number, -7, -3, 0);
        number.findViewById(R.id.oddRadio).performClick();
        // Odd in [4, 8] leaves only 5 and 7.
        assertNumbers(number, 4, 8, 1);
        assertBackShowsThePreviousResult(number);
    }

    @Test
    public void stringHasLettersOfTheGivenLength() throws Exception {
        Activity string = Screens.open(RandGenStrActivity.class, R.id.imageView);
        type(string, R.id.lenght, "12");
        // Letters from a to z in either case only, exactly as many as the length field asks.
        assertTrue(press(string, R.id.generate).matches("[a-zA-Z]{12}"));
        assertBackShowsThePreviousResult(string);
    }

    @Test
    public void passwordUsesOnlyTheCheckedClasses() throws Exception {
        Activity password = Screens.open(RandGenPwdActivity.class, R.id.imageView3);
        type(password, R.id.lenght, "40");
        // Lower, upper and digits start ticked, so unticking the first two leaves digits only.
        password.findViewById(R.id.azCheck).performClick();
        password.findViewById(R.id.AZCheck).performClick();
        assertTrue(press(password, R.id.generate).matches("[0-9]{40}"));
        password.findViewById(R.id.numCheck).performClick();
        // Swapping digits for specials leaves only the special set; the hyphen is escaped inside
        // the regex class.
        password.findViewById(R.id.scharCheck).performClick();
        assertTrue(press(password, R.id.generate).matches("[!£$%&=?#+*.,\\-_@]{40}"));
        password.findViewById(R.id.azCheck).performClick();
        // Ticking lower again mixes lower-case letters with the specials.
        assertTrue(press(password, R.id.generate).matches("[a-z!£$%&=?#+*.,\\-_@]{40}"));
        assertBackShowsThePreviousResult(password);
    }

    @Test
    public void missingInputAndNothingToGoBackToShowTheirToasts() throws Exception {
        Activity number = Screens.open(RandGenNumActivity.class, R.id.imageView2);
        // Back with no result shows the generic error.
        assertToast(number, R.id.back, R.string.error);
        type(number, R.id.minValue, "3");
        // Max is still empty, so the screen asks for a number.
        assertToast(number, R.id.generate, R.string.error_put_number);
        type(number, R.id.maxValue, "2");
        // A min of 3 above a max of 2 is rejected.
        assertToast(number, R.id.generate, R.string.error_min_max);
        number.findViewById(R.id.evenRadio).performClick();
        type(number, R.id.maxValue, "3");
        // [3, 3] holds no even number.
        assertToast(number, R.id.generate, R.string.error_parity);
        number.findViewById(R.id.oddRadio).performClick();
        type(number, R.id.minValue, "4");
        type(number, R.id.maxValue, "4");
        // [4, 4] holds no odd number.
        assertToast(number, R.id.generate, R.string.error_parity);

        Activity string = Screens.open(RandGenStrActivity.class, R.id.imageView);
        assertToast(string, R.id.back, R.string.error);
        assertToast(string, R.id.generate, R.string.error_lenght);

        Activity password = Screens.open(RandGenPwdActivity.class, R.id.imageView3);
        assertToast(password, R.id.back, R.string.error);
        assertToast(password, R.id.generate, R.string.error_lenght);
        password.findViewById(R.id.azCheck).performClick();
        password.findViewById(R.id.AZCheck).performClick();
        password.findViewById(R.id.numCheck).performClick();
        // The three classes ticked by default are now unticked and specials were never ticked, so
        // no class is left.
        assertToast(password, R.id.generate, R.string.error_opts_check);
    }
}
