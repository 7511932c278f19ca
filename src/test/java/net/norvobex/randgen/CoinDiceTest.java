package net.norvobex.randgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoinDiceTest {

    private static final List<String> COIN = Arrays.asList("Heads", "Tails");
    private static final List<String> DICE = Arrays.asList("One", "Two", "Three", "Four", "Five", "Six");

    private static void settings(int vibrate, int animations, int quality) {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putInt("vibrate", vibrate).putInt("animations", animations).putInt("img_quality", quality)
                .putInt("checkbox_coin", 1).putInt("checkbox_dice", 1).commit();
    }

    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static String face(Activity screen, int tapCount) {
        ImageButton image = (ImageButton) screen.findViewById(R.id.imageView5);
        for (int i = 0; i < tapCount; i++)
            image.performClick();
        return ((TextView) screen.findViewById(R.id.textView3)).getText().toString();
    }

    private static String resName(int id) {
        return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
    }

    @Test
    public void coinTapShowsHeadsOrTailsWithItsFace() throws Exception {
        settings(1, 0, 1);
        Activity coin = Screens.open(RandGenCoinActivity.class, R.id.imageView4);
        assertEquals("ic_rand_coin_128", resName(resId(((ImageButton) coin.findViewById(R.id.imageView5)).getDrawable())));
        String text = face(coin, 1);
        assertTrue(COIN.contains(text));
        assertEquals("ic_rand_coin_" + text.toLowerCase() + "_3_128",
                resName(resId(((ImageButton) coin.findViewById(R.id.imageView5)).getDrawable())));
        assertEquals(100, shadowOf((Vibrator) coin.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }
}
