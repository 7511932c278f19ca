/*
 * Opens the word, name and colour screens through Screens.open with a home tile id, and drives
 * them by clicking views. The helpers read raw word lists, click a button and read the resulting
 * text, cycle the three case options, and check the browser intent. shownColor parses the colour
 * text back into an int and checks it against the swatch. One test changes the default locale to
 * pick the list language, and the @After method restores it so that later tests start from the
 * original locale.
 */
package net.norvobex.randgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** The word, name and colour screens. */
@RunWith(RobolectricTestRunner.class)
public class WordNameColorTest {

    /**
     * Captured when the class loads, before any test has changed the locale.
     */
    private static final Locale DEFAULT = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(DEFAULT);
    }

    private static List<String> raw(int id) throws Exception {
        // Each line of the raw resource becomes one list entry, decoded with the platform's
        // default charset.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                RuntimeEnvironment.getApplication().getResources().openRawResource(id)))) {
            return reader.lines().collect(Collectors.toList());
        }
    }

    private static String press(Activity screen, int button, int shown) {
        screen.findViewById(button).performClick();
        return ((TextView) screen.findViewById(shown)).getText().toString();
    }

    /** Draws in each case option; each result is a line of the list in that case. */
    private static String assertCases(Activity screen, List<String> lines) {
        // The order fixes the meaning of each index: 0 is upper case, 1 is lower case and 2 is
        // capitalised, matching the checks after the loop.
        int[] cases = {R.id.UPP, R.id.low, R.id.Cap};
        String[] shown = new String[cases.length];
        for (int i = 0; i < cases.length; i++) {
            screen.findViewById(cases[i]).performClick();
            shown[i] = press(screen, R.id.randWord, R.id.textView5);
            // The comparison ignores case because the screen shows a list line with its case
            // changed.
            assertTrue(shown[i], lines.stream().anyMatch(shown[i]::equalsIgnoreCase));
        }
        assertEquals(shown[0].toUpperCase(), shown[0]);
        assertEquals(shown[1].toLowerCase(), shown[1]);
        // For example, "anna" or "ANNA" would both have to appear as "Anna"; substring(0, 1)
        // requires a non-empty result.
        assertEquals(shown[2].substring(0, 1).toUpperCase() + shown[2].substring(1).toLowerCase(), shown[2]);
        // The capitalised word is returned and the screen is left in that case mode, which the
        // search and back checks that follow rely on.
        return shown[2];
    }

    private static void assertNothingToGoBackTo(Activity screen) {
        screen.findViewById(R.id.back).performClick();
        // Pressing back before anything has been rolled must show the error toast.
        assertEquals(screen.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }

    private static void assertSearch(Activity word, String shown, String page) {
        word.findViewById(R.id.internet_search).performClick();
        Intent browse = shadowOf(word).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        // The word is lower-cased before it goes into the template, so "Apple" must open
        // ".../browse/apple".
        assertEquals(Uri.parse(page.replace("%s", shown.toLowerCase())), browse.getData());
    }

    @Test
    public void wordComesFromTheEnglishDictionaryAndOpensInTheOnlineOne() throws Exception {
        Activity word = Screens.open(RandGenWordActivity.class, R.id.imageView6);
        assertNothingToGoBackTo(word);
        // Searching before any word has been shown must give the error_word toast instead of
        // starting a browser.
        word.findViewById(R.id.internet_search).performClick();
        assertEquals(word.getString(R.string.error_word), ShadowToast.getTextOfLatestToast());
        String shown = assertCases(word, raw(R.raw.dictionary_en));
        assertSearch(word, shown, "http://dictionary.reference.com/browse/%s");
        // Rolling a new word and then pressing back must bring the previous capitalised word back.
        press(word, R.id.randWord, R.id.textView5);
        assertEquals(shown, press(word, R.id.back, R.id.textView5));
    }

    @Test
    public void italianUsesItalianListsAndOtherLanguagesEnglish() throws Exception {
        // The locale is set before the screens are opened: Italian must draw from the _it lists,
        // and French falls back to the English lists.
        Locale.setDefault(Locale.ITALIAN);
        Activity word = Screens.open(RandGenWordActivity.class, R.id.imageView6);
        assertSearch(word, assertCases(word, raw(R.raw.dictionary_it)), "http://www.treccani.it/vocabolario/tag/%s/");
        Activity name = Screens.open(RandGenNameActivity.class, R.id.imageView7);
        assertCases(name, raw(R.raw.male_it));

        Locale.setDefault(Locale.FRENCH);
        word = Screens.open(RandGenWordActivity.class, R.id.imageView6);
        assertSearch(word, assertCases(word, raw(R.raw.dictionary_en)), "http://dictionary.reference.com/browse/%s");
        name = Screens.open(RandGenNameActivity.class, R.id.imageView7);
        assertCases(name, raw(R.raw.male_en));
    }

    @Test
    public void nameComesFromTheMaleOrFemaleList() throws Exception {
        Activity name = Screens.open(RandGenNameActivity.class, R.id.imageView7);
        assertNothingToGoBackTo(name);
        assertCases(name, raw(R.raw.male_en));
        // Switching to female makes all three case rolls draw from the female list.
        name.findViewById(R.id.female).performClick();
        String shown = assertCases(name, raw(R.raw.female_en));
        press(name, R.id.randWord, R.id.textView5);
        assertEquals(shown, press(name, R.id.back, R.id.textView5));
    }

    /**
     * Group 1 is the hex value, group 2 the optional "alpha, " prefix with the alpha in group 3,
     * and groups 4 to 6 hold red, green and blue; for example "#80FF0000 - ARGB(128, 255, 0, 0)".
     */
    private static final Pattern COLOR_TEXT = Pattern.compile("#([0-9A-F]{6}|[0-9A-F]{8}) - A?RGB\\(((\\d+), )?(\\d+), (\\d+), (\\d+)\\)");

    /** Reads the colour the text names, checks its hex and that the swatch shows it. */
    private static int shownColor(Activity screen, boolean alpha) {
        Matcher text = COLOR_TEXT.matcher(((TextView) screen.findViewById(R.id.textView8)).getText());
        assertTrue(text.matches());
        // Without alpha the colour is taken as fully opaque, 255.
        int a = alpha ? Integer.parseInt(text.group(3)) : 255;
        int color = Color.argb(a, Integer.parseInt(text.group(4)), Integer.parseInt(text.group(5)), Integer.parseInt(text.group(6)));
        // For example, alpha 128 with red 255 gives 0x80FF0000 and must read "80FF0000"; without
        // alpha the low 24 bits give "FF0000". Padding means an alpha of 5 must show as "05".
        assertEquals(alpha ? String.format("%08X", color) : String.format("%06X", color & 0xFFFFFF), text.group(1));
        // The alpha field must appear exactly when alpha is on.
        assertEquals(alpha, text.group(2) != null);
        // The swatch's ColorDrawable must carry the same int, alpha included.
        assertEquals(color, ((ColorDrawable) screen.findViewById(R.id.imageView9).getBackground()).getColor());
        return color;
    }

    @Test
    public void colorRollsRgbOrGrayWithOrWithoutAlphaAndBackRestoresIt() throws Exception {
        Activity color = Screens.open(RandGenColorActivity.class, R.id.imageView9);
        assertNothingToGoBackTo(color);
        // Both the randWord button and a click on the swatch roll a new colour.
        color.findViewById(R.id.randWord).performClick();
        int before = shownColor(color, false);
        color.findViewById(R.id.randWord).performClick();
        shownColor(color, false);
        color.findViewById(R.id.back).performClick();
        assertEquals(before, shownColor(color, false));

        color.findViewById(R.id.checkAlpha).performClick();
        for (int i = 0; i < 300; i++) { // enough rolls to meet alphas below 16, 0 among them
            color.findViewById(R.id.imageView9).performClick();
            // Only the last roll is kept, so the later back press must return to it after the gray
            // roll.
            before = shownColor(color, true);
        }
        // With Gray selected, a roll must give equal red, green and blue.
        color.findViewById(R.id.Gray).performClick();
        color.findViewById(R.id.imageView9).performClick();
        int gray = shownColor(color, true);
        assertTrue(Color.red(gray) == Color.green(gray) && Color.green(gray) == Color.blue(gray));
        color.findViewById(R.id.back).performClick();
        assertEquals(before, shownColor(color, true));

        // This turns alpha off again while Gray stays selected, so the roll must be an opaque
        // gray.
        color.findViewById(R.id.checkAlpha).performClick();
        color.findViewById(R.id.randWord).performClick();
        gray = shownColor(color, false);
        assertTrue(Color.red(gray) == Color.green(gray) && Color.green(gray) == Color.blue(gray));
    }

    @Test
    public void colorShareSavesTheSwatchAndOpensTheChooser() throws Exception {
        Activity color = Screens.open(RandGenColorActivity.class, R.id.imageView9);
        color.findViewById(R.id.randWord).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), "Random Generator");
        // File.delete only removes an empty folder, so this also asserts that List was the
        // folder's only entry. The share action must then recreate the folder itself.
        assertTrue(new File(folder, "List").delete() && folder.delete());
        color.findViewById(R.id.share).performClick();
        File jpeg = new File(folder, "screen.jpg");
        assertTrue(jpeg.length() > 0);
        // The chooser wraps the real share intent, which carries the JPEG as its stream and the
        // colour text, followed by a newline, at the start of its text.
        Intent chooser = shadowOf(color).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        assertEquals(jpeg.getPath(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(((TextView) color.findViewById(R.id.textView8)).getText() + "\n"));
    }
}
