/*
 * Drives the coin and dice screens under Robolectric, each opened from its home tile by
 * Screens.open after the settings preferences are written. Taps, the tip dialog and simulated
 * accelerometer readings are then checked against the face text and the resource name of the shown
 * image. The shake checks send readings through the shadow SensorManager to the screen's
 * ShakeListener, so their timestamps decide which readings count as jolts. Settings must be
 * written before each open, since the first image already depends on them.
 */
package net.norvobex.randgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CoinDiceTest {

    /**
     * Faces as the text view shows them; their lower-case form also names the face images, so
     * "Heads" gives ic_rand_coin_heads_3.
     */
    private static final List<String> COIN = Arrays.asList("Heads", "Tails");
    private static final List<String> DICE = Arrays.asList("One", "Two", "Three", "Four", "Five", "Six");

    /**
     * commit writes synchronously, so a screen opened right after reads these values; vibrate and
     * animations are 0 or 1, and quality 0 selects the 512 images while any other value selects
     * the 128 ones, as assertTaps checks.
     */
    private static void settings(int vibrate, int animations, int quality) {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putInt("vibrate", vibrate).putInt("animations", animations).putInt("img_quality", quality)
                .putInt("checkbox_coin", 1).putInt("checkbox_dice", 1).commit();
    }

    /**
     * With animations on, the button holds an AnimationDrawable, and its third and last frame is
     * the face that stays showing.
     */
    private static String image(Activity screen) {
        Drawable drawable = ((ImageButton) screen.findViewById(R.id.imageView5)).getDrawable();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) drawable;
            assertEquals(3, animation.getNumberOfFrames());
            drawable = animation.getFrame(2);
        }
        // The shadow remembers the resource id that built the drawable, which turns it back into a
        // name such as ic_rand_dice_four_3.
        return screen.getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
    }

    private static String text(Activity screen) {
        return ((TextView) screen.findViewById(R.id.textView3)).getText().toString();
    }

    /**
     * Duration in milliseconds of the last vibration the shadow vibrator recorded, or 0 if there
     * was none.
     */
    private static long vibrated(Activity screen) {
        return shadowOf((Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    /** Taps until every face came up; each text shows with its own face image. */
    private static void tapsShowEveryFace(Activity screen, String prefix, List<String> faces, String suffix) {
        Set<String> seen = new HashSet<>();
        // Ends as soon as all faces have appeared; a fair die misses some face in 200 rolls with
        // odds near 6 × (5/6)^200, about 1e-15, so the cap practically never ends the loop.
        for (int i = 0; i < 200 && seen.size() < faces.size(); i++) {
            screen.findViewById(R.id.imageView5).performClick();
            assertTrue(faces.contains(text(screen)));
            // The image must match the text just shown: for the coin at quality 1 with animations
            // on, "Tails" expects ic_rand_coin_tails_3_128.
            assertEquals(prefix + text(screen).toLowerCase() + "_3" + suffix, image(screen));
            seen.add(text(screen));
        }
        assertEquals(faces.size(), seen.size());
    }

    /** Opens the screen with the given settings, then taps until every face came up. */
    private static void assertTaps(Class<? extends Activity> type, int tile, int vibrate, int animations, int quality,
            String prefix, List<String> faces, String faceSuffix) throws Exception {
        settings(vibrate, animations, quality);
        Activity screen = Screens.open(type, tile);
        // Before any tap the screen shows the prefix plus the size, so quality 0 on the dice
        // screen expects ic_rand_dice_512.
        assertEquals(prefix + (quality == 0 ? "512" : "128"), image(screen));
        tapsShowEveryFace(screen, prefix, faces, faceSuffix);
        // The shadow vibrator keeps its last vibration for the whole test: runs without it go first.
        assertEquals(vibrate == 1 ? 100 : 0, vibrated(screen));
    }

    @Test
    public void coinTapsShowHeadsOrTailsAsTheSettingsSay() throws Exception {
        // The arguments are vibrate, animations and quality in that order; coin face names gain
        // _128 at quality 1.
        assertTaps(RandGenCoinActivity.class, R.id.imageView4, 0, 1, 1, "ic_rand_coin_", COIN, "_128");
        assertTaps(RandGenCoinActivity.class, R.id.imageView4, 1, 0, 0, "ic_rand_coin_", COIN, "");
    }

    @Test
    public void diceTapsShowEveryFaceAsTheSettingsSay() throws Exception {
        // Dice face names stay the same at both qualities, so both runs pass an empty suffix.
        assertTaps(RandGenDiceActivity.class, R.id.imageView5, 0, 1, 1, "ic_rand_dice_", DICE, "");
        assertTaps(RandGenDiceActivity.class, R.id.imageView5, 1, 0, 0, "ic_rand_dice_", DICE, "");
    }

    /**
     * Opens the screen three times on one preference store: a Cancel without the skip box lets the
     * tip come back, but after a Cancel with it ticked no new dialog is built, so the latest
     * dialog stays the same object.
     */
    private static void tipStaysAwayOnlyWhenTicked(Class<? extends Activity> type, int tile) throws Exception {
        Screens.open(type, tile);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tip.isShowing());
        // A plain Cancel must not store the skip choice, which the next open proves by building a
        // fresh dialog.
        tip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        Screens.open(type, tile);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(tip, again);
        ((CheckBox) again.findViewById(R.id.skip)).setChecked(true);
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        Screens.open(type, tile);
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void tipShowsUntilClosedWithDontShowAgain() throws Exception {
        tipStaysAwayOnlyWhenTicked(RandGenCoinActivity.class, R.id.imageView4);
        tipStaysAwayOnlyWhenTicked(RandGenDiceActivity.class, R.id.imageView5);
    }

    /**
     * Sends one accelerometer reading to every listener registered with the shadow SensorManager;
     * milliseconds become the nanosecond timestamps that ShakeListener compares, so 400 ms becomes
     * 400000000 ns.
     */
    private static void accelerate(float x, float y, float z, long millis) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {x, y, z}).setTimestamp(millis * 1000000L).build());
    }

    /**
     * Adds an accelerometer to the shadow before the screen opens, so getDefaultSensor has one to
     * return when the screen starts listening; vibration and animations are turned off.
     */
    private static Activity withAccelerometer(Class<? extends Activity> type, int tile) throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        settings(0, 0, 1);
        return Screens.open(type, tile);
    }

    @Test
    public void shakingFlipsTheCoinAndRollsTheDie() throws Exception {
        Activity coin = withAccelerometer(RandGenCoinActivity.class, R.id.imageView4);
        // Three readings 200 ms apart at 30 m/s², about 3.06 g, each pass the 2.5 g test and the
        // 100 ms gap and fall within one second, so the third completes a shake.
        for (int t = 0; t <= 400; t += 200)
            accelerate(30f, 0f, 0f, t);
        assertTrue(COIN.contains(text(coin)));

        Activity dice = withAccelerometer(RandGenDiceActivity.class, R.id.imageView5);
        // The magnitude is sqrt(900 + 25) ≈ 30.4 m/s², about 3.1 g, so a jolt along any axis
        // counts.
        for (int t = 0; t <= 400; t += 200)
            accelerate(0f, -30f, 5f, t);
        assertTrue(DICE.contains(text(dice)));
    }

    @Test
    public void onlySeveralStrongJoltsWithinASecondMakeAShake() throws Exception {
        Activity coin = withAccelerometer(RandGenCoinActivity.class, R.id.imageView4);
        String start = text(coin);
        // One hundred readings at rest measure exactly 1 g, far below the jolt threshold.
        for (int t = 0; t < 2000; t += 20)
            accelerate(0f, 0f, SensorManager.GRAVITY_EARTH, t);
        // sqrt(144 + 81) = 15 m/s² is about 1.53 g, so these fifty readings make no jolt either.
        for (int t = 2000; t < 3000; t += 20)
            accelerate(12f, 0f, 9f, t);
        // One jolt read three times, then jolts too far apart.
        accelerate(30f, 0f, 0f, 4000);
        accelerate(30f, 0f, 0f, 4020);
        accelerate(30f, 0f, 0f, 4040);
        accelerate(30f, 0f, 0f, 4600);
        accelerate(30f, 0f, 0f, 5200);
        accelerate(30f, 0f, 0f, 5400);
        // Trace: 4000 starts a run; 4020 and 4040 fall within 100 ms of it and are dropped; 4600
        // is jolt two; 5200 comes 1200 ms after the run's first jolt and starts a new run; 5400 is
        // that run's second jolt, so the text is unchanged.
        assertEquals(start, text(coin));
        // The third jolt of the run begun at 5200, 400 ms in, completes the shake.
        accelerate(30f, 0f, 0f, 5600);
        assertTrue(COIN.contains(text(coin)));

        ((RandGenCoinActivity) coin).onPause();
        // Calling onPause must have unregistered the shake listener, which the shadow's empty
        // listener list confirms.
        SensorManager sensors = (SensorManager) coin.getSystemService(Context.SENSOR_SERVICE);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
