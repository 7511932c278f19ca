/*
 * Checks the home screen started from the launcher intent. Each tile must start its generator, and
 * the menu must reach settings, the about dialog, a suggestion link and a share chooser. A
 * promotion dialog must appear when its counter preference is 1, and every generator's menu must
 * lead to settings. Started activities are taken one by one from the shadow's queue of started
 * intents, so each check reads the intent that its own click produced.
 */
package net.norvobex.randgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Index i pairs with Screens.TILES[i]; reordering either array breaks both loops below.
     */
    private static final Class<?>[] SCREENS = {RandGenNumActivity.class, RandGenStrActivity.class,
            RandGenPwdActivity.class, RandGenWordActivity.class, RandGenNameActivity.class,
            RandGenListActivity.class, RandGenColorActivity.class, RandGenCoinActivity.class,
            RandGenDiceActivity.class};
    private static final String STORE = "market://details?id=com.example.deviceinfo";
    private static final String WEB_STORE = "https://play.google.com/store/apps/details?id=com.example.deviceinfo";

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        Activity home = Screens.home();
        for (int i = 0; i < Screens.TILES.length; i++) {
            ((View) home.findViewById(Screens.TILES[i]).getParent()).performClick();
            // getNextStartedActivity removes the intent it returns, so each turn of the loop reads
            // only the intent its own tap produced.
            assertEquals(SCREENS[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void homeMenuOpensSettingsAboutSuggestAndShare() throws Exception {
        Activity home = Screens.home();
        shadowOf(home).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        shadowOf(home).clickMenuItem(R.id.action_about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // The title view is looked up by the alertTitle id and must read About.
        assertEquals("About", ((TextView) about.findViewById(R.id.alertTitle)).getText().toString());

        shadowOf(home).clickMenuItem(R.id.action_suggest);
        Intent suggest = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, suggest.getAction());
        assertEquals("http", suggest.getData().getScheme());

        shadowOf(home).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent as its EXTRA_INTENT extra, and that intent must
        // carry the share_text string.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void selfPromotionShowsAtCounterOneAndOpensTheStore() throws Exception {
        // The counter is set before home starts because the dialog is decided as the screen opens;
        // the screen then stores 0.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putInt("self_ad", 1).commit();
        Activity home = Screens.home();
        AlertDialog ad = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertEquals(0, home.getSharedPreferences("settings", 0).getInt("self_ad", -1));

        // Before checkActivities is turned on, the shadow records any intent as started, so both
        // the image and the positive button give the store URI.
        ad.findViewById(R.id.imageView10).performClick();
        assertEquals(Uri.parse(STORE), shadowOf(home).getNextStartedActivity().getData());
        Screens.click(ad, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Uri.parse(STORE), shadowOf(home).getNextStartedActivity().getData());

        // With no store app only the web page resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Only the web address gets a resolve entry, which leaves the store URI with no handler.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_STORE)), browser);
        Screens.click(ad, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Uri.parse(WEB_STORE), shadowOf(home).getNextStartedActivity().getData());

        // The negative button dismisses the dialog.
        Screens.click(ad, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ad.isShowing());
    }

    @Test
    public void everyGeneratorMenuOpensSettings() throws Exception {
        for (int i = 0; i < Screens.TILES.length; i++) {
            // SCREENS holds Class<?>, so the cast to an activity class is unchecked.
            @SuppressWarnings("unchecked")
            Activity screen = Screens.open((Class<Activity>) SCREENS[i], Screens.TILES[i]);
            shadowOf(screen).clickMenuItem(R.id.action_settings);
            assertEquals(SettingsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
