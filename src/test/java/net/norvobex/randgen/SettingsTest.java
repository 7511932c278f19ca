/*
 * Checks the settings screen reached from the home menu. Theme radios store a theme number and
 * restart the screen in the new colours, which screens opened later pick up too. The toggles and
 * the image quality radios write 0 or 1 preferences, which the next settings screen reads back.
 * Apply schedules an alarm that relaunches settings, then ends the process. Colours are compared
 * through the theme's resolved colorPrimary attribute.
 */
package net.norvobex.randgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Process;
import android.util.TypedValue;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Goes through the home menu and builds the settings screen from the intent that the click
     * started.
     */
    private static SettingsActivity settings() throws Exception {
        Activity home = Screens.home();
        shadowOf(home).clickMenuItem(R.id.action_settings);
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static boolean checked(Activity screen, int id) {
        return ((CompoundButton) screen.findViewById(id)).isChecked();
    }

    private static int primaryColor(Activity screen) {
        TypedValue value = new TypedValue();
        screen.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        // With resolveRefs true, references are followed down to the final colour value, which
        // data holds.
        return value.data;
    }

    @Test
    public void themeRadioStoresTheThemeAndRestartsEveryScreenInIt() throws Exception {
        SettingsActivity settings = settings();
        // Green is the default theme.
        assertTrue(checked(settings, R.id.greenThemeRadio));
        assertEquals(Color.parseColor("#388E3C"), primaryColor(settings));

        settings.findViewById(R.id.redThemeRadio).performClick();
        // Choosing a theme finishes this screen and starts a new one, where the theme takes
        // effect.
        assertTrue(settings.isFinishing());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        // Red is stored as theme 1.
        assertEquals(1, settings.getSharedPreferences("settings", 0).getInt("theme", -1));
        SettingsActivity red = Robolectric.buildActivity(SettingsActivity.class, restart).setup().get();
        assertTrue(checked(red, R.id.redThemeRadio));
        assertEquals(Color.parseColor("#D32F2F"), primaryColor(red));
        // A generator screen opened afterwards also uses the stored theme.
        assertEquals(Color.parseColor("#D32F2F"), primaryColor(Screens.open(RandGenNumActivity.class, R.id.imageView2)));

        red.findViewById(R.id.blueThemeRadio).performClick();
        SettingsActivity blue = Robolectric.buildActivity(SettingsActivity.class, shadowOf(red).getNextStartedActivity()).setup().get();
        assertTrue(checked(blue, R.id.blueThemeRadio));
        assertEquals(Color.parseColor("#1976D2"), primaryColor(blue));
    }

    @Test
    public void togglesAndQualityAreStoredAndShownAgain() throws Exception {
        SettingsActivity settings = settings();
        // The defaults are vibration on, animations off, home icons on and SD quality.
        assertTrue(checked(settings, R.id.vibrateToggle));
        assertFalse(checked(settings, R.id.animationsToggle));
        assertTrue(checked(settings, R.id.iconsToggle));
        assertTrue(checked(settings, R.id.sdRadio));

        settings.findViewById(R.id.vibrateToggle).performClick();
        settings.findViewById(R.id.animationsToggle).performClick();
        settings.findViewById(R.id.iconsToggle).performClick();
        settings.findViewById(R.id.hdRadio).performClick();
        SharedPreferences sp = settings.getSharedPreferences("settings", 0);
        assertEquals(0, sp.getInt("vibrate", -1));
        assertEquals(1, sp.getInt("animations", -1));
        assertEquals(0, sp.getInt("main_icons", -1));
        // HD is stored as img_quality 0, the value for which CoinDiceTest expects the 512 images.
        assertEquals(0, sp.getInt("img_quality", -1));

        // A fresh settings screen reads the stored values back into its controls.
        SettingsActivity again = settings();
        assertFalse(checked(again, R.id.vibrateToggle));
        assertTrue(checked(again, R.id.animationsToggle));
        assertFalse(checked(again, R.id.iconsToggle));
        assertTrue(checked(again, R.id.hdRadio));
        again.findViewById(R.id.sdRadio).performClick();
        // SD writes img_quality 1.
        assertEquals(1, sp.getInt("img_quality", -1));
    }

    @Test
    public void applySchedulesTheRelaunchAndEndsTheProcess() throws Exception {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.applyButton).performClick();
        AlarmManager alarms = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent wraps the intent it will run, and the shadow returns that
        // intent so its target can be checked.
        Intent relaunch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(SettingsActivity.class.getName(), relaunch.getComponent().getClassName());
        // ShadowProcess records the kill of the app's own pid, so the test can check that it
        // happened.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
